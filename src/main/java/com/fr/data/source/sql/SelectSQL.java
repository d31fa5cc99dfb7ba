package com.fr.data.source.sql;

import com.fr.data.impl.Database;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a select statement from columns, tables, where conditions, group by and order by
 * columns. The condition values are not written into the text: each is a "?" whose value
 * getParameterValues returns, in order, after createSQLString.
 */
public class SelectSQL {

    private List selectColumnList = new ArrayList();
    private List tableList = new ArrayList();
    private List whereConditionList = new ArrayList();
    private List groupByColumnList = new ArrayList();
    private List orderByColumnList = new ArrayList();

    /**
     * When set, text values are converted to the database's original charset, the reverse of what
     * DataUtils.getResultSetObject does with the values read.
     */
    private Database database = null;

    private List parameterValueList = new ArrayList();

    public void addSelectColumn(SQLColumn column) {
        selectColumnList.add(column);
    }

    public void addSQLTable(SQLTable table) {
        tableList.add(table);
    }

    public void addWhereCondition(SQLWhereCondition condition) {
        whereConditionList.add(condition);
    }

    public void addGroupByColumn(SQLColumn column) {
        groupByColumnList.add(column);
    }

    public void addOrderByColumn(SQLOrderByColumn column) {
        orderByColumnList.add(column);
    }

    public void setDatabase(Database database) {
        this.database = database;
    }

    /**
     * The statement, e.g. "SELECT a, b FROM t WHERE a = ? OR b like ?"; without select columns
     * it selects *.
     */
    public String createSQLString() {
        // Cleared first so the values match only this statement's "?" marks, however often it is
        // built.
        parameterValueList.clear();
        StringBuffer sb = new StringBuffer("SELECT ");
        if (selectColumnList.isEmpty()) {
            sb.append("*");
        } else {
            appendColumns(sb, selectColumnList);
        }

        sb.append(" FROM ");
        for (int i = 0; i < tableList.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(((SQLTable)tableList.get(i)).getName());
        }

        for (int i = 0; i < whereConditionList.size(); i++) {
            SQLWhereCondition condition = (SQLWhereCondition)whereConditionList.get(i);
            // The first condition's join is ignored. Later ones are joined without parentheses, so
            // "a AND b OR c" groups as "(a AND b) OR c" by SQL precedence.
            if (i == 0) {
                sb.append(" WHERE ");
            } else {
                sb.append(condition.getJoin() == 0 ? " AND " : " OR ");
            }
            sb.append(condition.createSQLString(columnName(condition.getColumn())));
            // This is the same call that decided whether createSQLString wrote a "?", so one value
            // is added for each "?".
            Object value = condition.getParameterValue();
            if (value != null) {
                parameterValueList.add(toDatabaseCharset(value));
            }
        }

        // Clauses follow the order SQL requires: WHERE, then GROUP BY, then ORDER BY.
        if (!groupByColumnList.isEmpty()) {
            sb.append(" GROUP BY ");
            appendColumns(sb, groupByColumnList);
        }

        for (int i = 0; i < orderByColumnList.size(); i++) {
            SQLOrderByColumn column = (SQLOrderByColumn)orderByColumnList.get(i);
            sb.append(i == 0 ? " ORDER BY " : ", ");
            sb.append(columnName(column.getColumn())).append(column.isAscending() ? " ASC" : " DESC");
        }

        return sb.toString();
    }

    /**
     * The values of the "?" of the last createSQLString, in order.
     */
    public Object[] getParameterValues() {
        // Empty before the first createSQLString.
        return parameterValueList.toArray();
    }

    private void appendColumns(StringBuffer sb, List columnList) {
        for (int i = 0; i < columnList.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(columnName((SQLColumn)columnList.get(i)));
        }
    }

    /**
     * With several tables a column is qualified by its table.
     */
    private String columnName(SQLColumn column) {
        // With one table, names stay bare. A column without a table name also stays bare; with
        // tables t and u, a column a of t gives "t.a".
        if (tableList.size() > 1 && column.getTableName() != null) {
            return column.getTableName() + "." + column.getName();
        }
        return column.getName();
    }

    private Object toDatabaseCharset(Object value) {
        if (database == null || !(value instanceof String)) {
            return value;
        }
        // Without an original charset there is no conversion.
        String original = database.getOriginalCharsetName();
        if (original == null || original.length() == 0) {
            return value;
        }
        String newCharset = database.getNewCharsetName();
        try {
            // Encodes with the new charset, or the platform default when none is set, and decodes
            // the bytes as the original charset. An unknown charset name leaves the value
            // unchanged.
            byte[] bytes = (newCharset != null && newCharset.length() > 0)
                    ? ((String)value).getBytes(newCharset) : ((String)value).getBytes();
            return new String(bytes, original);
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
