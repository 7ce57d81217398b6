/*
 * Holds one salesperson's row in the sales performance ranking: id, name, amount and the currency
 * of that amount. SalesPerfRankPlugin returns lists of these built from its data set.
 */
package kd.scmc.mobsm.common.entity.salesanalysisentity;

import java.math.BigDecimal;

/**
 * 业务员业绩排行明细
 */
public class SalPerfRankEntry {

    /** 业务员ID */
    private Long operator;
    /** 业务员名称 */
    private String operatorName;
    /** 金额 */
    private BigDecimal amount;
    /** 币别ID */
    private Long currency;

    public Long getOperator() {
        return operator;
    }

    public void setOperator(Long operator) {
        this.operator = operator;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    /**
     * Null until set; the class neither rounds nor converts it.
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
