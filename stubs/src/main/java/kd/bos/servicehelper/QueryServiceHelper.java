// Stand-in for the platform: ORM queries on the entity tables (see kd.bos.orm.query.EntitySql).
package kd.bos.servicehelper;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.EntitySql;
import kd.bos.orm.query.QFilter;

public final class QueryServiceHelper {

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
                                       String orderBy) {
        return EntitySql.query(entityName, selectFields, filters, orderBy);
    }

    /** 第一行（按 id），属性为选择列；没有时为 null */
    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** 每行一个 DynamicObject，属性为选择列（别名或路径最后一段） */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters,
                                                String orderBy) {
        return toObjects(entityName, queryDataSet(QueryServiceHelper.class.getName(), entityName, selectFields, filters, orderBy));
    }

    /** 数据集每行一个 DynamicObject，属性为列名；读完关闭数据集 */
    static DynamicObjectCollection toObjects(String entityName, DataSet rows) {
        DynamicObjectCollection result = new DynamicObjectCollection(entityName);
        try (DataSet ds = rows) {
            String[] names = null;
            for (Row row : ds) {
                // 首行读出后列名已在手，不再另取元数据
                names = names == null ? ds.getColumnNames() : names;
                DynamicObject obj = result.addNew();
                for (int i = 0; i < names.length; i++) {
                    obj.set(names[i], row.get(i));
                }
            }
        }
        return result;
    }
}
