package com.fr.cell.core;

import com.fr.cell.Grid;
import com.fr.cell.ReportPane;
import com.fr.cell.event.ReportDataChangeEvent;
import com.fr.cell.event.ReportDataChangeListener;
import com.fr.report.Report;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

/**
 * Scroll bar of a ReportPane, counted in columns (rows) rather than pixels: its value is the
 * Grid's horizontal (vertical) value. Its range follows the report and, with endless columns
 * (rows), keeps growing as the user scrolls on. It also works out the Grid's extent, the number
 * of scrolled columns (rows) wholly visible.
 */
public class DynamicScrollBar extends JScrollBar {
    private ReportPane reportPane;

    public DynamicScrollBar(int orientation, ReportPane reportPane) {
        // Starts at value 0, extent 1 and range 0 to 1 until updateRange knows the report and the
        // grid size.
        super(orientation, 0, 1, 0, 1);
        this.reportPane = reportPane;
        // One column (row) per arrow click. updateRange sets the block increment to the extent.
        setUnitIncrement(1);

        addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                Grid grid = DynamicScrollBar.this.reportPane.getGrid();
                if (getOrientation() == VERTICAL) {
                    grid.setVerticalValue(getValue());
                } else {
                    grid.setHorizontalValue(getValue());
                }
                // Scrolling changes which columns (rows) show, and so the extent and, with endless
                // columns (rows), the maximum.
                updateRange();
                // The row header gets wider when the row numbers get longer.
                if (DynamicScrollBar.this.reportPane.getGridRow().getPreferredSize().width
                        != DynamicScrollBar.this.reportPane.getGridRow().getWidth()) {
                    DynamicScrollBar.this.reportPane.revalidate();
                }
                DynamicScrollBar.this.reportPane.repaint();
            }
        });
        reportPane.addReportDataChangeListener(new ReportDataChangeListener() {
            public void reportDataChanged(ReportDataChangeEvent evt) {
                updateRange();
            }
        });
    }

    /**
     * Works out the Grid's extent from its size and sets this bar's range. Called after the pane
     * is laid out, scrolled, or its data changed.
     */
    public void updateRange() {
        Report report = reportPane.getReport();
        Grid grid = reportPane.getGrid();
        if (report == null || grid == null) {
            return;
        }

        boolean vertical = getOrientation() == VERTICAL;
        DynamicValueList list = vertical ? ReportHelper.getRowHeightList(report) : ReportHelper.getColumnWidthList(report);
        int frozen = vertical ? reportPane.getFrozenRow() : reportPane.getFrozenColumn();
        int value = vertical ? grid.getVerticalValue() : grid.getHorizontalValue();
        // Room for scrolled columns (rows) in report units: the grid's pixel size divided by the
        // scale, less the size of the frozen ones.
        double size = (vertical ? grid.getHeight() : grid.getWidth()) / reportPane.getScale() - list.getRangeValue(0, frozen);

        // Counts the scrolled columns (rows) that fit whole; hidden ones (size 0) count as they
        // take no room. The limit stops the count when everything is hidden.
        int extent = 0;
        double sum = 0;
        // For example, size 100 and widths 40, 40, 40 give extent 2, because the third makes the
        // sum 120, which is over 100.
        for (int i = frozen + value; extent < 10000; i++) {
            sum += list.get(i);
            if (sum > size) {
                break;
            }
            extent++;
        }
        // At least 1, even when one column (row) is wider than the grid, so page scrolling still
        // moves.
        extent = Math.max(1, extent);
        if (vertical) {
            grid.setVerticalExtent(extent);
        } else {
            grid.setHorizontalExtent(extent);
        }

        int last = vertical ? report.getLastRow() : report.getLastColumn();
        boolean endless = vertical ? reportPane.isRowEndless() : reportPane.isColumnEndless();
        // Reaches past the report's last column (row) when scrolled beyond it, so the value stays
        // in range. For example, last 49, frozen 2, value 60 and extent 10 give max(48, 70) = 70.
        int max = Math.max(last + 1 - frozen, value + extent);
        if (endless) {
            // Room for one more screen, so scrolling never hits the end.
            max += extent;
        }
        // The model fires adjustment events only on a real change, so the listener's call back
        // into this method stops once the values settle.
        setValues(value, extent, 0, max);
        setBlockIncrement(extent);
    }
}
