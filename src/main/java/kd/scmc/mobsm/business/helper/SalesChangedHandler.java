/*
 * When a field changes on a mobile sales bill, passes the PC entity, entry key, field key and row
 * id to the sales app's changeValue4Mob service and returns the entity it sends back.
 */
package kd.scmc.mobsm.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scmc.msmob.business.handler.PropertyChangedHandler;

/**
 * 销售单据移动端字段值变更处理：交给销售服务重算
 */
public class SalesChangedHandler implements PropertyChangedHandler {

	@Override
	public DynamicObject propertyChanged(DynamicObject pcEntity, String pcEntryKey, String fieldKey, Object entryId) {
		// Arguments travel as one Object array in this order; reordering them changes what the
		// remote method receives.
		return (DynamicObject) DispatchServiceHelper.invokeBizService("scmc", "sm", "SalService4Mobile", "changeValue4Mob",
				new Object[] { pcEntity, pcEntryKey, fieldKey, entryId });
	}
}
