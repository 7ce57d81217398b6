// Stand-in for the platform: one message a validator added.
package kd.bos.entity.validate;

public class ValidationErrorInfo {

    private final String message;

    public ValidationErrorInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
