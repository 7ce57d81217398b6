/*
 * Holds the string keys the mobile sales home page works with: the page's own key, the flex panels
 * that act as entry icons, the form keys of the mobile lists and reports it opens, the submit
 * shortcuts with their count labels, and the BOTP keys for pushing one bill into another. The
 * class has no logic. Each field is a public static final String set from a literal, so Java
 * treats it as a compile-time constant and copies the value into every class that uses it. A
 * changed value therefore reaches callers only after they are recompiled.
 */
package kd.scmc.mobsm.common.consts;

/**
 * Push and count keys come in pairs, such as SUBMIT_SALEORDER_FLEX with SUBMIT_SALEORDER_COUNT,
 * and the RFM link has three keys (flex, link and label). The string value is what addresses an
 * element, so renaming a field is harmless, but changing a value changes which element is meant.
 */
public class AppHomeConst {

	/** 智能销售办公移动端主页标识 **/
	public static final String HOMEPAGE = "mobsm_apphome_new";

	/** 智能销售办公销售订单图标flex标识 **/
	public static final String ICON_SALE_ORDER = "icon_saleorder";

	/** 智能销售办公销售出库通知单图标flex标识 **/
	public static final String ICON_DELIVER_NOTICE = "icon_delivernotice";

	/** 移动版销售出库单图标flex标识 **/
	public static final String ICON_DELIVER_NOTICE_BOTP = "icon_delivernoticebotp";

	/** 移动版销售订单 **/
	public static final String NEW_SALE_ORDER = "newsalorder";

	/** 移动版客户价值汇总 **/
	public static final String CUSTOMER_VALUE = "customervalue";

	/** 智能销售办公退货申请图标flex标识 **/
	public static final String ICON_RETURN_APPLY = "icon_returnapply";

	/** 智能销售办公可出库订单图标flex标识 **/
	public static final String ICON_OUT_ORDER = "icon_outorder";

	/** 移动版销售组织业绩报表 **/
	public static final String SALORGREVANAL = "salorgrevanal";
	/** 移动版产品销售占比报表 **/
	public static final String PRODSALPROPANAL = "prodsalpropanal";
	/** 移动新老客户分析报表 **/
	public static final String NEWCUSTANAL = "newcustomeranal";
	/** 移动版销售业务员榜单 **/
	public static final String SALPERFRANK = "salperfrank";
	/** 移动版销售部门榜单 **/
	public static final String SALCOLLRANK = "salcollrank";
	/** 移动版客户订单及时交付率 **/
	public static final String CUSTORDERDELRATE = "custorderdelrate";
	/** 移动版客户销售关键数据 **/
	public static final String CUSTSALNEWS = "custsalnews";

	/** 销售订单立即提交 **/
	public static final String SUBMIT_SALORDER = "submitsaleorder";
	/** 销售出库通知单立即提交 **/
	public static final String SUBMIT_DELIVERNOTICE = "submitdelivernotice";
	/** 销售订单下推通知单标识 **/
	public static final String SUBMIT_SALEORDER_FLEX = "submitsaleorderflex";
	/** 销售订单下推通知单计数标识 **/
	public static final String SUBMIT_SALEORDER_COUNT = "submitsaleordercount";
	/** 销售出库通知单下推出库标识 **/
	public static final String SUBMIT_DELIVERNOTICE_FLEX = "submitdelivernoticeflex";
	/** 销售出库通知单下推出库计数标识 **/
	public static final String SUBMIT_DELIVERNOTICE_COUNT = "submitdelivernoticecount";
	/** 销售退货申请单下推退货标识 **/
	public static final String SUBMIT_RETURNAPPLY_FLEX = "submitreturnapplyflex";
	/** 销售退货申请单下推退货计数标识 **/
	public static final String SUBMIT_RETURNAPPLY_COUNT = "submitreturnapplycount";
	/** 跳转RFM分析flex标识 **/
	public static final String LINKTORFM_FLEX = "linktorfmflex";
	/** 跳转RFM分析标识 **/
	public static final String LINKTORFM = "linktorfm";
	/** 跳转RFM分析文字标识 **/
	public static final String LINKTORFM_LAB = "linktorfmlab";
	
	/**移动版销售出库单**/
	public static final String SALOUT_BILL="salout_list";
	/**移动版销售通知单转销售出库单botp**/
	public static final String DELIVER_SALOUT_BOTP="delivertosaloutbotp";
	/** 移动版销售订单转销售退货申请单botp **/
	public static final String SAL_RETURN_BOTP = "salotoreturnbotp";
	/** 移动版退货申请单转销售出库单botp **/
	public static final String RETURN_SALOUT_BOTP = "returntosaloutbotp";

}
