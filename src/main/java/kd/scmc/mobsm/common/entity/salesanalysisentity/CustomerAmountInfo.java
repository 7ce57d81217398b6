/*
 * Pairs an amount with the id of its currency, with no conversion or rounding done here.
 */
package kd.scmc.mobsm.common.entity.salesanalysisentity;

import java.math.BigDecimal;

/**
 * 客户金额信息
 */
public class CustomerAmountInfo {

    /** 币别ID */
    private Long currency;
    /** 金额 */
    private BigDecimal amount;

    public Long getCurrency() {
        return currency;
    }

    public void setCurrency(Long currency) {
        this.currency = currency;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
