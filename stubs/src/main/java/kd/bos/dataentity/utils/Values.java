// Stand-in for the platform: the value conversions shared by DynamicObject, DataSet rows and the form model.
package kd.bos.dataentity.utils;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

public final class Values {

    /** 长整数：基础资料取其主键，数值取整，布尔为 1/0，文本按十进制数；null 为 null */
    public static Long toLong(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v == null) {
            return null;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        return new BigDecimal(v.toString().trim()).longValue();
    }

    /** 整数，规则同 toLong */
    public static Integer toInteger(Object v) {
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        Long l = toLong(v);
        return l == null ? null : l.intValue();
    }

    /** 主键：同 toLong，空白文本为 null */
    public static Long toPk(Object v) {
        return v == null || v.toString().trim().isEmpty() ? null : toLong(v);
    }

    public static BigDecimal toBigDecimal(Object v) {
        if (v == null || v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        return new BigDecimal(v.toString().trim());
    }

    /** 布尔：true/"true"/"1" 为真 */
    public static boolean toBoolean(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }
}
