/*
 * Tests the print preview window on a live display. It builds a 60-row sheet and shows a
 * PreviewFrame on the event thread. It then queues a click on the page setup button and, from the
 * test thread, polls until the modal PageSetupDialog is showing. There it raises the left margin,
 * picks landscape and confirms. It then checks that the sheet's settings and the re-paged preview
 * both changed.
 */
package com.fr.view;

import com.fr.cell.locale.CellInter;
import com.fr.dialog.PageSetupDialog;
import com.fr.dialog.locale.DialogInter;
import com.fr.report.CellElement;
import com.fr.report.ReportConstants;
import com.fr.report.ReportPage;
import com.fr.report.WorkSheet;
import com.fr.view.core.InnerPreviewPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Job 13: the print preview window (run with a display); its page setup button opens the page
 * setup dialog, and what is set there pages the report anew.
 */
public class PreviewWindowTest {

    /** The first showing window of the type, waited for up to five seconds. */
    public static Window showing(Class type) throws Exception {
        // 250 passes with a 20 ms sleep give the five-second limit; windows are scanned anew each
        // pass because the dialog opens asynchronously on the event thread.
        for (int i = 0; i < 250; i++) {
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++) {
                if (type.isInstance(windows[j]) && windows[j].isShowing()) {
                    return windows[j];
                }
            }
            Thread.sleep(20);
        }
        // fail throws an AssertionError, so the return below is reached only to satisfy the
        // compiler.
        fail("no " + type.getName() + " showing");
        return null;
    }

    /** The components of a type, in the order they were added. */
    static List all(Container c, Class type, List found) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            // A matching component is collected but not searched inside, so a match nested in
            // another match is not found.
            if (type.isInstance(child)) {
                found.add(child);
            } else if (child instanceof Container) {
                all((Container) child, type, found);
            }
        }
        return found;
    }

    public static AbstractButton button(Container c, String text) {
        // Returns the first button in add order whose text equals the given one, or null if none
        // does; a null text throws NullPointerException here.
        List buttons = all(c, AbstractButton.class, new ArrayList());
        for (int i = 0; i < buttons.size(); i++) {
            if (text.equals(((AbstractButton) buttons.get(i)).getText())) {
                return (AbstractButton) buttons.get(i);
            }
        }
        return null;
    }

    public static void onEdt(Runnable r) throws Exception {
        // invokeAndWait rethrows an assertion failure from r wrapped in InvocationTargetException,
        // so the test still fails; it must not be called from the event thread itself.
        SwingUtilities.invokeAndWait(r);
    }

    @Test
    public void pageSetupFromPreview() throws Exception {
        final WorkSheet sheet = new WorkSheet();
        for (int i = 0; i < 60; i++) {
            sheet.addCellElement(new CellElement(0, i, "row" + i));
        }
        final PreviewFrame frame = new PreviewFrame();
        onEdt(new Runnable() {
            public void run() {
                frame.print(sheet);
                frame.setVisible(true);
                assertEquals(CellInter.getLocText("PintP-Print_Preview"), frame.getTitle());
                assertFalse(frame.getTitle().startsWith("PintP-"));
            }
        });
        try {
            // the modal dialog keeps the event thread busy: the button is pressed later
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    button(frame, CellInter.getLocText("PrintP-PageSetup")).doClick();
                }
            });
            // Runs on the test thread while the event thread sits in the dialog's modal loop.
            final PageSetupDialog dialog = (PageSetupDialog) showing(PageSetupDialog.class);
            onEdt(new Runnable() {
                public void run() {
                    assertEquals(DialogInter.getLocText("PageSetup-Page_Setup"), dialog.getTitle());
                    // margins top, bottom, left, right show the report's; the left one a step up
                    JSpinner left = (JSpinner) all(dialog, JSpinner.class, new ArrayList()).get(2);
                    assertEquals(0.75, ((Number) left.getValue()).doubleValue(), 1e-9);
                    // One spinner step takes the margin from 0.75 to 1.75, as the check of the
                    // report's settings expects.
                    left.setValue(left.getNextValue());
                    button(dialog, DialogInter.getLocText("PageSetup-Landscape")).doClick();
                    button(dialog, DialogInter.getLocText("Dialog-OK")).doClick();
                }
            });
            onEdt(new Runnable() {
                public void run() {
                    assertEquals(ReportConstants.LANDSCAPE, sheet.getReportSettings().getOrientation());
                    assertEquals(1.75, sheet.getReportSettings().getMargin().getLeft(), 1e-9);
                    ReportPage page = ((InnerPreviewPane) all(frame, InnerPreviewPane.class, new ArrayList()).get(0)).getReportPage();
                    // Landscape swaps the page's sides, so width now exceeds height.
                    assertTrue(page.getWidth() > page.getHeight());
                    // 1.75 inches at 96 pixels per inch is 168, as 0.75 inches was 72.
                    assertEquals(168, page.getMarginLeft(), 0.5);
                }
            });
        } finally {
            // Disposed in finally so a failed assert does not leave the frame open for later
            // tests.
            frame.dispose();
        }
    }
}
