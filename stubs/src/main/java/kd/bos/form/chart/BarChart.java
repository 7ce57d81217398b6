// Stand-in for the platform: a bar chart.
package kd.bos.form.chart;

public class BarChart extends Chart {

    public BarSeries createSeries(String name) {
        BarSeries barSeries = new BarSeries(name);
        series.add(barSeries);
        return barSeries;
    }
}
