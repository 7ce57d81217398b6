// Stand-in for the platform: the entity metadata, read from the H2 schema (tables, columns, foreign keys).
package kd.bos.db;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 表即实体：表名=实体标识，列名=字段标识；
 * 引用字段 = 带外键的 BIGINT 列；分录 key 的表为 实体_key，列 id、seq、pid（外键指向 实体.id）。
 */
public final class Schema {

    /** 分录表指向父表的外键列 */
    public static final String PARENT_COLUMN = "pid";

    private static Schema current;

    /** 表 -> 列（按顺序） */
    private final Map<String, List<String>> columns = new HashMap<>();
    /** 表 -> (列 -> 引用表) */
    private final Map<String, Map<String, String>> refs = new HashMap<>();
    /** 表 -> (分录 key -> 分录表) */
    private final Map<String, Map<String, String>> entries = new HashMap<>();

    private Schema() {
    }

    public static synchronized Schema get() {
        if (current == null) {
            current = load();
        }
        return current;
    }

    static synchronized void clear() {
        current = null;
    }

    private static Schema load() {
        Schema schema = new Schema();
        try {
            DatabaseMetaData md = DB.getConnection().getMetaData();
            List<String> tables = new ArrayList<>();
            try (ResultSet rs = md.getTables(null, "PUBLIC", "%", new String[]{"TABLE", "BASE TABLE"})) {
                while (rs.next()) {
                    tables.add(rs.getString("TABLE_NAME"));
                }
            }
            for (String table : tables) {
                String t = lower(table);
                List<String> cols = new ArrayList<>();
                try (ResultSet rs = md.getColumns(null, "PUBLIC", table, "%")) {
                    while (rs.next()) {
                        cols.add(lower(rs.getString("COLUMN_NAME")));
                    }
                }
                schema.columns.put(t, cols);
                Map<String, String> fks = new LinkedHashMap<>();
                try (ResultSet rs = md.getImportedKeys(null, "PUBLIC", table)) {
                    while (rs.next()) {
                        fks.put(lower(rs.getString("FKCOLUMN_NAME")), lower(rs.getString("PKTABLE_NAME")));
                    }
                }
                schema.refs.put(t, fks);
            }
            for (Map.Entry<String, Map<String, String>> e : schema.refs.entrySet()) {
                String parent = e.getValue().get(PARENT_COLUMN);
                String table = e.getKey();
                if (parent != null && table.startsWith(parent + "_")) {
                    schema.entries.computeIfAbsent(parent, k -> new LinkedHashMap<>())
                            .put(table.substring(parent.length() + 1), table);
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException("cannot read the schema: " + e.getMessage(), e);
        }
        return schema;
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    public boolean hasTable(String table) {
        return table != null && columns.containsKey(lower(table));
    }

    public List<String> columns(String table) {
        List<String> cols = columns.get(lower(table));
        return cols == null ? Collections.emptyList() : cols;
    }

    public boolean hasColumn(String table, String column) {
        return columns(table).contains(lower(column));
    }

    /** 引用字段所引用的表；不是引用字段时为 null */
    public String refTable(String table, String column) {
        Map<String, String> fks = refs.get(lower(table));
        return fks == null ? null : fks.get(lower(column));
    }

    /** 分录 key 对应的分录表；没有时为 null */
    public String entryTable(String table, String key) {
        Map<String, String> es = entries.get(lower(table));
        return es == null ? null : es.get(lower(key));
    }

    /** 分录 key -> 分录表 */
    public Map<String, String> entries(String table) {
        Map<String, String> es = entries.get(lower(table));
        return es == null ? Collections.emptyMap() : es;
    }
}
