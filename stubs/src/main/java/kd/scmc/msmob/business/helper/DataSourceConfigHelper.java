// Stand-in for the msmob app (mobile bill templates): reads a mobile page's data source configuration.
package kd.scmc.msmob.business.helper;

import com.alibaba.fastjson.JSONObject;

public class DataSourceConfigHelper {

    /** 移动端分录对应的PC分录标识 */
    public static String getPcEntryKey(JSONObject dataSourceConfig, String mobEntryKey) {
        return dataSourceConfig.getJSONObject("entryMap").getString(mobEntryKey);
    }
}
