// Stand-in for the platform: the result of an operation.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationResult {

    private boolean success = true;
    private final List<Object> successPkIds = new ArrayList<>();
    private final Map<Object, String> billNos = new HashMap<>();
    private final List<String> messages = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public Map<Object, String> getBillNos() {
        return billNos;
    }

    /** 校验提示 */
    public List<String> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return (success ? "success " + billNos.values() : "failed") + (messages.isEmpty() ? "" : " " + messages);
    }
}
