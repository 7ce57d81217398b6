/*
 * Pairs an operation item key with the permission item id that guards it.
 */
package kd.scmc.mobsm.common.entity;

/**
 * 操作权限项信息
 */
public class OpPermItemInfo {

    /** 操作项标识 */
    private String itemKey;
    /** 权限项ID */
    private String permItemId;

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    /**
     * Kept as a String id, the type PermissionHelper.checkPermission takes.
     */
    public String getPermItemId() {
        return permItemId;
    }

    public void setPermItemId(String permItemId) {
        this.permItemId = permItemId;
    }
}
