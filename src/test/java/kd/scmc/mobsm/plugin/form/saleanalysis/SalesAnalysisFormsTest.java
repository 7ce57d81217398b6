/*
 * Opens each sales analysis page for org 16000 as user 16010 and checks entry rows, search, sort
 * and org or date changes against the orders listed above. Each page shares the entry, search and
 * sort control keys held in the constants, and ranks reads the operator and amount columns.
 */
package kd.scmc.mobsm.plugin.form.saleanalysis;

import static kd.scmc.mobsm.TestData.day;
import static kd.scmc.mobsm.TestData.rows;
import static kd.scmc.mobsm.TestData.show;
import static kd.scmc.mobsm.TestData.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.host.FormView;
import kd.bos.host.Host;
import kd.scmc.mobsm.TestData;

/**
 * 销售分析页，组织 16000 本周（今天）的数据，赵六（用户 16010）登录：
 * 订单 SO-1601 赵六/客户戊 150（物料501 100、502 50；结算币美元，回款 20 美元 汇率7）、SO-1602 钱七/客户己（今天新建）50（502）、
 * SO-1603 无业务员/客户庚 60（503，回款 60）、SO-1604 赵六/客户庚 40（503）。
 */
class SalesAnalysisFormsTest {

    private static final String ENTRY = "entryentity";
    private static final String SEARCH = "mobilesearchap";
    /**
     * Each click on this panel flips the sort direction, so the number of earlier clicks decides
     * the order the next click gives.
     */
    private static final String SORT = "flexpanelap5";

    @BeforeEach
    void setUp() {
        TestData.load(16010L, 16000L);
    }

    private static FormView open(String formId) {
        return new Host().open(formId, Map.of("org", 16000L));
    }

    private static List<String> ranks(FormView view) {
        return rows(view, ENTRY, "operatorfield", "amountfield");
    }

    @Test
    void salesOrgRevenueOfSeveralOrgs() {
        FormView view = open("mobsm_salorgrevanal");
        // Revenue is 150 + 50 + 60 + 40 = 300.
        assertEquals(List.of("S16 华南销售公司|300"), rows(view, ENTRY, "orgfield", "amountfield"));
        // 回款：140（20 美元 x 7）+ 10 + 60
        assertEquals(List.of("S16 华南销售公司|210"), rows(view, "entryentity1", "orgfield1", "amountfield1"));

        // With orgs 16000 and 100 both chosen, orgs are listed by amount descending: 400 before
        // 300.
        view.userSetValue("multipleorg", List.of(16000L, 100L), null);
        assertEquals(List.of("S01 华东销售公司|400", "S16 华南销售公司|300"), rows(view, ENTRY, "orgfield", "amountfield"));
        assertEquals(List.of("S01 华东销售公司|250", "S16 华南销售公司|210"), rows(view, "entryentity1", "orgfield1", "amountfield1"));

        // Clearing the org choice empties both the revenue and the collection entries.
        view.userSetValue("multipleorg", null, null);
        assertTrue(rows(view, ENTRY).isEmpty() && rows(view, "entryentity1").isEmpty());
    }

    @Test
    void productSharesAddUpTo100AndSearchByNameOrModel() {
        FormView view = open("mobsm_prodsalpropanal");
        view.userFocus(SEARCH);
        // 三项各 100：后两项 33.33，第一项补足为 33.34
        assertEquals(List.of("M003 垫片|2|BOX 箱|100|33.34", "M002 螺母|10|PCS 个|100|33.33", "M001 螺丝|10|PCS 个|100|33.33"),
                rows(view, ENTRY, "basedatafield", "qtyfield", "unitfield", "amountfield", "decimalfield"));

        // D10 matches only M003, while 螺 matches the two materials whose names contain it.
        view.userSearch(SEARCH, "D10");
        assertEquals(List.of("M003 垫片"), rows(view, ENTRY, "basedatafield"));
        view.userSearch(SEARCH, "螺");
        assertEquals(List.of("M002 螺母", "M001 螺丝"), rows(view, ENTRY, "basedatafield"));
        // 组织100：占比 75、25，点排序升序
        view.userSetValue("org", 100L, null);
        // The first sort click on org 100 orders by share ascending: 25 before 75.
        view.userClick(SORT, null);
        assertEquals(List.of("M002 螺母|25", "M001 螺丝|75"), rows(view, ENTRY, "basedatafield", "decimalfield"));
        // 清空搜索后换组织：排序用新组织的数据
        view.userSearch(SEARCH, "");
        view.userSetValue("org", 16000L, null);
        // This is the second sort click, so the order is descending again, with 33.34 first.
        view.userClick(SORT, null);
        assertEquals(List.of("M003 垫片|33.34", "M002 螺母|33.33", "M001 螺丝|33.33"), rows(view, ENTRY, "basedatafield", "decimalfield"));
    }

    @Test
    void newVersusAllCustomersAndThePie() {
        FormView view = open("mobsm_newcustomeranal");
        // One new customer, 客户己 created today, out of three.
        assertEquals("1|3", shown(view, "newcustnum") + "|" + shown(view, "allcustnum"));
        assertEquals("50|300", show(view, "amountfield", "amountfield1"));
        // The pie shows new sales of 50 and the rest as 300 − 50 = 250.
        assertTrue(shown(view, "custpropchart").contains("[新增销售占比=50.0000000000(#FFA940), 总销售额=250.0000000000(#FFD666)]"));

        view.userSetValue("org", null, null);
        // With the org cleared, the customer count is 0 and the chart line is no longer on screen.
        assertEquals("0", shown(view, "allcustnum"));
        assertNull(shown(view, "custpropchart"));
    }

    @Test
    void collectionRankConvertsSettlementCurrencyAndPutsOtherLast() {
        FormView view = open("mobsm_salcollrank");
        // 回款降序为 其他 60、赵六 20 美元、钱七 10；赵六折算为 140；无业务员的“其他”排最后
        assertEquals(List.of("赵六|140", "钱七|10", "其他|60"), ranks(view));
        // Sorting reverses only the named operators; 其他 stays last either way.
        view.userClick(SORT, null);
        assertEquals(List.of("钱七|10", "赵六|140", "其他|60"), ranks(view));
    }

    @Test
    void searchWithAndWithoutMatch() {
        FormView view = open("mobsm_salcollrank");
        view.userFocus(SEARCH);
        assertEquals(3, ranks(view).size());
        view.userSearch(SEARCH, "赵");
        assertEquals(List.of("赵六|140"), ranks(view));
        // A search with no match leaves nothing to sort, and the card row is rendered hidden.
        view.userSearch(SEARCH, "xyz");
        view.userClick(SORT, null);
        assertTrue(ranks(view).isEmpty());
        assertTrue(shown(view, ENTRY).startsWith("row0{cardentryflexpanelap2=false}"));
        view.userSearch(SEARCH, "");
        assertEquals(3, ranks(view).size());
        // 换到无数据的日期后排序：不再用上次搜索的结果
        view.userSetValue("daterange_enddate", day(-1), null);
        view.userClick(SORT, null);
        assertTrue(ranks(view).isEmpty());
    }

    @Test
    void salesPerformanceRankOpenedFromHomePage() {
        // Reloads as ZHANGSAN with org 100 so the page can be opened from the home entry. Both
        // operators have 200, so the rows are sorted before comparing.
        TestData.load(TestData.ZHANGSAN, 100L);
        Host host = new Host();
        host.open("mobsm_apphome_new", Map.of()).userClick("salperfrank", null);
        FormView view = host.current();
        assertEquals("mobsm_salperfrank", view.getMeta().getFormId());
        assertEquals(List.of("张三|200", "李四|200"), ranks(view).stream().sorted().collect(Collectors.toList()));
        view.userSetValue("org", 16000L, null);
        // 按分录本位币金额：赵六 150+40，钱七 50，其他 60 排最后
        assertEquals(List.of("赵六|190", "钱七|50", "其他|60"), ranks(view));
    }

    @Test
    void onTimeDeliveryRatesOfTheUsersOrders() {
        FormView view = open("mobsm_custdeltimelyrate");
        view.userFocus(SEARCH);
        String[] fields = {"basedatafield", "integerfield", "integerfield1", "decimalfield"};
        // Default order is rate descending: 客户庚 has 1 of 1 on time (100), 客户戊 1 of 2 (50).
        assertEquals(List.of("C163 客户庚|1|1|100", "C161 客户戊|2|1|50"), rows(view, ENTRY, fields));
        view.userClick(SORT, null);
        assertEquals(List.of("C161 客户戊|2|1|50", "C163 客户庚|1|1|100"), rows(view, ENTRY, fields));
        view.userSearch(SEARCH, "戊");
        assertEquals(List.of("C161 客户戊|2|1|50"), rows(view, ENTRY, fields));
        Object end = view.getModel().getValue("daterange_enddate");
        // Ending the range yesterday leaves no due lines, so the list is empty.
        view.userSetValue("daterange_enddate", day(-1), null);
        assertTrue(rows(view, ENTRY).isEmpty());
        // 清空搜索、恢复日期后排序：两个客户都在
        view.userSearch(SEARCH, "");
        view.userSetValue("daterange_enddate", end, null);
        // This is the second sort click, so the order is descending again.
        view.userClick(SORT, null);
        assertEquals(List.of("C163 客户庚|1|1|100", "C161 客户戊|2|1|50"), rows(view, ENTRY, fields));
    }

    @Test
    void customerSalesNews() {
        FormView view = open("mobsm_custsalnews");
        view.userFocus(SEARCH);
        // Amounts per customer, largest first: 客户戊 150, 客户庚 60 + 40 = 100, 客户己 50.
        assertEquals(List.of("C161 客户戊|150", "C163 客户庚|100", "C162 客户己|50"), rows(view, ENTRY, "basedatafield", "amountfield"));
        view.userClick(SORT, null);
        assertEquals(List.of("C162 客户己|50", "C163 客户庚|100", "C161 客户戊|150"), rows(view, ENTRY, "basedatafield", "amountfield"));
        view.userSearch(SEARCH, "己");
        assertEquals(List.of("C162 客户己|50"), rows(view, ENTRY, "basedatafield", "amountfield"));
        view.userSetValue("org", 100L, null);
        // Org 100 has no rows matching the 己 search, so sorting gives an empty list.
        view.userClick(SORT, null);
        assertTrue(rows(view, ENTRY, "basedatafield").isEmpty());
        // 清空搜索后换回组织16000 再排序：用当前组织的数据
        view.userSearch(SEARCH, "");
        view.userSetValue("org", 16000L, null);
        // This is the third sort click, so the order is ascending as after the first.
        view.userClick(SORT, null);
        assertEquals(List.of("C162 客户己|50", "C163 客户庚|100", "C161 客户戊|150"), rows(view, ENTRY, "basedatafield", "amountfield"));
    }
}
