// Stand-in for the supply chain base app (kd.mpscmm): a bill type's business types from the bill type parameter.
package kd.mpscmm.msbd.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/** 单据类型参数（如 sm_billtypeparam）分录 entryentity：单据类型可用的业务类型，isdefault 为默认 */
public class BizTypeHelper {

    public static List<Long> getAllBizTypes(String entityKey, Long billTypeId, String paramEntity) {
        return queryBizTypes(billTypeId, paramEntity, false);
    }

    public static DynamicObject getDefaultBizTypeObject(String entityKey, Long billTypeId, String paramEntity) {
        List<Long> bizTypes = queryBizTypes(billTypeId, paramEntity, true);
        return bizTypes.isEmpty() ? null : BusinessDataServiceHelper.loadSingle(bizTypes.get(0), "bd_biztype");
    }

    private static List<Long> queryBizTypes(Long billTypeId, String paramEntity, boolean onlyDefault) {
        QFilter filter = new QFilter("billtype", "=", billTypeId);
        if (onlyDefault) {
            filter.and(new QFilter("entryentity.isdefault", "=", Boolean.TRUE));
        }
        List<Long> bizTypes = new ArrayList<>();
        try (DataSet rows = QueryServiceHelper.queryDataSet(BizTypeHelper.class.getName(), paramEntity,
                "entryentity.biztype as biztype", filter.toArray(), "entryentity.seq")) {
            for (Row row : rows) {
                if (row.getLong("biztype") != null) {
                    bizTypes.add(row.getLong("biztype"));
                }
            }
        }
        return bizTypes;
    }
}
