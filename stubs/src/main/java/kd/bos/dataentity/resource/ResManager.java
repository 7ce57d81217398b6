// Stand-in for the platform: multi-language resources (returns the given text).
package kd.bos.dataentity.resource;

public class ResManager {

    /** 取多语言文本：替身直接返回原文 */
    public static String loadKDString(String text, String resId, String project) {
        return text;
    }

    public static String loadKDString(String text, String resId, String project, Object... args) {
        return text;
    }
}
