package com.fr.base;

import java.io.Serializable;

/**
 * The position of a cell: a 0-based column and row ("A1" is column 0, row 0). -1 means not set.
 */
public class ColumnRow implements Serializable, Cloneable {

    private int column = -1;
    private int row = -1;

    public ColumnRow() {
        this(-1, -1);
    }

    public ColumnRow(int column, int row) {
        this.column = column;
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int hashCode() {
        // Equal positions give equal hashes, as equals needs; e.g. (1, 2) gives 33.
        return column * 31 + row;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ColumnRow)) {
            return false;
        }
        ColumnRow cr = (ColumnRow) obj;
        // Only column and row are compared, so a SheetColumnRow equals a ColumnRow at the same
        // position.
        return this.column == cr.column && this.row == cr.row;
    }

    /**
     * Also used as a map key (LinearReport), so equal positions give equal strings.
     */
    public String toString() {
        return new StringBuffer("ColumnRow[").append(column).append(", ").append(row).append("]").toString();
    }

    public Object clone() {
        try {
            // A shallow copy is complete since the fields are ints; subclass fields such as
            // sheetIndex are copied too.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
