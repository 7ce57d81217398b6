/*
 * Exercises the org-100 customer value pages through a Host: the home page with averages, label
 * counts and charts, the score list opened from it, the label filter page, and the R, F and M
 * value pages. Helpers read the rendered screen. card pulls one setting of one card row out of the
 * entryentity line, rows lists a field over the card rows not hidden, and lastAction returns the
 * newest client action of the current page. setUp gives every test fresh data and a new host,
 * since a result stored by one open is reused by later opens on the same day.
 */
package kd.scmc.mobsm.plugin.form.dataanalysis.customervalue;

import static kd.scmc.mobsm.TestData.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.host.FormView;
import kd.bos.host.Host;
import kd.scmc.mobsm.TestData;

/**
 * 客户价值页面：组织100 的客户 甲(潜力客户) 乙(重要挽留客户，45天前) 丙(重要深耕客户)，见 CustomerValueHomeDataTest
 */
class CustomerValuePagesTest {

    private Host host;

    @BeforeEach
    void setUp() {
        TestData.load(TestData.ZHANGSAN, 100L);
        host = new Host();
    }

    private FormView home(Object org) {
        // Map.of rejects null values, so a null org opens the page with no parameters at all.
        return host.open("mobsm_customeranalysis", org == null ? Collections.emptyMap() : Map.of("org", org));
    }

    /** 屏幕上卡片分录第 row 行的设置 name（子控件可见性或自定义属性）的值 */
    private static String card(FormView v, int row, String name) {
        // The screen line holds rows as "row0{...} row1{...}". It is split just before each "
        // row<n>{" so every part is one row. String.valueOf turns a missing line into "null", so
        // the split still runs and card returns null.
        for (String part : String.valueOf(shown(v, "entryentity")).split(" (?=row\\d+\\{)")) {
            // The name must follow "{" or a space, so "fc" does not match inside a longer setting
            // name. The value runs up to the next comma or closing brace.
            Matcher m = Pattern.compile("[{ ]" + name + "=([^,}]*)").matcher(part);
            if (part.startsWith("row" + row + "{") && m.find()) {
                return m.group(1);
            }
        }
        return null;
    }

    /** 可见卡片行的字段值，空格分隔 */
    private static String rows(FormView v, String field) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < v.getDataModel().getEntryRowCount("entryentity"); i++) {
            // A row counts as shown unless its rfmentryflex is rendered as "false". A row whose
            // card has no such setting (card gives null) still counts.
            if (!"false".equals(card(v, i, "rfmentryflex"))) {
                values.add(String.valueOf(v.getModel().getValue(field, i)));
            }
        }
        return String.join(" ", values);
    }

    private String lastAction() {
        List<Object> actions = host.current().getClientActions();
        // Only the newest action is read; a page with no actions would throw here.
        return String.valueOf(actions.get(actions.size() - 1));
    }

    @Test
    void homePageShowsAveragesChartsAndLinks() {
        FormView v = home(100L);
        assertEquals("平均交易金额(¥)", shown(v, "avgamountlabel"));
        assertEquals("15 2 0.03", shown(v, "avgday") + " " + shown(v, "avgtime") + " " + shown(v, "avgamount"));
        // One customer each is deep dig (客户丙), retain (客户乙) and potential (客户甲), and none is high
        // value or lost.
        assertEquals("0 1 1 1 0", shown(v, "highvalnum") + " " + shown(v, "deepdignum") + " " + shown(v, "retainnum") + " "
                + shown(v, "potentialnum") + " " + shown(v, "losenum"));
        assertTrue(shown(v, "custpropchart").contains("潜力客户=1(#45DAD1)"));
        assertTrue(shown(v, "custnumchart").startsWith("各类客户数量: axis category [流失客户, 一般维持客户,"));
        assertTrue(shown(v, "custnumchart").contains("重要挽留客户=1(#73D13D)"));

        v.userClick("linkrfmflex", null);
        assertEquals("mobsm_rfmscore", host.current().getMeta().getFormId());
        // The score page opens ordered by RFM value descending, as the score test also shows.
        assertEquals("客户丙 客户甲 客户乙", rows(host.current(), "custname"));
        host.current().close();
        // Clicking a chart category opens the score page limited to that label's customers.
        v.userChartClick("custnumchart", "潜力客户");
        assertEquals("客户甲", rows(host.current(), "custname"));
        host.current().close();
        // Each of the R, F and M panels opens its own value page and passes its letter,
        // upper-cased, as attrPageKey.
        for (String page : new String[]{"r", "f", "m"}) {
            v.userClick(page + "valpanel", null);
            assertEquals("mobsm_" + page + "valanalysis", host.current().getMeta().getFormId());
            assertEquals(page.toUpperCase(), host.current().getFormShowParameter().getCustomParam("attrPageKey"));
            host.current().close();
        }

        // Changing salorg reloads the home figures for org 200.
        v.userSetValue("salorg", 200L, null);
        assertEquals("30 1.05 1 1", shown(v, "avgday") + " " + shown(v, "avgamount") + " " + shown(v, "highvalnum") + " "
                + shown(v, "generalkeepnum"));
    }

    @Test
    void homePageWithoutOrgOrBills() {
        FormView v = home(null);
        // Without an org both links raise the same error and open nothing, so the home page is
        // still current.
        v.userClick("linkrfmflex", null);
        v.userClick("mvalpanel", null);
        assertEquals(List.of("error: 请先选择组织", "error: 请先选择组织"), v.getNotifications());
        assertEquals(v, host.current());

        v = home(300L);
        // Org 300 has no bills for the scheme: opening it raises a message, the averages are zero,
        // and the amount label shows $ instead of ¥.
        assertEquals(List.of("message: 当前方案与所选销售组织对应的数据为空。"), v.getNotifications());
        assertEquals("平均交易金额($) 0 0.00", shown(v, "avgamountlabel") + " " + shown(v, "avgday") + " " + shown(v, "avgamount"));
        v.userClick("recountbtn", null);
        // Index 1 is read because the message raised on opening is still first in the list.
        assertEquals("success: 该组织数据为空。", v.getNotifications().get(1));

        // 组织17000 期间只有退货申请，没有订单
        assertEquals(List.of("message: 当前方案与所选销售组织对应的数据为空。"), home(17000L).getNotifications());
    }

    @Test
    void sameDayResultsAreReusedUntilRecount() {
        home(100L);
        // headid in the page cache identifies the stored analysis head that the page shows.
        String headId = host.current().getPageCache().get("headid");
        // 乙的唯一订单撤回审核：当天再打开仍用已存结果，重算后乙不再计入
        DB.execute(DBRoute.of("scm"), "update sm_salorder set billstatus = 'A' where id = 10003", null);
        // A reopen on the same day reuses the stored head, so 客户乙 still counts as retained
        // although his only order is no longer audited.
        FormView v = home(100L);
        assertEquals(headId, v.getPageCache().get("headid"));
        assertEquals("1", shown(v, "retainnum"));
        // Recount rebuilds the result from the current bills: a new head id, 客户乙 drops out, and
        // the score list keeps only the other two.
        v.userClick("recountbtn", null);
        assertEquals(List.of("success: 数据重算成功。"), v.getNotifications());
        assertNotEquals(headId, v.getPageCache().get("headid"));
        assertEquals("0", shown(v, "retainnum"));
        v.userClick("linkrfmflex", null);
        assertEquals("客户甲 客户丙", rows(host.current(), "custname"));
    }

    @Test
    void scorePageSortsSearchesTogglesDetailAndFilters() {
        home(100L).userClick("linkrfmflex", null);
        FormView s = host.current();
        assertEquals("6.4 6.4 5.6", rows(s, "rfmval"));
        // Row 2 is 客户乙 with 240 and 45 days; the label filter reads 全部 while no label is chosen.
        assertEquals("全部 ¥240.00 45天", shown(s, "rfmlabelap") + " " + s.getModel().getValue("mamount", 2) + " "
                + s.getModel().getValue("rday", 2));
        assertEquals("重要挽留客户 #73D13D", card(s, 2, "text") + " " + card(s, 2, "fc"));

        // The sort panel toggles: the first click sorts ascending by RFM value and the second
        // click restores descending order.
        s.userClick("flexpanelap4", null);
        assertEquals("5.6 6.4 6.4", rows(s, "rfmval"));
        s.userClick("flexpanelap4", null);
        assertEquals("客户丙 客户甲 客户乙", rows(s, "custname"));

        // A search keeps only names containing the text; an empty search brings back every row.
        s.userSearch("searchap", "甲");
        assertEquals("客户甲", rows(s, "custname"));
        s.userSearch("searchap", "");
        assertEquals("客户丙 客户甲 客户乙", rows(s, "custname"));

        // The detail button starts with details shown; each click flips both its caption and the
        // card's detail panel.
        s.userClick("detailbtn", null);
        assertEquals("显示明细 false", shown(s, "detailbtn") + " " + card(s, 2, "rfmdetailflex"));
        s.userClick("detailbtn", null);
        assertEquals("隐藏明细 true", shown(s, "detailbtn") + " " + card(s, 2, "rfmdetailflex"));

        // Two labels are chosen on the filter page. Confirming returns to the score page, which
        // shows 重要挽留客户 with a count of 2 and lists customers of both labels.
        s.userClick("custlabelpanelap", null);
        assertEquals("mobsm_rfmfilter", host.current().getMeta().getFormId());
        host.current().userClick("retainap", null);
        host.current().userClick("deepdigap", null);
        host.current().userClick("certainbtn", null);
        assertEquals(s, host.current());
        assertEquals("重要挽留客户(2)", shown(s, "rfmlabelap"));
        assertEquals("客户丙 客户乙", rows(s, "custname"));
    }

    @Test
    void filterPageTogglesResetsAndReturnsChoice() {
        // Opening the score page from a pie slice preselects that label, so the filter page opens
        // with potentialap already in the selected colour.
        home(100L).userChartClick("custpropchart", "潜力客户");
        FormView s = host.current();
        s.userClick("custlabelpanelap", null);
        FormView f = host.current();
        // 图表带来的标签在筛选页为选中色
        assertTrue(lastAction().startsWith("updateControlMetadata [\"potentialap\",{\"fc\":\"#276FF5\""));
        // Each click toggles a label. Selected is #276FF5 text on #F2F9FF; cleared is #212121 on
        // #F2F2F2.
        f.userClick("retainap", null);
        assertTrue(lastAction().startsWith("updateControlMetadata [\"retainap\",{\"fc\":\"#276FF5\",\"bc\":\"#F2F9FF\""));
        f.userClick("potentialap", null);
        assertTrue(lastAction().startsWith("updateControlMetadata [\"potentialap\",{\"fc\":\"#212121\",\"bc\":\"#F2F2F2\""));
        // Actions are cleared so the count covers only the highvalap click and the reset. The last
        // of the 3 actions returns highvalap to the cleared colour.
        f.getClientActions().clear();
        f.userClick("highvalap", null);
        f.userClick("resetbtn", null);
        assertEquals(3, f.getClientActions().size());
        assertTrue(lastAction().startsWith("updateControlMetadata [\"highvalap\",{\"fc\":\"#212121\""));
        f.userClick("deepdigap", null);
        f.userClick("certainbtn", null);
        assertEquals(s, host.current());
        // After the reset only deepdigap is chosen, so the score page shows that label and only
        // 客户丙.
        assertEquals("重要深耕客户 客户丙", shown(s, "rfmlabelap") + " " + rows(s, "custname"));

        // 再次打开筛选页：带回上次的选择
        s.userClick("custlabelpanelap", null);
        // Reopening the filter page passes the last choice back as choiceLabelList and shows it as
        // selected.
        assertEquals("[\"重要深耕客户\"]", String.valueOf(host.current().getFormShowParameter().getCustomParam("choiceLabelList")));
        assertTrue(lastAction().startsWith("updateControlMetadata [\"deepdigap\",{\"fc\":\"#276FF5\""));
    }

    @Test
    void valuePagesShowChartRanksFilterAndSort() {
        FormView home = home(100L);
        home.userClick("rvalpanel", null);
        FormView r = host.current();
        // Bands run from oldest to newest. With 0, 0 and 45 days, two thirds of customers fall
        // under 30 days and one third in 30-60, rendered as floats 66.66667 and 33.333336.
        assertTrue(shown(r, "datachart").contains("axis category [180天以上, 90-180天, 60-90天, 30-60天, 30天以下]"));
        assertTrue(shown(r, "datachart").contains("series 客户 [0.0(#45DAD1), 0.0(#45DAD1), 0.0(#45DAD1), 33.333336(#45DAD1), 66.66667(#45DAD1)]"));
        // The two customers at 0 days score 10; 客户乙 at 45 days scores 8.
        assertEquals("10 10 8", rows(r, "entryscore"));
        // After the sort click, 客户乙 with the lowest score comes first.
        r.userClick("flexpanelap5", null);
        assertEquals("客户乙 客户丙 客户甲", rows(r, "custname"));
        // Label B on the R page keeps only customers whose R label is 沉默客户, here 客户乙.
        r.userSetValue("labellist", "B", null);
        assertEquals("客户乙 沉默客户", rows(r, "custname") + " " + card(r, 0, "text"));
        r.close();

        home.userClick("fvalpanel", null);
        FormView f = host.current();
        assertTrue(shown(f, "datachart").contains("[2次以下, 2-4次, 4-6次, 6-10次, 10次以上]"));
        // entryval on the F page is the order count: 3 for 客户甲, 1 for each of the others.
        assertEquals("3 1 1", rows(f, "entryval"));
        // Label D on the F page keeps the two customers with a single order.
        f.userSetValue("labellist", "D", null);
        assertEquals("客户丙 客户乙", rows(f, "custname"));
        f.close();

        home.userClick("mvalpanel", null);
        FormView m = host.current();
        assertEquals("交易金额(¥) 单位:¥", shown(m, "titleval") + " " + shown(m, "unitlable"));
        // M bands are multiples of the average unit price 194: 0.5× = 97, 1× = 194, 1.5× = 291, 2×
        // = 388.
        assertTrue(shown(m, "datachart").contains("[97以下, 97-194, 194-291, 291-388, 388以上]"));
        assertTrue(shown(m, "datachart").contains("series 交易金额 [0.00(#FFD666), 57.00(#FFD666), 43.00(#FFD666)"));
        // M values are shown with ¥ and two decimals.
        assertEquals("¥240.00 ¥200.00 ¥580.00", rows(m, "entryval"));
        m.userSetValue("labellist", "D", null);
        assertEquals("客户甲 低贡献客户", rows(m, "custname") + " " + card(m, 0, "text"));
    }

    @Test
    void labelThresholdsComeFromTheSetting() {
        // R 档：距今天数小于档值才入该档，乙 45 天
        DB.execute(DBRoute.of("scm"), "update mobsm_rfmbasicset_entryr set minvaluer = 45 where id = 12", null);
        // With the first R limit set to 45, the chart labels follow the setting, and 客户乙 at
        // exactly 45 days lands in band B.
        FormView home = home(100L);
        home.userClick("rvalpanel", null);
        assertTrue(shown(host.current(), "datachart").contains("45-60天, 45天以下]"));
        host.current().userSetValue("labellist", "B", null);
        assertEquals("客户乙", rows(host.current(), "custname"));
        host.current().close();

        // At 46, 45 days is below the limit. recountbtn is needed because the home page would
        // otherwise reuse the stored same-day result, and after it 客户乙 joins band A with the other
        // two.
        DB.execute(DBRoute.of("scm"), "update mobsm_rfmbasicset_entryr set minvaluer = 46 where id = 12", null);
        home.userClick("recountbtn", null);
        home.userClick("rvalpanel", null);
        host.current().userSetValue("labellist", "A", null);
        assertEquals("客户丙 客户甲 客户乙", rows(host.current(), "custname"));
        // 乙 R 值升为 10：由重要挽留客户变为重要深耕客户
        assertEquals("2 0", shown(home, "deepdignum") + " " + shown(home, "retainnum"));
    }
}
