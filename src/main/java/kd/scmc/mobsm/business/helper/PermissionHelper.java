package kd.scmc.mobsm.business.helper;

import java.util.List;

import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

/**
 * 当前用户的功能权限工具
 */
public class PermissionHelper {

    private PermissionHelper() {
    }

    /**
     * 当前用户在组织下对表单是否有某权限项
     *
     * @param orgId 组织id
     * @param appId 应用标识
     * @param formKey 表单（实体）标识
     * @param permItemId 权限项id
     * @return 有权限为true
     */
    public static boolean checkPermission(Long orgId, String appId, String formKey, String permItemId) {
        long userId = UserServiceHelper.getCurrentUserId();
        return PermissionServiceHelper.checkPermission(userId, orgId, appId, formKey, permItemId);
    }

    /**
     * 当前用户所有有权组织，按组织id排序
     */
    public static List<Long> getUserAllHasPermOrgs() {
        return PermissionServiceHelper.getAllPermOrgs(UserServiceHelper.getCurrentUserId());
    }

    /**
     * 当前用户有权的销售组织，取其指定字段的值（如 id）
     *
     * @param field 组织的字段
     * @return 字段值列表
     */
    public static List<Object> getAllHasPermSaleOrgs(String field) {
        return OrgHelper.querySaleOrgField(getUserAllHasPermOrgs(), field);
    }
}
