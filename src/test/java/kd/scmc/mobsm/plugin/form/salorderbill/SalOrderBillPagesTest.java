/*
 * Runs the mobile sales-order pages through a Host and checks what each page shows against the
 * data that TestData.load sets up. The pages covered are the list, the view, the entry view, new
 * and edit, and the entry edit page. Host opens a form by id with custom parameters and keeps
 * track of the current view, so a child page is reached with userClick on a button or entry row
 * followed by host.current(). setUp calls TestData.load for ZHANGSAN with org 100 and makes a new
 * Host before every test, so no test sees another test's pages. Page values are compared as
 * '|'-joined strings built by show and rows.
 */
package kd.scmc.mobsm.plugin.form.salorderbill;

import static kd.scmc.mobsm.TestData.day;
import static kd.scmc.mobsm.TestData.rows;
import static kd.scmc.mobsm.TestData.show;
import static kd.scmc.mobsm.TestData.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.host.FormView;
import kd.bos.host.Host;
import kd.bos.host.Printer;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.mobsm.TestData;

/**
 * 销售订单移动端页面：列表、查看、分录查看、新增/编辑、分录编辑
 */
public class SalOrderBillPagesTest {

    private Host host;

    @BeforeEach
    void setUp() {
        TestData.load(TestData.ZHANGSAN, 100L);
        host = new Host();
    }

    /**
     * Turns every filter on the F7 list into one string, so a test can compare the F7 restriction
     * with text such as "[id in (951, 952)]".
     */
    static String filters(ListShowParameter f7) {
        return f7.getListFilterParameter().getAllFilters().toString();
    }

    /**
     * Gives the newest notification, or null when there is none, so a check sees only the tip
     * raised by the last action.
     */
    static String lastNotification(FormView view) {
        List<String> all = view.getNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** 打开订单编辑页并点开第 row 行的分录编辑页 */
    private FormView entryEdit(long billId, int row) {
        // The entry edit page opens on top of the edit page, so host.current() is the entry page
        // and its parent view is the edit page.
        host.open("mobsm_salorder_edit", Map.of("billid", billId)).userClick("entryentity", row);
        return host.current();
    }

    @Test
    void listOfOrgOrdersWithSummaryAndPrompt() {
        FormView list = host.open("mobsm_salorder_list", Map.of("org", 100L));
        // Only orders of org 100 are listed, and each row pairs the bill number with its status.
        assertEquals(Arrays.asList("SO-001|C", "SO-002|C", "SO-005|A", "SO-006|C"), rows(list, "billlist", "billno", "billstatus"));
        assertEquals("2", show(list, "summary_material"));
        assertEquals("订单日期", shown(list, "daterangefield"));
    }

    @Test
    void viewRowsAndEntryViewModel() {
        FormView view = host.open("mobsm_salorder_view", Map.of("billid", 10001L));
        assertEquals("SO-001|C|C001 客户甲|200", show(view, "billno", "billstatus", "customer", "totalallamount"));
        assertEquals(Arrays.asList("M001 螺丝|10|10|100", "M002 螺母|5|20|100"),
                rows(view, "entryentity", "material", "qty", "priceandtax", "amountandtax"));

        // 有规格型号的物料才显示型号
        view.userClick("entryentity", 1);
        FormView entry = host.current();
        assertEquals("mobsm_salorder_entryview", entry.getMeta().getFormId());
        // Row index 1 is the second row (M002). Its material has no model, so the model field is
        // hidden.
        assertEquals("M002 螺母|5|V13 13%|100012", show(entry, "material", "qty", "taxrateid", "mobentryid"));
        assertFalse(entry.isVisible("model"));
        // previous goes back to row 0 (M001), whose material has a model, so the model field
        // becomes visible again.
        entry.userClick("previous", null);
        assertEquals("M001 螺丝|10", show(entry, "material", "qty"));
        assertTrue(entry.isVisible("model"));
    }

    @Test
    void newOrderDefaultsRowUnitAndAmountsSaveOpensEditAndSubmit() {
        host.open("mobsm_salorder_list", Map.of("org", 100L)).userClick("new", null);
        FormView order = host.current();
        assertEquals("S01 华东销售公司|A|SO01 标准销售订单|210 物料类销售|zhangsan 张三|#801|XSZ01 华东销售组|CNY 人民币|true|",
                show(order, "org", "billstatus", "billtype", "biztype", "creator", "operator", "operatorgroup", "settlecurrency", "istax", "billno"));
        assertEquals(day(0), order.getModel().getValue("bizdate"));
        // The business-type F7 is limited to the two ids that this bill type allows.
        assertEquals("[id in (951, 952)]", filters(order.userF7("biztype")));

        // 物料带出单位；金额按2位小数四舍五入
        order.userClick("entryentity", 0);
        FormView entry = host.current();
        entry.userSetValue("material", 501L, null);
        entry.userSetValue("qty", 2, null);
        entry.userSetValue("priceandtax", new BigDecimal("33.333"), null);
        entry.close();
        // The amount is 2 × 33.333 = 66.666, which rounds to 66.67 at two decimals, and the order
        // total follows the single row.
        assertEquals(Collections.singletonList("PCS 个|2|66.67"), rows(order, "entryentity", "unit", "qty", "amountandtax"));
        assertEquals("66.67", show(order, "totalallamount"));

        // 保存后新增页关闭，打开编辑页
        order.userClick("save", null);
        FormView edit = host.current();
        assertEquals("mobsm_salorder_edit|" + show(order, "billno"), edit.getMeta().getFormId() + "|" + show(edit, "billno"));
        Object id = edit.getFormShowParameter().getCustomParam("billid");
        // Reads the saved bill back from sm_salorder to check values filled in on save that the
        // page does not show, such as paymode CREDIT, close status A and base quantity 2. The
        // expected string lists them in the order of the select list.
        DynamicObject saved = QueryServiceHelper.queryOne("sm_salorder", "org,billtype,biztype,creator,operator,operatorgroup,currency,"
                + "paymode,closestatus,changestatus,version,exratedate,exchangerate,billentry.linetype as linetype,billentry.deliverydate as deliverydate,"
                + "billentry.unit as unit,billentry.baseunit as baseunit,billentry.baseqty as baseqty", new QFilter("id", "=", id).toArray());
        assertEquals("100|901|951|10|801|701|1|CREDIT|A|A|1|" + Printer.format(day(0)) + "|1|981|" + Printer.format(day(0)) + "|601|601|2",
                saved.getValues().values().stream().map(Printer::format).collect(Collectors.joining("|")));

        // 有修改权：编辑页保存后持有编辑锁
        edit.userClick("save", null);
        // Printer.screen renders the view as text; the lock line names the entity, the bill id and
        // the modify permission.
        assertTrue(Printer.screen(edit).contains("locked: sm_salorder#" + id + "#modify"));
        edit.userClick("submit", null);
        assertEquals("B", show(edit, "billstatus"));
        edit.close();
        // The new page closed on save, so closing the edit page leaves the list as the current
        // page.
        assertEquals("mobsm_salorder_list", host.current().getMeta().getFormId());
    }

    @Test
    void withoutModifyPermissionSaveKeepsNewPageWithoutLock() {
        // Switches to LISI with org 200, the user without modify permission in this test.
        TestData.load(TestData.LISI, 200L);
        host.open("mobsm_salorder_list", Map.of("org", 200L)).userClick("new", null);
        FormView order = host.current();
        order.userClick("save", null);
        assertFalse(show(order, "billno").isEmpty());
        assertEquals("mobsm_salorder_new", host.current().getMeta().getFormId());
        assertFalse(Printer.screen(order).contains("locked"));
    }

    @Test
    void bizTypeF7IsIdZeroWhenBillTypeHasNone() {
        // With every bill-type parameter row deleted no business type is allowed, and the F7 falls
        // back to "[id = 0]", which matches nothing.
        DB.execute(DBRoute.of("scm"), "DELETE FROM sm_billtypeparam_entryentity", null);
        FormView order = host.open("mobsm_salorder_new", Map.of("orgid", 100L));
        assertEquals("[id = 0]", filters(order.userF7("biztype")));
    }

    @Test
    void entryEditRecomputesAmountsAndRows() {
        FormView entry = entryEdit(10001L, 0);
        FormView edit = (FormView) entry.getParentView();
        assertTrue(entry.isVisible("model"));
        assertTrue(entry.getNotifications().isEmpty());
        assertEquals("[enable = '1']", filters(entry.userF7("material")));
        assertEquals("[id in (971, 973)]", filters(entry.userF7("taxrateid")));

        // Quantity 20 × price 10 gives 200 on the row, and the order total becomes 200 + 100 =
        // 300.
        entry.userSetValue("qty", 20, null);
        assertEquals("200", show(entry, "amountandtax"));
        assertEquals(Arrays.asList("20|200", "5|100"), rows(edit, "entryentity", "qty", "amountandtax"));
        assertEquals("300", show(edit, "totalallamount"));
        entry.userClick("next", null);
        assertEquals("M002 螺母", show(entry, "material"));
        assertFalse(entry.isVisible("model"));
        entry.close();

        // addrow appends a row with amount 0. The two deleterow clicks then leave only the first
        // row, and the total drops back to 200.
        edit.userClick("addrow", null);
        assertEquals(Arrays.asList("200", "100", "0"), rows(edit, "entryentity", "amountandtax"));
        edit.userClick("deleterow", null);
        edit.userClick("deleterow", null);
        assertEquals(Collections.singletonList("M001 螺丝|200"), rows(edit, "entryentity", "material", "amountandtax"));
        assertEquals("200", show(edit, "totalallamount"));
    }

    @Test
    void materialF7TipsAndNoValidTaxRate() {
        // 17001：第1行无行类型；业务日期2000天前无有效税率；第2行服务类
        FormView entry = entryEdit(17001L, 0);
        FormView edit = (FormView) entry.getParentView();
        // A refused F7 returns null, and its reason arrives as a tip notification.
        assertNull(entry.userF7("material"));
        assertEquals("tip: 无默认行类型。", lastNotification(entry));
        // No tax rate is valid on a business date 2000 days back, so the filter "[1=-1]" matches
        // no row.
        assertEquals("[1=-1]", filters(entry.userF7("taxrateid")));
        entry.userClick("next", null);
        // The second row's line type limits material to materialtype '9'.
        assertEquals("[materialtype = '9', enable = '1']", filters(entry.userF7("material")));

        edit.userSetValue("biztype", null, null);
        assertNull(entry.userF7("material"));
        assertEquals("tip: 请先选择“业务类型”。", lastNotification(entry));
        // With both biztype and org now cleared, the org tip is the one shown, so org is checked
        // before biztype.
        edit.userSetValue("org", null, null);
        assertNull(entry.userF7("material"));
        assertEquals("tip: 无默认销售组织。", lastNotification(entry));
        edit.userSetValue("billtype", null, null);
        assertNull(entry.userF7("taxrateid"));
        assertEquals("tip: 无默认单据类型。", lastNotification(entry));
    }

    @Test
    void priceNotEditableOnOrderWithoutTax() {
        FormView entry = entryEdit(10005L, 0);
        // Bill 10005 does not include tax, so the tax-inclusive price field is disabled on its
        // entry page.
        assertTrue(Printer.screen(entry).contains("disabled: priceandtax"));
        assertEquals("tip: 当前单据不含税，无法修改含税单价。", lastNotification(entry));
    }
}
