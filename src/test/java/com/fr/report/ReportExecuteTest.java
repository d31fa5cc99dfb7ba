/*
 * Builds reports in code (WorkSheet, GroupReport, LinearReport and CompositeReport) over
 * EmbeddedTableData from sales or longSales, then executes or pages them as a library user would.
 * pages turns each ReportPage into a list of its cells' text, with a formula replaced by its
 * result, and most assertions compare those lists. assertCities checks that long data is spread
 * over several pages without losing, repeating or reordering a row. column builds the
 * LinearDSColumn cells that the linear report cases combine.
 */
package com.fr.report;

import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.list.IntList;
import com.fr.data.core.EmbeddedTableData;
import com.fr.data.util.Condition;
import com.fr.data.util.SortOrder;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.compositeElement.CrossCompositeElement;
import com.fr.report.core.ReportPageCacheList;
import com.fr.report.core.paint.CellPaintElement;
import com.fr.report.core.paint.FloatPaintElement;
import com.fr.report.highlight.DefaultHighlight;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.hyperlink.ReportletHyperlink;
import com.fr.report.painter.BindColumnPainter;
import com.fr.report.painter.core.ColumnRowIsFirst;
import com.fr.report.painter.core.ExpandSerial;
import com.fr.report.painter.core.LinearDSColumn;
import com.fr.report.parameter.Parameter;
import com.fr.report.parameter.ReportletParameter;
import com.fr.report.write.ValueVerifier;
import com.fr.report.write.ValueVerifierGroup;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Reports built in code, bound to an embedded table, executed and paged as a library user does.
 */
public class ReportExecuteTest {

    private static EmbeddedTableData sales() {
        // longSales(0) supplies the three typed columns with no rows; the rows added then total
        // 35, with East 30 and West 5.
        EmbeddedTableData t = longSales(0);
        t.addRow(Arrays.asList(new Object[]{"East", "A", new Integer(10)}));
        t.addRow(Arrays.asList(new Object[]{"East", "B", new Integer(20)}));
        t.addRow(Arrays.asList(new Object[]{"West", "C", new Integer(5)}));
        return t;
    }

    /** rows c0 ... c(n-1), the first half East, amount i */
    private static EmbeddedTableData longSales(int n) {
        EmbeddedTableData t = new EmbeddedTableData();
        t.addColumn("region", 0); // text
        t.addColumn("city", 0);
        t.addColumn("amount", 1); // integer
        for (int i = 0; i < n; i++) {
            // n / 2 is integer division, so longSales(3) has one East row and longSales(80) has 40
            // of each.
            t.addRow(Arrays.asList(new Object[]{i < n / 2 ? "East" : "West", "c" + i, new Integer(i)}));
        }
        return t;
    }

    /** the pages show each city c0 ... c(n-1) once, in order, over more than one page */
    private static void assertCities(List pages, int n) {
        assertTrue(pages.size() > 1);
        List cities = new ArrayList();
        for (int i = 0; i < pages.size(); i++) {
            for (Iterator it = ((List) pages.get(i)).iterator(); it.hasNext();) {
                String v = (String) it.next();
                // Only values shaped like c12 count, so headers, amounts and totals are skipped.
                if (v.matches("c\\d+")) {
                    cities.add(v);
                }
            }
        }
        for (int i = 0; i < n; i++) {
            assertEquals("c" + i, cities.get(i));
        }
        // The size check comes after the order check and rules out cities beyond c(n-1) or
        // repeated ones.
        assertEquals(n, cities.size());
    }

    private static void setParameter(Report report, String name, Object value) throws Exception {
        Parameter[] parameters = report.getParameters();
        for (int i = 0; i < parameters.length; i++) {
            if (name.equals(parameters[i].getName())) {
                parameters[i].setValue(value);
            }
        }
        // The changed parameters are handed back to the report so its formulas read the new
        // values.
        report.setFormulaParameters(parameters);
    }

    /**
     * The text of every cell on the pages, a formula by its result; pages.get(i) for page i.
     */
    private static List pages(Iterator it) {
        List pages = new ArrayList();
        while (it.hasNext()) {
            ReportPage page = (ReportPage) it.next();
            List values = new ArrayList();
            for (int i = 0; i < page.getPaintElementCount(); i++) {
                Object v = ((CellPaintElement) page.getPaintElement(i)).getValue();
                // String.valueOf turns a null value into "null", as the unknown data set case
                // expects.
                values.add(String.valueOf(v instanceof Formula ? ((Formula) v).getResult() : v));
            }
            pages.add(values);
        }
        return pages;
    }

    @Test
    public void workSheetFormulasIntoPages() throws Exception {
        WorkBook book = new WorkBook();
        WorkSheet sheet = new WorkSheet();
        // The sheet is named Sheet1 so the formula Sheet1!B2 can find it.
        book.addReport("Sheet1", sheet);
        // Column first, then row: A1..A3 hold 1, 2 and 3, and B2 holds 10.
        sheet.addCellElement(new CellElement(0, 0, new Integer(1)));
        sheet.addCellElement(new CellElement(0, 1, new Integer(2)));
        sheet.addCellElement(new CellElement(0, 2, new Integer(3)));
        sheet.addCellElement(new CellElement(1, 1, new Integer(10)));
        // SUM(1, 2, 3) * 2 = 12, shown as 12.0.
        sheet.addCellElement(new CellElement(2, 0, new Formula("=SUM(A1:A3)*2")));
        // getParameters below finds year in this formula.
        sheet.addCellElement(new CellElement(2, 1, new Formula("=IF($year > 2000, \"new\", \"old\")")));
        // B2's 10 plus LEN("abc") 3 gives 13.
        sheet.addCellElement(new CellElement(2, 2, new Formula("=Sheet1!B2 + LEN(\"abc\")")));
        // Row 100 lies far enough down to start another page.
        sheet.addCellElement(new CellElement(0, 100, "last"));
        Parameter[] parameters = sheet.getParameters();
        assertEquals("year", parameters[0].getName());
        parameters[0].setValue("2005");
        sheet.setFormulaParameters(parameters);

        List pages = pages(sheet.generateReportPageIterator());
        assertTrue(pages.size() > 1);
        assertTrue(((List) pages.get(0)).containsAll(Arrays.asList(new String[]{"12.0", "new", "13"})));
        assertEquals(Arrays.asList(new String[]{"last"}), pages.get(pages.size() - 1));
        // Paging leaves the template's formula text as it was.
        assertEquals(new Formula("=SUM(A1:A3)*2").getContent(), ((Formula) sheet.getCellValue(2, 0)).getContent());
    }

    @Test
    public void groupReportOnData() throws Exception {
        // The arguments group on column 0 (region) and sum column 2 (amount) for each group and
        // for the grand total.
        GroupReport report = new GroupReport(sales(), new int[]{0}, new int[]{2},
                new DataFunction[]{new SumFunction()}, new DataFunction[]{new SumFunction()});
        // The rows are built from the settings before paging.
        report.generateTagElements();
        List page = (List) pages(report.generateReportPageIterator()).get(0);
        // each group's rows, its subtotal, and the grand total
        String text = page.toString();
        // East with A 10 and B 20 then subtotal 30.0, West with C 5 then 5.0, and the grand total
        // 35.0 last.
        assertTrue(text, text.matches(".*East.*A, 10.*B, 20.*30\\.0.*West.*C, 5.*5\\.0.*35\\.0\\]"));
    }

    @Test
    public void workSheetSumsBoundColumn() throws Exception {
        WorkSheet sheet = new WorkSheet();
        sheet.putTableData("sales", sales());
        BindColumnPainter amount = new BindColumnPainter();
        amount.setDSName("sales");
        amount.setColumnName("amount");
        // With no function set the column is summed: (10 + 20 + 5) * 2 = 70.0, which the next cell
        // turns into 71.0.
        amount.setFormula(new Formula("=$$$*2"));
        sheet.addCellElement(new CellElement(0, 0, amount));
        sheet.addCellElement(new CellElement(1, 0, new Formula("=A1+1")));
        sheet.getParameters(); // fetches the data the cells bind
        assertEquals(Arrays.asList(new String[]{"70.0", "71.0"}), pages(sheet.generateReportPageIterator()).get(0));
    }

    @Test
    public void groupReportPagesLongData() throws Exception {
        GroupReport report = new GroupReport(longSales(80), new int[]{0}, new int[]{2},
                new DataFunction[]{new SumFunction()}, new DataFunction[]{new SumFunction()});
        report.generateTagElements();
        // The report's first row carries this cell, so "Year 2005" shows on the first page.
        report.addCellElement(new CellElement(3, 0, new Formula("=\"Year \" + $year")), false);
        setParameter(report, "year", "2005");

        List pages = pages(report.generateReportPageIterator());
        assertCities(pages, 80);
        assertTrue(((List) pages.get(0)).contains("Year 2005"));
        // Page 2 opens with the repeated page header, whose first cell is region.
        assertEquals("region", ((List) pages.get(1)).get(0)); // the page header on each page
        // East sums 0..39, West 40..79, the grand total all
        String last = pages.get(pages.size() - 1).toString();
        // Sums: East 0 + ... + 39 = 780, West 40 + ... + 79 = 2380, total 3160.
        assertTrue(last, pages.toString().contains("780.0") && last.matches(".*c79, 79.*2380\\.0.*3160\\.0\\]"));
    }

    /**
     * If paging does not end, the timeout fails the run instead of hanging it.
     */
    @Test(timeout = 20000)
    public void groupReportBreaksAfterTwoDetails() throws Exception {
        GroupReport report = new GroupReport(longSales(6), new int[]{0}, new int[]{2},
                new DataFunction[]{new SumFunction()}, new DataFunction[]{new SumFunction()});
        report.generateTagElements();
        report.getGroupReportAttr().setPageBreakAfterDetailRepeatTimes(2); // c0 c1 | c2 c3 | c4 c5
        report.addPageFooterRow();
        // The page footer row just added is taken from the report's list to be filled.
        com.fr.report.core.CellElementRow footer = (com.fr.report.core.CellElementRow) report.pageFooterRowList_DEC.get(0);
        footer.addCellElement(new CellElement(0, 0, "page sum"));
        // $$$amount sums the amount values shown on the page where the footer is drawn.
        footer.addCellElement(new CellElement(2, 0, new Formula("$$$amount")));
        // each page footer sums the details on its own page
        List pages = pages(report.generateReportPageIterator());
        // Pages hold 0 + 1, 2 + 3 and 4 + 5.
        String[] sums = {"1.0", "5.0", "9.0"};
        for (int i = 0; i < sums.length; i++) {
            List page = (List) pages.get(i);
            // Each page's sum is two elements after its label.
            assertEquals(page.toString(), sums[i], page.get(page.indexOf("page sum") + 2));
        }

        // without report and page headers the first row, a group header, opens the first page
        report.clearReportHeaderRow();
        report.clearPageHeaderRow();
        assertCities(pages(report.generateReportPageIterator()), 6);
    }

    @Test(timeout = 20000)
    public void linearReportCellsNamingEachOtherAsParent() throws Exception {
        LinearReport report = new LinearReport();
        report.putTableData("sales", longSales(3));
        // Three cities expand down column 0, and b and c below name each other as left parent.
        report.addCellElement(column(0, "city", LinearDSColumn.SELECT));
        CellElement b = new CellElement(1, 2, new Formula("=1+1"));
        CellElement c = new CellElement(2, 2, new Formula("=2+2"));
        CellExpandAttr bAttr = new CellExpandAttr(), cAttr = new CellExpandAttr();
        // Default parents are off so only the explicit left parent applies.
        bAttr.setLeftParentDefault(false);
        bAttr.setUpParentDefault(false);
        bAttr.setLeftParentCellElement(c);
        // The ColumnRow repeats c's own position, column 2 row 2.
        bAttr.setLeftParentColumnRow(new com.fr.base.ColumnRow(2, 2));
        cAttr.setLeftParentDefault(false);
        cAttr.setUpParentDefault(false);
        cAttr.setLeftParentCellElement(b);
        cAttr.setLeftParentColumnRow(new com.fr.base.ColumnRow(1, 2));
        b.setCellExpandAttr(bAttr);
        c.setCellExpandAttr(cAttr);
        report.addCellElement(b);
        report.addCellElement(c);
        report.getParameters();
        // The cycle ends: each formula cell shows once, 2 and 4, after c0 to c2.
        assertEquals(Arrays.asList(new String[]{"c0", "c1", "c2", "2", "4"}), pages(report.generateReportPageIterator()).get(0));
    }

    @Test
    public void mergedCellAndRepeatRows() {
        // removing the first column of a merged cell keeps its start and narrows it
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new CellElement(1, 0, 2, 1, "m"));
        sheet.removeColumn(1);
        CellElement m = sheet.getCellElement(1, 0);
        assertEquals("m", m.getValue());
        assertEquals(1, m.getColumnSpan());

        // a start repeat row without an end repeats that row alone, as with end equal to start
        List[] result = new List[2];
        for (int k = 0; k < 2; k++) {
            sheet = new WorkSheet();
            for (int i = 0; i < 120; i++) {
                sheet.addCellElement(new CellElement(0, i, "r" + i));
            }
            sheet.setStartRepeatRow(60);
            if (k == 1) {
                sheet.setEndRepeatRow(60);
            }
            result[k] = pages(sheet.generateReportPageIterator());
        }
        assertEquals(result[1], result[0]);
    }

    private static CellElement column(int col, String name, int type) {
        LinearDSColumn ds = new LinearDSColumn();
        ds.setDSName("sales");
        ds.setColumnName(name);
        ds.setType(type);
        // A FUNCTION column is a single summed value and goes in row 1, below the expanding row 0.
        if (type == LinearDSColumn.FUNCTION) {
            ds.setDataFunction(new SumFunction());
        }
        CellElement ce = new CellElement(col, type == LinearDSColumn.FUNCTION ? 1 : 0, ds);
        ce.setCellExpandAttr(new CellExpandAttr()); // expands down
        return ce;
    }

    @Test
    public void linearReportOnData() throws Exception {
        LinearReport report = new LinearReport();
        report.putTableData("sales", sales());
        // East is shown once for its two cities, SELECT and DEFAULT list every city and amount,
        // the sum is 35.0, and C2 (column 2, row 1) is that sum, so C2*2 = 70.0.
        report.addCellElement(column(0, "region", LinearDSColumn.GROUP));
        report.addCellElement(column(1, "city", LinearDSColumn.SELECT));
        report.addCellElement(column(2, "amount", LinearDSColumn.DEFAULT));
        report.addCellElement(column(2, "amount", LinearDSColumn.FUNCTION));
        report.addCellElement(new CellElement(3, 1, new Formula("=C2*2")));
        report.getParameters();

        List page = (List) pages(report.generateReportPageIterator()).get(0);
        assertEquals(Arrays.asList(new String[]{"East", "A", "10", "B", "20", "West", "C", "5", "35.0", "70.0"}), page);
    }

    @Test
    public void linearReportColumnFormulaAndUnknownDataSet() throws Exception {
        // a column's formula takes each value as text, quotes and all
        LinearReport report = new LinearReport();
        EmbeddedTableData data = longSales(0);
        // The value holds an apostrophe and double quotes. LEN counts all eleven characters of
        // Sam's "Bar", so the formula must receive it as a value, not as text spliced into the
        // expression.
        data.addRow(Arrays.asList(new Object[]{"East", "Sam's \"Bar\"", new Integer(7)}));
        report.putTableData("sales", data);
        CellElement city = column(0, "city", LinearDSColumn.SELECT);
        ((LinearDSColumn) city.getValue()).setFormula(new Formula("=LEN($$$)"));
        report.addCellElement(city);
        // a column of an unknown data set is left empty, and the cells beside it still fill
        CellElement unknown = column(1, "city", LinearDSColumn.SELECT);
        ((LinearDSColumn) unknown.getValue()).setDSName("nosuch");
        report.addCellElement(unknown);
        report.addCellElement(column(2, "amount", LinearDSColumn.DEFAULT));
        report.getParameters();
        assertEquals(Arrays.asList(new String[]{"11", "null", "7"}), pages(report.generateReportPageIterator()).get(0));
    }

    @Test
    public void linearReportSerialEndingAtAnotherCellsValue() throws Exception {
        LinearReport report = new LinearReport();
        report.putTableData("sales", sales());
        report.addCellElement(column(0, "amount", LinearDSColumn.SELECT));
        ExpandSerial serial = new ExpandSerial();
        IntList start = new IntList();
        start.add(2);
        // The serial starts at 2 and ends at the last expanded value of A1, 5, giving 2, 3, 4 and
        // 5 among the amounts 10, 20 and 5.
        serial.setStartNumberList(start);
        serial.setEndColumnRowIsFirst(new ColumnRowIsFirst(0, 0, false)); // the last amount
        CellElement ce = new CellElement(1, 0, serial);
        CellExpandAttr attr = new CellExpandAttr();
        // With no parent the serial is not repeated once per amount row.
        attr.setLeftParentDefault(false);
        attr.setUpParentDefault(false);
        ce.setCellExpandAttr(attr);
        report.addCellElement(ce);
        report.getParameters();
        // 2 up to the last amount, 5, beside the amounts 10, 20, 5
        assertEquals(Arrays.asList(new String[]{"10", "2", "20", "5", "3", "4", "5"}), pages(report.generateReportPageIterator()).get(0));
    }

    @Test
    public void linearReportPagesLongData() throws Exception {
        LinearReport report = new LinearReport();
        report.putTableData("sales", longSales(80));
        report.addCellElement(column(1, "city", LinearDSColumn.SELECT));
        report.addCellElement(column(2, "amount", LinearDSColumn.DEFAULT));
        // C1 moves with each expanded row, so the last row gives 79 + 1000 = 1079.
        report.addCellElement(new CellElement(3, 0, new Formula("=C1+$n"))); // follows its row
        setParameter(report, "n", new Integer(1000));

        List pages = pages(report.generateReportPageIterator());
        assertCities(pages, 80);
        List last = (List) pages.get(pages.size() - 1);
        assertEquals(Arrays.asList(new String[]{"c79", "79", "1079"}), last.subList(last.size() - 3, last.size()));
    }

    @Test
    public void pagesReadBackFromTheCacheFilesKeepTheirFloats() {
        WorkSheet sheet = new WorkSheet();
        sheet.addFloatElement(new FloatElement(0, 0, "float"));
        ReportPage page = (ReportPage) sheet.generateReportPageIterator().next();
        List cached = ReportPageCacheList.createReportPageCacheList();
        for (int i = 0; i < 5; i++) {
            cached.add(page); // the first four stay in memory too
        }
        // The fifth page is read back from its cache file, and the float element must come back
        // with it.
        assertEquals("float", ((FloatPaintElement) ((ReportPage) cached.get(4)).getPaintElement(0)).getValue());
    }

    @Test
    public void highlightApplied() {
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new CellElement(0, 0, new Integer(5)));
        DefaultHighlight highlight = new DefaultHighlight();
        // Only a value above 20 turns red: A1*10 = 50 does and A1 = 5 does not.
        highlight.addJoinCondition(0, new Condition(Condition.GREATER_THAN, new Integer(20)));
        highlight.setBackgroundChanged(true);
        highlight.setBackground(new ColorBackground(Color.red));
        HighlightGroup group = new HighlightGroup();
        group.addHighlight(highlight);
        CellElement high = new CellElement(1, 0, new Formula("=A1*10"));
        CellElement low = new CellElement(2, 0, new Formula("=A1"));
        high.setHighlightGroup(group);
        low.setHighlightGroup(group);
        sheet.addCellElement(high);
        sheet.addCellElement(low);

        // execute applies highlights to the returned report, not to the template cells.
        Report done = sheet.execute();
        Style red = done.getCellElement(1, 0).getStyle();
        assertEquals(Color.red, ((ColorBackground) red.getBackground()).getColor());
        assertNull(done.getCellElement(2, 0).getStyle().getBackground());
        assertNull(high.getStyle().getBackground()); // the template keeps its style
    }

    @Test
    public void hyperlinkKept() {
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new CellElement(0, 0, new Integer(5)));
        CellElement ce = new CellElement(1, 0, "detail");
        ReportletHyperlink link = new ReportletHyperlink("detail.cpt");
        ReportletParameter id = new ReportletParameter("id", new Formula("=A1+1"));
        id.setType(11); // a formula worked out at the cell
        ReportletParameter value = new ReportletParameter("v", null);
        value.setType(10); // the cell's value
        link.setParameters(new Parameter[]{id, value});
        ce.setHyperlink(link);
        sheet.addCellElement(ce);

        ReportPage page = (ReportPage) sheet.generateReportPageIterator().next();
        // Element 0 is A1 and element 1 the detail cell carrying the link.
        CellPaintElement paint = (CellPaintElement) page.getPaintElement(1);
        ReportletHyperlink kept = (ReportletHyperlink) paint.getHyperlink();
        assertEquals("detail.cpt", kept.getReportletPath());
        // The formula is worked out on the page: A1 + 1 = 6.
        assertEquals(new Integer(6), ((Formula) kept.getParameters()[0].getValue()).getResult());
        assertEquals("detail", kept.getParameters()[1].getValue());
        // The template's parameter stays null, so the page's link holds copies filled with the
        // cell's value.
        assertNull(value.getValue());
    }

    @Test
    public void verifierFailing() {
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new CellElement(0, 0, new Integer(5)));
        sheet.addCellElement(new CellElement(0, 1, new Integer(50)));
        ValueVerifierGroup group = new ValueVerifierGroup();
        // A1 is 5, so A1>10 fails, with 5 as its left result. SUM = 55 and A1<>A2 pass, and the
        // incomplete A1> fails with a parse error message. The failures keep the group's order.
        group.addValueVerifier(new ValueVerifier("A1>10", "A1 too small"));
        group.addValueVerifier(new ValueVerifier("SUM(A1:A2)=55", "sum"));
        group.addValueVerifier(new ValueVerifier("A1<>A2", "differ"));
        group.addValueVerifier(new ValueVerifier("A1>", "broken"));
        sheet.setValueVerifierGroup(group);

        ValueVerifier[] failed = sheet.checkFailedValueVerifiers();
        assertEquals(2, failed.length);
        assertEquals("A1 too small", failed[0].getMessage());
        assertEquals(new Integer(5), failed[0].getLeftResult());
        assertTrue(failed[1].getMessage().startsWith("broken  Parse Error"));
    }

    @Test
    public void compositeReportPagesItsCrossElement() {
        CompositeReport report = new CompositeReport();
        report.addCellElement(new CellElement(0, 0, "Title"));
        report.addCellElement(new CellElement(0, 5, new Formula("=1+1"))); // below the cross
        SortOrder[] order = {new SortOrder(0)};
        // The cross starts at column 0 row 1, with regions in column 0, cities in column 1 and
        // summed amounts from column 2, and all four flags set.
        CrossCompositeElement cross = new CrossCompositeElement(0, 1, sales(), new int[]{0}, order,
                new int[]{1}, order, new int[]{2}, new DataFunction[]{new SumFunction()}, true, true, true, true);
        cross.generateTagElements();
        report.addCompositeElement(cross);

        List pages = pages(report.generateReportPageIterator());
        assertEquals(1, pages.size());
        List page = (List) pages.get(0);
        // every cross cell is on the page: 3 data columns and a total, 2 regions and a total
        assertTrue(page.toString(), page.containsAll(Arrays.asList(new String[]{"C", "West", "35.0", "30.0"})));
        // Title and the formula add 2 cells to the 20 (5 * 4) that the cross fills.
        assertEquals(2 + 5 * 4, page.size());
        // the cross grew by a row and pushed the cell below it
        assertEquals(6, ((CompositeReport) report.execute()).getLastRow());
    }
}
