// Stand-in for the supply chain base app (kd.mpscmm): a bill type's business types from the bill type parameter.
package kd.mpscmm.msbd.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class BizTypeHelper {

    public static List<Long> getAllBizTypes(String entityKey, Long billTypeId, String paramEntity) {
        return new ArrayList<>();
    }

    public static DynamicObject getDefaultBizTypeObject(String entityKey, Long billTypeId, String paramEntity) {
        return null;
    }
}
