/*
 * Holds one customer's sales total within a sales organization, with the customer's id and name
 * and the currency of the amount.
 */
package kd.scmc.mobsm.common.entity.salesanalysisentity;

import java.math.BigDecimal;

/**
 * 客户销售快报明细
 */
public class CustSalNewsEntry {

    /** 客户ID */
    private Long customer;
    /** 客户名称 */
    private String customerName;
    /** 销售组织ID */
    private Long org;
    /** 销售金额 */
    private BigDecimal amount;
    /** 币别ID */
    private Long currency;

    public Long getCustomer() {
        return customer;
    }

    public void setCustomer(Long customer) {
        this.customer = customer;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Long getOrg() {
        return org;
    }

    public void setOrg(Long org) {
        this.org = org;
    }

    /**
     * The amount only means something together with its currency; this class does no conversion
     * between currencies.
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
