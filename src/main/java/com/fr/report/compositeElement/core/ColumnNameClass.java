/*
 * Wraps a column name string, which toString returns unchanged; nothing checks or parses it.
 */
package com.fr.report.compositeElement.core;

import java.io.Serializable;

/**
 * 报表中可用的数据列名, 如"$列名", "$$列名"(分组统计), "$$$列名"(最后统计)
 */
public class ColumnNameClass implements Serializable {
    private String name;

    public ColumnNameClass(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
