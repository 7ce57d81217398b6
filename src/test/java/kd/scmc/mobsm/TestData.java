/*
 * Shared fixtures for the mobile sales tests. load resets the database, runs testdata.sql and logs
 * a user into an org. The other static helpers flatten dates, data sets, form values, rendered
 * screen lines and entry rows into plain strings, so tests can compare them with literal lists.
 * The user constants name seeded users whose org rights the tests rely on.
 */
package kd.scmc.mobsm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.host.FormView;
import kd.bos.host.Printer;

/**
 * 测试数据：重建库、加载 testdata.sql、登录用户
 */
public final class TestData {

    /** 张三：组织100/200/300 有权，业务员 801 */
    public static final long ZHANGSAN = 10L;
    /** 李四：仅组织200 有权 */
    public static final long LISI = 11L;
    /** 王五：无任何组织权限 */
    public static final long WANGWU = 12L;

    private TestData() {
    }

    public static void load(long userId, long orgId) {
        // The reset must come before the script so every test starts from the same rows; the login
        // then fixes the current user and org that pages and queries read.
        DB.reset();
        DB.runScript("testdata.sql");
        RequestContext.login(userId, orgId);
    }

    /** 今天 00:00 加 offset 天 */
    public static Date day(int offset) {
        // The time of day is cleared before days are added, so day(0) is midnight today and
        // day(-1) is midnight yesterday; add also rolls over month ends.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTime();
    }

    /** 数据集各行的指定字段，以 | 连接；金额去掉末尾的0 */
    public static List<String> rows(DataSet dataSet, String... fields) {
        List<String> rows = new ArrayList<>();
        for (Row row : dataSet) {
            List<String> values = new ArrayList<>();
            for (String field : fields) {
                Object v = row.get(field);
                // BigDecimal values lose trailing zeros and exponent form, so 60.00 prints as 60
                // and 1.5E+2 as 150. Any other value, null included, goes through String.valueOf.
                values.add(v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros().toPlainString() : String.valueOf(v));
            }
            rows.add(String.join("|", values));
        }
        return rows;
    }

    /** 字段的显示值，以 | 连接 */
    public static String show(FormView view, String... keys) {
        return Arrays.stream(keys).map(k -> Printer.format(view.getModel().getValue(k))).collect(Collectors.joining("|"));
    }

    /** 屏幕上控件 key 一行（"key > 内容"）的内容，未显示时为 null */
    public static String shown(FormView view, String key) {
        // The " > " separator is part of the match, so key "avgday" does not pick up a line for a
        // longer key such as "avgdays". The text after the prefix on the first matching line is
        // returned.
        String prefix = key + " > ";
        return Arrays.stream(Printer.screen(view).split("\n")).filter(l -> l.startsWith(prefix))
                .map(l -> l.substring(prefix.length())).findFirst().orElse(null);
    }

    /** 分录各行字段的显示值，以 | 连接 */
    public static List<String> rows(FormView view, String entry, String... keys) {
        return view.getModel().getEntryEntity(entry).stream()
                .map(r -> Arrays.stream(keys).map(k -> Printer.format(r.get(k))).collect(Collectors.joining("|")))
                .collect(Collectors.toList());
    }
}
