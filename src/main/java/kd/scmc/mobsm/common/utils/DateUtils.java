/*
 * Turns a Date into the range of its day or of its Monday-to-Sunday week, returned as a map under
 * the startdate and enddate keys. The date is read as a calendar day in the system default time
 * zone, widened to the first and last day of the range, and then turned back into Dates in that
 * same zone.
 */
package kd.scmc.mobsm.common.utils;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 日期范围工具
 */
public class DateUtils {

    /** 开始时间键 */
    private static final String START_DATE = "startdate";
    /** 结束时间键 */
    private static final String END_DATE = "enddate";

    private DateUtils() {
    }

    /**
     * 所在周（周一至周日）的开始与结束时间
     *
     * @param date 日期
     * @return startdate：周一 00:00:00.000，enddate：周日 23:59:59.999
     */
    public static Map<String, Date> getStartAndEndDateOfWeek(Date date) {
        LocalDate day = toLocalDate(date);
        // A Wednesday gives the Monday two days before and the Sunday four days after; a Monday or
        // a Sunday is itself one end of its range.
        return range(day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)),
                day.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)));
    }

    /**
     * 当天的开始与结束时间
     *
     * @param date 日期
     * @return startdate：00:00:00.000，enddate：23:59:59.999
     */
    public static Map<String, Date> getStartAndEndDate(Date date) {
        LocalDate day = toLocalDate(date);
        return range(day, day);
    }

    private static LocalDate toLocalDate(Date date) {
        // A null date throws NullPointerException here.
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static Map<String, Date> range(LocalDate startDay, LocalDate endDay) {
        Map<String, Date> result = new HashMap<>(2);
        result.put(START_DATE, toDate(startDay.atStartOfDay()));
        // 999_000_000 nanoseconds is .999 seconds, the last instant of the day that a
        // millisecond-precision Date can hold.
        result.put(END_DATE, toDate(LocalDateTime.of(endDay, LocalTime.of(23, 59, 59, 999_000_000))));
        return result;
    }

    private static Date toDate(LocalDateTime time) {
        return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }
}
