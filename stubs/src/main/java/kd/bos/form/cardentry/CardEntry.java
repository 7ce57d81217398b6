// Stand-in for the platform: a card entry (list of cards bound to an entry) keeping per-row settings.
package kd.bos.form.cardentry;

import java.util.Map;
import java.util.TreeMap;

import kd.bos.form.control.Control;

public class CardEntry extends Control {

    /** 行号 -> 子控件 -> 是否可见 */
    private final Map<Integer, Map<String, Boolean>> childVisible = new TreeMap<>();
    /** 行号 -> 自定义属性 */
    private final Map<Integer, Map<String, Object>> customProperties = new TreeMap<>();

    public void setChildVisible(boolean visible, int rowIndex, String... keys) {
        Map<String, Boolean> row = childVisible.computeIfAbsent(rowIndex, r -> new TreeMap<>());
        for (String key : keys) {
            row.put(key, visible);
        }
    }

    public void setCustomProperties(String key, int rowIndex, Map<String, Object> properties) {
        customProperties.computeIfAbsent(rowIndex, r -> new TreeMap<>()).putAll(properties);
    }

    @Override
    public String describe() {
        if (childVisible.isEmpty() && customProperties.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        childVisible.forEach((row, keys) -> sb.append(" row").append(row).append(keys));
        customProperties.forEach((row, props) -> sb.append(" row").append(row).append(props));
        return sb.toString().trim();
    }
}
