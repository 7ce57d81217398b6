/*
 * Sets up the sales-order mobile list page. It merges core filter defaults into the inherited
 * initial filters, adds material as a summary field after model values are set, and sets the
 * date-range filter prompt after binding.
 */
package kd.scmc.mobsm.plugin.form.salorderbill;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.scmc.mobsm.plugin.form.tpl.MobSmBillListTplPlugin;

/**
 * 销售订单列表页
 */
public class SalOrderBillListPlugin extends MobSmBillListTplPlugin implements ISalOrderPagePlugin {

	/**
	 * 获取当前单据初始状态过滤值。用子类重载
	 *
	 * @return 当前单据初始状态过滤值， key：基础数据字段key，value：初始值
	 */
	@Override
	protected Map<String, Object> getInitFilterInfo() {
		Map<String, Object> filterInfo = super.getInitFilterInfo();
		 //初始化基础过滤信息
		Map<String, Object> initCoreFilterInfo=getInitCoreFilterInfo();
		// putAll lets a core filter value replace any inherited value under the same key.
		filterInfo.putAll(initCoreFilterInfo);
		return filterInfo;
	}
	
	@Override
	public void setModelValue() {
		super.setModelValue();
		this.summaryFields(new String[] { "material" });
	}
	
	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		String message = ResManager.loadKDString("订单日期", "SalOrderBillListPlugin_0", "scmc-mobsm-form", new Object[0]);
		this.setFilterKeyPrompt("daterangefield", message);
	}
}
