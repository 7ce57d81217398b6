// Stand-in for the platform: the builder of a grouped DataSet.
package kd.bos.algo;

public interface GroupbyDataSet {

    GroupbyDataSet sum(String field);

    GroupbyDataSet sum(String field, String alias);

    GroupbyDataSet max(String field);

    GroupbyDataSet min(String field);

    GroupbyDataSet avg(String field);

    GroupbyDataSet count();

    GroupbyDataSet count(String alias);

    DataSet finish();
}
