// Stand-in for the platform: a bar series.
package kd.bos.form.chart;

import java.util.Arrays;

public class BarSeries extends Series {

    public BarSeries(String name) {
        super(name);
    }

    public void setData(ItemValue[] values) {
        data.clear();
        data.addAll(Arrays.asList(values));
    }

    public void setBarWidth(String width) {
        props.put("barWidth", width);
    }
}
