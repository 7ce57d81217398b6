/*
 * Holds one sales organization's sales amount with the id of the currency it is in; nothing is
 * converted or rounded here.
 */
package kd.scmc.mobsm.common.entity.salesanalysisentity;

import java.math.BigDecimal;

/**
 * 销售组织金额信息
 */
public class SalOrgAmountInfo {

    /** 销售组织ID */
    private Long org;
    /** 销售金额 */
    private BigDecimal amount;
    /** 币别ID */
    private Long currency;

    public Long getOrg() {
        return org;
    }

    public void setOrg(Long org) {
        this.org = org;
    }

    /**
     * Null until set, so summing across organizations must handle a missing amount.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Long getCurrency() {
        return currency;
    }

    public void setCurrency(Long currency) {
        this.currency = currency;
    }
}
