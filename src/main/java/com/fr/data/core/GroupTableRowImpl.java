/*
 * Stores a grouped output row as three equal-length arrays indexed by column, for values,
 * subtotals and grand totals, plus a kind code and a group column. Cells start as null, and any
 * index outside the arrays throws.
 */
package com.fr.data.core;

public class GroupTableRowImpl implements GroupTableRow{
	/**
	 * A new row is a detail row with no group column until these are set.
	 */
	private int type = DETAIL;
	private int groupColumnIndex = -1;
	//物理列
	private Object[] valueArray;
	//物理列(存放汇总的值)
	private Object[] summaryValueArray;
	//物理列
	private Object[] grandSummaryValueArray;
	
	public GroupTableRowImpl(){
		// Ten columns when no count is given.
		this(10);
	}
	
	/**
	 * All three arrays get the same length, which getColumnCount reports.
	 */
	public GroupTableRowImpl(int columnCount){
		valueArray = new Object[columnCount];
		summaryValueArray = new Object[columnCount];
		grandSummaryValueArray = new Object[columnCount];
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public int getGroupColumnIndex() {
		return groupColumnIndex;
	}
	public void setGroupColumnIndex(int groupColumnIndex) {
		this.groupColumnIndex = groupColumnIndex;
	}
	
	public int getColumnCount() {
		return valueArray.length;
	}
	public Object get(int column) {
		return valueArray[column];
	}
	public void set(int column, Object value) {
		this.valueArray[column] = value;
	}
	
	public Object getSummary(int column) {
		return this.summaryValueArray[column];
	}
	public void setSummary(int column, Object value) {
		this.summaryValueArray[column] = value;
	}
	
	public Object getGrandSummary(int column) {
		return this.grandSummaryValueArray[column];
	}
	public void setGrandSummary(int column, Object value) {
		this.grandSummaryValueArray[column] = value;
	}
	
	/**
	 * Type first, then the three arrays, each cell ended by a semicolon and the sections split by
	 * three spaces: a type 2 row with values a and b and no summaries prints T=2 a;b;   null;null;
	 * null;null;
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuffer().append("T=").append(this.getType()).append(" ").toString());
		for(int i = 0; i < valueArray.length; i++){
			sb.append(new StringBuffer().append(valueArray[i]).append(";").toString());
		}
		sb.append("   ");
		for(int i = 0; i < summaryValueArray.length; i++){
			sb.append(new StringBuffer().append(summaryValueArray[i]).append(";").toString());
		}
		sb.append("   ");
		for(int i = 0; i < grandSummaryValueArray.length; i++){
			sb.append(new StringBuffer().append(grandSummaryValueArray[i]).append(";").toString());
		}
		
		return sb.toString();
	}
	
	/**
	 * Copies each array so cell changes on the clone leave the original alone; the cell objects
	 * themselves are shared.
	 */
	public Object clone() throws CloneNotSupportedException{
		GroupTableRowImpl gRow = (GroupTableRowImpl)super.clone();
		
		int columnCount = this.getColumnCount();
		
		Object[] _valueArray = new Object[columnCount];
		System.arraycopy(this.valueArray, 0, _valueArray, 0, columnCount);
		gRow.valueArray = _valueArray;
		
		Object[] _summaryValueArray = new Object[columnCount];
		System.arraycopy(this.summaryValueArray, 0, _summaryValueArray, 0, columnCount);
		gRow.summaryValueArray = _summaryValueArray;

		Object[] _grandSummaryValueArray = new Object[columnCount];
		System.arraycopy(this.grandSummaryValueArray, 0, _grandSummaryValueArray, 0, columnCount);
		gRow.grandSummaryValueArray = _grandSummaryValueArray;
		
		return gRow;
	}
	
}
