package com.fr.base;

/**
 * A cell position in a given sheet of a workbook; sheetIndex -1 means the current sheet.
 */
public class SheetColumnRow extends ColumnRow {

    private int sheetIndex = -1;

    public SheetColumnRow(int sheetIndex, int column, int row) {
        super(column, row);
        this.sheetIndex = sheetIndex;
    }

    public int getSheetIndex() {
        return sheetIndex;
    }

    public int hashCode() {
        return super.hashCode() * 31 + sheetIndex;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof SheetColumnRow)) {
            return false;
        }
        return super.equals(obj) && ((SheetColumnRow) obj).sheetIndex == this.sheetIndex;
    }

    public String toString() {
        return new StringBuffer("SheetColumnRow[").append(sheetIndex).append(", ").append(getColumn())
                .append(", ").append(getRow()).append("]").toString();
    }
}
