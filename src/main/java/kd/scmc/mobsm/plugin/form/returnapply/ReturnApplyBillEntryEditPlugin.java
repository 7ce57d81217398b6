/*
 * Drives the mobile entry-edit page of a return apply bill by supplying the entry entity key and
 * the five field keys the template base class works with, and by registering a property-change
 * handler at construction. After new data is created and after each move to the previous or next
 * row, it rechecks whether the model field should be shown for the current row's material.
 */
package kd.scmc.mobsm.plugin.form.returnapply;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.scmc.mobsm.business.helper.SalesChangedHandler;
import kd.scmc.msmob.plugin.tpl.basetpl.EntryEditTplPlugin;

public class ReturnApplyBillEntryEditPlugin extends EntryEditTplPlugin implements IReturnApplyPagePlugin {

	public ReturnApplyBillEntryEditPlugin() {
		registerPropertyChangedHandler(new SalesChangedHandler());
	}

	private static final String[] MODEL_FIELD_KEYS = {
			"billid",
			"pcentitykey",
			"material",
			"qty",
			"unit"
	};

	@Override
	public String getEntryEntity() {
		return "entryentity";
	}

	@Override
	public List<String> getFieldKeys() {
		return Arrays.asList(MODEL_FIELD_KEYS);
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		setVisible();
	}

	@Override
	protected void goPreviousOrGoNext(String key) {
		super.goPreviousOrGoNext(key);
		setVisible();
	}

	private void setVisible() {
		IFormView view = this.getView();
		IDataModel model = this.getModel();
		DynamicObject material = (DynamicObject) model.getValue("material");
		// The model field is shown only when a material is chosen and its master record has a
		// non-empty model number; with no material, or an empty number, it is hidden.
		boolean isNotEmptyModelNum = material != null && StringUtils.isNotEmpty(material.getString("masterid.modelnum"));
		view.setVisible(isNotEmptyModelNum, "model");
	}
}
