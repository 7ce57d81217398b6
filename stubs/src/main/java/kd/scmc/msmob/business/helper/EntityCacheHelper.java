// Stand-in for the msmob app (mobile bill templates): the PC bill cached for a mobile page.
package kd.scmc.msmob.business.helper;

import java.util.Map;
import java.util.WeakHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;

public class EntityCacheHelper {

    /** 页面 -> 其PC单据 */
    private static final Map<IFormView, DynamicObject> CACHE = new WeakHashMap<>();

    /** 本页或其上级页面（分录页取单据页的）缓存的PC单据 */
    public static DynamicObject getPcEntityFromCache(AbstractFormPlugin plugin) {
        for (IFormView view = plugin.getView(); view != null; view = view.getParentView()) {
            if (CACHE.containsKey(view)) {
                return CACHE.get(view);
            }
        }
        return null;
    }

    public static void putPcEntityToCache(IFormView view, DynamicObject pcEntity) {
        CACHE.put(view, pcEntity);
    }
}
