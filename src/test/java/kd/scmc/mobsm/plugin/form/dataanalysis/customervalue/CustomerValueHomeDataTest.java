/*
 * Runs CustomerValueHomeData.getRfmSumData for org 100 and compares each customer's R, F and M
 * values, labels and raw figures, the weighted RFM value and the head averages against figures
 * worked out from testdata.sql. One case reads sales orders less returns. The other switches the
 * scheme's bill source to sales out bills, including red bills.
 */
package kd.scmc.mobsm.plugin.form.dataanalysis.customervalue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.scmc.mobsm.TestData;
import kd.scmc.mobsm.common.entity.CustomerAnalysisEntry;
import kd.scmc.mobsm.common.entity.CustomerAnalysisHead;

/**
 * 默认方案：近6个月，权重 R40 F30 M30；R 档 30/60/90/180 天，F 档 10/6/4/2/1 次，M 档 2/1.5/1/0.5/0 倍平均单价
 */
class CustomerValueHomeDataTest {

    @BeforeEach
    void setUp() {
        TestData.load(TestData.ZHANGSAN, 100L);
    }

    private static String plain(BigDecimal v) {
        return v.stripTrailingZeros().toPlainString();
    }

    /** 客户: R值 R标签 天数 | F值 F标签 次数 | M值 M标签 金额 | RFM值 RFM标签，按客户编码排序 */
    private static List<String> entries(CustomerValueHomeData data) {
        List<String> result = new ArrayList<>();
        // Each entry becomes one string and the list is sorted, so the result does not depend on
        // the order in which custEntryList is filled.
        for (CustomerAnalysisEntry e : data.custEntryList) {
            result.add(e.getCustomerNumber() + ": " + e.getrVal() + " " + e.getrLabel() + " " + e.getrDay() + " | "
                    + e.getfVal() + " " + e.getfLabel() + " " + e.getfTime() + " | " + e.getmVal() + " " + e.getmLabel() + " "
                    + plain(e.getmAmount()) + " | " + plain(e.getRfmVal()) + " " + e.getRfmLabel());
        }
        Collections.sort(result);
        return result;
    }

    private static String averages(CustomerAnalysisHead h) {
        return h.getAvgDay() + " " + h.getAvgrVal() + " " + h.getAvgTime() + " " + h.getAvgfVal() + " " + plain(h.getAvgAmount())
                + " " + h.getAvgmVal() + " " + plain(h.getUnitPrice());
    }

    private static int count(String table) {
        // Counts rows of a table on the scm route; try-with-resources closes the data set.
        try (DataSet ds = DB.queryDataSet("test", DBRoute.of("scm"), "select count(*) as n from " + table, null)) {
            return ds.next().getInteger("n");
        }
    }

    @Test
    void fromSalesOrdersLessReturnsAndStored() {
        // 甲：订单 今天200、40天前300、今天变更中100，退货20 → 3次 580；乙：45天前 240；丙：今天 200；丁只有退货，不计
        // 单价 (580+240+200-50)/5 = 194
        CustomerValueHomeData data = new CustomerValueHomeData();
        assertTrue(data.getRfmSumData(100L));
        List<String> expected = Arrays.asList(
                "C001: 10 活跃客户 0 | 4 老客户 3 | 4 低贡献客户 580 | 6.4 潜力客户",
                "C002: 8 沉默客户 45 | 2 新客户 1 | 6 中贡献客户 240 | 5.6 重要挽留客户",
                "C003: 10 活跃客户 0 | 2 新客户 1 | 6 中贡献客户 200 | 6.4 重要深耕客户");
        // The RFM value is the weighted sum, for example C001: 10×0.4 + 4×0.3 + 4×0.3 = 6.4, and
        // C002: 8×0.4 + 2×0.3 + 6×0.3 = 5.6.
        assertEquals(expected, entries(data));
        // The averages are whole numbers over the three customers: days (0+45+0)/3 = 15, times 5/3
        // → 2, amount 1020/3 = 340, R 28/3 → 9, F 8/3 → 3, M 16/3 → 5.
        assertEquals("15 9 2 3 340 5 194", averages(data.custHead));
        // One head and one entry per scored customer are stored, so the customer with only a
        // return adds no entry row.
        assertEquals(1, count("t_mobsm_custanalysishead"));
        assertEquals(3, count("t_mobsm_custanalysisentry"));

    }

    @Test
    void fromSalesOutBillsWithRedBills() {
        // 甲：出库 30天前300、今天100；乙：42天前240，红单 -60；丙：100天前 50；单价 630/4 = 157.5
        DB.execute(DBRoute.of("scm"), "update mobsm_rfmbasicset set billname = 'B'", null);
        CustomerValueHomeData data = new CustomerValueHomeData();
        assertTrue(data.getRfmSumData(100L));
        assertEquals(Arrays.asList(
                "C001: 10 活跃客户 0 | 4 老客户 2 | 6 中贡献客户 400 | 7 重要价值客户",
                "C002: 8 沉默客户 42 | 2 新客户 1 | 6 中贡献客户 180 | 5.6 重要深耕客户",
                "C003: 4 流失客户 100 | 2 新客户 1 | 2 低贡献客户 50 | 2.8 流失客户"), entries(data));
        // Averages: days 142/3 → 47, times 4/3 → 1, amount 630/3 = 210, R 22/3 → 7, F 8/3 → 3, M
        // 14/3 → 5. The RFM values follow the same weights, for example C003: 4×0.4 + 2×0.3 +
        // 2×0.3 = 2.8.
        assertEquals("47 7 1 3 210 5 157.5", averages(data.custHead));
    }
}
