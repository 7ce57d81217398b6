/*
 * On the new-order page, a successful save reopens the saved order in the edit form, but only when
 * the user has modify permission.
 */
package kd.scmc.mobsm.plugin.form.salorderbill;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.scmc.msmob.plugin.tpl.basetpl.IMobBillEditable;

/**
 * 销售订单新增页
 */
public class SalOrderBillNewPlugin extends SalOrderBillEditPlugin implements ISalOrderPagePlugin, IMobBillEditable {

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		OperationResult operationResult = args.getOperationResult();
		String operateKey = args.getOperateKey();
		// Only "save" reaches the parent's afterDoOperation; any other key skips it entirely.
		switch (operateKey) {
		case "save":
			super.afterDoOperation(args);
			if (operationResult.isSuccess()) {
				Boolean isModify = this.checkModifyPermission();
				if (Boolean.TRUE.equals(isModify)) {
					MobileFormShowParameter formShowParameter = this.createShowParameter(this.getBillEditFormKey(), false);
					// The first saved primary key is parsed to Long and passed as the billid
					// custom parameter.
					formShowParameter.setCustomParam("billid", Long.valueOf(operationResult.getSuccessPkIds().get(0).toString()));
					this.goUrl(formShowParameter, true);
				}
			}
			break;
		}
	}
}
