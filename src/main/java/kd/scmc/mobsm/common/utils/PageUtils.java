/*
 * Opens mobile pages as floating windows from a form view, either a bill list built from a bill
 * form id and a filter, or a form with custom parameters. Each call registers the given close
 * callback on the show parameter before showing it.
 */
package kd.scmc.mobsm.common.utils;

import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.MobileListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.scmc.mobsm.common.consts.MobsmBaseConst;

/**
 * 移动端页面跳转工具类
 */
public class PageUtils {

	/**
	 * 打开单据的移动列表
	 */
	public static void openListPage(IFormView view, String billFormId, QFilter filter, CloseCallBack closeCallBack) {
		MobileListShowParameter showParameter = new MobileListShowParameter();
		// The list always uses the base mobile list form, and billFormId decides which bill it
		// lists.
		showParameter.setFormId(MobsmBaseConst.BOS_MOB_LIST);
		showParameter.setBillFormId(billFormId);
		showParameter.getListFilterParameter().setFilter(filter);
		showParameter.getOpenStyle().setShowType(ShowType.Floating);
		showParameter.setCloseCallBack(closeCallBack);
		view.showForm(showParameter);
	}

	/**
	 * 打开移动表单，传入自定义参数
	 */
	public static void openFormPage(IFormView view, String formId, Map<String, Object> customParams, CloseCallBack closeCallBack) {
		MobileFormShowParameter showParameter = new MobileFormShowParameter();
		showParameter.setFormId(formId);
		// customParams must not be null; each entry becomes one custom parameter of the new page.
		customParams.forEach(showParameter::setCustomParam);
		showParameter.getOpenStyle().setShowType(ShowType.Floating);
		showParameter.setCloseCallBack(closeCallBack);
		view.showForm(showParameter);
	}
}
