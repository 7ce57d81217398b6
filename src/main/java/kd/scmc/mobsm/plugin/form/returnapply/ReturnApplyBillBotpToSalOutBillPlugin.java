/*
 * Configures the return-apply list used as the push source toward a sales outbound bill. It blanks
 * the default date range, narrows rows to the org passed in, sorts by bizdate and createtime
 * descending, and targets the mobim_saloutbilledit form.
 */
package kd.scmc.mobsm.plugin.form.returnapply;

import java.util.List;
import java.util.Map;

import kd.bos.form.MobileFormShowParameter;
import kd.scmc.msmob.common.enums.BillSortType;
import kd.scmc.msmob.plugin.tpl.basetpl.botp.BotpSrcBillPlugin;
import kd.scmc.msmob.pojo.FilterCondition;

public class ReturnApplyBillBotpToSalOutBillPlugin extends BotpSrcBillPlugin {

	@Override
	public void setDefaultDate() {
		super.setDefaultDate();
		// Clears both ends after the base call, so whatever range the base sets does not carry
		// over.
		getModel().setValue("daterangefield_startdate", null);
		getModel().setValue("daterangefield_enddate", null);
	}

	@Override
	public List<FilterCondition> getFilters() {
		List<FilterCondition> filters = super.getFilters();
		MobileFormShowParameter param = (MobileFormShowParameter) this.getView().getFormShowParameter();
		Object orgId = param.getCustomParam("org");
		// The org parameter is parsed from its text form, e.g. "100" becomes 100L; without it only
		// the base filters apply.
		if(orgId!=null) {
			FilterCondition condition = new FilterCondition("org", "=", Long.valueOf(orgId.toString()));
			filters.add(condition);
		}
		return filters;
	}

	@Override
	public Map<String, BillSortType> getSortMap() {
		Map<String, BillSortType> sortMap = super.getSortMap();
		sortMap.put("bizdate",BillSortType.DESC);
		sortMap.put("createtime",BillSortType.DESC);
		return sortMap;
	}

	@Override
	public void setModelValue() {
        super.setModelValue();
        boolean showEntryBox = (Boolean) getModel().getValue("showentrybox");
        if (!showEntryBox) {
            summaryFields(new String[]{"material"});
        }
	}

	@Override
	public String getTargetMobFormKey() {
		return "mobim_saloutbilledit";
	}

}
