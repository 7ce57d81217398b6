/*
 * Keys shared by the mobile bill templates: the cache key for to-do data on the main screen, the
 * field codes for business date, time and amounts, and the key names used when a bill has several
 * entries.
 */
package kd.scmc.mobsm.common.consts;

/**
 * The three CALC_MAP_KEY values tell apart the field code, the entry ID and the entity type when a
 * bill has several entries. MOB_TPL_DEFAULT_ENTRY_ID is the fixed default entry ID of a mobile
 * template.
 */
public class MobSmBillTplConst {
	/**
	 * 主界面，待办事项关键字，用于获取待办事项业务缓存数据
	 */
	public static final String TO_DO_BIZ_KEY = "todoDate";
	/**
	 * 主屏和分录上的业务日期关键字段，对应单据模板的对应取值字段
	 */
	public static final String BIZ_DATE = "bizdate";
	/**
	 * 主屏和分录上的业务时间关键字段，对应单据模板的对应取值字段
	 */
	public static final String BIZ_TIME = "biztime";
	/**
	 * 主屏和分录上的总金额关键字段，对应单据模板的对应取值字段
	 */
	public static final String TOTAL_ALL_AMOUNT = "totalallamount";
	/**
	 * 主屏和分录上的含税金额关键字段，对应单据模板的对应取值字段
	 */
	public static final String AMOUNT_AND_TAX = "amountandtax";
	/**
	 * 移动模板下的默认分录ID(固定值 mobentryid)
	 */
	public static final String MOB_TPL_DEFAULT_ENTRY_ID = "mobentryid";
	/**
	 * 多分录时用于区分分录对应的字段编码
	 */
	public static final String CALC_MAP_KEY_FIELD = "field";
	/**
	 * 多分录时用于区分分录ID
	 */
	public static final String CALC_MAP_KEY_ENTRY_ID = "entryId";
	/**
	 * 多分录时用于区分分录实体标识
	 */
	public static final String CALC_MAP_KEY_ENTITY_TYPE_KEY = "entityTypeKey";
}
