// Stand-in for the msmob app (mobile bill templates): reads a mobile page's data source configuration.
package kd.scmc.msmob.business.helper;

import com.alibaba.fastjson.JSONObject;

import kd.bos.form.IFormView;
import kd.bos.host.FormMeta;

public class DataSourceConfigHelper {

    /** 页面的数据源配置（表单元数据 dataSource）：pcEntity PC实体，entryMap 移动端分录 -> PC分录 */
    public static JSONObject getDataSourceConfig(IFormView view) {
        return FormMeta.load(view.getFormShowParameter().getFormId()).getJson().getJSONObject("dataSource");
    }

    /** 移动端分录对应的PC分录标识 */
    public static String getPcEntryKey(JSONObject dataSourceConfig, String mobEntryKey) {
        return dataSourceConfig.getJSONObject("entryMap").getString(mobEntryKey);
    }
}
