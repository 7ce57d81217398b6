// Stand-in for the platform: the filter of a list.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class ListFilterParameter {

    private QFilter filter;
    private List<QFilter> qFilters = new ArrayList<>();

    public void setFilter(QFilter filter) {
        this.filter = filter;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public void setQFilters(List<QFilter> qFilters) {
        this.qFilters = new ArrayList<>(qFilters);
    }

    /** 全部过滤条件 */
    public List<QFilter> getAllFilters() {
        List<QFilter> all = new ArrayList<>(qFilters);
        if (filter != null) {
            all.add(0, filter);
        }
        return all;
    }
}
