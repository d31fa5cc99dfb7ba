package com.fr.report.painter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.GradientBackground;
import com.fr.base.background.ImageBackground;
import com.fr.base.background.PatternBackground;
import com.fr.base.background.TextureBackground;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.barcode.BarCodeUtils;
import com.fr.report.core.barcode.BarcodeImageHandler;
import com.fr.report.core.headerfooter.HFPaintable;
import com.fr.report.core.headerfooter.ReportHFPaintable;
import com.fr.report.core.headerfooter.TextHFElement;
import com.fr.web.GenericReportlet;
import com.fr.web.ReportletRequest;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import org.junit.Test;

/**
 * Each painter kind, put into a cell of a WorkSheet, executed into a ReportPage and painted
 * into an image as the program does.
 */
public class CellPainterTest {

    /** Executes the sheet, paints its first page and counts the pixels that are not white. */
    public static int inkOfPage(WorkSheet sheet) {
        Iterator it = sheet.generateReportPageIterator();
        return ink((BufferedImage) ((ReportPage) it.next()).createImage());
    }

    /** One 240x100 cell holding value, with the given style (or none). */
    public static int inkOfCell(Object value, Style style) {
        WorkSheet sheet = new WorkSheet();
        sheet.setColumnWidth(0, 240);
        sheet.setRowHeight(0, 100);
        CellElement ce = new CellElement(0, 0, value);
        if (style != null) {
            ce.setStyle(style);
        }
        sheet.addCellElement(ce);
        return inkOfPage(sheet);
    }

    public static int ink(BufferedImage img) {
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                if ((img.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void image() {
        BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        assertTrue(inkOfCell(img, null) >= 400);
    }

    /** Text boxes are float elements. */
    @Test
    public void textBox() {
        WorkSheet sheet = new WorkSheet();
        sheet.addFloatElement(new FloatElement(0, 0, 10, 10, new TextBoxPainter("Text box")));
        assertTrue(inkOfPage(sheet) > 20);
    }

    @Test
    public void account() {
        assertTrue(inkOfCell(new AccountPainter(2, 3, 1234.5), null) > 100);
    }

    @Test
    public void biasText() {
        assertTrue(inkOfCell(new BiasTextPainter("Left|Right"), null) > 100);
    }

    /** Image layouts: 0 tiled, 1 centred, 2 stretched, otherwise by alignment (here left, middle). */
    @Test
    public void imageLayouts() {
        int[] inks = {24000, 400, 24000, 400};
        int[] darkX = {5, 120, 5, 5};
        for (int layout = 0; layout < 4; layout++) {
            Style style = new Style();
            style.setImageLayout(layout);
            CellElement ce = new CellElement(0, 0, new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB));
            ce.setStyle(style);
            BufferedImage img = white(240, 100);
            ce.paintContent(img.createGraphics(), 240, 100);
            assertEquals("layout " + layout, inks[layout], ink(img));
            assertEquals("layout " + layout, 0, img.getRGB(darkX[layout], 50) & 0xFFFFFF);
        }
    }

    /** Executed into the report the reportlet makes and painted as that report. */
    @Test
    public void subReport() {
        assertTrue(inkOfCell(new SubReportPainter(Sub.class.getName()), null) > 20);
    }

    /** The design grid draws the sub-report icon. */
    @Test
    public void subReportIcon() {
        BufferedImage img = white(60, 40);
        Graphics2D g = img.createGraphics();
        new CellElement(0, 0, new SubReportPainter("x")).paintContent(g, 60, 40);
        assertEquals(256, ink(img));
    }

    public static class Sub extends GenericReportlet {
        public Report createReport(ReportletRequest req) {
            WorkSheet sheet = new WorkSheet();
            sheet.addCellElement(new CellElement(0, 0, "Sub report"));
            return sheet;
        }
    }

    @Test
    public void backgrounds() {
        // without a background an empty cell paints nothing
        assertEquals(0, inkOfCell(null, null));
        BufferedImage tile = white(4, 4);
        tile.setRGB(1, 1, 0);
        Background[] bgs = {
            new ColorBackground(Color.blue),
            new GradientBackground(new GradientPaint(0, 0, Color.red, 100, 0, Color.yellow)),
            new PatternBackground(),
            new TextureBackground(new TexturePaint(tile, new Rectangle(0, 0, 4, 4))),
            new ImageBackground(tile)
        };
        for (int i = 0; i < bgs.length; i++) {
            Style style = new Style();
            style.setBackground(bgs[i]);
            assertTrue(bgs[i].getClass().getName(), inkOfCell(null, style) > 500);
        }
    }

    /** Every type BarCodeUtils offers draws into a BufferedImage. */
    @Test
    public void everyBarcodeType() throws Exception {
        Integer[] types = BarCodeUtils.getAllSupportedBarCodeTypeArray();
        for (int i = 0; i < types.length; i++) {
            BarcodePainter p = new BarcodePainter(types[i].intValue(), "1234567890123");
            BufferedImage img = BarcodeImageHandler.getImage(BarCodeUtils.getBarcodeImpl(p));
            assertTrue(BarCodeUtils.getBarCodeTypeName(i), dark(img) > 100);
        }
    }

    /** Data the type cannot encode, or none, paints the default CODE39 "12345678" instead. */
    @Test
    public void invalidBarcodeDataFallsBack() {
        BufferedImage fallback = paintBarcode(new BarcodePainter());
        assertTrue(ink(fallback) > 100);
        assertSame(fallback, paintBarcode(new BarcodePainter(BarcodePainter.CODABAR, "ABC")));
        assertSame(fallback, paintBarcode(new BarcodePainter(BarcodePainter.CODE128, null)));
    }

    /** A formula as barcode data is executed with the report and its result encoded. */
    @Test
    public void barcodeFormulaData() {
        int ink = inkOfCell(new BarcodePainter(BarcodePainter.CODE128, "AB12"), null);
        assertTrue(ink > 100);
        assertEquals(ink, inkOfCell(new BarcodePainter(BarcodePainter.CODE128, new Formula("=\"AB\" + 12")), null));
    }

    /** Page number and number of pages in header and footer show this page and the total. */
    @Test
    public void headerFooterPageNumbers() {
        WorkSheet sheet = new WorkSheet();
        for (int r = 0; r < 60; r++) {
            sheet.addCellElement(new CellElement(0, r, "row " + r));
        }
        sheet.getHeader().addCenterText("Page ", null);
        sheet.getHeader().addCenterPageNumber(null);
        sheet.getFooter().addRightNumberOfPage(null);
        Iterator it = sheet.generateReportPageIterator();
        it.next();
        ReportPage page = (ReportPage) it.next();
        assertEquals("Page 2", hfText(page.getHeaderPaintable()));
        assertFalse(it.hasNext());
        assertEquals("2", hfText(page.getFooterPaintable()));

        BufferedImage img = (BufferedImage) page.createImage();
        int top = (int) page.getMarginTop();
        assertTrue(ink(img.getSubimage(0, top, img.getWidth(), (int) page.getHeaderHeight())) > 20);
        int bottom = (int) (page.getHeight() - page.getMarginBottom() - page.getFooterHeight());
        assertTrue(ink(img.getSubimage(0, bottom, img.getWidth(), (int) page.getFooterHeight())) > 5);
    }

    static String hfText(ReportHFPaintable hf) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < hf.getHFPaintableList().size(); i++) {
            sb.append(((TextHFElement) ((HFPaintable) hf.getHFPaintableList().get(i)).getHFElement()).getText());
        }
        return sb.toString();
    }

    static BufferedImage paintBarcode(BarcodePainter p) {
        BufferedImage img = white(300, 60);
        p.paint(img.createGraphics(), 300, 60, new Style());
        return img;
    }

    static void assertSame(BufferedImage a, BufferedImage b) {
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                assertEquals(a.getRGB(x, y), b.getRGB(x, y));
            }
        }
    }

    static int dark(BufferedImage img) {
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                if ((img.getRGB(x, y) & 0xFF) < 0x80) {
                    n++;
                }
            }
        }
        return n;
    }

    static BufferedImage white(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return img;
    }
}
