/*
 * A sort column whose constructors pass the name and optional sort order to SortColumn; equals
 * needs SortColumn's equality and also requires that the other object be a GroupColumn.
 */
package com.fr.data.core.define;

import com.fr.data.util.SortOrder;

public class GroupColumn extends SortColumn {

    public GroupColumn(String colName) {
        super (colName);
    }

    public GroupColumn(String colName, SortOrder sortOrder) {
        super (colName, sortOrder);
    }

    /**
     * 是否相等
     *
     * @param o object
     * @return boolean 是否相等
     */
    public boolean equals(Object o) {
        if(!super.equals(o)) {
            return false;
        }
        return o instanceof GroupColumn;
    }
}
