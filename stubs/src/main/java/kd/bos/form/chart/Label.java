// Stand-in for the platform: the label settings of a chart series.
package kd.bos.form.chart;

public class Label {

    private boolean show;
    private Position position;
    private String formatter;
    private String borderRadius;

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setFormatter(String formatter) {
        this.formatter = formatter;
    }

    public void setBorderRadius(String borderRadius) {
        this.borderRadius = borderRadius;
    }
}
