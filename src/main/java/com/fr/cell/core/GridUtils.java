package com.fr.cell.core;

import com.fr.base.ColumnRow;
import com.fr.base.core.ExpManager;
import com.fr.cell.CellSelection;
import com.fr.cell.Grid;
import com.fr.cell.ReportPane;
import com.fr.cell.clipboard.ElementsCopy;
import com.fr.report.CellElement;
import com.fr.report.CompositeElement;
import com.fr.report.CompositeReport;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.cadapter.CellAdapter;

import java.awt.Cursor;
import java.awt.geom.Rectangle2D;

/**
 * Grid geometry and selection helpers shared by Grid, ReportPane and the header mouse handlers.
 * <br>
 * Layout of the grid: the frozen columns (rows) come first, from 0; after them come the scrolled
 * columns (rows), starting with index frozen + scroll value. Scroll values are the Grid's
 * horizontal and vertical values; pixel positions are report units times the pane's scale.
 */
public class GridUtils {
    /**
     * Drag kinds: none, a column width in the column header, moving the cell selection, and the
     * fill handle at the selection's bottom-right corner.
     */
    public static final int DRAG_NONE = 0;
    public static final int DRAG_WIDTH = 1;
    public static final int DRAG_CELLSELECTION = 2;
    public static final int Drag_CellSelection_BottomRight_Corner = 3;

    /**
     * Marks a rectangle coordinate as "no rectangle".
     */
    public static final double InValidDouble = -Double.MAX_VALUE;

    /**
     * The column and row under a point of the grid (pixels).
     */
    public static ColumnRow getEventColumnRow(ReportPane reportPane, double evtX, double evtY) {
        Report report = reportPane.getReport();
        Grid grid = reportPane.getGrid();
        double scale = reportPane.getScale();

        ColumnRow cr = new ColumnRow();
        // Pixels are divided by the scale because the size lists are in report units.
        cr.setColumn(indexAt(ReportHelper.getColumnWidthList(report), evtX / scale, reportPane.getFrozenColumn(), grid.getHorizontalValue()));
        cr.setRow(indexAt(ReportHelper.getRowHeightList(report), evtY / scale, reportPane.getFrozenRow(), grid.getVerticalValue()));
        return cr;
    }

    /**
     * As getEventColumnRow, for drags that may leave the grid: left of (above) the grid it gives the
     * column (row) before the first scrolled one, so the caller scrolls back; without endless
     * columns (rows) it stops at the report's last one.
     */
    public static ColumnRow getAjustEventColumnRow(ReportPane reportPane, double evtX, double evtY) {
        ColumnRow cr = getEventColumnRow(reportPane, evtX, evtY);
        Report report = reportPane.getReport();

        if (evtX < 0) {
            cr.setColumn(cr.getColumn() - 1);
        }
        if (evtY < 0) {
            cr.setRow(cr.getRow() - 1);
        }
        if (!reportPane.isColumnEndless()) {
            cr.setColumn(Math.min(cr.getColumn(), report.getLastColumn()));
        }
        if (!reportPane.isRowEndless()) {
            cr.setRow(Math.min(cr.getRow(), report.getLastRow()));
        }
        // The floor at 0 comes after the cap and the step back, so stepping back from column (row)
        // 0 still gives 0.
        cr.setColumn(Math.max(0, cr.getColumn()));
        cr.setRow(Math.max(0, cr.getRow()));
        return cr;
    }

    /**
     * Selects the cell at column, row; a merged cell covering it is selected whole. Nothing
     * happens for a negative position, a position past the last column (row) when they are not
     * endless, or an uneditable cell the grid does not let select.
     */
    public static void doSelectCell(ReportPane reportPane, int column, int row) {
        if (column < 0 || row < 0) {
            return;
        }
        Report report = reportPane.getReport();
        if (!reportPane.isColumnEndless() && column > report.getLastColumn()) {
            return;
        }
        if (!reportPane.isRowEndless() && row > report.getLastRow()) {
            return;
        }
        Grid grid = reportPane.getGrid();
        if (!grid.isSelectableUneditableCell() && !grid.isCellEditable(column, row)) {
            return;
        }

        int columnSpan = 1;
        int rowSpan = 1;
        CellAdapter ca = ReportHelper.getCellAdapter(report, column, row);
        // A cell element here may be a merged cell starting elsewhere. The selection then moves to
        // its origin and takes its spans.
        if (ca.getCellElement() != null) {
            column = ca.getColumn();
            row = ca.getRow();
            columnSpan = ca.getColumnSpan();
            rowSpan = ca.getRowSpan();
        }

        reportPane.setCellSelection(new CellSelection(column, row, columnSpan, rowSpan, column, row, columnSpan, rowSpan));
    }

    /**
     * The float element under a point and the cursor for it: {FloatElement, Cursor}, or null. The
     * eight 6x6 handles of the selected element give resize cursors; inside an element (the topmost
     * one, painted last) gives the move cursor.
     */
    public static Object[] getAboveFloatElementCursor(ReportPane reportPane, double evtX, double evtY) {
        Report report = reportPane.getReport();
        Grid grid = reportPane.getGrid();
        DynamicValueList columnWidthList = ReportHelper.getColumnWidthList(report);
        DynamicValueList rowHeightList = ReportHelper.getRowHeightList(report);
        int verticalValue = grid.getVerticalValue();
        int horizontalValue = grid.getHorizontalValue();

        FloatElement selected = reportPane.getSelectedFloatElement();
        if (selected != null) {
            // Handles are tested before element bodies, so a handle lying over another element
            // still resizes the selected one.
            double[] ss = caculateFloatElementLocations(selected, columnWidthList, rowHeightList, verticalValue, horizontalValue);
            double cx = (ss[0] + ss[2]) / 2;
            double cy = (ss[1] + ss[3]) / 2;
            // Clockwise from top-left, as Grid paints the handles.
            double[][] points = {
                {ss[0], ss[1]}, {cx, ss[1]}, {ss[2], ss[1]}, {ss[2], cy},
                {ss[2], ss[3]}, {cx, ss[3]}, {ss[0], ss[3]}, {ss[0], cy}
            };
            int[] cursors = {
                Cursor.NW_RESIZE_CURSOR, Cursor.N_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR, Cursor.E_RESIZE_CURSOR,
                Cursor.SE_RESIZE_CURSOR, Cursor.S_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR, Cursor.W_RESIZE_CURSOR
            };
            for (int i = 0; i < points.length; i++) {
                // Within 3 each way of a handle point, the 6x6 square centred on it.
                if (Math.abs(evtX - points[i][0]) <= 3 && Math.abs(evtY - points[i][1]) <= 3) {
                    return new Object[]{selected, Cursor.getPredefinedCursor(cursors[i])};
                }
            }
        }

        // Walks from the last element back, so where elements overlap the topmost one wins.
        for (int i = report.getFloatElementCount() - 1; i >= 0; i--) {
            FloatElement fe = report.getFloatElement(i);
            double[] ss = caculateFloatElementLocations(fe, columnWidthList, rowHeightList, verticalValue, horizontalValue);
            if (evtX >= ss[0] && evtX <= ss[2] && evtY >= ss[1] && evtY <= ss[3]) {
                return new Object[]{fe, Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR)};
            }
        }

        return null;
    }

    /**
     * {left, top, right, bottom} of a float element on the grid.
     */
    public static double[] caculateFloatElementLocations(FloatElement fe, DynamicValueList columnWidthList, DynamicValueList rowHeightList,
                                                         int verticalValue, int horizontalValue) {
        // Measured from the scroll value, so for an element in a column (row) scrolled out of
        // sight this is negative.
        double left = columnWidthList.getRangeValue(horizontalValue, fe.getColumn()) + fe.getLeftDistance();
        double top = rowHeightList.getRangeValue(verticalValue, fe.getRow()) + fe.getTopDistance();
        return new double[]{left, top, left + fe.getSize().getWidth(), top + fe.getSize().getHeight()};
    }

    /**
     * Sets rect to the pixel bounds of the block (row, column, rowSpan, columnSpan), measured from
     * the scroll values without frozen rows or columns. With filterInvalid, a block wholly outside
     * the visible range (up to maxRow, maxColumn) gets InValidDouble bounds.
     */
    public static void caculateElementBounds2(Rectangle2D.Double rect, DynamicValueList rowHeightList, DynamicValueList columnWidthList,
                                              int verticalValue, int horizontalValue, int maxRow, int maxColumn,
                                              int row, int column, int rowSpan, int columnSpan, boolean filterInvalid, double scale) {
        // column + columnSpan <= horizontalValue means the block ends before the first visible
        // column. For example, value 5, column 3 and span 2 end at 5, so the block is hidden.
        if (filterInvalid && (column > maxColumn || row > maxRow
                || column + columnSpan <= horizontalValue || row + rowSpan <= verticalValue)) {
            rect.setRect(InValidDouble, InValidDouble, InValidDouble, InValidDouble);
            return;
        }

        // Position is measured from the scroll origin; width and height are the sizes of the
        // block's own spans.
        rect.setRect(columnWidthList.getRangeValue(horizontalValue, column) * scale,
                rowHeightList.getRangeValue(verticalValue, row) * scale,
                columnWidthList.getRangeValue(column, column + columnSpan) * scale,
                rowHeightList.getRangeValue(row, row + rowSpan) * scale);
    }

    /**
     * Fills rects with (bounds, clip) pairs, one pair for each pane of the frozen layout the block
     * shows in: frozen rows and columns, frozen rows only, frozen columns only, scrolled. Bounds are
     * in report units (Grid paints cells on a graphics scaled by the pane's scale); xco and yco are
     * the pixel extent of the painted area. A clip is given only where the block crosses the pane's
     * edge, else its x is InValidDouble; the first unused pair has an InValidDouble x.
     */
    public static void caculateElementBounds5(Rectangle2D.Double[] rects, DynamicValueList columnWidthList, DynamicValueList rowHeightList,
                                              double xco, double yco, int horizontalValue, int verticalValue, int maxColumn, int maxRow,
                                              int column, int row, int columnSpan, int rowSpan, int frozenColumn, int frozenRow, double scale) {
        for (int i = 0; i < rects.length; i++) {
            // Every pair is reset first, so bounds left from an earlier call never look like used
            // pairs.
            rects[i].setRect(InValidDouble, 0, 0, 0);
        }
        if (column > maxColumn || row > maxRow) {
            return;
        }

        double[][] xs = new double[2][4];
        double[][] ys = new double[2][4];
        // xco and yco are divided by the scale to match the report units of the lists.
        int xCount = placeSpan(xs, columnWidthList, column, columnSpan, frozenColumn, horizontalValue, xco / scale);
        int yCount = placeSpan(ys, rowHeightList, row, rowSpan, frozenRow, verticalValue, yco / scale);
        double width = columnWidthList.getRangeValue(column, column + columnSpan);
        double height = rowHeightList.getRangeValue(row, row + rowSpan);

        int k = 0;
        // Row panes outside, column panes inside, giving the documented order: frozen both, frozen
        // rows, frozen columns, scrolled.
        for (int j = 0; j < yCount; j++) {
            // k + 1 < rects.length keeps room for both bounds and clip. A short array drops the
            // later panes.
            for (int i = 0; i < xCount && k + 1 < rects.length; i++) {
                rects[k].setRect(xs[i][0], ys[j][0], width, height);
                // A clip is needed when the block crosses a pane edge on either axis.
                if (xs[i][3] > 0 || ys[j][3] > 0) {
                    rects[k + 1].setRect(xs[i][1], ys[j][1], xs[i][2] - xs[i][1], ys[j][2] - ys[j][1]);
                }
                k += 2;
            }
        }
    }

    /**
     * Places [index, index + span) along one axis. Each placement is {position, pane start, pane
     * end, 1 if the span crosses the pane's edge}; the frozen pane comes first. Returns how many.
     */
    private static int placeSpan(double[][] out, DynamicValueList list, int index, int span, int frozen, int scrollValue, double end) {
        double frozenSize = list.getRangeValue(0, frozen);
        int firstScrolled = frozen + scrollValue;
        int count = 0;
        // The block starts in the frozen pane.
        if (index < frozen) {
            out[count][0] = list.getRangeValue(0, index);
            out[count][1] = 0;
            out[count][2] = frozenSize;
            // For example, frozen 2, index 1 and span 3 end at 4, past 2, so the block spills into
            // the scrolled pane and needs a clip.
            out[count][3] = index + span > frozen ? 1 : 0;
            count++;
        }
        // The block shows in the scrolled pane only if it ends after the first scrolled index.
        // With frozen 2 and value 3, that index is 5.
        if (index + span > firstScrolled) {
            // getRangeValue is negative when the block starts before the first scrolled index.
            out[count][0] = frozenSize + list.getRangeValue(firstScrolled, index);
            out[count][1] = frozenSize;
            // The end is at least frozenSize, so the clip width is never negative when the painted
            // area is smaller than the frozen part.
            out[count][2] = Math.max(frozenSize, end);
            // A block starting before the first scrolled index is partly under the frozen pane, so
            // it is clipped.
            out[count][3] = index < firstScrolled ? 1 : 0;
            count++;
        }
        return count;
    }

    /**
     * Copies the cells (and composite elements) lying wholly in the pane's cell selection, with
     * positions relative to the selection. null when a float element is selected.
     */
    public static ElementsCopy caculateElementsCopyFromCellSelection(ReportPane reportPane) {
        CellSelection cs = reportPane.getCellSelection();
        if (cs == null) {
            return null;
        }
        Report report = reportPane.getReport();
        // Sized from the selection, not from the cells found, so a selection with no whole cells
        // still gives an empty copy.
        ElementsCopy copy = new ElementsCopy(cs.getColumnSpan(), cs.getRowSpan());

        try {
            for (int i = 0, len = report.getCellElementCount(); i < len; i++) {
                CellElement ce = report.getCellElement(i);
                // Only elements lying wholly inside are copied. A merged cell reaching out of the
                // selection is left out.
                if (ReportUtils.contains(cs.getColumn(), cs.getRow(), cs.getColumnSpan(), cs.getRowSpan(),
                        ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan())) {
                    // Cloned, so moving the copy's cell to relative positions does not move the
                    // report's own cell.
                    CellElement newCe = (CellElement) ce.clone();
                    newCe.setColumn(ce.getColumn() - cs.getColumn());
                    newCe.setRow(ce.getRow() - cs.getRow());
                    copy.addCellElement(newCe);
                }
            }

            if (report instanceof CompositeReport) {
                CompositeReport compositeReport = (CompositeReport) report;
                for (int i = 0, len = compositeReport.getCompositeElementCount(); i < len; i++) {
                    CompositeElement composite = compositeReport.getCompositeElement(i);
                    if (ReportUtils.contains(cs.getColumn(), cs.getRow(), cs.getColumnSpan(), cs.getRowSpan(),
                            composite.getColumn(), composite.getRow(), composite.getColumnCount(), composite.getRowCount())) {
                        CompositeElement newComposite = (CompositeElement) composite.clone();
                        newComposite.setColumn(composite.getColumn() - cs.getColumn());
                        newComposite.setRow(composite.getRow() - cs.getRow());
                        copy.addCompositeElement(newComposite);
                    }
                }
            }
        } catch (CloneNotSupportedException e) {
            // A failed clone is only logged. The elements copied before it stay in the returned
            // copy.
            ExpManager.printStackTrace(e);
        }

        return copy;
    }

    /**
     * Pastes the copy with its top-left corner at column, row, keeping only what falls in the
     * target block (clipColumn, clipRow, clipColumnSpan, clipRowSpan), as a fill drag repeats a
     * selection. Cells overlapping the target block are replaced; pasted cells starting in it are
     * cut to fit it, those starting outside are left out.
     */
    public static void pasteElementsCopyToReport(ElementsCopy copy, Report report, int column, int row,
                                                 int clipColumn, int clipRow, int clipColumnSpan, int clipRowSpan) {
        if (copy == null || clipColumnSpan <= 0 || clipRowSpan <= 0) {
            return;
        }
        int clipEndColumn = clipColumn + clipColumnSpan;
        int clipEndRow = clipRow + clipRowSpan;

        // Walks backwards, so removing at i does not shift the indexes still to visit.
        for (int i = report.getCellElementCount() - 1; i >= 0; i--) {
            CellElement ce = report.getCellElement(i);
            // intersects rather than contains: a merged cell only partly in the target block is
            // removed whole.
            if (ReportUtils.intersects(clipColumn, clipRow, clipColumnSpan, clipRowSpan,
                    ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan())) {
                report.removeCellElement(i);
            }
        }

        try {
            for (int i = 0, len = copy.getCellElementCount(); i < len; i++) {
                CellElement ce = copy.getCellElement(i);
                int c = column + ce.getColumn();
                int r = row + ce.getRow();
                // Only the top-left corner must fall in the block. The spans are cut next; for
                // example, a block ending at column 10 and a cell at 8 with span 4 give span 2.
                if (c < clipColumn || r < clipRow || c >= clipEndColumn || r >= clipEndRow) {
                    continue;
                }
                CellElement newCe = (CellElement) ce.clone();
                newCe.setColumn(c);
                newCe.setRow(r);
                newCe.setColumnSpan(Math.min(ce.getColumnSpan(), clipEndColumn - c));
                newCe.setRowSpan(Math.min(ce.getRowSpan(), clipEndRow - r));
                report.addCellElement(newCe, false);
            }

            // Composite elements are pasted only when they fit the target block whole.
            if (report instanceof CompositeReport) {
                CompositeReport compositeReport = (CompositeReport) report;
                // Backwards for the same reason as the cell removal above.
                for (int i = compositeReport.getCompositeElementCount() - 1; i >= 0; i--) {
                    CompositeElement composite = compositeReport.getCompositeElement(i);
                    if (ReportUtils.contains(clipColumn, clipRow, clipColumnSpan, clipRowSpan,
                            composite.getColumn(), composite.getRow(), composite.getColumnCount(), composite.getRowCount())) {
                        compositeReport.removeCompositeElement(i);
                    }
                }
                for (int i = 0, len = copy.getCompositeElementCount(); i < len; i++) {
                    CompositeElement composite = copy.getCompositeElement(i);
                    int c = column + composite.getColumn();
                    int r = row + composite.getRow();
                    if (ReportUtils.contains(clipColumn, clipRow, clipColumnSpan, clipRowSpan,
                            c, r, composite.getColumnCount(), composite.getRowCount())) {
                        CompositeElement newComposite = (CompositeElement) composite.clone();
                        newComposite.setColumn(c);
                        newComposite.setRow(r);
                        compositeReport.addCompositeElement(newComposite);
                    }
                }
            }
        } catch (CloneNotSupportedException e) {
            // On a failed clone, the cells already pasted and removed stay as they are.
            ExpManager.printStackTrace(e);
        }
    }

    /**
     * Index of the column (row) at position v, in report units.
     */
    private static int indexAt(DynamicValueList list, double v, int frozen, int scrollValue) {
        double frozenSize = list.getRangeValue(0, frozen);
        // With no frozen columns (rows) frozenSize is 0, so every position takes the scrolled
        // branch.
        if (frozen > 0 && v < frozenSize) {
            return list.getValueIndex(v);
        }
        // For example, frozen 2 each 50 wide and scroll value 3: v 120 is 20 past the frozen part,
        // found counting from index 5.
        return list.getValueIndex(v - frozenSize, frozen + scrollValue);
    }
}
