/*
 * Pairs a column-row position with an int index; equality needs both parts to match, and clone
 * also copies the position.
 */
package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.base.core.ComparatorUtils;

import java.io.Serializable;

/**
 * 列行索引
 */
public class ColumnRowIndex implements Cloneable, Serializable {
    private ColumnRow columnRow;
    private int index;

    /**
     * Leaves columnRow null and index 0.
     */
    public ColumnRowIndex() {
    }

    public ColumnRowIndex(int column, int row, int index) {
    	this(new ColumnRow(column, row), index);
    }

    public ColumnRowIndex(ColumnRow cr, int index) {
    	this.columnRow = cr;
    	this.index = index;
    }

    /**
     * 返回下标
     *
     * @return 下标
     */
    public int getIndex() {
        return index;
    }

    /**
     * 设置下标
     *
     * @param srcIndex 下标
     */
    public void setIndex(int srcIndex) {
    	index = srcIndex;
    }

    /**
     * 对应的列行
     *
     * @return 列行
     */
    public ColumnRow getColumnRow() {
        return columnRow;
    }

    /**
     * 设置对应的列行
     *
     * @param cr 列行
     */
    public void setColumnRow(ColumnRow cr) {
    	columnRow = cr;
    }

    /**
     * 判断相等
     *
     * @param ob 比较对象
     * @return 是否相等
     */
    public boolean equals(Object ob) {
        if (ob != null && ob instanceof ColumnRowIndex) {
            ColumnRowIndex index_bak = (ColumnRowIndex) ob;

            // Positions are compared with ComparatorUtils.equals and indexes with ==.
            return ComparatorUtils.equals(index_bak.getColumnRow(), columnRow) &&
                    index_bak.getIndex() == index;
        }
        return false;
    }

    /**
     * 克隆
     *
     * @return 克隆对象
     * @exception CloneNotSupportedException CloneNotSupportedException.
     */
    public Object clone() throws CloneNotSupportedException {
        ColumnRowIndex cri = (ColumnRowIndex) super.clone();
        cri.setIndex(index);
        // The ColumnRow is cloned, so moving the copy's position does not touch this one.
        cri.setColumnRow((ColumnRow) columnRow.clone());

        return cri;
    }

    public String toString(){
        StringBuffer buffer = new StringBuffer();
        // Yields "(" + columnRow + "," + index + ")", so index 3 ends the text with ",3)".
        buffer.append("(").append(columnRow).append(",").append(index).append(")");
        return buffer.toString();
    }
}
