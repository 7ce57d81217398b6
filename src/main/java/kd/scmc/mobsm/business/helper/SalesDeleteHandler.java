/*
 * Handles rows deleted from a mobile sales bill's entry by sending the PC entity, the entry key
 * and the deleted row ids to the sales app's deleteRow4Mob service and returning the entity it
 * produces.
 */
package kd.scmc.mobsm.business.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scmc.msmob.business.handler.EntryRowDeletedHandler;

/**
 * 销售单据移动端分录行删除处理：交给销售服务重算
 */
public class SalesDeleteHandler implements EntryRowDeletedHandler {

	@Override
	public DynamicObject entryRowDeleted(DynamicObject pcEntity, String pcEntryKey, List<Long> entryIds) {
		// A result that is not a DynamicObject fails the cast with ClassCastException.
		return (DynamicObject) DispatchServiceHelper.invokeBizService("scmc", "sm", "SalService4Mobile", "deleteRow4Mob",
				new Object[] { pcEntity, pcEntryKey, entryIds });
	}
}
