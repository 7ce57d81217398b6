// Stand-in for the platform: a map-backed data object of one entity type.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.utils.Values;

public class DynamicObject {

    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    /** 实体标识（表名） */
    public String getEntityName() {
        return entityName;
    }

    /** 全部属性值，按写入顺序 */
    public Map<String, Object> getValues() {
        return values;
    }

    /** 属性值；带点的路径沿引用对象逐级取值 */
    public Object get(String key) {
        int dot = key.indexOf('.');
        if (dot < 0) {
            // Any key is accepted here, and a key that was never set gives null; the platform
            // checks the key against the entity type's properties and throws for one the type does
            // not define.
            return values.get(key);
        }
        Object ref = values.get(key.substring(0, dot));
        return ref instanceof DynamicObject ? ((DynamicObject) ref).get(key.substring(dot + 1)) : null;
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public boolean containsProperty(String key) {
        return values.containsKey(key);
    }

    public Object getPkValue() {
        Object pk = values.get("id");
        return pk instanceof Number && !(pk instanceof Long) ? Long.valueOf(((Number) pk).longValue()) : pk;
    }

    public String getString(String key) {
        Object v = get(key);
        return v == null ? null : v instanceof DynamicObject ? String.valueOf(((DynamicObject) v).getPkValue()) : v.toString();
    }

    public BigDecimal getBigDecimal(String key) {
        BigDecimal v = Values.toBigDecimal(get(key));
        return v == null ? BigDecimal.ZERO : v;
    }

    public boolean getBoolean(String key) {
        return Values.toBoolean(get(key));
    }

    public int getInt(String key) {
        Integer v = Values.toInteger(get(key));
        return v == null ? 0 : v;
    }

    /** 基础资料取其主键 */
    public long getLong(String key) {
        Long v = Values.toLong(get(key));
        return v == null ? 0L : v;
    }

    public Date getDate(String key) {
        Object v = get(key);
        return v instanceof Date ? new Date(((Date) v).getTime()) : null;
    }

    public DynamicObject getDynamicObject(String key) {
        Object v = get(key);
        return v instanceof DynamicObject ? (DynamicObject) v : null;
    }

    /** 分录集合，没有时建一个空的（分录实体名为 实体_分录） */
    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        Object v = values.get(key);
        if (!(v instanceof DynamicObjectCollection)) {
            v = new DynamicObjectCollection(entityName + "_" + key);
            values.put(key, v);
        }
        return (DynamicObjectCollection) v;
    }

    @Override
    public String toString() {
        return entityName + values;
    }
}
