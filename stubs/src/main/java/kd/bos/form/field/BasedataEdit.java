// Stand-in for the platform: a base data field editor with its F7 (selection list).
package kd.bos.form.field;

import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class BasedataEdit extends Control {

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    /** 打开F7前通知监听 */
    public void beforeF7Select(BeforeF7SelectEvent e) {
        for (BeforeF7SelectListener listener : getListeners(BeforeF7SelectListener.class)) {
            listener.beforeF7Select(e);
        }
    }
}
