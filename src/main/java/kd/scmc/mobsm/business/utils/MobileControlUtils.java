/*
 * Static helpers for mobile forms: one attaches per-row custom properties to a card entry, the
 * other sends a control's font color, background color and border style to the client as an
 * updateControlMetadata action.
 */
package kd.scmc.mobsm.business.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.IClientViewProxy;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;

/**
 * 移动的控件通用类
 */
public class MobileControlUtils {
	
	/**
	 * The client receives {key: proData} for the given row, with rowIndex passed through
	 * unchanged.
	 */
	public static void setCardEntryRowProperty(CardEntry cardEntry, int rowIndex, String key, Map<String, Object> proData) {
		Map<String, Object> keyToProData = new HashMap<>(16);
		keyToProData.put(key, proData);
		cardEntry.setCustomProperties(key, rowIndex, keyToProData);
	}

	public static void controlSetFrontColor(Control control, String fc, String backColor, String borderStyle) {

		String key = control.getKey();
		Map<String, Object> dataMap = new HashMap<>(3);

		// The action payload is a two-element list, the control key and then the property map; the
		// map is filled after it has been added to the list.
		List<Object> list = new ArrayList<>();
		list.add(key);
		list.add(dataMap);
		dataMap.put("fc", fc);

		Map<String, Object> style = new HashMap<>(3);
		Map<String, Object> border = new HashMap<>(3);
		// The same borderStyle applies to all four sides, keyed r, l, t and b.
		border.put("r", borderStyle);
		border.put("l", borderStyle);
		border.put("t", borderStyle);
		border.put("b", borderStyle);
		style.put("b", border);
		dataMap.put("s", style);
		dataMap.put("bc", backColor);

		// The control must already belong to a view, since the update reaches the client through
		// that view's client proxy.
		IClientViewProxy proxy = control.getView().getService(IClientViewProxy.class);
		proxy.addAction("updateControlMetadata", list);

	}

}
