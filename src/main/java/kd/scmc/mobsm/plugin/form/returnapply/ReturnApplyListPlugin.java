/*
 * Empty deprecated mobile list plugin adding nothing to AbstractMobListPlugin.
 */
package kd.scmc.mobsm.plugin.form.returnapply;

import kd.bos.list.plugin.AbstractMobListPlugin;

@Deprecated
public class ReturnApplyListPlugin extends AbstractMobListPlugin {
}
