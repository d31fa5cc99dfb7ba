package com.fr.data;

import com.fr.base.FRContext;
import com.fr.data.core.CrossTableData;
import com.fr.data.core.GroupTableData;
import com.fr.data.core.GroupTableDataImpl;
import com.fr.data.core.GroupTableRow;
import com.fr.data.core.define.CrossTableDataDefinition;
import com.fr.data.core.define.SortColumn;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabase;
import com.fr.data.impl.TableModelTableData;
import com.fr.data.util.Condition;
import com.fr.data.util.ConditionGroup;
import com.fr.data.util.SortOrder;
import com.fr.data.util.function.CountFunction;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.report.CompositeReport;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.cellElement.Formula;
import com.fr.report.compositeElement.CrossCompositeElement;
import com.fr.report.core.GroupBindReport;
import com.fr.report.core.paint.CellPaintElement;
import com.fr.report.io.TemplateImporter;
import com.fr.report.parameter.Parameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Grouping with subtotals and grand totals, and cross tables with their totals and order; group and
 * cross reports bound to a public table data by their definitions.
 */
public class GroupCrossTest {
    static final TableData DATA = new TableModelTableData(new DefaultTableModel(new Object[][]{
            {"A", "x", new Integer(10)}, {"A", "y", new Integer(20)}, {"B", "x", new Integer(30)}, {"B", "x", new Integer(40)}},
            new Object[]{"dept", "kind", "salary"}));

    /** the rows as text: G/D/S/F, the group column of G and S rows, and the summary of D, S and F rows */
    static String rows(GroupTableData group) {
        StringBuffer sb = new StringBuffer();
        while (group.hasNextRow()) {
            GroupTableRow row = group.nextRow();
            sb.append(sb.length() > 0 ? " " : "").append("?GDSF".charAt(row.getType()));
            if (row.getType() == GroupTableRow.GROUP || row.getType() == GroupTableRow.SUMMARY) {
                sb.append(row.getGroupColumnIndex());
            }
            if (row.getType() != GroupTableRow.GROUP) {
                sb.append('=').append(((Number)row.getSummary(2)).intValue()).append(row.get(0));
            }
        }
        return sb.toString();
    }

    @Test
    public void groupsWithSubtotals() {
        GroupTableDataImpl group = new GroupTableDataImpl(DATA, new int[]{0}, new int[]{2},
                new DataFunction[]{new SumFunction()}, new DataFunction[]{new SumFunction()});
        assertEquals("G0 D=10A D=30A S0=30A G0 D=30B D=70B S0=70B F=100B", rows(group));
        assertNull(group.nextRow());
        assertFalse(group.hasNextRow());

        group = new GroupTableDataImpl(DATA, new int[]{0, 1}, new int[]{2},
                new DataFunction[]{new CountFunction()}, new DataFunction[]{new CountFunction()});
        assertEquals("G0 G1 D=1A S1=1A G1 D=1A S1=1A S0=2A G0 G1 D=1B D=2B S1=2B S0=2B F=4B", rows(group));
        group.reset();
        assertTrue(rows(group).endsWith("F=4B"));
    }

    @Test
    public void crossTableTotalsAndOrder() {
        CrossTableData cross = new CrossTableData(DATA, 0, new SortOrder(2), 1, new SortOrder(1),
                new int[]{2}, new DataFunction[]{new SumFunction()}, true, true, true, true);
        assertEquals(3, cross.getRowDataCount());
        assertEquals(3, cross.getColumnDataCount());
        // rows B, A, total (descending, total last); columns x, y, total
        assertEquals("B", cross.getRowHeaderValueAt(0, 0));
        assertEquals("y", cross.getColumnHeaderValueAt(0, 1));
        assertEquals(0, cross.getRowLevel(0));
        assertEquals(1, cross.getRowLevel(2));
        assertEquals(70, cross.getDataValueAt(0, 0)[0].intValue());
        assertNull(cross.getDataValueAt(0, 1));
        assertEquals(30, cross.getDataValueAt(1, 2)[0].intValue());
        assertEquals(20, cross.getDataValueAt(2, 1)[0].intValue());
        assertEquals(100, cross.getDataValueAt(2, 2)[0].intValue());
    }

    @Test
    public void crossTableSubtotalsAndFilter() {
        ConditionGroup filter = new ConditionGroup();
        filter.add(0, 2, new Condition(Condition.GREATER_THAN, new Integer(15)));
        CrossTableData cross = new CrossTableData(DATA, new int[]{0, 1}, new SortOrder[]{new SortOrder(1), new SortOrder(1)},
                new int[]{1}, new SortOrder[]{new SortOrder(0)}, new int[]{2, 2},
                new DataFunction[]{new SumFunction(), new CountFunction()}, false, true, false, false, filter);
        // rows: A y, A total, B x, B total; columns y, x as first met
        assertEquals(4, cross.getRowDataCount());
        assertEquals(2, cross.getColumnDataCount());
        assertEquals("y", cross.getRowHeaderValueAt(1, 0));
        assertEquals(1, cross.getRowLevel(1));
        assertEquals("x", cross.getColumnHeaderValueAt(0, 1));
        assertNull(cross.getDataValueAt(3, 0));
        Number[] bTotal = cross.getDataValueAt(3, 1);
        assertEquals(70, bTotal[0].intValue());
        assertEquals(2, bTotal[1].intValue());
    }

    /** the report run as the server runs a template with min set; the text of its pages */
    static String pages(Report report) throws Exception {
        Parameter[] parameters = report.getParameters();
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i].getName().equals("min")) {
                parameters[i].setValue(new Integer(15));
            }
        }
        List values = new ArrayList();
        for (Iterator it = report.generateReportPageIterator(); it.hasNext();) {
            ReportPage page = (ReportPage)it.next();
            for (int i = 0; i < page.getPaintElementCount(); i++) {
                Object v = ((CellPaintElement)page.getPaintElement(i)).getValue();
                values.add(v instanceof Formula ? ((Formula)v).getResult() : v);
            }
        }
        return values.toString();
    }

    /**
     * Templates bind "people" with a column selection (no ID), a filter SALARY > $min, then group by
     * DEPT descending with subtotals and a grand total, or cross DEPT descending by NAME.
     */
    @Test
    public void bindDefinitionsFeedReports() throws Exception {
        TableDataKindsTest.createTable();
        FRContext.getFRContext().getPublicDatasourceManager().putTableData("people",
                new DBTableData(new JDBCDatabase("org.h2.Driver", TableDataKindsTest.URL, "sa", ""), 0, "select * from person"));
        try {
            GroupBindReport group = (GroupBindReport)new TemplateImporter(getClass().getResourceAsStream("group.cpt")).generateReport();
            group.generateTagElements(); // as the designer lays it out
            // Ann (10) filtered out; B: Bob 20, sum 20; A: Cy 30, sum 30; average 25
            assertEquals("[Title, DEPT, NAME, SALARY, B, , , B, Bob, 20, , , 20.0, A, , , A, Cy, 30, , , 30.0, , , 25.0]", pages(group));

            CompositeReport cross = (CompositeReport)new TemplateImporter(getClass().getResourceAsStream("cross.cpt")).generateReport();
            ((CrossCompositeElement)cross.getCompositeElement(0)).generateTagElements();
            // rows B, A, total by columns Bob, Cy, total: the largest salary
            assertEquals("[, Bob, Cy, Grand Total, B, A, Grand Total, 20, null, 20, null, 30, 30, 20, 30, 30]", pages(cross));
        } finally {
            FRContext.getFRContext().getPublicDatasourceManager().removeTableData("people");
        }

        // without column columns, definitions still differ by their rows and flags
        CrossTableDataDefinition a = new CrossTableDataDefinition(), b = new CrossTableDataDefinition();
        b.setRowColumns(new SortColumn[]{new SortColumn("DEPT")});
        assertFalse(a.equals(b));
        b.setRowColumns(null);
        b.setShowRowGrandTotal(false);
        assertFalse(a.equals(b));
    }
}
