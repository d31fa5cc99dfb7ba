/*
 * Checks that SQL built from column, table, condition and order descriptors puts each condition
 * value in a bound parameter, and that DBMap and condition-filtered table data run such queries.
 * It also checks that DBTableData writes edited rows back and that RowValueCacheList keeps its
 * rows when its cache directory is unusable. The last part covers how a ConnectionPool hands out,
 * reuses and closes connections. Every query runs against the named in-memory H2 database that
 * TableDataKindsTest creates, so both classes see the same PERSON rows.
 */
package com.fr.data;

import com.fr.base.core.FRCoreContext;
import com.fr.data.condition.CommonCondition;
import com.fr.data.core.DataUtils;
import com.fr.data.core.RowValueCacheList;
import com.fr.data.impl.DBMap;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabase;
import com.fr.data.pool.ConnectionPool;
import com.fr.data.pool.ConnectionPoolManager;
import com.fr.data.source.sql.SQLColumn;
import com.fr.data.source.sql.SQLOrderByColumn;
import com.fr.data.source.sql.SQLTable;
import com.fr.data.source.sql.SQLWhereCondition;
import com.fr.data.source.sql.SelectSQL;
import com.fr.data.util.Condition;

import java.io.File;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * SQL built from conditions binds its values; connections come back to their pool.
 */
public class SQLAndPoolTest {
    /**
     * TableDataKindsTest.URL sets DB_CLOSE_DELAY=-1, so the in-memory database outlives each
     * closed connection and tables made by one method are seen by the next.
     */
    static final JDBCDatabase DB = new JDBCDatabase("org.h2.Driver", TableDataKindsTest.URL, "sa", "");
    /**
     * A FROM list of one table, so column names stay unqualified in the generated SQL; compare the
     * two-table case in twoTablesQualifyColumns.
     */
    static final SQLTable[] PERSON = {new SQLTable("PERSON")};

    @BeforeClass
    public static void createTable() throws Exception {
        // The shared script deletes and re-inserts PERSON, so this class starts from Ann, Bob and
        // Cy whether it runs alone or after rows were changed elsewhere.
        TableDataKindsTest.createTable();
    }

    static SQLColumn column(String name) {
        // Each column is typed as String and tied to PERSON; the expected SQL shows only its name,
        // or PERSON.NAME once two tables are listed.
        return new SQLColumn(name, null, String.class, "PERSON", null, null);
    }

    @Test
    public void conditionValuesAreBoundNotWritten() throws Exception {
        // The expected SQL shows that the leading int picks the join to the previous condition: 1
        // writes OR and 0 writes AND, and the first condition's join is not written. BEGINS_WITH
        // becomes like with % appended to the bound value, and NOT_EQUAL against null becomes is
        // not null with no parameter, so only two values are bound.
        SQLWhereCondition[] where = {
                new SQLWhereCondition(0, column("NAME"), new Condition(Condition.BEGINS_WITH, "x' or '1'='1")),
                new SQLWhereCondition(1, column("SALARY"), new Condition(Condition.GREATER_THAN, new Integer(15))),
                new SQLWhereCondition(0, column("DEPT"), new Condition(Condition.NOT_EQUAL, null))};
        SQLColumn[] select = {column("NAME")};
        SelectSQL sql = DataUtils.createSelectSQL(DB, select, PERSON, where, null,
                new SQLOrderByColumn[]{new SQLOrderByColumn(column("NAME"), false)});
        assertEquals("SELECT NAME FROM PERSON WHERE NAME like ? OR SALARY > ? AND DEPT is not null ORDER BY NAME DESC",
                sql.createSQLString());
        // The value containing quotes is bound whole, with % appended, and never appears in the
        // SQL text.
        assertArrayEquals(new Object[]{"x' or '1'='1%", new Integer(15)}, sql.getParameterValues());
        assertEquals(sql.createSQLString(), DataUtils.createSQLString(DB, select, PERSON, where, null,
                new SQLOrderByColumn[]{new SQLOrderByColumn(column("NAME"), false)}));

        // SQL's AND binds tighter than OR, so this is NAME like 'x...%' OR (SALARY > 15 AND DEPT
        // is not null). No name matches the prefix, and Bob (20) and Cy (30) pass the salary test,
        // so two rows.
        DBTableData td = DataUtils.createDBTableData(DB, select, PERSON, where);
        assertEquals(2, td.getRowCount());
        // The clone still answers values without any further query.
        DBTableData copy = (DBTableData)td.clone();
        assertEquals("Cy", copy.getValueAt(1, 0));
    }

    @Test
    public void twoTablesQualifyColumns() {
        // A null database is accepted, since only SQL text is built here. A null where and a null
        // order by leave those clauses out, and a second table makes every column take its table
        // prefix.
        SelectSQL sql = DataUtils.createSelectSQL(null, new SQLColumn[]{column("NAME")},
                new SQLTable[]{PERSON[0], new SQLTable("DEPTS")}, null, new SQLColumn[]{column("NAME")}, null);
        assertEquals("SELECT PERSON.NAME FROM PERSON, DEPTS GROUP BY PERSON.NAME", sql.createSQLString());
        assertEquals("SELECT * FROM PERSON", DataUtils.createSelectSQLFromTableName("PERSON"));
    }

    @Test
    public void callersWithConditionsRunBoundQueries() throws Exception {
        // get("2") yields Bob, so under 1-based counting the key index names ID and the value
        // index names NAME.
        DBMap map = new DBMap(DB, "PERSON", 1, 2);
        map.setReadType(DBMap.SINGLE);
        assertEquals("Bob", map.get("2"));
        // An Integer key finds the same row as its text form.
        assertEquals("Bob", map.get(new Integer(2)));
        // IFEXISTS=TRUE on a database that was never created makes the connection fail, and get
        // answers null rather than throwing.
        assertNull(new DBMap(new JDBCDatabase("org.h2.Driver", "jdbc:h2:mem:none;IFEXISTS=TRUE", "sa", ""), "PERSON", 1, 2).get("2"));

        PublicDatasourceManager manager = new PublicDatasourceManager();
        manager.addDatabase(DB);
        // The table is found by its name through the manager's databases, and the condition keeps
        // DEPT = 'A': Ann and Cy.
        TableData td = DataUtils.getClonedTableData(manager, "PERSON", new CommonCondition("DEPT", Condition.EQUALS, "A"));
        assertEquals(2, td.getRowCount());
        // getValueAt counts from 0, so column 1 is NAME and row 1 is the second match.
        assertEquals("Cy", td.getValueAt(1, 1));
    }

    @Test
    public void tableDataWritesBack() throws Exception {
        Connection c = DB.createConnection();
        // A single execute runs both statements, so acct starts with one row whose id is 1.
        c.createStatement().execute("create table acct(id int, name varchar(9), amount double, total decimal(9,2)); insert into acct values (1, 'a', 1.5, 1)");
        DB.closeConnection(c);
        DBTableData td = new DBTableData(DB, 0, "select * from acct where id > 0");
        assertEquals(1, td.getRowCount());
        Map row = new HashMap();
        // Keys are the column names as H2 reports them, in upper case.
        row.put("NAME", "b");
        // A Double goes into the decimal(9,2) column, and 2.25 fits its two decimals exactly
        // (checked at the end).
        row.put("TOTAL", new Double(2.25));
        td.updateRow(0, row);
        row = new HashMap();
        // Only ID is given; the AMOUNT of this row later reads back as 0.0.
        row.put("ID", new Integer(2));
        td.insertRow(row);
        // commit comes before release, so the edits are written while the table data still holds
        // its connection.
        td.commit();
        td.release();
        // order by id puts the updated row (id 1) first and the inserted row (id 2) second.
        td = new DBTableData(DB, 0, "select name, amount, total from acct order by id");
        assertEquals(2, td.getRowCount());
        assertEquals("b", td.getValueAt(0, 0));
        assertEquals(new Double(0), td.getValueAt(1, 1));
        assertEquals(2.25, ((Number) td.getValueAt(0, 2)).doubleValue(), 0);
    }

    @Test
    public void rowsStayWhenTheirCacheFileCannotBeWritten() throws Exception {
        // The cache directory lives in the shared core context, so it is saved here and put back
        // in finally for the methods that follow.
        File cache = FRCoreContext.getFRCoreContext().getCacheDirectory();
        // A plain file stands where a directory is expected, so no cache file can be created under
        // it.
        File notADirectory = File.createTempFile("cache", ".txt");
        FRCoreContext.getFRCoreContext().setCacheDirectory(notADirectory);
        try {
            // Five rows are more than the 2 passed to the constructor, yet all five must stay
            // readable when writing cache files fails.
            RowValueCacheList rows = new RowValueCacheList(2);
            for (int i = 0; i < 5; i++) {
                rows.add(new Object[]{new Integer(i)});
            }
            assertEquals(5, rows.size());
            assertEquals(new Integer(4), ((Object[]) rows.get(4))[0]);
        } finally {
            FRCoreContext.getFRCoreContext().setCacheDirectory(cache);
            notADirectory.delete();
        }
    }

    @Test
    public void poolReusesAndReleases() throws Exception {
        // Pools are shared through this singleton; the same driver, URL, user and password give
        // back the same pool object.
        ConnectionPoolManager manager = ConnectionPoolManager.getConnectionPoolManager();
        // The URL differs from DB's by IFEXISTS=TRUE, which only opens the database already
        // created and gives this method a pool of its own.
        String url = TableDataKindsTest.URL + ";IFEXISTS=TRUE";
        ConnectionPool pool = manager.getConnectionPool("org.h2.Driver", url, "sa", "");
        assertSame(pool, manager.getConnectionPool("org.h2.Driver", url, "sa", ""));

        Connection a = pool.getConnection();
        Connection b = pool.getConnection();
        assertNotSame(a, b);
        pool.releaseConnection(a);
        // A released connection is handed out again instead of a new one being opened.
        assertSame(a, pool.getConnection());
        // On error the connection is closed rather than put back.
        pool.releaseConnectionOnError(b);
        assertTrue(b.isClosed());
        pool.releaseConnection(a);
        assertFalse(pool.hasActiveConnections());

        // a table data read to its end gives its connection back
        DBTableData td = new DBTableData(new JDBCDatabase("org.h2.Driver", url, "sa", ""), 0, "select * from person");
        // A JDBCDatabase with the same four settings draws from this same pool. Counting the rows
        // reads the result to its end, after which the connection is returned.
        assertEquals(3, td.getRowCount());
        assertFalse(pool.hasActiveConnections());
        // The connection the table data used was a, now idle again.
        assertSame(a, pool.getConnection());
        pool.releaseConnection(a);

        // Removing the pool closes its idle connections, and the next request builds a new pool.
        manager.removeConnectionPool("org.h2.Driver", url, "sa", "");
        assertTrue(a.isClosed());
        ConnectionPool fresh = manager.getConnectionPool("org.h2.Driver", url, "sa", "");
        assertNotSame(pool, fresh);
        pool = fresh;

        // removed while a connection is out: that one is closed when it comes back, then a new pool is given
        a = pool.getConnection();
        // While a is checked out, removal leaves the same pool in place until a comes back; its
        // return closes it, and the manager then gives an enabled pool.
        manager.removeConnectionPool("org.h2.Driver", url, "sa", "");
        assertSame(pool, manager.getConnectionPool("org.h2.Driver", url, "sa", ""));
        pool.releaseConnection(a);
        assertTrue(a.isClosed());
        assertTrue(manager.getConnectionPool("org.h2.Driver", url, "sa", "").isEnabled());
    }
}
