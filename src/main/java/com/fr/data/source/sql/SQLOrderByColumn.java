package com.fr.data.source.sql;

import java.io.Serializable;

/**
 * A column of the order by clause, ascending or descending.
 */
public class SQLOrderByColumn implements Serializable {

    private SQLColumn column;
    private boolean ascending;

    public SQLOrderByColumn(SQLColumn column, boolean ascending) {
        this.column = column;
        this.ascending = ascending;
    }

    public SQLColumn getColumn() {
        return column;
    }

    /**
     * False makes SelectSQL write the column with DESC, true with ASC.
     */
    public boolean isAscending() {
        return ascending;
    }
}
