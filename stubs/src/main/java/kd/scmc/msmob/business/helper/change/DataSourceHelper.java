// Stand-in for the msmob app (mobile bill templates): loads a PC bill into a mobile page.
package kd.scmc.msmob.business.helper.change;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.AbstractFormPlugin;

public class DataSourceHelper {

    public static void loadPcEntityToMobilePage(AbstractFormPlugin plugin, DynamicObject pcEntity, boolean refresh) {
    }
}
