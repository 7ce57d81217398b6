/*
 * Makes an entry row read-only and rechecks whether the model field should show, both after data
 * binding and after each move to another row.
 */
package kd.scmc.mobsm.plugin.form.tpl;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.scmc.msmob.plugin.tpl.basetpl.EntryEditTplPlugin;

/**
 * 移动端分录查看模板（只读）：字段不可编辑，物料有规格型号时才显示型号
 */
public class MobSmEntryViewTplPlugin extends EntryEditTplPlugin {

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		// Disables every field after the parent binds data, so the row cannot be edited.
		this.getView().setEnable(Boolean.FALSE, getFieldKeys().toArray(new String[0]));
		setModelNumVisible();
	}

	@Override
	protected void goPreviousOrGoNext(String key) {
		super.goPreviousOrGoNext(key);
		// Moving to another row changes the material, so the model field's visibility is checked
		// again.
		setModelNumVisible();
	}

	private void setModelNumVisible() {
		DynamicObject material = (DynamicObject) this.getModel().getValue("material");
		this.getView().setVisible(material != null && StringUtils.isNotEmpty(material.getString("masterid.modelnum")), "model");
	}
}
