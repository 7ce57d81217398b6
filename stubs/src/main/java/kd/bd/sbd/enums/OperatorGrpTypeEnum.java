// Stand-in for the base data app (kd.bd): operator group types.
package kd.bd.sbd.enums;

public enum OperatorGrpTypeEnum {
    SALEGRP("XSZ");

    private final String value;

    OperatorGrpTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
