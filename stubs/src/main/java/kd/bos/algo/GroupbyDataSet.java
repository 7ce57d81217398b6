// Stand-in for the platform: the builder of a grouped DataSet.
package kd.bos.algo;

public interface GroupbyDataSet {

    GroupbyDataSet sum(String field);

    GroupbyDataSet max(String field);

    DataSet finish();
}
