package com.fr.util;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Helpers for windows and popups.
 */
public class GUIUtil {

    private GUIUtil() {
    }

    /**
     * Centers the window on the screen.
     */
    public static void setWindowCenter(Window win) {
        setWindowCenter(null, win);
    }

    /**
     * Centers the window over its owner, or on the screen when the owner is null or not shown;
     * the window is kept on the screen.
     */
    public static void setWindowCenter(Window owner, Window win) {
        Rectangle screen = getScreenBounds();
        // An owner that is not shown has no place on the screen, so the screen is the base.
        Rectangle base = (owner != null && owner.isShowing()) ? owner.getBounds() : screen;
        Dimension size = win.getSize();

        // A 400x300 window on a 1024x768 base at 0,0 goes to 312, 234.
        int x = base.x + (base.width - size.width) / 2;
        int y = base.y + (base.height - size.height) / 2;
        // When the window is larger than the screen, Math.max wins and its top-left corner stays
        // on the screen.
        x = Math.max(screen.x, Math.min(x, screen.x + screen.width - size.width));
        y = Math.max(screen.y, Math.min(y, screen.y + screen.height - size.height));

        win.setLocation(x, y);
    }

    /**
     * Shows the popup at (x, y) of the invoker, moved as needed to fit on the screen.
     */
    public static void showPopupMenu(JPopupMenu popup, Component invoker, int x, int y) {
        Dimension size = popup.getPreferredSize();
        // An invoker not shown has no screen position, so the popup goes where asked.
        if (invoker.isShowing()) {
            Point p = new Point(x, y);
            SwingUtilities.convertPointToScreen(p, invoker);
            Rectangle screen = getScreenBounds();
            // Moved left by the overflow: at screen x 900 a 200 wide popup on a 1024 wide screen
            // moves 76 left.
            if (p.x + size.width > screen.x + screen.width) {
                x -= p.x + size.width - (screen.x + screen.width);
            }
            if (p.y + size.height > screen.y + screen.height) {
                y -= p.y + size.height - (screen.y + screen.height);
            }
        }
        popup.show(invoker, x, y);
    }

    /**
     * The applet that holds the component, or null.
     */
    public static Applet getAppletAncestor(Component c) {
        // Starts at c itself, so c may be the applet.
        for (Component p = c; p != null; p = p.getParent()) {
            if (p instanceof Applet) {
                return (Applet) p;
            }
        }
        return null;
    }

    private static Rectangle getScreenBounds() {
        if (GraphicsEnvironment.isHeadless()) {
            // No screen to ask, so a fixed 1024x768 area is assumed.
            return new Rectangle(0, 0, 1024, 768);
        }
        // The area windows may use, without taskbars and similar insets.
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    }
}
