// Stand-in for the platform: the kinds of DataSet join.
package kd.bos.algo;

public enum JoinType {
    LEFT
}
