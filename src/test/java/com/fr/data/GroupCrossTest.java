package com.fr.data;

import com.fr.data.core.CrossTableData;
import com.fr.data.core.GroupTableData;
import com.fr.data.core.GroupTableDataImpl;
import com.fr.data.core.GroupTableRow;
import com.fr.data.impl.TableModelTableData;
import com.fr.data.util.Condition;
import com.fr.data.util.ConditionGroup;
import com.fr.data.util.SortOrder;
import com.fr.data.util.function.CountFunction;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.SumFunction;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Grouping with subtotals and grand totals, and cross tables with their totals and order.
 */
public class GroupCrossTest {
    static final TableData DATA = new TableModelTableData(new DefaultTableModel(new Object[][]{
            {"A", "x", new Integer(10)}, {"A", "y", new Integer(20)}, {"B", "x", new Integer(30)}, {"B", "x", new Integer(40)}},
            new Object[]{"dept", "kind", "salary"}));

    /** the rows as text: G/D/S/F, the group column of G and S rows, and the summary of S and F rows */
    static String rows(GroupTableData group) {
        StringBuffer sb = new StringBuffer();
        while (group.hasNextRow()) {
            GroupTableRow row = group.nextRow();
            sb.append(sb.length() > 0 ? " " : "").append("?GDSF".charAt(row.getType()));
            if (row.getType() == GroupTableRow.GROUP || row.getType() == GroupTableRow.SUMMARY) {
                sb.append(row.getGroupColumnIndex());
            }
            if (row.getType() == GroupTableRow.SUMMARY || row.getType() == GroupTableRow.FOOTER) {
                sb.append('=').append(((Number)row.getSummary(2)).intValue()).append(row.get(0));
            }
        }
        return sb.toString();
    }

    @Test
    public void groupsWithSubtotals() {
        GroupTableDataImpl group = new GroupTableDataImpl(DATA, new int[]{0}, new int[]{2},
                new DataFunction[]{new SumFunction()}, new DataFunction[]{new SumFunction()});
        assertEquals("G0 D D S0=30A G0 D D S0=70B F=100B", rows(group));
        assertNull(group.nextRow());
        assertFalse(group.hasNextRow());

        group = new GroupTableDataImpl(DATA, new int[]{0, 1}, new int[]{2},
                new DataFunction[]{new CountFunction()}, new DataFunction[]{new CountFunction()});
        assertEquals("G0 G1 D S1=1A G1 D S1=1A S0=2A G0 G1 D D S1=2B S0=2B F=4B", rows(group));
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
}
