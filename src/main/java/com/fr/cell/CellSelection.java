/*
 * Holds two rectangles on the cell grid: an edit range and a selection range, each stored as a
 * start column and row plus a column span and a row span. Constructors that are not given spans
 * use 1 for them, and the two-argument constructor puts both ranges on the same single cell.
 * contains looks only at the selection range and hands it to ReportUtils.contains, while equals
 * compares all eight fields. clone is a plain field copy, which covers the whole state because
 * every field is an int.
 */
package com.fr.cell;

import com.fr.report.core.ReportUtils;

import java.io.Serializable;

/**
 * Description 描述一个CellSelection，或者是选择的单元格。
 */

public class CellSelection implements Cloneable, Serializable {
    /**
     * Start of the edit range. With the defaults of 0 and spans of 1, the no-argument constructor
     * gives a single-cell edit range at column 0, row 0.
     */
    private int editColumn = 0;
    private int editRow = 0;
    private int editColumnSpan = 1;
    private int editRowSpan = 1;

    /**
     * Start of the selection range, kept apart from the edit range. contains tests this range, and
     * the grid headers read it to highlight selected columns and rows.
     */
    private int column = 0;
    private int row = 0;
    private int columnSpan = 1;
    private int rowSpan = 1;

    /**
     * 构造函数。
     */
    public CellSelection() {

    }
    
    /**
     * CellSelection
     * @param column int
     * @param row int
     */    
    public CellSelection(int column,int row){
		// Uses the same cell for both ranges, so new CellSelection(3, 5) edits and selects only
		// column 3, row 5, with every span set to 1.
		this(column,row,column,row);    	
    }

    public CellSelection(int editColumn, int editRow, int column, int row) {
        // Both ranges get spans of 1, so each of them covers exactly one cell.
        this(editColumn, editRow, 1, 1, column, row, 1, 1);
    }

    /**
     * The edit range stays a single cell while the selection can span. For example, (2, 4, 1, 3,
     * 5, 2) edits cell (2, 4) and selects columns 1 to 5 in rows 3 to 4. Nothing checks that the
     * edit cell lies inside the selection.
     */
    public CellSelection(int editColumn, int editRow, int column, int row, int columnSpan, int rowSpan) {
        this(editColumn, editRow, 1, 1, column, row, columnSpan, rowSpan);
    }

    /**
     * Stores every argument as given. Spans are not checked, so a zero or negative span is kept
     * unchanged.
     */
    public CellSelection(int editColumn, int editRow, int editColumnSpan, int editRowSpan, int column, int row, int columnSpan, int rowSpan) {
        this.editColumn = editColumn;
        this.editRow = editRow;
        this.editColumnSpan = editColumnSpan;
        this.editRowSpan = editRowSpan;

        this.column = column;
        this.row = row;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
    }

    /**
     * 返回EditColumn.
     * @return 返回EditColumn.
     */
    public int getEditColumn() {
        return editColumn;
    }

    /**
     * 设置EditColumn.
     * @param editColumn EditColumn.
     */
    public void setEditColumn(int editColumn) {
        this.editColumn = editColumn;
    }

    /**
     * 返回EditRow.
     * @return 返回EditRow.
     */
    public int getEditRow() {
        return editRow;
    }

    /**
     * 设置EditRow.
     * @param editRow EditRow.
     */
    public void setEditRow(int editRow) {
        this.editRow = editRow;
    }

    /**
     * 返回EditColumnSpan.
     * @return 返回EditColumnSpan.
     */
    public int getEditColumnSpan() {
        return editColumnSpan;
    }

    /**
     * 设置EditColumnSpan.
     * @param editColumnSpan EditColumnSpan.
     */
    public void setEditColumnSpan(int editColumnSpan) {
        this.editColumnSpan = editColumnSpan;
    }

    /**
     * 返回EditRowSpan.
     * @return 返回EditRowSpan.
     */
    public int getEditRowSpan() {
        return editRowSpan;
    }

    /**
     * 设置EditRowSpan.
     * @param editRowSpan EditRowSpan.
     */
    public void setEditRowSpan(int editRowSpan) {
        this.editRowSpan = editRowSpan;
    }

    /**
     * 返回Column.
     * @return 返回Column.
     */
    public int getColumn() {
        return column;
    }

    /**
     * 设置Column.
     * @param column Column.
     */
    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * 返回Row.
     * @return 返回Row.
     */
    public int getRow() {
        return row;
    }

    /**
     * 设置Row.
     * @param row Row.
     */
    public void setRow(int row) {
        this.row = row;
    }

    /**
     * 返回ColumnSpan.
     * @return 返回ColumnSpan.
     */
    public int getColumnSpan() {
        return columnSpan;
    }

    /**
     * 设置ColumnSpan.
     * @param columnSpan ColumnSpan.
     */
    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    /**
     * 返回RowSpan.
     * @return 返回RowSpan.
     */
    public int getRowSpan() {
        return rowSpan;
    }

    /**
     * 设置RowSpan.
     * @param rowSpan RowSpan.
     */
    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    /**
     * 判断是否包含了某一单元格。
     * @param column 单元格的列。
     * @param row 单元格的行。
     * @return 如果包含了返回true,否则返回false.
     */
    public boolean contains(int column, int row) {
        // Only the selection fields are passed to ReportUtils.contains. The edit range plays no
        // part in the result.
        return ReportUtils.contains(this.column, this.row, this.columnSpan, this.rowSpan, column, row);
    }

    /**
     * 比较两个对象是否相等。
     * @param obj 要比较的对象。
     * @return 如果两个对象的属性值都相当，返回ture,否则返回false.
     */
    public boolean equals(Object obj) {
        // null and objects of other classes give false, because instanceof is false for them.
        // Subclass instances pass and are compared field by field.
        if (obj instanceof CellSelection) {
            CellSelection cs = (CellSelection) obj;
            if (cs.getEditColumn() != this.getEditColumn()) return false;
            if (cs.getEditRow() != this.getEditRow()) return false;
            if (cs.getEditColumnSpan() != this.getEditColumnSpan()) return false;
            if (cs.getEditRowSpan() != this.getEditRowSpan()) return false;

            if (cs.getColumn() != this.getColumn()) return false;
            if (cs.getRow() != this.getRow()) return false;
            if (cs.getColumnSpan() != this.getColumnSpan()) return false;
            if (cs.getRowSpan() != this.getRowSpan()) return false;
            return true;
        }
        return false;
    }

    /**
     * 设置编辑区域的范围。
     * @param editColumn 编辑区域的列
     * @param editRow  编辑区域的行.
     * @param editColumnSpan 编辑区域的列数.
     * @param editRowSpan 编辑区域的行数.
     */
    public void setEditRange(int editColumn, int editRow, int editColumnSpan, int editRowSpan) {
        // Replaces all four edit fields in one call and leaves the selection range unchanged.
        this.editColumn = editColumn;
        this.editRow = editRow;
        this.editColumnSpan = editColumnSpan;
        this.editRowSpan = editRowSpan;
    }

    /**
     * 设置选择区域的范围。
     * @param column 选择区域的列
     * @param row  选择区域的行.
     * @param columnSpan 选择区域的列数.
     * @param rowSpan 选择区域的行数.
     */
    public void setRange(int column, int row, int columnSpan, int rowSpan) {
        // Replaces all four selection fields in one call and leaves the edit range unchanged.
        this.column = column;
        this.row = row;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
    }
    
    /**
     * 克隆一个CellSelection
     * @return 克隆出来的CellSelection
     * @exception CloneNotSupportedException 
     */    
    public Object clone() throws CloneNotSupportedException {
		// Object.clone copies all eight ints. The copy shares no mutable state with this object,
		// so changing one does not change the other.
		return super.clone();
	}

    /**
     * 返回对象描述。
     * @return 返回对象描述。
     */
    public String toString() {
        // Example: new CellSelection(1, 2) prints
        // CellSelection[editColumn=1,editRow=2,editColumnSpan=1,editRowSpan=1][column=1,row=2,columnSpan=1,rowSpan=1].
        StringBuffer buffer = new StringBuffer("CellSelection");
        buffer.append("[editColumn=" + getEditColumn() + ",editRow=" + getEditRow()
                + ",editColumnSpan=" + getEditColumnSpan() + ",editRowSpan=" + getEditRowSpan() + "]");
        buffer.append("[column=" + getColumn() + ",row=" + getRow()
                + ",columnSpan=" + getColumnSpan() + ",rowSpan=" + getRowSpan() + "]");
        return buffer.toString();
    }
}
