/*
 * Keeps ColumnRowIndex entries in insertion order, addressed by position or found by their
 * ColumnRow. Equality compares entries position by position. clone gives the copy its own cloned
 * entries, while merging in another group shares the same entry objects.
 */
package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.base.core.ComparatorUtils;

import java.io.Serializable;

/**
 * 描述: 包含列行索引的容器
 */
public class ColumnRowIndexGroup implements Serializable, Cloneable {
    private ElementArrayList columnRowIndexList = new ElementArrayList();

    public void addColumnRowIndex(int position, ColumnRowIndex cri) {
        columnRowIndexList.add(position, cri);
    }

    public void addColumnRowIndex(ColumnRowIndex cri) {
        columnRowIndexList.add(cri);
    }

    public void addAllColumnRowIndex(ColumnRowIndexGroup cris) {
        // A null group is ignored; otherwise each entry is appended by reference, so both groups
        // then hold the same objects.
        if (cris == null) {
            return;
        }

        for (int i = 0; i < cris.getColumnRowIndexCount(); i++) {
            columnRowIndexList.add(cris.getColumnRowIndex(i));
        }
    }


    public void setColumnRowIndex(int position, ColumnRowIndex cri) {
        columnRowIndexList.set(position, cri);
    }

    public ColumnRowIndex getColumnRowIndex(int position) {
        return (ColumnRowIndex) columnRowIndexList.get(position);
    }

    public ColumnRowIndex getColumnRowIndex(ColumnRow cr) {
        if (cr == null) {
            return null;
        }
        // Linear search that returns the first entry whose ColumnRow equals cr, or null when cr is
        // null or nothing matches.
        for (int i = 0; i < columnRowIndexList.size(); i++) {
            ColumnRowIndex columnRowIndex = (ColumnRowIndex) columnRowIndexList.get(i);
            if (columnRowIndex.getColumnRow().equals(cr)) {
                return getColumnRowIndex(i);
            }
        }
        return null;
    }

    public int getColumnRowIndexCount() {
        return columnRowIndexList.size();
    }

    public void removeColumnRowIndex(int position) {
        columnRowIndexList.remove(position);
    }

    public void clear() {
        columnRowIndexList.clear();
    }

    public boolean equals(Object ob) {
        if (ob != null && ob instanceof ColumnRowIndexGroup) {
            ColumnRowIndexGroup column_row_index_group = (ColumnRowIndexGroup) ob;
            // Different sizes mean unequal; otherwise entries must match in the same order, so
            // [a,b] and [b,a] are not equal.
            if (column_row_index_group.getColumnRowIndexCount() != this.getColumnRowIndexCount()) {
                return false;
            }
            for (int i = 0; i < column_row_index_group.getColumnRowIndexCount(); i++) {
                if (!ComparatorUtils.equals(column_row_index_group.getColumnRowIndex(i), this.getColumnRowIndex(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public Object clone() throws CloneNotSupportedException {
        ColumnRowIndexGroup column_row_index_group = (ColumnRowIndexGroup) super.clone();
        // Each entry is cloned into a new list, so the copy shares no entries with this group.
        ElementArrayList cloned = new ElementArrayList();

        for (int i = 0; i < this.getColumnRowIndexCount(); i++) {
            cloned.add(this.getColumnRowIndex(i).clone());
        }
        column_row_index_group.columnRowIndexList = cloned;
        return column_row_index_group;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        for (int i = 0; i < this.getColumnRowIndexCount(); i++) {
            // Commas go only between entries, and an empty group prints [].
            if (i > 0) {
                buffer.append(",");
            }
            buffer.append(getColumnRowIndex(i));
        }
        buffer.append("]");
        return buffer.toString();
    }
}
