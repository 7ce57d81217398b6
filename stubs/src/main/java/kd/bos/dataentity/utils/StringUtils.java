// Stand-in for the platform: the platform's string helpers.
package kd.bos.dataentity.utils;

public class StringUtils {

    /** 为 null 或其文本全为空白 */
    public static boolean isBlank(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
