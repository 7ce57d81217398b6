package kd.scmc.mobsm.common.consts;

/**
 * 
 * @Description 移动端单据标识
 */
public class EntityMobConst {

	/** 销售订单 */
	public static final String SM_SALE_ORDER = "sm_salorder";
	/** 销售出库单 */
	public static final String IM_SALE_OUT_BILL = "im_saloutbill";
	/** 销售退货申请单 */
	public static final String SM_RETURN_APPLY = "sm_returnapply";
	/** 组织 */
	public static final String BOS_ORG = "bos_org";

	/** 销售通知单 */
	public static final String SM_DELIVER_NOTICE = "sm_delivernotice";

	/** 销售订单移动版标识 **/
	public static final String MOBSM_SALE_ORDER = "mobsm_salorder";

	/** 销售通知单 **/
	public static final String MOBSM_DELIVER_NOTICE = "mobsm_delivernotice";

	/** 销售退货申请单 **/
	public static final String MOBSM_RETURN_APPLY = "mobsm_returnapply";

	/** 移动销售出库单标识 **/
	public static final String MOBIM_SMORDEROUTBILL = "mobim_saloutbilllist";

	/** 移动版销售通知单下推出库单标识 **/
	public static final String MOBIM_DELIVER_NOTICE_TO_SALOUT_BOTP = "mobim_delivertosaloutbotp";

	/** RFM客户分析标识 **/
	public static final String MOBSM_RFMBASICSET = "mobsm_customeranalysis";

	/** 移动版销售组织业绩报表标识 **/
	public static final String MOBSM_SALORGREVANAL = "mobsm_salorgrevanal";
	/** 移动版产品销售占比报表标识 **/
	public static final String MOBSM_PRODSALPROPANAL = "mobsm_prodsalpropanal";
	/** 移动版新老客户分析报表标识 **/
	public static final String MOBSM_NEWCUSTANAL = "mobsm_newcustomeranal";
	/** 移动版销售业务员榜单标识 **/
	public static final String MOBSM_SALPERFRANK = "mobsm_salperfrank";
	/** 移动版销售部门榜单标识 **/
	public static final String MOBSM_SALCOLLRANK = "mobsm_salcollrank";
	/** 移动版客户订单及时交付率标识 **/
	public static final String MOBSM_CUSTORDERDELRATE = "mobsm_custdeltimelyrate";
	/** 移动版客户销售关键数据标识 **/
	public static final String MOBSM_CUSTSALNEWS = "mobsm_custsalnews";
	/** 移动版销售订单转销售退货申请单botp **/
	public static final String MOBSM_SALORDER_TO_RETURNAPPLY_BOTP = "mobsm_salorderbotpreturn";
	/** 移动版销售退货申请单转销售出库单botp **/
	public static final String MOBSM_RETURNAPPLY_SALOUT_BOTP = "mobsm_returnapplybotp";
}
