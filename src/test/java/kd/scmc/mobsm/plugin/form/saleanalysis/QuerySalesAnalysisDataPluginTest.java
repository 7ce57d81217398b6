/*
 * Calls the static queries of QuerySalesAnalysisDataPlugin directly for org 100 and checks their
 * rows. The logged-in user is switched between calls to show that the deliver timely rate counts
 * only the current user's orders.
 */
package kd.scmc.mobsm.plugin.form.saleanalysis;

import static kd.scmc.mobsm.TestData.day;
import static kd.scmc.mobsm.TestData.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.scmc.mobsm.TestData;

/**
 * 销售分析查询：按当前业务员的交货及时率、无客户时的金额
 */
class QuerySalesAnalysisDataPluginTest {

    /**
     * The class name is passed as the key argument of each query.
     */
    private static final String KEY = QuerySalesAnalysisDataPluginTest.class.getName();

    @BeforeEach
    void setUp() {
        TestData.load(TestData.ZHANGSAN, 100L);
    }

    @Test
    void noCustomersHaveNoAmount() {
        // An empty customer list yields an empty result.
        assertTrue(QuerySalesAnalysisDataPlugin.getCustomerAmount(KEY, 100L, Collections.emptyList(), day(-6), new Date()).isEmpty());
    }

    @Test
    void deliverTimelyRateOfTheCurrentOperator() {
        // 张三的业务类型210订单行：甲 2 行到期（SO-001），1 行按时出库；乙 1 行（SO-003）在交期前出库
        String[] fields = {"customer", "customername", "expireordernum", "ontimenum", "delivertimerate"};
        // The rate is on-time rows over due rows × 100: 1 of 2 gives 50, 1 of 1 gives 100.
        assertEquals(Arrays.asList("1001|客户甲|2|1|50", "1002|客户乙|1|1|100"),
                rows(QuerySalesAnalysisDataPlugin.getOrderDeliverTimelyRate(KEY, 100L, day(-60), new Date()), fields));
        // 李四：SO-002 今天到期未出库
        RequestContext.login(TestData.LISI, 100L);
        // After logging in as LISI, only his due line remains: 0 of 1 on time gives 0.
        assertEquals(Arrays.asList("1003|客户丙|1|0|0"),
                rows(QuerySalesAnalysisDataPlugin.getOrderDeliverTimelyRate(KEY, 100L, day(-60), new Date()), fields));
    }
}
