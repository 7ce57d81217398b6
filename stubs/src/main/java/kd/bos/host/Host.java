// Stand-in for the platform: the host of one user session; opens forms and keeps the stack of open ones.
package kd.bos.host;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.ai.util.JsonUtil;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.list.ListShowParameter;

public class Host {

    private final List<FormView> views = new ArrayList<>();
    private final List<FormShowParameter> showRequests = new ArrayList<>();

    /** 打开一个顶层表单 */
    public FormView open(String formId, Map<String, Object> customParams) {
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(formId);
        customParams.forEach(parameter::setCustomParam);
        Object pkId = customParams.get("pkid");
        parameter.setPkId(pkId);
        FormMeta meta = FormMeta.load(formId);
        if (meta == null) {
            throw new IllegalArgumentException("no metadata for form " + formId);
        }
        return show(new FormView(this, meta, parameter, null));
    }

    /** 插件请求打开表单：自定义参数经过一次 JSON 往返；有元数据的表单作为子页面打开，否则只记录请求 */
    public void showForm(FormView parent, FormShowParameter parameter) {
        JSONObject params = JSON.parseObject(JsonUtil.encodeToString(parameter.getCustomParams()));
        parameter.getCustomParams().clear();
        parameter.getCustomParams().putAll(params);
        showRequests.add(parameter);
        if ("bos_moblist".equals(parameter.getFormId()) && parameter instanceof ListShowParameter) {
            FormMeta billMeta = FormMeta.load(((ListShowParameter) parameter).getBillFormId());
            if (billMeta != null && billMeta.getEntity() != null) {
                show(new MobListView(this, billMeta, (ListShowParameter) parameter, parent));
            }
        } else {
            FormMeta meta = FormMeta.load(parameter.getFormId());
            if (meta != null) {
                show(new FormView(this, meta, parameter, parent));
            }
        }
    }

    private FormView show(FormView view) {
        views.add(view);
        view.open();
        return view;
    }

    void closed(FormView view) {
        views.remove(view);
    }

    /** 当前（最上层）页面 */
    public FormView current() {
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    /** 插件发出的全部打开请求 */
    public List<FormShowParameter> getShowRequests() {
        return showRequests;
    }
}
