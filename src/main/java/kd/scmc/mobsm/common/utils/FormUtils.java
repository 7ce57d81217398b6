/*
 * Registers click and F7-selection listeners on a form plugin for the given control keys.
 */
package kd.scmc.mobsm.common.utils;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 表单控件监听工具类
 */
public class FormUtils {

	/**
	 * 为按钮等控件添加点击监听
	 */
	public static void addClickListener(AbstractFormPlugin plugin, String... keys) {
		plugin.addClickListeners(keys);
	}

	/**
	 * 为基础资料字段添加F7选择前监听（插件需实现 BeforeF7SelectListener）
	 */
	public static void addF7Listener(AbstractFormPlugin plugin, String... keys) {
		// The full name is needed because this class shares its simple name with the msmob
		// FormUtils it delegates to.
		kd.scmc.msmob.common.utils.FormUtils.addF7Listener(plugin, keys);
	}
}
