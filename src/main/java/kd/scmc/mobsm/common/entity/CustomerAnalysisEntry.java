/*
 * Holds one customer's row in the customer value analysis: the raw recency, frequency and amount
 * figures, their scores and labels, and the overall score and label. Every field is a nullable
 * wrapper or a String that starts as null, and the class only stores values without deriving any
 * of them.
 */
package kd.scmc.mobsm.common.entity;

import java.math.BigDecimal;

/**
 * 客户价值分析明细（单个客户的RFM数据）
 */
public class CustomerAnalysisEntry {

    /** 客户名称 */
    private String customerName;
    /** 客户编码 */
    private String customerNumber;
    /** R值得分 */
    private Integer rVal;
    /** F值得分 */
    private Integer fVal;
    /** M值得分 */
    private Integer mVal;
    /** R值标签 */
    private String rLabel;
    /** F值标签 */
    private String fLabel;
    /** M值标签 */
    private String mLabel;
    /** 最近一次交易日期（yyyy-MM-dd） */
    private String rDate;
    /** 距最近一次交易的天数 */
    private Integer rDay;
    /** 交易次数 */
    private Integer fTime;
    /** 交易金额 */
    private BigDecimal mAmount;
    /** RFM综合得分 */
    private BigDecimal rfmVal;
    /** RFM客户标签 */
    private String rfmLabel;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    /**
     * The accessor keeps a lowercase letter after get, so bean introspection names the property
     * rVal, matching the field; the other accessors with a one-letter prefix follow the same
     * pattern, and renaming them changes the property names.
     */
    public Integer getrVal() {
        return rVal;
    }

    public void setrVal(Integer rVal) {
        this.rVal = rVal;
    }

    public Integer getfVal() {
        return fVal;
    }

    public void setfVal(Integer fVal) {
        this.fVal = fVal;
    }

    public Integer getmVal() {
        return mVal;
    }

    public void setmVal(Integer mVal) {
        this.mVal = mVal;
    }

    public String getrLabel() {
        return rLabel;
    }

    public void setrLabel(String rLabel) {
        this.rLabel = rLabel;
    }

    public String getfLabel() {
        return fLabel;
    }

    public void setfLabel(String fLabel) {
        this.fLabel = fLabel;
    }

    public String getmLabel() {
        return mLabel;
    }

    public void setmLabel(String mLabel) {
        this.mLabel = mLabel;
    }

    public String getrDate() {
        return rDate;
    }

    /**
     * Stored as given; nothing here checks the format.
     */
    public void setrDate(String rDate) {
        this.rDate = rDate;
    }

    public Integer getrDay() {
        return rDay;
    }

    public void setrDay(Integer rDay) {
        this.rDay = rDay;
    }

    public Integer getfTime() {
        return fTime;
    }

    public void setfTime(Integer fTime) {
        this.fTime = fTime;
    }

    public BigDecimal getmAmount() {
        return mAmount;
    }

    /**
     * An unset amount is null, not zero, so sums over entries must handle missing amounts.
     */
    public void setmAmount(BigDecimal mAmount) {
        this.mAmount = mAmount;
    }

    /**
     * Set on its own; this class does not compute it from the three scores.
     */
    public BigDecimal getRfmVal() {
        return rfmVal;
    }

    public void setRfmVal(BigDecimal rfmVal) {
        this.rfmVal = rfmVal;
    }

    public String getRfmLabel() {
        return rfmLabel;
    }

    public void setRfmLabel(String rfmLabel) {
        this.rfmLabel = rfmLabel;
    }
}
