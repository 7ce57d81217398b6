// Stand-in for the platform: positions in a chart.
package kd.bos.form.chart;

public enum Position {
    top, right, inside, insideBottomRight
}
