// Stand-in for the platform: a query condition tree on entity properties.
package kd.bos.orm.query;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;

public class QFilter {

    /** 属性 "1" 表示字面量 1 */
    private static final String LITERAL_ONE = "1";

    private final String property;
    private final String cp;
    private final Object value;
    /** of(..) 的原样 SQL 条件 */
    private final String raw;
    private final Object[] rawParams;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase(Locale.ROOT);
        this.value = value;
        this.raw = null;
        this.rawParams = null;
    }

    private QFilter(String raw, Object[] rawParams) {
        this.property = null;
        this.cp = null;
        this.value = null;
        this.raw = raw;
        this.rawParams = rawParams == null ? new Object[0] : rawParams;
    }

    /** 原样 SQL 条件，如 "1=-1"；参数用 ? */
    public static QFilter of(String expr, Object... params) {
        return new QFilter(expr, params);
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, "is null", null);
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{"AND", filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{"OR", filter});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /* ---------- 文本与 SQL ---------- */

    private String render(Function<QFilter, String> leaf, boolean sql) {
        String text = leaf.apply(this);
        String prevOp = null;
        boolean composite = false;
        for (Object[] nest : nests) {
            String op = (String) nest[0];
            QFilter child = (QFilter) nest[1];
            String childText = child.render(leaf, sql);
            if (sql || !child.nests.isEmpty()) {
                childText = "(" + childText + ")";
            }
            if (sql && !composite) {
                text = "(" + text + ")";
            } else if (prevOp != null && !prevOp.equals(op)) {
                text = "(" + text + ")";
            }
            text = text + " " + op + " " + childText;
            prevOp = op;
            composite = true;
        }
        return text;
    }

    /** 可读文本，如 org.number = 'S01' AND billstatus = 'B' */
    @Override
    public String toString() {
        return render(QFilter::leafText, false);
    }

    private String leafText() {
        if (raw != null) {
            return raw + (rawParams.length == 0 ? "" : " " + Arrays.toString(rawParams));
        }
        switch (cp) {
            case "is null":
            case "is not null":
                return property + " " + cp;
            case "in":
                StringBuilder sb = new StringBuilder();
                for (Object v : values(value)) {
                    sb.append(sb.length() == 0 ? "" : ", ").append(format(v));
                }
                return property + " " + cp + " (" + sb + ")";
            default:
                return property + " " + cp + " " + format(value);
        }
    }

    private static String format(Object v) {
        if (v instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Date) {
            Calendar c = Calendar.getInstance();
            c.setTime((Date) v);
            boolean midnight = c.get(Calendar.HOUR_OF_DAY) == 0 && c.get(Calendar.MINUTE) == 0 && c.get(Calendar.SECOND) == 0;
            return "'" + new SimpleDateFormat(midnight ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format((Date) v) + "'";
        }
        if (v instanceof CharSequence || v instanceof Character) {
            return "'" + v + "'";
        }
        return v.toString();
    }

    /** "in" 的值：集合或单个值 */
    private static List<Object> values(Object v) {
        List<Object> list = new ArrayList<>();
        if (v instanceof Collection) {
            list.addAll((Collection<?>) v);
        } else {
            list.add(v);
        }
        return list;
    }

    /** 解析属性路径与原样表达式（由实体 SQL 生成器提供） */
    public interface Resolver {
        /** 属性路径 -> 列表达式 */
        String column(String property);

        /** 表达式中的属性路径 -> 列表达式 */
        String expression(String expr);
    }

    /** 转成 SQL 条件，参数按出现顺序追加到 params */
    public String toSql(Resolver resolver, List<Object> params) {
        return render(f -> f.leafSql(resolver, params), true);
    }

    private String leafSql(Resolver resolver, List<Object> params) {
        if (raw != null) {
            params.addAll(Arrays.asList(rawParams));
            return resolver.expression(raw);
        }
        String col = LITERAL_ONE.equals(property) ? "1" : resolver.column(property);
        switch (cp) {
            case "=":
                return bind(col + " = ?", params, value);
            case "!=":
                return bind(col + " <> ?", params, value);
            case ">":
            case ">=":
            case "<=":
                return bind(col + " " + cp + " ?", params, value);
            case "in": {
                List<Object> vs = values(value);
                if (vs.isEmpty()) {
                    return "1 = 0";
                }
                StringBuilder marks = new StringBuilder();
                for (Object v : vs) {
                    marks.append(marks.length() == 0 ? "?" : ", ?");
                    params.add(DB.toJdbc(v));
                }
                return col + " IN (" + marks + ")";
            }
            case "is null":
                return col + " IS NULL";
            case "is not null":
                return col + " IS NOT NULL";
            default:
                // Only =, !=, >, >=, <=, in, is null and is not null become SQL in this stub;
                // other compare types that the platform accepts, such as like or not in, throw
                // here.
                throw new IllegalArgumentException("unsupported compare type: " + cp);
        }
    }

    private static String bind(String sql, List<Object> params, Object value) {
        params.add(DB.toJdbc(value));
        return sql;
    }
}
