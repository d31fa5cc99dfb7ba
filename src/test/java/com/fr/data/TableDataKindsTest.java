package com.fr.data;

import com.fr.base.core.BaseCoreUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.EmbeddedTableData;
import com.fr.data.impl.ArrayParameterTableData;
import com.fr.data.impl.ClassTableData;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.HibernateTableData;
import com.fr.data.impl.JDBCDatabase;
import com.fr.data.impl.JNDIDatabase;
import com.fr.data.impl.TableModelTableData;
import com.fr.data.impl.TextTableData;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;
import javax.swing.table.DefaultTableModel;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * One run per kind of table data, each started as a library user or a template would.
 */
public class TableDataKindsTest {
    static final String URL = "jdbc:h2:mem:data2;DB_CLOSE_DELAY=-1";

    @BeforeClass
    public static void createTable() throws Exception {
        Connection c = DriverManager.getConnection(URL, "sa", "");
        c.createStatement().execute("create table if not exists person(id int primary key, name varchar(20), dept varchar(10), salary int);"
                + "delete from person; insert into person values (1,'Ann','A',10),(2,'Bob','B',20),(3,'Cy','A',30);"
                + "create user if not exists rep password 'p<a&ss\"'; grant select on person to rep");
        c.close();
    }

    /** written into a template and read back, as a template carries it */
    static TableData roundTrip(TableData td) throws Exception {
        StringWriter sw = new StringWriter();
        DataXMLUtils.writeXMLTableData(new PrintWriter(sw), td);
        return DataXMLUtils.readXMLTableData(BaseCoreUtils.parseXML(new StringReader(sw.toString())).getDocumentElement());
    }

    @Test
    public void jdbc() throws Exception {
        DBTableData td = (DBTableData)roundTrip(new DBTableData(new JDBCDatabase("org.h2.Driver", "jdbc:h2:mem:data2", "rep", "p<a&ss\""), 0,
                "select name, salary from person where dept = '[?dept|A?]' order by id"));
        assertEquals("NAME", td.getColumnName(0));
        assertEquals("Cy", td.getValueAt(1, 0));
        assertEquals(2, td.getRowCount());
        td.release();
    }

    @Test
    public void jndi() throws Exception {
        JNDIDatabase db = new JNDIDatabase();
        db.setJNDIName("jdbc/h2");
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, Jndi.class.getName());
        db.setContextHashtable(env);
        db.testConnection();
        DBTableData td = new DBTableData(db, 0, "select sum(salary) from person");
        assertEquals(1, td.getRowCount());
        assertEquals(60, ((Number)td.getValueAt(0, 0)).intValue());
    }

    /** a naming context without a server: it knows one data source */
    public static class Jndi implements InitialContextFactory {
        public Context getInitialContext(Hashtable env) {
            return (Context)Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[]{Context.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    if (m.getName().equals("lookup") && "jdbc/h2".equals(args[0])) {
                        JdbcDataSource ds = new JdbcDataSource();
                        ds.setURL(URL);
                        ds.setUser("sa");
                        return ds;
                    }
                    return null;
                }
            });
        }
    }

    @Test
    public void embedded() throws Exception {
        EmbeddedTableData td = new EmbeddedTableData();
        td.addColumn("name", 0);
        td.addColumn("n", 1);
        td.addRow(Arrays.asList(new Object[]{"a\tb", new Integer(3)}));
        td.addNewRow(0);
        TableData read = roundTrip(roundTrip(td));
        assertEquals(1, ((EmbeddedTableData)read).getColumnType(1));
        assertEquals(2, read.getRowCount());
        assertEquals("n", read.getColumnName(1));
        assertEquals("3", read.getValueAt(1, 1));
        assertEquals("a\tb", read.getValueAt(1, 0));
    }

    @Test
    public void text() {
        TextTableData td = new TextTableData(new ByteArrayInputStream("name,n\nx,12\ny,1.5".getBytes()), ",");
        assertEquals(2, td.getColumnCount());
        assertEquals(new Integer(12), td.getValueAt(0, 1));
        assertEquals(new Double(1.5), td.getValueAt(1, 1));
        assertEquals("y", td.getValueAt(1, 0));
    }

    @Test
    public void classAndArray() throws Exception {
        ClassTableData td = (ClassTableData)roundTrip(new ClassTableData(ArrayParameterTableData.class.getName()));
        td.setParameters(new Parameter[]{new DefaultParameter("row2", "Zed")});
        assertEquals(3, td.getRowCount());
        assertEquals("Zed", td.getValueAt(1, 0));
        assertEquals("null", td.getValueAt(0, 0));
        assertEquals(new Integer(99), td.getValueAt(2, 1));
    }

    @Test
    public void tableModel() {
        DefaultTableModel model = new DefaultTableModel(new Object[][]{{"a", "b"}}, new Object[]{"x", "y"});
        TableModelTableData td = new TableModelTableData(model);
        model.addRow(new Object[]{"c", "d"});
        assertEquals(2, td.getRowCount());
        assertEquals("y", td.getColumnName(1));
        assertEquals("c", td.getValueAt(1, 0));
    }

    @Test
    public void hibernate() throws Exception {
        HibernateTableData entities = (HibernateTableData)roundTrip(new HibernateTableData("from Person p order by p.id"));
        assertEquals(3, entities.getRowCount());
        int name = entities.getColumnName(0).equals("name") ? 0 : 1;
        assertEquals("Bob", entities.getValueAt(1, name));

        HibernateTableData columns = new HibernateTableData("select p.dept, sum(p.salary) from Person p group by p.dept order by p.dept");
        assertEquals(2, columns.getColumnCount());
        assertEquals(2, columns.getRowCount());
        assertEquals(new Long(40), columns.getValueAt(0, 1));

        HibernateTableData one = new HibernateTableData("select p.name from Person p where p.salary > 15 order by p.name");
        assertEquals("Column_0", one.getColumnName(0));
        assertEquals("Cy", one.getValueAt(1, 0));
    }
}
