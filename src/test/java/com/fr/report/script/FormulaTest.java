/*
 * Evaluates formulas through a Calculator bound to a two-sheet WorkBook and compares the results.
 * setUp runs before each test and gives Sheet1 the values 1, 2 and 3 in A1:A3 and B1 = A1*10. It
 * gives Data Sheet 2.5 in A1 and sets the parameters $year as text and $n as a number. The check
 * helper evaluates one formula and compares by kind: numbers as doubles, Patterns by match,
 * anything else by equals. Other tests run formulas inside cells, parse formula text with
 * ProcessFormula, or move the default time zone.
 */
package com.fr.report.script;

import com.fr.base.FRContext;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.ReportConstants;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.script.core.FunctionHelper;
import com.fr.report.script.core.bsh.EvalError;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Formulas through Calculator and the interpreter: every function of script.function, then the
 * rules of references, variables, statements and errors.
 */
public class FormulaTest {
    private Calculator calculator;
    private WorkSheet sheet;

    @Before
    public void setUp() {
        WorkBook book = new WorkBook();
        sheet = new WorkSheet();
        WorkSheet data = new WorkSheet();
        book.addReport("Sheet1", sheet);
        book.addReport("Data Sheet", data);
        for (int i = 0; i < 3; i++) {
            // CellElement takes the column first, then the row, so these are A1, A2 and A3 holding
            // 1, 2 and 3.
            sheet.addCellElement(new CellElement(0, i, new Integer(i + 1)));
        }
        // B1 = A1*10 = 10; "B1+1" below gives 11 only if B1 is evaluated on reference.
        sheet.addCellElement(new CellElement(1, 0, new Formula("=A1*10")));
        data.addCellElement(new CellElement(0, 0, new Double(2.5)));
        calculator = new Calculator(sheet);
        calculator.set("$year", "2005"); // as parameters come from the web
        calculator.set("$n", new Integer(4));
    }

    @Test
    public void functions() throws Exception {
        Map map = new HashMap();
        map.put(new Integer(1), "one");
        // MAP reads the map registered under this name; the finally block removes it, so other
        // tests never see it.
        FRContext.getFRContext().getPublicDatasourceManager().putMap("execMap", map);
        // each function once; a row holding two calls joins their results with &
        Object[][] table = {
                {"EVEN(3)&EVEN(4)", "44"}, {"EXACT(\"abc\",\"ABC\")", Boolean.FALSE},
                {"EXP(1)", new Double(Math.E)}, {"FACT(5)", new Integer(120)},
                {"FIND(\"b\",\"abcb\")&FIND(\"b\",\"abcb\",3)", "24"}, {"FLOOR(7,2)", new Integer(6)},
                {"FORMAT(1234.5,\"#,##0.00\")", new DecimalFormat("#,##0.00").format(1234.5)},
                {"HOUR(\"13:30:15\")", new Integer(13)}, {"IF(1>2,\"y\",\"n\")", "n"},
                {"INT(-2.5)", new Integer(-2)}, {"LEFT(\"abcd\",2)&LEFT(\"abc\",5)&RIGHT(\"ab\",5)", "ababcab"}, {"LEN(\"a\"\"c\")", new Integer(3)},
                {"LESS(1,5,2,3)", new Integer(2)}, {"LN(1)", new Integer(0)}, {"LOG(8,2)", new Integer(3)},
                {"LOG10(1000)", new Integer(3)}, {"LOWER(\"AbC\")", "abc"}, {"MAP(1,\"execMap\")", "one"},
                {"MAX(1,7,3)", new Integer(7)}, {"MID(\"abcdef\",2,3)", "bcd"}, {"MIN(4,2,9)", new Integer(2)},
                {"MINUTE(\"13:30:15\")", new Integer(30)}, {"MOD(7,3)&MOD(-7,3)", "12"},
                {"MONTH(\"2008/3/5\")", new Integer(3)}, {"MORE(1,5,2,3)", new Integer(1)},
                {"NOW()", Pattern.compile("\\d{1,2}:\\d{1,2}:\\d{1,2}")}, {"ODD(3)&ODD(2.5)", "33"},
                {"PI()", new Double(Math.PI)}, {"POWER(2,3)", new Integer(8)}, {"PRODUCT(2,3,4)", new Integer(24)},
                {"PROPER(\"hello world\")", "Hello World"}, {"RADIANS(180)", new Double(Math.PI)},
                {"RAND()>=0 && RAND()<1", Boolean.TRUE}, {"RANDBETWEEN(3,3)", new Integer(3)},
                {"RANK(1,1,3,5)&RANK(1,1,3,5,true)", "31"}, {"REPLACE(\"abc\",3,1,\"X\")", "abX"},
                {"REPLACE(\"abc\",2,5,\"X\")", "aX"},
                {"REPT(\"ab\",3)", "ababab"}, {"RIGHT(\"abcd\",2)", "cd"}, {"ROUND(1.236,2)", new Double(1.24)},
                {"ROUNDDOWN(1.239,2)", new Double(1.23)}, {"ROUNDUP(1.21,1)+ROUNDUP(1200,-2)", new Double(1201.3)},
                {"SECOND(TIME(1,2,3))", new Integer(3)}, {"SIGN(-5)", new Integer(-1)}, {"SIN(1)", new Double(Math.sin(1))},
                {"SINH(1)", new Double(Math.sinh(1))}, {"SQRT(16)", new Integer(4)},
                {"SUBSTITUTE(\"a-b-c\",\"-\",\"+\",2)", "a-b+c"}, {"SUM(1,2,true)", new Integer(4)},
                {"SUMSQ(3,4)", new Integer(25)}, {"TAN(1)", new Double(Math.tan(1))}, {"TANH(1)", new Double(Math.tanh(1))},
                {"TODAY()", FunctionHelper.Date_FORMAT.format(new Date())}, {"TRIM(\" a b \")", "a b"},
                {"TRUNC(-2.7)", new Integer(-2)}, {"TRUNC(3000000000.7)", new Long(3000000000L)}, {"UPPER(\"abc\")", "ABC"}, {"WEEKDAY(\"2008/3/5\")", new Integer(3)},
                {"WEEKNUM(\"2008/1/9\")", new Integer(2)}, {"YEAR(\"2008/3/5\")", new Integer(2008)}};
        try {
            for (int i = 0; i < table.length; i++) {
                // Numbers are compared as doubles, so Integer 4 matches a Double 4.0 result; e.g.
                // MOD(-7,3) must be 2, joined with MOD(7,3) = 1 into "12".
                check((String) table[i][0], table[i][1]);
            }
        } finally {
            FRContext.getFRContext().getPublicDatasourceManager().removeMap("execMap");
        }
    }

    @Test
    public void referencesVariablesAndStatements() throws Exception {
        check("SUM(A3:A1)*2", new Integer(12)); // either corner first
        check("SUM(A1:A9)", new Integer(6)); // empty cells count 0
        check("B1+1", new Integer(11)); // a referenced formula is evaluated
        // A2 = 2 plus the other sheet's 2.5 gives 4.5; a sheet name with a space is quoted.
        check("Sheet1!A2+'Data Sheet'!A1", new Double(4.5));
        check("SUM(Sheet1!A1:A3)", new Integer(6));
        // 2.5 * 2 = 5 means index 1 is Data Sheet, so sheet indexes count from 0.
        check("_1!A1*2", new Integer(5)); // a sheet by its index
        check("$year > 2000", Boolean.TRUE);
        check("$year + 1", new Integer(2006)); // numeric text beside a number adds
        check("\"Sales \" + $year", "Sales 2005");
        check("\"a\" & 1 & $n", "a14");
        check("$n * 2; $n + 1", new Integer(5)); // the last statement gives the value
        // The sum passes the int range, and the result must be the exact Long 2147483648.
        check("2147483647 + 1", new Long(2147483648L));
        // -2^2 = 4 holds only if unary minus binds before ^; 1 <> 1.0 is false, so an int and a
        // double of equal value compare equal.
        check("-2^2 = 4 && !(1 <> 1.0)", Boolean.TRUE);
        Formula f = new Formula("=B1+'Data Sheet'!A1");
        sheet.addCellElement(new CellElement(2, 0, f));
        // recalculate fills the new formula's result: B1 = 10 plus Data Sheet A1 = 2.5 gives 12.5.
        sheet.recalculate();
        assertEquals(12.5, ((Number) f.getResult()).doubleValue(), 0);
    }

    @Test
    public void errorsAreEvalErrors() {
        String[] bad = {"1+", "#", "FOO(1)", "$nope", "Z", "LOG(8,\"x\")"};
        for (int i = 0; i < bad.length; i++) {
            try {
                // Each string must throw EvalError: a broken expression, an unknown function, an
                // unset parameter, a bare name, or text where LOG needs a number.
                calculator.eval(bad[i]);
                fail(bad[i]);
            } catch (EvalError e) {
                // expected
            }
        }
        // executed in cells, a failing formula shows the error text and an infinite result its sign
        String[] formulas = {"=FOO(1)", "=1+", "=REPLACE(\"abc\",0,1,\"x\")", "=1/0"};
        WorkSheet cells = new WorkSheet();
        for (int i = 0; i < formulas.length; i++) {
            cells.addCellElement(new CellElement(0, i, new Formula(formulas[i])));
        }
        // Executing the cells turns each failure into a shown value instead of throwing.
        Report done = cells.execute();
        Object[] shown = {ReportConstants.ERROR_NAME, ReportConstants.ERROR_NAME, ReportConstants.ERROR_VALUE, "\u221E"};
        for (int i = 0; i < formulas.length; i++) {
            // The unknown function and the broken syntax both show ERROR_NAME, the REPLACE with
            // start 0 shows ERROR_VALUE, and 1/0 shows the infinity sign.
            assertEquals(formulas[i], shown[i], ((Formula) done.getCellValue(0, i)).getResult());
        }
    }

    @Test
    public void processFormula() {
        ProcessFormula pf = new ProcessFormula("SUM(A1, 100,\"ABC\") + AVG(300)");
        // Functions are counted in text order from 0, so index 1 is AVG.
        assertEquals(2, pf.getFunctionCount());
        assertEquals("AVG", pf.getFunctionName(1));
        assertArrayEquals(new String[]{"A1", "100", "\"ABC\""}, pf.getArguments(0));
        // Argument index 2 of function 0 is the third argument, "ABC", replaced as written with
        // its quotes.
        pf.setArgument(0, 2, "\"D\"");
        pf.replaceFunction(1, "MAX(1, 2)");
        assertEquals("SUM(A1, 100,\"D\") + MAX(1, 2)", pf.getContent());
        // one statement a line: only the line of the function changes
        pf = new ProcessFormula("SUM(1);\nAVG(2);\nMAX(3)");
        // Function 1 is AVG on the second line; its argument 0 becomes 7.
        pf.setArgument(1, 0, "7");
        assertEquals("SUM(1);\nAVG(7);\nMAX(3)", pf.getContent());
        // an argument the function does not have changes nothing, not the next function
        pf = new ProcessFormula("SUM(1) + AVG(1,2,3)");
        // SUM has only argument 0, so index 2 is out of its range and the AVG that follows keeps
        // its own third argument.
        pf.setArgument(0, 2, "X");
        assertEquals("SUM(1) + AVG(1,2,3)", pf.getContent());
    }

    @Test
    public void serialDaysDoNotDependOnTheTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is set to a zone other than UTC so that a date reading that depends on
        // the zone would shift a day.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            check("YEAR(39448)", new Integer(2008)); // 2008-01-01
            check("MONTH(39448)", new Integer(1));
            check("WEEKDAY(39512)", new Integer(3)); // 2008-03-05, a Wednesday
        } finally {
            // The default time zone is global to the JVM, so it is restored even when a check
            // fails.
            TimeZone.setDefault(zone);
        }
    }

    private void check(String formula, Object expected) throws EvalError {
        Object actual = calculator.eval(formula);
        // A Number expectation needs a Number result and equal double values within 1e-9, so the
        // boxed type does not matter.
        if (expected instanceof Number) {
            assertTrue(formula + " gave " + actual, actual instanceof Number);
            assertEquals(formula, ((Number) expected).doubleValue(), ((Number) actual).doubleValue(), 1e-9);
        } else if (expected instanceof Pattern) {
            // Results that change from run to run are checked by pattern against their string
            // form.
            assertTrue(formula + " gave " + actual, ((Pattern) expected).matcher(String.valueOf(actual)).matches());
        } else {
            assertEquals(formula, expected, actual);
        }
    }
}
