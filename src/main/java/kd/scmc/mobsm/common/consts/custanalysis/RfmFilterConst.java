/*
 * Keys of the RFM filter page: one clickable tag for each customer value group, plus the reset and
 * confirm buttons.
 */
package kd.scmc.mobsm.common.consts.custanalysis;

public class RfmFilterConst {

    /**
     * ColumnAP标签
     */
    public static final String AP_HIGH_VAL          = "highvalap";

    /**
     * Each tag key is a group name with an "ap" suffix, in the same order as the group counts in
     * HomePageConst.
     */
    public static final String AP_WAKE_UP           = "wakeupap";

    public static final String AP_DEEP_DIG          = "deepdigap";

    public static final String AP_RETAIN            = "retainap";

    public static final String AP_POTENTIAL         = "potentialap";

    public static final String AP_NEW               = "newap";

    public static final String AP_GENERAL_KEEP      = "generalkeepap";

    public static final String AP_LOSE              = "loseap";

    /**
     * 按钮
     */
    public static final String BTN_RESET            = "resetbtn";

    public static final String BTN_CERTAIN          = "certainbtn";
}
