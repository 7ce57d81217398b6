package kd.scmc.mobsm.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * 物料过滤工具类
 */
public class MaterialHelper {

	/**
	 * 按行类型取物料F7的过滤条件
	 */
	public static List<QFilter> getQFilterByLineType(Long billTypeId, Long bizTypeId, Long lineTypeId, boolean isSales) {
		return new ArrayList<>();
	}
}
