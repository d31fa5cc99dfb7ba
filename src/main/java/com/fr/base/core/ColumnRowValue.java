package com.fr.base.core;

import com.fr.base.ColumnRow;

import java.io.Serializable;

/**
 * 带位置信息的单元格.
 * 
 * @see ColumnRow
 */
public class ColumnRowValue implements Serializable, Cloneable{
	/**
	 * Pairs a cell position with an arbitrary value; both may be null.
	 */
	private ColumnRow columnRow;
	private Object value;
	
	/**
	 * 构造函数.
	 */
	public ColumnRowValue() {
		// The no-argument form starts from a new ColumnRow and a null value.
		this(new ColumnRow());
	}
	
	/**
	 * 构造函数.
	 * 
	 * @param columnRow 位置.
	 */
	public ColumnRowValue(ColumnRow columnRow) {
		this(columnRow, null);
	}
	
	/**
	 * 构造函数.
	 * 
	 * @param columnRow 位置.
	 * @param value 值.
	 */
	public ColumnRowValue(ColumnRow columnRow, Object value) {
		this.setColumnRow(columnRow);
		this.setValue(value);
	}
	
	/**
	 * 返回位置.
	 * 
	 * @return 位置.
	 */
	public ColumnRow getColumnRow() {
		return this.columnRow;
	}
	
	/**
	 * 设置位置.
	 * 
	 * @param columnRow 位置.
	 */
	public void setColumnRow(ColumnRow columnRow) {
		this.columnRow = columnRow;
	}
	
	/**
	 * 返回值.
	 * 
	 * @return 值.
	 */
	public Object getValue() {
		return this.value;
	}
	
	/**
	 * 设置值.
	 * 
	 * @param value 值.
	 */
	public void setValue(Object value) {
		this.value = value;
	}
	
	/**
	 * Object.clone is shallow: the copy shares the same ColumnRow and value objects, so mutating
	 * either affects both.
	 */
	public Object clone() throws java.lang.CloneNotSupportedException{
		return super.clone();
	}
}
