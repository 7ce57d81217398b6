/*
 * Holds the summary of one customer value analysis for a sales organization: averages of days
 * since the last trade, of trade counts, of amounts and of the three scores, plus the overall unit
 * price. Fields start null and no value is computed here.
 */
package kd.scmc.mobsm.common.entity;

import java.math.BigDecimal;

/**
 * 客户价值分析表头（一个销售组织的汇总数据）
 */
public class CustomerAnalysisHead {

    /** ID */
    private Long id;
    /** 分析方案ID */
    private Long planId;
    /** 分析日期 */
    private String currentDate;
    /** 销售组织ID */
    private Long saleOrgId;
    /** 平均距最近一次交易的天数 */
    private Integer avgDay;
    /** 平均交易次数 */
    private Integer avgTime;
    /** 平均交易金额 */
    private BigDecimal avgAmount;
    /** R值平均得分 */
    private Integer avgrVal;
    /** F值平均得分 */
    private Integer avgfVal;
    /** M值平均得分 */
    private Integer avgmVal;
    /** 总平均单价（总金额/总交易次数） */
    private BigDecimal unitPrice;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPlanId() {
        return planId;
    }

    public void setPlanId(Long planId) {
        this.planId = planId;
    }

    /**
     * The analysis date is kept as a String, and no format is enforced.
     */
    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public Long getSaleOrgId() {
        return saleOrgId;
    }

    public void setSaleOrgId(Long saleOrgId) {
        this.saleOrgId = saleOrgId;
    }

    /**
     * Average days, counts and scores are Integer, so any fractional average must be rounded
     * before it is set.
     */
    public Integer getAvgDay() {
        return avgDay;
    }

    public void setAvgDay(Integer avgDay) {
        this.avgDay = avgDay;
    }

    public Integer getAvgTime() {
        return avgTime;
    }

    public void setAvgTime(Integer avgTime) {
        this.avgTime = avgTime;
    }

    public BigDecimal getAvgAmount() {
        return avgAmount;
    }

    public void setAvgAmount(BigDecimal avgAmount) {
        this.avgAmount = avgAmount;
    }

    public Integer getAvgrVal() {
        return avgrVal;
    }

    public void setAvgrVal(Integer avgrVal) {
        this.avgrVal = avgrVal;
    }

    public Integer getAvgfVal() {
        return avgfVal;
    }

    public void setAvgfVal(Integer avgfVal) {
        this.avgfVal = avgfVal;
    }

    public Integer getAvgmVal() {
        return avgmVal;
    }

    public void setAvgmVal(Integer avgmVal) {
        this.avgmVal = avgmVal;
    }

    /**
     * Not derived here from the other fields, so whoever fills the head must compute it and keep
     * it consistent with them.
     */
    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }
}
