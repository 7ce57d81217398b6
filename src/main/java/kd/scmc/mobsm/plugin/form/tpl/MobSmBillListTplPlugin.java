/*
 * Base for mobile bill lists. Filter defaults come from getInitFilterInfo, which is empty here and
 * filled by subclasses, and setDefaultDate writes them into the model; getFilters then limits the
 * list to the chosen organization. A click on a list row opens the view form with that bill's id.
 * A click on new opens the configured new form with the chosen organization, and that button is
 * registered only when the data source config names a new form.
 */
package kd.scmc.mobsm.plugin.form.tpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.scmc.msmob.business.helper.DataSourceConfigHelper;
import kd.scmc.msmob.plugin.tpl.basetpl.IMobPagePlugin;
import kd.scmc.msmob.plugin.tpl.basetpl.botp.BotpSrcBillPlugin;
import kd.scmc.msmob.pojo.FilterCondition;

/**
 * 移动端单据列表模板：按组织、日期范围列出PC单据（各状态），点行打开查看页，新增打开新增页
 */
public abstract class MobSmBillListTplPlugin extends BotpSrcBillPlugin implements IMobPagePlugin {

	/**
	 * 过滤字段初始值，子类加入
	 */
	protected Map<String, Object> getInitFilterInfo() {
		// Returns a new empty map, so setDefaultDate sets nothing unless a subclass overrides
		// this.
		return new HashMap<>();
	}

	/**
	 * 核心过滤：组织（参数 org，没有时取当前组织）与日期范围
	 */
	public Map<String, Object> getInitCoreFilterInfo() {
		Map<String, Object> filterInfo = new HashMap<>();
		Object orgId = this.getView().getFormShowParameter().getCustomParam("org");
		// The org custom parameter wins; without it the current request's organization is used.
		filterInfo.put("org", orgId == null ? RequestContext.get().getOrgId() : orgId);
		Date[] range = getDefaultDateRange();
		// The first element of the default range is the start and the second is the end.
		filterInfo.put("daterangefield_startdate", range[0]);
		filterInfo.put("daterangefield_enddate", range[1]);
		return filterInfo;
	}

	@Override
	public void setDefaultDate() {
		getInitFilterInfo().forEach(this.getModel()::setValue);
	}

	@Override
	public List<FilterCondition> getFilters() {
		List<FilterCondition> filters = new ArrayList<>();
		// With no organization chosen the list is empty, so no organization condition applies.
		DynamicObject org = (DynamicObject) this.getModel().getValue("org");
		if (org != null) {
			filters.add(new FilterCondition("org", "=", org.getPkValue()));
		}
		return filters;
	}

	@Override
	public String getTargetMobFormKey() {
		// Null means no target mobile form key is given.
		return null;
	}

	/**
	 * 过滤字段的提示文字
	 */
	public void setFilterKeyPrompt(String filterKey, String prompt) {
		// The control under filterKey must be a Label, or the cast fails.
		Label label = this.getControl(filterKey);
		label.setText(prompt);
	}

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// 数据源配置了新增页才可新增
		if (DataSourceConfigHelper.getDataSourceConfig(this.getView()).getString("newForm") != null) {
			this.addClickListeners("new");
		}
	}

	@Override
	public void click(EventObject e) {
		String key = ((Control) e.getSource()).getKey();
		MobileFormShowParameter parameter = new MobileFormShowParameter();
		if (BILL_LIST.equals(key)) {
			parameter.setFormId(getBillViewFormKey());
			// The bill id is read from the model's id field at the moment of the click.
			parameter.setCustomParam("billid", this.getModel().getValue("id"));
		} else if ("new".equals(key)) {
			// 新增页按 orgid 取组织
			parameter.setFormId(DataSourceConfigHelper.getDataSourceConfig(this.getView()).getString("newForm"));
			DynamicObject org = (DynamicObject) this.getModel().getValue("org");
			// Passes the organization as orgid, not org, and passes null when none is chosen.
			parameter.setCustomParam("orgid", org == null ? null : org.getPkValue());
		} else {
			// Other controls open nothing.
			return;
		}
		this.getView().showForm(parameter);
	}
}
