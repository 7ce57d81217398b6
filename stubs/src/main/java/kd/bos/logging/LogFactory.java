// Stand-in for the platform: the logger factory (stderr when -Dmobsm.log=true, otherwise silent).
package kd.bos.logging;

import java.util.Arrays;

public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        final String name = clazz.getSimpleName();
        return new Log() {
            @Override
            public void info(String msg) {
                if (Boolean.getBoolean("mobsm.log")) {
                    System.err.println("[INFO] " + name + " - " + msg);
                }
            }

            @Override
            public void info(String format, Object... args) {
                if (Boolean.getBoolean("mobsm.log")) {
                    info(fill(format, args));
                }
            }
        };
    }

    /** 把 {} 依次替换为参数文本 */
    private static String fill(String format, Object[] args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int i = 0;
        int at;
        while (args != null && i < args.length && (at = format.indexOf("{}", from)) >= 0) {
            Object arg = args[i++];
            sb.append(format, from, at).append(arg instanceof Object[] ? Arrays.deepToString((Object[]) arg) : String.valueOf(arg));
            from = at + 2;
        }
        return sb.append(format.substring(from)).toString();
    }
}
