// Stand-in for the platform: saves a DynamicObject into its table (head row and entry rows).
package kd.bos.servicehelper.operation;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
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
                    return saveRow(table, dataEntity, null);
                } catch (RuntimeException e) {
                    tx.markRollback();
                    throw e;
                }
            }
        }
    }

    private static Long ensureId(DynamicObject obj, String table) {
        Object pk = obj.getPkValue();
        long id;
        if (pk instanceof Number && ((Number) pk).longValue() != 0L) {
            id = ((Number) pk).longValue();
        } else if (pk != null && !pk.toString().trim().isEmpty() && !"0".equals(pk.toString().trim())) {
            id = Long.parseLong(pk.toString().trim());
        } else {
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
        for (Map.Entry<String, String> entry : schema.entries(table).entrySet()) {
            Object coll = obj.containsProperty(entry.getKey()) ? obj.get(entry.getKey()) : null;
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
        return id;
    }

    private static boolean exists(String table, Long id) {
        try (PreparedStatement ps = DB.getConnection().prepareStatement("SELECT COUNT(*) FROM " + table + " WHERE id = ?")) {
            ps.setLong(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getLong(1) > 0;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** 删除某父行的分录行（连同其子分录） */
    private static void deleteEntries(String entryTable, Long parentId) {
        Map<String, String> subEntries = Schema.get().entries(entryTable);
        if (!subEntries.isEmpty()) {
            List<Long> rowIds = new ArrayList<>();
            try (PreparedStatement ps = DB.getConnection().prepareStatement(
                    "SELECT id FROM " + entryTable + " WHERE " + Schema.PARENT_COLUMN + " = ?")) {
                ps.setLong(1, parentId);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        rowIds.add(rs.getLong(1));
                    }
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
            for (String sub : subEntries.values()) {
                for (Long rowId : rowIds) {
                    deleteEntries(sub, rowId);
                }
            }
        }
        DB.execute(null, "DELETE FROM " + entryTable + " WHERE " + Schema.PARENT_COLUMN + " = ?", new Object[]{parentId});
    }
}
