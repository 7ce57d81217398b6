/*
 * Shows the status label and the buttons that fit a bill's status. Every known label and button is
 * hidden first, and then one branch shows the set for temporary, submitted or audited bills.
 */
package kd.scmc.mobsm.common.utils;

import kd.bos.form.IFormView;
import kd.scmc.mobsm.common.consts.BillStatusConst;
import kd.scmc.mobsm.common.consts.LabelAndToolVisibleConst;

/**
 * 按单据状态设置状态标签与按钮的可见性
 */
public class LabelAndToolVisibleUtils {

	/**
	 * Every status label this method controls must be listed here, or the reset leaves it showing
	 * from an earlier status.
	 */
	private static final String[] LABELS = { LabelAndToolVisibleConst.LABEL_SAVE, LabelAndToolVisibleConst.LABEL_SUBMIT,
			LabelAndToolVisibleConst.LABEL_AUDIT, LabelAndToolVisibleConst.LABEL_CLOSE };

	private static final String[] BUTTONS = { LabelAndToolVisibleConst.BUTTON_SAVE, LabelAndToolVisibleConst.BUTTON_SUBMIT,
			LabelAndToolVisibleConst.BUTTON_UNSUBMIT, LabelAndToolVisibleConst.BUTTON_AUDIT, LabelAndToolVisibleConst.BUTTON_UNAUDIT,
			LabelAndToolVisibleConst.BUTTON_DELETE, LabelAndToolVisibleConst.BUTTON_PUSH };

	public static void setLabelAndToolVisible(IFormView view, String billStatus) {
		// Hiding everything first stops items from a previous status from staying visible when the
		// status changes.
		view.setVisible(Boolean.FALSE, LABELS);
		view.setVisible(Boolean.FALSE, BUTTONS);
		// Calling equals on the constant means a null status throws nothing; any other status,
		// null included, leaves every label and button hidden.
		if (BillStatusConst.TEMP.equals(billStatus)) {
			// 暂存：可保存、提交、删除
			view.setVisible(Boolean.TRUE, LabelAndToolVisibleConst.LABEL_SAVE, LabelAndToolVisibleConst.BUTTON_SAVE,
					LabelAndToolVisibleConst.BUTTON_SUBMIT, LabelAndToolVisibleConst.BUTTON_DELETE);
		} else if (BillStatusConst.SUBMIT.equals(billStatus)) {
			// 已提交：可撤销提交、审核
			view.setVisible(Boolean.TRUE, LabelAndToolVisibleConst.LABEL_SUBMIT, LabelAndToolVisibleConst.BUTTON_UNSUBMIT,
					LabelAndToolVisibleConst.BUTTON_AUDIT);
		} else if (BillStatusConst.AUDIT.equals(billStatus)) {
			// 已审核：可撤销审核、下推
			view.setVisible(Boolean.TRUE, LabelAndToolVisibleConst.LABEL_AUDIT, LabelAndToolVisibleConst.BUTTON_UNAUDIT,
					LabelAndToolVisibleConst.BUTTON_PUSH);
		}
	}
}
