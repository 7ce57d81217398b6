/*
 * Supplies the localized display names of customer categories: value groups, activity status,
 * maturity and contribution level. Each getter calls ResManager.loadKDString with a resource ID in
 * the scmc-mobsm-form project and the Chinese text as default. It then passes the result through
 * getLabel, so a null lookup becomes an empty string. Labels are methods rather than constant
 * fields, so the text is looked up on every call and is not fixed when the class loads.
 */
package kd.scmc.mobsm.common.consts.custanalysis;

import kd.bos.dataentity.resource.ResManager;

public class CustomerLabelConst {
	/**
	 * Returns the text unchanged, or an empty string when it is null, so callers can display or
	 * concatenate the result without a null check.
	 */
	private static String getLabel(final String label) {
		return label == null ? "" : label;
	}

	/**
	 * The first eight getters, from high value to lose, match by name the eight group counts in
	 * HomePageConst and the eight filter tags in RfmFilterConst.
	 */
	public static final String getHighValueCustomer() {
		// Each resource ID is the class name and the method name joined by an underscore. The ID,
		// not the default text, selects the translation, so keep it as it is when renaming a
		// method.
		return getLabel(ResManager.loadKDString("重要价值客户", "CustomerLabelConst_getHighValueCustomer", "scmc-mobsm-form"));
	}

	public static final String getWakeUpCustomer() {
		return getLabel(ResManager.loadKDString("重要唤回客户", "CustomerLabelConst_getWakeUpCustomer", "scmc-mobsm-form"));
	}

	public static final String getDeepDigCustomer() {
		return getLabel(ResManager.loadKDString("重要深耕客户", "CustomerLabelConst_getDeepDigCustomer", "scmc-mobsm-form"));

	}

	public static final String getRetainCustomer() {
		return getLabel(ResManager.loadKDString("重要挽留客户", "CustomerLabelConst_getRetainCustomer", "scmc-mobsm-form"));
	}

	public static final String getPotentialCustomer() {
		return getLabel(ResManager.loadKDString("潜力客户", "CustomerLabelConst_getPotentialCustomer", "scmc-mobsm-form"));
	}

	public static final String getNewCustomer() {
		return getLabel(ResManager.loadKDString("新客户", "CustomerLabelConst_getNewCustomer", "scmc-mobsm-form"));
	}

	public static final String getGeneralKeepCustomer() {
		return getLabel(ResManager.loadKDString("一般维持客户", "CustomerLabelConst_getGeneralKeepCustomer", "scmc-mobsm-form"));
	}

	public static final String getLoseCustomer() {
		return getLabel(ResManager.loadKDString("流失客户", "CustomerLabelConst_getLoseCustomer", "scmc-mobsm-form"));
	}

	/**
	 * Active, silence and sleep, together with lose above, match status options A to D in
	 * RfmValLabelConst, in that order.
	 */
	public static final String getActiveCustomer() {
		return getLabel(ResManager.loadKDString("活跃客户", "CustomerLabelConst_getActiveCustomer", "scmc-mobsm-form"));
	}

	public static final String getSilenceCustomer() {
		return getLabel(ResManager.loadKDString("沉默客户", "CustomerLabelConst_getSilenceCustomer", "scmc-mobsm-form"));
	}

	public static final String getSleepCustomer() {
		return getLabel(ResManager.loadKDString("睡眠客户", "CustomerLabelConst_getSleepCustomer", "scmc-mobsm-form"));
	}

	/**
	 * Loyal, mature and old, together with new above, match maturity options A to D.
	 */
	public static final String getLoyalCustomer() {
		return getLabel(ResManager.loadKDString("忠实客户", "CustomerLabelConst_getLoyalCustomer", "scmc-mobsm-form"));
	}

	public static final String getMatrueCustomer() {
		return getLabel(ResManager.loadKDString("成熟客户", "CustomerLabelConst_getMatrueCustomer", "scmc-mobsm-form"));
	}

	public static final String getOldCustomer() {
		return getLabel(ResManager.loadKDString("老客户", "CustomerLabelConst_getOldCustomer", "scmc-mobsm-form"));
	}

	/**
	 * The four contribution labels run from high to low and match contribution options A to D.
	 */
	public static final String getHignContributionCustomer() {
		return getLabel(ResManager.loadKDString("高贡献客户", "CustomerLabelConst_getHignContributionCustomer", "scmc-mobsm-form"));
	}

	public static final String getMediumHignContributionCustomer() {
		return getLabel(ResManager.loadKDString("中高贡献客户", "CustomerLabelConst_getMediumHignContributionCustomer", "scmc-mobsm-form"));
	}

	public static final String getMediumContributionCustomer() {
		return getLabel(ResManager.loadKDString("中贡献客户", "CustomerLabelConst_getMediumContributionCustomer", "scmc-mobsm-form"));
	}

	public static final String getLowContributionCustomer() {
		return getLabel(ResManager.loadKDString("低贡献客户", "CustomerLabelConst_getLowContributionCustomer", "scmc-mobsm-form"));
	}
}
