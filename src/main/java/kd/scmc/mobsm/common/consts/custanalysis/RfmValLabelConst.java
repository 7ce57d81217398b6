/*
 * Keys and option codes of the RFM value pages for a single dimension: the sort button, pie chart,
 * label list, entry fields and end date, the R, F and M dimension letters, the codes of the
 * status, contribution and maturity options, and the total score title.
 */
package kd.scmc.mobsm.common.consts.custanalysis;

public class RfmValLabelConst {
    /**
     * 用于表示排序按钮标识
     */
    public static final String BTN_SORT         = "flexpanelap5";
    /**
     * 用于表示饼图标识
     */
    public static final String DATA_CHART       = "datachart";
    /**
     * 用于表示标签列表flex标识
     */
    public static final String LABEL_LIST       = "labellist";
    /**
     * 展示客户名称标识
     */
    public static final String CUSTOMER_NAME    = "custname";
    /**
     * 用于表示分录标识
     */
    public static final String ENTRY_VAL        = "entryval";
    /**
     * 用于表示分录评分标识
     */
    public static final String ENTRY_SCORE      = "entryscore";
    /**
     * 用于表示客户标签标识
     */
    public static final String CUST_LABEL       = "custlabel";
    /**
     * 用于表示截止日期标识
     */
    public static final String ENDDATE      = "enddate";
    /**
     * 用于表示R、F、M维度标识
     */
    public static final String LABEL_R            = "R";
    /**
     * The dimension letters are upper case, while keys such as minvaluer in RfmBasicSettingConst
     * end in the lower-case letter.
     */
    public static final String LABEL_F            = "F";
    public static final String LABEL_M            = "M";

    /**
     * 标签图标标识
     */
    public static final String LABEL_ICON            = "labelicon";

    /**
     * 客户状态选项型
     */
    public static final String ALL_CUSTOMER_OPTION  = "#";

    /**
     * The three option sets each use codes A to D, so a code has meaning only within its set: "A"
     * is active in status, high in contribution and loyal in maturity. Status also has "#" for all
     * customers.
     */
    public static final String ACTIVE_CUSTOMER_OPTION  = "A";

    public static final String SILENCE_CUSTOMER_OPTION = "B";

    public static final String SLEEP_CUSTOMER_OPTION  = "C";

    public static final String LOSE_CUSTOMER_OPTION = "D";

    /**
     * 客户贡献选项型
     */
    public static final String HIGN_CONTRIBUTION_OPTION = "A";

    /**
     * Contribution codes run from high at A to low at D, matching the contribution getters in
     * CustomerLabelConst.
     */
    public static final String MEDIUM_HIGN_CONTRIBUTION_OPTION = "B";

    public static final String MEDIUM_CONTRIBUTION_OPTION = "C";

    public static final String LOW_CONTRIBUTION_OPTION = "D";

    /**
     * 客户成熟度选项型
     */
    public static final String LOYAL_CUSTOMER_OPTION = "A";

    /**
     * Maturity codes run loyal, mature, old and new from A to D.
     */
    public static final String MATRUE_CUSTOMER_OPTION = "B";

    public static final String OLD_CUSTOMER_OPTION = "C";

    public static final String NEW_CUSTOMER_OPTION = "D";

    /**
     * 客户评级总分
     */
    public static final String TITLE_SCORE = "titlescore";
}
