/*
 * Builds SQL select statements from column, table, condition, grouping and ordering descriptors,
 * reads table and column lists from JDBC metadata, and turns result-set cells into Java values.
 * createSelectSQL is the core builder: createSQLString renders its text, createDBTableData wraps
 * it together with its parameter values, and createSelectSQLFromTableName builds a bare select
 * over one table that readSQLColumns runs to learn the columns. getClonedTableData ties these
 * together. It first asks the datasource manager for a named table data; otherwise it scans each
 * database's table list through readSQLTableArray and builds a DBTableData over the match. Two
 * lazily filled Class fields are shared by all calls and are loaded through loadClass.
 */
package com.fr.data.core;

import com.fr.base.BaseUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.data.PublicDatasourceManager;
import com.fr.data.TableData;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.JoinCondition;
import com.fr.data.condition.LiteCondition;
import com.fr.data.condition.LiteConditionUtils;
import com.fr.data.core.bind.NoSuchDatasourceException;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.Database;
import com.fr.data.impl.alter.Alter;
import com.fr.data.source.sql.SQLColumn;
import com.fr.data.source.sql.SQLOrderByColumn;
import com.fr.data.source.sql.SQLTable;
import com.fr.data.source.sql.SQLWhereCondition;
import com.fr.data.source.sql.SelectSQL;
import com.fr.data.util.Condition;
import com.fr.data.util.function.DataFunction;
import com.fr.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 处理数据的一些函数及工具
 */
public class DataUtils {

    /**
     * 返回SQL语句. Each condition value is a "?" in the text: with conditions, run the select of
     * createSelectSQL (or createDBTableData), which carries the values.
     * @param database 数据库连接
     * @param sqlColumns 列
     * @param sqlTables 表
     * @param whereConditions 条件
     * @param sqlGroupByColumns 分组条件
     * @param sqlOrderByColumns 排序条件
     * @return SQL语句
     */
    public static String createSQLString(Database database, SQLColumn[] sqlColumns,
                                         SQLTable[] sqlTables, SQLWhereCondition[] whereConditions,
                                         SQLColumn[] sqlGroupByColumns, SQLOrderByColumn[] sqlOrderByColumns) {
        // A null select, which createSelectSQL gives when there is no table, becomes a null
        // string, so callers must handle null.
        SelectSQL selectSQL = createSelectSQL(database, sqlColumns, sqlTables, whereConditions, sqlGroupByColumns, sqlOrderByColumns);
        return selectSQL == null ? null : selectSQL.createSQLString();
    }

    /**
     * A DBTableData on the select; the values of the conditions go in as parameters of the statement.
     */
    public static DBTableData createDBTableData(Database database, SQLColumn[] sqlColumns,
                                                SQLTable[] sqlTables, SQLWhereCondition[] whereConditions) {
        // No group-by or order-by is used here. createSelectSQL returns null without a table, so
        // sqlTables must hold at least one entry for the next line to work.
        SelectSQL selectSQL = createSelectSQL(database, sqlColumns, sqlTables, whereConditions, null, null);
        // The database is handed to the DBTableData directly, so it is set there even when
        // createSelectSQL left it off the select because the condition array was null.
        DBTableData tableData = new DBTableData(database, 0, selectSQL.createSQLString());
        // The values bound to the "?" placeholders travel with the table data, so the statement
        // can be run with them.
        tableData.setQueryValues(selectSQL.getParameterValues());
        return tableData;
    }

    /**
     * The select of createSQLString, null without a table.
     */
    public static SelectSQL createSelectSQL(Database database, SQLColumn[] sqlColumns,
                                         SQLTable[] sqlTables, SQLWhereCondition[] whereConditions,
                                         SQLColumn[] sqlGroupByColumns, SQLOrderByColumn[] sqlOrderByColumns) {
        // 至少需要有一个表
        if (sqlTables == null || sqlTables.length == 0) {
            return null;
        }
        // Each descriptor array is copied into the select in order. The instanceof checks also
        // skip null entries, since instanceof is false for null.
        SelectSQL selectSQL = new SelectSQL();
        if (sqlColumns != null) {
            for (int i = 0; i < sqlColumns.length; i++) {
                SQLColumn sqlColumn = sqlColumns[i];
                if (sqlColumn instanceof SQLColumn) {
                    selectSQL.addSelectColumn(sqlColumn);
                }
            }
        }
        // The array itself needs no null check here, because the guard above already rejected a
        // null or empty one.
        for (int i = 0; i < sqlTables.length; i++) {
            SQLTable sqlTable = sqlTables[i];
            if (sqlTable instanceof SQLTable) {
                selectSQL.addSQLTable(sqlTable);
            }
        }
        if (whereConditions != null) {
            for (int i = 0; i < whereConditions.length; i++) {
                SQLWhereCondition whereCondition = whereConditions[i];
                if (whereCondition instanceof SQLWhereCondition) {
                    selectSQL.addWhereCondition(whereConditions[i]);
                }
            }
        } else {
            // Without a where-condition array the database is dropped and never set on the select,
            // while an empty array keeps it. For example, createSelectSQLFromTableName passes null
            // conditions, so its select never carries a database.
            database = null;
        }
        if (sqlGroupByColumns != null) {
            for (int i = 0; i < sqlGroupByColumns.length; i++) {
                SQLColumn sqlColumn = sqlGroupByColumns[i];
                if (sqlColumn instanceof SQLColumn) {
                    selectSQL.addGroupByColumn(sqlColumn);
                }
            }
        }
        if (sqlOrderByColumns != null) {
            for (int i = 0; i < sqlOrderByColumns.length; i++) {
                SQLOrderByColumn sqlColumn = sqlOrderByColumns[i];
                if (sqlColumn instanceof SQLOrderByColumn) {
                    selectSQL.addOrderByColumn(sqlColumn);
                }
            }
        }
        // Non-null here only when the caller supplied both a database and a condition array.
        if (database != null) {
            selectSQL.setDatabase(database);
        }
        return selectSQL;
    }

    /**
     * 返回根表格数据
     * @param data 数据
     * @return 根表格数据
     */
    public static TableData getRootTableData(TableData data) {
        // Unwraps nested Alter layers recursively. An Alter over an Alter over a DBTableData
        // returns the DBTableData; anything else, including null, is returned as is.
        if (data instanceof Alter) {
            return getRootTableData(((Alter) data).getOriginalTableData());
        }
        return data;
    }

    /**
     * 交换函数
     * @param arr 数组
     * @param m 位置m
     * @param n 位置n
     */
    public static void swap(int[] arr, int m, int n) {
        // There is no bounds check, so an index outside arr throws ArrayIndexOutOfBoundsException.
        // When m equals n the array is left unchanged.
        int temp = arr[m];
        arr[m] = arr[n];
        arr[n] = temp;
    }

    /**
     * 读表信息到表信息数组
     * @param con 连接
     * @return 读取的表信息数组
     * @exception Exception 生成该表信息出错抛出该异常
     */
    public static SQLTable[] readSQLTableArray(Connection con) throws Exception {
        // The connection belongs to the caller and is not closed here; getClonedTableData closes
        // it after this returns.
        if (con == null) {
            throw new Exception("Cannot connect to database!");
        }
        List sqlTableList = new ArrayList();
        DatabaseMetaData dmd = con.getMetaData();
        // A null catalog, schema pattern and table pattern match every table the driver lists,
        // limited to the TABLE and VIEW types.
        ResultSet res = dmd.getTables(null, null, null, new String[] {"TABLE",
                                                                      "VIEW"});
        while (res.next()) {
            // In the JDBC getTables result, column 3 is the table name and column 4 is its type.
            String name = res.getString(3);
            String type = res.getString(4);
            sqlTableList.add(new SQLTable(name, type));
        }
        res.close();
        // Orders nulls first, then every TABLE ahead of the views. Two tables, or two views, are
        // compared by their lower-cased toString text. Example: view "b", table "Z" and table "a"
        // sort to a, Z, b.
        Collections.sort(sqlTableList, new Comparator() {
            public int compare(Object a, Object b) {
                if (a == null || b == null) {
                    if (a == null && b == null) {
                        return 0;
                    }
                    return (a == null) ? -1 : 1;
                }
                SQLTable aa = (SQLTable) a;
                SQLTable bb = (SQLTable) b;
                if (aa.getType().equals("TABLE")) {
                    if (bb.getType().equals("TABLE")) {
                        return aa.toString().toLowerCase().compareTo(bb.
                                toString().toLowerCase());
                    }
                    return (-1);
                } else if (bb.getType().equals("VIEW")) {
                    return aa.toString().toLowerCase().compareTo(bb.toString().
                            toLowerCase());
                }
                return 1;
            }
        });
        SQLTable[] tables = new SQLTable[sqlTableList.size()];
        sqlTableList.toArray(tables);
        return tables;
    }

    /**
     * 读取表的所有列
     * @param database 结构库
     * @param tableName 表名
     * @return 表列数组
     * @exception Exception 生成该表列信息出错抛出该异常
     */
    public static SQLColumn[] readSQLColumns(Database database,
                                             String tableName, String schemaName, String catalogName) throws Exception {
        // A null database yields null rather than an empty array.
        if (database == null) {
            return null;
        }
        Map columnNameMap = null;
        // When present, the database's column name map supplies display names keyed by column
        // label. Labels missing from it get a null display name.
        if (database.getColumnNameMap() != null) {
            columnNameMap = database.getColumnNameMap();
        }
        List columnList = new ArrayList();
        Connection con = database.createConnection();
        Statement st = con.createStatement();
        // Runs a plain select over the whole table only to read its result-set metadata; no row is
        // read.
        ResultSet rs = st.executeQuery(createSelectSQLFromTableName(tableName));
        ResultSetMetaData res2 = rs.getMetaData();
        int count = res2.getColumnCount();
        for (int i = 0; i < count; i++) {
            // JDBC column indexes start at 1, hence i + 1.
            String name = res2.getColumnLabel(i + 1);
            String typestr = res2.getColumnClassName(i + 1);
            String displayName = null;
            if (columnNameMap != null) {
                displayName = (String) (columnNameMap.get(name));
            }
            // The column's Java type comes from the class name the driver reports. A name that
            // cannot be loaded throws ClassNotFoundException out of this method.
            columnList.add(new SQLColumn(name, displayName, Class.forName(
                    typestr), tableName, schemaName, catalogName));
        }
        rs.close();
        st.close();
        SQLColumn[] columns = new SQLColumn[columnList.size()];
        columnList.toArray(columns);
        // The connection is handed back through the database rather than closed directly.
        database.closeConnection(con);
        return columns;
    }

    /**
     * 返回函数的显示名称
     * @param df 函数
     * @return 函数显示名称
     */
    public static String getFunctionDisplayName(DataFunction df) {
        // A null function gets an empty name.
        if (df == null) {
            return "";
        }
        String name = df.getClass().getName();
        int lastDot = name.lastIndexOf(".");
        int from = (lastDot != -1) ? lastDot + 1 : 0;
        // Takes the simple class name and drops its last eight characters, the length of
        // "Function", so the class name must end in Function. Example:
        // com.fr.data.util.function.SumFunction gives "Sum".
        return name.substring(from, name.length() - "Function".length());
    }

    /**
     *根据表名生成相应查询语句
     * @param tableName 表名
     * @return 查询语句
     */
    public static String createSelectSQLFromTableName(String tableName) {
        // A null name gives a null statement.
        if (tableName == null) {
            return null;
        }
        // The database and conditions are null, so the select has no database and no placeholders
        // and reads from the one table alone.
        return createSQLString(null, null,
                               new SQLTable[] {new SQLTable(tableName)},
                               null, null, null);
    }

    /**
     * 返回数据集对象
     * @param resultset 结果集
     * @param type 类型
     * @param column 列
     * @param charsetTo 编码
     * @param charsetFrom 解码
     * @return 结果集中的对象
     * @exception SQLException 生成该对象出错抛出该异常
     */
    public static Object getResultSetObject(ResultSet resultset, int type,
                                            int column, String charsetTo,
                                            String charsetFrom) throws
            SQLException {
        // The type-based conversion runs first, and only String results are re-encoded.
        Object value = getResultSetObject(resultset, type, column);
        if (charsetTo != null && charsetTo.length() > 0 && value instanceof
            String) {
            try {
                // Re-encodes by taking the string's bytes in charsetTo and decoding them as
                // charsetFrom. When charsetFrom is null or empty, the platform default charset is
                // used instead.
                if (charsetFrom != null && charsetFrom.length() > 0) {
                    value = new String(((String) value).getBytes(charsetTo),
                                       charsetFrom);
                } else {
                    value = new String(((String) value).getBytes(charsetTo));
                }
            } catch (UnsupportedEncodingException e) {
                // An unknown charset name is logged, and the value from before conversion is
                // returned.
                ExpManager.printStackTrace(e);
            }
        }
        return value;
    }

    /**
     * 返回TableData
     * @param dmanager 数据源管理器
     * @param tableName 表名
     * @return 表数据
     * @exception Exception 生成TableData出错抛出该异常
     */
    public static TableData getClonedTableData(PublicDatasourceManager
                                               dmanager, String tableName) throws
            Exception {
        // The same lookup without a condition, so a table data built from a database here has no
        // where clause.
        return getClonedTableData(dmanager, tableName, null);
    }

    /**
     * 返回表数据
     * @param dmanager 数据源管理器
     * @param tableName 表名
     * @param condition 匹配条件
     * @return 复制的表数据
     * @exception Exception 生成该表数据出错抛出该异常
     */
    public static TableData getClonedTableData(PublicDatasourceManager
                                               dmanager, String tableName,
                                               LiteCondition
                                               condition) throws Exception {
        // A table data registered under this name takes precedence, and a clone of it is returned
        // rather than the registered instance.
        TableData tableData = dmanager.getTableData(tableName);
        if (tableData != null) {
            return (TableData) tableData.clone();
        }
        // Collects the join conditions from the condition tree. With no condition the list is null
        // and no where clause is built, while a condition holding no join parts gives an empty
        // condition array.
        List joinConditionList = new ArrayList();
        if (condition != null) {
            LiteConditionUtils.getAllJoinCondition(condition,
                                                   joinConditionList);
        } else {
            joinConditionList = null;
        }
        String databaseName = null;
        // A name like "sales.orders" is split at its first dot into database "sales" and table
        // "orders". Without a dot, every database is searched.
        int dotIndex = tableName.indexOf(".");
        if (dotIndex != -1) {
            databaseName = tableName.substring(0, dotIndex);
            tableName = tableName.substring(dotIndex + 1);
        }
        int databaseCount = dmanager.getDatabaseCount();
        for (int i = 0; i < databaseCount; i++) {
            Database database = dmanager.getDatabase(i);
            if (database == null) {
                continue;
            }
            String name = database.getName();
            // A database is skipped only when both it and the requested prefix are named and the
            // names differ, so an unnamed database is always searched.
            if (name != null && databaseName != null &&
                !ComparatorUtils.equals(databaseName, name)) {
                continue;
            }
            Connection con = null;
            // A database that cannot connect is reported and skipped. Failures inside
            // readSQLTableArray are not caught and end the whole lookup.
            try {
                con = database.createConnection();
            } catch (Exception ex) {
                ex.printStackTrace();
                continue;
            }
            SQLTable[] tables = readSQLTableArray(con);
            database.closeConnection(con);
            if (tables == null) {
                continue;
            }
            for (int j = 0; j < tables.length; j++) {
                // The table name must equal the listed name as ComparatorUtils.equals compares
                // them.
                if (ComparatorUtils.equals(tableName, tables[j].getName())) {
                    SQLTable[] TBs = new SQLTable[] {tables[j]};
                    SQLWhereCondition[] conditions = null;
                    if (joinConditionList != null) {
                        List conditionList = new ArrayList();
                        for (int k = 0; k < joinConditionList.size(); k++) {
                            Object o = joinConditionList.get(k);
                            // Only join conditions that wrap a CommonCondition become where
                            // conditions; other kinds in the list are ignored.
                            if (o instanceof JoinCondition) {
                                JoinCondition joinCondition = (JoinCondition)
                                        o;
                                LiteCondition liteCondition = joinCondition.
                                        getLiteCondition();
                                if (liteCondition instanceof CommonCondition) {
                                    CommonCondition commonCondition =
                                            (CommonCondition) liteCondition;
                                    int join = joinCondition.getJoin();
                                    String columnName = commonCondition.
                                            getSelectionColumn().getName();
                                    // The match column is typed as String and uses the bare table
                                    // name for its table, schema and catalog. The String class is
                                    // loaded once and cached in stringClass.
                                    SQLColumn matchColumn = new SQLColumn(
                                            columnName, columnName,
                                            stringClass == null ?
                                            stringClass =
                                            loadClass("java.lang.String") :
                                            stringClass, tableName, tableName,
                                            tableName);
                                    Condition cons =
                                            commonCondition.getCondition();
                                    // Keeps the join operator of the JoinCondition together with
                                    // the column and its Condition.
                                    conditionList.add(new SQLWhereCondition
                                            (join, matchColumn, cons));
                                }
                            }
                        }
                        conditions = new SQLWhereCondition[conditionList.size()];
                        conditionList.toArray(conditions);
                    }
                    tableData = createDBTableData(database, null, TBs, conditions);
                    // break leaves only the table loop, so later databases are still scanned and a
                    // later match replaces this table data.
                    break;
                }
            }
        }
        // The message shows the table name without its database prefix.
        if (tableData == null) {
            throw new NoSuchDatasourceException(
                    "No such tabledata with name \"" + tableName + "\".");
        }
        return tableData;
    }

    /**
     * 返回数据集对象
     * @param resultset 结果集
     * @param type 类型
     * @param column 列
     * @return 数据集对象
     * @exception SQLException 生成该数据集对象出错抛出该异常
     */
    public static Object getResultSetObject(ResultSet resultset, int type,
                                            int column) throws SQLException {
        Object value = null;
        switch (type) {
            case Types.TINYINT:
            case Types.SMALLINT:
                // getInt gives 0 for SQL NULL, so the integer types never yield null.
                value = new Integer(resultset.getInt(column));
                break;
            case Types.INTEGER:
                value = new Integer(resultset.getInt(column));
                break;

            case Types.CHAR:
                String strValue = resultset.getString(column);
                if (strValue != null) {
                    // Trims trailing characters with code 32 or less, meaning spaces and control
                    // characters, from fixed-width CHAR values. Example: "AB  " becomes "AB". A
                    // value made only of such characters, or an empty one, is returned unchanged,
                    // and SQL NULL stays null.
                    for (int i = strValue.length() - 1; i >= 0; i--) {
                        if (strValue.charAt(i) > 32) {
                            value = strValue.substring(0, i + 1);
                            break;
                        }
                    }
                    if (value == null) {
                        value = strValue;
                    }
                }
                break;
            case Types.VARCHAR:
            case Types.OTHER:
                value = resultset.getString(column);
                break;
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.REAL:
                value = resultset.getObject(column);
                break;
            case Types.DATE:
            case Types.TIME:
                // DATE and TIME columns are both read through getTimestamp, giving a Timestamp
                // either way.
                value = resultset.getTimestamp(column);
                break;
            case Types.LONGVARCHAR:
            case Types.CLOB:

                // Reading long text is serialized on the DataUtils class object, which is cached
                // in dataUtilsClass on first use, so every call that reaches this case shares one
                // lock.
                synchronized (dataUtilsClass == null ? dataUtilsClass =
                              loadClass("com.fr.data.core.DataUtils") :
                              dataUtilsClass) {
                    Reader reader = null;
                    try {
                        // Any Throwable from getCharacterStream falls back to the binary stream,
                        // decoded with the platform default charset.
                        reader = resultset.getCharacterStream(column);
                    } catch (Throwable thr) {
                        InputStream input = resultset.getBinaryStream(column);
                        if (input != null) {
                            reader = new InputStreamReader(input);
                        }
                    }
                    // A missing stream becomes an empty string rather than null. The break leaves
                    // both the synchronized block and the switch.
                    if (reader == null) {
                        value = "";
                        break;
                    }
                    try {
                        StringWriter writer = new StringWriter();
                        // Copies the whole stream into memory. An IOException while reading gives
                        // an empty string.
                        Utils.copyCharTo(reader, writer);
                        StringBuffer buf = writer.getBuffer();
                        reader.close();
                        writer.close();
                        value = buf.toString();
                    } catch (IOException ex) {
                        value = "";
                    }
                }
                break;
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY:
            case Types.BLOB:
                // All binary types go through BaseUtils.readImage, so these columns come back as
                // whatever it builds from the stream.
                value = BaseUtils.readImage(resultset.getBinaryStream(column));
                break;
            default:
                // Any other type uses the driver's own mapping.
                value = resultset.getObject(column);
                break;
        }
        return value;
    }

    /**
     * Class objects cached on first use by the ternaries at their call sites; no lock guards the
     * first fill.
     */
    static Class stringClass;
    static Class dataUtilsClass;
    /**
     * 加载类
     * @param cls 类名
     * @return 类对象
     */
    static Class loadClass(String cls) {
        // A missing class becomes a NoClassDefFoundError, an unchecked Error, so callers need not
        // declare it; the message is kept.
        try {
            Class forName = Class.forName(cls);
            return forName;
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
