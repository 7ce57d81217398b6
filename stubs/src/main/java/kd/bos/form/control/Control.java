// Stand-in for the platform: a control of a form; keeps its listeners for the current request.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.ClickListener;

public class Control {

    private String key;
    private IFormView view;
    protected final List<Object> listeners = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public void addClickListener(ClickListener listener) {
        listeners.add(listener);
    }

    /** 每次请求开始时清空上一请求的监听 */
    public void clearListeners() {
        listeners.clear();
    }

    /** 监听中属于某类型的那些 */
    public <T> List<T> getListeners(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Object listener : listeners) {
            if (type.isInstance(listener)) {
                result.add(type.cast(listener));
            }
        }
        return result;
    }

    /** 点击控件：通知点击监听 */
    public void click() {
        for (ClickListener listener : getListeners(ClickListener.class)) {
            listener.click(new EventObject(this));
        }
    }

    /** 屏幕上显示的控件内容，没有时为 null */
    public String describe() {
        return null;
    }
}
