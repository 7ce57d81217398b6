// Stand-in for the platform: loads entity rows as DynamicObjects (references as objects, entries as collections).
package kd.bos.servicehelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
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
import kd.bos.algo.SqlRow;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.Schema;
import kd.bos.orm.query.EntitySql;
import kd.bos.orm.query.QFilter;

public final class BusinessDataServiceHelper {

    /** 引用逐级加载的层数（物料 -> 主物料 仍是完整对象），更深的引用只带 id */
    private static final int REF_DEPTH = 2;

    /** 按主键加载完整对象（全部列、引用、分录）；没有时为 null */
    public static DynamicObject loadSingle(Object pk, String entityName) {
        Long id = toPk(pk);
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
        return load(queryIds(entityName, filters).toArray(), entityName);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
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

    static Long toPk(Object pk) {
        if (pk instanceof DynamicObject) {
            pk = ((DynamicObject) pk).getPkValue();
        }
        if (pk == null) {
            return null;
        }
        if (pk instanceof Number) {
            return ((Number) pk).longValue();
        }
        String s = pk.toString().trim();
        return s.isEmpty() ? null : Long.valueOf(s);
    }

    private static List<Map<String, Object>> select(String sql, Object param) {
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (DB.class) {
            try (PreparedStatement ps = DB.getConnection().prepareStatement(sql)) {
                ps.setObject(1, param);
                try (ResultSet rs = ps.executeQuery()) {
                    ResultSetMetaData md = rs.getMetaData();
                    while (rs.next()) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        for (int i = 1; i <= md.getColumnCount(); i++) {
                            row.put(md.getColumnLabel(i).toLowerCase(Locale.ROOT), SqlRow.normalize(rs.getObject(i)));
                        }
                        rows.add(row);
                    }
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e.getMessage() + "\nSQL: " + sql, e);
            }
        }
        return rows;
    }

    private static DynamicObject loadObject(String table, Long id, int depth, boolean withEntries,
                                            Map<String, DynamicObject> cache) {
        String key = table + ":" + id + ":" + depth + ":" + withEntries;
        if (cache.containsKey(key)) {
            return cache.get(key);
        }
        List<Map<String, Object>> rows = select("SELECT * FROM " + table + " WHERE id = ?", id);
        if (rows.isEmpty()) {
            return null;
        }
        DynamicObject obj = new DynamicObject(table);
        cache.put(key, obj);
        fill(obj, table, rows.get(0), depth, cache);
        if (withEntries) {
            fillEntries(obj, table, id, depth, cache);
        }
        return obj;
    }

    private static void fill(DynamicObject obj, String table, Map<String, Object> row, int depth,
                             Map<String, DynamicObject> cache) {
        Schema schema = Schema.get();
        for (Map.Entry<String, Object> col : row.entrySet()) {
            String name = col.getKey();
            String ref = schema.refTable(table, name);
            obj.set(name, ref == null ? col.getValue() : reference(ref, col.getValue(), depth, cache));
        }
    }

    private static DynamicObject reference(String refTable, Object value, int depth, Map<String, DynamicObject> cache) {
        Long id = toPk(value);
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
            for (Map<String, Object> row : select("SELECT * FROM " + entryTable + " WHERE " + Schema.PARENT_COLUMN
                    + " = ? ORDER BY seq, id", id)) {
                DynamicObject rowObj = coll.addNew();
                row.remove(Schema.PARENT_COLUMN);
                fill(rowObj, entryTable, row, depth, cache);
                fillEntries(rowObj, entryTable, toPk(row.get("id")), depth, cache);
            }
        }
    }
}
