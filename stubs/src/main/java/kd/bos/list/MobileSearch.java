// Stand-in for the platform: a mobile search box.
package kd.bos.list;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.MobileSearchFocusListener;
import kd.bos.form.control.events.MobileSearchTextChangeEvent;
import kd.bos.form.control.events.MobileSearchTextChangeListener;

public class MobileSearch extends Control {

    private String text;

    /** 未输入时为 null */
    public String getText() {
        return text;
    }

    public void addMobileSearchTextChangeListener(MobileSearchTextChangeListener listener) {
        listeners.add(listener);
    }

    public void addMobileSearchFocusListener(MobileSearchFocusListener listener) {
        listeners.add(listener);
    }

    /** 输入搜索文本 */
    public void search(String text) {
        this.text = text;
        for (MobileSearchTextChangeListener listener : getListeners(MobileSearchTextChangeListener.class)) {
            listener.click(new MobileSearchTextChangeEvent(this));
        }
    }

    /** 获得焦点 */
    public void focus() {
        for (MobileSearchFocusListener listener : getListeners(MobileSearchFocusListener.class)) {
            listener.focus();
        }
    }

    @Override
    public String describe() {
        return text;
    }
}
