// Stand-in for the platform: functional permissions, from the table perm_userperm (user, org, entity, item).
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public final class PermissionServiceHelper {

    private static final DBRoute ROUTE = DBRoute.of("sys");

    /** 用户在该组织对该实体是否有该权限项 */
    public static boolean checkPermission(long userId, long orgId, String appId, String entityNum, String permItemId) {
        try (DataSet ds = DB.queryDataSet(PermissionServiceHelper.class.getName(), ROUTE,
                "SELECT COUNT(*) AS n FROM perm_userperm WHERE userid = ? AND orgid = ? AND entity = ? AND permitem = ?",
                new Object[]{userId, orgId, entityNum, permItemId})) {
            return ds.next().getInteger("n") > 0;
        }
    }

    /** 用户有任一权限的组织，按组织 id */
    public static List<Long> getAllPermOrgs(long userId) {
        List<Long> orgs = new ArrayList<>();
        try (DataSet ds = DB.queryDataSet(PermissionServiceHelper.class.getName(), ROUTE,
                "SELECT DISTINCT orgid FROM perm_userperm WHERE userid = ? ORDER BY orgid", new Object[]{userId})) {
            for (Row row : ds) {
                orgs.add(row.getLong("orgid"));
            }
        }
        return orgs;
    }
}
