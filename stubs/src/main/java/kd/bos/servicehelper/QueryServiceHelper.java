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
        DynamicObjectCollection result = new DynamicObjectCollection(entityName);
        try (DataSet ds = queryDataSet(QueryServiceHelper.class.getName(), entityName, selectFields, filters, orderBy)) {
            String[] names = ds.getColumnNames();
            for (Row row : ds) {
                DynamicObject obj = result.addNew();
                for (int i = 0; i < names.length; i++) {
                    obj.set(names[i], row.get(i));
                }
            }
        }
        return result;
    }
}
