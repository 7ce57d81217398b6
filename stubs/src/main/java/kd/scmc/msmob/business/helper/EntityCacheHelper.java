// Stand-in for the msmob app (mobile bill templates): the PC bill cached for a mobile page.
package kd.scmc.msmob.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.AbstractFormPlugin;

public class EntityCacheHelper {

    public static DynamicObject getPcEntityFromCache(AbstractFormPlugin plugin) {
        return null;
    }
}
