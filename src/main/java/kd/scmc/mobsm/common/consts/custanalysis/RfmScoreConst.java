/*
 * Keys of the RFM score page. They name the customer name, RFM value and label fields of an entry
 * row, and the rday, ftime and mamount fields behind the R, F and M values. They also name the
 * detail and entry flex panels, the markers for entry color changes and the key for a label click.
 */
package kd.scmc.mobsm.common.consts.custanalysis;

/**
 * UP, DOWN, TRUE and FALSE are plain strings, not booleans or enums, so they are compared as text.
 * Here "true" and "false" are values of the color-change flag.
 */
public class RfmScoreConst {
    /**
     * 客户名称标识
     */
    public static final String CUSTOMER_NAME    = "custname";
    /**
     * RFM值标识
     */
    public static final String RFM_VAL          = "rfmval";
    /**
     * RFM标签标识
     */
    public static final String RFM_LABEL        = "rfmlabel";
    /**
     * R值计算标识
     */
    public static final String R_DAY            = "rday";
    /**
     * F值计算标识
     */
    public static final String F_TIME           = "ftime";
    /**
     * M值计算标识
     */
    public static final String M_AMOUNT         = "mamount";
    /**
     * 分录标识
     */
    public static final String ENTRY_ENTITY     = "entryentity";
    /**
     * RFM明细flex标识
     */
    public static final String RFM_DETAIL_FLEX  = "rfmdetailflex";
    /**
     * RFM分录flex标识
     */
    public static final String RFM_ENTRY_FLEX   = "rfmentryflex";
    /**
     * RFM分录变色向上
     */
    public static final String UP               = "up";
    /**
     * RFM分录变色向下
     */
    public static final String DOWN             = "down";
    /**
     * RFM分录变色为否
     */
    public static final String FALSE            = "false";
    /**
     * RFM分录变色为是
     */
    public static final String TRUE            = "true";
    /**
     * RFM按钮AP标签点击标识
     */
    public static final String RFM_LABEL_AP         = "rfmlabelap";
    
}
