// Stand-in for the platform: saves a DynamicObject into its table (head row and entry rows).
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.Values;
import kd.bos.db.DB;
import kd.bos.db.Schema;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;

public final class SaveServiceHelper {

    /** 新增或更新表头行，并整体替换其分录行；引用存主键，缺 id 的行取新 id；返回主键 */
    public static Object save(DynamicObject dataEntity) {
        String table = dataEntity.getEntityName().toLowerCase(Locale.ROOT);
        if (!Schema.get().hasTable(table)) {
            throw new IllegalArgumentException("no such entity: " + table);
        }
        synchronized (DB.class) {
            try (TXHandle tx = TX.requiresNew()) {
                try {
                    Long id = saveRow(table, dataEntity, null);
                    saveEntries(table, dataEntity, id);
                    return id;
                } catch (RuntimeException e) {
                    tx.markRollback();
                    throw e;
                }
            }
        }
    }

    /** 对象的主键（Long）；没有或为 0 时取新 id */
    static Long ensureId(DynamicObject obj, String table) {
        Long id = Values.toPk(obj.getPkValue());
        if (id == null || id == 0L) {
            id = DB.genLongId(table);
        }
        obj.set("id", id);
        return id;
    }

    private static Long saveRow(String table, DynamicObject obj, Long parentId) {
        Schema schema = Schema.get();
        Long id = ensureId(obj, table);
        List<String> cols = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (String col : schema.columns(table)) {
            if ("id".equals(col) || Schema.PARENT_COLUMN.equals(col) && parentId != null || !obj.containsProperty(col)) {
                continue;
            }
            Object v = obj.get(col);
            if (v instanceof DynamicObjectCollection) {
                continue;
            }
            cols.add(col);
            values.add(DB.toJdbc(v));
        }
        if (parentId != null) {
            cols.add(Schema.PARENT_COLUMN);
            values.add(parentId);
        }
        if (exists(table, id)) {
            if (!cols.isEmpty()) {
                StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
                for (int i = 0; i < cols.size(); i++) {
                    sql.append(i == 0 ? "" : ", ").append(cols.get(i)).append(" = ?");
                }
                values.add(id);
                DB.execute(null, sql.append(" WHERE id = ?").toString(), values.toArray());
            }
        } else {
            StringBuilder names = new StringBuilder("id");
            StringBuilder marks = new StringBuilder("?");
            for (String col : cols) {
                names.append(", ").append(col);
                marks.append(", ?");
            }
            values.add(0, id);
            DB.execute(null, "INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")", values.toArray());
        }
        return id;
    }

    /** 整体替换表头的各分录行（分录只有一层） */
    private static void saveEntries(String table, DynamicObject obj, Long id) {
        for (Map.Entry<String, String> entry : Schema.get().entries(table).entrySet()) {
            Object coll = obj.get(entry.getKey());
            if (!(coll instanceof DynamicObjectCollection)) {
                continue;
            }
            deleteEntries(entry.getValue(), id);
            int seq = 0;
            for (DynamicObject row : (DynamicObjectCollection) coll) {
                seq++;
                Object rowSeq = row.get("seq");
                if (rowSeq == null || rowSeq instanceof Number && ((Number) rowSeq).intValue() == 0) {
                    row.set("seq", seq);
                }
                saveRow(entry.getValue(), row, id);
            }
        }
    }

    /** 表中是否已有该 id 的行 */
    private static boolean exists(String table, Long id) {
        try (DataSet ds = DB.queryDataSet(SaveServiceHelper.class.getName(), null,
                "SELECT id FROM " + table + " WHERE id = ?", new Object[]{id})) {
            return ds.hasNext();
        }
    }

    /** 删除某父行的分录行 */
    private static void deleteEntries(String entryTable, Long parentId) {
        DB.execute(null, "DELETE FROM " + entryTable + " WHERE " + Schema.PARENT_COLUMN + " = ?", new Object[]{parentId});
    }
}
