// Stand-in for the msmob app (mobile bill templates): one filter condition of a bill list.
package kd.scmc.msmob.pojo;

public class FilterCondition {

    private final String field;
    private final String compare;
    private final Object value;

    public FilterCondition(String field, String compare, Object value) {
        this.field = field;
        this.compare = compare;
        this.value = value;
    }

    public String getField() {
        return field;
    }

    public String getCompare() {
        return compare;
    }

    public Object getValue() {
        return value;
    }
}
