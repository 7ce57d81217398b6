// Stand-in for the platform: names the plug-in and action that a child form's close calls back.
package kd.bos.form;

import kd.bos.form.plugin.IFormPlugin;

public class CloseCallBack {

    private final String className;

    public CloseCallBack(IFormPlugin plugin, String actionId) {
        this.className = plugin.getClass().getName();
    }

    public String getClassName() {
        return className;
    }
}
