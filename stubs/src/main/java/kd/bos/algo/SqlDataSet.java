// Stand-in for the platform: a DataSet that is an SQL query on H2; each operation wraps it as a subquery.
package kd.bos.algo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.db.DB;

public class SqlDataSet implements DataSet {

    private static final AtomicInteger ALIAS_SEQ = new AtomicInteger();
    private static final Pattern AS_ALIAS = Pattern.compile("(?is)^(.*\\S)\\s+as\\s+([A-Za-z_][A-Za-z0-9_]*)\\s*$");
    private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final Pattern LITERAL = Pattern.compile("(?s)^\\s*(-?\\d+(\\.\\d+)?|'[^']*'|null|true|false)\\s*$",
            Pattern.CASE_INSENSITIVE);

    private final String sql;
    private final List<Object> params;

    private List<Object[]> rows;
    private Map<String, Integer> index;
    private String[] names;
    private int cursor;

    public SqlDataSet(String sql, List<Object> params) {
        this.sql = sql;
        this.params = params == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(params));
    }

    /* ---------- 变换：都返回包了一层子查询的新数据集 ---------- */

    private static String newAlias() {
        return "ds" + ALIAS_SEQ.incrementAndGet();
    }

    private String asFrom() {
        return "(" + sql + ") " + newAlias();
    }

    private SqlDataSet wrap(String select, String tail) {
        return new SqlDataSet("SELECT " + select + " FROM " + asFrom() + tail, params);
    }

    /** 把 "表达式 as 别名" 拆成 {表达式, 别名}；没有别名时别名为 null */
    public static String[] splitAlias(String item) {
        Matcher m = AS_ALIAS.matcher(item.trim());
        if (m.matches()) {
            return new String[]{m.group(1).trim(), m.group(2)};
        }
        return new String[]{item.trim(), null};
    }

    /** 输出列名（H2 的大写带引号名） */
    public static String quote(String name) {
        return "\"" + name.toUpperCase(Locale.ROOT) + "\"";
    }

    @Override
    public DataSet copy() {
        return new SqlDataSet(sql, params);
    }

    @Override
    public GroupbyDataSet groupBy(String... fields) {
        return new GroupBy(fields == null ? new String[0] : fields);
    }

    @Override
    public DataSet orderBy(String[] fields) {
        if (fields == null || fields.length == 0) {
            return copy();
        }
        return wrap("*", " ORDER BY " + String.join(", ", fields));
    }

    @Override
    public DataSet filter(String expr) {
        return wrap("*", " WHERE " + expr);
    }

    @Override
    public DataSet select(String exprs) {
        return wrap(exprs, "");
    }

    @Override
    public DataSet executeSql(String selectSql) {
        String s = selectSql.trim();
        if (!s.toLowerCase(Locale.ROOT).startsWith("select")) {
            throw new IllegalArgumentException("executeSql expects a select: " + selectSql);
        }
        return wrap(s.substring("select".length()).trim(), "");
    }

    @Override
    public DataSet union(DataSet other) {
        SqlDataSet o = (SqlDataSet) other;
        List<Object> all = new ArrayList<>(params);
        all.addAll(o.params);
        return new SqlDataSet("(SELECT * FROM " + asFrom() + ") UNION ALL (SELECT * FROM " + o.asFrom() + ")", all);
    }

    @Override
    public JoinDataSet join(DataSet other, JoinType type) {
        // The join type argument is ignored in this stub: every join it builds is a LEFT JOIN,
        // whereas the platform joins by the given type.
        return new Join((SqlDataSet) other);
    }

    @Override
    public int count(String field, boolean distinct) {
        SqlDataSet counted = wrap("COUNT(" + (distinct ? "DISTINCT " : "") + field + ")", "");
        counted.load();
        return counted.rows.isEmpty() ? 0 : ((Number) counted.rows.get(0)[0]).intValue();
    }

    @Override
    public boolean isEmpty() {
        load();
        return rows.isEmpty();
    }

    @Override
    public String[] getColumnNames() {
        if (names != null) {
            return names.clone();
        }
        synchronized (DB.class) {
            try (PreparedStatement ps = DB.getConnection().prepareStatement(sql)) {
                return readNames(ps.getMetaData());
            } catch (SQLException e) {
                throw new IllegalStateException(e.getMessage() + "\nSQL: " + sql, e);
            }
        }
    }

    private static String[] readNames(ResultSetMetaData md) throws SQLException {
        String[] result = new String[md.getColumnCount()];
        for (int i = 0; i < result.length; i++) {
            result[i] = md.getColumnLabel(i + 1).toLowerCase(Locale.ROOT);
        }
        return result;
    }

    /* ---------- 执行与遍历 ---------- */

    private void load() {
        if (rows != null) {
            return;
        }
        synchronized (DB.class) {
            Connection conn = DB.getConnection();
            try (PreparedStatement ps = conn.prepareStatement(sql)) {
                DB.bind(ps, params.toArray());
                try (ResultSet rs = ps.executeQuery()) {
                    names = readNames(rs.getMetaData());
                    List<Object[]> read = new ArrayList<>();
                    while (rs.next()) {
                        Object[] values = new Object[names.length];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = SqlRow.normalize(rs.getObject(i + 1));
                        }
                        read.add(values);
                    }
                    rows = read;
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e.getMessage() + "\nSQL: " + sql + "\nparams: " + params, e);
            }
        }
        index = new HashMap<>();
        for (int i = 0; i < names.length; i++) {
            index.putIfAbsent(names[i], i);
        }
        cursor = 0;
    }

    @Override
    public boolean hasNext() {
        load();
        return cursor < rows.size();
    }

    @Override
    public Row next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return new SqlRow(index, names, rows.get(cursor++));
    }

    @Override
    public Iterator<Row> iterator() {
        return this;
    }

    @Override
    public void close() {
        rows = null;
        cursor = 0;
    }

    /* ---------- 分组 ---------- */

    private final class GroupBy implements GroupbyDataSet {
        private final String[] items;
        private final List<String> aggregates = new ArrayList<>();

        GroupBy(String[] items) {
            this.items = items;
        }

        private GroupbyDataSet add(String function, String field) {
            String name = IDENTIFIER.matcher(field.trim()).matches() ? field.trim() : null;
            aggregates.add(function + "(" + field + ")" + (name == null ? "" : " AS " + quote(name)));
            return this;
        }

        @Override
        public GroupbyDataSet sum(String field) {
            return add("SUM", field);
        }

        @Override
        public GroupbyDataSet max(String field) {
            return add("MAX", field);
        }

        @Override
        public DataSet finish() {
            List<String> select = new ArrayList<>();
            List<String> group = new ArrayList<>();
            for (String item : items) {
                String[] ea = splitAlias(item);
                select.add(ea[1] == null ? ea[0] : ea[0] + " AS " + quote(ea[1]));
                if (!LITERAL.matcher(ea[0]).matches()) {
                    group.add(ea[0]);
                }
            }
            select.addAll(aggregates);
            String tail;
            if (!group.isEmpty()) {
                tail = " GROUP BY " + String.join(", ", group);
            } else if (items.length == 0) {
                // 无分组字段：一行合计，空数据集仍为空
                tail = " HAVING COUNT(*) > 0";
            } else {
                tail = "";
            }
            return wrap(String.join(", ", select), tail);
        }
    }

    /* ---------- 关联 ---------- */

    private final class Join implements JoinDataSet {
        private final SqlDataSet right;
        private final List<String[]> ons = new ArrayList<>();
        private String[] fields;

        Join(SqlDataSet right) {
            this.right = right;
        }

        @Override
        public JoinDataSet on(String leftField, String rightField) {
            ons.add(new String[]{leftField, rightField});
            return this;
        }

        @Override
        public JoinDataSet select(String[] fields) {
            this.fields = fields;
            return this;
        }

        @Override
        public DataSet finish() {
            String la = newAlias();
            String ra = newAlias();
            List<String> leftCols = Arrays.asList(getColumnNames());
            List<String> rightCols = Arrays.asList(right.getColumnNames());
            List<String> select = new ArrayList<>();
            for (String field : fields) {
                String[] ea = splitAlias(field);
                String name = ea[0].toLowerCase(Locale.ROOT);
                String side = leftCols.contains(name) ? la : rightCols.contains(name) ? ra : null;
                if (side == null) {
                    throw new IllegalArgumentException("join: no field " + ea[0] + " on either side " + leftCols + " / " + rightCols);
                }
                select.add(side + "." + quote(name) + " AS " + quote(ea[1] == null ? name : ea[1]));
            }
            List<String> conditions = new ArrayList<>();
            for (String[] on : ons) {
                conditions.add(la + "." + quote(on[0]) + " = " + ra + "." + quote(on[1]));
            }
            String joined = "SELECT " + String.join(", ", select) + " FROM (" + sql + ") " + la + " LEFT JOIN"
                    + " (" + right.sql + ") " + ra + " ON " + (conditions.isEmpty() ? "1=1" : String.join(" AND ", conditions));
            List<Object> all = new ArrayList<>(params);
            all.addAll(right.params);
            return new SqlDataSet(joined, all);
        }
    }
}
