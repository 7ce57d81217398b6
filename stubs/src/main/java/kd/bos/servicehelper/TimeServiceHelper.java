// Stand-in for the platform: the server's date and time.
package kd.bos.servicehelper;

import java.util.Calendar;
import java.util.Date;

public final class TimeServiceHelper {

    /** 今天 00:00:00 */
    public static Date today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
