// Stand-in for the platform: base of mobile list plug-ins.
package kd.bos.list.plugin;

import kd.bos.form.plugin.AbstractFormPlugin;

public class AbstractMobListPlugin extends AbstractFormPlugin {
}
