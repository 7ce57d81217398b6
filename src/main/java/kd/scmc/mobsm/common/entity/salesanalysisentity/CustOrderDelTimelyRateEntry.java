/*
 * Holds one customer's delivery timeliness figures: orders due, orders delivered on time and the
 * resulting rate.
 */
package kd.scmc.mobsm.common.entity.salesanalysisentity;

import java.math.BigDecimal;

/**
 * 客户订单交货及时率明细
 */
public class CustOrderDelTimelyRateEntry {

    /** 客户ID */
    private Long customer;
    /** 客户名称 */
    private String customerName;
    /** 到期订单数 */
    private Integer expireOrderNum;
    /** 按时交货数 */
    private Integer onTimeNum;
    /** 交货及时率 */
    private BigDecimal deliverTimelyRate;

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

    /**
     * Counts are nullable Integer; an entry that was never filled holds null, not zero.
     */
    public Integer getExpireOrderNum() {
        return expireOrderNum;
    }

    public void setExpireOrderNum(Integer expireOrderNum) {
        this.expireOrderNum = expireOrderNum;
    }

    public Integer getOnTimeNum() {
        return onTimeNum;
    }

    public void setOnTimeNum(Integer onTimeNum) {
        this.onTimeNum = onTimeNum;
    }

    /**
     * The rate is stored as set, not derived here from the two counts, so it can disagree with
     * them if they change later.
     */
    public BigDecimal getDeliverTimelyRate() {
        return deliverTimelyRate;
    }

    public void setDeliverTimelyRate(BigDecimal deliverTimelyRate) {
        this.deliverTimelyRate = deliverTimelyRate;
    }
}
