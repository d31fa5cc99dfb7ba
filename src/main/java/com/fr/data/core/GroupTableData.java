package com.fr.data.core;

import java.io.Serializable;

/**
 * GroupTableData 支持可分组的数据对象,表达进行分组后的结果集
 *
 */
public interface GroupTableData extends Cloneable, Serializable{
	/**
	 * Rows are consumed once. Call hasNextRow before each nextRow.
	 */
	public int getColumnCount();
	
	public String getColumnName(int column);
	
	/**
	 * 是否还有下一行数据
	 * @return 是否还有下一行数据
	 */
	public boolean hasNextRow();
	
	/**
	 * 取得下一行数据
	 * @return 下一行数据,如果没有下一行则返回null
	 */
	public GroupTableRow nextRow();
	
}
