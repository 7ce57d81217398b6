// Stand-in for the msmob app (mobile bill templates): handles entry rows deleted from the cached PC bill.
package kd.scmc.msmob.business.handler;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public interface EntryRowDeletedHandler {

    /** 行已从PC单据删除后调用，返回处理后的PC单据 */
    DynamicObject entryRowDeleted(DynamicObject pcEntity, String pcEntryKey, List<Long> entryIds);
}
