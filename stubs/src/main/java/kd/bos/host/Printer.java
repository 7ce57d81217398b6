// Stand-in for the platform: prints what a form's screen shows, as text.
package kd.bos.host;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.ai.util.JsonUtil;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.operate.MutexHelper;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class Printer {

    private int printedRequests;

    /** 当前页面的屏幕内容；打印后清空提示 */
    public String print(Host host) {
        StringBuilder sb = new StringBuilder();
        List<FormShowParameter> requests = host.getShowRequests();
        for (; printedRequests < requests.size(); printedRequests++) {
            sb.append("opened: ").append(describe(requests.get(printedRequests))).append('\n');
        }
        FormView view = host.current();
        if (view == null) {
            return sb.append("(no form open)\n").toString();
        }
        sb.append(screen(view));
        view.getNotifications().clear();
        view.getClientActions().clear();
        return sb.toString();
    }

    /** 页面的屏幕内容：字段、分录行、控件、隐藏/禁用的控件、编辑锁、提示 */
    public static String screen(FormView view) {
        StringBuilder sb = new StringBuilder();
        sb.append("== ").append(view.getMeta().getFormId()).append(" ==\n");
        DataModel model = view.getDataModel();
        for (Map.Entry<String, Object> e : model.getDataEntity().getValues().entrySet()) {
            if (!(e.getValue() instanceof DynamicObjectCollection) || model.getFieldTypes().containsKey(e.getKey())) {
                sb.append(e.getKey()).append(": ").append(format(e.getValue())).append('\n');
            }
        }
        for (String entry : model.getEntries().keySet()) {
            DynamicObjectCollection rows = model.getEntryEntity(entry);
            sb.append("[").append(entry).append("] ").append(rows.size()).append(" rows\n");
            for (int i = 0; i < rows.size(); i++) {
                sb.append("  ").append(i).append(": ").append(rows.get(i).getValues().entrySet().stream()
                        .filter(v -> v.getValue() != null && !"seq".equals(v.getKey()))
                        .map(v -> v.getKey() + "=" + format(v.getValue())).collect(Collectors.joining(", "))).append('\n');
            }
        }
        for (Control control : view.getControls().values()) {
            String shown = control.describe();
            if (shown != null && view.isVisible(control.getKey())) {
                sb.append(control.getKey()).append(" > ").append(shown).append('\n');
            }
        }
        List<String> locks = MutexHelper.heldBy(view);
        if (!locks.isEmpty()) {
            sb.append("locked: ").append(String.join(", ", locks)).append('\n');
        }
        appendKeys(sb, "hidden", view.getVisibleMap());
        appendKeys(sb, "disabled", view.getEnableMap());
        for (String notification : view.getNotifications()) {
            sb.append("! ").append(notification).append('\n');
        }
        for (Object action : view.getClientActions()) {
            sb.append("client: ").append(action).append('\n');
        }
        return sb.toString();
    }

    private static void appendKeys(StringBuilder sb, String title, Map<String, Boolean> flags) {
        List<String> keys = new ArrayList<>();
        flags.forEach((k, v) -> {
            if (Boolean.FALSE.equals(v)) {
                keys.add(k);
            }
        });
        if (!keys.isEmpty()) {
            sb.append(title).append(": ").append(String.join(", ", keys)).append('\n');
        }
    }

    /** 打开请求：表单、单据、过滤条件、参数 */
    public static String describe(FormShowParameter parameter) {
        StringBuilder sb = new StringBuilder(parameter.getFormId());
        if (parameter instanceof ListShowParameter) {
            ListShowParameter list = (ListShowParameter) parameter;
            if (list.getBillFormId() != null) {
                sb.append(" bill=").append(list.getBillFormId());
            }
            List<QFilter> filters = list.getListFilterParameter().getAllFilters();
            if (!filters.isEmpty()) {
                sb.append(" filter=").append(filters);
            }
        }
        if (parameter.getPkId() != null) {
            sb.append(" pk=").append(parameter.getPkId());
        }
        if (!parameter.getCustomParams().isEmpty()) {
            String params = JsonUtil.encodeToString(parameter.getCustomParams());
            sb.append(" params=").append(params.length() > 300 ? params.substring(0, 300) + "..." : params);
        }
        return sb.toString();
    }

    /** 值的显示：基础资料显示编码和名称，日期按天 */
    public static String format(Object value) {
        if (value instanceof DynamicObject) {
            DynamicObject obj = (DynamicObject) value;
            Object number = obj.get("number");
            Object name = obj.get("name");
            return number == null && name == null ? "#" + obj.getPkValue() : (number + " " + (name == null ? "" : name)).trim();
        }
        if (value instanceof DynamicObjectCollection) {
            return ((DynamicObjectCollection) value).stream()
                    .map(r -> format(r.containsProperty("fbasedataid") ? r.get("fbasedataid") : r)).collect(Collectors.toList()).toString();
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        return String.valueOf(value);
    }
}
