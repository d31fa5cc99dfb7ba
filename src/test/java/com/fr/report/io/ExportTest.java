/*
 * Exports the shared two-sheet workbook from TemplateIOTest, after a trip through template XML, to
 * PDF, Excel, SVG, CSV, plain text and HTML. Each result is read back with a library for its
 * format to check pages, cells, shapes and images. readBook supplies the input for most tests, so
 * the expected cell positions and values follow the layout built in TemplateIOTest.createBook;
 * other tests build their own small WorkSheet. shapeTypes supports the Excel assertions and eol
 * the CSV and text ones.
 */
package com.fr.report.io;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.ReportConstants;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.core.HTMLWriter;
import com.fr.report.painter.TextBoxPainter;
import com.fr.report.painter.form.ButtonFormObject;
import com.fr.report.painter.form.TextFormObject;
import com.fr.web.core.HTMLWriterUtils;
import com.fr.web.core.SessionIDInfor;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.ddf.EscherRecord;
import org.apache.poi.ddf.EscherSpRecord;
import org.apache.poi.hssf.record.EscherAggregate;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

/**
 * Job 12: a template read from XML, executed and exported to each format.
 */
public class ExportTest {

    /**
     * JUnit creates a fresh temporary directory before each test and deletes it afterwards;
     * htmlPage writes its page and image files there.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The workbook of TemplateIOTest as a user gets it: read from template XML. */
    static WorkBook readBook() throws Exception {
        // Writing with TemplateExporter and reading with TemplateImporter makes every export test
        // depend on the template round trip keeping the cells, styles, images and shapes.
        return (WorkBook) TemplateIOTest.fromXML(TemplateIOTest.toXML(TemplateIOTest.createBook()));
    }

    @Test
    public void pdf() throws Exception {
        WorkBook book = readBook();
        // a cell on row 100 puts the second sheet, in landscape, on four pages
        book.getReport(1).addCellElement(new CellElement(0, 100, "far"));
        book.getReport(1).getReportSettings().setOrientation(ReportConstants.LANDSCAPE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new PDFExporter(out).exportReport(book);
        PdfReader reader = new PdfReader(out.toByteArray());
        // One page for the first sheet plus the four pages of the second sheet gives 5.
        assertEquals(5, reader.getNumberOfPages());
        // Page 1 comes from the portrait first sheet. Page 2 comes from the landscape sheet, so
        // its width is the long side, 841.9 points; the 0.5 tolerance allows for rounding of the
        // page box.
        assertEquals(595.3, reader.getPageSize(1).getWidth(), 0.5);
        assertEquals(841.9, reader.getPageSize(2).getWidth(), 0.5);
        PdfTextExtractor text = new PdfTextExtractor(reader);
        // "7" is SUM(A1:A2) over 3 and 4, so finding it shows the formula was evaluated before
        // export.
        assertTrue(text.getTextFromPage(1).indexOf("7") >= 0);
        assertTrue(text.getTextFromPage(2).indexOf("second") >= 0);
        assertTrue(text.getTextFromPage(5).indexOf("far") >= 0);
        // the cells too: the merged cell's yellow fill and the image cell
        String content = new String(reader.getPageContent(1), "ISO-8859-1");
        // In the content stream "1 1 0 rg" sets the RGB fill colour and " Do" draws an XObject,
        // which here is the image.
        assertTrue(content.indexOf("1 1 0 rg") > 0);
        assertTrue(content.indexOf(" Do") > 0);
        // With default export attributes the copy bit is set in the document permissions.
        assertEquals(PdfWriter.ALLOW_COPY, reader.getPermissions() & PdfWriter.ALLOW_COPY);

        // the export attributes can forbid copying and printing
        book.getReport(0).getReportExportAttr().setPDFCopy(false);
        book.getReport(0).getReportExportAttr().setPDFPrinting(false);
        out = new ByteArrayOutputStream();
        // Only the first sheet is exported this time, so the page count drops to 1 and that
        // sheet's attributes decide the permissions.
        new PDFExporter(out).exportReport(book.getReport(0));
        reader = new PdfReader(out.toByteArray());
        assertEquals(1, reader.getNumberOfPages());
        assertEquals(0, reader.getPermissions() & PdfWriter.ALLOW_COPY);
        assertEquals(0, reader.getPermissions() & PdfWriter.ALLOW_DEGRADED_PRINTING);
    }

    /** A cell in an installed TrueType font is written with Identity-H: text beyond Latin-1 reads back. */
    @Test
    public void pdfTrueTypeText() throws Exception {
        // Font.getFamily reports another family when the requested font is not installed, so the
        // test is skipped instead of failing on machines without DejaVu Sans.
        assumeTrue("DejaVu Sans".equals(new Font("DejaVu Sans", Font.PLAIN, 12).getFamily()));
        // All six characters lie above U+00FF, outside what a single-byte Latin-1 encoding can
        // hold.
        String text = "\u041f\u0440\u0438\u0432\u0435\u0442";
        WorkSheet sheet = new WorkSheet();
        CellElement ce = new CellElement(0, 0, text);
        Style style = new Style();
        style.setFRFont(new FRFont("DejaVu Sans", Font.PLAIN, 12));
        ce.setStyle(style);
        sheet.addCellElement(ce);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new PDFExporter(out).exportReport(sheet);
        assertTrue(new PdfTextExtractor(new PdfReader(out.toByteArray())).getTextFromPage(1).indexOf(text) >= 0);
    }

    @Test
    public void excel() throws Exception {
        WorkBook book = readBook();
        // Places a text box float at column 3, row 3 of the first sheet, beside the oval already
        // in the book.
        book.getReport(0).addFloatElement(new FloatElement(3, 3, new TextBoxPainter("box")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ExcelExporter(out).exportReport(book);
        HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
        // Sheets keep their order and names, "One" then "Two".
        assertEquals(2, wb.getNumberOfSheets());
        assertEquals("Two", wb.getSheetName(1));
        HSSFSheet sheet = wb.getSheetAt(0);
        // POI addresses a cell by row then column, but CellElement takes column then row: A1 holds
        // the 3 from CellElement(0, 0), and B1 holds the formula from CellElement(1, 0).
        assertEquals(3.0, sheet.getRow(0).getCell((short) 0).getNumericCellValue(), 0);
        assertEquals("SUM(A1:A2)", sheet.getRow(0).getCell((short) 1).getCellFormula());
        // E1 holds the "=A1*2" formula marked not to be kept for Excel, so only its value, 3 * 2 =
        // 6, is written.
        assertEquals(6.0, sheet.getRow(0).getCell((short) 4).getNumericCellValue(), 0);
        assertEquals(TemplateIOTest.TEXT, sheet.getRow(1).getCell((short) 1).getRichStringCellValue().getString());
        // The 2x2 text cell at column 1, row 1 is the only merge and covers rows 1 to 2 and
        // columns 1 to 2 inclusive.
        assertEquals(1, sheet.getNumMergedRegions());
        Region region = sheet.getMergedRegionAt(0);
        assertEquals(1, region.getRowFrom());
        assertEquals(2, region.getRowTo());
        assertEquals(1, region.getColumnFrom());
        assertEquals(2, region.getColumnTo());
        // Only the image cell adds a picture to the workbook.
        assertEquals(1, wb.getAllPictures().size());
        // the image cell as a picture, the oval float shape as ellipses in a group, the text box
        List types = new ArrayList();
        // Shapes sit in Escher records nested inside group containers, so shapeTypes walks the
        // whole record tree.
        shapeTypes(sheet.getDrawingEscherAggregate().getEscherRecords(), types);
        assertTrue(types.contains(new Integer(EscherAggregate.ST_PICTUREFRAME)));
        assertTrue(types.contains(new Integer(EscherAggregate.ST_ELLIPSE)));
        assertTrue(types.contains(new Integer(EscherAggregate.ST_TEXTBOX)));
        assertEquals("second", wb.getSheetAt(1).getRow(0).getCell((short) 0).getRichStringCellValue().getString());
    }

    @Test
    public void svg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new SVGExporter(out).exportReport(readBook());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Turns off this Xerces feature so the parser does not fetch any external DTD the document
        // names.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("svg", doc.getDocumentElement().getNodeName());
        // the image cell is embedded as a PNG
        NodeList images = doc.getElementsByTagName("image");
        assertEquals(1, images.getLength());
        // The picture must be inline base64 PNG data, not a reference to a separate file.
        assertTrue(((org.w3c.dom.Element) images.item(0)).getAttribute("xlink:href").startsWith("data:image/png;base64,"));
        // Text from the second sheet appears as well, so both sheets end up in one SVG document.
        assertTrue(doc.getDocumentElement().getTextContent().indexOf("second") >= 0);
    }

    @Test
    public void csvAndText() throws Exception {
        WorkSheet sheet = new WorkSheet();
        // The grid is A1 = 1, C1 = "x" and B3 = A1 + 6; row 2 stays empty.
        sheet.addCellElement(new CellElement(0, 0, new Integer(1)));
        sheet.addCellElement(new CellElement(2, 0, "x"));
        sheet.addCellElement(new CellElement(1, 2, new Formula("=A1+6")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new CSVExporter(out).exportReport(sheet);
        // Each row becomes one line, with empty cells left blank between commas: "1,,x", then an
        // empty line for row 2, then ",7" for 1 + 6. No separator follows the last row.
        assertEquals("1,,x" + eol() + eol() + ",7", out.toString());
        out = new ByteArrayOutputStream();
        new TextExporter(out).exportReport(sheet);
        // The same grid, with a tab as the separator.
        assertEquals("1\t\tx" + eol() + eol() + "\t7", out.toString());
    }

    @Test
    public void htmlPage() throws Exception {
        File dir = folder.getRoot();
        // Only the first page of the first sheet is written.
        Iterator pages = readBook().getReport(0).generateReportPageIterator();
        HTMLWriter writer = new HTMLWriter((ReportPage) pages.next(), 0, 1);
        writer.setTempDirectory(dir);
        writer.writePage();
        // The "\\A" delimiter matches only at the start of the input, so next() returns the whole
        // file.
        Scanner scanner = new Scanner(new File(dir, "page_0.html"), "UTF-8").useDelimiter("\\A");
        String html = scanner.next();
        scanner.close();
        // The page refers to its image by a path relative to the page file, and the PNG is written
        // to the images subdirectory of the temp directory.
        assertTrue(html.indexOf("<img src=\"images/image_0.png\"") > 0);
        BufferedImage image = ImageIO.read(new FileInputStream(new File(dir, "images/image_0.png")));
        assertEquals(793, image.getWidth());
    }

    /**
     * Adds the shape type of every EscherSpRecord to types, in depth-first order. The type is the
     * record's instance, the upper 12 bits of its options, hence the shift by 4. The method
     * recurses into the children of every record so that shapes inside groups are found; an empty
     * child list ends the recursion.
     */
    static void shapeTypes(List records, List types) {
        for (int i = 0; i < records.size(); i++) {
            EscherRecord record = (EscherRecord) records.get(i);
            if (record instanceof EscherSpRecord) {
                types.add(new Integer(record.getOptions() >> 4));
            }
            shapeTypes(record.getChildRecords(), types);
        }
    }

    /** Form objects in cells come out of the web page writer as HTML inputs. */
    @Test
    public void formObjectsInPageHTML() throws Exception {
        WorkSheet sheet = new WorkSheet();
        TextFormObject text = new TextFormObject();
        text.setName("pwd");
        text.setType(TextFormObject.PASSWORD);
        // The double quote in the value checks that attribute values are escaped as &quot;.
        text.setText("a\"b");
        sheet.addCellElement(new CellElement(0, 0, text));
        ButtonFormObject button = new ButtonFormObject();
        button.setName("go");
        button.setLabel("Go");
        sheet.addCellElement(new CellElement(1, 0, button));
        // Wraps the sheet in session info so the web writer can take its first report page.
        SessionIDInfor infor = new SessionIDInfor(0, "form.cpt", new HashMap(), sheet);
        // A dynamic proxy implements HttpServletRequest, and every call on it returns null, so no
        // servlet container is needed.
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HttpServletRequest.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return null;
                    }
                });
        String html = HTMLWriterUtils.writePage(infor.getIndexAndReportPage(0).getReportPage(), false, infor, req,
                "s", 0, "http://localhost/report").toString();
        // Passing html as the message puts the whole page into any failure report.
        assertTrue(html, html.indexOf(" name=\"pwd\" type=\"password\" value=\"a&quot;b\" />") > 0);
        assertTrue(html, html.indexOf(" name=\"go\" type=\"button\" value=\"Go\" />") > 0);
    }

    /**
     * The exporters separate rows with the platform line separator, so the expected strings are
     * built with it.
     */
    static String eol() {
        return System.getProperty("line.separator");
    }
}
