/*
 * Form keys of the mobile customer RFM analysis pages: the analysis home, basic settings, scores,
 * filter and one detail page per dimension.
 */
package kd.scmc.mobsm.common.consts.custanalysis;

public class AnalysisEntityMobConst {
    public static final String MOBSM_CUSTOMER_ANALYSIS = "mobsm_customeranalysis";
    public static final String MOBSM_RFM_BASIC_SET = "mobsm_rfmbasicset";
    public static final String MOBSM_RFM_SCORE = "mobsm_rfmscore";
    public static final String MOBSM_RFM_FILTER = "mobsm_rfmfilter";
    /**
     * These three values differ only in the letter r, f or m, one page for each RFM dimension.
     */
    public static final String MOBSM_R_VAL_ANALYSIS = "mobsm_rvalanalysis";
    public static final String MOBSM_F_VAL_ANALYSIS = "mobsm_fvalanalysis";
    public static final String MOBSM_M_VAL_ANALYSIS = "mobsm_mvalanalysis";
}
