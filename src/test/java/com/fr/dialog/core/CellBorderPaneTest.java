package com.fr.dialog.core;

import com.fr.dialog.locale.DialogInter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Job 13: the border pane of the cell border dialog (the dialog itself cannot exist headless).
 * Clicks on the preview's lines and the preset buttons edit the CellBorderStyle it returns.
 */
public class CellBorderPaneTest {

    /**
     * This is a depth-first search returning the first match, either a button with that exact text
     * or a component of that exact class. The unused criterion is passed as null, which never
     * matches.
     */
    static Component find(Container c, String text, String className) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if ((child instanceof AbstractButton && ((AbstractButton) child).getText().equals(text))
                    || child.getClass().getName().equals(className)) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, text, className);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** validate() needs a window; lay the parts out directly. */
    static void layout(Container c) {
        // The parent is laid out before the recursion, so each child has its size before its own
        // children are placed.
        c.doLayout();
        for (int i = 0; i < c.getComponentCount(); i++) {
            if (c.getComponent(i) instanceof Container) {
                layout((Container) c.getComponent(i));
            }
        }
    }

    static void click(Component c, int x, int y) {
        // Only a MOUSE_CLICKED event is sent, with x and y relative to the component and a click
        // count of 1.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void linesAndPresets() {
        CellBorderPane pane = new CellBorderPane();
        // Without a window, the size has to be set by hand; the preview's w and h below follow
        // from it.
        pane.setSize(450, 300);
        layout(pane);
        // The preview is a nested class, so it is found by its binary name with a $.
        Component preview = find(pane, null, CellBorderPane.class.getName() + "$BorderPreviewPane");
        int w = preview.getWidth(), h = preview.getHeight();

        CellBorderStyle style = new CellBorderStyle();
        style.setTopStyle(1);
        style.setTopColor(Color.black);
        // true marks a selection of several cells (the single-cell case below passes false); 2 and
        // red are what a click on a line applies.
        pane.populate(style, true, 2, Color.red);

        // a click on a line gives it the chosen style and colour, a second click clears it
        click(preview, w / 3, 16);
        assertEquals(2, pane.update().getTopStyle());
        assertEquals(Color.red, pane.update().getTopColor());
        click(preview, w / 3, 16);
        assertEquals(0, pane.update().getTopStyle());
        click(preview, 16, h / 3);
        assertEquals(2, pane.update().getLeftStyle());
        // the populated style is a copy
        assertEquals(1, style.getTopStyle());

        ((AbstractButton) find(pane, DialogInter.getLocText("Border-Inside"), null)).doClick();
        CellBorderStyle result = pane.update();
        assertEquals(2, result.getVerticalStyle());
        assertEquals(2, result.getHorizontalStyle());
        // Inside sets only the inner lines, so the outline stays as it was.
        assertEquals(0, result.getBottomStyle());

        // the inner vertical line is drawn in the chosen colour
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        preview.paint(g);
        g.dispose();
        // (w/2, h/3) is on the inner vertical line and off the inner horizontal one at h/2.
        assertEquals(Color.red, new Color(image.getRGB(w / 2, h / 3)));

        ((AbstractButton) find(pane, DialogInter.getLocText("Border-Outline"), null)).doClick();
        assertEquals(2, pane.update().getBottomStyle());
        ((AbstractButton) find(pane, DialogInter.getLocText("Border-None"), null)).doClick();
        result = pane.update();
        assertEquals(0, result.getLeftStyle() + result.getBottomStyle() + result.getVerticalStyle());

        // a single cell has no inner lines: the middle of the preview is no line
        pane.populate(new CellBorderStyle(), false, 1, Color.black);
        click(preview, w / 2, h / 2);
        assertEquals(0, pane.update().getVerticalStyle());
        assertFalse(find(pane, DialogInter.getLocText("Border-Inside"), null).isEnabled());
    }
}
