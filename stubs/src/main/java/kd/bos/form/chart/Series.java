// Stand-in for the platform: a chart series keeping its data and settings.
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Series {

    private final String name;
    protected final List<Object> data = new ArrayList<>();
    protected final Map<String, Object> props = new LinkedHashMap<>();
    private Label label;

    public Series(String name) {
        this.name = name;
    }

    /** 一项数据，记为 名=值(颜色) */
    public void addData(String name, Number value, String color) {
        data.add(name + "=" + value + (color == null ? "" : "(" + color + ")"));
    }

    public void setLabel(Label label) {
        this.label = label;
    }

    public void setPropValue(String key, Object value) {
        props.put(key, value);
    }

    @Override
    public String toString() {
        return name + " " + data;
    }
}
