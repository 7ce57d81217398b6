/*
 * Gathers base keys used across the mobile sales code: the application IDs for sales, mobile sales
 * and inventory, the bill type parameter entity, the mobile list form, and the common field names
 * of sales bills such as status, type, org, version and operator.
 */
package kd.scmc.mobsm.common.consts;

/**
 * IS_SALE_ORG and IS_SALE_ORG_TRUE work as a pair: a field name and the value "1" that marks an
 * org as a sales org. SELECTF7_CUSTOM_PARAM_RANGE is the name of the custom parameter that carries
 * an F7 selection range.
 */
public class MobsmBaseConst {

	/** 销售管理应用标识 **/
	public static final String APPID_SM = "sm";
	/** 智能销售办公应用标识 **/
	public static final String APPID_MOBSM = "mobsm";
	/** 单据类型参数标识 **/
	public static final String SM_BILLTYPEPARAMETER = "sm_billtypeparam";
	/** 库存管理应用标识 **/
	public static final String APPID_IM = "im";
	/** ID **/
	public static final String ID = "id";
	/** 编码 **/
	public static final String NUMBER = "number";
	/** 组织标识 **/
	public static final String ORG = "org";
	/** 创建时间 **/
	public static final String CREATE_TIME = "createtime";
	/** 移动列表标识 **/
	public static final String BOS_MOB_LIST = "bos_moblist";
	/** F7选择范围参数 **/
	public static final String SELECTF7_CUSTOM_PARAM_RANGE = "range";
	/** 是否销售组织 **/
	public static final String IS_SALE_ORG = "fissale";
	/** 是否销售组织为是 **/
	public static final String IS_SALE_ORG_TRUE = "1";
	/** 单据状态 **/
	public static final String BILLSTATUS = "billstatus";
	/** 业务类型 **/
	public static final String BIZTYPE = "biztype";
	/** 单据类型 **/
	public static final String BILL_TYPE = "billtype";
	/** 关闭状态 **/
	public static final String CLOSE_STATUS = "closestatus";
	/** 变更状态 **/
	public static final String CHANGE_STATUS = "changestatus";
	/** 版本 **/
	public static final String VERSION = "version";
	/** 操作员 **/
	public static final String OPERATOR = "operator";
	/** 操作员分组 **/
	public static final String OPERATOR_GROUP = "operatorgroup";
	/** 是否含税 **/
	public static final String IS_TAX = "istax";

}
