package com.fr.view;

import com.fr.cell.locale.CellInter;
import com.fr.report.CellElement;
import com.fr.report.ReportPage;
import com.fr.report.WorkSheet;
import com.fr.view.core.InnerPreviewPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.AbstractButton;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Job 13: print preview of an executed sheet (120 rows make three A4 pages), paging with the
 * buttons, and margins and column widths dragged in the preview.
 */
public class PreviewPaneTest {

    /**
     * With a null text this finds the first InnerPreviewPane, depth-first. Otherwise it finds the
     * first button whose text equals the given text exactly. It gives null when nothing matches.
     */
    static Component find(Container c, String text) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (text == null ? child instanceof InnerPreviewPane
                    : child instanceof AbstractButton && ((AbstractButton) child).getText().equals(text)) {
                return child;
            }
            if (child instanceof Container && find((Container) child, text) != null) {
                return find((Container) child, text);
            }
        }
        return null;
    }

    /**
     * The key goes through CellInter.getLocText, so the match follows whatever text the current
     * locale gives.
     */
    static AbstractButton button(Container c, String key) {
        return (AbstractButton) find(c, CellInter.getLocText(key));
    }

    static void mouse(Component c, int id, int x, int y) {
        // dispatchEvent delivers the event on the calling thread, so each press, drag or release
        // has been handled by the time it returns.
        c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void pagesAndMargins() {
        WorkSheet sheet = new WorkSheet();
        for (int i = 0; i < 120; i++) {
            sheet.addCellElement(new CellElement(0, i, "row" + i));
        }
        // the report package's pane is the one the product shows
        PreviewPane pane = new com.fr.report.view.PreviewPane();
        // The size gives the inner pane its width and height for the image below, and a
        // BufferedImage of zero width or height throws.
        pane.setSize(900, 700);
        pane.print(sheet);
        InnerPreviewPane inner = (InnerPreviewPane) find(pane, null);
        AbstractButton next = button(pane, "PrintP-Next");
        AbstractButton previous = button(pane, "PrintP-Previous");

        ReportPage first = inner.getReportPage();
        assertNotNull(first);
        assertFalse(previous.isEnabled());
        assertTrue(next.isEnabled());
        next.doClick();
        ReportPage second = inner.getReportPage();
        assertNotSame(first, second);
        assertTrue(previous.isEnabled());
        next.doClick();
        assertFalse(next.isEnabled());
        // Next is disabled on the last page, and doClick on a disabled button fires nothing, so
        // the third page stays.
        next.doClick();
        ReportPage third = inner.getReportPage();
        assertNotSame(second, third);
        previous.doClick();
        assertSame(second, inner.getReportPage());
        previous.doClick();
        assertSame(first, inner.getReportPage());

        // the page is drawn at the panel's centre: the first cell's text inside the margins
        assertEquals(72, first.getMarginLeft(), 0.5);
        // This is the page's left edge: half the room beside the page, rounded down.
        int offset = (inner.getWidth() - (int) first.getWidth()) / 2;
        // A new TYPE_INT_RGB image is all black. Only what inner.paint draws lightens it, so any
        // area left unpainted reads as dark.
        BufferedImage image = new BufferedImage(inner.getWidth(), inner.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        inner.paint(g);
        g.dispose();
        int top = (int) (first.getMarginTop() + first.getHeaderHeight());
        // The 72 by 19 box starts at the first cell, so a dark pixel there is its text.
        assertTrue(dark(image, offset + 72, top, 72, 19));
        // Thirty pixels higher is still margin or header, where no dark pixel may be.
        assertFalse(dark(image, offset + 72, top - 30, 72, 19));

        // in margin mode the left margin line (at 72) dragged 96 pixels right is one inch more,
        // in the preview and in the report given
        button(pane, "Preview-Assign_Margin").doClick();
        mouse(inner, MouseEvent.MOUSE_PRESSED, offset + 72, 300);
        mouse(inner, MouseEvent.MOUSE_DRAGGED, offset + 168, 300);
        mouse(inner, MouseEvent.MOUSE_RELEASED, offset + 168, 300);
        // Page units are 96 to the inch, so the 72 before was a 0.75-inch margin. The drag makes
        // it 0.75 + 1 = 1.75 inches, and 1.75 * 96 = 168.
        assertEquals(1.75, sheet.getReportSettings().getMargin().getLeft(), 1e-9);
        assertEquals(168, inner.getReportPage().getMarginLeft(), 0.5);
        // The report is paged anew, and the preview starts again at the first page.
        assertFalse(previous.isEnabled());

        // the right line of column A (now at 168 + 72) dragged 36 pixels right widens it
        mouse(inner, MouseEvent.MOUSE_PRESSED, offset + 240, 300);
        mouse(inner, MouseEvent.MOUSE_DRAGGED, offset + 276, 300);
        mouse(inner, MouseEvent.MOUSE_RELEASED, offset + 276, 300);
        // Column A was 72 wide, with its right line at 168 + 72 = 240. Dragging 36 more makes it
        // 108.
        assertEquals(108, sheet.getColumnWidth(0), 0.5);

        // a click on the left margin line without dragging leaves the margin as it is
        mouse(inner, MouseEvent.MOUSE_PRESSED, offset + 168, 300);
        mouse(inner, MouseEvent.MOUSE_RELEASED, offset + 168, 300);
        assertEquals(1.75, sheet.getReportSettings().getMargin().getLeft(), 1e-9);
    }

    /** The machine's print services: while a test sets one, it is the default printer. */
    static class Printers extends PrintServiceLookup {
        static PrintService service;

        public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
            return getPrintServices();
        }

        public PrintService[] getPrintServices() {
            // service is static, so every registered instance answers with the same service, and
            // clearing it withdraws them all.
            return service == null ? new PrintService[0] : new PrintService[]{service};
        }

        public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
            return new MultiDocPrintService[0];
        }

        public PrintService getDefaultPrintService() {
            return service;
        }
    }

    /** The print button sends every page, also those not yet shown, to the default printer. */
    @Test
    public void printAllPages() {
        WorkSheet sheet = new WorkSheet();
        for (int i = 0; i < 120; i++) {
            sheet.addCellElement(new CellElement(0, i, "row" + i));
        }
        PreviewPane pane = new PreviewPane();
        pane.print(sheet);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamPrintService postscript = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(out);
        PrintServiceLookup.registerServiceProvider(new Printers());
        Printers.service = postscript;
        try {
            ((AbstractButton) find(pane, CellInter.getLocText("PrintP-Print") + "...")).doClick();
        } finally {
            Printers.service = null;
        }
        // three PostScript pages, the last with the last row (texts are written in hex)
        String ps = out.toString();
        assertTrue(ps.startsWith("%!PS"));
        // Splitting on the page marker gives one piece more than there are pages: four pieces for
        // three pages.
        assertEquals(3, ps.split("%%Page: ").length - 1);
        // The search starts at the last page marker, so only the last page's text counts.
        assertTrue(ps.substring(ps.lastIndexOf("%%Page: ")).contains("<726f77313139>")); // "row119"
    }

    static boolean dark(BufferedImage image, int x0, int y0, int w, int h) {
        for (int x = x0; x < x0 + w; x++) {
            for (int y = y0; y < y0 + h; y++) {
                // A red channel under 100 counts as dark.
                if (new Color(image.getRGB(x, y)).getRed() < 100) {
                    return true;
                }
            }
        }
        return false;
    }
}
