package com.fr.data.impl.alter;

import com.fr.data.TableData;

/**
 * 表格的变形。
 * 规则是[在基础的TableData之上，调整表格的状态]，而不是[对基础的TableData返回值进行计算]
 * 比如说过滤，分发，唯一值。就是一个Alter的表格。而不是生成新的值。
 * 而像汇总查询，透视表，就不属于这一类。
 */
public interface Alter extends TableData {
	/**
	 * 获得基础的TableData
	 * @return TableData. 基础TableData。
	 */
	public TableData getOriginalTableData();
	
	
}
