// Stand-in for the base data app (kd.bd): enable statuses of base data.
package kd.bd.sbd.enums;

public enum EnableStatusEnum {
    ENABLE("1");

    private final String value;

    EnableStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
