/*
 * Paints each painter kind, background, barcode and header or footer element, and checks the
 * result by counting pixels in BufferedImages. Most cases put one value into the single 240x100
 * cell that cellSheet builds, run the sheet through generateReportPageIterator and take the first
 * ReportPage's image. cellImage crops that cell out at the page's left margin and at its top
 * margin plus header height. Other cases call a painter's paint or a cell's paintContent directly
 * on an image that white has filled, so any pixel ink, count, dark or darkBounds finds came from
 * the painter. The tests share no state; each helper call builds its own sheet or image.
 */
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * Each painter kind, put into a cell of a WorkSheet, executed into a ReportPage and painted
 * into an image as the program does.
 */
public class CellPainterTest {

    /** Executes the sheet, paints its first page and counts the pixels that are not white. */
    public static int inkOfPage(WorkSheet sheet) {
        // Only the first page is taken; any later pages are ignored.
        Iterator it = sheet.generateReportPageIterator();
        return ink((BufferedImage) ((ReportPage) it.next()).createImage());
    }

    /** One 240x100 cell holding value, with the given style (or none). */
    public static int inkOfCell(Object value, Style style) {
        return inkOfPage(cellSheet(value, style));
    }

    /** The 240x100 cell as painted on its page. */
    static BufferedImage cellImage(Object value, Style style) {
        ReportPage page = (ReportPage) cellSheet(value, style).generateReportPageIterator().next();
        // The cell starts below the top margin and the header, so both are added to find its top
        // edge.
        return ((BufferedImage) page.createImage()).getSubimage((int) page.getMarginLeft(),
                (int) (page.getMarginTop() + page.getHeaderHeight()), 240, 100);
    }

    static WorkSheet cellSheet(Object value, Style style) {
        WorkSheet sheet = new WorkSheet();
        // Column 0 and row 0 are widened to 240 by 100, the size every cropped cell and direct
        // paint in this class uses.
        sheet.setColumnWidth(0, 240);
        sheet.setRowHeight(0, 100);
        CellElement ce = new CellElement(0, 0, value);
        // A null style leaves the cell with its default style.
        if (style != null) {
            ce.setStyle(style);
        }
        sheet.addCellElement(ce);
        return sheet;
    }

    public static int ink(BufferedImage img) {
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                // The mask drops the alpha byte, so only the colour decides whether a pixel is
                // white.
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
        // A new TYPE_INT_RGB image is all black, so its 20x20 = 400 pixels must all show as ink.
        assertTrue(inkOfCell(img, null) >= 400);
    }

    /** Text boxes are float elements; the text sits where the alignment puts it, on the box's background. */
    @Test
    public void textBox() {
        WorkSheet sheet = new WorkSheet();
        sheet.addFloatElement(new FloatElement(0, 0, 10, 10, new TextBoxPainter("Text box")));
        assertTrue(inkOfPage(sheet) > 20);

        TextBoxPainter box = new TextBoxPainter("Text box");
        box.setBackground(new ColorBackground(Color.green));
        box.setHorizontalAlignment(4);
        box.setVerticalAlignment(3);
        BufferedImage img = white(200, 60);
        // A null style is passed, so the only fill is the box's own green background.
        box.paint(img.createGraphics(), 200, 60, null);
        int green = count(img, Color.green);
        // 200x60 = 12000 pixels; green is a little under that, the text covering the rest.
        assertTrue(green > 11000 && green < 12000);
        // the text only in the bottom right quarter
        assertEquals(green, count(img.getSubimage(100, 30, 100, 30), Color.green) + 9000);
    }

    /** Digit columns: the decimal line in the first separator colour, every third line on in the separator colour. */
    @Test
    public void account() {
        assertTrue(inkOfCell(new AccountPainter(2, 3, 1234.5), null) > 100);
        BufferedImage img = paint(new AccountPainter(2, 3, 1234.5));
        AccountStyle as = new AccountStyle();
        Color[] expected = {as.getLineColor(), as.getFirstSeparatorLineColor(), as.getLineColor(),
            as.getLineColor(), as.getSeparatorLineColor(), as.getLineColor()};
        // Row 2 is scanned leftward from the right edge; each non-white pixel found is taken as
        // one line, and x-- after a match steps past it, so each line must be one pixel wide.
        int x = img.getWidth() - 1;
        for (int i = 0; i < expected.length; i++) {
            while ((img.getRGB(x, 2) & 0xFFFFFF) == 0xFFFFFF) {
                x--;
            }
            assertEquals("line " + i, expected[i].getRGB(), img.getRGB(x--, 2));
        }
        // Rows 40 to 59 are 20 rows high, so the lines alone give 20 times the number of line
        // columns; the digits of 1234.5 must add more than 50 pixels on top of that.
        assertTrue(ink(img.getSubimage(0, 40, 240, 20)) > 20 * countLines(img) + 50);
        // a zero value paints the lines only
        img = paint(new AccountPainter(2, 3, 0));
        // With a zero value no digit is drawn, so the band holds exactly the line pixels.
        assertEquals(20 * countLines(img), ink(img.getSubimage(0, 40, 240, 20)));
    }

    /** One bar: the diagonal from the top left corner, the first text above it, the second below. */
    @Test
    public void biasText() {
        assertTrue(inkOfCell(new BiasTextPainter("Left|Right"), null) > 100);
        BufferedImage img = paint(new BiasTextPainter("Left|Right"));
        // Pixel (120, 50) lies on the diagonal from (0, 0) to (240, 100); a blue byte below 0x80
        // means it is dark.
        assertTrue((img.getRGB(120, 50) & 0xFF) < 0x80);
        int above = 0;
        int below = 0;
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 240; x++) {
                // d is the signed vertical distance of the pixel from the diagonal y = x * 100 /
                // 240; pixels within 4 of it belong to the line itself and are skipped.
                double d = y - x * 100 / 240.0;
                if ((img.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF && Math.abs(d) > 4) {
                    if (d < 0) {
                        above++;
                    } else {
                        below++;
                    }
                }
            }
        }
        // Both texts must leave more than 20 pixels clear of the line: negative d is above it,
        // positive below.
        assertTrue(above > 20 && below > 20);
        // without a bar nothing is drawn
        assertEquals(0, ink(paint(new BiasTextPainter("Left"))));
    }

    /** Image layouts: 0 tiled, 1 centred, 2 stretched, otherwise by alignment (here left, middle). */
    @Test
    public void imageLayouts() {
        // Tiled and stretched cover all 240x100 = 24000 pixels; centred and aligned draw the 20x20
        // black image once, 400 pixels.
        int[] inks = {24000, 400, 24000, 400};
        // Centred, the image spans x 110 to 129 and y 40 to 59, so (120, 50) is dark; the others
        // have the image at the left edge, so x = 5 at row 50 is dark.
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
        // The named class is the reportlet that gives the sub-report's content.
        assertTrue(inkOfCell(new SubReportPainter(Sub.class.getName()), null) > 20);
    }

    /** The design grid draws the sub-report icon. */
    @Test
    public void subReportIcon() {
        BufferedImage img = white(60, 40);
        Graphics2D g = img.createGraphics();
        // paintContent is called without executing a sheet, as the design grid paints the cell.
        new CellElement(0, 0, new SubReportPainter("x")).paintContent(g, 60, 40);
        assertEquals(256, ink(img));
    }

    /**
     * Reportlet loaded by class name in subReport; its one cell holds a text, so the painted
     * sub-report has ink.
     */
    public static class Sub extends GenericReportlet {
        public Report createReport(ReportletRequest req) {
            WorkSheet sheet = new WorkSheet();
            sheet.addCellElement(new CellElement(0, 0, "Sub report"));
            return sheet;
        }
    }

    /** Each background kind fills the cell as its settings say. */
    @Test
    public void backgrounds() {
        // without a background an empty cell paints nothing
        assertEquals(0, inkOfCell(null, null));
        BufferedImage tile = white(4, 4);
        // The tile is white apart from one black pixel at (1, 1).
        tile.setRGB(1, 1, 0);
        PatternBackground pattern = new PatternBackground();
        pattern.setPatternIndex(6);
        pattern.setForeground(Color.red);

        BufferedImage img = cellImage(null, background(new ColorBackground(Color.blue)));
        // A colour background fills all 240x100 = 24000 pixels of the cell.
        assertEquals(24000, count(img, Color.blue));
        img = cellImage(null, background(new GradientBackground(new GradientPaint(0, 0, Color.red, 100, 0, Color.yellow))));
        // The gradient runs from red at x = 0 to yellow at x = 100, so column 0 is pure red and at
        // x = 50 the green byte is about halfway, between 100 and 160.
        assertEquals(0xFFFF0000, img.getRGB(0, 50));
        int green = (img.getRGB(50, 50) >> 8) & 0xFF;
        assertTrue(green > 100 && green < 160);
        // Past x = 100 the gradient stays yellow: columns 100 to 239 are 140 columns of 100 rows.
        assertEquals(100 * 140, count(img, Color.yellow));
        // 50%: every other pixel in the foreground colour
        img = cellImage(null, background(pattern));
        // Half of the 24000 pixels are red and half white, and the top left pixel is red.
        assertEquals(12000, count(img, Color.red));
        assertEquals(0xFFFF0000, img.getRGB(0, 0));
        assertEquals(12000, count(img, Color.white));
        img = cellImage(null, background(new TextureBackground(new TexturePaint(tile, new Rectangle(0, 0, 4, 4)))));
        // The 4x4 tile repeats 60 times across and 25 times down, one black pixel in each.
        assertEquals(60 * 25, count(img, Color.black));
        // (5, 9) is (1, 1) within its tile, since 5 mod 4 = 1 and 9 mod 4 = 1.
        assertEquals(0xFF000000, img.getRGB(5, 9));
        // centred: the one dark pixel of the image in the middle of the cell
        img = cellImage(null, background(new ImageBackground(tile, 1)));
        assertEquals(1, count(img, Color.black));
        // Centred in the 240x100 cell the 4x4 image starts at (118, 48), so its dark pixel (1, 1)
        // lands at (119, 49).
        assertEquals(0xFF000000, img.getRGB(119, 49));
    }

    static Style background(Background bg) {
        Style style = new Style();
        style.setBackground(bg);
        return style;
    }

    /** Every type BarCodeUtils offers draws into a BufferedImage. */
    @Test
    public void everyBarcodeType() throws Exception {
        Integer[] types = BarCodeUtils.getAllSupportedBarCodeTypeArray();
        for (int i = 0; i < types.length; i++) {
            BarcodePainter p = new BarcodePainter(types[i].intValue(), "1234567890123");
            BufferedImage img = BarcodeImageHandler.getImage(BarCodeUtils.getBarcodeImpl(p));
            // The threshold counts pixels whose blue byte is below 0x80 in the image the barcode
            // implementation renders.
            assertTrue(BarCodeUtils.getBarCodeTypeName(i), dark(img) > 100);
        }
    }

    /** Data the type cannot encode, or none, paints the default CODE39 "12345678" instead. */
    @Test
    public void invalidBarcodeDataFallsBack() {
        BufferedImage fallback = paintBarcode(new BarcodePainter());
        assertTrue(ink(fallback) > 100);
        // assertSame here is the pixel-by-pixel helper below, so the invalid data must paint
        // exactly the default painter's image.
        assertSame(fallback, paintBarcode(new BarcodePainter(BarcodePainter.CODABAR, "ABC")));
        assertSame(fallback, paintBarcode(new BarcodePainter(BarcodePainter.CODE128, null)));
    }

    /** Bar width, the text under the bars and a colour background follow the painter and the cell style. */
    @Test
    public void barcodeSettings() {
        BarcodePainter p = new BarcodePainter(BarcodePainter.CODE128, "AB12");
        p.setBarHeight(30);
        // Only the painter's own settings apply; the Style passed is empty.
        Rectangle plain = darkBounds(paintBarcode(p));
        p.setBarWidth(2);
        Rectangle wide = darkBounds(paintBarcode(p));
        // Doubling the bar width doubles the width of the dark area, give or take 2 pixels.
        assertEquals(2 * plain.width, wide.width, 2);
        p.setDrawingText(false);
        Rectangle noText = darkBounds(paintBarcode(p));
        // Dropping the text under the bars shrinks the dark area's height by more than 5 pixels.
        assertTrue(noText.height < wide.height - 5);
        Style style = background(new ColorBackground(Color.yellow));
        BufferedImage img = white(300, 60);
        p.paint(img.createGraphics(), 300, 60, style);
        // The painter receives the cell style, and its yellow background must cover more than 500
        // pixels.
        assertTrue(count(img, Color.yellow) > 500);
    }

    /** A formula as barcode data is executed with the report and its result encoded. */
    @Test
    public void barcodeFormulaData() {
        int ink = inkOfCell(new BarcodePainter(BarcodePainter.CODE128, "AB12"), null);
        assertTrue(ink > 100);
        // The formula's result equals the literal data, so both cells must paint the same amount
        // of ink.
        assertEquals(ink, inkOfCell(new BarcodePainter(BarcodePainter.CODE128, new Formula("=\"AB\" + 12")), null));
    }

    /** Page number and number of pages in header and footer show this page and the total. */
    @Test
    public void headerFooterPageNumbers() {
        WorkSheet sheet = new WorkSheet();
        // 60 rows are enough for two pages; the assertFalse on hasNext below confirms that there
        // are exactly two.
        for (int r = 0; r < 60; r++) {
            sheet.addCellElement(new CellElement(0, r, "row " + r));
        }
        sheet.getHeader().addCenterText("Page ", null);
        sheet.getHeader().addCenterPageNumber(null);
        sheet.getFooter().addRightNumberOfPage(null);
        Iterator it = sheet.generateReportPageIterator();
        it.next();
        ReportPage page = (ReportPage) it.next();
        // The header's text pieces joined: the fixed text followed by this page's number.
        assertEquals("Page 2", hfText(page.getHeaderPaintable()));
        assertFalse(it.hasNext());
        // The footer shows the number of pages, which is 2.
        assertEquals("2", hfText(page.getFooterPaintable()));

        BufferedImage img = (BufferedImage) page.createImage();
        int top = (int) page.getMarginTop();
        assertTrue(ink(img.getSubimage(0, top, img.getWidth(), (int) page.getHeaderHeight())) > 20);
        // The footer's top edge: the page height less the bottom margin and the footer height.
        int bottom = (int) (page.getHeight() - page.getMarginBottom() - page.getFooterHeight());
        assertTrue(ink(img.getSubimage(0, bottom, img.getWidth(), (int) page.getFooterHeight())) > 5);
    }

    /** Date, time and image elements; a new line starts the next row under the tallest element. */
    @Test
    public void headerFooterElements() {
        WorkSheet sheet = new WorkSheet();
        BufferedImage red = white(10, 10);
        Graphics2D g = red.createGraphics();
        g.setColor(Color.red);
        g.fillRect(0, 0, 10, 10);
        sheet.getHeader().addLeftDate(null, new SimpleDateFormat("yyyy"));
        // The new line is not a painted element, so the header list holds only the date and the
        // image.
        sheet.getHeader().addLeftNewLine();
        sheet.getHeader().addLeftImage(red);
        sheet.getFooter().addRightTime(null, new SimpleDateFormat("HH:mm"));
        ReportPage page = (ReportPage) sheet.generateReportPageIterator().next();
        List header = page.getHeaderPaintable().getHFPaintableList();
        assertEquals(2, header.size());
        assertEquals(new SimpleDateFormat("yyyy").format(new Date()), text(header.get(0)));
        assertTrue(text(page.getFooterPaintable().getHFPaintableList().get(0)).matches("\\d\\d:\\d\\d"));
        double lineHeight = ((HFPaintable) header.get(0)).getHFElement().getSize().getHeight();
        assertTrue(lineHeight > 5);
        // The image's row starts at the height of the date's line.
        assertEquals(lineHeight, ((HFPaintable) header.get(1)).getPaintLocation().getY(), 0);

        BufferedImage img = (BufferedImage) page.createImage();
        int top = (int) (page.getMarginTop() + lineHeight);
        // The 10x10 red image is drawn at the left margin, one date line below the top margin, so
        // all 100 pixels of that square are red.
        assertEquals(100, count(img.getSubimage((int) page.getMarginLeft(), top, 10, 10), Color.red));
        int bottom = (int) (page.getHeight() - page.getMarginBottom() - page.getFooterHeight());
        // The time sits in the right half of the footer band.
        assertTrue(ink(img.getSubimage(img.getWidth() / 2, bottom, img.getWidth() / 2, (int) page.getFooterHeight())) > 20);
    }

    /**
     * Joins the text of every element in the header or footer; each must be a TextHFElement, or
     * the cast in text throws.
     */
    static String hfText(ReportHFPaintable hf) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < hf.getHFPaintableList().size(); i++) {
            sb.append(text(hf.getHFPaintableList().get(i)));
        }
        return sb.toString();
    }

    static String text(Object hfPaintable) {
        return ((TextHFElement) ((HFPaintable) hfPaintable).getHFElement()).getText();
    }

    /** Paints the painter into a white 240x100 image. */
    static BufferedImage paint(AbstractPainter p) {
        BufferedImage img = white(240, 100);
        // An empty Style is passed, so no background is painted under the painter.
        p.paint(img.createGraphics(), 240, 100, new Style());
        return img;
    }

    /** Columns holding a dark or coloured pixel in the top row: the account painter's lines. */
    static int countLines(BufferedImage img) {
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            // Counts columns, not pixels: one per non-white pixel in row 2.
            if ((img.getRGB(x, 2) & 0xFFFFFF) != 0xFFFFFF) {
                n++;
            }
        }
        return n;
    }

    static int count(BufferedImage img, Color c) {
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                // Compares the full ARGB value, alpha included; an opaque Color matches only a
                // pixel that reports alpha 0xFF.
                if (img.getRGB(x, y) == c.getRGB()) {
                    n++;
                }
            }
        }
        return n;
    }

    static Rectangle darkBounds(BufferedImage img) {
        Rectangle r = null;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                // Only the blue byte is tested, so any colour with little blue counts as dark, not
                // only black.
                if ((img.getRGB(x, y) & 0xFF) < 0x80) {
                    if (r == null) {
                        r = new Rectangle(x, y, 1, 1);
                    } else {
                        r.add(new Rectangle(x, y, 1, 1));
                    }
                }
            }
        }
        // Null when no pixel is dark.
        return r;
    }

    static BufferedImage paintBarcode(BarcodePainter p) {
        BufferedImage img = white(300, 60);
        p.paint(img.createGraphics(), 300, 60, new Style());
        return img;
    }

    static void assertSame(BufferedImage a, BufferedImage b) {
        // Walks the size of a, so b must be at least as large; the two images are compared pixel
        // by pixel.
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

    /**
     * A fresh TYPE_INT_RGB image is black, so it is filled white before painting, which lets ink
     * and count see only what is painted.
     */
    static BufferedImage white(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return img;
    }
}
