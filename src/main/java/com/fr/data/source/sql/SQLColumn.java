package com.fr.data.source.sql;

import java.io.Serializable;

/**
 * A column of a database table: its name, the name shown for it and its table. The SQL needs
 * neither the column's class nor its schema and catalog, so they are not kept.
 */
public class SQLColumn implements Serializable {

    private String name;
    private String displayName;
    private String tableName;

    public SQLColumn(String name, String displayName, Class columnClass,
                     String tableName, String schemaName, String catalogName) {
        this.name = name;
        this.displayName = displayName;
        this.tableName = tableName;
    }

    public String getName() {
        return name;
    }

    /**
     * SelectSQL uses this to qualify the column when the statement has several tables; it may be
     * null.
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * The display name when there is one, else the name.
     */
    public String toString() {
        // An empty display name is shown as it is; only null falls back to the name.
        return displayName != null ? displayName : name;
    }
}
