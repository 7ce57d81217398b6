// Stand-in for the platform: org structure (an org's company = bos_org.company, or the org itself).
package kd.bos.servicehelper.org;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public final class OrgUnitServiceHelper {

    /** 组织所属公司：id、number、name；组织不存在时为 null */
    public static Map<String, Object> getCompanyByOrg(Long orgId, boolean includeSelf, boolean checkAccounting) {
        DynamicObject org = QueryServiceHelper.queryOne("bos_org", "id,company", new QFilter("id", "=", orgId).toArray());
        if (org == null) {
            return null;
        }
        Object companyId = org.get("company") == null ? org.get("id") : org.get("company");
        DynamicObject company = QueryServiceHelper.queryOne("bos_org", "id,number,name",
                new QFilter("id", "=", companyId).toArray());
        if (company == null) {
            return null;
        }
        Map<String, Object> result = new HashMap<>(4);
        result.put("id", ((Number) company.get("id")).longValue());
        result.put("number", company.get("number"));
        result.put("name", company.get("name"));
        return result;
    }
}
