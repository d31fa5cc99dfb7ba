package com.fr.data.impl.alter;

import com.fr.data.AbstractTableData;
import com.fr.data.TableData;

/**
 * Base for views that reshape another TableData. Every read goes to the base table unless a
 * subclass overrides it.
 */
public abstract class AbstractAlter extends AbstractTableData implements Alter {
	private TableData originalTableData;
	
	public AbstractAlter(TableData baseTableData) {
		super();

		setBaseTableData(baseTableData);
	}

	/**
	 * 获得基础的TableData
	 * @return
	 */
	public TableData getOriginalTableData() {
		return originalTableData;
	}

	/**
	 * 设置派生TableData的基本数据
	 * @param base 基础TableData。
	 */
	public void setBaseTableData(TableData base) {
		this.originalTableData = base;
	}
	
	/**
	 * 获得列数。
	 * @return
	 */
	public int getColumnCount() {
		return getOriginalTableData().getColumnCount();
	}

	/**
	 * 获得某个列的名字
	 * @param columnIndex 列号。
	 * @return
	 */
	public String getColumnName(int columnIndex) {
		return getOriginalTableData().getColumnName(columnIndex);
	}

	/**
	 * 判断TableData是否有该行。
	 * @param row 判断这个行号是否有值。
	 * @return
	 */
	public boolean hasRow(int row) {
		return getOriginalTableData().hasRow(row);
	}

	/**
	 * 获得行数。
	 * @return 行数。
	 */
	public int getRowCount() {
		return getOriginalTableData().getRowCount();
	}

	/**
	 * 获得某个单元格的值。
	 * @param rowIndex 行号。
	 * @param columnIndex 列号。
	 * @return Object 值。
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		return getOriginalTableData().getValueAt(rowIndex, columnIndex);
	}
	
	/**
	 * Releasing this view also releases the base table it wraps. A null base is skipped.
	 */
	public void release() throws Exception{
		if(originalTableData != null) {
			originalTableData.release();
		}
	}

}
