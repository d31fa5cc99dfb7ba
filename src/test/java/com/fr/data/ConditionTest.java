/*
 * Checks conditions against the four-row PEOPLE table, from single operators up to a worksheet
 * whose bound cells filter rows. Condition.eval is tested case by case, a ConditionGroup filters
 * rows through ConditionAlter, and ListCondition and FormulaCondition return the kept row indexes
 * from evalTableData. Those index lists are compared as text made by rows(IntList), while
 * rows(String) builds a starting row list to narrow evaluation. A joined list is also written as
 * XML, read back, compared and evaluated again.
 */
package com.fr.data;

import com.fr.base.ColumnRow;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.list.IntList;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.condition.JoinCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.impl.alter.ConditionAlter;
import com.fr.data.util.Condition;
import com.fr.data.util.ConditionGroup;
import com.fr.data.util.function.CountFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.report.CellElement;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.painter.BindColumnPainter;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Date;

import javax.swing.table.DefaultTableModel;

import com.fr.data.impl.TableModelTableData;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Operators, joins of conditions and filtering of table rows, also by the condition of a bound cell.
 */
public class ConditionTest {
    /**
     * Row indexes 0 to 3 are Ann A 10, Bob B 20, Cy A 30, Dan B 40; column indexes 0, 1, 2 are
     * name, dept, salary, and the expected index lists below follow this order.
     */
    static final TableData PEOPLE = new TableModelTableData(new DefaultTableModel(new Object[][]{
            {"Ann", "A", new Integer(10)}, {"Bob", "B", new Integer(20)}, {"Cy", "A", new Integer(30)}, {"Dan", "B", new Integer(40)}},
            new Object[]{"name", "dept", "salary"}));

    @Test
    public void eachOperator() {
        // Each case mixes operand and value types on purpose, so Integer 5 must equal "5" and
        // Integer 3 must be at most Double 3. The unknown operator 99 with a null value is
        // expected to give true.
        Object[][] cases = {
                // op, operand, value, expected
                {new Integer(Condition.EQUALS), new Integer(5), "5", Boolean.TRUE},
                {new Integer(Condition.NOT_EQUAL), "a", "a", Boolean.FALSE},
                {new Integer(Condition.GREATER_THAN), new Integer(9), "10", Boolean.TRUE},
                {new Integer(Condition.GREATER_THAN_OR_EQUAL), new Date(1000), new Date(999), Boolean.FALSE},
                {new Integer(Condition.LESS_THAN), "b", "a", Boolean.TRUE},
                {new Integer(Condition.LESS_THAN_OR_EQUAL), new Integer(3), new Double(3), Boolean.TRUE},
                {new Integer(Condition.BEGINS_WITH), "ab", "abc", Boolean.TRUE},
                {new Integer(Condition.NOT_BEGIN_WITH), "1", new Integer(12), Boolean.FALSE},
                {new Integer(Condition.ENDS_WITH), "bc", "abc", Boolean.TRUE},
                {new Integer(Condition.NOT_END_WITH), "bc", "abc", Boolean.FALSE},
                {new Integer(Condition.CONTAINS), new DefaultParameter("p", "b"), "abc", Boolean.TRUE},
                {new Integer(Condition.NOT_CONTAIN), "b", "abc", Boolean.FALSE},
                {new Integer(99), "x", null, Boolean.TRUE}};
        for (int i = 0; i < cases.length; i++) {
            Condition c = new Condition(((Integer)cases[i][0]).intValue(), cases[i][1]);
            // The operator code in the message tells which case failed.
            assertEquals("op " + cases[i][0], cases[i][3], Boolean.valueOf(c.eval(cases[i][2])));
        }
    }

    @Test
    public void groupJoinsLeftToRight() {
        ConditionGroup group = new ConditionGroup();
        // The first argument of add is the join to what came before; going by the expected rows, 1
        // joins by or and 0 by and.
        group.add(0, 0, new Condition(Condition.EQUALS, "Ann"));
        group.add(1, 1, new Condition(Condition.EQUALS, "B"));
        group.add(0, 2, new Condition(Condition.GREATER_THAN, new Integer(15)));
        // (name = Ann or dept = B) and salary > 15
        ConditionAlter filtered = new ConditionAlter(PEOPLE, group);
        // Ann passes the or part but fails salary > 15, and Cy fails the or part, so only Bob and
        // Dan remain, renumbered 0 and 1.
        assertTrue(filtered.hasRow(0));
        assertEquals("Bob", filtered.getValueAt(0, 0));
        assertEquals(2, filtered.getRowCount());
        assertEquals("Dan", filtered.getValueAt(1, 0));
    }

    @Test
    public void listConditionFiltersRowsAndSurvivesXML() throws Exception {
        ListCondition inner = new ListCondition();
        inner.addLiteCondition(new CommonCondition("dept", Condition.EQUALS, "A"));
        inner.addJoinCondition(0, new CommonCondition("salary", Condition.LESS_THAN, new Integer(20)));
        ListCondition list = new ListCondition();
        list.addLiteCondition(inner);
        list.addJoinCondition(1, new CommonCondition("name", Condition.ENDS_WITH, "n"));
        list.addJoinCondition(0, new ListCondition()); // empty: dropped
        // The lite condition counts as the first join condition, so the inner list plus the name
        // condition make 2 once the empty list is dropped.
        assertEquals(2, list.getJoinConditionCount());
        // (dept = A and salary < 20) or name ends with n
        assertEquals("[0, 3]", rows(list.evalTableData(PEOPLE, null, null)));
        // Ann (10, dept A) and Dan (ends with n) pass; with the starting list 1,2,3 only those
        // rows are tested, so Ann is not reached and only Dan remains.
        assertEquals("[3]", rows(list.evalTableData(PEOPLE, rows("1,2,3"), null)));
        // A column name the table lacks gives an empty row list, not an exception.
        assertEquals("[]", rows(new CommonCondition("missing", Condition.EQUALS, "A").evalTableData(PEOPLE, null, null)));

        ((CommonCondition)inner.getJoinCondition(0).getLiteCondition()).getSelectionColumn().setClassType(String.class);
        ((CommonCondition)inner.getJoinCondition(1).getLiteCondition()).getSelectionColumn().setClassType(Integer.class);
        ((CommonCondition)list.getJoinCondition(1).getLiteCondition()).getSelectionColumn().setClassType(String.class);
        StringWriter sw = new StringWriter();
        // The list is wrapped in a JoinCondition with join 0, written, then read by a fresh
        // JoinCondition from the parsed document element.
        new JoinCondition(0, list).writeXML(new PrintWriter(sw));
        JoinCondition read = new JoinCondition();
        read.readXML(BaseCoreUtils.parseXML(new StringReader(sw.toString())).getDocumentElement());
        // The read-back list must equal the original and still select rows 0 and 3.
        assertEquals(list, read.getLiteCondition());
        assertEquals("[0, 3]", rows(read.getLiteCondition().evalTableData(PEOPLE, null, null)));
    }

    @Test
    public void formulaConditionSeesRowColumns() {
        // Names after $ are read from the current row's columns.
        FormulaCondition f = new FormulaCondition(new Formula("=$salary > 15 && $dept == \"B\""));
        // Only Bob (20, B) and Dan (40, B) have salary > 15 and dept B.
        assertEquals("[1, 3]", rows(f.evalTableData(PEOPLE, null, new Calculator())));
        // Without a Calculator the formula keeps no rows.
        assertEquals("[]", rows(f.evalTableData(PEOPLE, null, null)));
    }

    /** a bound cell takes only the rows its condition keeps: by another cell's value, a parameter, a formula */
    @Test
    public void boundCellKeepsRowsOfItsCondition() throws Exception {
        WorkSheet sheet = new WorkSheet();
        sheet.putTableData("people", PEOPLE);
        // This cell is A2, the one the ColumnRow(0, 1) operand below refers to, so dept must equal
        // B.
        sheet.addCellElement(new CellElement(0, 1, "B"));
        ListCondition list = new ListCondition();
        list.addLiteCondition(new CommonCondition("dept", Condition.EQUALS, new ColumnRow(0, 1)));
        // The parameter's default is empty; the run sets who to Ann, which adds Ann's row through
        // the or join.
        list.addJoinCondition(1, new CommonCondition("name", Condition.EQUALS, new DefaultParameter("who", "")));
        BindColumnPainter sum = TableDataKindsTest.bind("people", "salary", new SumFunction());
        sum.setLiteCondition(list);
        sheet.addCellElement(new CellElement(0, 0, sum));
        BindColumnPainter count = TableDataKindsTest.bind("people", "salary", new CountFunction());
        // The count cell ignores the list condition and filters only by its own formula.
        count.setLiteCondition(new FormulaCondition(new Formula("=$salary > 25")));
        sheet.addCellElement(new CellElement(1, 0, count));
        // dept = A2 (B) or name = who: Bob 20, Dan 40 and Ann 10; salary > 25: Cy and Dan
        assertEquals(Arrays.asList(new Object[]{new Double(70), new Double(2)}), TableDataKindsTest.run(sheet, "who", "Ann"));
    }

    /**
     * Gives text such as "[0, 3]", or "[]" when no row was kept.
     */
    static String rows(IntList list) {
        return Arrays.toString(list.toArray());
    }

    /**
     * Parses comma-separated decimal text such as "1,2,3" into a starting row list.
     */
    static IntList rows(String text) {
        return IntList.toIntListDecimal(text, ',');
    }
}
