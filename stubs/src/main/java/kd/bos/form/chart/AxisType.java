// Stand-in for the platform: chart axis types.
package kd.bos.form.chart;

public enum AxisType {
    category, value
}
