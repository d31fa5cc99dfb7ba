package com.fr.report.core;

import com.fr.report.CellElement;

import java.io.Serializable;

/**
 * 分组报表的GroupFormulColumnIndex.
 */

public class GroupFormulColumnIndex implements Cloneable, Serializable {

    /**
     * 所在的列.
     */
    private int columnIndex = -1;
    /**
     * 单元格元素
     */
    private CellElement cellElement;

    /**
     * 构造函数
     *
     * @param columnIndex 所在的列
     */
    public GroupFormulColumnIndex(int columnIndex) {
        setColumnIndex(columnIndex);
    }

    /**
     * 构造函数
     *
     * @param cellElement 所在的单元格元素
     * @param columnIndex 所在的列号
     */
    public GroupFormulColumnIndex(CellElement cellElement, int columnIndex) {
        super();
        // The cell element is stored as given; only clone() makes its own copy.
        this.cellElement = cellElement;
        setColumnIndex(columnIndex);
    }

    /**
     * 所在的列
     *
     * @return column所在的列。
     */
    public int getColumnIndex() {
        return columnIndex;
    }

    /**
     * 设置所在的列
     *
     * @param columnIndex 所在的列
     */
    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    /**
     * 获取单元格
     *
     * @return CellElement
     */
    public CellElement getCellElement() {
        return cellElement;
    }

    /**
     * 设置单元格元素
     *
     * @param cellElement 单元格
     */
    public void setCellElement(CellElement cellElement) {
        this.cellElement = cellElement;
    }

    /**
     * 克隆
     *
     * @return 克隆后的对象
     * @throws CloneNotSupportedException 克隆异常
     */
    public Object clone() throws CloneNotSupportedException {
        // The column index is copied by super.clone. The cell element is cloned separately so the
        // copy can change its cell without touching the original's.
        GroupFormulColumnIndex groupFormulColumnIndex = (GroupFormulColumnIndex) super.clone();

        if (cellElement != null) {
            groupFormulColumnIndex.setCellElement((CellElement) cellElement.clone());
        }
        return groupFormulColumnIndex;
    }

}
