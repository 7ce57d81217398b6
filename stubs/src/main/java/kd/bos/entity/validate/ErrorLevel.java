// Stand-in for the platform: the level of a validation message.
package kd.bos.entity.validate;

public enum ErrorLevel {
    /** 错误，阻止操作 */
    Error
}
