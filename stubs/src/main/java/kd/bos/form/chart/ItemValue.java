// Stand-in for the platform: one value of a bar series with its colour.
package kd.bos.form.chart;

public class ItemValue {

    private final Object value;
    private final String color;

    public ItemValue(Object value, String color) {
        this.value = value;
        this.color = color;
    }

    @Override
    public String toString() {
        return value + (color == null ? "" : "(" + color + ")");
    }
}
