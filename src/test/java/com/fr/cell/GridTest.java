package com.fr.cell;

import com.fr.base.background.ColorBackground;
import com.fr.base.core.FRCoreContext;
import com.fr.report.CellElement;
import com.fr.report.CompositeReport;
import com.fr.report.FloatElement;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.NumberCellEditorDef;
import com.fr.report.cellElement.TextCellEditorDef;
import com.fr.report.compositeElement.DefaultCompositeElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Job 13: the report grid driven by mouse and key events dispatched on its parts, painted into
 * images. Default cells are 72 x 19 pixels.
 */
public class GridTest {

    interface Body {
        void run() throws Exception;
    }

    /** Swing work runs on the event thread (the text field's caret follows typing only there). */
    static void onEdt(final Body body) throws Exception {
        final Exception[] failure = new Exception[1];
        final Error[] error = new Error[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    body.run();
                } catch (Exception e) {
                    failure[0] = e;
                } catch (Error e) {
                    error[0] = e;
                }
            }
        });
        if (failure[0] != null) throw failure[0];
        if (error[0] != null) throw error[0];
    }

    static JWorkSheet pane(WorkSheet sheet) {
        JWorkSheet pane = new JWorkSheet(sheet);
        pane.setSize(600, 400);
        pane.doLayout();
        return pane;
    }

    static void mouse(Component c, int id, int x, int y, int modifiers, int clicks) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, clicks, false, MouseEvent.BUTTON1));
    }

    /** Presses and releases on the grid at the middle of the cell. */
    static void click(ReportPane pane, int column, int row, int modifiers) {
        int x = column * 72 + 36, y = row * 19 + 9;
        mouse(pane.getGrid(), MouseEvent.MOUSE_PRESSED, x, y, modifiers, 1);
        mouse(pane.getGrid(), MouseEvent.MOUSE_RELEASED, x, y, modifiers, 1);
    }

    /**
     * Headless components never show, so the focus manager would drop key events sent to them;
     * redispatchEvent hands them to the component as the focus manager does for the focus owner.
     */
    static void key(Component c, int id, int code, char ch, int modifiers) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(c,
                new KeyEvent(c, id, System.currentTimeMillis(), modifiers, code, ch));
    }

    static void type(Component c, String text) {
        for (int i = 0; i < text.length(); i++) {
            key(c, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, text.charAt(i), 0);
        }
    }

    static void ctrl(ReportPane pane, int code) {
        key(pane.getGrid(), KeyEvent.KEY_PRESSED, code, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
    }

    @Test
    public void selectTypeCommitAndUndo() throws Exception {
        onEdt(new Body() {
            public void run() throws Exception {
                WorkSheet sheet = new WorkSheet();
                sheet.addCellElement(new CellElement(0, 0, "old"));
                JWorkSheet pane = pane(sheet);
                Grid grid = pane.getGrid();

                click(pane, 2, 3, 0);
                CellSelection cs = pane.getCellSelection();
                assertEquals(2, cs.getColumn());
                assertEquals(3, cs.getRow());

                // typing starts the editor with the typed key; the field's action commits
                type(grid, "12.5");
                assertTrue(grid.isCellEditing());
                JTextField field = (JTextField) grid.getEditorComponent();
                assertEquals("12.5", field.getText());
                // what Enter does in the field (its binding wants a focused field, never so headless)
                field.postActionEvent();
                assertFalse(grid.isCellEditing());
                assertEquals(new Double(12.5), sheet.getCellValue(2, 3));

                // a double click opens the cell's own text; a leading "=" makes a formula
                mouse(grid, MouseEvent.MOUSE_PRESSED, 36, 9, 0, 2);
                field = (JTextField) grid.getEditorComponent();
                assertEquals("old", field.getText());
                field.setText("=A1");
                grid.stopCellEditing();
                assertTrue(sheet.getCellValue(0, 0) instanceof Formula);

                // Escape drops the edit
                click(pane, 1, 1, 0);
                type(grid, "x");
                key(grid.getEditorComponent(), KeyEvent.KEY_PRESSED, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED, 0);
                assertFalse(grid.isCellEditing());
                assertNull(sheet.getCellValue(1, 1));

                // each commit is one undo step; undo puts the earlier report back in the pane
                pane.getUndoManager().undo();
                assertEquals("old", pane.getReport().getCellValue(0, 0));
                pane.getUndoManager().undo();
                assertNull(pane.getReport().getCellValue(2, 3));
                pane.getUndoManager().redo();
                assertEquals(new Double(12.5), pane.getReport().getCellValue(2, 3));

                // each commit recalculates; a failing formula leaves the later ones computed
                String[][] typed = {{"1", "1", "4"}, {"5", "2", "=FOO(1)"}, {"6", "1", "=B2*10"}};
                for (int i = 0; i < typed.length; i++) {
                    click(pane, Integer.parseInt(typed[i][0]), Integer.parseInt(typed[i][1]), 0);
                    type(grid, typed[i][2]);
                    grid.stopCellEditing();
                }
                assertEquals(40, ((Number) ((Formula) pane.getReport().getCellValue(6, 1)).getResult()).intValue());
            }
        });
    }

    /** A cell's editor definition picks its editor: text stays text, numbers refuse letters. */
    @Test
    public void dragRangeAndCellEditors() throws Exception {
        onEdt(new Body() {
            public void run() throws Exception {
                WorkSheet sheet = new WorkSheet();
                CellElement text = new CellElement(0, 0, "a");
                text.getCellGUIAttr().setCellEditorDef(new TextCellEditorDef());
                sheet.addCellElement(text);
                NumberCellEditorDef numberDef = new NumberCellEditorDef();
                numberDef.setMaxDecimalLength(2);
                CellElement number = new CellElement(1, 0, new Double(1));
                number.getCellGUIAttr().setCellEditorDef(numberDef);
                sheet.addCellElement(number);
                JWorkSheet pane = pane(sheet);
                Grid grid = pane.getGrid();

                // a press on A1 dragged to C3 selects the range
                mouse(grid, MouseEvent.MOUSE_PRESSED, 36, 9, InputEvent.BUTTON1_DOWN_MASK, 1);
                mouse(grid, MouseEvent.MOUSE_DRAGGED, 2 * 72 + 36, 2 * 19 + 9, InputEvent.BUTTON1_DOWN_MASK, 0);
                mouse(grid, MouseEvent.MOUSE_RELEASED, 2 * 72 + 36, 2 * 19 + 9, 0, 1);
                assertEquals(3, pane.getCellSelection().getColumnSpan());
                assertEquals(3, pane.getCellSelection().getRowSpan());

                // zoomed to 200%, x 150 is in B and y 30 in row 1
                pane.setScale(2);
                mouse(grid, MouseEvent.MOUSE_PRESSED, 150, 30, 0, 1);
                mouse(grid, MouseEvent.MOUSE_RELEASED, 150, 30, 0, 1);
                assertEquals(1, pane.getCellSelection().getColumn());
                assertEquals(0, pane.getCellSelection().getRow());
                pane.setScale(1);

                click(pane, 0, 0, 0);
                type(grid, "=1");
                ((JTextField) grid.getEditorComponent()).postActionEvent();
                assertEquals("=1", sheet.getCellValue(0, 0));

                click(pane, 1, 0, 0);
                type(grid, "x");
                assertFalse(grid.isCellEditing());
                type(grid, "-3.456");
                assertEquals("-3.45", ((JTextField) grid.getEditorComponent()).getText());
                grid.stopCellEditing();
                assertEquals(new Double(-3.45), sheet.getCellValue(1, 0));
            }
        });
    }

    @Test
    public void resizeColumnByDraggingHeader() throws Exception {
        onEdt(new Body() {
            public void run() throws Exception {
                WorkSheet sheet = new WorkSheet();
                JWorkSheet pane = pane(sheet);
                GridColumn header = pane.getGridColumn();

                // press on the line between B and C, drag it 56 pixels right
                mouse(header, MouseEvent.MOUSE_PRESSED, 144, 5, InputEvent.BUTTON1_DOWN_MASK, 1);
                mouse(header, MouseEvent.MOUSE_DRAGGED, 200, 5, InputEvent.BUTTON1_DOWN_MASK, 0);
                mouse(header, MouseEvent.MOUSE_RELEASED, 200, 5, 0, 1);
                assertEquals(128, sheet.getColumnWidth(1), 0);
                assertEquals(72, sheet.getColumnWidth(0), 0);

                // the grid draws the moved column line, and C now starts there
                BufferedImage image = paint(pane);
                int gx = pane.getGrid().getX(), gy = pane.getGrid().getY();
                assertEquals(new Color(Color.lightGray.getRGB()), new Color(image.getRGB(gx + 200, gy + 50)));
                assertEquals(Color.white, new Color(image.getRGB(gx + 144, gy + 50)));
                click(pane, 2, 0, 0);
                assertEquals(1, pane.getCellSelection().getColumn());

                // dragging left of the column's start hides it and the one before
                mouse(header, MouseEvent.MOUSE_PRESSED, 200, 5, InputEvent.BUTTON1_DOWN_MASK, 1);
                mouse(header, MouseEvent.MOUSE_DRAGGED, 50, 5, InputEvent.BUTTON1_DOWN_MASK, 0);
                mouse(header, MouseEvent.MOUSE_RELEASED, 50, 5, 0, 1);
                assertEquals(50, sheet.getColumnWidth(0), 0);
                assertEquals(0, sheet.getColumnWidth(1), 0);

                pane.getUndoManager().undo();
                assertEquals(128, pane.getReport().getColumnWidth(1), 0);
                pane.getUndoManager().undo();
                assertEquals(72, pane.getReport().getColumnWidth(1), 0);
            }
        });
    }

    @Test
    public void resizeColumnWhenFrozenOrZoomed() throws Exception {
        onEdt(new Body() {
            public void run() throws Exception {
                // with three frozen columns, the line between G and H still starts a resize
                WorkSheet sheet = new WorkSheet();
                JWorkSheet pane = pane(sheet);
                pane.setFrozenColumn(3);
                GridColumn header = pane.getGridColumn();
                mouse(header, MouseEvent.MOUSE_PRESSED, 504, 5, InputEvent.BUTTON1_DOWN_MASK, 1);
                mouse(header, MouseEvent.MOUSE_DRAGGED, 530, 5, InputEvent.BUTTON1_DOWN_MASK, 0);
                mouse(header, MouseEvent.MOUSE_RELEASED, 530, 5, 0, 1);
                assertEquals(98, sheet.getColumnWidth(6), 0);

                // at zoom 2 the line between B and C lies at 288, and a drag of 52 pixels adds 26
                sheet = new WorkSheet();
                pane = pane(sheet);
                pane.setScale(2);
                header = pane.getGridColumn();
                mouse(header, MouseEvent.MOUSE_PRESSED, 288, 5, InputEvent.BUTTON1_DOWN_MASK, 1);
                mouse(header, MouseEvent.MOUSE_DRAGGED, 340, 5, InputEvent.BUTTON1_DOWN_MASK, 0);
                mouse(header, MouseEvent.MOUSE_RELEASED, 340, 5, 0, 1);
                assertEquals(98, sheet.getColumnWidth(1), 0);
                assertEquals(72, sheet.getColumnWidth(2), 0);
            }
        });
    }

    @Test
    public void copyPasteCells() throws Exception {
        onEdt(new Body() {
            public void run() throws Exception {
                WorkSheet sheet = new WorkSheet();
                CellElement styled = new CellElement(0, 0, "a");
                styled.getStyle().setBorderTop(1);
                sheet.addCellElement(styled);
                sheet.addCellElement(new CellElement(1, 0, new Integer(7)));
                JWorkSheet pane = pane(sheet);

                // select A1:B1 (shift-click), copy, paste at D5
                click(pane, 0, 0, 0);
                click(pane, 1, 0, InputEvent.SHIFT_DOWN_MASK);
                assertEquals(2, pane.getCellSelection().getColumnSpan());
                ctrl(pane, KeyEvent.VK_C);
                click(pane, 3, 4, 0);
                ctrl(pane, KeyEvent.VK_V);
                assertEquals("a", sheet.getCellValue(3, 4));
                assertEquals(new Integer(7), sheet.getCellValue(4, 4));
                assertEquals(1, sheet.getCellElement(3, 4).getStyle().getBorderTop());
                assertEquals(2, pane.getCellSelection().getColumnSpan());
                // the pasted cell is a copy
                sheet.getCellElement(3, 4).getStyle().setBorderTop(0);
                assertEquals(1, sheet.getCellElement(0, 0).getStyle().getBorderTop());

                // text from elsewhere: tabs split columns, lines split rows; "=" gives a formula
                FRCoreContext.getFRCoreContext().getClipboard(pane.getGrid())
                        .setContents(new StringSelection("1.5\tx\n=A1"), null);
                click(pane, 0, 6, 0);
                ctrl(pane, KeyEvent.VK_V);
                assertEquals(new Double(1.5), sheet.getCellValue(0, 6));
                assertEquals("x", sheet.getCellValue(1, 6));
                assertTrue(sheet.getCellValue(0, 7) instanceof Formula);

                // cut leaves the clipboard filled and the cells gone; undo brings them back
                click(pane, 3, 4, 0);
                click(pane, 4, 4, InputEvent.SHIFT_DOWN_MASK);
                ctrl(pane, KeyEvent.VK_X);
                assertNull(sheet.getCellElement(3, 4));
                click(pane, 0, 9, 0);
                ctrl(pane, KeyEvent.VK_V);
                assertEquals(new Integer(7), sheet.getCellValue(1, 9));
                pane.getUndoManager().undo();
                pane.getUndoManager().undo();
                assertEquals("a", pane.getReport().getCellValue(3, 4));
            }
        });
    }

    /** The designer's float tool hands the grid a new element: a drag draws it, another moves it. */
    @Test
    public void drawAndMoveFloat() throws Exception {
        onEdt(new Body() {
            public void run() throws Exception {
                WorkSheet sheet = new WorkSheet();
                JWorkSheet pane = pane(sheet);
                Grid grid = pane.getGrid();
                grid.setDrawingFloatElement(new FloatElement("f"));
                mouse(grid, MouseEvent.MOUSE_PRESSED, 100, 40, InputEvent.BUTTON1_DOWN_MASK, 1);
                mouse(grid, MouseEvent.MOUSE_DRAGGED, 200, 100, InputEvent.BUTTON1_DOWN_MASK, 0);
                mouse(grid, MouseEvent.MOUSE_RELEASED, 200, 100, 0, 1);
                FloatElement f = sheet.getFloatElement(0);
                assertEquals(1, f.getColumn());
                assertEquals(28, f.getLeftDistance(), 0);
                assertEquals(2, f.getRow());
                assertEquals(100, f.getSize().getWidth(), 0);
                assertEquals(60, f.getSize().getHeight(), 0);

                // drags are taken at most every 40 ms
                Thread.sleep(50);
                mouse(grid, MouseEvent.MOUSE_PRESSED, 150, 70, InputEvent.BUTTON1_DOWN_MASK, 1);
                mouse(grid, MouseEvent.MOUSE_DRAGGED, 222, 89, InputEvent.BUTTON1_DOWN_MASK, 0);
                mouse(grid, MouseEvent.MOUSE_RELEASED, 222, 89, 0, 1);
                assertEquals(2, f.getColumn());
                assertEquals(3, f.getRow());
                assertEquals(100, f.getSize().getWidth(), 0);

                pane.getUndoManager().undo();
                assertEquals(1, pane.getReport().getFloatElement(0).getColumn());
                pane.getUndoManager().undo();
                assertEquals(0, pane.getReport().getFloatElementCount());
            }
        });
    }

    /** Undo states kept in cache files: the restored selection is the float element shown. */
    @Test
    public void nudgeFloatAndUndoFromCache() throws Exception {
        onEdt(new Body() {
            public void run() throws Exception {
                WorkSheet sheet = new WorkSheet();
                sheet.addFloatElement(new FloatElement(1, 1, "f"));
                JWorkSheet pane = pane(sheet);
                pane.setUndoCacheable(true);
                pane.setSelectedFloatElement(sheet.getFloatElement(0));
                // an arrow key moves the selected float element by one; the release ends the step
                key(pane.getGrid(), KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, 0);
                key(pane.getGrid(), KeyEvent.KEY_RELEASED, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, 0);
                assertEquals(1, sheet.getFloatElement(0).getLeftDistance(), 0);

                pane.getUndoManager().undo();
                FloatElement shown = pane.getReport().getFloatElement(0);
                assertEquals(0, shown.getLeftDistance(), 0);
                assertSame(shown, pane.getSelectedFloatElement());
                // a copy's attributes are its own
                FloatElement copy = (FloatElement) shown.clone();
                copy.getFloatGUIAttr().setHideOnPrint(true);
                assertFalse(shown.getFloatGUIAttr().isHideOnPrint());
            }
        });
    }

    /** Cells of a composite element are painted in their own place, also beside frozen rows. */
    @Test
    public void paintCompositeCells() throws Exception {
        CompositeReport report = new CompositeReport();
        CellElement plain = new CellElement(0, 0, "plain");
        plain.getStyle().setBackground(new ColorBackground(Color.red));
        report.addCellElement(plain);
        DefaultCompositeElement composite = new DefaultCompositeElement(2, 2, 2, 2);
        CellElement inner = new CellElement(1, 0, "inner");
        inner.setRowSpan(2);
        inner.getStyle().setBackground(new ColorBackground(Color.blue));
        composite.addCellElement(inner);
        report.addCompositeElement(composite);
        JWorkSheet pane = pane(report);

        BufferedImage image = paint(pane);
        int gx = pane.getGrid().getX(), gy = pane.getGrid().getY();
        assertEquals(Color.red, new Color(image.getRGB(gx + 36, gy + 9)));
        assertEquals(Color.blue, new Color(image.getRGB(gx + 3 * 72 + 36, gy + 3 * 19 + 9)));
        assertEquals(Color.white, new Color(image.getRGB(gx + 2 * 72 + 36, gy + 3 * 19 + 9)));

        // rows 0-2 frozen, scrolled by 5: the frozen part of the inner cell stays above the line
        pane.setFrozenRow(3);
        pane.getVerticalScrollBar().setValue(5);
        image = paint(pane);
        assertEquals(Color.blue, new Color(image.getRGB(gx + 3 * 72 + 36, gy + 2 * 19 + 9)));
        assertEquals(Color.white, new Color(image.getRGB(gx + 3 * 72 + 36, gy + 3 * 19 + 9)));
    }

    static BufferedImage paint(ReportPane pane) {
        BufferedImage image = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        pane.paint(g);
        g.dispose();
        return image;
    }
}
