/*
 * Calls TopBoardCardWebAPI.doCustomService with a start and end date and reads three figures from
 * its result card: the main value, then the first two dataList values. The tests cover sales,
 * receipts and new customers over 7 and 60 days for two users with different orgs, plus refusal of
 * a bad date and of a user with no permitted org.
 */
package kd.scmc.mobsm.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.entity.api.ApiResult;
import kd.scmc.mobsm.TestData;

class TopBoardCardWebAPITest {

    private static ApiResult call(String start, String end) {
        Map<String, Object> params = new HashMap<>();
        params.put("startDate", start);
        params.put("endDate", end);
        return new TopBoardCardWebAPI().doCustomService(params);
    }

    /**
     * Formats TestData.day(offset) as yyyy-MM-dd, the date text the service parses.
     */
    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(TestData.day(offset));
    }

    @SuppressWarnings("unchecked")
    private static String figures(ApiResult result) {
        Map<String, Object> card = (Map<String, Object>) result.getData();
        List<Map<String, Object>> list = (List<Map<String, Object>>) card.get("dataList");
        return ((Map<String, Object>) card.get("mainData")).get("value") + "|" + list.get(0).get("value") + "|"
                + list.get(1).get("value");
    }

    @Test
    void salesReceiptsAndNewCustomersOfPermittedOrgs() {
        // 近7天：组织100 今天的两张审核订单 200+200，收款 50+200；新客户 C003（C004 已禁用）
        TestData.load(TestData.ZHANGSAN, 100L);
        ApiResult result = call(day(-6), day(0));
        assertTrue(result.isSuccess());
        // Sales are 200 + 200 = 400 and receipts 50 + 200 = 250, with one new customer because
        // C004 is disabled.
        assertEquals("400|250|1", figures(result));
        // 近60天：组织100 940、收款 550，加上组织200 21000、收款 7000；新客户 C003、C202
        assertEquals("2.19万|7550|2", figures(call(day(-60), day(0))));

        // 李四只有组织200：21000 元显示为万，收款 1000 美元 x 7；新客户 C202
        TestData.load(TestData.LISI, 200L);
        // 21000 shows as 2.1万, and the 1000 US-dollar receipt is converted at 7 to 7000.
        assertEquals("2.1万|7000|1", figures(call(day(-60), day(0))));
    }

    @Test
    void badDateOrNoPermittedOrgFails() {
        TestData.load(TestData.ZHANGSAN, 100L);
        // A start date that cannot be parsed makes the call fail with a message instead of
        // throwing.
        ApiResult badDate = call("20xx-01-01", day(0));
        assertFalse(badDate.isSuccess());
        assertEquals("日期参数格式异常。", badDate.getMessage());

        TestData.load(TestData.WANGWU, 100L);
        ApiResult noOrg = call(day(-6), day(0));
        assertFalse(noOrg.isSuccess());
        assertEquals("用户无有权组织。", noOrg.getMessage());
    }
}
