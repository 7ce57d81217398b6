/*
 * Builds the query filters for choosing materials on a bill row: it looks up the row type's
 * material type and, when asked, adds a condition that keeps only enabled materials.
 */
package kd.scmc.mobsm.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 物料过滤工具类
 */
public class MaterialHelper {

	/**
	 * 按行类型取物料F7的过滤条件：行类型限定物料类型时只取该类型的物料；onlyEnable 时只取可用物料
	 */
	public static List<QFilter> getQFilterByLineType(Long billTypeId, Long bizTypeId, Long lineTypeId, boolean onlyEnable) {
		// Holds at most two conditions; it comes back empty when neither applies, which leaves the
		// material choice unfiltered.
		List<QFilter> filters = new ArrayList<>(2);
		DynamicObject lineType = QueryServiceHelper.queryOne("bd_linetype", "materialtype", new QFilter("id", "=", lineTypeId).toArray());
		// A row type that is not found, or whose material type is empty, adds no type condition.
		if (lineType != null && StringUtils.isNotEmpty(lineType.getString("materialtype"))) {
			filters.add(new QFilter("materialtype", "=", lineType.getString("materialtype")));
		}
		if (onlyEnable) {
			// The flag is compared as the string "1".
			filters.add(new QFilter("enable", "=", "1"));
		}
		return filters;
	}
}
