// Stand-in for the platform: one row read from H2, with converting getters.
package kd.bos.algo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.utils.Values;

public class SqlRow implements Row {

    private final Map<String, Integer> index;
    private final String[] names;
    private final Object[] values;

    SqlRow(Map<String, Integer> index, String[] names, Object[] values) {
        this.index = index;
        this.names = names;
        this.values = values;
    }

    /** JDBC 取值统一成 java.util.Date 等普通类型 */
    public static Object normalize(Object v) {
        if (v instanceof java.sql.Timestamp || v instanceof java.sql.Date) {
            return new Date(((Date) v).getTime());
        }
        if (v instanceof LocalDate) {
            return Date.from(((LocalDate) v).atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        if (v instanceof LocalDateTime) {
            return Date.from(((LocalDateTime) v).atZone(ZoneId.systemDefault()).toInstant());
        }
        return v;
    }

    @Override
    public Object get(String field) {
        Integer i = index.get(field.toLowerCase(Locale.ROOT));
        if (i == null) {
            throw new IllegalArgumentException("no field " + field + " in " + Arrays.toString(names));
        }
        return values[i];
    }

    @Override
    public Object get(int i) {
        return values[i];
    }

    @Override
    public String getString(String field) {
        Object v = get(field);
        if (v == null) {
            return null;
        }
        if (v instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v);
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return v.toString();
    }

    @Override
    public Integer getInteger(String field) {
        return Values.toInteger(get(field));
    }

    @Override
    public Long getLong(String field) {
        return Values.toLong(get(field));
    }

    @Override
    public BigDecimal getBigDecimal(String field) {
        return Values.toBigDecimal(get(field));
    }

    @Override
    public Double getDouble(String field) {
        Object v = get(field);
        if (v == null) {
            return null;
        }
        return v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(v.toString().trim());
    }

    @Override
    public Date getDate(String field) {
        Object v = get(field);
        return v instanceof Date ? new Date(((Date) v).getTime()) : null;
    }
}
