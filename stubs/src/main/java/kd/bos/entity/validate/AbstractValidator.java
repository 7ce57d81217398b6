// Stand-in for the platform: the base of an operation's validators.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    /** 待校验的数据 */
    protected ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];

    private final List<ValidationErrorInfo> messages = new ArrayList<>();

    /** 校验 dataEntities，不通过的用 addMessage 记下 */
    public abstract void validate();

    protected void addMessage(ExtendedDataEntity dataEntity, String message, ErrorLevel level) {
        messages.add(new ValidationErrorInfo(message));
    }

    /** 替身：操作服务在 validate() 前交入数据 */
    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    /** 替身：已记下的校验信息，按添加顺序 */
    public List<ValidationErrorInfo> getMessages() {
        return messages;
    }
}
