package com.fr.data.source.sql;

import java.io.Serializable;

/**
 * A column of a database table: its name, the name shown for it, its Java class and where it
 * belongs.
 */
public class SQLColumn implements Serializable {

    private String name;
    private String displayName;
    private Class columnClass;
    private String tableName;
    private String schemaName;
    private String catalogName;

    public SQLColumn(String name, String displayName, Class columnClass,
                     String tableName, String schemaName, String catalogName) {
        this.name = name;
        this.displayName = displayName;
        this.columnClass = columnClass;
        this.tableName = tableName;
        this.schemaName = schemaName;
        this.catalogName = catalogName;
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * The display name when there is one, else the name.
     */
    public String toString() {
        return displayName != null ? displayName : name;
    }
}
