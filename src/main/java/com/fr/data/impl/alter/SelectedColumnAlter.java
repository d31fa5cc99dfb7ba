/*
 * Exposes a chosen subset or reordering of the source's columns. Column count, names and values
 * are remapped through the index array, while rows pass straight to the source through the
 * inherited methods.
 */
package com.fr.data.impl.alter;

import com.fr.data.TableData;

/**
 * 列选择的表格
 */
public class SelectedColumnAlter extends AbstractAlter {
	private int[] selectedColumnIndexArray = null;

	public SelectedColumnAlter(TableData baseTableData, int[] selectedColumnIndexArray) {
		super(baseTableData);

		this.selectedColumnIndexArray = selectedColumnIndexArray;
	}

	public int[] getSelectedColumnIndexArray() {
		return selectedColumnIndexArray;
	}

	public void setSelectedColumnIndexArray(int[] selectedColumnIndexArray) {
		this.selectedColumnIndexArray = selectedColumnIndexArray;
	}

	public int getColumnCount() {
		return selectedColumnIndexArray.length;
	}

	public String getColumnName(int columnIndex) {
		return getOriginalTableData().getColumnName(selectedColumnIndexArray[columnIndex]);
	}
	
	/**
	 * hasRow(row) 和 getRowCount()都可以不做处理
	 * 只是需要对列进行转换,其他的和原TableData是一致的
	 * @param rowIndex 行数。
	 * @param columnIndex 列数。
	 * @return Object 值。
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// With the array {2, 0}, column 0 here reads source column 2 and column 1 reads source
		// column 0.
		return getOriginalTableData().getValueAt(rowIndex, selectedColumnIndexArray[columnIndex]);
	}
}
