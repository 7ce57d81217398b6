// Stand-in for the platform: the builder of a joined DataSet.
package kd.bos.algo;

public interface JoinDataSet {

    JoinDataSet on(String leftField, String rightField);

    /** 结果列：取自含该列的一侧，左侧优先；可写 "x as y" */
    JoinDataSet select(String[] fields);

    DataSet finish();
}
