package com.fr.base.core;

import com.fr.base.Style;
import com.fr.cell.core.DoubleDimension2D;
import com.fr.report.ReportPage;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Drawing helpers: shapes, lines and rectangles in the border line styles, strings, images,
 * font metrics, and printing of report pages.
 *
 * Line style codes are those of ReportConstants: 0 none, 1 thin, 2 medium, 3 dash, 4 hair,
 * 5 thick, 6 double, 7 dot, 8 medium dash, 9 dash dot, 10 medium dash dot, 11 dash dot dot,
 * 12 medium dash dot dot, 13 slanted dash dot, 14 hair2, 15 double dot.
 */
public class GraphHelper {
    // Graphics used only for measuring text.
    private static Graphics2D measureGraphics = null;

    // A lightweight component for MediaTracker.
    private static final Component imageObserver = new Component() {};

    /**
     * Width in pixels taken by a line of this style; 0 for none.
     */
    public static int getLineStyleSize(int style) {
        // Sizes the band a border takes in layout; a double style takes 3 pixels: two lines and
        // the gap.
        switch (style) {
            case 0:
                return 0;
            case 2:
            case 8:
            case 10:
            case 12:
            case 13:
                return 2;
            case 5:
            case 6:
            case 15:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * Stroke of one line of this style. Double styles give the stroke of each of their two lines.
     */
    public static Stroke getStroke(int style) {
        float w = style == 6 || style == 15 ? 1 : getLineStyleSize(style);
        if (w <= 0) {
            w = 1;
        }
        // Dash arrays alternate on and off lengths in pixels; e.g. {6, 2, 2, 2} is a 6 dash, a 2
        // gap, a 2 dot and a 2 gap.
        float[] dash = null;
        switch (style) {
            case 3:
                dash = new float[] {4, 2};
                break;
            case 4:
                dash = new float[] {1, 1};
                break;
            case 7:
            case 15:
                dash = new float[] {1, 2};
                break;
            case 8:
                dash = new float[] {8, 3};
                break;
            case 9:
                dash = new float[] {6, 2, 2, 2};
                break;
            case 10:
                dash = new float[] {8, 3, 3, 3};
                break;
            case 11:
                dash = new float[] {6, 2, 2, 2, 2, 2};
                break;
            case 12:
                dash = new float[] {8, 3, 3, 3, 3, 3};
                break;
            case 13:
                dash = new float[] {8, 1, 3, 1};
                break;
            case 14:
                dash = new float[] {1, 3};
                break;
        }
        if (dash == null) {
            // Solid lines get square caps so that adjoining lines close their corners; dashed
            // lines use butt caps, since square caps would eat into the gaps.
            return new BasicStroke(w, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
        }
        // 10 is the usual miter limit; phase 0 starts every line with a dash.
        return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
    }

    public static void setStoke(Graphics g, Stroke stroke) {
        ((Graphics2D) g).setStroke(stroke);
    }

    private static boolean isDouble(int style) {
        return style == 6 || style == 15;
    }

    public static void draw(Graphics g, Shape shape) {
        ((Graphics2D) g).draw(shape);
    }

    /**
     * Draws the outline of a shape in a line style; nothing for style 0.
     */
    public static void draw(Graphics g, Shape shape, int style) {
        if (style == 0 || shape == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        // The stroke is restored so later drawing is unaffected.
        Stroke oldStroke = g2d.getStroke();
        g2d.setStroke(getStroke(style));
        if (isDouble(style)) {
            // The two edges of a 3 pixel wide stroke make the two lines.
            g2d.draw(new BasicStroke(2).createStrokedShape(shape));
        } else {
            g2d.draw(shape);
        }
        g2d.setStroke(oldStroke);
    }

    public static void fill(Graphics g, Shape shape) {
        ((Graphics2D) g).fill(shape);
    }

    public static void drawLine(Graphics g, double x1, double y1, double x2, double y2) {
        ((Graphics2D) g).draw(new Line2D.Double(x1, y1, x2, y2));
    }

    /**
     * Draws a line in a line style; nothing for style 0. Double styles draw two lines, one pixel
     * on either side of the given line.
     */
    public static void drawLine(Graphics g, double x1, double y1, double x2, double y2, int style) {
        if (style == 0) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        Stroke oldStroke = g2d.getStroke();
        g2d.setStroke(getStroke(style));
        if (isDouble(style)) {
            // A zero-length line draws nothing in a double style.
            double len = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
            if (len > 0) {
                // unit normal of the line
                double nx = -(y2 - y1) / len;
                double ny = (x2 - x1) / len;
                g2d.draw(new Line2D.Double(x1 - nx, y1 - ny, x2 - nx, y2 - ny));
                g2d.draw(new Line2D.Double(x1 + nx, y1 + ny, x2 + nx, y2 + ny));
            }
        } else {
            g2d.draw(new Line2D.Double(x1, y1, x2, y2));
        }
        g2d.setStroke(oldStroke);
    }

    public static void drawRect(Graphics g, double x, double y, double w, double h) {
        ((Graphics2D) g).draw(new Rectangle2D.Double(x, y, w, h));
    }

    public static void drawRect(Graphics g, double x, double y, double w, double h, int style) {
        draw(g, new Rectangle2D.Double(x, y, w, h), style);
    }

    public static void fillRect(Graphics g, double x, double y, double w, double h) {
        ((Graphics2D) g).fill(new Rectangle2D.Double(x, y, w, h));
    }

    public static void drawString(Graphics g, String str, double x, double y) {
        if (str == null || str.length() == 0) {
            return;
        }
        ((Graphics2D) g).drawString(str, (float) x, (float) y);
    }

    /**
     * Draws a string centred on (x, y), turned by rotation degrees (clockwise on screen).
     */
    public static void drawRotatedString(Graphics g, String str, double x, double y, int rotation) {
        drawRotatedString(g, str, x, y, rotation, 1.0d);
    }

    /**
     * Draws a string centred on (x, y), turned by rotation degrees and scaled by scale.
     */
    public static void drawRotatedString(Graphics g, String str, double x, double y, int rotation, double scale) {
        if (str == null || str.length() == 0) {
            return;
        }
        // Drawing happens on a copy, so the translation, rotation and scale never reach g.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.translate(x, y);
        if (rotation != 0) {
            g2d.rotate(Math.toRadians(rotation));
        }
        if (scale != 1.0d) {
            g2d.scale(scale, scale);
        }
        FontMetrics fm = g2d.getFontMetrics();
        // Centres the text box on the origin: x is pulled back half the width, and the baseline
        // sits an ascent below half the height above; e.g. height 16, ascent 12 gives y = 4.
        g2d.drawString(str, (float) (-fm.stringWidth(str) / 2.0), (float) (-fm.getHeight() / 2.0 + fm.getAscent()));
        g2d.dispose();
    }

    /**
     * Draws a string wrapped to width, its first line's top at (x, y), in the current font.
     */
    public static void drawAutoWrapString(Graphics g, String str, double x, double y, double width) {
        if (str == null) {
            return;
        }
        FontMetrics fm = g.getFontMetrics();
        // y is the top of the line; the ascent brings it down to the baseline.
        double lineY = y + fm.getAscent();
        // split drops trailing empty strings, so a closing "\n" adds no blank line, while "a\n\nb"
        // keeps an empty middle paragraph.
        String[] paragraphs = str.split("\n");
        for (int p = 0; p < paragraphs.length; p++) {
            String text = paragraphs[p];
            int start = 0;
            while (start < text.length()) {
                // Starting one past start means a character wider than width still gets its own
                // line, and the loop always advances.
                int end = start + 1;
                // longest piece that fits, at least one character
                while (end < text.length() && fm.stringWidth(text.substring(start, end + 1)) <= width) {
                    end++;
                }
                // prefer breaking after a space
                if (end < text.length()) {
                    // end is the first character that did not fit; the break comes after the last
                    // space at or before it, and space > start avoids an empty piece. E.g. "ab cd"
                    // with "ab c" fitting draws "ab " and then "cd".
                    int space = text.lastIndexOf(' ', end);
                    if (space > start) {
                        end = space + 1;
                    }
                }
                drawString(g, text.substring(start, end), x, lineY);
                lineY += fm.getHeight();
                start = end;
            }
            // A blank line still takes a line's height.
            if (text.length() == 0) {
                lineY += fm.getHeight();
            }
        }
    }

    /**
     * Made lazily; with fractional metrics off, widths come out in whole pixels.
     */
    private static Graphics2D getMeasureGraphics() {
        if (measureGraphics == null) {
            measureGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
            measureGraphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        }
        return measureGraphics;
    }

    public static FontMetrics getFontMetrics(Font font) {
        return getMeasureGraphics().getFontMetrics(font);
    }

    public static int stringWidth(String str, Font font) {
        if (str == null) {
            return 0;
        }
        return getFontMetrics(font).stringWidth(str);
    }

    /**
     * Size of the box holding a string turned by rotation degrees.
     */
    public static Dimension2D stringDimension(String str, Font font, int rotation) {
        FontMetrics fm = getFontMetrics(font);
        // A null string measures zero wide but still one line high.
        double w = str == null ? 0 : fm.stringWidth(str);
        double h = fm.getHeight();
        if (rotation != 0) {
            double r = Math.toRadians(rotation);
            double cos = Math.abs(Math.cos(r));
            double sin = Math.abs(Math.sin(r));
            // The bounding box of the turned rectangle; e.g. 90 degrees swaps w and h, and 100 by
            // 20 at 45 degrees gives about 84.9 by 84.9.
            double rw = w * cos + h * sin;
            double rh = w * sin + h * cos;
            w = rw;
            h = rh;
        }
        return new DoubleDimension2D(w, h);
    }

    /**
     * E.g. black gives (127, 127, 127) and white stays white; alpha is kept, and null gives null.
     */
    public static Color brighterColor(Color color) {
        if (color == null) {
            return null;
        }
        // halfway to white, so black gets lighter too
        return new Color((color.getRed() + 255) / 2, (color.getGreen() + 255) / 2,
                (color.getBlue() + 255) / 2, color.getAlpha());
    }

    /**
     * Blocks until the image is fully loaded.
     */
    public static void waitForImage(Image image) {
        // A BufferedImage is always fully loaded.
        if (image == null || image instanceof BufferedImage) {
            return;
        }
        MediaTracker tracker = new MediaTracker(imageObserver);
        tracker.addImage(image, 0);
        try {
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; the image may then be only partly
            // loaded.
            Thread.currentThread().interrupt();
        }
        tracker.removeImage(image);
    }

    public static BufferedImage createBufferedImageFromImage(Image image) {
        if (image == null) {
            return null;
        }
        if (image instanceof BufferedImage) {
            // Returned as it is, not copied: drawing on the result changes the source.
            return (BufferedImage) image;
        }
        waitForImage(image);
        // getWidth is -1 while the size is unknown, and BufferedImage rejects sizes below 1.
        int w = Math.max(image.getWidth(null), 1);
        int h = Math.max(image.getHeight(null), 1);
        BufferedImage bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bufferedImage.createGraphics();
        // copy the pixels as they are, alpha included
        g2d.setComposite(AlphaComposite.Src);
        g2d.drawImage(image, 0, 0, null);
        g2d.dispose();
        return bufferedImage;
    }

    /**
     * Paints an image in a w by h area. Layout: 0 tiled, 1 centred, 2 stretched to the area,
     * otherwise placed by the style's alignment (top left without a style). A specified width or
     * height (-1 for none) replaces the image's own.
     */
    public static void paintImage(Graphics g, int w, int h, Image image, Style style, int layout,
                                  int specifiedWidth, int specifiedHeight) {
        if (image == null) {
            return;
        }
        waitForImage(image);
        // A specified 0 counts as set, and then nothing is drawn.
        int imageWidth = specifiedWidth >= 0 ? specifiedWidth : image.getWidth(null);
        int imageHeight = specifiedHeight >= 0 ? specifiedHeight : image.getHeight(null);
        // This also keeps the tiling loops from stepping by 0 forever.
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        if (layout == 0) {
            // The last tiles may reach past w and h; only the graphics clip cuts them.
            for (int x = 0; x < w; x += imageWidth) {
                for (int y = 0; y < h; y += imageHeight) {
                    g2d.drawImage(image, x, y, imageWidth, imageHeight, null);
                }
            }
        } else if (layout == 1) {
            // An image larger than the area gets negative offsets and overflows evenly on both
            // sides.
            g2d.drawImage(image, (w - imageWidth) / 2, (h - imageHeight) / 2, imageWidth, imageHeight, null);
        } else if (layout == 2) {
            g2d.drawImage(image, 0, 0, w, h, null);
        } else {
            int x = 0;
            int y = 0;
            if (style != null) {
                // alignment codes: 0 centre, 1 top, 2 left, 3 bottom, 4 right
                int hAlign = style.getHorizontalAlignment();
                if (hAlign == 0) {
                    x = (w - imageWidth) / 2;
                } else if (hAlign == 4) {
                    // E.g. w 100 with an image 30 wide gives x 70; left and any other code keep x
                    // at 0.
                    x = w - imageWidth;
                }
                int vAlign = style.getVerticalAlignment();
                if (vAlign == 0) {
                    y = (h - imageHeight) / 2;
                } else if (vAlign == 3) {
                    y = h - imageHeight;
                }
            }
            g2d.drawImage(image, x, y, imageWidth, imageHeight, null);
        }
    }

    /**
     * Names of the printers this machine knows.
     */
    public static List getSystemPrinterNameList() {
        List list = new ArrayList();
        // Null flavour and attributes match every service.
        PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
        for (int i = 0; i < services.length; i++) {
            list.add(services[i].getName());
        }
        return list;
    }

    public static void print(Iterator pageIterator) throws PrinterException {
        print(pageIterator, false);
    }

    public static void print(Iterator pageIterator, boolean showDialog) throws PrinterException {
        print(pageIterator, showDialog, null);
    }

    public static void print(Iterator pageIterator, boolean showDialog, String printerName) throws PrinterException {
        print(pageIterator, showDialog, printerName, 1);
    }

    /**
     * Prints the pages of the iterator (ReportPages or other Printables) as one job.
     * printerName names the printer; when no printer has that name, the default printer is used
     * and the name becomes the job's name.
     */
    public static void print(Iterator pageIterator, boolean showDialog, String printerName, int copies) throws PrinterException {
        PrinterJob job = PrinterJob.getPrinterJob();
        // An empty name is treated as no name.
        if (printerName != null && printerName.length() > 0) {
            PrintService service = null;
            PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
            for (int i = 0; i < services.length; i++) {
                if (printerName.equals(services[i].getName())) {
                    service = services[i];
                    break;
                }
            }
            if (service != null) {
                job.setPrintService(service);
            } else {
                job.setJobName(printerName);
            }
        }
        // A count of 1 or less leaves the job's default.
        if (copies > 1) {
            job.setCopies(copies);
        }

        Book book = new Book();
        while (pageIterator.hasNext()) {
            Object page = pageIterator.next();
            if (page instanceof ReportPage) {
                // Each report page gets its own format, so pages of different sizes and
                // orientations print in one job.
                book.append((Printable) page, createPageFormat((ReportPage) page));
            } else if (page instanceof Printable) {
                book.append((Printable) page, job.defaultPage());
            }
        }
        // With nothing to print, no dialog is shown and no job is started.
        if (book.getNumberOfPages() == 0) {
            return;
        }
        job.setPageable(book);
        // Cancelling the dialog returns quietly without printing.
        if (showDialog && !job.printDialog()) {
            return;
        }
        job.print();
    }

    /**
     * Page format of a report page: its size (in 96 dpi pixels) as paper in points, the whole
     * paper printable, since the page paints its own margins.
     */
    private static PageFormat createPageFormat(ReportPage page) {
        // 0.75 is 72 / 96, points per 96 dpi pixel; e.g. 800 pixels give 600 points.
        double w = page.getWidth() * 0.75;
        double h = page.getHeight() * 0.75;
        PageFormat pageFormat = new PageFormat();
        Paper paper = new Paper();
        // The paper is always given with its short side as width, and LANDSCAPE turns it; e.g. a
        // page of 1000 by 800 pixels gives paper 600 by 750 points, landscape.
        if (w > h) {
            paper.setSize(h, w);
            paper.setImageableArea(0, 0, h, w);
            pageFormat.setOrientation(PageFormat.LANDSCAPE);
        } else {
            paper.setSize(w, h);
            paper.setImageableArea(0, 0, w, h);
            pageFormat.setOrientation(PageFormat.PORTRAIT);
        }
        pageFormat.setPaper(paper);
        return pageFormat;
    }
}
