/*
 * Turns an amount into its display form: scale 2, rounded half up, with null read as zero.
 */
package kd.scmc.mobsm.business.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额处理工具
 */
public class AmountHelper {

    /** 显示金额的小数位数 */
    private static final int AMOUNT_SCALE = 2;

    private AmountHelper() {
    }

    /**
     * 金额取显示值：保留两位小数，四舍五入；为空时取0
     *
     * @param amount 金额
     * @return 两位小数的金额
     */
    public static BigDecimal getStripDecimalAmount(BigDecimal amount) {
        if (amount == null) {
            // Null yields 0.00, not a bare 0, so callers always get scale 2.
            return BigDecimal.ZERO.setScale(AMOUNT_SCALE);
        }
        // Ties go away from zero: 2.345 gives 2.35, -2.345 gives -2.35, and 2.344 gives 2.34.
        return amount.setScale(AMOUNT_SCALE, RoundingMode.HALF_UP);
    }
}
