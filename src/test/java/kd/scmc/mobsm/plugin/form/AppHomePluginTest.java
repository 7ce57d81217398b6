/*
 * Opens the mobile home page through a Host and checks four things: which org is chosen by
 * default, which entry controls are visible for the logged-in user's rights, the org range offered
 * by the F7 selector, and what page each entry opens. The helpers hidden, org and opened reduce
 * views to values that can be compared. Each test first loads its own user and login org.
 */
package kd.scmc.mobsm.plugin.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.FormView;
import kd.bos.host.Host;
import kd.scmc.mobsm.TestData;

/**
 * 移动端主页：组织默认值、按权限显示入口、F7范围、入口跳转
 */
public class AppHomePluginTest {

    /**
     * The full set of entry controls. hidden and the visibility checks use only this list, so an
     * entry missing from it is never checked.
     */
    private static final List<String> ENTRIES = Arrays.asList("icon_saleorder", "icon_delivernotice", "icon_returnapply",
            "icon_outorder", "customervalue", "salorgrevanal", "prodsalpropanal", "newcustomeranal", "salperfrank",
            "salcollrank", "custorderdelrate", "custsalnews", "submitsaleorder", "submitdelivernotice");

    private static List<String> hidden(FormView view) {
        return ENTRIES.stream().filter(k -> !view.isVisible(k)).collect(Collectors.toList());
    }

    private static long org(FormView view) {
        // The org field holds a data object, so its primary key is read and cast. This fails when
        // no org is set, which is why the no-org case reads the raw value instead.
        return (Long) ((DynamicObject) view.getModel().getValue("org")).getPkValue();
    }

    /** 入口打开的页面：列表为其单号，分析页为其组织参数 */
    private static String opened(Host host) {
        FormView page = host.current();
        String formId = page.getFormShowParameter().getFormId();
        // A list page is identified by its bill numbers joined with commas, so an empty list gives
        // "". Any other page is identified by its form id plus the org parameter it was opened
        // with.
        return "bos_moblist".equals(formId) ? page.getModel().getEntryEntity("list").stream().map(r -> r.getString("billno"))
                .collect(Collectors.joining(",")) : formId + " org=" + page.getFormShowParameter().getCustomParam("org");
    }

    @Test
    public void openShowsEntriesByPermissionAndEachEntryOpensItsPage() {
        TestData.load(TestData.ZHANGSAN, 100L);
        Host host = new Host();
        FormView home = host.open("mobsm_apphome_new", Collections.emptyMap());
        assertEquals(100L, org(home));
        assertEquals(Collections.emptyList(), hidden(home));
        // ZHANGSAN has rights on orgs 100, 200 and 300, so the F7 range is exactly those, in id
        // order.
        assertEquals("[100, 200, 300]", home.userF7("org").getCustomParam("range").toString());

        String[][] expected = {
                {"icon_saleorder", "SO-001,SO-002,SO-003,SO-004,SO-005,SO-006,SO-007,SO-1701"},
                {"icon_delivernotice", "DN-001,DN-002"},
                {"icon_returnapply", "RA-001,RA-002,RA-003,RA-1701"},
                {"icon_outorder", "OUT-001,OUT-002,OUT-003,OUT-004,OUT-005"},
                {"submitsaleorder", ""},
                {"submitdelivernotice", "DN-002"},
                {"customervalue", "mobsm_customeranalysis org=100"},
                {"salorgrevanal", "mobsm_salorgrevanal org=100"},
                {"prodsalpropanal", "mobsm_prodsalpropanal org=100"},
                {"newcustomeranal", "mobsm_newcustomeranal org=100"},
                {"salperfrank", "mobsm_salperfrank org=100"},
                {"salcollrank", "mobsm_salcollrank org=100"},
                {"custorderdelrate", "mobsm_custdeltimelyrate org=100"},
                {"custsalnews", "mobsm_custsalnews org=100"}};
        // Each opened page is closed before the next click, so host.current() is back on the home
        // page when the next entry is clicked.
        for (String[] click : expected) {
            home.userClick(click[0], null);
            assertEquals(click[1], opened(host), click[0]);
            host.current().close();
        }
    }

    @Test
    public void orgOutsidePermittedOnesAndOrgChangeRecheck() {
        // 登录组织无权限：取第一个有权组织
        TestData.load(TestData.ZHANGSAN, 999L);
        FormView home = new Host().open("mobsm_apphome_new", Collections.emptyMap());
        // ZHANGSAN has no right on login org 999, so the page falls back to the first permitted
        // org, 100.
        assertEquals(100L, org(home));

        // 切换组织后重新按该组织的权限显示
        home.userSetValue("org", 300L, null);
        // After the switch to org 300, visibility is checked again for that org, and only the
        // sales order entry and its submit entry remain.
        assertEquals(300L, org(home));
        List<String> shown = ENTRIES.stream().filter(home::isVisible).collect(Collectors.toList());
        assertEquals(Arrays.asList("icon_saleorder", "submitsaleorder"), shown);
    }

    @Test
    public void noPermittedOrgHidesAllAndShowsError() {
        TestData.load(TestData.WANGWU, 100L);
        Host host = new Host();
        FormView home = host.open("mobsm_apphome_new", Collections.emptyMap());
        // WANGWU has no permitted org, so the org stays empty, every entry is hidden and exactly
        // one error is raised.
        assertNull(home.getModel().getValue("org"));
        assertEquals(ENTRIES, hidden(home));
        assertEquals(Collections.singletonList("error: 当前用户没有任何组织权限，请授权。"), home.getNotifications());

        home.getNotifications().clear();
        // With no permitted org the F7 range is empty, and opening the selector raises a
        // notification again.
        assertEquals("[]", home.userF7("org").getCustomParam("range").toString());
        assertFalse(home.getNotifications().isEmpty());

        // 无组织时列表用恒假条件
        home.userClick("icon_saleorder", null);
        // With no org, the sales order list opens with no rows, so opened yields "".
        assertEquals("", opened(host));
    }

    @Test
    public void mobileBillFormsShowStatusLabelsAndReturnApplyTotal() {
        TestData.load(TestData.ZHANGSAN, 100L);
        Host host = new Host();
        FormView home = host.open("mobsm_apphome_new", Collections.emptyMap());
        // Each row gives the entry to click, the bill to open and the status label expected first
        // among the visible controls: saved SO-005 shows labelsave, audited SO-001 shows
        // labelaudit, submitted RA-002 shows labelsubmit.
        String[][] bills = {{"icon_saleorder", "SO-005", "labelsave"}, {"icon_saleorder", "SO-001", "labelaudit"},
                {"icon_returnapply", "RA-002", "labelsubmit"}};
        for (String[] bill : bills) {
            home.userClick(bill[0], null);
            FormView list = host.current();
            List<String> billNos = list.getModel().getEntryEntity("list").stream().map(r -> r.getString("billno")).collect(Collectors.toList());
            // The list row is found by bill number rather than position, so the check does not
            // depend on list order.
            list.userClick("list", billNos.indexOf(bill[1]));
            FormView form = host.current();
            List<String> shown = Arrays.asList("labelsave", "labelsubmit", "labelaudit", "labelclose", "buttonsave",
                    "buttonsubmit", "buttonunsubmit", "buttonaudit", "buttonunaudit", "buttondelete", "buttonpush").stream()
                    .filter(form::isVisible).collect(Collectors.toList());
            assertEquals(bill[2], shown.get(0), bill[1]);
            // Exactly one status label may be visible at a time.
            assertEquals(1, shown.stream().filter(k -> k.startsWith("label")).count());
            if (bill[1].startsWith("RA")) {
                // compareTo ignores scale, so a total of 60.00 still equals 60.
                assertEquals(0, new BigDecimal("60").compareTo((BigDecimal) form.getModel().getValue("totalallamount")));
            }
            // The form is closed before its list so the next bill starts again from the home page.
            form.close();
            list.close();
        }
    }
}
