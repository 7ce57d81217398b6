/*
 * Keys of the RFM customer analysis home page: the sales org field whose change the page reacts
 * to, the recount button, the RFM link panel, page cache keys, the chart and R/F/M panel controls,
 * and the header fields that show how many customers are in each value group.
 */
package kd.scmc.mobsm.common.consts.custanalysis;

public class HomePageConst {
    /* 组织改变事件 */
    public static final String SALE_ORG          = "salorg";

    /* 重算状态监听按钮 */
    public static final String BTN_RECOUNT       = "recountbtn";

    public static final String LINK_RFM_FLEX     = "linkrfmflex";

    /* 页面缓存key */
    public static final String KEY_CUST_ENTRY_LIST    = "custEntryList";
    /**
     * The three keys under the cache comment name page cache entries rather than form controls.
     */
    public static final String KEY_CURRENT_PLAN  = "curPlan";
    public static final String KEY_CUST_LABEL  = "custLabelKey";

    /*
     * begin : 饼图和属性page
     */
    public static final String CUST_NUM_CHART    = "custnumchart";
    public static final String CUST_PROP_CHART   = "custpropchart";
    public static final String R_VAL_PANEL   = "rvalpanel";
    public static final String F_VAL_PANEL   = "fvalpanel";
    public static final String M_VAL_PANEL   = "mvalpanel";
    public static final String KEY_ATTR_PAGE  = "attrPageKey";
    public static final String CURRENCY_SIGN  = "currency_sign";
    /*
     * end : 饼图和属性page
     */

    /*
     * begin : 客户顶部信息
     */
    public static final String KEY_CUST_HEAD     = "custHeadKey";
    public static final String HEAD_ID           = "headid";
    /**
     * The eight counts match by name the value-group labels in CustomerLabelConst and the tags in
     * RfmFilterConst, so adding a group touches all three classes.
     */
    public static final String HIGH_VALUE_NUM    = "highvalnum";
    public static final String WAKE_UP_NUM       = "wakeupnum";
    public static final String DEEP_DIG_NUM      = "deepdignum";
    public static final String RETAIN_NUM        = "retainnum";
    public static final String POTENTIAL_NUM     = "potentialnum";
    public static final String NEW_NUM           = "newnum";
    public static final String GENERAL_KEEP_NUM  = "generalkeepnum";
    public static final String LOSE_NUM          = "losenum";
    /*
     * end : 客户顶部信息
     */

}
