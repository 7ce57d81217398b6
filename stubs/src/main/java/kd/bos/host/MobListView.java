// Stand-in for the platform: the mobile list bos_moblist of a bill form; a row click opens the bill.
package kd.bos.host;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class MobListView extends FormView {

    private static final String LIST = "list";
    private final FormMeta billMeta;

    public MobListView(Host host, FormMeta billMeta, ListShowParameter parameter, FormView parent) {
        super(host, listMeta(billMeta), parameter, parent);
        this.billMeta = billMeta;
    }

    private static FormMeta listMeta(FormMeta billMeta) {
        JSONObject json = JSONObject.parseObject("{\"entries\":{\"list\":{\"rows\":0,\"fields\":"
                + "{\"id\":\"long\",\"billno\":\"text\",\"billstatus\":\"text\"}}},\"controls\":{\"list\":\"cardentry\"}}");
        json.put("plugins", billMeta.getListPlugins());
        return new FormMeta("bos_moblist", json);
    }

    @Override
    public void open() {
        super.open();
        ListShowParameter parameter = (ListShowParameter) getFormShowParameter();
        List<QFilter> filters = new ArrayList<>(parameter.getListFilterParameter().getAllFilters());
        Object billStatus = parameter.getCustomParam("billstatus");
        if (billStatus != null) {
            filters.add(new QFilter("billstatus", "=", billStatus));
        }
        getModel().beginInit();
        // This stub reads and shows only id, billno and billstatus for every bill, whereas the
        // platform's mobile list shows the columns that its list form defines.
        try (DataSet rows = QueryServiceHelper.queryDataSet("bos_moblist", billMeta.getEntity(), "id,billno,billstatus",
                filters.toArray(new QFilter[0]), "billno")) {
            for (Row row : rows) {
                int index = getModel().createNewEntryRow(LIST);
                getModel().setValue("id", row.getLong("id"), index);
                getModel().setValue("billno", row.getString("billno"), index);
                getModel().setValue("billstatus", row.getString("billstatus"), index);
            }
        }
        getModel().endInit();
    }

    /** 点击列表行：打开该单据 */
    @Override
    public void userClick(String key, Integer rowIndex) {
        if (!LIST.equals(key) || rowIndex == null) {
            super.userClick(key, rowIndex);
            return;
        }
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(billMeta.getFormId());
        parameter.setPkId(getModel().getValue("id", rowIndex));
        showForm(parameter);
    }
}
