// Stand-in for the msmob app (mobile bill templates): loads a PC bill into a mobile page.
package kd.scmc.msmob.business.helper.change;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.host.FormMeta;
import kd.scmc.msmob.business.helper.DataSourceConfigHelper;
import kd.scmc.msmob.business.helper.EntityCacheHelper;

public class DataSourceHelper {

    public static void loadPcEntityToMobilePage(AbstractFormPlugin plugin, DynamicObject pcEntity, boolean refresh) {
        loadPcEntityToMobilePage(plugin.getView(), pcEntity, refresh);
    }

    /** 缓存页面的PC单据，refresh 时按它刷新页面模型 */
    public static void loadPcEntityToMobilePage(IFormView view, DynamicObject pcEntity, boolean refresh) {
        EntityCacheHelper.putPcEntityToCache(view, pcEntity);
        if (refresh) {
            fillModel(view, pcEntity);
        }
    }

    /** PC单据 -> 页面模型：同名单据头字段；移动端分录行按PC分录行重建，mobentryid 为PC行id；保留当前行 */
    public static void fillModel(IFormView view, DynamicObject pcEntity) {
        FormMeta meta = FormMeta.load(view.getFormShowParameter().getFormId());
        JSONObject entryMap = DataSourceConfigHelper.getDataSourceConfig(view).getJSONObject("entryMap");
        IDataModel model = view.getModel();
        model.beginInit();
        setModelValues(model, meta.getFields().keySet(), pcEntity, -1);
        for (String mobEntry : entryMap.keySet()) {
            Map<String, String> fields = meta.getEntries().get(mobEntry);
            int current = model.getEntryCurrentRowIndex(mobEntry);
            model.deleteEntryData(mobEntry);
            for (DynamicObject pcRow : pcEntity.getDynamicObjectCollection(entryMap.getString(mobEntry))) {
                int row = model.createNewEntryRow(mobEntry);
                setModelValues(model, fields.keySet(), pcRow, row);
                model.setValue("mobentryid", pcRow.getPkValue(), row);
            }
            model.setEntryCurrentRowIndex(mobEntry, Math.max(current, 0));
        }
        model.endInit();
    }

    /** source 中有的字段按同名写入模型（分录字段写第 row 行，单据头字段不看 row） */
    public static void setModelValues(IDataModel model, Iterable<String> keys, DynamicObject source, int row) {
        for (String key : keys) {
            if (source.containsProperty(key)) {
                model.setValue(key, source.get(key), row);
            }
        }
    }

    /** PC分录中id为 entryId 的行 */
    public static DynamicObject getPcEntryRow(Iterable<DynamicObject> pcRows, Object entryId) {
        for (DynamicObject row : pcRows) {
            if (String.valueOf(row.getPkValue()).equals(String.valueOf(entryId))) {
                return row;
            }
        }
        return null;
    }
}
