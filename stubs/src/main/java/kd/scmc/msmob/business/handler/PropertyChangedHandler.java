// Stand-in for the msmob app (mobile bill templates): handles a changed field of the cached PC bill.
package kd.scmc.msmob.business.handler;

import kd.bos.dataentity.entity.DynamicObject;

public interface PropertyChangedHandler {

    /** 字段值已写入PC单据后调用，返回处理后的PC单据 */
    DynamicObject propertyChanged(DynamicObject pcEntity, String pcEntryKey, String fieldKey, Object entryId);
}
