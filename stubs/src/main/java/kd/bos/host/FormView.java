// Stand-in for the platform: one open form; creates its plug-ins anew for each request and delivers the events.
package kd.bos.host;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.chart.BarChart;
import kd.bos.form.chart.HistogramChart;
import kd.bos.form.chart.PieChart;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.OrgEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.list.MobileSearch;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class FormView implements IFormView {

    private final Host host;
    private final FormMeta meta;
    private final FormShowParameter showParameter;
    private final FormView parent;
    private final DataModel model;
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final Map<String, Boolean> visible = new LinkedHashMap<>();
    private final Map<String, Boolean> enable = new LinkedHashMap<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<Object> clientActions = new ArrayList<>();
    private final Deque<List<AbstractFormPlugin>> requests = new ArrayDeque<>();
    private Object returnData;
    private boolean closed;

    public FormView(Host host, FormMeta meta, FormShowParameter showParameter, FormView parent) {
        this.host = host;
        this.meta = meta;
        this.showParameter = showParameter;
        this.parent = parent;
        this.model = new DataModel(meta, this::raisePropertyChanged);
    }

    public FormMeta getMeta() {
        return meta;
    }

    /** 打开表单：初始化、注册监听，新建或装入数据，绑定数据 */
    public void open() {
        runRequest(() -> {
            model.beginInit();
            DynamicObject loaded = loadBill();
            if (loaded != null) {
                model.loadData(loaded);
            } else {
                model.createNewData(meta);
                dispatch(p -> p.afterCreateNewData(new EventObject(this)));
            }
            model.endInit();
            dispatch(p -> p.afterBindData(new EventObject(this)));
        });
    }

    /** 绑定实体的单据按主键打开时装入数据 */
    protected DynamicObject loadBill() {
        return meta.getEntity() == null ? null : BusinessDataServiceHelper.loadSingle(showParameter.getPkId(), meta.getEntity());
    }

    /** 一次请求：插件重新创建，initialize、registerListener 后处理事件 */
    public void runRequest(Runnable body) {
        List<AbstractFormPlugin> plugins = new ArrayList<>();
        for (String className : meta.getPlugins()) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
                plugin.setView(this);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create plug-in " + className, e);
            }
        }
        requests.push(plugins);
        try {
            controls.values().forEach(Control::clearListeners);
            plugins.forEach(AbstractFormPlugin::initialize);
            plugins.forEach(p -> p.registerListener(new EventObject(this)));
            body.run();
        } finally {
            requests.pop();
        }
    }

    /** 把事件交给当前请求的插件；不在请求中时开一次新请求 */
    public void dispatch(Consumer<AbstractFormPlugin> event) {
        if (requests.isEmpty()) {
            runRequest(() -> dispatch(event));
            return;
        }
        for (AbstractFormPlugin plugin : requests.peek()) {
            event.accept(plugin);
        }
    }

    private void raisePropertyChanged(String key, int rowIndex, Object newValue) {
        IDataEntityProperty property = () -> key;
        dispatch(p -> p.propertyChanged(new PropertyChangedArgs(property, new ChangeData(rowIndex, newValue))));
    }

    // ---------------------------------------------------------------- 用户操作

    /** 用户修改字段值（分录字段可带行号） */
    public void userSetValue(String key, Object value, Integer rowIndex) {
        runRequest(() -> {
            if (rowIndex == null) {
                model.setValue(key, value);
            } else {
                model.setValue(key, value, rowIndex);
            }
        });
    }

    /** 用户点击控件；带行号时先把该分录的当前行设为此行 */
    public void userClick(String key, Integer rowIndex) {
        runRequest(() -> {
            if (rowIndex != null) {
                model.setEntryCurrentRowIndex(key, rowIndex);
            }
            getControl(key).click();
        });
    }

    /** 用户打开字段的F7，返回F7的打开参数（事件取消时为 null） */
    public ListShowParameter userF7(String fieldKey) {
        ListShowParameter f7 = new ListShowParameter();
        f7.setFormId("bos_listf7");
        f7.setBillFormId(model.getBasedataEntity(fieldKey));
        BeforeF7SelectEvent[] event = new BeforeF7SelectEvent[1];
        runRequest(() -> {
            BasedataEdit edit = getControl(fieldKey);
            event[0] = new BeforeF7SelectEvent(edit, () -> fieldKey, f7);
            edit.beforeF7Select(event[0]);
        });
        return event[0].isCancel() ? null : f7;
    }

    public void userSearch(String key, String text) {
        runRequest(() -> ((MobileSearch) getControl(key)).search(text));
    }

    public void userFocus(String key) {
        runRequest(() -> ((MobileSearch) getControl(key)).focus());
    }

    public void userChartClick(String key, String item) {
        runRequest(() -> ((kd.bos.form.chart.Chart) getControl(key)).clickItem(item));
    }

    public OperationResult invokeOperation(String operateKey) {
        OperationResult result = OperationServiceHelper.executeOperate(operateKey, meta.getEntity(), new DynamicObject[]{model.getDataEntity()});
        if (!result.isSuccess()) {
            result.getMessages().forEach(m -> notifications.add("error: " + m));
        }
        dispatch(p -> p.afterDoOperation(new AfterDoOperationEventArgs(new FormOperate(operateKey), result)));
        return result;
    }

    // ---------------------------------------------------------------- IFormView

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, this::createControl);
    }

    private Control createControl(String key) {
        String type = meta.getControls().get(key);
        if (type == null) {
            String entity = model.getBasedataEntity(key);
            type = entity == null ? "control" : "bos_org".equals(entity) ? "orgedit" : "basedata";
        }
        Control control;
        switch (type) {
            case "label": control = new Label(); break;
            case "cardentry": control = new CardEntry(); break;
            case "mobilesearch": control = new MobileSearch(); break;
            case "piechart": control = new PieChart(); break;
            case "barchart": control = new BarChart(); break;
            case "histogramchart": control = new HistogramChart(); break;
            case "basedata": control = new BasedataEdit(); break;
            case "orgedit": control = new OrgEdit(); break;
            default: control = new Control(); break;
        }
        control.setKey(key);
        control.setView(this);
        return control;
    }

    public Map<String, Control> getControls() {
        return controls;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    public DataModel getDataModel() {
        return model;
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return pageCache.get(key);
            }

            @Override
            public void put(String key, String value) {
                pageCache.put(key, value);
            }

            @Override
            public void remove(String key) {
                pageCache.remove(key);
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceClass) {
        if (serviceClass == IClientViewProxy.class) {
            return (T) (IClientViewProxy) (action, param) -> clientActions.add(action + " " + com.alibaba.fastjson.JSON.toJSONString(param));
        }
        return null;
    }

    @Override
    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enable.put(key, value);
        }
    }

    /** 控件是否可见（未设置时可见） */
    public boolean isVisible(String key) {
        return !Boolean.FALSE.equals(visible.get(key));
    }

    public Map<String, Boolean> getVisibleMap() {
        return visible;
    }

    public Map<String, Boolean> getEnableMap() {
        return enable;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        host.showForm(this, parameter);
    }

    @Override
    public void returnDataToParent(Object data) {
        this.returnData = data;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        MutexHelper.release(this);
        host.closed(this);
        CloseCallBack callBack = showParameter.getCloseCallBack();
        if (parent != null && callBack != null) {
            parent.runRequest(() -> parent.dispatch(p -> {
                if (p.getClass().getName().equals(callBack.getClassName())) {
                    p.closedCallBack(new ClosedCallBackEvent(parent, returnData));
                }
            }));
        }
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add("success: " + message);
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    @Override
    public void showMessage(String message) {
        notifications.add("message: " + message);
    }

    /**
     * The body is empty in this stub, so nothing is refreshed, unlike the platform, where
     * updateView pushes the current data of the whole form to the client.
     */
    @Override
    public void updateView() {
    }

    /**
     * The body is empty in this stub, so the key is ignored, unlike the platform, where updateView
     * with a key refreshes that field or control on the client.
     */
    @Override
    public void updateView(String key) {
    }

    /** 提示与客户端动作 */
    public List<String> getNotifications() {
        return notifications;
    }

    public List<Object> getClientActions() {
        return clientActions;
    }
}
