package com.fr.data.source.sql;

import java.io.Serializable;

/**
 * A table or view of a database, as the database metadata lists it.
 */
public class SQLTable implements Serializable {

    private String name;

    /** "TABLE" or "VIEW". */
    private String type;

    /**
     * Without a type, the table counts as a plain table.
     */
    public SQLTable(String name) {
        this(name, "TABLE");
    }

    public SQLTable(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * Only the name, so tables and views show alike.
     */
    public String toString() {
        return name;
    }
}
