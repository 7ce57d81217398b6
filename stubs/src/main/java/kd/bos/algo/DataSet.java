// Stand-in for the platform: a lazy query result that can be transformed (group, join, filter, union...).
package kd.bos.algo;

import java.util.Iterator;

public interface DataSet extends Iterable<Row>, AutoCloseable, Iterator<Row> {

    /** 同一查询的新游标 */
    DataSet copy();

    GroupbyDataSet groupBy(String... fields);

    DataSet orderBy(String[] fields);

    DataSet filter(String expr);

    /** 逗号分隔的字段/表达式 */
    DataSet select(String exprs);

    /** 不带 FROM 的 select，本数据集即 FROM */
    DataSet executeSql(String sql);

    /** UNION ALL，按列位置 */
    DataSet union(DataSet other);

    JoinDataSet join(DataSet other, JoinType type);

    int count(String field, boolean distinct);

    boolean isEmpty();

    /** 列名（小写） */
    String[] getColumnNames();

    @Override
    boolean hasNext();

    @Override
    Row next();

    @Override
    void close();
}
