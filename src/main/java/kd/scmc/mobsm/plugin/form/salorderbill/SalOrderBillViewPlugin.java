/*
 * Gives the sales-order view page its edit form key and its entry detail form key, which it looks
 * up from the entry entity key.
 */
package kd.scmc.mobsm.plugin.form.salorderbill;

import kd.scmc.msmob.plugin.tpl.basetpl.MobBizBillInfoTplPlugin;

/**
 * 销售订单查看页
 */
public class SalOrderBillViewPlugin extends MobBizBillInfoTplPlugin implements ISalOrderPagePlugin {
	/**
	 * 获取编辑单据标识
	 * 
	 * @return
	 */
	public String getEditFormId() {
		return getBillEditFormKey();
	}
	
	/**
	 * 获取单据分录明细表单标识
	 *
	 * @return
	 */
	public String getEntryFormKey() {
		String entryKey = getEntryEntity();
		return getEntryViewFormKey(entryKey);
	}
}
