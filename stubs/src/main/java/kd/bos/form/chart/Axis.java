// Stand-in for the platform: a chart axis.
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Axis {

    private final String name;
    private final AxisType type;
    private final List<String> categorys = new ArrayList<>();
    private final Map<String, Object> props = new LinkedHashMap<>();

    public Axis(String name, AxisType type) {
        this.name = name;
        this.type = type;
    }

    public void setCategorys(List<String> categorys) {
        this.categorys.clear();
        this.categorys.addAll(categorys);
    }

    public void setCategorys(String[] categorys) {
        setCategorys(Arrays.asList(categorys));
    }

    public void setPropValue(String key, Object value) {
        props.put(key, value);
    }

    @Override
    public String toString() {
        return (name == null || name.isEmpty() ? type.name() : name) + (categorys.isEmpty() ? "" : " " + categorys);
    }
}
