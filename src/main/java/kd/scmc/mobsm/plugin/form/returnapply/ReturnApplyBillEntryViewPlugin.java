/*
 * Shows one return-apply entry row on the mobile entry view, reading the entity entryentity and
 * the listed field keys.
 */
package kd.scmc.mobsm.plugin.form.returnapply;

import java.util.Arrays;
import java.util.List;

import kd.scmc.mobsm.plugin.form.tpl.MobSmEntryViewTplPlugin;

public class ReturnApplyBillEntryViewPlugin extends MobSmEntryViewTplPlugin implements IReturnApplyPagePlugin {

	/**
	 * Arrays.asList returns a fixed-size view of this array, so callers cannot add keys.
	 */
	private static final String[] MODEL_FIELD_KEYS = {
			"billid",
			"pcentitykey",
			"material",
			"qty",
			"unit"
	};

	@Override
	public String getEntryEntity() {
		return "entryentity";
	}

	@Override
	public List<String> getFieldKeys() {
		return Arrays.asList(MODEL_FIELD_KEYS);
	}
}
