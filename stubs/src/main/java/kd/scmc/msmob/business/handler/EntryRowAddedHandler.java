// Stand-in for the msmob app (mobile bill templates): handles entry rows added to the cached PC bill.
package kd.scmc.msmob.business.handler;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public interface EntryRowAddedHandler {

    /** 新行已加入PC单据后调用，返回处理后的PC单据 */
    DynamicObject entryRowAdded(DynamicObject pcEntity, String pcEntryKey, List<Long> entryIds);
}
