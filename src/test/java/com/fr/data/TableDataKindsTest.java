/*
 * Builds one of each kind of TableData (JDBC with a query parameter, JNDI, public data sources and
 * maps, embedded, text, class, Swing table model and Hibernate) and drives each through a report.
 * sheet puts the table data in a WorkSheet under "td" with a row of BindColumnPainter cells. run
 * sets a named parameter, executes, and collects row 0's values. roundTrip writes a table data to
 * template XML and reads it back, so the checks also cover what survives serialization.
 * createTable builds the shared in-memory H2 database once, and SQLAndPoolTest reuses it through
 * URL and this method.
 */
package com.fr.data;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.EmbeddedTableData;
import com.fr.data.factory.SharedMapFactory;
import com.fr.data.impl.ArrayParameterTableData;
import com.fr.data.impl.ClassTableData;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.HibernateTableData;
import com.fr.data.impl.JDBCDatabase;
import com.fr.data.impl.JNDIDatabase;
import com.fr.data.impl.TableModelTableData;
import com.fr.data.impl.TextTableData;
import com.fr.data.pool.ConnectionPoolManager;
import com.fr.data.source.sql.SQLColumn;
import com.fr.data.util.function.AverageFunction;
import com.fr.data.util.function.CountFunction;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.MaxFunction;
import com.fr.data.util.function.MinFunction;
import com.fr.data.util.function.NoneFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.painter.BindColumnPainter;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.swing.table.DefaultTableModel;

import org.eclipse.jetty.plus.jndi.NamingEntryUtil;
import org.eclipse.jetty.plus.jndi.Resource;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * One run per kind of table data, each bound by name in a sheet that is executed as the server
 * runs a template.
 */
public class TableDataKindsTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes.
     * Without it the rows would vanish between methods, and URLs naming data2 without the setting
     * could not reach them.
     */
    static final String URL = "jdbc:h2:mem:data2;DB_CLOSE_DELAY=-1";

    @BeforeClass
    public static void createTable() throws Exception {
        Connection c = DriverManager.getConnection(URL, "sa", "");
        // Every statement is guarded by if not exists or followed by a delete, so repeated calls,
        // including SQLAndPoolTest's, always end with the same rows. The user rep only gets select
        // on person, and the labels table pairs NAME and SALARY with their display labels.
        c.createStatement().execute("create table if not exists person(id int primary key, name varchar(20), dept varchar(10), salary int);"
                + "delete from person; insert into person values (1,'Ann','A',10),(2,'Bob','B',20),(3,'Cy','A',30);"
                + "create user if not exists rep password 'p<a&ss\"'; grant select on person to rep;"
                + "create table if not exists labels(col varchar(20), label varchar(20)); delete from labels;"
                + "insert into labels values ('NAME', 'Name'), ('SALARY', 'Pay')");
        c.close();
    }

    /**
     * Expected result lists follow this order. Over 10 and 30 the results are sum 40.0, average
     * 20.0, count 2.0, max 30, min 10 and none 30; sum, average and count give Doubles, while max,
     * min and none keep the column's Integer. Here and in the class and table model cases,
     * NoneFunction yields the column's last value.
     */
    static final DataFunction[] ALL = {new SumFunction(), new AverageFunction(), new CountFunction(),
            new MaxFunction(), new MinFunction(), new NoneFunction()};

    /** a cell value that binds a column of the table data of that name, through the function */
    static BindColumnPainter bind(String dsName, String column, DataFunction function) {
        BindColumnPainter bind = new BindColumnPainter();
        bind.setDSName(dsName);
        bind.setColumnName(column);
        bind.setFunction(function);
        return bind;
    }

    /** a sheet holding the table data as "td"; row 0 binds its column once per function */
    static WorkSheet sheet(TableData td, String column, DataFunction[] functions) {
        WorkSheet sheet = new WorkSheet();
        // The name "td" is the one each bound cell looks up.
        sheet.putTableData("td", td);
        for (int i = 0; i < functions.length; i++) {
            // CellElement's first int is the column and its second the row, so the functions sit
            // side by side in row 0.
            sheet.addCellElement(new CellElement(i, 0, bind("td", column, functions[i])));
        }
        return sheet;
    }

    /** as the server runs a template: the parameter takes the request's value, then the report executes; row 0 of the result */
    static List run(Report report, String name, Object value) throws Exception {
        Parameter[] parameters = report.getParameters();
        // A report with no parameters returns null, which the loop allows; a null name matches
        // nothing, so run(..., null, null) sets no value.
        for (int i = 0; parameters != null && i < parameters.length; i++) {
            if (parameters[i].getName().equals(name)) {
                parameters[i].setValue(value);
            }
        }
        // execute returns a new report, and values are read from that result.
        Report done = report.execute();
        List values = new ArrayList();
        // Reading stops at the first empty cell, so bound cells must fill columns 0, 1, 2, ...
        // without a gap.
        for (int i = 0; done.getCellElement(i, 0) != null; i++) {
            values.add(done.getCellElement(i, 0).getValue());
        }
        return values;
    }

    /** written into a template and read back, as a template carries it */
    static TableData roundTrip(TableData td) throws Exception {
        StringWriter sw = new StringWriter();
        DataXMLUtils.writeXMLTableData(new PrintWriter(sw), td);
        return DataXMLUtils.readXMLTableData(BaseCoreUtils.parseXML(new StringReader(sw.toString())).getDocumentElement());
    }

    @Test
    public void jdbcWithParameterThroughPool() throws Exception {
        // The URL omits DB_CLOSE_DELAY but names the same data2 database, which stays open. The
        // password holds characters that XML must escape, so roundTrip has to restore it exactly
        // for the connection to work.
        JDBCDatabase db = new JDBCDatabase("org.h2.Driver", "jdbc:h2:mem:data2", "rep", "p<a&ss\"");
        // [?dept|B?] is a parameter named dept with default B. Until a report supplies a value,
        // the query selects dept B alone: one row, Bob.
        DBTableData td = (DBTableData)roundTrip(new DBTableData(db, 0,
                "select name, salary from person where dept = '[?dept|B?]' order by id"));
        // H2 reports unquoted column names in upper case.
        assertEquals("NAME", td.getColumnName(0));
        assertEquals(1, td.getRowCount());
        // The connection goes back before the report reuses this table data.
        td.release();
        // dept A: 10 and 30
        assertEquals(Arrays.asList(new Object[]{new Double(40), new Double(20), new Double(2), new Integer(30),
                new Integer(10), new Integer(30)}), run(sheet(td, "SALARY", ALL), "dept", "A"));
        // After the report runs, the pool keyed by rep's settings has nothing checked out.
        assertFalse(ConnectionPoolManager.getConnectionPoolManager().getConnectionPool(
                "org.h2.Driver", "jdbc:h2:mem:data2", "rep", "p<a&ss\"").hasActiveConnections());

        // two requests on one template, the second asked before the first executes
        WorkSheet template = sheet(td, "SALARY", new DataFunction[]{new SumFunction()});
        // Each request works on its own clone of the template.
        Report first = (Report)template.clone();
        first.getParameters()[0].setValue("A");
        // The clone for B is executed while first, set to A, is still waiting. first's 40 (10 +
        // 30) afterwards shows that a parameter value stays with its own clone.
        assertEquals(Arrays.asList(new Object[]{new Double(20)}), run((Report)template.clone(), "dept", "B"));
        assertEquals(new Double(40), first.execute().getCellElement(0, 0).getValue());
    }

    /** a data source bound in JNDI by Jetty, as a server's jetty-env.xml binds it */
    @Test
    public void jndi() throws Exception {
        JdbcDataSource ds = new JdbcDataSource();
        ds.setURL(URL);
        ds.setUser("sa");
        // Registers the H2 data source under jdbc/h2 in Jetty's naming, with the sa user set on
        // the source itself.
        new Resource("jdbc/h2", ds);
        // named in Jetty's own context
        JNDIDatabase db = new JNDIDatabase();
        db.setJNDIName("jdbc/h2");
        Hashtable env = new Hashtable();
        // The environment makes JNDIDatabase look the name up through Jetty's own
        // InitialContextFactory.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "org.eclipse.jetty.jndi.InitialContextFactory");
        db.setContextHashtable(env);
        db.testConnection();
        assertEquals(Arrays.asList(new Object[]{new Double(60)}),
                run(sheet(new DBTableData(db, 0, "select salary from person"), "SALARY", new DataFunction[]{new SumFunction()}), null, null));

        // without settings, under java:comp/env, where Jetty links it for a web application
        ((Context)new InitialContext().lookup("java:comp")).createSubcontext("env");
        assertTrue(NamingEntryUtil.bindToENC(null, "jdbc/h2", "jdbc/h2"));
        JNDIDatabase webapp = new JNDIDatabase();
        webapp.setJNDIName("jdbc/h2");
        // A JNDIDatabase with no context settings finds the link under java:comp/env; H2 returns
        // count(*) as a Long.
        assertEquals(new Long(3), new DBTableData(webapp, 0, "select count(*) from person").getValueAt(0, 0));
    }

    /** databases, table data and maps a server reads from datasource.xml, named by a sheet */
    @Test
    public void publicSourcesAndMaps() throws Exception {
        // The public manager is global in FRContext, so the old one is kept and put back in
        // finally.
        PublicDatasourceManager old = FRContext.getFRContext().getPublicDatasourceManager();
        PublicDatasourceManager manager = new PublicDatasourceManager();
        // datasource.xml is read as a class-path resource beside this class.
        manager.readXMLFile(new File(getClass().getResource("datasource.xml").toURI()));
        FRContext.getFRContext().setPublicDatasourceManager(manager);
        try {
            assertTrue(manager.getMap("salaries").containsKey("Cy"));
            WorkSheet sheet = new WorkSheet();
            // The sheet holds no table data of its own; "people" is found in the public manager
            // set above.
            sheet.addCellElement(new CellElement(0, 0, bind("people", "SALARY", new SumFunction())));
            Object[][] mapped = {{"names", "2"}, {"depts", "A"}, {"salaries", "Cy"}};
            for (int i = 0; i < mapped.length; i++) {
                // Each cell holds a key, and SharedMapFactory turns it through the public map of
                // that name into the shown value: "2" to Bob, A to Accounts, Cy to 30.
                CellElement ce = new CellElement(i + 1, 0, mapped[i][1]);
                ce.setMapFactory(new SharedMapFactory((String)mapped[i][0]));
                sheet.addCellElement(ce);
            }
            // The expected 50 is Bob's 20 plus Cy's 30, the salaries above the min value 15.
            assertEquals(Arrays.asList(new Object[]{new Double(50), "Bob", "Accounts", new Integer(30)}), run(sheet, "min", "15"));
            // the database's column labels come from its SimpleDBMap
            SQLColumn[] columns = DataUtils.readSQLColumns(manager.getDatabase(0), "PERSON", null, null);
            // ID and DEPT have no row in labels and keep their names, while NAME and SALARY show
            // Name and Pay.
            assertEquals("[ID, Name, DEPT, Pay]", Arrays.asList(columns).toString());
        } finally {
            FRContext.getFRContext().setPublicDatasourceManager(old);
        }
    }

    @Test
    public void embedded() throws Exception {
        EmbeddedTableData td = new EmbeddedTableData();
        // Type 0 is text and 1 integer, as ReportExecuteTest notes. Column x, given code 3,
        // compares 105.4 above 71.92 (checked below).
        td.addColumn("name", 0);
        td.addColumn("n", 1);
        td.addColumn("x", 3);
        // The tab inside the value has to survive two trips through XML.
        td.addRow(Arrays.asList(new Object[]{"a\tb", new Integer(20), new Double(71.92)}));
        td.addRow(Arrays.asList(new Object[]{"c", new Integer(3), new Double(105.4)}));
        // An empty row is inserted at index 0, which moves the two filled rows to 1 and 2 and
        // makes three rows.
        td.addNewRow(0);
        TableData read = roundTrip(roundTrip(td));
        assertEquals(1, ((EmbeddedTableData)read).getColumnType(1));
        assertEquals(3, read.getRowCount());
        assertEquals("n", read.getColumnName(1));
        assertEquals(new Integer(20), read.getValueAt(1, 1));
        assertEquals("a\tb", read.getValueAt(1, 0));
        // values of the column types: as text, 3 would be the maximum of n and 71.92 that of x
        assertEquals(Arrays.asList(new Object[]{new Double(23), new Double(3), new Integer(20), new Integer(3)}),
                run(sheet(read, "n", new DataFunction[]{new SumFunction(), new CountFunction(), new MaxFunction(), new MinFunction()}), null, null));
        assertEquals(Arrays.asList(new Object[]{new Double(105.4), new Double(71.92)}),
                run(sheet(read, "x", new DataFunction[]{new MaxFunction(), new MinFunction()}), null, null));
        // a table without rows keeps its column types
        td = new EmbeddedTableData();
        td.addColumn("name", 0);
        td.addColumn("n", 1);
        read = roundTrip(td);
        ((EmbeddedTableData)read).addNewRow(0);
        assertEquals(1, ((EmbeddedTableData)read).getColumnType(1));
    }

    @Test
    public void text() throws Exception {
        // The first line gives the column names and is not a row; each value is parsed to the
        // narrowest number that fits.
        TextTableData td = new TextTableData(new ByteArrayInputStream("name,n\nx,12\ny,1.5".getBytes()), ",");
        assertEquals(2, td.getColumnCount());
        assertEquals(new Integer(12), td.getValueAt(0, 1));
        assertEquals(new Double(1.5), td.getValueAt(1, 1));
        assertEquals("y", td.getValueAt(1, 0));
        // 12 + 1.5 = 13.5.
        assertEquals(Arrays.asList(new Object[]{new Double(13.5)}), run(sheet(td, "n", new DataFunction[]{new SumFunction()}), null, null));
    }

    @Test
    public void classAndArray() throws Exception {
        // The class is named by its string and survives the XML trip.
        ClassTableData td = (ClassTableData)roundTrip(new ClassTableData(ArrayParameterTableData.class.getName()));
        td.setParameters(new Parameter[]{new DefaultParameter("row2", "Zed")});
        // Row 1 holds the row2 parameter's value, row 0 with no value reads as the text "null",
        // and row 2 column 1 holds 99.
        assertEquals(3, td.getRowCount());
        assertEquals("Zed", td.getValueAt(1, 0));
        assertEquals("null", td.getValueAt(0, 0));
        assertEquals(new Integer(99), td.getValueAt(2, 1));
        // the report's parameter reaches the class's own parameters
        assertEquals(Arrays.asList(new Object[]{"Zed"}), run(sheet(new ClassTableData(ArrayParameterTableData.class.getName()),
                "Name", new DataFunction[]{new NoneFunction()}), "row3", "Zed"));
    }

    @Test
    public void tableModel() throws Exception {
        DefaultTableModel model = new DefaultTableModel(new Object[][]{{"a", "b"}}, new Object[]{"x", "y"});
        // The wrapper reads the model live, so the row added afterwards counts.
        TableModelTableData td = new TableModelTableData(model);
        model.addRow(new Object[]{"c", "d"});
        assertEquals(2, td.getRowCount());
        assertEquals("y", td.getColumnName(1));
        assertEquals("c", td.getValueAt(1, 0));
        assertEquals(Arrays.asList(new Object[]{"c"}), run(sheet(td, "x", new DataFunction[]{new NoneFunction()}), null, null));
    }

    @Test
    public void hibernate() throws Exception {
        // Entity queries return mapped Person objects whose property column order is not fixed, so
        // the name column is found by looking at its name.
        HibernateTableData entities = (HibernateTableData)roundTrip(new HibernateTableData("from Person p order by p.id"));
        assertEquals(3, entities.getRowCount());
        int name = entities.getColumnName(0).equals("name") ? 0 : 1;
        assertEquals("Bob", entities.getValueAt(1, name));
        // The total of all three salaries is 60.0.
        assertEquals(Arrays.asList(new Object[]{new Double(60)}), run(sheet(entities, "salary", new DataFunction[]{new SumFunction()}), null, null));

        HibernateTableData columns = new HibernateTableData("select p.dept, sum(p.salary) from Person p group by p.dept order by p.dept");
        assertEquals(2, columns.getColumnCount());
        assertEquals(2, columns.getRowCount());
        // Hibernate sums to a Long: dept A gives 10 + 30 = 40, first in dept order.
        assertEquals(new Long(40), columns.getValueAt(0, 1));

        HibernateTableData one = new HibernateTableData("select p.name from Person p where p.salary > 15 order by p.name");
        // A selected property without an alias is named Column_0.
        assertEquals("Column_0", one.getColumnName(0));
        // Bob (20) and Cy (30) pass the salary test, and in name order Cy is second.
        assertEquals("Cy", one.getValueAt(1, 0));
    }
}
