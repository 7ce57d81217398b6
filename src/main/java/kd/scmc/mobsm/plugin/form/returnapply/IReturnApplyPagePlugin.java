/*
 * Supplies the return-apply form keys to any mobile page plugin that implements it, so bill and
 * entry pages open matching forms.
 */
package kd.scmc.mobsm.plugin.form.returnapply;

import kd.scmc.msmob.plugin.tpl.basetpl.IMobPagePlugin;

public interface IReturnApplyPagePlugin extends IMobPagePlugin {

	@Override
	default String getBillViewFormKey() {
		return "mobsm_returnapply_view";
	}

	@Override
	default String getBillEditFormKey() {
		return "mobsm_returnapply_edit";
	}

	/**
	 * Both entry keys ignore entryKey, so every entry entity maps to one form.
	 */
	@Override
	default String getEntryViewFormKey(String entryKey) {
		return "mobsm_returnaly_entryview";
	}

	@Override
	default String getEntryEditFormKey(String entryKey) {
		return "mobsm_returnaly_entryedit";
	}
}
