/*
 * Fills the mobile view page of a return apply bill. After the base class loads model values, it
 * sums the tax-inclusive amounts of every entry row into totalallamount. After the base class sets
 * the bill status, it hides the toolbar for audited bills. The edit form opened from this page is
 * the bill edit form key given by the base class.
 */
package kd.scmc.mobsm.plugin.form.returnapply;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.scmc.msmob.common.enums.BillStatusEnum;
import kd.scmc.msmob.plugin.tpl.basetpl.MobBizBillInfoTplPlugin;

public class ReturnApplyBillViewPlugin extends MobBizBillInfoTplPlugin implements IReturnApplyPagePlugin {

	private static final String ENTRY_TAX_AMOUNT = "amountandtax";
	private static final String BILL_STATUS = "billstatus";
	private static final String TOOL_BAR  = "mtoolbarap";

	@Override
	public void setModelValue() {
		super.setModelValue();
		calcTotalAllAmount();
	}

	private void calcTotalAllAmount() {
		
		IDataModel model = this.getModel();
		String entryKey = this.getEntryEntity();
		DynamicObjectCollection entryColl = model.getEntryEntity(entryKey);
		BigDecimal totalAllAmount = BigDecimal.ZERO;
		for (DynamicObject entryRow : entryColl) {
			BigDecimal entryTaxAmount = entryRow.getBigDecimal(ENTRY_TAX_AMOUNT);
			// Rows with a null or zero amount are skipped, so rows of 10, null, 0 and 5.5 give a
			// total of 15.5, and no rows give zero.
			if (entryTaxAmount == null || BigDecimal.ZERO.compareTo(entryTaxAmount) == 0) {
				continue;
			}
			totalAllAmount = totalAllAmount.add(entryTaxAmount);
		}
		model.setValue("totalallamount", totalAllAmount);
	}

	@Override
	public String getEditFormId() {
		return this.getBillEditFormKey();
	}

	@Override
	public void setBillStatus() {
		super.setBillStatus();
		String billStatus = (String) getModel().getValue(BILL_STATUS);
		// Only the audited status hides the toolbar; any other status keeps the visibility set by
		// the base class.
		if (billStatus.equals(BillStatusEnum.AUDIT.getValue())){
			getView().setVisible(Boolean.FALSE,TOOL_BAR);
		}
	}
}
