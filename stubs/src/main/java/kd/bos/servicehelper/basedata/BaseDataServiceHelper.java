// Stand-in for the platform: base data control (plainly: an org may use the base data it created).
package kd.bos.servicehelper.basedata;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.Schema;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public final class BaseDataServiceHelper {

    /** 该组织可用的基础资料：创建组织为该组织的行（无 createorg 列的资料不限） */
    public static QFilter getBaseDataFilter(String entityName, Long orgId) {
        if (!Schema.get().hasColumn(entityName, "createorg")) {
            return QFilter.of("1 = 1");
        }
        // Only the creator org passes here, whereas platform control also admits assigned or
        // shared data.
        return new QFilter("createorg", "=", orgId);
    }

    /** 核算组织的本位币：键 baseCurrencyID；查不到时为空 */
    public static Map<String, Long> getBaseAccountingInfo(Long orgId) {
        Map<String, Long> info = new HashMap<>(2);
        DynamicObject org = QueryServiceHelper.queryOne("bos_org", "id,basecurrency",
                new QFilter("id", "=", orgId).toArray());
        if (org != null && org.get("basecurrency") != null) {
            info.put("baseCurrencyID", ((Number) org.get("basecurrency")).longValue());
        }
        return info;
    }
}
