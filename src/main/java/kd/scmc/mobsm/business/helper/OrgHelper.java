/*
 * Finds which organizations a user may access are sales organizations. One bos_org query keeps the
 * given ids that carry the sales-organization flag, reads one chosen field and orders the rows by
 * id. getPermSaleOrgIds feeds it the user's permitted orgs and converts the ids to long.
 * PermissionHelper calls the same query to read other fields.
 */
package kd.scmc.mobsm.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.scmc.mobsm.common.consts.MobsmBaseConst;

/**
 * 组织工具
 */
public class OrgHelper {

    private OrgHelper() {
    }

    /**
     * 用户有权的销售组织id
     *
     * @param userId 用户id
     * @return 销售组织id，按id排序
     */
    public static List<Long> getPermSaleOrgIds(long userId) {
        List<Long> saleOrgIds = new ArrayList<>(10);
        for (Object id : querySaleOrgField(PermissionServiceHelper.getAllPermOrgs(userId), MobsmBaseConst.ID)) {
            // Going through Number lets the id convert from whatever numeric type the data set
            // returns.
            saleOrgIds.add(((Number) id).longValue());
        }
        return saleOrgIds;
    }

    /**
     * 从给定组织中筛出销售组织，取其字段值
     */
    static List<Object> querySaleOrgField(List<Long> orgIds, String field) {
        List<Object> values = new ArrayList<>(10);
        // Null or empty input returns an empty list without querying.
        if (orgIds == null || orgIds.isEmpty()) {
            return values;
        }
        QFilter filter = new QFilter(MobsmBaseConst.ID, "in", orgIds);
        filter.and(new QFilter(MobsmBaseConst.IS_SALE_ORG, "=", MobsmBaseConst.IS_SALE_ORG_TRUE));
        // The field is aliased as fieldvalue so one column name serves any requested field;
        // ordering by id gives the sorted result, and try-with-resources closes the data set even
        // when reading fails.
        try (DataSet orgSet = QueryServiceHelper.queryDataSet(OrgHelper.class.getName(), "bos_org", field + " as fieldvalue",
                filter.toArray(), MobsmBaseConst.ID)) {
            for (Row row : orgSet) {
                values.add(row.get("fieldvalue"));
            }
        }
        return values;
    }
}
