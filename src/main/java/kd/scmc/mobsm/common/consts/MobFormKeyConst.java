/*
 * Collects the form keys of the mobile sales order, delivery notice and return application pages,
 * with a list, a view and an edit key for each bill.
 */
package kd.scmc.mobsm.common.consts;

/**
 * Delivery notices also have a BOTP key, and return applications have separate view and edit keys
 * for a single entry row. Those two entry values are spelled "returnaly", so use the values
 * exactly as written, not as the constant names suggest.
 */
public class MobFormKeyConst {
	
	/** 移动版销售订单列表标识 **/
	public static final String MOBSM_SALORDER_LIST = "mobsm_salorder_list";
	/** 移动版销售订单查看页标识 **/
	public static final String MOBSM_SALORDER_VIEW = "mobsm_salorder_view";
	/** 移动版销售订单编辑页标识 **/
	public static final String MOBSM_SALORDER_EDIT = "mobsm_salorder_edit";
	
	/** 移动版销售通知单列表标识 **/	
	public static final String MOBSM_DELIVER_NOTICE_LIST = "mobsm_delivernotice_list";
	/** 移动版销售通知单转销售出库botp标识 **/	
	public static final String MOBSM_DELIVER_NOTICE_BOTP = "mobsm_delivernoticebotp";
	/** 移动版销售通知单查看页标识 **/
	public static final String MOBSM_DELIVER_NOTICE_VIEW = "mobsm_delivernotice_view";
	/** 移动版销售通知单编辑页标识 **/
	public static final String MOBSM_DELIVER_NOTICE_EDIT = "mobsm_delivernotice_edit";
	
	/** 移动版销售退货申请单列表标识 **/
	public static final String MOBSM_RETURN_APPLY_LIST = "mobsm_returnapply_list";
	/** 移动版销售退货申请单查看页标识 **/
	public static final String MOBSM_RETURN_APPLY_VIEW = "mobsm_returnapply_view";
	/** 移动版销售退货申请单编辑页标识 **/
	public static final String MOBSM_RETURN_APPLY_EDIT = "mobsm_returnapply_edit";
	/** 移动版销售退货申请单分录查看页标识 **/
	public static final String MOBSM_RETURN_APPLY_ENTRY_VIEW = "mobsm_returnaly_entryview";
	/** 移动版销售退货申请单分录编辑页标识 **/
	public static final String MOBSM_RETURN_APPLY_ENTRY_EDIT = "mobsm_returnaly_entryedit";
    
}
