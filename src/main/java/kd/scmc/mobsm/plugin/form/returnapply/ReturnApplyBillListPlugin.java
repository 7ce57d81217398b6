/*
 * Sets up the return-apply mobile list. Initial filters merge the base filter info with the core
 * filter info, totals for material and totalallamount are requested on first load, and the date
 * range filter gets a localized prompt.
 */
package kd.scmc.mobsm.plugin.form.returnapply;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.scmc.mobsm.plugin.form.tpl.MobSmBillListTplPlugin;

public class ReturnApplyBillListPlugin extends MobSmBillListTplPlugin implements IReturnApplyPagePlugin {

	@Override
	protected Map<String, Object> getInitFilterInfo() {
		Map<String,Object> filterInfo = super.getInitFilterInfo();
		Map<String,Object> initCoreFilterInfo = getInitCoreFilterInfo();
		// putAll lets core entries replace base entries with the same key.
		filterInfo.putAll(initCoreFilterInfo);
		return filterInfo;
	}

	@Override
	public void setModelValue() {
		super.setModelValue();
		// 首次进入合计
		summaryFields(new String[] {"material", "totalallamount"});
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		String message = ResManager.loadKDString("申请日期", "ReturnApplyBillListPlugin_0", "scmc-mobsm-form", new Object[0]);
		setFilterKeyPrompt("daterangefield", message);
	}

}
