/*
 * Edits RFM basic setting 1 on its page and runs the save operation, then reads the saved plan
 * through CustomerValueHomeData. A weight total other than 100 is refused with one error
 * notification and nothing else. After F is set to 20 and the data source to "B", the save
 * succeeds. getRfmSumData for org 100 then returns a plan carrying the saved R weight of 50 and
 * the source "B".
 */
package kd.scmc.mobsm.plugin.op.validator.dataanalysis.customervalue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.FormView;
import kd.bos.host.Host;
import kd.scmc.mobsm.TestData;
import kd.scmc.mobsm.plugin.form.dataanalysis.customervalue.CustomerValueHomeData;

/**
 * RFM基础设置：保存时校验，保存后的方案用于客户价值计算
 */
public class RfmBasicSettingSaveTest {

    @Test
    public void invalidSettingIsRefusedAndValidOneIsSavedAndUsed() {
        TestData.load(TestData.ZHANGSAN, 100L);
        FormView setting = new Host().open("mobsm_rfmbasicset", Map.of("pkid", 1L));
        setting.userSetValue("rpercentage", 50, null);
        // invokeOperation returns the result instead of throwing, and the validator's error goes
        // to the page notifications.
        OperationResult refused = setting.invokeOperation("save");
        assertFalse(refused.isSuccess());
        assertEquals(Collections.singletonList("error: RFM基础设置的权重设置总和不等于100！"), setting.getNotifications());

        setting.userSetValue("fpercentage", 20, null);
        setting.userSetValue("billname", "B", null);
        assertTrue(setting.invokeOperation("save").isSuccess());

        CustomerValueHomeData homeData = new CustomerValueHomeData();
        assertTrue(homeData.getRfmSumData(100L));
        assertEquals(50, homeData.curPlan.getrWeight());
        assertEquals("B", homeData.curPlan.getDataSource());
    }
}
