// Stand-in for the platform: a form's metadata, read from forms/<formId>.json on the class path.
package kd.bos.host;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 表单元数据：plugins（插件类）、entity（绑定实体）、fields（字段 -> 类型）、
 * entries（分录 -> {rows 默认行数, fields}）、controls（控件 -> 类型）、validators（操作 -> 校验器类）。
 */
public class FormMeta {

    private final String formId;
    private final JSONObject json;

    public FormMeta(String formId, JSONObject json) {
        this.formId = formId;
        this.json = json;
    }

    /** 读取表单元数据，没有时为 null */
    public static FormMeta load(String formId) {
        if (formId == null) {
            return null;
        }
        try (InputStream in = FormMeta.class.getClassLoader().getResourceAsStream("forms/" + formId + ".json")) {
            return in == null ? null : new FormMeta(formId, JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getFormId() {
        return formId;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getEntity() {
        return json.getString("entity");
    }

    public List<String> getPlugins() {
        return getList("plugins");
    }

    public List<String> getListPlugins() {
        return getList("listPlugins");
    }

    public List<String> getValidators(String operateKey) {
        JSONObject validators = json.getJSONObject("validators");
        return validators == null || validators.getJSONArray(operateKey) == null ? new ArrayList<>()
                : validators.getJSONArray(operateKey).toJavaList(String.class);
    }

    /** 单据头字段 -> 类型 */
    public Map<String, String> getFields() {
        return getMap(json.getJSONObject("fields"));
    }

    /** 分录标识 -> 分录字段 -> 类型 */
    public Map<String, Map<String, String>> getEntries() {
        Map<String, Map<String, String>> entries = new LinkedHashMap<>();
        JSONObject all = json.getJSONObject("entries");
        if (all != null) {
            for (String key : all.keySet()) {
                entries.put(key, getMap(all.getJSONObject(key).getJSONObject("fields")));
            }
        }
        return entries;
    }

    /** 分录默认行数 */
    public int getDefaultRows(String entryKey) {
        return json.getJSONObject("entries").getJSONObject(entryKey).getIntValue("rows");
    }

    /** 控件 -> 类型 */
    public Map<String, String> getControls() {
        return getMap(json.getJSONObject("controls"));
    }

    private List<String> getList(String key) {
        return json.getJSONArray(key) == null ? new ArrayList<>() : json.getJSONArray(key).toJavaList(String.class);
    }

    private static Map<String, String> getMap(JSONObject obj) {
        Map<String, String> map = new LinkedHashMap<>();
        if (obj != null) {
            obj.forEach((k, v) -> map.put(k, String.valueOf(v)));
        }
        return map;
    }
}
