/*
 * Opens the modal cell border dialog over a JWorkSheet shown in a frame and drives it as a user
 * would. The frame is built and the selection set on the event thread. The dialog is then opened
 * with invokeLater, which runs the same populate, show, undo and update steps a designer runs. The
 * test thread finds the showing dialog, clicks the outline and OK buttons, and then checks the
 * borders and the undo of the selected cells on the event thread.
 */
package com.fr.dialog;

import com.fr.cell.CellSelection;
import com.fr.cell.JWorkSheet;
import com.fr.dialog.locale.DialogInter;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.view.PreviewWindowTest;


import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Job 13: the cell border dialog (run with a display), opened over a grid in a frame as a
 * designer opens it, sets the borders of the selected cells.
 */
public class CellBorderWindowTest {

    @Test
    public void outlineOfSelection() throws Exception {
        final WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new CellElement(0, 0, "a"));
        final JWorkSheet pane = new JWorkSheet(sheet);
        final JFrame frame = new JFrame();
        // A one-element array, so the anonymous runnable can set the flag that a later runnable
        // reads.
        final boolean[] closed = new boolean[1];
        PreviewWindowTest.onEdt(new Runnable() {
            public void run() {
                frame.getContentPane().add(pane);
                frame.setSize(400, 300);
                frame.setVisible(true);
                pane.setCellSelection(new CellSelection(0, 0, 0, 0, 2, 2));
            }
        });
        try {
            // the dialog is modal: it is opened later on the event thread, which it then keeps busy
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    CellBorderDialog dialog = CellBorderDialog.showWindow(frame);
                    dialog.populate(pane);
                    dialog.setVisible(true);
                    if (dialog.getReturnValue() == JOptionPane.OK_OPTION) {
                        // The edit is bracketed by startUndo and stopUndo, so the undo near the
                        // end can take back the whole border change; stopUndo and the data change
                        // event run only when update reports a change.
                        pane.startUndo();
                        if (dialog.update(pane)) {
                            pane.fireReportDataChanged();
                            pane.stopUndo();
                        }
                    }
                    closed[0] = true;
                }
            });
            // The dialog instance is looked up by its class, because the runnable that created it
            // is still blocked inside the modal setVisible call.
            final CellBorderDialog dialog = (CellBorderDialog) PreviewWindowTest.showing(CellBorderDialog.class);
            PreviewWindowTest.onEdt(new Runnable() {
                public void run() {
                    // the buttons carry the locale's texts
                    assertFalse(DialogInter.getLocText("Border-Outline").startsWith("Border-"));
                    PreviewWindowTest.button(dialog, DialogInter.getLocText("Border-Outline")).doClick();
                    PreviewWindowTest.button(dialog, DialogInter.getLocText("Dialog-OK")).doClick();
                }
            });
            PreviewWindowTest.onEdt(new Runnable() {
                public void run() {
                    // closed[0] set means the runnable got past setVisible, the OK check and
                    // update, so the styles read below are the updated ones.
                    assertTrue(closed[0]);
                    // the outline of A1:B2 in the default line, no inner lines
                    Report report = pane.getReport();
                    CellElement a1 = report.getCellElement(0, 0), b2 = report.getCellElement(1, 1);
                    assertEquals("a", a1.getValue());
                    assertEquals(1, a1.getStyle().getBorderTop());
                    assertEquals(1, a1.getStyle().getBorderLeft());
                    // Right and bottom of A1 stay 0 because the outline adds no inner lines
                    // between A1 and its neighbours.
                    assertEquals(0, a1.getStyle().getBorderRight());
                    assertEquals(0, a1.getStyle().getBorderBottom());
                    assertEquals(1, b2.getStyle().getBorderBottom());
                    assertEquals(1, b2.getStyle().getBorderRight());
                    // Column 1, row 0 is B1, an outline cell on the top edge.
                    assertEquals(1, report.getCellElement(1, 0).getStyle().getBorderTop());

                    // Undoing the single recorded edit brings A1's top border back to 0.
                    pane.getUndoManager().undo();
                    assertEquals(0, pane.getReport().getCellElement(0, 0).getStyle().getBorderTop());
                }
            });
        } finally {
            // The frame is disposed even when an assertion fails, so no window stays open after
            // the test.
            frame.dispose();
        }
    }
}
