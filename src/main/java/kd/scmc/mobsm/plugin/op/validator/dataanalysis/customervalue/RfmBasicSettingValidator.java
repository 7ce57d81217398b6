/*
 * Validates RFM basic-setting bills before an operation, adding an error message to the entity for
 * each broken rule rather than stopping at the first. For every bill, validate checks the
 * sales-organisation choice and the three weight percentages. It then hands the R, F and M entry
 * tables to rValidator, fValidator and mValidator in that order. Each table check walks adjacent
 * row pairs, collects blank thresholds into a set, and stops at the first out-of-order pair.
 */
package kd.scmc.mobsm.plugin.op.validator.dataanalysis.customervalue;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;

import org.apache.commons.lang3.StringUtils;

/**
 * 客户价值分析基础设置数据校验处理
 */
public class RfmBasicSettingValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (final ExtendedDataEntity entity : this.dataEntities) {
            final DynamicObject bill = entity.getDataEntity();
            final DynamicObject org = bill.getDynamicObject("saleorg");
            final boolean isAllOrg = bill.getBoolean("isallsaleorg");
            // An organisation is required only when the all-sales-organisations flag is off; with
            // the flag on, a null organisation passes.
            if (!isAllOrg && org == null) {
                final String msg = ResManager.loadKDString("RFM基础设置未设置的组织维度", "RfmBasicSettingValidator_0",
                        "scmc-mobsm-form");
                this.addMessage(entity, msg, ErrorLevel.Error);
            }
            final int fPercentage = bill.getInt("fpercentage");
            final int rPercentage = bill.getInt("rpercentage");
            final int mPercentage = bill.getInt("mpercentage");
            // The three weights must total exactly 100: for example, 30 + 30 + 40 passes, while 30
            // + 30 + 30 = 90 adds an error.
            final int count = fPercentage + rPercentage + mPercentage;
            if (count != 100) {
                final String msg = ResManager.loadKDString("RFM基础设置的权重设置总和不等于100！", "RfmBasicSettingValidator_1", "scmc-mobsm-form");
                this.addMessage(entity, msg, ErrorLevel.Error);
            }
            // The table checks run even if the checks above failed, so one bill can collect
            // several errors.
            this.rValidator(entity, bill);
            this.fValidator(entity, bill);
            this.mValidator(entity, bill);
        }
    }

    /**
     * mValidator 校验M值
     */
    private void mValidator(final ExtendedDataEntity entity, final DynamicObject bill) {
        // Collects the 1-based row numbers of blank thresholds; a set is used because a middle row
        // appears in two pairs but must be reported once.
        final Set<Integer> mSet = new HashSet<>(5);
        final DynamicObjectCollection mEntry = bill.getDynamicObjectCollection("entrym");
        // The loop stops one short of the end because each pass reads row i and row i+1, so tables
        // with zero or one row are never checked.
        for (int i = 0; i < mEntry.size() - 1; i++) {
            final DynamicObject preM = mEntry.get(i);
            final DynamicObject m = mEntry.get(i + 1);
            final Object preMin = preM.get("minvaluem");
            final Object min = m.get("minvaluem");
            if (preMin == null) {
                mSet.add(i + 1);
            }
            if (min == null) {
                mSet.add(i + 2);
            }
            if (preMin != null && min != null) {
                // 检查当前行的minvaluem值是否大于下一行的minvaluem值
                if (((BigDecimal)preMin).compareTo((BigDecimal)min) <= 0) {
                    // 如果不满足条件，向entity中添加错误信息
                    final String msg = String.format(
                            ResManager.loadKDString("RFM基础设置的M值，第%s行设置不是连续的！", "RfmBasicSettingValidator_4",
                                    "scmc-mobsm-form"),
                            i + 1); // 注意：i是从0开始的，所以要加1来表示行号
                    this.addMessage(entity, msg, ErrorLevel.Error);
                    // Leaves the loop, so only the first ordering error is reported and rows after
                    // it are not checked for blanks.
                    break;
                }
            }
        }
        if (mSet.size() > 0) {
            final String msg = String.format(ResManager.loadKDString("RFM基础设置的M值，第【%s】行为空！", "RfmBasicSettingValidator_7",
                    "scmc-mobsm-form"), StringUtils.join(mSet, ","));
            this.addMessage(entity, msg, ErrorLevel.Error);
        }
    }

    /**
     * fValidator 校验F值
     */
    private void fValidator(final ExtendedDataEntity entity, final DynamicObject bill) {
        // Same blank-row collection as the M check, numbered from 1.
        final Set<Integer> fSet = new HashSet<>(5);
        final DynamicObjectCollection fEntry = bill.getDynamicObjectCollection("entryf");
        for (int i = 0; i < fEntry.size() - 1; i++) {
            final DynamicObject preF = fEntry.get(i);
            final DynamicObject f = fEntry.get(i + 1);
            final Object preMin = preF.get("minvaluef");
            final Object min = f.get("minvaluef");
            if (preMin == null) {
                fSet.add(i + 1);
            }
            if (min == null) {
                fSet.add(i + 2);
            }
            if (preMin != null && min != null) {
                // F thresholds are read as text and parsed to long, and like M they must strictly
                // decrease: 10 followed by 12 reports row 1.
                if (Long.parseLong(String.valueOf(preMin)) <= Long.parseLong(String.valueOf(min))) {
                    // 如果不满足条件，向entity中添加错误信息
                    final String msg = String.format(
                            ResManager.loadKDString("RFM基础设置的F值，第%s行设置不是连续的！", "RfmBasicSettingValidator_3",
                                    "scmc-mobsm-form"),
                            i + 1); // 注意：i是从0开始的，所以要加1来表示行号
                    this.addMessage(entity, msg, ErrorLevel.Error);
                    break;
                }
            }
        }
        if (fSet.size() > 0) {
            final String msg = String.format(ResManager.loadKDString("RFM基础设置的F值，第【%s】行为空！", "RfmBasicSettingValidator_6",
                    "scmc-mobsm-form"), StringUtils.join(fSet, ","));
            this.addMessage(entity, msg, ErrorLevel.Error);
        }
    }

    /**
     * rValidator 校验R值
     */
    private void rValidator(final ExtendedDataEntity entity, final DynamicObject bill) {
        // The R table is walked pairwise exactly like the F and M tables, with the ordering rule
        // reversed.
        final DynamicObjectCollection rEntry = bill.getDynamicObjectCollection("entryr");
        final Set<Integer> rSet = new HashSet<>(5);
        for (int i = 0; i < rEntry.size() - 1; i++) {
            final DynamicObject preR = rEntry.get(i);
            final DynamicObject r = rEntry.get(i + 1);
            final Object preMin = preR.get("minvaluer");
            final Object min = r.get("minvaluer");
            if (preMin == null) {
                rSet.add(i + 1);
            }
            if (min == null) {
                rSet.add(i + 2);
            }
            if (preMin != null && min != null) {
                String preMinStr = String.valueOf(preMin);
                String minStr = String.valueOf(min);
                // Unlike F and M, R thresholds must strictly increase down the table: 0, 30, 30
                // reports row 2 because 30 >= 30.
                if (Long.parseLong(preMinStr) >= Long.parseLong(minStr)) {
                    final String msg = String.format(
                            ResManager.loadKDString("RFM基础设置的R值，第%s行设置不是连续的！", "RfmBasicSettingValidator_2",
                                    "scmc-mobsm-form"),
                            i + 1); // 注意：i是从0开始的，所以要加1来表示行号
                    this.addMessage(entity, msg, ErrorLevel.Error);
                    break;
                }
            }
        }
        // Blank rows are reported together in one message, joined with commas.
        if (rSet.size() > 0) {
            final String msg = String.format(ResManager.loadKDString("RFM基础设置的R值，第【%s】行为空！", "RfmBasicSettingValidator_5",
                    "scmc-mobsm-form"), StringUtils.join(rSet, ","));
            this.addMessage(entity, msg, ErrorLevel.Error);
        }
    }
}
