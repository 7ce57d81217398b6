// Stand-in for the platform: a logger.
package kd.bos.logging;

public interface Log {

    void info(String msg);

    /** {} 依次替换为参数 */
    void info(String format, Object... args);
}
