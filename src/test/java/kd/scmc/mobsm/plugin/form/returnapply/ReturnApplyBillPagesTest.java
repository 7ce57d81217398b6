/*
 * Drives the mobile return apply pages for org 100: the list with its summary, the read-only view,
 * the edit page with its entry editor, and the page that pushes audited applies to a sales out
 * bill. Each test loads fresh data and a new Host, and reads values through the TestData helpers.
 */
package kd.scmc.mobsm.plugin.form.returnapply;

import static kd.scmc.mobsm.TestData.rows;
import static kd.scmc.mobsm.TestData.show;
import static kd.scmc.mobsm.TestData.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.host.FormView;
import kd.bos.host.Host;
import kd.scmc.mobsm.TestData;

/**
 * 退货申请移动端页面：列表、查看、编辑、分录页、下推销售出库
 */
class ReturnApplyBillPagesTest {

    private Host host;

    @BeforeEach
    void setUp() {
        TestData.load(TestData.ZHANGSAN, 100L);
        host = new Host();
    }

    @Test
    void listShowsSummaryAndPrompt() {
        FormView list = host.open("mobsm_returnapply_list", Map.of("org", 100L));
        // The list holds all four applies of org 100, whatever their status.
        assertEquals(Arrays.asList("RA-001", "RA-002", "RA-003", "RA-1701"), rows(list, "billlist", "billno"));
        assertEquals("3|130", show(list, "summary_material", "summary_totalallamount"));
        // The date range control is shown with the prompt 申请日期.
        assertEquals("申请日期", shown(list, "daterangefield"));
    }

    @Test
    void viewHidesToolbarOnlyWhenAudited() {
        // Bill 20001 is audited (status C), so its toolbar is hidden.
        FormView audited = host.open("mobsm_returnapply_view", Map.of("billid", 20001L));
        assertEquals("C|20", show(audited, "billstatus", "totalallamount"));
        assertFalse(audited.isVisible("mtoolbarap"));
        // RA-1701 暂存：第2行无金额不计，合计30；工具栏显示
        FormView saved = host.open("mobsm_returnapply_view", Map.of("billid", 17101L));
        assertEquals("A|30", show(saved, "billstatus", "totalallamount"));
        assertTrue(saved.isVisible("mtoolbarap"));
    }

    @Test
    void editRecomputesOnChangeAndDelete() {
        FormView edit = host.open("mobsm_returnapply_edit", Map.of("billid", 17101L));
        // Clicking entry row 0 of RA-1701 opens the entry editor on M001 with qty 3. The saved
        // total of 30 is therefore 3 × 10.
        edit.userClick("entryentity", 0);
        FormView entry = host.current();
        assertEquals("mobsm_returnaly_entryedit|M001 螺丝|3", entry.getMeta().getFormId() + "|" + show(entry, "material", "qty"));
        assertTrue(entry.isVisible("model"));
        // The quantity set on the entry page is written back to the edit page: 5 × 10 = 50 for
        // M001. M002 still has no amount, so the total is 50.
        entry.userSetValue("qty", 5, null);
        assertEquals(Arrays.asList("M001 螺丝|5|50", "M002 螺母|1|null"), rows(edit, "entryentity", "material", "qty", "amountandtax"));
        assertEquals("50", show(edit, "totalallamount"));
        // next and previous move between rows and refresh the editor. The model field shows for
        // M001 but not for M002.
        entry.userClick("next", null);
        assertEquals("M002 螺母", show(entry, "material"));
        assertFalse(entry.isVisible("model"));
        entry.userClick("previous", null);
        assertTrue(entry.isVisible("model"));
        entry.close();

        // Deleting removes M001 and leaves M002, whose empty amount adds nothing, so the total
        // drops to 0.
        edit.userClick("deleterow", null);
        assertEquals(Collections.singletonList("M002 螺母"), rows(edit, "entryentity", "material"));
        assertEquals("0", show(edit, "totalallamount"));
    }

    @Test
    void pushOrgsAuditedReturnAppliesToSalOut() {
        FormView botp = host.open("mobsm_returnapplybotp", Map.of("org", 100L));
        // 已审核的 RA-003（15天前）、RA-001（20天前），新的在前；RA-002 仅提交
        assertEquals(Arrays.asList("RA-003", "RA-001"), rows(botp, "billlist", "billno"));
        // The push page opens with no date range set, and its entry box is hidden.
        assertNull(botp.getModel().getValue("daterangefield_startdate"));
        assertNull(botp.getModel().getValue("daterangefield_enddate"));
        assertEquals("2", show(botp, "summary_material"));
        assertFalse(botp.isVisible("entrybox"));

        // Both rows are ticked before the push. The push is the last show request and carries the
        // ids in list order: 20003 for RA-003, then 20001 for RA-001.
        botp.userSetValue("selected", true, 0);
        botp.userSetValue("selected", true, 1);
        botp.userClick("push", null);
        List<FormShowParameter> requests = host.getShowRequests();
        FormShowParameter push = requests.get(requests.size() - 1);
        assertEquals("mobim_saloutbilledit|[20003,20001]", push.getFormId() + "|" + push.getCustomParam("billids"));
    }

    @Test
    void pushWithoutOrgListsEveryOrg() {
        // Without an org the list also has RA-1702, which is not among org 100's applies; newer
        // bills still come first.
        FormView botp = host.open("mobsm_returnapplybotp", Collections.emptyMap());
        assertEquals(Arrays.asList("RA-1702", "RA-003", "RA-001"), rows(botp, "billlist", "billno"));
        assertEquals("3", show(botp, "summary_material"));
    }
}
