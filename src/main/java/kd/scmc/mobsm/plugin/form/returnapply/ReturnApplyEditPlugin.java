/*
 * Older return-apply edit plugin that, after data binding, sets label and toolbar visibility from
 * the bill status and fills totalallamount with the tax-inclusive sum of the billentry rows.
 */
package kd.scmc.mobsm.plugin.form.returnapply;

import java.math.BigDecimal;
import java.util.EventObject;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.scmc.mobsm.common.utils.LabelAndToolVisibleUtils;

@Deprecated
public class ReturnApplyEditPlugin extends AbstractMobBillPlugIn {

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		String billStatus = this.getModel().getDataEntity().getString("billstatus");
		LabelAndToolVisibleUtils.setLabelAndToolVisible(this.getView(), billStatus);
		setTotalAllAmount();
	}

	private void setTotalAllAmount(){
		DynamicObjectCollection billentrys = this.getModel().getEntryEntity("billentry");
		// Starting at zero means an empty entry collection yields 0; e.g. rows of 10 and 5.5 give
		// 15.5.
		BigDecimal totalAllAmount = BigDecimal.ZERO;
		for (DynamicObject billentry : billentrys) {
			totalAllAmount = totalAllAmount.add(billentry.getBigDecimal("amountandtax"));
		}
		this.getModel().setValue("totalallamount",totalAllAmount);
	}
}
