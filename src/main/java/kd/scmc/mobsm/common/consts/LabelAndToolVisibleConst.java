/*
 * Names the status labels and operation buttons of a mobile bill page whose visibility is switched
 * on and off, one key per element.
 */
package kd.scmc.mobsm.common.consts;

/**
 * Labels cover the saved, submitted, audited and closed states, while buttons cover the operations
 * between those states plus delete and push.
 */
public class LabelAndToolVisibleConst {
	
	/** 移动版标签与按钮可见性标识符 **/
	
	/** 暂存文本标识 **/
	public static final String LABEL_SAVE = "labelsave";
	/** 提交文本标识 **/
	public static final String LABEL_SUBMIT = "labelsubmit";
	/** 审核文本标识 **/
	public static final String LABEL_AUDIT = "labelaudit";
	/** 关闭文本标识 **/
	public static final String LABEL_CLOSE = "labelclose";
	
	
	/** 暂存按钮标识 **/
	public static final String BUTTON_SAVE = "buttonsave";
	/** 提交按钮标识 **/
	public static final String BUTTON_SUBMIT = "buttonsubmit";
	/** 撤销提交按钮标识 **/
	public static final String BUTTON_UNSUBMIT = "buttonunsubmit";
	/** 审核按钮标识 **/
	public static final String BUTTON_AUDIT = "buttonaudit";
	/** 撤销审核按钮标识 **/
	public static final String BUTTON_UNAUDIT = "buttonunaudit";
	/** 删除按钮标识 **/
	public static final String BUTTON_DELETE = "buttondelete";
	/** 下推按钮标识 **/
	public static final String BUTTON_PUSH = "buttonpush";
	
	
}
