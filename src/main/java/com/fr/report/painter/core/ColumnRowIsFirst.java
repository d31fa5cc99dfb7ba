/*
 * Immutable, serializable holder of a cell position and a first-or-last flag; toString joins the
 * three fields with commas, so column 2, row 5, true gives "2,5,true".
 */
package com.fr.report.painter.core;

import java.io.Serializable;

/**
 * 一个单元格, 以及取它的第一个(isFirst)还是最后一个值。
 * toString写成"列,行,isFirst", ExpandSerial按这个格式读回。
 */
public class ColumnRowIsFirst implements Serializable {
    private int column;
    private int row;
    private boolean isFirst;

    public ColumnRowIsFirst(int column, int row, boolean isFirst) {
        this.column = column;
        this.row = row;
        this.isFirst = isFirst;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public String toString() {
        return column + "," + row + "," + isFirst;
    }
}
