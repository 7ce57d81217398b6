/*
 * After data binding, reads the bill status from the loaded record and passes it with the view to
 * a utility that sets label and toolbar visibility.
 */
package kd.scmc.mobsm.plugin.form.salorderbill;

import java.util.EventObject;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.scmc.mobsm.common.utils.LabelAndToolVisibleUtils;

/**
 * 销售订单编辑页
 */
@Deprecated
public class SalOrderEditPlugin extends AbstractMobBillPlugIn {
	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		String billStatus = this.getModel().getDataEntity().getString("billstatus");
		LabelAndToolVisibleUtils.setLabelAndToolVisible(this.getView(), billStatus);
	}
}
