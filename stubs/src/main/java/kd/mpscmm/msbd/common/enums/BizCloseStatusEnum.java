// Stand-in for the supply chain base app (kd.mpscmm): business close statuses.
package kd.mpscmm.msbd.common.enums;

public enum BizCloseStatusEnum {
    UNCLOSE("A");

    private final String value;

    BizCloseStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
