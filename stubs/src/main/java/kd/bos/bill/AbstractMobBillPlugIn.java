// Stand-in for the platform: base of mobile bill form plug-ins.
package kd.bos.bill;

import kd.bos.form.plugin.AbstractFormPlugin;

public class AbstractMobBillPlugIn extends AbstractFormPlugin {
}
