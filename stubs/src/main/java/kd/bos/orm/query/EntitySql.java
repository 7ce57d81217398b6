// Stand-in for the platform: turns a Kingdee select list / filters / order on an entity into SQL on the tables.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.SqlDataSet;
import kd.bos.db.Schema;

/**
 * 属性路径沿外键与分录表 LEFT JOIN：
 * customer.name -> 客户表的 name；billentry.material.masterid.number -> 分录行、物料、主物料逐级关联；
 * 单独的引用字段（currency）取其 id。用到分录路径时每个分录行一行。
 * 输出列名：别名，否则路径最后一段。
 */
public class EntitySql implements QFilter.Resolver {

    private static final Pattern PATH = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*");

    private final Schema schema;
    private final String entity;
    /** 已建的关联：父别名.段 -> {别名, 表} */
    private final Map<String, String[]> joins = new HashMap<>();
    private final StringBuilder joinSql = new StringBuilder();
    private final List<String> entryAliases = new ArrayList<>();
    private int aliasSeq;

    public EntitySql(String entity) {
        this.schema = Schema.get();
        this.entity = entity.toLowerCase(Locale.ROOT);
        if (!schema.hasTable(this.entity)) {
            throw new IllegalArgumentException("no such entity: " + entity);
        }
    }

    /** 主表别名 */
    public static final String MAIN = "t0";

    /* ---------- 路径解析 ---------- */

    /** 属性路径 -> 列表达式；不是本实体的路径时为 null */
    public String tryColumn(String path) {
        String[] segs = path.toLowerCase(Locale.ROOT).split("\\.");
        String alias = MAIN;
        String table = entity;
        for (int i = 0; i < segs.length - 1; i++) {
            String seg = segs[i];
            String ref = schema.refTable(table, seg);
            String entry = ref == null ? schema.entryTable(table, seg) : null;
            if (ref == null && entry == null) {
                return null;
            }
            String key = alias + "." + seg;
            String[] join = joins.get(key);
            if (join == null) {
                String next = "t" + (++aliasSeq);
                if (ref != null) {
                    joinSql.append(" LEFT JOIN ").append(ref).append(' ').append(next)
                            .append(" ON ").append(next).append(".id = ").append(alias).append('.').append(seg);
                    join = new String[]{next, ref};
                } else {
                    joinSql.append(" LEFT JOIN ").append(entry).append(' ').append(next)
                            .append(" ON ").append(next).append('.').append(Schema.PARENT_COLUMN)
                            .append(" = ").append(alias).append(".id");
                    join = new String[]{next, entry};
                    entryAliases.add(next);
                }
                joins.put(key, join);
            }
            alias = join[0];
            table = join[1];
        }
        String last = segs[segs.length - 1];
        return schema.hasColumn(table, last) ? alias + "." + last : null;
    }

    @Override
    public String column(String property) {
        String col = tryColumn(property.trim());
        if (col == null) {
            throw new IllegalArgumentException("entity " + entity + " has no property " + property);
        }
        return col;
    }

    /** 把表达式里本实体的属性路径换成列，其余（函数、关键字、字面量、别名）原样保留 */
    @Override
    public String expression(String expr) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        int n = expr.length();
        Matcher m = PATH.matcher(expr);
        while (i < n) {
            char c = expr.charAt(i);
            if (c == '\'') {
                int end = expr.indexOf('\'', i + 1);
                while (end >= 0 && end + 1 < n && expr.charAt(end + 1) == '\'') {
                    end = expr.indexOf('\'', end + 2);
                }
                end = end < 0 ? n - 1 : end;
                out.append(expr, i, end + 1);
                i = end + 1;
                continue;
            }
            boolean wordStart = Character.isLetter(c) || c == '_';
            boolean afterWord = i > 0 && (Character.isLetterOrDigit(expr.charAt(i - 1)) || expr.charAt(i - 1) == '_'
                    || expr.charAt(i - 1) == '.');
            if (wordStart && !afterWord && m.find(i) && m.start() == i) {
                String token = m.group();
                int after = m.end();
                while (after < n && Character.isWhitespace(expr.charAt(after))) {
                    after++;
                }
                boolean function = after < n && expr.charAt(after) == '(';
                String col = function ? null : tryColumn(token);
                out.append(col == null ? token : col);
                i = m.end();
                continue;
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    /** 逗号分隔（不拆括号和引号里的逗号） */
    public static List<String> splitTopLevel(String list) {
        List<String> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        int depth = 0;
        boolean quoted = false;
        StringBuilder cur = new StringBuilder();
        for (char c : list.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && c == ',') {
                if (cur.toString().trim().length() > 0) {
                    items.add(cur.toString().trim());
                }
                cur.setLength(0);
                continue;
            }
            cur.append(c);
        }
        if (cur.toString().trim().length() > 0) {
            items.add(cur.toString().trim());
        }
        return items;
    }

    /** 一个选择项 -> "列表达式 AS 名"，名为别名或路径最后一段 */
    public String selectItem(String item) {
        String[] ea = SqlDataSet.splitAlias(item);
        String expr = ea[0];
        String alias = ea[1];
        if (alias == null && PATH.matcher(expr).matches()) {
            alias = expr.substring(expr.lastIndexOf('.') + 1);
        }
        String sql = expression(expr);
        return alias == null ? sql : sql + " AS " + SqlDataSet.quote(alias);
    }

    /* ---------- 组装 ---------- */

    /** 完整查询：选择列、过滤、排序（排序为空时按主表 id、分录 seq） */
    public String build(String selectFields, QFilter[] filters, String orderBy, List<Object> params) {
        List<String> items = new ArrayList<>();
        for (String item : splitTopLevel(selectFields == null || selectFields.trim().isEmpty() ? "id" : selectFields)) {
            items.add(selectItem(item));
        }
        String where = where(filters, params);
        String order = orderBy == null || orderBy.trim().isEmpty() ? null : expression(orderBy);
        if (order == null) {
            StringBuilder def = new StringBuilder(MAIN + ".id");
            for (String entry : entryAliases) {
                def.append(", ").append(entry).append(".seq");
            }
            order = def.toString();
        }
        return "SELECT " + String.join(", ", items) + " FROM " + entity + " " + MAIN + joinSql
                + (where.isEmpty() ? "" : " WHERE " + where) + " ORDER BY " + order;
    }

    /** 过滤条件（数组各项 AND） */
    public String where(QFilter[] filters, List<Object> params) {
        List<String> parts = new ArrayList<>();
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null) {
                    parts.add("(" + f.toSql(this, params) + ")");
                }
            }
        }
        return String.join(" AND ", parts);
    }

    /** 按实体查询成数据集 */
    public static DataSet query(String entity, String selectFields, QFilter[] filters, String orderBy) {
        EntitySql es = new EntitySql(entity);
        List<Object> params = new ArrayList<>();
        String sql = es.build(selectFields, filters, orderBy, params);
        return new SqlDataSet(sql, params);
    }
}
