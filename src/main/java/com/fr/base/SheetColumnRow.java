package com.fr.base;

/**
 * A cell position in a given sheet of a workbook; sheetIndex -1 means the current sheet.
 */
public class SheetColumnRow extends ColumnRow {

    private int sheetIndex = -1;

    public SheetColumnRow(int sheetIndex, int column, int row) {
        super(column, row);
        // sheetIndex is not in equals or hashCode, so only column and row decide equality.
        this.sheetIndex = sheetIndex;
    }
}
