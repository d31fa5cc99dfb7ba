/*
 * Adapts a Swing TableModel to TableData by passing every count, name and cell request straight to
 * the model, so changes to the model show up on the next call.
 */
package com.fr.data.impl;

import com.fr.data.AbstractTableData;

import javax.swing.table.TableModel;

public class TableModelTableData extends AbstractTableData {

    private TableModel tableModel;

    public TableModelTableData(TableModel tableModel) {
        this.tableModel = tableModel;
    }

    public int getColumnCount() {
        return tableModel.getColumnCount();
    }

    public String getColumnName(int columnIndex) {
        return tableModel.getColumnName(columnIndex);
    }

    public int getRowCount() {
        return tableModel.getRowCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return tableModel.getValueAt(rowIndex, columnIndex);
    }

}
