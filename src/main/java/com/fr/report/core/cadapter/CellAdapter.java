/*
 * Declares a uniform view over a cell container: start offsets, the absolute position and span of
 * one current cell element, and add, count, index lookup and remove operations on the container's
 * elements.
 */
package com.fr.report.core.cadapter;

import com.fr.report.CellElement;

/**
 * 单元格容器适配器
 *
 */
public interface CellAdapter {

	//-------------------------------------基本属性-------------------------------------------
	
	int getStartColumn();
	
	int getStartRow();
	
	int getColumn();
	
	int getRow();
	
	int getColumnSpan();
	
	int getRowSpan();
	
	CellElement getCellElement();

	void setCellElement(CellElement cellElement);

	//------------------------------------包含的CellElement容器相关方法-----------------------
	int getCellElementCount();
	
	CellElement getCellElement(int index);
	
	void addCellElement(CellElement cellElement);
	
	/**
	 * The meaning of the boolean is left to each implementation; both adapters pass it through
	 * unchanged.
	 */
	void addCellElement(CellElement cellElement, boolean keepOriginalCellElement);

	/**
	 * 删除一个单元格
	 * @param cel 删除的单元格
	 * @return true，删除成功
	 */
	boolean removeCellElement(CellElement cel);
	
	void removeAllCellElements();
}
