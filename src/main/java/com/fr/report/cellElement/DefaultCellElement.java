package com.fr.report.cellElement;

import com.fr.report.CellElement;

 /**
  * 单元格元素
 */
public class DefaultCellElement extends CellElement {

    /**
     * Position and value are left to what CellElement's no-argument constructor sets.
     */
    public DefaultCellElement() {
    }
	/**
	 * 构造函数
	 * 
	 * @param column 列号
	 * @param row 行号
	*/
	public DefaultCellElement(int column, int row) {
		super(column, row);
	}
	/**
	 * 构造函数
	 * 
	 * @param column 列号
	 * @param row 行号
	 * @param value 单元格的值
	*/
	public DefaultCellElement(int column, int row, Object value) {
		super(column, row, value);
	}
	/**
	 * 构造函数
	 * 
	 * @param column 列号
	 * @param row 行号
	 * @param colspan 列数
	 * @param rowspan 行数
	 * @param value 单元格的值
	*/
	public DefaultCellElement(int column, int row, int colspan, int rowspan, Object value) {
		// colspan and rowspan give the number of columns and rows the cell covers.
		super(column, row, colspan, rowspan, value);
	}

   
}
