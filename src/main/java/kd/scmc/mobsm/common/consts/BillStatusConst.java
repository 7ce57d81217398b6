package kd.scmc.mobsm.common.consts;

/**
 * 
 * @Description 单据状态
 */
public class BillStatusConst {

	public static final String AUDIT = "C";// 审核

	public static final String SUBMIT = "B";// 提交

	public static final String TEMP = "A";// 暂存

}
