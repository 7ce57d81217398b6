/*
 * Supplies the sales order's fixed mobile form keys for viewing and editing the bill and its entry
 * rows.
 */
package kd.scmc.mobsm.plugin.form.salorderbill;

import kd.scmc.msmob.plugin.tpl.basetpl.IMobPagePlugin;

public interface ISalOrderPagePlugin extends IMobPagePlugin {

	@Override
	default String getBillViewFormKey() {
		return "mobsm_salorder_view";
	}

	@Override
	default String getBillEditFormKey() {
		return "mobsm_salorder_edit";
	}

	@Override
	default String getEntryViewFormKey(String entryKey) {
		// The entry key is not used, so every entry shares one view form; the edit form below does
		// the same.
		return "mobsm_salorder_entryview";
	}

	@Override
	default String getEntryEditFormKey(String entryKey) {
		return "mobsm_salorder_entryedit";
	}
}
