package kd.scmc.mobsm.plugin.form.tpl;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.plugin.AbstractMobFormPlugin;

/**
 * 移动端单据列表模板
 */
public class MobSmBillListTplPlugin extends AbstractMobFormPlugin {

	protected Map<String, Object> getInitFilterInfo() {
		return new HashMap<>();
	}

	public Map<String, Object> getInitCoreFilterInfo() {
		return new HashMap<>();
	}

	public void setModelValue() {
	}

	public void summaryFields(String[] fields) {
	}

	public void setFilterKeyPrompt(String filterKey, String prompt) {
	}
}
