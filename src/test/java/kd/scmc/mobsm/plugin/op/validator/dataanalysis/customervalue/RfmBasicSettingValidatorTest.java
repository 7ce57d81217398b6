/*
 * Runs RfmBasicSettingValidator directly on bills built in memory and compares the message texts
 * it returns. The checks cover the weights, which must sum to 100, the sale org, which can be left
 * empty only when all sale orgs are chosen, and the R, F and M threshold rows. Rows must keep
 * their order without duplicates, and empty rows are reported by row number.
 */
package kd.scmc.mobsm.plugin.op.validator.dataanalysis.customervalue;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.scmc.mobsm.common.consts.custanalysis.RfmBasicSettingConst;

/**
 * RFM基础设置保存校验：权重、组织维度、R/F/M 阈值
 */
class RfmBasicSettingValidatorTest {

    /**
     * R lower bounds rise row by row.
     */
    private static final Integer[] R_OK = {0, 30, 60, 90, 180};
    /**
     * F lower bounds fall row by row.
     */
    private static final Integer[] F_OK = {10, 8, 5, 3, 1};
    /**
     * M lower bounds fall row by row and are given as text, which setting turns into BigDecimal.
     */
    private static final String[] M_OK = {"2", "1.5", "1", "0.5", "0"};

    @Test
    void validSettingGivesNoMessage() {
        assertEquals(List.of(), messages(setting(30, 30, 40, true, R_OK, F_OK, M_OK)));
        // 全部销售组织时可不选组织
        DynamicObject allOrg = setting(20, 30, 50, false, R_OK, F_OK, M_OK);
        allOrg.set(RfmBasicSettingConst.IS_ALL_SALE_ORG, Boolean.TRUE);
        assertEquals(List.of(), messages(allOrg));
    }

    @Test
    void orgAndWeightsAreChecked() {
        assertEquals(List.of("RFM基础设置未设置的组织维度"), messages(setting(30, 30, 40, false, R_OK, F_OK, M_OK)));
        // The weights 30 + 30 + 30 = 90, not 100.
        assertEquals(List.of("RFM基础设置的权重设置总和不等于100！"), messages(setting(30, 30, 30, true, R_OK, F_OK, M_OK)));
    }

    @Test
    void thresholdsMustKeepTheirOrder() {
        // R 逐行上升，F、M 逐行下降；相等也不行，只报第一处
        assertEquals(List.of("RFM基础设置的R值，第2行设置不是连续的！"),
                messages(setting(30, 30, 40, true, new Integer[] {0, 30, 30, 20, 180}, F_OK, M_OK)));
        // The first bad pair is reported by the 1-based number of its earlier row. For R,
        // {0,30,30,20,180} fails first at 30,30 (row 2); for F, 10→12 gives row 1; for M, 1,1 at
        // the third and fourth rows gives row 3.
        assertEquals(List.of("RFM基础设置的F值，第1行设置不是连续的！"),
                messages(setting(30, 30, 40, true, R_OK, new Integer[] {10, 12, 5, 3, 1}, M_OK)));
        assertEquals(List.of("RFM基础设置的M值，第3行设置不是连续的！"),
                messages(setting(30, 30, 40, true, R_OK, F_OK, new String[] {"2", "1.5", "1", "1", "0"})));
    }

    @Test
    void emptyThresholdsAreNamedByRow() {
        // Empty rows are listed together for each letter. R is empty at index 1 (row 2), F at
        // indexes 0 and 2 (rows 1 and 3), and M at index 4 (row 5).
        assertEquals(List.of("RFM基础设置的R值，第【2】行为空！", "RFM基础设置的F值，第【1,3】行为空！",
                        "RFM基础设置的M值，第【5】行为空！"),
                messages(setting(30, 30, 40, true, new Integer[] {0, null, 60, 90, 180},
                        new Integer[] {null, 8, null, 3, 1}, new String[] {"2", "1.5", "1", "0.5", null})));
    }

    /** 按平台的调用方式：交入数据，validate()，取校验信息 */
    private static List<ValidationErrorInfo> run(ExtendedDataEntity... entities) {
        // Follows the platform's order: set the entities, call validate(), then read the messages.
        RfmBasicSettingValidator validator = new RfmBasicSettingValidator();
        validator.setDataEntities(entities);
        validator.validate();
        return validator.getMessages();
    }

    private static List<String> messages(DynamicObject bill) {
        return run(new ExtendedDataEntity(bill)).stream().map(ValidationErrorInfo::getMessage).collect(Collectors.toList());
    }

    /** 构造 mobsm_rfmbasicset 数据包，分录 entryr/entryf/entrym 各一行一个下限值 */
    private static DynamicObject setting(int r, int f, int m, boolean withOrg, Integer[] rMin, Integer[] fMin, String[] mMin) {
        DynamicObject bill = new DynamicObject("mobsm_rfmbasicset");
        // Without an org the SALE_ORG field stays unset, which the org check reports unless
        // IS_ALL_SALE_ORG is true.
        if (withOrg) {
            DynamicObject org = new DynamicObject("bos_org");
            org.set("id", 100L);
            bill.set(RfmBasicSettingConst.SALE_ORG, org);
        }
        bill.set(RfmBasicSettingConst.IS_ALL_SALE_ORG, Boolean.FALSE);
        bill.set(RfmBasicSettingConst.R_PERCENTAGE, r);
        bill.set(RfmBasicSettingConst.F_PERCENTAGE, f);
        bill.set(RfmBasicSettingConst.M_PERCENTAGE, m);
        // The loop runs over rMin's length, so fMin and mMin must be at least that long.
        for (int i = 0; i < rMin.length; i++) {
            bill.getDynamicObjectCollection(RfmBasicSettingConst.ENTRY_R).addNew().set(RfmBasicSettingConst.MIN_VALUE_R, rMin[i]);
            bill.getDynamicObjectCollection(RfmBasicSettingConst.ENTRY_F).addNew().set(RfmBasicSettingConst.MIN_VALUE_F, fMin[i]);
            // A null M value stays null so the empty-row check can find it.
            bill.getDynamicObjectCollection(RfmBasicSettingConst.ENTRY_M).addNew()
                    .set(RfmBasicSettingConst.MIN_VALUE_M, mMin[i] == null ? null : new BigDecimal(mMin[i]));
        }
        return bill;
    }
}
