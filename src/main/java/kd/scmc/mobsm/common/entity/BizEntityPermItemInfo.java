/*
 * Pairs a form key with the list of operation permission items that apply to it.
 */
package kd.scmc.mobsm.common.entity;

import java.util.List;

/**
 * 业务实体权限项信息
 */
public class BizEntityPermItemInfo {

    /** 表单标识 */
    private String formKey;
    /** 操作权限项集合 */
    private List<OpPermItemInfo> opPermItemList;

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    /**
     * Returns the stored list itself, not a copy, and null until it is set.
     */
    public List<OpPermItemInfo> getOpPermItemList() {
        return opPermItemList;
    }

    public void setOpPermItemList(List<OpPermItemInfo> opPermItemList) {
        this.opPermItemList = opPermItemList;
    }
}
