package com.fr.cell;

import com.fr.cell.locale.CellInter;
import com.fr.data.core.EmbeddedTableData;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.report.CellElement;
import com.fr.report.GroupReport;
import com.fr.report.WorkSheet;
import com.fr.view.PreviewWindowTest;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Job 13, the grid parts that open windows (run with a display): the row height tip while a row
 * header line is dragged, and the confirmation before cells are merged.
 */
public class GridWindowTest {

    /**
     * Row heights start at 19 pixels here, so the line under row 2 sits at y = 2 × 19 = 38 and the
     * drag to 60 adds 22.
     */
    @Test
    public void resizeRowByDraggingHeader() throws Exception {
        GridTest.onEdt(new GridTest.Body() {
            public void run() throws Exception {
                WorkSheet sheet = new WorkSheet();
                JWorkSheet pane = GridTest.pane(sheet);
                GridRow rows = pane.getGridRow();
                // the line under row 2 dragged 22 pixels down
                GridTest.mouse(rows, MouseEvent.MOUSE_PRESSED, 5, 38, InputEvent.BUTTON1_DOWN_MASK, 1);
                GridTest.mouse(rows, MouseEvent.MOUSE_DRAGGED, 5, 60, InputEvent.BUTTON1_DOWN_MASK, 0);
                GridTest.mouse(rows, MouseEvent.MOUSE_RELEASED, 5, 60, 0, 1);
                // 19 + 22 = 41; only the dragged row changes, the row above keeps 19.
                assertEquals(41, sheet.getRowHeight(1), 0);
                assertEquals(19, sheet.getRowHeight(0), 0);
                // Undo must put back the height the whole press, drag and release replaced.
                pane.getUndoManager().undo();
                assertEquals(19, pane.getReport().getRowHeight(1), 0);
            }
        });
    }

    /** Runs the pane's merge from the event queue and presses OK in the confirmation it shows. */
    static boolean mergeConfirmed(final ReportPane pane) throws Exception {
        // An array lets the runnable hand its result back, since it can only capture final locals.
        final Boolean[] merged = new Boolean[1];
        // This is invokeLater, not onEdt, because mergeCell waits in the confirmation until it is
        // answered, and waiting for it here would block before OK could be pressed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                merged[0] = Boolean.valueOf(pane.mergeCell());
            }
        });
        final JDialog dialog = (JDialog) PreviewWindowTest.showing(JDialog.class);
        GridTest.onEdt(new GridTest.Body() {
            public void run() throws Exception {
                // its texts are the locale's, not the keys
                assertEquals(CellInter.getLocText("Merge-Merge_Cell"), dialog.getTitle());
                // Guards against the locale lookup giving back the key itself, which the equality
                // alone would let pass.
                assertFalse(dialog.getTitle().startsWith("Merge-"));
                // The OK button is looked up by the look and feel's own label, so the search
                // follows the running locale.
                PreviewWindowTest.button(dialog, UIManager.getString("OptionPane.okButtonText")).doClick();
            }
        });
        // the merge has ended once the event queue gets to this
        GridTest.onEdt(new GridTest.Body() {
            // The event queue runs in order, so when this empty body runs the merge runnable has
            // returned and merged[0] is set; without it the unboxing below could meet null.
            public void run() {
            }
        });
        return merged[0].booleanValue();
    }

    /** Merging several filled cells asks first; OK keeps the top-left cell over the range. */
    @Test
    public void mergeAfterConfirmation() throws Exception {
        final WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new CellElement(0, 0, "a"));
        sheet.addCellElement(new CellElement(1, 1, "b"));
        final JWorkSheet pane = GridTest.pane(sheet);
        GridTest.onEdt(new GridTest.Body() {
            public void run() throws Exception {
                GridTest.click(pane, 0, 0, 0);
                // A click on (0, 0) and a shift click on (1, 1) select the 2 × 2 range over both
                // filled cells.
                GridTest.click(pane, 1, 1, InputEvent.SHIFT_DOWN_MASK);
            }
        });
        assertTrue(mergeConfirmed(pane));
        // "b" is dropped by the merge and only the top-left cell is left.
        assertEquals(1, sheet.getCellElementCount());
        CellElement ce = sheet.getCellElement(0, 0);
        assertEquals("a", ce.getValue());
        assertEquals(2, ce.getColumnSpan());
        assertEquals(2, ce.getRowSpan());
        // The merged cell is the same object at every position it covers.
        assertSame(ce, sheet.getCellElement(1, 1));
    }

    /** A group report merges band by band: group header and detail rows stay apart. */
    @Test
    public void mergeGroupReportBands() throws Exception {
        EmbeddedTableData sales = new EmbeddedTableData();
        sales.addColumn("Region", 0);
        sales.addColumn("City", 0);
        sales.addColumn("Amount", 1);
        final GroupReport report = new GroupReport(sales, new int[]{0}, new int[]{2},
                new DataFunction[]{new SumFunction()}, new DataFunction[]{new SumFunction()});
        report.generateTagElements();
        final JGroupReport pane = new JGroupReport(report);
        pane.setSize(600, 400);
        pane.doLayout();
        // rows: title, column names, group header (row 3), detail (row 4), footers
        GridTest.onEdt(new GridTest.Body() {
            public void run() throws Exception {
                GridTest.click(pane, 0, 2, 0);
                // Selects columns 0 to 1 over rows 2 and 3, which are the group header and the
                // detail row.
                GridTest.click(pane, 1, 3, InputEvent.SHIFT_DOWN_MASK);
            }
        });
        assertTrue(mergeConfirmed(pane));
        assertEquals(2, report.getCellElement(0, 2).getColumnSpan());
        // Row span 1 shows the two bands were merged one by one, not into one block.
        assertEquals(1, report.getCellElement(0, 2).getRowSpan());
        assertEquals(2, report.getCellElement(0, 3).getColumnSpan());
    }
}
