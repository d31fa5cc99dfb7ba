/*
 * Holds a copied block for the clipboard: the block's column and row span, fixed at construction,
 * and two lists of cell and composite elements filled by the add methods and read back by index.
 * sortElementList puts the cell elements in reading order; the composite list keeps its add order.
 */
package com.fr.cell.clipboard;

import com.fr.report.CellElement;
import com.fr.report.CompositeElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A copied block of cells: the cell elements and composite elements lying in it, with positions
 * relative to the block's top-left corner, and the block's size.
 */
public class ElementsCopy implements Serializable {
    private int columnSpan;
    private int rowSpan;
    /**
     * Elements are kept as given; the index getters cast them back and throw
     * IndexOutOfBoundsException outside 0 to count - 1.
     */
    private List cellElementList = new ArrayList();
    private List compositeElementList = new ArrayList();

    public ElementsCopy(int columnSpan, int rowSpan) {
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void addCellElement(CellElement cellElement) {
        cellElementList.add(cellElement);
    }

    public int getCellElementCount() {
        return cellElementList.size();
    }

    public CellElement getCellElement(int index) {
        return (CellElement) cellElementList.get(index);
    }

    public void addCompositeElement(CompositeElement compositeElement) {
        compositeElementList.add(compositeElement);
    }

    public int getCompositeElementCount() {
        return compositeElementList.size();
    }

    public CompositeElement getCompositeElement(int index) {
        return (CompositeElement) compositeElementList.get(index);
    }

    /**
     * Orders the cell elements by row, then by column, as text is read.
     */
    public void sortElementList() {
        // The comparator compares with < rather than by subtracting, and Collections.sort is
        // stable, so cells at the same row and column keep their add order. For example, row 0
        // column 5 comes before row 1 column 0.
        Collections.sort(cellElementList, new Comparator() {
            public int compare(Object o1, Object o2) {
                CellElement ce1 = (CellElement) o1;
                CellElement ce2 = (CellElement) o2;
                if (ce1.getRow() != ce2.getRow()) {
                    return ce1.getRow() < ce2.getRow() ? -1 : 1;
                }
                return ce1.getColumn() < ce2.getColumn() ? -1 : (ce1.getColumn() == ce2.getColumn() ? 0 : 1);
            }
        });
    }
}
