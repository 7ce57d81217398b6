/*
 * Supplies the base entry-view template with the entry entity key and the list of field keys to
 * bind first.
 */
package kd.scmc.mobsm.plugin.form.salorderbill;

import java.util.Arrays;
import java.util.List;

import kd.scmc.mobsm.plugin.form.tpl.MobSmEntryViewTplPlugin;

/** 销售订单查看分录 */
public class SalOrderBillEntryViewPlugin extends MobSmEntryViewTplPlugin {

	public static final String ENTRY_ENTITY = "entryentity";

	/**
	 * 首次绑定的字段key
	 */
	private static final String[] MODEL_FIELD_KEYS = new String[] { "material", "settlecurrency", "deliverydate", "amountandtax", "priceandtax", "qty", "taxrateid", "unit", "billid", "pcentitykey",
			"mobentryid" };

	@Override
	public String getEntryEntity() {
		return ENTRY_ENTITY;
	}

	/**
	 * 获取首次绑定的字段key
	 *
	 * @return 字段key
	 */
	@Override
	public List<String> getFieldKeys() {
		// Arrays.asList wraps the array in a fixed-size list, so callers cannot add or remove
		// keys.
		return Arrays.asList(MODEL_FIELD_KEYS);
	}
}
