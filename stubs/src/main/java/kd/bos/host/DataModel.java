// Stand-in for the platform: a form's data model, typed by the form metadata and backed by one DynamicObject.
package kd.bos.host;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.Values;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DataModel implements IDataModel {

    /** 值变化时的回调（字段, 行号, 新值） */
    public interface ChangeListener {
        void changed(String key, int rowIndex, Object newValue);
    }

    private final Map<String, String> fieldTypes;
    private final Map<String, Map<String, String>> entries;
    private final Map<String, String> entryOfField = new HashMap<>();
    private final Map<String, Integer> currentRows = new HashMap<>();
    private final ChangeListener listener;
    private DynamicObject data;
    private int initCount;

    public DataModel(FormMeta meta, ChangeListener listener) {
        this.fieldTypes = meta.getFields();
        this.entries = meta.getEntries();
        this.listener = listener;
        entries.forEach((entry, fields) -> fields.keySet().forEach(f -> entryOfField.put(f, entry)));
        String entity = meta.getEntity();
        this.data = new DynamicObject(entity == null ? meta.getFormId() : entity);
    }

    public Map<String, String> getFieldTypes() {
        return fieldTypes;
    }

    public Map<String, Map<String, String>> getEntries() {
        return entries;
    }

    /** 字段类型（单据头或分录字段），未定义时为 null */
    private String typeOf(String key) {
        String entry = entryOfField.get(key);
        return entry == null ? fieldTypes.get(key) : entries.get(entry).get(key);
    }

    /** 基础资料（含多选）字段引用的实体；其他字段为 null */
    public String getBasedataEntity(String key) {
        String type = typeOf(key);
        return type == null || !type.contains(":") ? null : type.substring(type.indexOf(':') + 1);
    }

    /** 新建数据：字段取元数据 defaults 中的默认值，分录按默认行数建行 */
    public void createNewData(FormMeta meta) {
        JSONObject defaults = meta.getJson().getJSONObject("defaults");
        if (defaults != null) {
            defaults.forEach((k, v) -> data.set(k, convert(fieldTypes.get(k), v)));
        }
        for (String entry : entries.keySet()) {
            getEntryEntity(entry);
            batchCreateNewEntryRow(entry, meta.getDefaultRows(entry));
        }
    }

    /** 装入已有数据（如打开单据） */
    public void loadData(DynamicObject dataEntity) {
        this.data = dataEntity;
        currentRows.clear();
    }

    public boolean isInit() {
        return initCount > 0;
    }

    @Override
    public void beginInit() {
        initCount++;
    }

    @Override
    public void endInit() {
        initCount = Math.max(0, initCount - 1);
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    @Override
    public Object getValue(String key) {
        String entry = entryOfField.get(key);
        if (entry == null) {
            return data.get(key);
        }
        int row = getEntryCurrentRowIndex(entry);
        return row < 0 ? null : getValue(key, row);
    }

    @Override
    public Object getValue(String key, int rowIndex) {
        DynamicObjectCollection rows = getEntryEntity(entryOfField.get(key));
        return rowIndex >= 0 && rowIndex < rows.size() ? rows.get(rowIndex).get(key) : null;
    }

    @Override
    public void setValue(String key, Object value) {
        String entry = entryOfField.get(key);
        if (entry == null) {
            Object old = data.get(key);
            Object newValue = convert(typeOf(key), value);
            data.set(key, newValue);
            fireIfChanged(key, -1, old, newValue);
        } else {
            int row = getEntryCurrentRowIndex(entry);
            setValue(key, value, row < 0 ? 0 : row);
        }
    }

    @Override
    public void setValue(String key, Object value, int rowIndex) {
        String entry = entryOfField.get(key);
        if (entry == null) {
            setValue(key, value);
            return;
        }
        DynamicObject row = getEntryEntity(entry).get(rowIndex);
        Object old = row.get(key);
        Object newValue = convert(typeOf(key), value);
        row.set(key, newValue);
        fireIfChanged(key, rowIndex, old, newValue);
    }

    private void fireIfChanged(String key, int rowIndex, Object old, Object newValue) {
        if (!isInit() && listener != null && !same(old, newValue)) {
            listener.changed(key, rowIndex, newValue);
        }
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return data.getDynamicObjectCollection(entryKey);
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        int size = getEntryRowCount(entryKey);
        int row = currentRows.getOrDefault(entryKey, 0);
        return size == 0 ? -1 : Math.min(row, size - 1);
    }

    @Override
    public void setEntryCurrentRowIndex(String entryKey, int rowIndex) {
        currentRows.put(entryKey, rowIndex);
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        DynamicObject row = rows.addNew();
        row.set("seq", rows.size());
        currentRows.put(entryKey, rows.size() - 1);
        return rows.size() - 1;
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int rowCount) {
        int[] rows = new int[rowCount];
        for (int i = 0; i < rowCount; i++) {
            rows[i] = createNewEntryRow(entryKey);
        }
        currentRows.put(entryKey, 0);
        return rows;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        currentRows.remove(entryKey);
    }

    /** 按字段类型转换值：基础资料按主键装入，多选基础资料成行集合 */
    public static Object convert(String type, Object value) {
        if (type == null || value == null) {
            return value;
        }
        String[] parts = type.split(":");
        switch (parts[0]) {
            case "basedata":
                return toBasedata(parts[1], value);
            case "mulbasedata":
                return toMulBasedata(parts[1], value);
            case "date":
                return toDate(value);
            case "decimal":
                return "".equals(value) ? null : Values.toBigDecimal(value);
            case "integer":
                return Values.toInteger(value);
            case "long":
                return Values.toLong(value);
            case "boolean":
                return Values.toBoolean(value);
            default:
                return value instanceof String ? value : value.toString();
        }
    }

    private static DynamicObject toBasedata(String entity, Object value) {
        if (value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        Long pk = Values.toPk(value);
        return pk == null || pk == 0L ? null : BusinessDataServiceHelper.loadSingle(pk, entity);
    }

    private static DynamicObjectCollection toMulBasedata(String entity, Object value) {
        Collection<?> values;
        if (value instanceof Object[]) {
            values = Arrays.asList((Object[]) value);
        } else if (value instanceof Collection) {
            values = (Collection<?>) value;
        } else {
            values = Arrays.asList(value.toString().split(","));
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(entity + "_mul");
        for (Object v : values) {
            if (v instanceof DynamicObject && ((DynamicObject) v).containsProperty("fbasedataid")) {
                rows.add((DynamicObject) v);
                continue;
            }
            DynamicObject basedata = toBasedata(entity, v);
            if (basedata != null) {
                DynamicObject row = rows.addNew();
                row.set("fbasedataid", basedata);
                row.set("fbasedataid_id", basedata.getPkValue());
            }
        }
        return rows;
    }

    private static Date toDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text);
        }
    }

    /** 值是否相同：基础资料比主键，数值比大小 */
    public static boolean same(Object a, Object b) {
        if (a instanceof DynamicObject && b instanceof DynamicObject) {
            return Objects.equals(((DynamicObject) a).getPkValue(), ((DynamicObject) b).getPkValue());
        }
        if (a instanceof BigDecimal && b instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
        }
        if (a instanceof DynamicObjectCollection && b instanceof DynamicObjectCollection) {
            return pks((DynamicObjectCollection) a).equals(pks((DynamicObjectCollection) b));
        }
        return Objects.equals(a, b);
    }

    private static List<Object> pks(List<DynamicObject> rows) {
        return rows.stream().map(r -> r.get("fbasedataid_id")).collect(Collectors.toList());
    }
}
