// Stand-in for the platform: one message a validator added.
package kd.bos.entity.validate;

import kd.bos.entity.ExtendedDataEntity;

public class ValidationErrorInfo {

    private final ExtendedDataEntity dataEntity;
    private final String message;
    private final ErrorLevel level;

    public ValidationErrorInfo(ExtendedDataEntity dataEntity, String message, ErrorLevel level) {
        this.dataEntity = dataEntity;
        this.message = message;
        this.level = level;
    }

    /** 出错的数据 */
    public ExtendedDataEntity getDataEntity() {
        return dataEntity;
    }

    public String getMessage() {
        return message;
    }

    public ErrorLevel getLevel() {
        return level;
    }
}
