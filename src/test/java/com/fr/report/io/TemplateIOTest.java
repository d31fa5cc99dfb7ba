/*
 * Builds a two-sheet workbook and checks that it survives round trips. These go through template
 * XML with TemplateExporter/TemplateImporter and with the TemplateXML pair, through Excel with
 * ExcelExporter and ExcelImporter, and through ObjectXML for single objects. ExportTest shares
 * createBook, createStyle, createImage and TEXT, and its assertions depend on their exact cells;
 * toXML and fromXML are the round-trip helpers both classes use. Further tests cover parameters
 * given to the importer, styles under a WorkSheet root, float elements, Excel files written
 * directly with POI, and the ASCII85, zip and XML-escape helpers of XMLEncodeUtil.
 */
package com.fr.report.io;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ObjectXML;
import com.fr.base.core.XMLEncodeUtil;
import com.fr.data.core.EmbeddedTableData;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.headerfooter.DateHFElement;
import com.fr.report.core.headerfooter.PageNumberHFElement;
import com.fr.report.core.headerfooter.TextHFElement;
import com.fr.report.painter.TextBoxPainter;
import com.fr.report.painter.shape.OvalShapePainter;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.junit.Test;
import org.xml.sax.InputSource;

import static org.junit.Assert.*;

/**
 * Job 8: templates written as XML and read back; Excel written by ExcelExporter read by ExcelImporter.
 */
public class TemplateIOTest {

    /**
     * Holds the five XML special characters, the CDATA end marker "]]>", a newline and two
     * characters beyond Latin-1. A writer that fails to escape or encode any one of them breaks
     * the round trip.
     */
    static final String TEXT = "a<b & \"c\" 'd' ]]> e\n\u4e2d\u6587";

    /** Two sheets: numbers, formulas (one exported to Excel as its value), a styled merged text cell, an image, a shape. */
    static WorkBook createBook() {
        // CellElement takes column first, then row: the numbers go to A1 (3.0) and A2 (4), and the
        // sum goes to B1.
        WorkSheet one = new WorkSheet();
        one.addCellElement(new CellElement(0, 0, new Double(3)));
        one.addCellElement(new CellElement(0, 1, new Integer(4)));
        one.addCellElement(new CellElement(1, 0, new Formula("=SUM(A1:A2)")));
        // Spans 2 columns and 2 rows from column 1, row 1, covering B2:C3.
        CellElement merged = new CellElement(1, 1, 2, 2, TEXT);
        merged.setStyle(createStyle());
        one.addCellElement(merged);
        // The image goes to D1; the value-only formula lands at E1, and the oval floats at column
        // 0, row 4.
        one.addCellElement(new CellElement(3, 0, createImage()));
        Formula valueOnly = new Formula("=A1*2");
        // Excel export then writes E1 as its computed value, 6, instead of as a formula.
        valueOnly.setReserveWhenExportToExcel(false);
        one.addCellElement(new CellElement(4, 0, valueOnly));
        one.addFloatElement(new FloatElement(0, 4, new OvalShapePainter()));
        WorkSheet two = new WorkSheet();
        two.addCellElement(new CellElement(0, 0, "second"));
        WorkBook book = new WorkBook();
        book.addReport("One", one);
        book.addReport("Two", two);
        return book;
    }

    static Style createStyle() {
        // Sets a bold font, a yellow fill and a top border. The Excel round trip checks each of
        // these, while the XML round trips compare the whole style with equals.
        Style style = new Style();
        style.setFRFont(new FRFont("Dialog", Font.BOLD, 12));
        style.setBackground(new ColorBackground(Color.yellow));
        style.setBorderTop(1);
        return style;
    }

    static BufferedImage createImage() {
        // 10 x 8 pixels, filled row by row: pixel i goes to column i % 10 and row i / 10, which
        // covers all 80.
        BufferedImage image = new BufferedImage(10, 8, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 80; i++) {
            // Every third pixel keeps whatever alpha the product gives, and the rest are forced
            // opaque, so the image mixes alpha values. Pixel 0 comes out as 0, fully transparent.
            image.setRGB(i % 10, i / 10, (i * 0x03050709) | (i % 3 == 0 ? 0 : 0xff000000));
        }
        return image;
    }

    static byte[] toXML(Report report) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TemplateExporter(out).exportReport(report);
        return out.toByteArray();
    }

    /**
     * Returns whichever root type the XML holds, a WorkBook or a WorkSheet.
     */
    static Report fromXML(byte[] xml) throws Exception {
        return new TemplateImporter(new ByteArrayInputStream(xml)).generateReport();
    }

    @Test
    public void templateRoundTrip() throws Exception {
        WorkBook written = createBook();
        Report first = written.getReport(0);
        // The header and footer entries are added only to the first sheet, and their order is
        // checked after reading.
        first.getHeader().addLeftDate(null, new SimpleDateFormat("yyyy/MM/dd"));
        first.getFooter().addCenterText("Page ", null);
        first.getFooter().addCenterPageNumber(null);
        EmbeddedTableData data = new EmbeddedTableData();
        data.addColumn("city", 0); // text
        data.addRow(Arrays.asList(new Object[]{"A"}));
        // The names with &, < and " check that attribute values are escaped in the template.
        first.putTableData("cities & towns", data);
        written.setSheetName(1, "Two <\"2\"> & 3");
        // Gives parameter year the default "2008", which the formula at F1 uses.
        first.setFormulaParameters(new Parameter[]{new DefaultParameter("year", "2008")});
        first.addCellElement(new CellElement(5, 0, new Formula("=$year + 1")));
        // the XML classes of the same names write and read the same document
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TemplateXMLExporter(out).exportReport(written);
        WorkBook book = (WorkBook) new TemplateXMLImporter(new ByteArrayInputStream(out.toByteArray())).generateReport();
        assertEquals(2, book.getReportCount());
        assertEquals("Two <\"2\"> & 3", book.getSheetName(1));
        assertEquals("second", book.getReport(1).getCellValue(0, 0));
        Report one = book.getReport(0);
        assertEquals(new Double(3), one.getCellValue(0, 0));
        assertEquals(new Integer(4), one.getCellValue(0, 1));
        CellElement merged = one.getCellElement(1, 1);
        assertEquals(TEXT, merged.getValue());
        assertEquals(2, merged.getColumnSpan());
        assertEquals(2, merged.getRowSpan());
        // createStyle returns a new Style on each call, so this comparison relies on Style.equals
        // comparing content.
        assertEquals(createStyle(), merged.getStyle());
        // Image has no content equals, so the pixels are compared instead.
        assertPixels(createImage(), (Image) one.getCellValue(3, 0));
        assertTrue(one.getFloatElement(0).getValue() instanceof OvalShapePainter);
        DateHFElement date = (DateHFElement) one.getHeader().getLeftList().get(0);
        assertEquals("yyyy/MM/dd", ((SimpleDateFormat) date.getFormat()).toPattern());
        List footer = one.getFooter().getCenterList();
        assertEquals("Page ", ((TextHFElement) footer.get(0)).getText());
        assertTrue(footer.get(1) instanceof PageNumberHFElement);
        assertEquals("A", one.getTableData("cities & towns").getValueAt(0, 0));
        assertEquals("year", one.getFormulaParameters()[0].getName());
        // executed after reading, the formulas sum the two numbers and add to the parameter
        Report done = ((WorkBook) book.execute()).getReport(0);
        // B1 = 3 + 4 = 7, and F1 = 2008 + 1 = 2009, with the text default taking part as a number.
        assertEquals(7.0, ((Number) ((Formula) done.getCellValue(1, 0)).getResult()).doubleValue(), 0);
        assertEquals(2009, ((Number) ((Formula) done.getCellValue(5, 0)).getResult()).intValue());
    }

    @Test
    public void parametersGivenToTheImporter() throws Exception {
        WorkSheet sheet = new WorkSheet();
        sheet.setFormulaParameters(new Parameter[]{new DefaultParameter("year", "2008")});
        sheet.addCellElement(new CellElement(0, 0, new Formula("=\"Sales \" + $year")));
        Map values = new HashMap();
        values.put("year", "2010");
        // Values passed to generateReport override the default 2008, so the text formula gives
        // "Sales 2010".
        Report read = new TemplateImporter(new ByteArrayInputStream(toXML(sheet))).generateReport(values);
        assertEquals("Sales 2010", ((Formula) read.execute().getCellValue(0, 0)).getResult());
    }

    @Test
    public void worksheetRootKeepsItsStyles() throws Exception {
        WorkSheet sheet = new WorkSheet();
        CellElement plain = new CellElement(0, 0, "plain");
        // The two cells get styles that differ only in background, so reading back must keep each
        // cell tied to its own entry in the style list.
        Style other = createStyle();
        other.setBackground(new ColorBackground(Color.blue));
        plain.setStyle(other);
        sheet.addCellElement(plain);
        CellElement styled = new CellElement(1, 0, "styled");
        styled.setStyle(createStyle());
        sheet.addCellElement(styled);
        Report back = fromXML(toXML(sheet));
        // A template exported from a lone WorkSheet comes back as a WorkSheet, not a WorkBook.
        assertTrue(back instanceof WorkSheet);
        assertEquals(other, back.getCellElement(0, 0).getStyle());
        assertEquals(createStyle(), back.getCellElement(1, 0).getStyle());
        // a second export on the same thread starts with an empty style list
        assertEquals(createStyle(), fromXML(toXML(back)).getCellElement(1, 0).getStyle());
    }

    @Test
    public void floatElementsRoundTrip() throws Exception {
        WorkSheet sheet = new WorkSheet();
        sheet.addFloatElement(new FloatElement(1, 1, createImage()));
        sheet.addFloatElement(new FloatElement(2, 2, new TextBoxPainter("box & <text>")));
        Report back = fromXML(toXML(sheet));
        // Order is kept: the image comes back at index 0, and the text box, its special characters
        // restored, at index 1.
        assertEquals(2, back.getFloatElementCount());
        assertPixels(createImage(), (Image) back.getFloatElement(0).getValue());
        assertEquals("box & <text>", ((TextBoxPainter) back.getFloatElement(1).getValue()).getText());
    }

    @Test
    public void serializedObjectsOnlyOfTheClassesOfElements() throws Exception {
        CellElement cell = new CellElement(1, 2, new Formula("=A1"));
        cell.setStyle(createStyle());
        // Each object is written inside an <O> root element and then read back from that element.
        Object[] objects = {cell, new File("f")};
        for (int i = 0; i < objects.length; i++) {
            StringWriter text = new StringWriter();
            PrintWriter writer = new PrintWriter(text);
            writer.print("<O>");
            ObjectXML.writeObject(writer, objects[i]);
            writer.print("</O>");
            writer.flush();
            objects[i] = ObjectXML.readObject(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(text.toString()))).getDocumentElement());
        }
        assertEquals(createStyle(), ((CellElement) objects[0]).getStyle());
        // readObject gives null for the File, while the CellElement comes back with its style.
        assertNull(objects[1]);
    }

    @Test
    public void excelRoundTrip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ExcelExporter(out).exportReport(createBook());
        WorkBook book = new ExcelImporter(new ByteArrayInputStream(out.toByteArray())).generateWorkBook();
        assertEquals(2, book.getReportCount());
        assertEquals("One", book.getSheetName(0));
        assertEquals("second", book.getReport(1).getCellValue(0, 0));
        Report one = book.getReport(0);
        // Excel stores numbers as doubles, so the Integer 4 returns as Double 4.0.
        assertEquals(new Double(4), one.getCellValue(0, 1));
        // A formula kept for Excel reads back with its leading "=".
        assertEquals("=SUM(A1:A2)", ((Formula) one.getCellValue(1, 0)).getContent());
        // Asking for column 2, row 2, a position inside the merge, returns the merged cell, whose
        // own column is 1.
        CellElement merged = one.getCellElement(2, 2);
        assertEquals(TEXT, merged.getValue());
        assertEquals(1, merged.getColumn());
        assertEquals(2, merged.getRowSpan());
        assertEquals(new ColorBackground(Color.yellow), merged.getStyle().getBackground());
        assertTrue(merged.getStyle().getFRFont().isBold());
        assertEquals(1, merged.getStyle().getBorderTop());
        // a cell without a fill comes back without a background
        assertNull(one.getCellElement(0, 0).getStyle().getBackground());
    }

    @Test
    public void excelFileFromElsewhere() throws Exception {
        HSSFWorkbook excel = new HSSFWorkbook();
        HSSFRow row = excel.createSheet("First").createRow(0);
        excel.createSheet("Two").createRow(0).createCell((short) 0).setCellValue(10);
        HSSFCell number = row.createCell((short) 0);
        number.setCellValue(2.5);
        HSSFCellStyle style = excel.createCellStyle();
        // Built-in data format 2 is Excel's number format with two decimals, so the imported
        // format must print 2.5 as "2.50".
        style.setDataFormat((short) 2);
        HSSFFont font = excel.createFont();
        font.setColor(HSSFColor.RED.index);
        style.setFont(font);
        number.setCellStyle(style);
        // B1 of sheet First refers to A1 of sheet Two (10) and to its own A1 (2.5), so the result
        // is 12.5.
        row.createCell((short) 1).setCellFormula("Two!A1+A1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        excel.write(out);
        WorkBook book = new ExcelImporter(new ByteArrayInputStream(out.toByteArray())).generateWorkBook();
        Style imported = book.getReport(0).getCellElement(0, 0).getStyle();
        assertEquals("2.50", imported.getFormat().format(new Double(2.5)));
        assertEquals(Color.red, imported.getFRFont().getForeground());
        // the sheet name is quoted so the formula engine reads the reference to the other sheet
        Formula formula = (Formula) ((WorkBook) book.execute()).getReport(0).getCellValue(1, 0);
        assertEquals("='Two'!A1+A1", formula.getContent());
        assertEquals(12.5, ((Number) formula.getResult()).doubleValue(), 0);
    }

    @Test
    public void binaryEncodingRoundTrip() {
        // lengths 0 to 11 cover every partial last group of ASCII85; zero words become 'z'
        for (int n = 0; n < 12; n++) {
            // Bytes 0 to 3 stay zero, so every array of length 4 or more starts with a zero 4-byte
            // group.
            byte[] bytes = new byte[n];
            for (int i = 4; i < n; i++) {
                // Bytes from index 4 on take i * 37 - 1 cut to a byte, none of them zero; for
                // example, i = 4 gives 147, which is stored as -109.
                bytes[i] = (byte) (i * 37 - 1);
            }
            assertArrayEquals(bytes, XMLEncodeUtil.decodeAscii85(XMLEncodeUtil.encodeAscii85(bytes)));
            // The same bytes go through zip deflate and inflate, including the empty array when n
            // = 0.
            assertArrayEquals(bytes, XMLEncodeUtil.zipInflate(XMLEncodeUtil.zipDeflate(bytes)));
        }
        // The input already contains entity text such as "&lt;", so the round trip fails if
        // decoding unescapes more than encoding escaped.
        String text = "&lt;&amp;<>\"'";
        assertEquals(text, XMLEncodeUtil.decodeSpecialXMLString(XMLEncodeUtil.encodeSpecialXMLString(text)));
    }

    static void assertPixels(BufferedImage expected, Image actual) throws Exception {
        int w = expected.getWidth(), h = expected.getHeight();
        int[] pixels = new int[w * h];
        // Given an int array, the grabber delivers pixels in the default ARGB model, row by row
        // with scan size w, the same layout that BufferedImage.getRGB returns below.
        PixelGrabber grabber = new PixelGrabber(actual, 0, 0, w, h, pixels, 0, w);
        // grabPixels blocks until the pixels arrive, and it returns false on an error or abort.
        assertTrue(grabber.grabPixels());
        // Only a w x h region is requested, so a narrower image shows up here as a smaller grabbed
        // width.
        assertEquals(w, grabber.getWidth());
        assertArrayEquals(expected.getRGB(0, 0, w, h, null, 0, w), pixels);
    }
}
