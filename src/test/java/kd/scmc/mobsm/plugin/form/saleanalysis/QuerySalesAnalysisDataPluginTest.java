package kd.scmc.mobsm.plugin.form.saleanalysis;

import static kd.scmc.mobsm.TestData.day;
import static kd.scmc.mobsm.TestData.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.scmc.mobsm.TestData;

/**
 * 近60天组织100的审核、非变更订单：SO-001(今天,甲,200) SO-002(今天,丙,200) SO-003(45天前,乙,240) SO-004(40天前,甲,300)
 */
class QuerySalesAnalysisDataPluginTest {

    private static final String KEY = QuerySalesAnalysisDataPluginTest.class.getName();

    @BeforeEach
    void setUp() {
        TestData.load(TestData.ZHANGSAN, 100L);
    }

    private static DataSet query(Object org, String identification) {
        QFilter filter = new QFilter("org", org instanceof List ? "in" : "=", org);
        filter.and(new QFilter("bizdate", ">=", day(-60)));
        filter.and(new QFilter("bizdate", "<=", new Date()));
        return QuerySalesAnalysisDataPlugin.query(KEY, filter, identification);
    }

    @Test
    void productsCustomersAndOperators() {
        assertEquals(Arrays.asList("501|M001|螺丝|M6x20|601|60|600", "503|M003|垫片|D10|602|4|240", "502|M002|螺母|null|601|5|100"),
                rows(query(100L, "prodsal"), "material", "materialnum", "materialname", "modelnum", "salesunit", "qty", "materialamount"));
        assertEquals(Arrays.asList("1001|客户甲|500", "1002|客户乙|240", "1003|客户丙|200"),
                rows(query(100L, "custsal"), "customer", "customername", "curtotalallamount"));
        // 回款按业务员：张三 50+0+300，李四 200；组织200 为结算币美元 1000，汇率 7
        assertEquals(Arrays.asList("801|张三|1|1|350", "802|李四|1|1|200"),
                rows(query(100L, "salcoll"), "operator", "operatorname", "currency", "settlecurrency", "receiptamount"));
        assertEquals(Arrays.asList("803|1|2|7|1000"),
                rows(query(200L, "salcoll"), "operator", "currency", "settlecurrency", "exchangerate", "receiptamount"));
        assertEquals(Arrays.asList("801|张三|740", "802|李四|200"),
                rows(query(100L, "salperfrank"), "operator", "operatorname", "curtotalallamount"));
    }

    @Test
    void salesOrgAmounts() {
        List<Long> orgs = Arrays.asList(100L, 200L);
        assertEquals(Arrays.asList("200|1|21000", "100|1|940"), rows(query(orgs, "salorgsalamount"), "org", "currency", "curtotalallamount"));
        assertEquals(Arrays.asList("200|1|7000", "100|1|550"), rows(query(orgs, "salorgcollamount"), "org", "currency", "curtotalallamount"));
    }

    @Test
    void newAndAllCustomersAndTheirAmounts() {
        Date end = new Date();
        assertEquals(Arrays.asList("1003"), rows(QuerySalesAnalysisDataPlugin.getNewCustomer(KEY, 100L, day(-6), end), "id"));
        assertEquals(Arrays.asList("1001", "1002", "1003"), rows(QuerySalesAnalysisDataPlugin.getAllCustomer(KEY, 100L), "id"));
        assertEquals(Arrays.asList("1|200"), rows(QuerySalesAnalysisDataPlugin.getCustomerAmount(KEY, 100L,
                Arrays.asList(1003L), day(-6), end), "currency", "curtotalallamount"));
        assertEquals(Arrays.asList("1|400"), rows(QuerySalesAnalysisDataPlugin.getCustomerAmount(KEY, 100L,
                Arrays.asList(1001L, 1002L, 1003L), day(-6), end), "currency", "curtotalallamount"));
        assertTrue(QuerySalesAnalysisDataPlugin.getCustomerAmount(KEY, 100L, Collections.emptyList(), day(-6), end).isEmpty());
    }

    @Test
    void deliverTimelyRateOfTheCurrentOperator() {
        // 张三的业务类型210订单行：甲 2 行到期（SO-001），1 行按时出库；乙 1 行（SO-003）在交期前出库
        String[] fields = {"customer", "customername", "expireordernum", "ontimenum", "delivertimerate"};
        assertEquals(Arrays.asList("1001|客户甲|2|1|50", "1002|客户乙|1|1|100"),
                rows(QuerySalesAnalysisDataPlugin.getOrderDeliverTimelyRate(KEY, 100L, day(-60), new Date()), fields));
        // 李四：SO-002 今天到期未出库
        RequestContext.login(TestData.LISI, 100L);
        assertEquals(Arrays.asList("1003|客户丙|1|0|0"),
                rows(QuerySalesAnalysisDataPlugin.getOrderDeliverTimelyRate(KEY, 100L, day(-60), new Date()), fields));
    }
}
