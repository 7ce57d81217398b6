/*
 * Holds the settings of one customer value analysis plan: the data source, the weight of each of
 * the three scores, the start date of the statistics, and for each score its ordered thresholds
 * with their labels. Each threshold list pairs with a map keyed by the same threshold values. The
 * class stores these as given and checks neither the sort order nor that every threshold has a
 * label.
 */
package kd.scmc.mobsm.common.entity;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 客户价值分析方案（RFM基础设置）
 */
public class CustomerAnalysisPlan {

    /** 方案编码 */
    private String planNumber;
    /** 数据来源 */
    private String dataSource;
    /** R值权重 */
    private Integer rWeight;
    /** F值权重 */
    private Integer fWeight;
    /** M值权重 */
    private Integer mWeight;
    /** 统计开始日期 */
    private Date startDate;
    /** R值天数上限集合（升序） */
    private List<Integer> rValList;
    /** F值次数下限集合（降序） */
    private List<Integer> fValList;
    /** M值单价倍数下限集合（降序） */
    private List<Double> mValList;
    /** R值天数上限与标签对照 */
    private Map<Integer, String> rValLabelMap;
    /** F值次数下限与标签对照 */
    private Map<Integer, String> fValLabelMap;
    /** M值单价倍数下限与标签对照 */
    private Map<Double, String> mValLabelMap;

    public String getPlanNumber() {
        return planNumber;
    }

    public void setPlanNumber(String planNumber) {
        this.planNumber = planNumber;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Weights are nullable Integer, so unboxing one that was never set throws
     * NullPointerException.
     */
    public Integer getrWeight() {
        return rWeight;
    }

    public void setrWeight(Integer rWeight) {
        this.rWeight = rWeight;
    }

    public Integer getfWeight() {
        return fWeight;
    }

    public void setfWeight(Integer fWeight) {
        this.fWeight = fWeight;
    }

    public Integer getmWeight() {
        return mWeight;
    }

    public void setmWeight(Integer mWeight) {
        this.mWeight = mWeight;
    }

    /**
     * Returns the same mutable Date it holds, so a caller's changes alter the plan.
     */
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * The list and map getters return the stored collections themselves, and edits made through
     * them change the plan.
     */
    public List<Integer> getrValList() {
        return rValList;
    }

    public void setrValList(List<Integer> rValList) {
        this.rValList = rValList;
    }

    public List<Integer> getfValList() {
        return fValList;
    }

    public void setfValList(List<Integer> fValList) {
        this.fValList = fValList;
    }

    /**
     * M thresholds and their map keys are Double, so a lookup needs an exactly equal value: 1.5
     * and 1.50000001 are different keys.
     */
    public List<Double> getmValList() {
        return mValList;
    }

    public void setmValList(List<Double> mValList) {
        this.mValList = mValList;
    }

    public Map<Integer, String> getrValLabelMap() {
        return rValLabelMap;
    }

    public void setrValLabelMap(Map<Integer, String> rValLabelMap) {
        this.rValLabelMap = rValLabelMap;
    }

    public Map<Integer, String> getfValLabelMap() {
        return fValLabelMap;
    }

    public void setfValLabelMap(Map<Integer, String> fValLabelMap) {
        this.fValLabelMap = fValLabelMap;
    }

    public Map<Double, String> getmValLabelMap() {
        return mValLabelMap;
    }

    public void setmValLabelMap(Map<Double, String> mValLabelMap) {
        this.mValLabelMap = mValLabelMap;
    }
}
