package com.fr.data.core.define;

import com.fr.base.core.ComparatorUtils;
import com.fr.data.util.SortOrder;

import java.io.Serializable;

/**
 * A column, by name, with the order its values are sorted in.
 */
public class SortColumn implements Cloneable, Serializable {

    /**
     * Null until set; nothing here requires a name.
     */
    private String name = null;

    /**
     * Ascending unless set: a column read from XML without a SortOrder element sorts ascending.
     */
    private SortOrder sortOrder = new SortOrder(1);

    /**
     * Keeps the ascending default order.
     */
    public SortColumn(String name) {
        this.setName(name);
    }

    /**
     * A null sortOrder replaces the ascending default and leaves the column with no order.
     */
    public SortColumn(String name, SortOrder sortOrder) {
        this.setName(name);
        this.setSortOrder(sortOrder);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SortOrder getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Equal when name and sort order are.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof SortColumn)) {
            return false;
        }
        SortColumn sc = (SortColumn)obj;
        // Both parts must match, so a column sorted ascending differs from the same column sorted
        // descending.
        return ComparatorUtils.equals(sc.getName(), this.getName())
               && ComparatorUtils.equals(sc.getSortOrder(), this.getSortOrder());
    }

    public Object clone() throws CloneNotSupportedException {
        // SortOrder has no setter, so the clone can share it.
        return super.clone();
    }
}
