// Stand-in for the platform: a pie chart.
package kd.bos.form.chart;

public class PieChart extends Chart {

    public PieSeries createSeries(String name) {
        PieSeries pieSeries = new PieSeries(name);
        series.add(pieSeries);
        return pieSeries;
    }

    public void addTooltip(String key, Object value) {
        props.put("tooltip." + key, value);
    }

    public void setShowLegend(boolean showLegend) {
        props.put("showLegend", showLegend);
    }
}
