// Stand-in for the msmob app (mobile bill templates): the list of source bills to push.
package kd.scmc.msmob.plugin.tpl.basetpl.botp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.Schema;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.host.FormMeta;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.msmob.business.helper.DataSourceConfigHelper;
import kd.scmc.msmob.common.enums.BillSortType;
import kd.scmc.msmob.common.enums.BillStatusEnum;
import kd.scmc.msmob.pojo.FilterCondition;

/** 源单列表：PC实体中满足过滤、日期范围（bizdate）的单据，按排序列在分录 billlist；勾选 selected 后下推 */
public abstract class BotpSrcBillPlugin extends AbstractMobFormPlugin {

    public static final String BILL_LIST = "billlist";

    /** 默认只列已审核单据 */
    public List<FilterCondition> getFilters() {
        List<FilterCondition> filters = new ArrayList<>();
        filters.add(new FilterCondition("billstatus", "=", BillStatusEnum.AUDIT.getValue()));
        return filters;
    }

    public Map<String, BillSortType> getSortMap() {
        return new LinkedHashMap<>();
    }

    public abstract String getTargetMobFormKey();

    public String getPcEntityKey() {
        return DataSourceConfigHelper.getDataSourceConfig(getView()).getString("pcEntity");
    }

    @Override
    public void registerListener(EventObject e) {
        addClickListeners(BILL_LIST, "push");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        setDefaultDate();
        setModelValue();
    }

    /** 过滤字段（单据头）变化时重新查询 */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        if (e.getChangeSet()[0].getRowIndex() < 0) {
            setModelValue();
        }
    }

    /** 默认日期范围：近一个月 */
    public void setDefaultDate() {
        Date[] range = getDefaultDateRange();
        getModel().setValue("daterangefield_startdate", range[0]);
        getModel().setValue("daterangefield_enddate", range[1]);
    }

    protected Date[] getDefaultDateRange() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date today = c.getTime();
        c.add(Calendar.MONTH, -1);
        return new Date[]{c.getTime(), today};
    }

    public void setModelValue() {
        IDataModel model = getModel();
        FormMeta meta = FormMeta.load(getView().getFormShowParameter().getFormId());
        List<String> fields = meta.getEntries().get(BILL_LIST).keySet().stream().filter(f -> !"selected".equals(f)).collect(Collectors.toList());
        String orderBy = getSortMap().entrySet().stream().map(s -> s.getKey() + " " + s.getValue().name().toLowerCase())
                .collect(Collectors.joining(","));
        model.beginInit();
        model.deleteEntryData(BILL_LIST);
        try (DataSet rows = QueryServiceHelper.queryDataSet(getClass().getName(), getPcEntityKey(), String.join(",", fields),
                getQFilters(), orderBy.isEmpty() ? "billno" : orderBy)) {
            for (Row row : rows) {
                int index = model.createNewEntryRow(BILL_LIST);
                fields.forEach(f -> model.setValue(f, row.get(f), index));
            }
        }
        model.endInit();
        if (meta.getFields().containsKey("showentrybox")) {
            getView().setVisible(Boolean.TRUE.equals(model.getValue("showentrybox")), "entrybox");
        }
    }

    protected QFilter[] getQFilters() {
        List<QFilter> filters = getFilters().stream().map(c -> new QFilter(c.getField(), c.getCompare(), c.getValue()))
                .collect(Collectors.toList());
        Object start = getModel().getValue("daterangefield_startdate");
        Object end = getModel().getValue("daterangefield_enddate");
        if (start != null) {
            filters.add(new QFilter("bizdate", ">=", start));
        }
        if (end != null) {
            filters.add(new QFilter("bizdate", "<=", end));
        }
        return filters.toArray(new QFilter[0]);
    }

    /** 汇总到 summary_字段：数值字段求和，其余（含基础资料）计不同值个数；分录字段取PC分录 */
    public void summaryFields(String[] fields) {
        Schema schema = Schema.get();
        String entity = getPcEntityKey();
        getModel().beginInit();
        for (String field : fields) {
            String path = field;
            String table = entity;
            for (Map.Entry<String, String> entry : schema.entries(entity).entrySet()) {
                if (!schema.hasColumn(entity, field) && schema.hasColumn(entry.getValue(), field)) {
                    path = entry.getKey() + "." + field;
                    table = entry.getValue();
                }
            }
            boolean reference = schema.refTable(table, field) != null;
            BigDecimal sum = BigDecimal.ZERO;
            Set<Object> values = new HashSet<>();
            try (DataSet rows = QueryServiceHelper.queryDataSet(getClass().getName(), entity, path + " as v", getQFilters(), null)) {
                for (Row row : rows) {
                    Object value = row.get("v");
                    if (!reference && value instanceof BigDecimal) {
                        sum = sum.add((BigDecimal) value);
                    } else if (value != null) {
                        values.add(value);
                    }
                }
            }
            getModel().setValue("summary_" + field, values.isEmpty() ? sum : (Object) values.size());
        }
        getModel().endInit();
    }

    /** 下推：打开目标单据，参数 billids 为勾选的源单 */
    @Override
    public void click(EventObject e) {
        if (!"push".equals(((Control) e.getSource()).getKey())) {
            return;
        }
        List<Object> ids = new ArrayList<>();
        for (DynamicObject row : getModel().getEntryEntity(BILL_LIST)) {
            if (row.getBoolean("selected")) {
                ids.add(row.get("id"));
            }
        }
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(getTargetMobFormKey());
        parameter.setCustomParam("billids", ids);
        getView().showForm(parameter);
    }
}
