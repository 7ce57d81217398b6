// Stand-in for the platform: the text of a mobile search box changed.
package kd.bos.form.control.events;

import java.util.EventObject;

public class MobileSearchTextChangeEvent extends EventObject {

    public MobileSearchTextChangeEvent(Object source) {
        super(source);
    }
}
