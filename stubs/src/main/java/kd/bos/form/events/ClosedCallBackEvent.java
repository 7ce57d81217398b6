// Stand-in for the platform: raised on the parent when a child form closes.
package kd.bos.form.events;

import java.util.EventObject;

public class ClosedCallBackEvent extends EventObject {

    private final Object returnData;

    public ClosedCallBackEvent(Object source, Object returnData) {
        super(source);
        this.returnData = returnData;
    }

    public Object getReturnData() {
        return returnData;
    }
}
