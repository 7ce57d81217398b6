// Stand-in for the platform: a chart control keeping its series and axes.
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ChartClickEvent;
import kd.bos.form.control.events.ClickListener;

public class Chart extends Control {

    private LocaleString name;
    protected final List<Series> series = new ArrayList<>();
    protected final List<Axis> axes = new ArrayList<>();
    protected final Map<String, Object> props = new LinkedHashMap<>();

    public void setName(LocaleString name) {
        this.name = name;
    }

    public void setMargin(Position position, String value) {
        props.put("margin." + position, value);
    }

    public void clearData() {
        series.clear();
        axes.clear();
    }

    public Axis createXAxis(String name, AxisType type) {
        Axis axis = new Axis(name, type);
        axes.add(axis);
        return axis;
    }

    public Axis createYAxis(String name, AxisType type) {
        Axis axis = new Axis(name, type);
        axes.add(axis);
        return axis;
    }

    /** 点击图表上的一项 */
    public void clickItem(String itemName) {
        for (ClickListener listener : getListeners(ClickListener.class)) {
            listener.click(new ChartClickEvent(this, itemName));
        }
    }

    @Override
    public String describe() {
        if (series.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder(name == null ? "" : name + ": ");
        for (Axis axis : axes) {
            sb.append("axis ").append(axis).append("; ");
        }
        for (Series s : series) {
            sb.append("series ").append(s).append("; ");
        }
        return sb.toString().trim();
    }
}
