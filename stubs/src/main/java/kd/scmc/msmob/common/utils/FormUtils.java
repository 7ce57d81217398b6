// Stand-in for the msmob app (mobile bill templates): adds listeners to a page's controls.
package kd.scmc.msmob.common.utils;

import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;

public class FormUtils {

    public static void addF7Listener(AbstractFormPlugin plugin, String... keys) {
        for (String key : keys) {
            BasedataEdit edit = plugin.getControl(key);
            edit.addBeforeF7SelectListener((BeforeF7SelectListener) plugin);
        }
    }
}
