/*
 * Option codes of an analysis plan: A to D choose a period from three months up to two years.
 * SM_SALE_ORDER reuses "A" for the sales order option of a different choice.
 */
package kd.scmc.mobsm.common.consts.custanalysis;

public class PlanPageConst {
    /**
     * 三个月
     */
    public static final String THREE_MONTH          = "A";

    /**
     * 半年
     */
    public static final String HALF_YEAR            = "B";

    /**
     * 一年
     */
    public static final String ONE_YEAR             = "C";

    /**
     * 两年
     */
    public static final String TWO_YEAR             = "D";

    /**
     * 销售订单
     */
    public static final String SM_SALE_ORDER        = "A";
}
