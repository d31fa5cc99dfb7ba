package com.fr.report.io;

import com.fr.report.CellElement;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.core.HTMLWriter;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import static org.junit.Assert.*;

/**
 * Job 12: a template read from XML, executed and exported to each format.
 */
public class ExportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The workbook of TemplateIOTest as a user gets it: read from template XML. */
    static WorkBook readBook() throws Exception {
        return (WorkBook) TemplateIOTest.fromXML(TemplateIOTest.toXML(TemplateIOTest.createBook()));
    }

    @Test
    public void pdf() throws Exception {
        WorkBook book = readBook();
        // a cell on row 100 puts the second sheet on three pages
        book.getReport(1).addCellElement(new CellElement(0, 100, "far"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new PDFExporter(out).exportReport(book);
        PdfReader reader = new PdfReader(out.toByteArray());
        assertEquals(4, reader.getNumberOfPages());
        assertEquals(595.3, reader.getPageSize(1).getWidth(), 0.5);
        PdfTextExtractor text = new PdfTextExtractor(reader);
        assertTrue(text.getTextFromPage(1).indexOf("7") >= 0);
        assertTrue(text.getTextFromPage(2).indexOf("second") >= 0);
        assertTrue(text.getTextFromPage(4).indexOf("far") >= 0);
        assertEquals(PdfWriter.ALLOW_COPY, reader.getPermissions() & PdfWriter.ALLOW_COPY);

        // the export attributes can forbid copying
        book.getReport(0).getReportExportAttr().setPDFCopy(false);
        out = new ByteArrayOutputStream();
        new PDFExporter(out).exportReport(book.getReport(0));
        reader = new PdfReader(out.toByteArray());
        assertEquals(1, reader.getNumberOfPages());
        assertEquals(0, reader.getPermissions() & PdfWriter.ALLOW_COPY);
    }

    @Test
    public void excel() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ExcelExporter(out).exportReport(readBook());
        HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(2, wb.getNumberOfSheets());
        assertEquals("Two", wb.getSheetName(1));
        HSSFSheet sheet = wb.getSheetAt(0);
        assertEquals(3.0, sheet.getRow(0).getCell((short) 0).getNumericCellValue(), 0);
        assertEquals("SUM(A1:A2)", sheet.getRow(0).getCell((short) 1).getCellFormula());
        assertEquals(6.0, sheet.getRow(0).getCell((short) 4).getNumericCellValue(), 0);
        assertEquals(TemplateIOTest.TEXT, sheet.getRow(1).getCell((short) 1).getRichStringCellValue().getString());
        assertEquals(1, sheet.getNumMergedRegions());
        Region region = sheet.getMergedRegionAt(0);
        assertEquals(1, region.getRowFrom());
        assertEquals(2, region.getRowTo());
        assertEquals(1, region.getColumnFrom());
        assertEquals(2, region.getColumnTo());
        assertEquals(1, wb.getAllPictures().size());
        assertEquals("second", wb.getSheetAt(1).getRow(0).getCell((short) 0).getRichStringCellValue().getString());
    }

    @Test
    public void svg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new SVGExporter(out).exportReport(readBook());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("svg", doc.getDocumentElement().getNodeName());
        // the image cell is embedded as a PNG
        NodeList images = doc.getElementsByTagName("image");
        assertEquals(1, images.getLength());
        assertTrue(((org.w3c.dom.Element) images.item(0)).getAttribute("xlink:href").startsWith("data:image/png;base64,"));
        assertTrue(doc.getDocumentElement().getTextContent().indexOf("second") >= 0);
    }

    @Test
    public void csvAndText() throws Exception {
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new CellElement(0, 0, new Integer(1)));
        sheet.addCellElement(new CellElement(2, 0, "x"));
        sheet.addCellElement(new CellElement(1, 2, new Formula("=A1+6")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new CSVExporter(out).exportReport(sheet);
        assertEquals("1,,x" + eol() + eol() + ",7", out.toString());
        out = new ByteArrayOutputStream();
        new TextExporter(out).exportReport(sheet);
        assertEquals("1\t\tx" + eol() + eol() + "\t7", out.toString());
    }

    @Test
    public void htmlPage() throws Exception {
        File dir = folder.getRoot();
        Iterator pages = readBook().getReport(0).generateReportPageIterator();
        HTMLWriter writer = new HTMLWriter((ReportPage) pages.next(), 0, 1);
        writer.setTempDirectory(dir);
        writer.writePage();
        Scanner scanner = new Scanner(new File(dir, "page_0.html"), "UTF-8").useDelimiter("\\A");
        String html = scanner.next();
        scanner.close();
        assertTrue(html.indexOf("<img src=\"images/image_0.png\"") > 0);
        BufferedImage image = ImageIO.read(new FileInputStream(new File(dir, "images/image_0.png")));
        assertEquals(793, image.getWidth());
    }

    static String eol() {
        return System.getProperty("line.separator");
    }
}
