// Stand-in for the msmob app (mobile bill templates): bill statuses.
package kd.scmc.msmob.common.enums;

public enum BillStatusEnum {
    SAVE("A"), AUDIT("C");

    private final String value;

    BillStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
