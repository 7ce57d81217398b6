// Stand-in for the platform: a pie series.
package kd.bos.form.chart;

public class PieSeries extends Series {

    public PieSeries(String name) {
        super(name);
    }

    public void setRadius(String inner, String outer) {
        props.put("radius", inner + "," + outer);
    }

    public void setCenter(String x, String y) {
        props.put("center", x + "," + y);
    }
}
