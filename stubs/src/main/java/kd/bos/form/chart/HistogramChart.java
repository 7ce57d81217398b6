// Stand-in for the platform: a histogram chart.
package kd.bos.form.chart;

public class HistogramChart extends Chart {

    public BarSeries createSeries(String name) {
        BarSeries barSeries = new BarSeries(name);
        series.add(barSeries);
        return barSeries;
    }
}
