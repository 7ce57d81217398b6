/*
 * Drives the return-apply edit page: the constructor registers sales handlers for field changes
 * and entry-row deletes, and entry and view navigation resolve to the return-apply form keys from
 * IReturnApplyPagePlugin.
 */
package kd.scmc.mobsm.plugin.form.returnapply;

import kd.scmc.mobsm.business.helper.SalesChangedHandler;
import kd.scmc.mobsm.business.helper.SalesDeleteHandler;
import kd.scmc.msmob.plugin.tpl.basetpl.IMobBillEditable;
import kd.scmc.msmob.plugin.tpl.basetpl.MobPushTargetBillInfoPlugin;

public class ReturnApplyBillEditPlugin extends MobPushTargetBillInfoPlugin implements IReturnApplyPagePlugin, IMobBillEditable {

	public ReturnApplyBillEditPlugin() {
		registerPropertyChangedHandler(new SalesChangedHandler());
		registerEntryRowDeletedHandler(new SalesDeleteHandler());
	}

	@Override
	public String getEntryFormKey() {
		String entryKey = this.getEntryEntity();
		return getEntryEditFormKey(entryKey);
	}

	@Override
	public String getViewFormId() {
		return this.getBillViewFormKey();
	}

}
