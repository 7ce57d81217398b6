// Stand-in for the platform: loads entity rows as DynamicObjects (references as objects, entries as collections).
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.Values;
import kd.bos.db.DB;
import kd.bos.db.Schema;
import kd.bos.orm.query.EntitySql;
import kd.bos.orm.query.QFilter;

public final class BusinessDataServiceHelper {

    /** 引用逐级加载的层数（物料 -> 主物料 仍是完整对象），更深的引用只带 id */
    private static final int REF_DEPTH = 2;

    /** 按主键加载完整对象（全部列、引用、分录）；没有时为 null */
    public static DynamicObject loadSingle(Object pk, String entityName) {
        Long id = Values.toPk(pk);
        if (id == null) {
            return null;
        }
        return loadObject(entityName.toLowerCase(Locale.ROOT), id, REF_DEPTH, true, new HashMap<>());
    }

    public static DynamicObject[] load(Object[] pks, String entityName) {
        List<DynamicObject> result = new ArrayList<>();
        for (Object pk : pks) {
            DynamicObject obj = loadSingle(pk, entityName);
            if (obj != null) {
                result.add(obj);
            }
        }
        return result.toArray(new DynamicObject[0]);
    }

    /** 满足条件的对象（完整加载，按 id） */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        // The selectProperties argument is ignored in this stub: every match is loaded whole, with
        // all columns, references and entries, whereas the platform fills only the named
        // properties.
        return load(queryIds(entityName, filters).toArray(), entityName);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        // No cache is kept in this stub, so each call queries the database again, unlike the
        // platform, which serves repeated loads from its cache.
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject obj : load(entityName, null, filters)) {
            result.put(obj.getPkValue(), obj);
        }
        return result;
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties, QFilter[] filters) {
        return loadFromCache(entityName, filters);
    }

    public static DynamicObject loadSingleFromCache(String entityName, QFilter[] filters) {
        Set<Long> ids = queryIds(entityName, filters);
        return ids.isEmpty() ? null : loadSingle(ids.iterator().next(), entityName);
    }

    /* ---------- 内部 ---------- */

    private static Set<Long> queryIds(String entityName, QFilter[] filters) {
        Set<Long> ids = new LinkedHashSet<>();
        try (DataSet ds = EntitySql.query(entityName, "id", filters, null)) {
            for (Row row : ds) {
                ids.add(row.getLong("id"));
            }
        }
        return ids;
    }

    /** 一条查询（一个参数）的各行，属性为全部列 */
    private static DynamicObjectCollection select(String table, String sql, Long param) {
        return QueryServiceHelper.toObjects(table, DB.queryDataSet(BusinessDataServiceHelper.class.getName(), null, sql,
                new Object[]{param}));
    }

    private static DynamicObject loadObject(String table, Long id, int depth, boolean withEntries,
                                            Map<String, DynamicObject> cache) {
        String key = table + ":" + id + ":" + depth + ":" + withEntries;
        if (cache.containsKey(key)) {
            return cache.get(key);
        }
        DynamicObjectCollection rows = select(table, "SELECT * FROM " + table + " WHERE id = ?", id);
        if (rows.isEmpty()) {
            return null;
        }
        DynamicObject obj = rows.get(0);
        cache.put(key, obj);
        loadReferences(obj, table, depth, cache);
        if (withEntries) {
            fillEntries(obj, table, id, depth, cache);
        }
        return obj;
    }

    /** 引用列的 id 换成引用对象 */
    private static void loadReferences(DynamicObject obj, String table, int depth, Map<String, DynamicObject> cache) {
        Schema schema = Schema.get();
        for (Map.Entry<String, Object> col : obj.getValues().entrySet()) {
            String ref = schema.refTable(table, col.getKey());
            if (ref != null) {
                col.setValue(reference(ref, col.getValue(), depth, cache));
            }
        }
    }

    private static DynamicObject reference(String refTable, Object value, int depth, Map<String, DynamicObject> cache) {
        Long id = Values.toPk(value);
        if (id == null) {
            return null;
        }
        if (depth > 0) {
            return loadObject(refTable, id, depth - 1, false, cache);
        }
        DynamicObject stub = new DynamicObject(refTable);
        stub.set("id", id);
        return stub;
    }

    private static void fillEntries(DynamicObject obj, String table, Long id, int depth, Map<String, DynamicObject> cache) {
        for (Map.Entry<String, String> entry : Schema.get().entries(table).entrySet()) {
            DynamicObjectCollection coll = obj.getDynamicObjectCollection(entry.getKey());
            String entryTable = entry.getValue();
            for (DynamicObject row : select(entryTable, "SELECT * FROM " + entryTable + " WHERE " + Schema.PARENT_COLUMN
                    + " = ? ORDER BY seq, id", id)) {
                row.getValues().remove(Schema.PARENT_COLUMN);
                loadReferences(row, entryTable, depth, cache);
                coll.add(row);
            }
        }
    }
}
