/*
 * Registers the pane's parts under their names and places them from their preferred sizes.
 * addLayoutComponent and removeLayoutComponent fill and clear one field per part. layoutContainer
 * sizes the headers and scroll bars first and gives the grid whatever room is left. It then has
 * each DynamicScrollBar recompute its range, because a bar's extent depends on the grid's new
 * size.
 */
package com.fr.cell.core;

import com.fr.cell.ReportPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out a ReportPane: the corner at the top left, the column header along the top, the row
 * header down the left, the grid in the middle, the scroll bars at the right and the bottom.
 * Parts are added with the names "GridCorner", "GridColumn", "GridRow", "Grid", "VerScrollBar"
 * and "HorScrollBar". Hidden headers and scroll bars get no room.
 */
public class RGridLayout implements LayoutManager {
    /**
     * A null field means that part was never added or was removed. A null part takes no room, and
     * setBounds skips it.
     */
    private Component gridCorner;
    private Component gridColumn;
    private Component gridRow;
    private Component grid;
    private Component verScrollBar;
    private Component horScrollBar;

    /**
     * An unknown name is ignored, so that component is never placed. Adding a second component
     * under the same name replaces the first one in the layout.
     */
    public void addLayoutComponent(String name, Component comp) {
        if ("GridCorner".equals(name)) {
            gridCorner = comp;
        } else if ("GridColumn".equals(name)) {
            gridColumn = comp;
        } else if ("GridRow".equals(name)) {
            gridRow = comp;
        } else if ("Grid".equals(name)) {
            grid = comp;
        } else if ("VerScrollBar".equals(name)) {
            verScrollBar = comp;
        } else if ("HorScrollBar".equals(name)) {
            horScrollBar = comp;
        }
    }

    /**
     * Components are matched by identity, and only the slot holding comp is cleared.
     */
    public void removeLayoutComponent(Component comp) {
        if (comp == gridCorner) {
            gridCorner = null;
        } else if (comp == gridColumn) {
            gridColumn = null;
        } else if (comp == gridRow) {
            gridRow = null;
        } else if (comp == grid) {
            grid = null;
        } else if (comp == verScrollBar) {
            verScrollBar = null;
        } else if (comp == horScrollBar) {
            horScrollBar = null;
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        // The grid itself has no preferred size, so room for 10 x 20 default cells is asked for.
        return new Dimension(rowHeaderWidth() + 720 + verScrollBarWidth(parent) + insets.left + insets.right,
                columnHeaderHeight() + 380 + horScrollBarHeight(parent) + insets.top + insets.bottom);
    }

    /**
     * A zero minimum lets the pane shrink freely, since setBounds clamps any negative width or
     * height to 0.
     */
    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(0, 0);
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int x = insets.left;
        int y = insets.top;
        int width = parent.getWidth() - insets.left - insets.right;
        int height = parent.getHeight() - insets.top - insets.bottom;

        int rowW = rowHeaderWidth();
        int colH = columnHeaderHeight();
        int vsbW = verScrollBarWidth(parent);
        int hsbH = horScrollBarHeight(parent);
        // Example: with a content width of 800, a 40-pixel row header and a 17-pixel scroll bar,
        // the grid is 743 wide. A container too small for the headers and bars gives 0 instead.
        int gridW = Math.max(0, width - rowW - vsbW);
        int gridH = Math.max(0, height - colH - hsbH);

        setBounds(gridCorner, x, y, rowW, colH);
        setBounds(gridColumn, x + rowW, y, gridW, colH);
        setBounds(gridRow, x, y + colH, rowW, gridH);
        setBounds(grid, x + rowW, y + colH, gridW, gridH);
        // The vertical bar runs from the top down to the horizontal bar, past the column header.
        // The horizontal bar runs under the row header up to the vertical bar.
        setBounds(verScrollBar, x + width - vsbW, y, vsbW, height - hsbH);
        setBounds(horScrollBar, x, y + height - hsbH, width - vsbW, hsbH);

        // The visible extents depend on the grid's new size.
        if (verScrollBar instanceof DynamicScrollBar) {
            ((DynamicScrollBar) verScrollBar).updateRange();
        }
        if (horScrollBar instanceof DynamicScrollBar) {
            ((DynamicScrollBar) horScrollBar).updateRange();
        }
    }

    private void setBounds(Component comp, int x, int y, int width, int height) {
        if (comp != null) {
            comp.setBounds(x, y, Math.max(0, width), Math.max(0, height));
        }
    }

    private int rowHeaderWidth() {
        // Header sizes are read from their preferred sizes. A header that grows only gets the
        // extra room after the pane is revalidated.
        return gridRow == null ? 0 : gridRow.getPreferredSize().width;
    }

    private int columnHeaderHeight() {
        return gridColumn == null ? 0 : gridColumn.getPreferredSize().height;
    }

    private int verScrollBarWidth(Container parent) {
        // Visibility is checked only when the parent is a ReportPane. Any other container always
        // gives room to a bar that is present.
        if (verScrollBar == null || (parent instanceof ReportPane && !((ReportPane) parent).isVerticalScrollBarVisible())) {
            return 0;
        }
        return verScrollBar.getPreferredSize().width;
    }

    private int horScrollBarHeight(Container parent) {
        if (horScrollBar == null || (parent instanceof ReportPane && !((ReportPane) parent).isHorizontalScrollBarVisible())) {
            return 0;
        }
        return horScrollBar.getPreferredSize().height;
    }
}
