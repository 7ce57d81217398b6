/*
 * Color strings in #RRGGBB form for the customer analysis pages: a background palette for the top
 * labels and a separate set of font colors.
 */
package kd.scmc.mobsm.common.consts.custanalysis;

/**
 * 颜色表
 */
public class LabelColorConst {
    /**
     * 顶部标签颜色表
     */
    public static final String PINK              = "#F57582";
    /**
     * The palette runs in the same order as the color names, from pink to grey.
     */
    public static final String ORANGE            = "#FFA940";
    public static final String YELLOW            = "#FFD666";
    public static final String GREEN             = "#73D13D";
    public static final String BLUE              = "#45DAD1";
    public static final String DEEP_BLUE         = "#40A9FF";
    public static final String PURPLE            = "#6682F5";
    /**
     * GREY and FONT_GREY hold the same value, so a grey label and grey text look alike.
     */
    public static final String GREY              = "#999999";

    /**
     * 字体颜色表
     */
    public static final String FONT_YELLOW              = "#D49B00";
    public static final String FONT_PURPLE              = "#4E08C7";
    public static final String FONT_BLUE              = "#002EA3";
    public static final String FONT_GREY              = "#999999";
}
