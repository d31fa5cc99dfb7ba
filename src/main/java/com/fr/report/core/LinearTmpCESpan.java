/*
 * Records a cell element with two offsets: the number of columns to its left edge and the number
 * of rows to its top edge. The cell is fixed at construction. Both distances can be changed later
 * through their setters, so one instance can be moved to another position of the same cell.
 */
package com.fr.report.core;

import com.fr.report.CellElement;

import java.io.Serializable;

/**
 * 线性报表执行时, 合并单元格所覆盖的非左上角位置: 记录所属的单元格及到其左边和上边的距离
 */
public class LinearTmpCESpan implements Serializable {
    private CellElement cellElement;
    // 到单元格左边的列数
    private int distanceToLeft;
    // 到单元格上边的行数
    private int distanceToTop;

    public LinearTmpCESpan(CellElement cellElement, int distanceToLeft, int distanceToTop) {
        this.cellElement = cellElement;
        this.distanceToLeft = distanceToLeft;
        this.distanceToTop = distanceToTop;
    }

    public CellElement getCellElement() {
        return cellElement;
    }

    public int getDistanceToLeft() {
        return distanceToLeft;
    }

    public void setDistanceToLeft(int distanceToLeft) {
        this.distanceToLeft = distanceToLeft;
    }

    public int getDistanceToTop() {
        return distanceToTop;
    }

    public void setDistanceToTop(int distanceToTop) {
        this.distanceToTop = distanceToTop;
    }
}
