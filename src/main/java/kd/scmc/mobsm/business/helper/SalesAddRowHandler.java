/*
 * Handles rows added to a sales bill's entry on mobile by passing the PC entity, the entry key and
 * the new row ids to the sales app's addRow4Mob service, then returning the entity that service
 * gives back.
 */
package kd.scmc.mobsm.business.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scmc.msmob.business.handler.EntryRowAddedHandler;

/**
 * 销售单据移动端分录行新增处理：交给销售服务带出新行默认值
 */
public class SalesAddRowHandler implements EntryRowAddedHandler {

	@Override
	public DynamicObject entryRowAdded(DynamicObject pcEntity, String pcEntryKey, List<Long> entryIds) {
		// The result is cast to DynamicObject, so any other returned type throws
		// ClassCastException.
		return (DynamicObject) DispatchServiceHelper.invokeBizService("scmc", "sm", "SalService4Mobile", "addRow4Mob",
				new Object[] { pcEntity, pcEntryKey, entryIds });
	}
}
