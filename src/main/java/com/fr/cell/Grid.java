package com.fr.cell;

import com.fr.base.ColumnRow;
import com.fr.base.DefaultValues;
import com.fr.base.FRContext;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.GraphHelper;
import com.fr.cell.clipboard.ElementsCopy;
import com.fr.cell.core.DoubleDimension2D;
import com.fr.cell.core.GUIConstants;
import com.fr.cell.core.GUIReflectHelper;
import com.fr.cell.core.GridUtils;
import com.fr.cell.core.ScrollToolTip;
import com.fr.cell.editor.CellEditor;
import com.fr.cell.editor.GeneralCellEditor;
import com.fr.cell.event.CellEditorEvent;
import com.fr.cell.event.CellEditorListener;
import com.fr.cell.locale.CellInter;
import com.fr.report.CellElement;
import com.fr.report.CompositeElement;
import com.fr.report.CompositeReport;
import com.fr.report.FloatElement;
import com.fr.report.GroupReport;
import com.fr.report.Margin;
import com.fr.report.PaperSize;
import com.fr.report.Report;
import com.fr.report.ReportConstants;
import com.fr.report.ReportSettings;
import com.fr.report.cellElement.CellEditorDef;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.compositeElement.CompositeGUIAttr;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.cadapter.CellAdapter;
import com.fr.report.core.cadapter.CompositeCellAdapter;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.core.paint.SeparatorPainter;
import com.fr.report.hyperlink.EmailHyperlink;
import com.fr.report.hyperlink.Hyperlink;
import com.fr.report.hyperlink.WebHyperlink;
import com.fr.report.painter.core.DSColumn;
import com.fr.report.painter.shape.LineShapePainter;
import com.fr.util.BrowserLauncher;
import com.fr.util.GUIUtil;
import com.fr.util.KeyEventWork;
import com.fr.util.Utils;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Area;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class Grid extends BaseGridComponent {

    /**
     * Display flags and colours read by paintComponent on every paint; their setters below fire a
     * bound property change and repaint at once.
     */
    private boolean showGridLine = true;
    private Color gridLineColor = Color.lightGray;
    /**
     * Drives both the page-break lines and the paper-margin accessors, which read and write this
     * same flag.
     */
    private boolean showPaginationLine = true;
    private Color paperMarginLineColor = Color.black;

    private boolean showVerticalFrozenLine = true;
    private Color verticalFrozenLineColor = Color.black;
    private boolean showHorizontalFrozenLine = true;
    private Color horizontalFrozenLineColor = Color.black;

    private Color selectedBackground = Color.gray;
    private Color selectedBorderLineColor = Color.black;
    /**
     * Checked before any cell editor opens and by the move, drag and release handlers; presses are
     * still processed when it is false, so clicks can still select cells.
     */
    private boolean editable = true;
    /**
     * Only changes the cursor shown over cells that cannot be edited, in mouseMoveOnGrid;
     * selection itself never reads it.
     */
    private boolean selectableUneditableCell = true;
    /**
     * When false, a press on the selection border or its corner never starts a move or fill drag
     * and falls through to plain selection.
     */
    private boolean cellDragable = true;

    /**
     * When true, paintComponent paints each cell's note on top of its content, inside the cell's
     * clip.
     */
    private boolean paintNote = false;

    /**
     * Set true by each press and cleared when that press lands beyond the last row or column of a
     * report that is not endless; drags are ignored while it is false.
     */
    private boolean isDragPermited = false;
    /**
     * Raised by whichever step of a gesture or edit changes the report and reset by the step that
     * ends it, which then fires the data-changed event and closes the undo step that was opened.
     */
    private boolean isDataChanged = false;

    /**
     * Shared throttle timestamp for moves (one per 50 ms) and drags (one per 40 ms), so a move
     * just before a drag can delay that drag.
     */
    private long lastMouseMoveTime = 0;

    /**
     * Anchor of the current gesture in component pixels: the press point, or for a float-element
     * resize the fixed opposite side set in doOneClickSelection; drags build their rectangle from
     * this point and the pointer.
     */
    double oldEvtX = 0;
    double oldEvtY = 0;

    FloatElement oldSelectedFloatElement = null;
    /**
     * Cursor type of the float-element handle grabbed at the press; threadMouseDragged branches on
     * it to resize on both axes, resize on one axis, or move.
     */
    int cursorType = Cursor.DEFAULT_CURSOR;

    /**
     * Top-left of the selected float element at the press, in unscaled grid units, used as the
     * base point for a move drag.
     */
    double oldLocationX = 0;
    double oldLocationY = 0;

    /**
     * Element waiting to be drawn: the next press places it, drags size it, and the release clears
     * this field.
     */
    private FloatElement drawingFloatElement = null;

    /**
     * What the current press grabbed, as found by isMoveCellSelection; painting draws a ghost
     * outline while it is a move or fill type, and the release resets it.
     */
    private int dragType = GridUtils.DRAG_NONE;

    /**
     * Ghost rectangle of the move or fill target; it starts as a copy of the selection and is
     * reshaped by each drag step.
     */
    private CellSelection dragCellSelection;

    /**
     * Filled on mouse move by mouseMoveOnGrid and handed to the tooltip manager by getToolTipText
     * and getToolTipLocation; the Point is reused, never replaced.
     */
    private String tooltipText = null;
    private Point tooltipLocation = new Point();

    /**
     * Editing state, non-null while an editor is open; editorComponentLoc is the editor's own
     * offset inside the cell, or null for the default one-pixel inset.
     */
    protected transient Component editorComponent;
    protected transient Point2D editorComponentLoc;
    protected transient CellElement editingCellElement;

    protected transient CellEditor cellEditor;
    /**
     * Column and row of the cell being edited; removeCellEditor sets both to -1.
     */
    protected transient int editingColumn, editingRow;
    /**
     * Built lazily by prepareDefaultEditorsByClass; maps a value class to its default editor.
     */
    protected transient Hashtable defaultEditorsByClass;

    /**
     * Maps cell elements whose value is a Component to the child component shown for them;
     * painting moves each mapped component over its cell, and removeCellEditor compares the map's
     * size with the child count.
     */
    Map componentMap = new HashMap();

    /**
     * Scroll offsets in rows and columns, which painting adds after the frozen rows and columns,
     * and how many rows and columns fit; the setters only store the numbers, without repainting or
     * moving a scroll bar.
     */
    private int verticalValue = 0;
    private int verticalExtent = 30;
    private int horizontalValue = 0;
    private int horizontalExtent = 10;

    /**
     * Key repeat throttle: presses closer than 2 ms apart are skipped while nudging a float
     * element, closer than 32 ms for cell keys.
     */
    private long keyPressedLastTime = 0;
    /**
     * Set by the first arrow nudge of a float element, which also opens an undo step; KEY_RELEASED
     * then fires the change and closes the step, so holding the key down yields a single undo
     * step.
     */
    private boolean isKeyPressedContentChanged = false;

    /**
     * Width in pixels of the notch drawn by paintTableCellElementTip, also added to each band
     * label's width.
     */
    static int ToolTipLeftDistance = 12;

    /**
     * Rebuilt on each paint; the first three lists stay parallel by index (each painted cell, its
     * scaled bounds and its clip) and are read back by the border pass, the fourth holds
     * page-break lines.
     */
    private List paintCellElementList = new ArrayList();
    private List paintCellElementRectangleList = new ArrayList();
    private List clipCellElementRectangleList = new ArrayList();
    private List paperMarginLineList = new ArrayList();

    /**
     * Reentrancy guard: paintComponent returns at once while a paint is already in progress.
     */
    private boolean isPainting = false;

    /**
     * Shared backgrounds: white under merged cells so grid lines do not show through, near-white
     * under cells that hold a nested report.
     */
    private static Background WHITE_Backgorund = new ColorBackground(Color.WHITE);
    private static Background LIGHT_Backgorund = new ColorBackground(new Color(250, 250, 250));

    /**
     * Receives the editor's own stop and cancel events; a stop from here commits without pulling
     * focus back, unlike the public stopCellEditing.
     */
    private CellEditorListener innerCellEditorListener = new CellEditorListener() {
        public void editingStopped(CellEditorEvent e) {
            stopCellEditingInner(false);
        }

        public void editingCanceled(CellEditorEvent e) {
            cancelCellEditing();
        }
    };

    /**
     * Key actions for the bindings made in the constructor; each passes whether Shift is held to
     * the matching handler.
     */
    private Action leftAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            leftKeyPressed(false);
        }
    };

    private Action leftShiftAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            leftKeyPressed(true);
        }
    };

    private Action rightAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            rightKeyPressed(false);
        }
    };

    private Action rightShiftAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            rightKeyPressed(true);
        }
    };

    private Action upAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            upKeyPressed(false);
        }
    };

    private Action upShiftAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            upKeyPressed(true);
        }
    };

    private Action downAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            downKeyPressed(false);
        }
    };

    private Action downShiftAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            downKeyPressed(true);
        }
    };

    /**
     * Enter and Shift+Enter move by the report's or cell's enter direction; Shift reverses that
     * direction.
     */
    private Action enterAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            enterActionMoveDirectoin(false);
        }
    };

    private Action enterShiftAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            enterActionMoveDirectoin(true);
        }
    };

    /**
     * Tab and Shift+Tab reach these actions only because the constructor turns off focus traversal
     * keys.
     */
    private Action tabAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            tabActionMoveDirectoin(false);
        }
    };

    private Action tabShiftAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            tabActionMoveDirectoin(true);
        }
    };

    public Grid() {
        super();

        // Enabling these masks makes the process*Event overrides receive mouse, wheel and key
        // events even when no listener is registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK |
                AWTEvent.MOUSE_MOTION_EVENT_MASK |
                AWTEvent.MOUSE_WHEEL_EVENT_MASK |
                AWTEvent.KEY_EVENT_MASK);

        InputMap inputMap = getInputMap();
        ActionMap actionMap = getActionMap();

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "left");
        actionMap.put("left", leftAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK), "left_shift");
        actionMap.put("left_shift", leftShiftAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "right");
        actionMap.put("right", rightAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK), "right_shift");
        actionMap.put("right_shift", rightShiftAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "up");
        actionMap.put("up", upAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_DOWN_MASK), "up_shift");
        actionMap.put("up_shift", upShiftAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "down");
        actionMap.put("down", downAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK), "down_shift");
        actionMap.put("down_shift", downShiftAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enter");
        actionMap.put("enter", enterAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK), "enter_shift");
        actionMap.put("enter_shift", enterShiftAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "tab");
        actionMap.put("tab", tabAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "tab_shift");
        actionMap.put("tab_shift", tabShiftAction);

        // Focus traversal keys are turned off here, so Tab and Shift+Tab reach the bindings above
        // instead of moving focus out of the grid.
        GUIReflectHelper.setFocusTraversalKeysEnabled(this, false);

        setOpaque(false);

        // The delays are set on the shared manager, so every component using it shows tooltips
        // after 1 ms and keeps them for up to 180000 ms, three minutes.
        ToolTipManager ttm = ToolTipManager.sharedInstance();
        ttm.registerComponent(this);
        ttm.setInitialDelay(1);
        ttm.setReshowDelay(1);
        ttm.setDismissDelay(180000);
    }

    public boolean isShowGridLine() {
        return showGridLine;
    }

    /**
     * Fires a bound property change with the old and new value, then repaints so the change shows
     * at once.
     */
    public void setShowGridLine(boolean showGridLine) {
        boolean oldShowGridLine = this.showGridLine;
        this.showGridLine = showGridLine;
        firePropertyChange("showGridLine", oldShowGridLine, isShowGridLine());
        repaint();
    }

    public Color getGridLineColor() {
        return gridLineColor;
    }

    public void setGridLineColor(Color gridLineColor) {
        Color old = this.gridLineColor;
        this.gridLineColor = gridLineColor;
        firePropertyChange("girdLineColor", old, this.gridLineColor);
        repaint();
    }

    public boolean isShowPaginationLine() {
        return showPaginationLine;
    }

    public void setShowPaginationLine(boolean showPaginationLine) {
        boolean oldShowPaginationLine = this.showPaginationLine;
        this.showPaginationLine = showPaginationLine;
        firePropertyChange("showPaginationLine", oldShowPaginationLine, this.showPaginationLine);
        repaint();
    }

    /**
     * Alias of the pagination flag; both names read and write the same field.
     */
    public boolean isShowPaperMarginLine() {
        return isShowPaginationLine();
    }

    public void setShowPaperMarginLine(boolean isShowPaperMarginLine) {
        setShowPaginationLine(isShowPaperMarginLine);
    }

    public Color getPaperMarginLineColor() {
        return paperMarginLineColor;
    }

    public void setPaperMarginLineColor(Color paperMarginLineColor) {
        Color old = this.paperMarginLineColor;
        this.paperMarginLineColor = paperMarginLineColor;
        firePropertyChange("paperMarginLineColor", old, this.paperMarginLineColor);
        repaint();
    }

    public boolean isShowVerticalFrozenLine() {
        return showVerticalFrozenLine;
    }

    public void setShowVerticalFrozenLine(boolean showFrozenLine) {
        boolean oldShowFrozenLine = this.showVerticalFrozenLine;
        this.showVerticalFrozenLine = showFrozenLine;
        firePropertyChange("showVerticalFrozenLine", oldShowFrozenLine, this.showVerticalFrozenLine);
        repaint();
    }

    public Color getVerticalFrozenLineColor() {
        return verticalFrozenLineColor;
    }

    public void setVerticalFrozenLineColor(Color c) {
        Color old = this.verticalFrozenLineColor;
        this.verticalFrozenLineColor = c;
        firePropertyChange("verticalFrozenLineColor", old, this.verticalFrozenLineColor);
        repaint();
    }

    public boolean isShowHorizontalFrozenLine() {
        return showHorizontalFrozenLine;
    }

    public void setShowHorizontalFrozenLine(boolean showFrozenLine) {
        boolean oldShowFrozenLine = this.showHorizontalFrozenLine;
        this.showHorizontalFrozenLine = showFrozenLine;
        firePropertyChange("showHorizontalFrozenLine", oldShowFrozenLine, this.showHorizontalFrozenLine);
        repaint();
    }

    public Color getHorizontalFrozenLineColor() {
        return horizontalFrozenLineColor;
    }

    public void setHorizontalFrozenLineColor(Color c) {
        Color old = this.horizontalFrozenLineColor;
        this.horizontalFrozenLineColor = c;
        firePropertyChange("horizontalFrozenLineColor", old, this.horizontalFrozenLineColor);
        repaint();
    }

    public Color getSelectedBackground() {
        return selectedBackground;
    }

    public void setSelectedBackground(Color selectedBackground) {
        Color oldSelectedBackground = this.selectedBackground;
        this.selectedBackground = selectedBackground;
        firePropertyChange("selectedBackground", oldSelectedBackground, this.selectedBackground);
        repaint();
    }

    public Color getSelectedBorderLineColor() {
        return selectedBorderLineColor;
    }

    public void setSelectedBorderLineColor(Color c) {
        Color old = this.selectedBorderLineColor;
        this.selectedBorderLineColor = c;
        firePropertyChange("selectedBorderLineColor", old, this.selectedBorderLineColor);
        repaint();
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Only stores the flag; it takes effect on the next edit attempt or mouse move, drag or
     * release, with no repaint.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isSelectableUneditableCell() {
        return selectableUneditableCell;
    }

    public void setSelectableUneditableCell(boolean selectableUneditableCell) {
        this.selectableUneditableCell = selectableUneditableCell;
    }

    public boolean isCellDragable() {
        return cellDragable;
    }

    public void setCellDragable(boolean cellDragable) {
        this.cellDragable = cellDragable;
    }

    public boolean isPaintNote() {
        return paintNote;
    }

    public void setPaintNote(boolean paintNote) {
        this.paintNote = paintNote;
    }

    public FloatElement getDrawingFloatElement() {
        return this.drawingFloatElement;
    }

    /**
     * Setting an element arms drawing mode: mouseMoveOnGrid shows the draw cursor and the next
     * press adds the element to the report.
     */
    public void setDrawingFloatElement(FloatElement drawingFloatElement) {
        this.drawingFloatElement = drawingFloatElement;
    }

    public int getVerticalValue() {
        return verticalValue;
    }

    public void setVerticalValue(int verticalValue) {
        this.verticalValue = verticalValue;
    }

    public int getVerticalExtent() {
        return verticalExtent;
    }

    public void setVerticalExtent(int verticalExtent) {
        this.verticalExtent = verticalExtent;
    }

    public int getHorizontalExtent() {
        return horizontalExtent;
    }

    public void setHorizontalExtent(int horizontalExtent) {
        this.horizontalExtent = horizontalExtent;
    }

    public int getHorizontalValue() {
        return horizontalValue;
    }

    public void setHorizontalValue(int horizontalValue) {
        this.horizontalValue = horizontalValue;
    }

    /**
     * Either an editor or a leftover editor component counts as editing.
     */
    public boolean isCellEditing() {
        return (cellEditor != null) || (editorComponent != null);
    }

    /**
     * Picks the default editor by the class of the cell's value, or Object for an empty cell;
     * getDefaultCellEditor walks superclasses, so an Integer value with no Integer entry resolves
     * through Number to the Object entry.
     */
    public CellEditor getCellEditor(int column, int row) {
        CellElement ce = ReportHelper.getCellAdapter(this.getReportPane().getReport(), column, row).getCellElement();

        Class rc = objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass;
        if (ce != null && ce.getValue() != null) {
            rc = ce.getValue().getClass();
        }
        return getDefaultCellEditor(rc);
    }

    public Component getEditorComponent() {
        return editorComponent;
    }

    /**
     * A cell is editable unless the report or cell forbids it, its value is a Component, or it
     * lies in a composite element marked not editable; an empty cell follows the report flag
     * alone.
     */
    public boolean isCellEditable(int column, int row) {
        Report rpt = this.getReportPane().getReport();

        CellAdapter ca = ReportHelper.getCellAdapter(rpt, column, row);
        CellElement ce = ca.getCellElement();
        if (ce != null) {
            // 0: follow the report setting, 2: never editable
            if (ce.getCellGUIAttr().getEditableState() == 0) {
                if (!rpt.getReportGUIAttr().isEditable()) {
                    return false;
                }
            }
            else if (ce.getCellGUIAttr().getEditableState() == 2) {
                return false;
            }
            // A Component value is shown by a child component, so it never gets an in-place
            // editor.
            Object o = ce.getValue();
            if (o != null && o instanceof Component) {
                return false;
            }
        }
        else {
            if (!rpt.getReportGUIAttr().isEditable()) {
                return false;
            }
        }

        // Checked after the cell checks, so a composite element's flag can forbid editing a cell
        // whose own state allows it.
        if (ca instanceof CompositeCellAdapter && !((CompositeCellAdapter) ca).getCompositeElement().getCompositeGUIAttr().isEditable()) {
            return false;
        }
        return true;
    }

    public int getEditingColumn() {
        return editingColumn;
    }

    public void setEditingColumn(int column) {
        editingColumn = column;
    }

    public int getEditingRow() {

        return editingRow;
    }

    public void setEditingRow(int row) {
        editingRow = row;
    }

    public CellEditor getCellEditor() {
        return cellEditor;
    }

    public void setCellEditor(CellEditor celle) {
        CellEditor old = cellEditor;
        cellEditor = celle;
        firePropertyChange("CellEditor", old, cellEditor);
    }

    public CellEditor getDefaultCellEditor() {

        // The Object entry, which prepareDefaultEditorsByClass seeds with a GeneralCellEditor.
        return getDefaultCellEditor((objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass));
    }

    public void setDefaultCellEditor(CellEditor editor) {
        setDefaultCellEditor((objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass), editor);
    }

    /**
     * A null class is taken as Object; a class without an entry falls back to its superclass,
     * recursively, until an entry is found.
     */
    public CellEditor getDefaultCellEditor(Class columnClass) {
        if (columnClass == null) {
            columnClass = objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass;
        }
        Object editor = prepareDefaultEditorsByClass().get(columnClass);
        if (editor != null) {
            return (CellEditor) editor;
        }
        return getDefaultCellEditor(columnClass.getSuperclass());
    }

    @SuppressWarnings("unchecked")
    public void setDefaultCellEditor(Class columnClass, CellEditor editor) {
        // A null editor removes the mapping, so lookups for that class fall through to its
        // superclass.
        if (editor != null) {
            prepareDefaultEditorsByClass().put(columnClass, editor);
        }
        else {
            prepareDefaultEditorsByClass().remove(columnClass);
        }
    }


    protected void startEditing() {
        startEditing(null);
    }

    /**
     * With a float element selected no editor opens: an editable element only commits any cell
     * edit and starts an undo step. Otherwise editing opens at the selection's edit cell, passing
     * the key so the editor can refuse to start on it.
     */
    private void startEditing(KeyEvent e) {
        ReportPane editingContainer = getReportPane();
        if (editingContainer.getSelectedFloatElement() != null) {
            if (!editingContainer.getSelectedFloatElement().getFloatGUIAttr().isEditable()) {
                return;
            }
            stopCellEditing();
            editingContainer.startUndo();
        }
        else {
            CellSelection cs = editingContainer.getCellSelection();
            if (cs != null) {
                startCellEditingAt(cs.getEditColumn(), cs.getEditRow(), e);
            }
        }
    }

    public boolean startCellEditingAt(int column, int row) {
        return startCellEditingAt(column, row, null, null);
    }

    private boolean startCellEditingAt(int column, int row, KeyEvent e) {
        return startCellEditingAt(column, row, null, e);
    }

    @SuppressWarnings("unchecked")
    private boolean startCellEditingAt(int column, int row, Class type, KeyEvent e) {

        // Any open editor is committed first, so at most one editor exists at a time.
        if (isCellEditing()) {
            stopCellEditing();
        }

        if (!isEditable()) {
            return false;
        }

        if (row < 0 || column < 0) {
            return false;
        }

        if (!isCellEditable(column, row)) {
            return false;
        }

        // Editor choice order: the cell's own editor definition wins, then an explicit type, then
        // the default for the class of the cell's value.
        ReportPane editingContainer = getReportPane();
        editingCellElement = ReportHelper.getCellAdapter(editingContainer.getReport(), column, row).getCellElement();
        cellEditor = null;
        if (editingCellElement != null) {
            CellGUIAttr attr = editingCellElement.getCellGUIAttr();
            if (attr != null) {
                CellEditorDef def = attr.getCellEditorDef();
                if (def != null) {
                    cellEditor = def.createCellEditor();
                }
            }
        }

        if (cellEditor == null) {
            if (type == null) {
                cellEditor = getCellEditor(column, row);
            }
            else {
                cellEditor = getDefaultCellEditor(type);
            }
        }

        if (cellEditor == null) {
            editorComponent = null;
            return false;
        }

        // Asked before startUndo, so a refused key leaves no undo step open and no editor set.
        if (e != null && !cellEditor.acceptKeyEventToStartCellEditing(e)) {
            cellEditor = null;
            editorComponent = null;
            return false;
        }

        // Opens the undo step that stopCellEditingInner closes once the value is written back.
        editingContainer.startUndo();

        // An empty cell gets a detached CellElement used only by the editor; stopCellEditingInner
        // creates the real element if a value comes back.
        if (editingCellElement == null) {
            editingCellElement = new CellElement(column, row);
        }

        editorComponent = cellEditor.getCellEditorComponent(this, editingCellElement);
        if (editorComponent == null) {
            // A null component aborts; removeCellEditor clears the editor field and resets the
            // editing row and column.
            removeCellEditor();
            return false;
        }
        // Offset inside the cell used by ajustCellEditorBound; null means the default one-pixel
        // inset.
        editorComponentLoc = cellEditor.getLocationOnCellElement();

        cellEditor.addCellEditorListener(innerCellEditorListener);
        setCellEditor(cellEditor);

        setEditingColumn(column);
        setEditingRow(row);

        // Window editors show themselves; other editors are placed over the cell, added as a
        // child, scrolled into view and given focus.
        if (editorComponent instanceof Window) {
            editorComponent.setVisible(true);
        }
        else {
            // Bounds come from the current scroll position and scale; paintComponent calls the
            // same method on each repaint to keep the editor aligned.
            ajustCellEditorBound(editingContainer);

            add(editorComponent);

            editingContainer.ensureColumnRowVisible(column, row);

            validate();
            repaint(10);
            editorComponent.requestFocus();
        }

        return true;
    }

    public void stopCellEditing() {
        stopCellEditingInner(true);
    }

    @SuppressWarnings("unchecked")
    private void stopCellEditingInner(boolean requestFocus) {
        if (!isCellEditing()) {
            return;
        }
        CellEditor editor = this.cellEditor;
        // A component left without an editor is just removed; no value is read and nothing is
        // written.
        if (editor == null) {
            if (editorComponent != null) {
                remove(editorComponent);
            }
            return;
        }

        ReportPane editingContainer = getReportPane();
        Report rpt = editingContainer.getReport();

        // A throwing editor is logged and handled like one returning null: the editor is removed
        // and the report is left as it was.
        Object value = null;
        try {
            value = editor.getCellEditorValue();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (value != null) {
            // The cell is looked up again rather than taken from the editing field, which holds a
            // detached element when the cell was empty; a new element's position is stored
            // relative to the adapter's start column and row.
            CellAdapter ca = ReportHelper.getCellAdapter(rpt, editingColumn, editingRow);

            editingCellElement = ca.getCellElement();
            if (editingCellElement == null) {
                // An empty string on an empty cell creates nothing, so leaving a blank cell blank
                // does not mark the report changed.
                if (value instanceof String) {
                    if (((String) value).length() > 0) {
                        editingCellElement = new CellElement(editingColumn - ca.getStartColumn(), editingRow - ca.getStartRow(), value);
                    }
                }
                else if (value instanceof CellElement) {
                    // A CellElement value carries both a value and expand attributes, and both are
                    // copied onto the new element.
                    CellElement tmpCellElement = (CellElement) value;
                    editingCellElement = new CellElement(editingColumn - ca.getStartColumn(), editingRow - ca.getStartRow(), tmpCellElement.getValue());
                    editingCellElement.setCellExpandAttr(tmpCellElement.getCellExpandAttr());
                }
                else {
                    editingCellElement = new CellElement(editingColumn - ca.getStartColumn(), editingRow - ca.getStartRow(), value);
                }

                if (editingCellElement != null) {
                    ca.addCellElement(editingCellElement);
                    isDataChanged = true;
                }
            }
            else {
                // A CellElement value replaces value and expand attributes and always counts as a
                // change; any other value counts only when it is not exactly equal to the old one.
                if (value instanceof CellElement) {
                    CellElement tmpCellElement = (CellElement) value;
                    editingCellElement.setValue(tmpCellElement.getValue());
                    editingCellElement.setCellExpandAttr(tmpCellElement.getCellExpandAttr());
                    isDataChanged = true;
                }
                else {
                    if (!ComparatorUtils.equals_exactly(editingCellElement.getValue(), value)) {
                        editingCellElement.setValue(value);
                        isDataChanged = true;
                    }
                }
            }
        }
        else {
            // A null value closes the editor without touching the report.
            removeCellEditor();
            return;
        }

        // After a change, text, number and separator values may raise row heights to fit; rows
        // never shrink here.
        if (isDataChanged) {
            isDataChanged = false;
            if (editingCellElement != null) {
                Object obj = editingCellElement.getValue();
                if (obj != null && (obj instanceof String || obj instanceof Number || obj instanceof SeparatorPainter)) {
                    DynamicValueList columnWidthList = ReportHelper.getColumnWidthList(rpt);
                    DynamicValueList rowHeightList = ReportHelper.getRowHeightList(rpt);

                    int col = editingCellElement.getColumn();

                    // Width of all spanned columns, used to wrap the content when measuring its
                    // preferred height.
                    double cellWidth = columnWidthList.getRangeValue(col, col + editingCellElement.getColumnSpan());

                    double cellHeight = PaintUtil.analyzeCellElementPreferredHeight(editingCellElement, cellWidth);
                    // A single-row cell raises its row to the preferred height, e.g. row 20 and
                    // preferred 35 gives 35, while preferred 15 keeps 20.
                    if (editingCellElement.getRowSpan() == 1) {
                        cellHeight = Math.max(cellHeight, rowHeightList.get(editingCellElement.getRow()));
                        rowHeightList.set(editingCellElement.getRow(), cellHeight);
                    }
                    else {
                        // A multi-row cell spreads any shortfall evenly, e.g. two rows of 20 and a
                        // preferred 60 add (60 - 40) / 2 = 10 to each.
                        int endRow = editingCellElement.getRow() + editingCellElement.getRowSpan() - 1;
                        double originRowHeight = rowHeightList.getRangeValue(editingCellElement.getRow(), endRow + 1);
                        if (cellHeight - originRowHeight > 0) {
                            for (int i = editingCellElement.getRow(); i <= endRow; i++) {
                                rowHeightList.set(i, rowHeightList.get(i) + ((cellHeight - originRowHeight) / editingCellElement.getRowSpan()));
                            }
                        }
                    }

                }
            }
            // The undo step opened in startCellEditingAt is closed only when something changed.
            editingContainer.stopUndo();
            editingContainer.fireReportDataChanged();
        }
        removeCellEditor();

        // False when the editor itself ended the edit through the inner listener, so focus is left
        // where the editor put it.
        if (requestFocus == true && !hasFocus()) {
            this.requestFocus();
        }
    }

    /**
     * Drops the editor without reading its value, so the cell keeps its old content; focus returns
     * to the grid.
     */
    public void cancelCellEditing() {
        if (isCellEditing()) {
            removeCellEditor();

            this.requestFocus();

        }
    }

    @SuppressWarnings("unchecked")
    public void removeCellEditor() {
        // Returns at once when no editor is set. Window editors are hidden and disposed; child
        // editors are removed, and if the child count then differs from the number of mapped cell
        // components every child is removed.
        CellEditor editor = getCellEditor();

        if (editor == null) {
            return;
        }

        if (editorComponent != null) {
            if (editorComponent instanceof Window) {
                editorComponent.setVisible(false);

                Window wind = (Window) editorComponent;
                wind.dispose();
            }
            else {
                remove(editorComponent);
                if (getComponentCount() != componentMap.size()) {
                    this.removeAll();
                }
                validate();
            }
        }

        // Detached before the editor field is cleared, so later events from that editor no longer
        // reach this grid.
        editor.removeCellEditorListener(innerCellEditorListener);

        setCellEditor(null);
        setEditingColumn(-1);
        setEditingRow(-1);
        editorComponent = null;
        editingCellElement = null;

        this.repaint();
    }

    /**
     * Built on first use with a GeneralCellEditor for Object, the entry every superclass walk ends
     * at while it is present.
     */
    private Hashtable prepareDefaultEditorsByClass() {
        if (defaultEditorsByClass == null) {
            defaultEditorsByClass = new Hashtable();
            defaultEditorsByClass.put(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, new GeneralCellEditor());

        }
        return defaultEditorsByClass;
    }

    protected void processMouseEvent(MouseEvent event) {
        // Super runs first so registered mouse listeners still see the event; clicks are handled
        // inside the press by its click count.
        super.processMouseEvent(event);
        int id = event.getID();
        switch (id) {
            case MouseEvent.MOUSE_PRESSED:
                doMousePress(event);
                break;
            case MouseEvent.MOUSE_RELEASED:
                doMouseReleased(event);
                break;
            default:
                break;
        }
    }


    /**
     * Ignored when the grid is read-only or an editor is open, and throttled to one per 50 ms; the
     * cursor and tooltip work is queued with invokeLater using this event's coordinates.
     */
    private void doMouseMoved(final MouseEvent evt) {
        if (!isEditable()) {
            return;
        }

        if (isCellEditing()) {
            return;
        }

        long now = System.currentTimeMillis();
        if (now - lastMouseMoveTime <= 50) {
            return;
        }
        lastMouseMoveTime = now;

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                mouseMoveOnGrid(evt.getX(), evt.getY());
            }
        });
    }


    /**
     * Builds a single-click left-button event with no modifiers at the truncated coordinates and
     * runs it through the normal press path, so a hyperlink under that point opens as on a real
     * click.
     */
    public void doMousePress(double rx, double ry) {
        MouseEvent me = new MouseEvent(this, 100, 1, 0, (int) rx, (int) ry, 1, false, MouseEvent.BUTTON1);
        doMousePress(me);
    }


    public void doMousePress(MouseEvent event) {

        double scaledX = event.getX();
        double scaledY = event.getY();
        boolean isShiftDown = event.isShiftDown();
        boolean isRightMouseButton = SwingUtilities.isRightMouseButton(event);
        int count = event.getClickCount();

        // Commits any open edit first, so clicking elsewhere saves the cell being edited.
        stopCellEditing();

        if (!hasFocus() && isRequestFocusEnabled()) {
            this.requestFocus();
        }

        ReportPane editingContainer = getReportPane();
        Report rpt = editingContainer.getReport();

        // Anchor for the drags that follow; doOneClickSelection may overwrite it for float-element
        // handles.
        oldEvtX = scaledX;
        oldEvtY = scaledY;

        isDragPermited = true;

        // Presses past the last row or column of a bounded report still select, but cannot start a
        // drag.
        ColumnRow cr = GridUtils.getEventColumnRow(editingContainer, scaledX, scaledY);
        if (!editingContainer.isRowEndless() && cr.getRow() > rpt.getLastRow()) {
            isDragPermited = false;
        }
        if (!editingContainer.isColumnEndless() && cr.getColumn() > rpt.getLastColumn()) {
            isDragPermited = false;
        }
        // Drawing: the element's top-left goes to the press point; the offset inside the cell
        // subtracts the scaled widths from the scroll start, e.g. scale 2 and 90 units of columns
        // before newColumn at x 200 give 200 - 180 = 20. The release closes the undo step opened
        // here.
        if (drawingFloatElement != null) {
            DynamicValueList wl = ReportHelper.getColumnWidthList(rpt);
            DynamicValueList hl = ReportHelper.getRowHeightList(rpt);
            int vv = getHorizontalValue();
            int hv = getVerticalValue();
            int newColumn = wl.getValueIndex(scaledX, vv);
            double newLeftDistance = scaledX - wl.getRangeValue(vv, newColumn) * editingContainer.getScale();
            int newRow = hl.getValueIndex(scaledY, hv);
            double newTopDistance = scaledY - hl.getRangeValue(hv, newRow) * editingContainer.getScale();
            drawingFloatElement.setColumn(newColumn);
            drawingFloatElement.setLeftDistance(newLeftDistance);
            drawingFloatElement.setRow(newRow);
            drawingFloatElement.setTopDistance(newTopDistance);
            editingContainer.startUndo();
            isDataChanged = true;
            rpt.addFloatElement(drawingFloatElement);
            editingContainer.repaint();
        }
        else if (isRightMouseButton) {
            CellSelection selectedCellSelection = editingContainer.getCellSelection();
            if (selectedCellSelection != null) {
                if (!selectedCellSelection.contains(cr.getColumn(), cr.getRow())) {
                    doOneClickSelection(editingContainer, scaledX, scaledY, isShiftDown);
                }
            }
            else {
                doOneClickSelection(editingContainer, scaledX, scaledY, isShiftDown);
            }

            JPopupMenu pm = editingContainer.createPopupMenu(event);
            if (pm != null) {
                // The popup appears one pixel up and left of the pointer.
                GUIUtil.showPopupMenu(pm, this, (int) scaledX - 1, (int) scaledY - 1);
            }
        }
        else {
            // A press on the selection border or corner starts a move or fill drag: the selection
            // is copied into dragCellSelection and the method returns without reselecting, so the
            // selection stays as the drag source.
            if (isCellDragable()) {

                CellSelection cs = editingContainer.getCellSelection();
                dragType = isMoveCellSelection(scaledX, scaledY);

                if (dragType != GridUtils.DRAG_NONE) {
                    dragCellSelection = new CellSelection();
                    dragCellSelection.setColumn(cs.getColumn());
                    dragCellSelection.setRow(cs.getRow());
                    dragCellSelection.setColumnSpan(cs.getColumnSpan());
                    dragCellSelection.setRowSpan(cs.getRowSpan());
                    dragCellSelection.setEditColumn(cs.getColumn());
                    dragCellSelection.setEditRow(cs.getRow());
                    dragCellSelection.setEditColumnSpan(cs.getEditColumnSpan());
                    dragCellSelection.setEditRowSpan(cs.getEditRowSpan());

                    return;
                }
            }

            // Selecting first means a double click opens the editor on the cell just clicked.
            doOneClickSelection(editingContainer, scaledX, scaledY, isShiftDown);
            if (count >= 2) {
                startEditing();
            }

            // A single click on a cell with a web or e-mail hyperlink opens it, through the applet
            // context when inside an applet (using its target frame if set), otherwise with
            // BrowserLauncher; failures are only logged.
            if (count == 1) {
                CellSelection cs = editingContainer.getCellSelection();
                if (cs != null) {
                    CellElement cellElement = ReportHelper.getCellAdapter(rpt, cs.getEditColumn(), cs.getEditRow()).getCellElement();
                    if (cellElement != null && cellElement.getHyperlink() != null) {
                        Hyperlink linker = cellElement.getHyperlink();
                        if (linker instanceof WebHyperlink || linker instanceof EmailHyperlink) {
                            Applet applet = GUIUtil.getAppletAncestor(this);
                            try {
                                if (applet != null) {
                                    if (linker.getTargetFrame() != null) {
                                        applet.getAppletContext().showDocument(new URL(linker.createFullURL(null)), linker.getTargetFrame());
                                    }
                                    else {
                                        applet.getAppletContext().showDocument(new URL(linker.createFullURL(null)));
                                    }
                                }
                                else {
                                    BrowserLauncher.openURL(linker.createFullURL(null));
                                }
                            } catch (Exception exception) {
                                ExpManager.printStackTrace(exception);
                            }
                        }
                    }
                }
            }
        }
    }


    private void doMouseReleased(MouseEvent event) {
        if (!isEditable()) {
            return;
        }

        ReportPane ec = getReportPane();
        boolean sync = false;

        if (drawingFloatElement != null) {

            // A click without a drag leaves the drawn element at zero size, so it gets 100 by 100
            // instead.
            if (drawingFloatElement.getSize().getWidth() == 0 && drawingFloatElement.getSize().getHeight() == 0) {
                drawingFloatElement.setSize(new Dimension(100, 100));
            }

            drawingFloatElement = null;
        }
        else if (ec.getSelectedFloatElement() != null) {
            // Ends a float-element move or resize by forgetting the grabbed handle type.
            cursorType = Cursor.DEFAULT_CURSOR;
        }

        // Move drop: the selection is cut, the press is replayed at the release point so the drop
        // cell becomes the selection, and only then is paste called.
        if (dragType == GridUtils.DRAG_CELLSELECTION) {
            if (getReportPane().getCellSelection() != null) {
                getReportPane().startUndo();
                getReportPane().cut();
                doMousePress(event);
                getReportPane().paste();
                isDataChanged = true;
            }
            else {
                sync = true;
            }
        }
        else if (dragType == GridUtils.Drag_CellSelection_BottomRight_Corner) {
            // Fill drop: copies the selection block repeatedly into the area the ghost added,
            // along whichever axis it grew; an unchanged ghost only repaints.
            CellSelection selectedCellSelection = getReportPane().getCellSelection();
            if (selectedCellSelection != null) {

                if (dragCellSelection.getColumn() == selectedCellSelection.getColumn() && dragCellSelection.getColumnSpan() == selectedCellSelection.getColumnSpan()) {

                    if (dragCellSelection.getRow() == selectedCellSelection.getRow()) {
                        if (dragCellSelection.getRowSpan() == selectedCellSelection.getRowSpan()) {
                            sync = true;
                        }
                        else if (dragCellSelection.getRowSpan() > selectedCellSelection.getRowSpan()) {
                            getReportPane().startUndo();
                            ElementsCopy ecpy = GridUtils.caculateElementsCopyFromCellSelection(ec);

                            // Downward fill, one block per step, the last clipped to the ghost's
                            // end. E.g. selection rows 2-3 and ghost rows 2-6: i=4 pastes 2 rows,
                            // i=6 pastes min(2, 7-6) = 1 row, then i=8 stops.
                            for (int i = selectedCellSelection.getRow() + selectedCellSelection.getRowSpan(); i < dragCellSelection.getRow() + dragCellSelection.getRowSpan(); i = i
                                    + selectedCellSelection.getRowSpan()) {
                                GridUtils.pasteElementsCopyToReport(ecpy, getReportPane().getReport(), selectedCellSelection.getColumn(), i, selectedCellSelection.getColumn(), i, selectedCellSelection
                                        .getColumnSpan(), Math.min(selectedCellSelection.getRowSpan(), dragCellSelection.getRow() + dragCellSelection.getRowSpan() - i));
                            }

                            getReportPane().setCellSelection(dragCellSelection);

                            isDataChanged = true;
                        }
                    }
                    else if (dragCellSelection.getRow() < selectedCellSelection.getRow()) {
                        getReportPane().startUndo();
                        ElementsCopy ecpy = GridUtils.caculateElementsCopyFromCellSelection(ec);

                        // Upward fill walks blocks up from just above the selection, each placed
                        // at max(i, ghost top) and clipped. E.g. selection rows 5-6 and ghost top
                        // 2: i=3 pastes rows 3-4, i=1 pastes one row at 2, i=-1 ends.
                        for (int i = selectedCellSelection.getRow() - selectedCellSelection.getRowSpan(); i + selectedCellSelection.getRowSpan() > dragCellSelection.getRow(); i = i
                                - selectedCellSelection.getRowSpan()) {
                            GridUtils.pasteElementsCopyToReport(ecpy, getReportPane().getReport(), selectedCellSelection.getColumn(), i, selectedCellSelection.getColumn(),
                                    Math.max(i, dragCellSelection.getRow()), selectedCellSelection.getColumnSpan(), Math.min(selectedCellSelection.getRowSpan(),
                                            selectedCellSelection.getRowSpan() - (dragCellSelection.getRow() - i)));
                        }

                        getReportPane().setCellSelection(dragCellSelection);

                        isDataChanged = true;

                    }
                }
                else if (dragCellSelection.getRow() == selectedCellSelection.getRow() && dragCellSelection.getRowSpan() == selectedCellSelection.getRowSpan()) {

                    if (dragCellSelection.getColumn() == selectedCellSelection.getColumn()) {
                        if (dragCellSelection.getColumnSpan() == selectedCellSelection.getColumnSpan()) {
                            sync = true;
                        }
                        else if (dragCellSelection.getColumnSpan() > selectedCellSelection.getColumnSpan()) {
                            getReportPane().startUndo();
                            ElementsCopy ecpy = GridUtils.caculateElementsCopyFromCellSelection(ec);

                            // Rightward fill, e.g. selection columns 1-2 and ghost columns 1-5:
                            // i=3 pastes 2 columns, i=5 pastes min(2, 6-5) = 1 column.
                            for (int i = selectedCellSelection.getColumn() + selectedCellSelection.getColumnSpan(); i < dragCellSelection.getColumn() + dragCellSelection.getColumnSpan(); i = i
                                    + selectedCellSelection.getColumnSpan()) {

                                GridUtils.pasteElementsCopyToReport(ecpy, getReportPane().getReport(), i, selectedCellSelection.getRow(),
                                        i, selectedCellSelection.getRow(), Math
                                        .min(selectedCellSelection.getColumnSpan(), dragCellSelection.getColumn() + dragCellSelection.getColumnSpan() - i), selectedCellSelection.getRowSpan());
                            }
                            getReportPane().setCellSelection(dragCellSelection);

                            isDataChanged = true;
                        }
                    }
                    else if (dragCellSelection.getColumn() < selectedCellSelection.getColumn()) {
                        getReportPane().startUndo();

                        ElementsCopy ecpy = GridUtils.caculateElementsCopyFromCellSelection(ec);

                        // Leftward fill, mirroring the upward case with columns.
                        for (int i = selectedCellSelection.getColumn() - selectedCellSelection.getColumnSpan(); i
                                + selectedCellSelection.getColumnSpan() > dragCellSelection.getColumn(); i = i
                                - selectedCellSelection.getColumnSpan()) {

                            GridUtils.pasteElementsCopyToReport(ecpy, getReportPane().getReport(), i, selectedCellSelection.getRow(), Math.max(i, dragCellSelection.getColumn()),
                                    selectedCellSelection.getRow(), Math.min(selectedCellSelection.getColumnSpan(), selectedCellSelection.getColumnSpan()
                                            - (dragCellSelection.getColumn() - i)), selectedCellSelection.getRowSpan());
                        }
                        getReportPane().setCellSelection(dragCellSelection);

                        isDataChanged = true;

                    }
                }

            }
            else {
                sync = true;
            }

        }

        // Reset before the change event so later paints no longer draw the ghost outline.
        dragType = GridUtils.DRAG_NONE;
        dragCellSelection = null;

        // A change closes the gesture's undo step after firing the event; otherwise a repaint
        // clears what the drag showed.
        if (isDataChanged) {
            isDataChanged = false;
            ec.fireReportDataChanged();
            ec.stopUndo();
        }
        else if (sync) {
            ec.repaint();
        }

    }


    private void doMouseDragged(MouseEvent event) {
        // Ignored when read-only, throttled to one per 40 ms, skipped when the press disallowed
        // dragging, and never run for the right button.
        if (!isEditable()) {
            return;
        }

        long now = System.currentTimeMillis();
        if (now - lastMouseMoveTime <= 40) {
            return;
        }
        lastMouseMoveTime = now;

        if (!isDragPermited) {
            return;
        }

        if (SwingUtilities.isRightMouseButton(event)) {
            return;
        }

        threadMouseDragged(getReportPane(), event.getX(), event.getY());
    }

    private void threadMouseDragged(ReportPane ce, double scaledX, double scaledY) {

        Report report = ce.getReport();

        boolean sync = false;
        // While drawing, the element spans the box between anchor and pointer, built with min and
        // max so dragging up or left works. E.g. anchor (100, 50) and pointer (60, 90) give
        // top-left (60, 50) and size 40 by 40.
        if (drawingFloatElement != null) {
            double X = Math.min(oldEvtX, scaledX);
            double X1 = Math.max(oldEvtX, scaledX);
            double Y = Math.min(oldEvtY, scaledY);
            double Y1 = Math.max(oldEvtY, scaledY);
            Object obj = drawingFloatElement.getValue();
            // A line shape's direction follows the drag diagonal: both deltas of the same sign, as
            // when dragging down-right, call setPositiveArrow(false); mixed signs or a zero delta,
            // as in the example above, call setPositiveArrow(true).
            if (obj instanceof LineShapePainter) {
                if ((scaledX < oldEvtX && scaledY < oldEvtY) || (scaledX > oldEvtX && scaledY > oldEvtY)) {
                    ((LineShapePainter) obj).setPositiveArrow(false);
                }
                else {
                    ((LineShapePainter) obj).setPositiveArrow(true);
                }
            }
            DynamicValueList columnSizeList = ReportHelper.getColumnWidthList(report);
            DynamicValueList rowSizeList = ReportHelper.getRowHeightList(report);
            int vv = getHorizontalValue();
            int hv = getVerticalValue();
            int newColumn = columnSizeList.getValueIndex(X, vv);
            double newLeftDistance = X - columnSizeList.getRangeValue(vv, newColumn);
            int newRow = rowSizeList.getValueIndex(Y, hv);
            double newTopDistance = Y - rowSizeList.getRangeValue(hv, newRow);
            drawingFloatElement.setColumn(newColumn);
            drawingFloatElement.setLeftDistance(newLeftDistance);
            drawingFloatElement.setRow(newRow);
            drawingFloatElement.setTopDistance(newTopDistance);
            drawingFloatElement.setSize(new DoubleDimension2D((X1 - X), (Y1 - Y)));
            ce.setSelectedFloatElement(drawingFloatElement);
            isDataChanged = true;
            sync = true;
        }
        else if (ce.getSelectedFloatElement() != null) {


            // Corner handles: both sides follow the pointer while the opposite corner, moved into
            // the anchor by doOneClickSelection, stays fixed.
            if (cursorType == Cursor.NW_RESIZE_CURSOR || cursorType == Cursor.SE_RESIZE_CURSOR || cursorType == Cursor.SW_RESIZE_CURSOR || cursorType == Cursor.NE_RESIZE_CURSOR) {
                double X = Math.min(oldEvtX, scaledX);
                double X1 = Math.max(oldEvtX, scaledX);
                double Y = Math.min(oldEvtY, scaledY);
                double Y1 = Math.max(oldEvtY, scaledY);

                DynamicValueList wl = ReportHelper.getColumnWidthList(report);
                DynamicValueList hl = ReportHelper.getRowHeightList(report);
                int vv = getHorizontalValue();
                int hv = getVerticalValue();
                int newColumn = wl.getValueIndex(X, vv);
                double newLeftDistance = X - wl.getRangeValue(vv, newColumn);
                int newRow = hl.getValueIndex(Y, hv);
                double newTopDistance = Y - hl.getRangeValue(hv, newRow);
                ce.getSelectedFloatElement().setColumn(newColumn);
                ce.getSelectedFloatElement().setLeftDistance(newLeftDistance);
                ce.getSelectedFloatElement().setRow(newRow);
                ce.getSelectedFloatElement().setTopDistance(newTopDistance);
                ce.getSelectedFloatElement().setSize(new DoubleDimension2D((X1 - X), (Y1 - Y)));
            }
            else if (cursorType == Cursor.N_RESIZE_CURSOR || cursorType == Cursor.S_RESIZE_CURSOR) {
                double Y = Math.min(oldEvtY, scaledY);
                double Y1 = Math.max(oldEvtY, scaledY);

                DynamicValueList hl = ReportHelper.getRowHeightList(report);
                int hv = getVerticalValue();
                int newRow = hl.getValueIndex(Y, hv);
                double newTopDistance = Y - hl.getRangeValue(hv, newRow);
                ce.getSelectedFloatElement().setRow(newRow);
                ce.getSelectedFloatElement().setTopDistance(newTopDistance);
                ce.getSelectedFloatElement().setSize(new DoubleDimension2D(ce.getSelectedFloatElement().getSize().getWidth(), (Y1 - Y)));
            }
            else if (cursorType == Cursor.W_RESIZE_CURSOR || cursorType == Cursor.E_RESIZE_CURSOR) {
                double X = Math.min(oldEvtX, scaledX);
                double X1 = Math.max(oldEvtX, scaledX);
                DynamicValueList wl = ReportHelper.getColumnWidthList(report);
                int vv = getHorizontalValue();
                int newColumn = wl.getValueIndex(X, vv);
                double newLeftDistance = X - wl.getRangeValue(vv, newColumn);
                ce.getSelectedFloatElement().setColumn(newColumn);
                ce.getSelectedFloatElement().setLeftDistance(newLeftDistance);
                ce.getSelectedFloatElement().setSize(new DoubleDimension2D((X1 - X), ce.getSelectedFloatElement().getSize().getHeight()));
            }
            else if (cursorType == Cursor.MOVE_CURSOR) {
                double newX = (int) oldLocationX + (scaledX - oldEvtX);
                double newY = (int) oldLocationY + (scaledY - oldEvtY);

                DynamicValueList wl = ReportHelper.getColumnWidthList(report);
                DynamicValueList hl = ReportHelper.getRowHeightList(report);
                int vv = getHorizontalValue();
                int hv = getVerticalValue();
                int newColumn = wl.getValueIndex(newX, vv);
                double newLeftDistance = newX - wl.getRangeValue(vv, newColumn);
                int newRow = hl.getValueIndex(newY, hv);
                double newTopDistance = newY - hl.getRangeValue(hv, newRow);
                ce.getSelectedFloatElement().setColumn(newColumn);
                ce.getSelectedFloatElement().setLeftDistance(newLeftDistance);
                ce.getSelectedFloatElement().setRow(newRow);
                ce.getSelectedFloatElement().setTopDistance(newTopDistance);
            }
            // Every float-element drag marks the report changed, including a cursor type that
            // matched none of the branches.
            isDataChanged = true;
            sync = true;

        }
        else if (dragType == GridUtils.Drag_CellSelection_BottomRight_Corner) {
            CellSelection selectedCellSelection = ce.getCellSelection();
            ColumnRow cr1 = GridUtils.getAjustEventColumnRow(ce, scaledX, scaledY);
            if (selectedCellSelection.contains(cr1.getColumn(), cr1.getRow())) {
                dragCellSelection.setColumn(selectedCellSelection.getColumn());
                dragCellSelection.setRow(selectedCellSelection.getRow());
                dragCellSelection.setColumnSpan(selectedCellSelection.getColumnSpan());
                dragCellSelection.setRowSpan(selectedCellSelection.getRowSpan());
            }
            else {
                double updown = (scaledX - oldEvtX);
                double leftright = (scaledY - oldEvtY);

                if (Math.abs(leftright) > Math.abs(updown)) {
                    dragCellSelection.setColumn(selectedCellSelection.getColumn());
                    dragCellSelection.setColumnSpan(selectedCellSelection.getColumnSpan());

                    // E.g. selection rows 2-3 dragged down to row 7 gives rows 2-7 (span 7-2+1 =
                    // 6); dragged up to row 0 gives row 0 with span 2-0+2 = 4.
                    if (leftright >= 0) {
                        dragCellSelection.setRow(selectedCellSelection.getRow());
                        dragCellSelection.setRowSpan(cr1.getRow() - selectedCellSelection.getRow() + 1);
                    }
                    else {

                        // Moved up but still within the selection's rows, so the ghost keeps the
                        // selection's rows.
                        if (cr1.getRow() >= selectedCellSelection.getRow() && cr1.getRow() < (selectedCellSelection.getRow() + selectedCellSelection.getRowSpan())) {

                            dragCellSelection.setRow(selectedCellSelection.getRow());
                            dragCellSelection.setRowSpan(selectedCellSelection.getRowSpan());

                        }
                        else {
                            dragCellSelection.setRow(cr1.getRow());
                            dragCellSelection.setRowSpan(selectedCellSelection.getRow() - cr1.getRow() + selectedCellSelection.getRowSpan());

                        }
                    }
                }
                else {
                    dragCellSelection.setRow(selectedCellSelection.getRow());
                    dragCellSelection.setRowSpan(selectedCellSelection.getRowSpan());

                    if (updown >= 0) {
                        dragCellSelection.setColumn(selectedCellSelection.getColumn());
                        dragCellSelection.setColumnSpan(cr1.getColumn() - selectedCellSelection.getColumn() + 1);
                    }
                    else {
                        if (cr1.getColumn() >= selectedCellSelection.getColumn() && cr1.getColumn() < (selectedCellSelection.getColumn() + selectedCellSelection.getColumnSpan())) {

                            dragCellSelection.setColumn(selectedCellSelection.getColumn());
                            dragCellSelection.setColumnSpan(selectedCellSelection.getColumnSpan());

                        }
                        else {
                            dragCellSelection.setColumn(cr1.getColumn());
                            dragCellSelection.setColumnSpan(selectedCellSelection.getColumn() - cr1.getColumn() + selectedCellSelection.getColumnSpan());

                        }

                    }
                }

            }
            // Scrolls so the cell one past the pointer is in view, letting the grid scroll on as
            // the drag nears the edge.
            makeColumnVisible(ce, cr1.getColumn() + 1);
            makeRowVisible(ce, cr1.getRow() + 1);

            sync = true;

        }
        else if (dragType == GridUtils.DRAG_CELLSELECTION) {
            // Move drag: the ghost's top-left follows the pointer cell and keeps its size; a
            // repaint happens only when the cell changes.
            ColumnRow cr1 = GridUtils.getAjustEventColumnRow(ce, scaledX, scaledY);
            if (cr1.getColumn() != dragCellSelection.getColumn() || cr1.getRow() != dragCellSelection.getRow()) {
                dragCellSelection.setColumn(cr1.getColumn());
                dragCellSelection.setRow(cr1.getRow());
                sync = true;
            }
        }
        else {

            // A plain drag extends the selection from the edit cell as a shift-click would; the
            // returned cell is already shifted by doShiftSelectCell when it lies at or past the
            // edit cell.
            ColumnRow cr1 = doShiftSelectCell(ce, scaledX, scaledY);
            makeColumnVisible(ce, cr1.getColumn());
            makeRowVisible(ce, cr1.getRow());
        }

        if (sync) {
            getReportPane().repaint();
        }
    }

    protected void processMouseMotionEvent(MouseEvent event) {
        // Super runs first so motion listeners still see the event.
        super.processMouseMotionEvent(event);
        int id = event.getID();
        switch (id) {
            case MouseEvent.MOUSE_MOVED:
                doMouseMoved(event);
                break;
            case MouseEvent.MOUSE_DRAGGED:
                doMouseDragged(event);
                break;
            default:
                break;
        }
    }

    protected void processMouseWheelEvent(MouseWheelEvent e) {
        int id = e.getID();
        switch (id) {
            case MouseWheelEvent.MOUSE_WHEEL:
                ReportPane editingContainer = getReportPane();
                int value = e.getWheelRotation();
                // Each wheel notch scrolls three rows; a negative rotation scrolls up.
                editingContainer.getVerticalScrollBar().setValue(editingContainer.getVerticalScrollBar().getValue() + value * 3);
                break;
            default:
                break;
        }
    }

    protected void processComponentKeyEvent(KeyEvent e) {

        // Consumed events are dropped, and KeyEventWork may filter or replace an event, returning
        // null to drop it.
        if (e.isConsumed()) {
            return;
        }

        KeyEvent ke = KeyEventWork.processKeyEvent(e);
        if (ke == null) {
            return;
        }

        int id = ke.getID();
        switch (id) {
            case KeyEvent.KEY_TYPED:
                doKeyTyped(ke);
                break;
            case KeyEvent.KEY_PRESSED:
                doKeyPressed(ke);
                break;
            case KeyEvent.KEY_RELEASED:
                // Ends a run of float-element nudges begun in doKeyPressed, with one change event
                // and one closed undo step.
                if (isKeyPressedContentChanged) {
                    getReportPane().fireReportDataChanged();
                    getReportPane().stopUndo();
                    isKeyPressedContentChanged = false;
                }
                break;
            default:
                break;
        }
    }

    private void doKeyTyped(KeyEvent e) {

        // Ctrl combinations and Tab are left to the bindings and other handlers.
        if (e.isControlDown()) {
            return;
        }

        int keyCode = e.getKeyCode();
        char keyChar = e.getKeyChar();
        if (keyChar == '\t') {
            return;
        }

        // A defined character with a selection starts editing, passing this key so the editor may
        // refuse it, and the key is then forwarded to the editor component.
        if (Character.isDefined(keyChar) && getReportPane().getCellSelection() != null) {
            if (!isCellEditing()) {
                startEditing(e);
            }

            if (cellEditor != null && editorComponent != null) {
                // Keypad and Delete keys are re-sent as a KEY_PRESSED event whose key code is the
                // original minus 48, with the same character.
                if (keyCode == KeyEvent.VK_NUMPAD0 || keyCode == KeyEvent.VK_NUMPAD1 || keyCode == KeyEvent.VK_NUMPAD2 || keyCode == KeyEvent.VK_NUMPAD3 || keyCode == KeyEvent.VK_NUMPAD4
                        || keyCode == KeyEvent.VK_NUMPAD5 || keyCode == KeyEvent.VK_NUMPAD6 || keyCode == KeyEvent.VK_NUMPAD7 || keyCode == KeyEvent.VK_NUMPAD8 || keyCode == KeyEvent.VK_NUMPAD9
                        || keyCode == KeyEvent.VK_DECIMAL || keyCode == KeyEvent.VK_MULTIPLY || keyCode == KeyEvent.VK_ADD || keyCode == KeyEvent.VK_SUBTRACT || keyCode == KeyEvent.VK_DIVIDE
                        || keyCode == KeyEvent.VK_DELETE) {
                    KeyEvent ke = new KeyEvent(this, KeyEvent.KEY_PRESSED, 0, 0, keyCode - 48, keyChar);
                    editorComponent.dispatchEvent(ke);
                    ke.consume();
                }
                else {
                    if (!e.isConsumed()) {
                        editorComponent.dispatchEvent(e);
                    }
                }
            }
        }
    }

    private void doKeyPressed(KeyEvent keyEvent) {

        long now = System.currentTimeMillis();
        int keyCode = keyEvent.getKeyCode();

        ReportPane ce = getReportPane();
        Report rpt = ce.getReport();
        FloatElement selectedFloatElement = getReportPane().getSelectedFloatElement();
        // Float element selected: each arrow press moves it one unit, crossing into the
        // neighbouring column or row at an edge. E.g. at column 3 with left distance 0, Left moves
        // it to column 2 with left distance equal to column 2's width.
        if (selectedFloatElement != null) {
            if (now - keyPressedLastTime <= 2) {
                return;
            }
            keyPressedLastTime = now;

            boolean needRepaint = false;

            // The undo step is opened once per held key and closed on KEY_RELEASED.
            if (!isKeyPressedContentChanged) {
                isKeyPressedContentChanged = true;
                getReportPane().startUndo();
            }

            switch (keyCode) {
                case KeyEvent.VK_LEFT:
                    if (selectedFloatElement.getLeftDistance() <= 0) {
                        selectedFloatElement.setColumn(selectedFloatElement.getColumn() - 1);
                        selectedFloatElement.setLeftDistance(rpt.getColumnWidth(selectedFloatElement.getColumn()));
                    }
                    else {
                        selectedFloatElement.setLeftDistance(selectedFloatElement.getLeftDistance() - 1);
                    }
                    needRepaint = true;
                    break;
                case KeyEvent.VK_UP:
                    if (selectedFloatElement.getTopDistance() <= 0) {
                        selectedFloatElement.setRow(selectedFloatElement.getRow() - 1);
                        selectedFloatElement.setTopDistance(rpt.getRowHeight(selectedFloatElement.getRow()));
                    }
                    else {
                        selectedFloatElement.setTopDistance(selectedFloatElement.getTopDistance() - 1);
                    }
                    needRepaint = true;
                    break;
                case KeyEvent.VK_RIGHT:
                    // Right and Down step into the next column or row at distance 0 once the
                    // distance reaches the current width or height.
                    if (selectedFloatElement.getLeftDistance() >= rpt.getColumnWidth(selectedFloatElement.getColumn())) {
                        selectedFloatElement.setColumn(selectedFloatElement.getColumn() + 1);
                        selectedFloatElement.setLeftDistance(0);
                    }
                    else {
                        selectedFloatElement.setLeftDistance(selectedFloatElement.getLeftDistance() + 1);
                    }
                    needRepaint = true;
                    break;
                case KeyEvent.VK_DOWN:
                    if (selectedFloatElement.getTopDistance() >= rpt.getRowHeight(selectedFloatElement.getRow())) {
                        selectedFloatElement.setRow(selectedFloatElement.getRow() + 1);
                        selectedFloatElement.setTopDistance(0);
                    }
                    else {
                        selectedFloatElement.setTopDistance(selectedFloatElement.getTopDistance() + 1);
                    }
                    needRepaint = true;
                    break;
                default:
                    break;
            }

            if (needRepaint) {
                repaint();
            }

        }
        else {
            // Cell path: the clone is used only to check that a selection exists.
            if (now - keyPressedLastTime <= 32) {
                return;
            }
            keyPressedLastTime = now;

            CellSelection cs = null;
            try {
                cs = (CellSelection) getReportPane().getCellSelection().clone();
            } catch (CloneNotSupportedException exp) {
                ExpManager.printStackTrace(exp);
            }

            if (cs != null) {
                switch (keyCode) {
                    // Escape cancels and F2 starts editing; arrows, Enter and Tab are served by
                    // the bindings instead.
                    case KeyEvent.VK_ESCAPE:
                        if (isCellEditing()) {
                            cancelCellEditing();
                        }
                        break;
                    case KeyEvent.VK_F2:
                        if (!isCellEditing()) {
                            startEditing();
                        }
                        break;
                    default:
                        break;
                }

                // Keypad digits and operators also go through doKeyTyped, so they can start an
                // editor like typed characters.
                if (keyCode == KeyEvent.VK_NUMPAD0 || keyCode == KeyEvent.VK_NUMPAD1 || keyCode == KeyEvent.VK_NUMPAD2 || keyCode == KeyEvent.VK_NUMPAD3 || keyCode == KeyEvent.VK_NUMPAD4
                        || keyCode == KeyEvent.VK_NUMPAD5 || keyCode == KeyEvent.VK_NUMPAD6 || keyCode == KeyEvent.VK_NUMPAD7 || keyCode == KeyEvent.VK_NUMPAD8 || keyCode == KeyEvent.VK_NUMPAD9
                        || keyCode == KeyEvent.VK_MULTIPLY || keyCode == KeyEvent.VK_ADD || keyCode == KeyEvent.VK_SUBTRACT
                        || keyCode == KeyEvent.VK_DIVIDE || keyCode == KeyEvent.VK_DECIMAL) {
                    doKeyTyped(keyEvent);
                }
            }
        }

        boolean needRepaint = false;
        // Page keys apply in both paths and scroll by one extent, clamped at 0 going up. E.g.
        // value 40 and extent 30: Page Up goes to 10, Page Down to 70.
        switch (keyCode) {
            case KeyEvent.VK_PAGE_UP:
                ce.getVerticalScrollBar().setValue(Math.max(0, getVerticalValue() - getVerticalExtent()));
                needRepaint = true;
                break;
            case KeyEvent.VK_PAGE_DOWN:
                ce.getVerticalScrollBar().setValue(getVerticalValue() + getVerticalExtent());
                needRepaint = true;
                break;
            default:
                break;
        }

        if (needRepaint) {
            repaint();
        }
    }


    /**
     * dec (Shift held) reverses the direction; a step lands past the edit cell's span going
     * forward and one cell back going backward, never below 0. E.g. direction DOWN with edit row 4
     * of span 2: Enter selects row 6, Shift+Enter row 3.
     */
    private void tabEnterMoveDirection(boolean dec, ReportPane ce, CellSelection cs, int d) {

        if (d == ReportConstants.MOVE_DIRECTION_DOWN) {
            if (dec) {
                if (cs.getEditRow() > 0) {
                    GridUtils.doSelectCell(ce, cs.getEditColumn(), cs.getEditRow() - 1);
                    makeRowVisible(ce, cs.getEditRow() - 1);
                }
            }
            else {
                GridUtils.doSelectCell(ce, cs.getEditColumn(), cs.getEditRow() + cs.getEditRowSpan());
                // Scrolls to one past the selection's end so the next cell is already in view.
                makeRowVisible(ce, cs.getRow() + cs.getRowSpan() + 1);

            }
        }
        else if (d == ReportConstants.MOVE_DIRECTION_RIGHT) {
            if (dec) {
                if (cs.getEditColumn() > 0) {
                    GridUtils.doSelectCell(ce, cs.getEditColumn() - 1, cs.getEditRow());
                    makeColumnVisible(ce, cs.getEditColumn() - 1);
                }
            }
            else {
                GridUtils.doSelectCell(ce, cs.getEditColumn() + cs.getEditColumnSpan(), cs.getEditRow());
                makeColumnVisible(ce, cs.getColumn() + cs.getColumnSpan() + 1);

            }
        }
        else if (d == ReportConstants.MOVE_DIRECTION_UP) {
            // UP mirrors DOWN: Shift moves down past the span, plain moves one row up.
            if (dec) {
                GridUtils.doSelectCell(ce, cs.getEditColumn(), cs.getEditRow() + cs.getEditRowSpan());
                makeRowVisible(ce, cs.getRow() + cs.getRowSpan() + 1);

            }
            else {
                if (cs.getEditRow() > 0) {
                    GridUtils.doSelectCell(ce, cs.getEditColumn(), cs.getEditRow() - 1);
                    makeRowVisible(ce, cs.getEditRow() - 1);
                }
            }
        }
        else if (d == ReportConstants.MOVE_DIRECTION_LEFT) {
            // LEFT mirrors RIGHT: Shift moves right past the span, plain moves one column left.
            if (dec) {
                GridUtils.doSelectCell(ce, cs.getEditColumn() + cs.getEditColumnSpan(), cs.getEditRow());
                makeColumnVisible(ce, cs.getColumn() + cs.getColumnSpan() + 1);

            }
            else {
                if (cs.getEditColumn() > 0) {
                    GridUtils.doSelectCell(ce, cs.getEditColumn() - 1, cs.getEditRow());
                    makeColumnVisible(ce, cs.getEditColumn() - 1);
                }
            }
        }
    }

    /**
     * Scrolls the least needed to show the column and returns whether it scrolled. E.g. value 5
     * and extent 10: column 3 sets the bar to 3, column 20 sets it to 10, column 15 counts as
     * visible and changes nothing.
     */
    boolean makeColumnVisible(ReportPane ce, int column) {
        boolean result = false;
        if (getHorizontalValue() > column) {
            ce.getHorizontalScrollBar().setValue(column);
            result = true;

        }
        else if (getHorizontalValue() + getHorizontalExtent() < column) {
            ce.getHorizontalScrollBar().setValue(column - getHorizontalExtent());
            result = true;
        }
        return result;
    }

    /**
     * Same rule for rows with the vertical scroll bar.
     */
    boolean makeRowVisible(ReportPane ce, int row) {
        boolean result = false;
        if (getVerticalValue() > row) {
            ce.getVerticalScrollBar().setValue(row);
            result = true;
        }
        else if (getVerticalValue() + getVerticalExtent() < row) {
            ce.getVerticalScrollBar().setValue(row - getVerticalExtent());
            result = true;
        }
        return result;
    }


    private void mouseMoveOnGrid(int sx, int sy) {
        // Cleared first so no tooltip shows over areas without text; later setCursor calls
        // override earlier ones.
        tooltipText = null;

        ReportPane editingContainer = getReportPane();
        Report rpt = editingContainer.getReport();

        ColumnRow cr = GridUtils.getEventColumnRow(editingContainer, sx, sy);

        // Beyond the end of a bounded report only the default cursor applies.
        if ((!editingContainer.isRowEndless() && cr.getRow() > rpt.getLastRow()) ||
                (!editingContainer.isColumnEndless() && cr.getColumn() > rpt.getLastColumn())) {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return;
        }

        if (drawingFloatElement != null) {
            setCursor(GUIConstants.DrawCursor);
        }
        else {
            // A float element handle under the pointer gives that handle's cursor and no tooltip.
            Object[] flag = GridUtils.getAboveFloatElementCursor(editingContainer, sx, sy);
            if (flag != null) {
                setCursor((Cursor) flag[1]);
            }
            else {
                setCursor(GUIConstants.CellDefaultCursor);

                CellElement ce = ReportHelper.getCellAdapter(rpt, cr.getColumn(), cr.getRow()).getCellElement();
                DynamicValueList wl = ReportHelper.getColumnWidthList(rpt);
                DynamicValueList hl = ReportHelper.getRowHeightList(rpt);

                double ttX = -1;
                double ttY = -1;

                if (ce != null) {
                    tooltipText = ce.getCellGUIAttr().getTooltipText();
                    Object value = ce.getValue();
                    // A DSColumn value's text replaces the cell's own tooltip text.
                    if (value != null && value instanceof DSColumn) {
                        tooltipText = value.toString();
                    }
                    // The tooltip sits 4 pixels right of the cell's left edge and 4 below its
                    // bottom, in scaled pixels; e.g. 160 scaled pixels of columns before the cell
                    // and a bottom at 60 give (164, 64).
                    ttX = wl.getRangeValue(getHorizontalValue(), ce.getColumn()) * editingContainer.getScale() + 4;
                    ttY = hl.getRangeValue(getVerticalValue(), ce.getRow() + ce.getRowSpan()) * editingContainer.getScale() + 4;

                    if (!isSelectableUneditableCell()) {
                        // 0: follow the report setting, 2: never editable
                        if (ce.getCellGUIAttr().getEditableState() == 0) {
                            if (!rpt.getReportGUIAttr().isEditable()) {
                                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                            }
                        }
                        else if (ce.getCellGUIAttr().getEditableState() == 2) {
                            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

                        }
                    }

                    // Hyperlink cells show the hand cursor over any editability cursor set above.
                    if (ce.getHyperlink() != null) {
                        setCursor(new Cursor(Cursor.HAND_CURSOR));
                    }
                }
                else {
                    if (!rpt.getReportGUIAttr().isEditable()) {
                        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }
                }

                // Border zones are tested last, so their move and crosshair cursors win over the
                // hyperlink hand.
                int dragType = isMoveCellSelection(sx, sy);
                if (dragType == GridUtils.DRAG_CELLSELECTION) {
                    setCursor(new Cursor(Cursor.MOVE_CURSOR));
                }
                else if (dragType == GridUtils.Drag_CellSelection_BottomRight_Corner) {
                    setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
                }

                // The location is updated only when there is text to show.
                if (tooltipText != null && tooltipText.length() > 0) {
                    tooltipLocation.setLocation(ttX, ttY);
                }
            }
        }

    }

    /**
     * Returns Drag_CellSelection_BottomRight_Corner for a four-pixel box around the selection's
     * bottom-right corner, DRAG_CELLSELECTION within one pixel of an edge, else DRAG_NONE;
     * coordinates are scaled pixels from the scroll start.
     */
    private int isMoveCellSelection(double scaledX, double scaledY) {
        ReportPane ce = getReportPane();
        CellSelection selectedCellSelection = ce.getCellSelection();
        if (selectedCellSelection == null) {
            return GridUtils.DRAG_NONE;
        }

        Report report = ce.getReport();
        DynamicValueList wl = ReportHelper.getColumnWidthList(report);
        DynamicValueList hl = ReportHelper.getRowHeightList(report);

        double x1 = wl.getRangeValue(getHorizontalValue(), selectedCellSelection.getColumn()) * ce.getScale();
        double x2 = wl.getRangeValue(getHorizontalValue(), selectedCellSelection.getColumn() + selectedCellSelection.getColumnSpan()) * ce.getScale();
        double y1 = hl.getRangeValue(getVerticalValue(), selectedCellSelection.getRow()) * ce.getScale();
        double y2 = hl.getRangeValue(getVerticalValue(), selectedCellSelection.getRow() + selectedCellSelection.getRowSpan()) * ce.getScale();

        // The corner is checked first so it wins where it overlaps the edges; e.g. x2 200 and y2
        // 100 give a corner zone of x 198.5 to 202.5 and y 98.5 to 102.5.
        if (scaledX >= x2 - 1.5 && scaledX <= x2 + 2.5 && scaledY >= y2 - 1.5 && scaledY <= y2 + 2.5) {
            return GridUtils.Drag_CellSelection_BottomRight_Corner;
        }

        // Bands are tested in order and only the first whose x or y band matches decides; a point
        // near the left edge but outside its height returns DRAG_NONE without the top and bottom
        // edges being tested.
        if (scaledX >= x1 - 1 && scaledX <= x1 + 1) {
            if (scaledY >= y1 - 1 && scaledY <= y2 + 1) {
                return GridUtils.DRAG_CELLSELECTION;
            }
        }
        else if (scaledX >= x2 - 1 && scaledX <= x2 + 1) {
            if (scaledY >= y1 - 1 && scaledY <= y2 + 1) {
                return GridUtils.DRAG_CELLSELECTION;
            }

        }
        else if (scaledY >= y1 - 1 && scaledY <= y1 + 1) {
            if (scaledX >= x1 - 1 && scaledX <= x2 + 1) {
                return GridUtils.DRAG_CELLSELECTION;
            }
        }
        else if (scaledY >= y2 - 1 && scaledY <= y2 + 1) {
            if (scaledX >= x1 - 1 && scaledX <= x2 + 1) {
                return GridUtils.DRAG_CELLSELECTION;
            }
        }

        return GridUtils.DRAG_NONE;
    }

    private void doOneClickSelection(ReportPane cont, double scaledX, double scaledY, boolean withShift) {
        Report rpt = cont.getReport();
        DynamicValueList wl = ReportHelper.getColumnWidthList(rpt);
        DynamicValueList hl = ReportHelper.getRowHeightList(rpt);
        int hv = getVerticalValue();
        int vv = getHorizontalValue();

        // A float element under the pointer wins over the cells beneath it.
        Object[] flag = GridUtils.getAboveFloatElementCursor(cont, scaledX, scaledY);

        if (flag != null) {
            cont.setSelectedFloatElement((FloatElement) flag[0]);

            // ss holds the element's left and top in ss[0] and ss[1] and its right and bottom in
            // ss[2] and ss[3], as the handle cases below read them.
            double[] ss = GridUtils.caculateFloatElementLocations(cont.getSelectedFloatElement(), wl, hl, hv, vv);

            cursorType = ((Cursor) flag[1]).getType();

            // anchor the opposite side of the dragged handle
            if (cursorType == Cursor.NW_RESIZE_CURSOR) {
                oldEvtX = (int) ss[2];
                oldEvtY = (int) ss[3];
            }
            else if (cursorType == Cursor.NE_RESIZE_CURSOR) {
                oldEvtX = (int) ss[0];
                oldEvtY = (int) ss[3];
            }
            else if (cursorType == Cursor.SE_RESIZE_CURSOR) {
                oldEvtX = (int) ss[0];
                oldEvtY = (int) ss[1];
            }
            else if (cursorType == Cursor.SW_RESIZE_CURSOR) {
                oldEvtX = (int) ss[2];
                oldEvtY = (int) ss[1];
            }
            else if (cursorType == Cursor.N_RESIZE_CURSOR) {
                oldEvtX = (int) ss[0];
                oldEvtY = (int) ss[3];
            }
            else if (cursorType == Cursor.S_RESIZE_CURSOR) {
                oldEvtX = (int) ss[0];
                oldEvtY = (int) ss[1];
            }
            else if (cursorType == Cursor.W_RESIZE_CURSOR) {
                oldEvtX = (int) ss[2];
                oldEvtY = (int) ss[1];
            }
            else if (cursorType == Cursor.E_RESIZE_CURSOR) {
                oldEvtX = (int) ss[0];
                oldEvtY = (int) ss[1];
            }
            else if (cursorType == Cursor.MOVE_CURSOR) {
                // A move keeps the press point and records the element's unscaled top-left for
                // threadMouseDragged.
                oldEvtX = scaledX;
                oldEvtY = scaledY;
                oldLocationX = wl.getRangeValue(vv, cont.getSelectedFloatElement().getColumn()) + cont.getSelectedFloatElement().getLeftDistance();
                oldLocationY = hl.getRangeValue(hv, cont.getSelectedFloatElement().getRow()) + cont.getSelectedFloatElement().getTopDistance();
            }

            // Every press on a float element opens an undo step; the release closes it only when a
            // drag changed something.
            cont.startUndo();
        }
        else {

            // Without Shift, or with no selection yet, the clicked cell is selected; with Shift
            // the selection then extends from the edit cell to the clicked cell.
            if (cont.getCellSelection() == null || (cont.getCellSelection() != null && withShift == false)) {
                ColumnRow cr = GridUtils.getEventColumnRow(cont, scaledX, scaledY);
                GridUtils.doSelectCell(cont, cr.getColumn(), cr.getRow());
            }

            if (withShift) {
                doShiftSelectCell(cont, scaledX, scaledY);
            }

        }

    }

    /**
     * Grows the rectangle until no merged cell crosses its boundary: every cell, and every cell of
     * an intersecting composite element offset by the element's origin, that overlaps without
     * lying inside is unioned in, and the method recurses until a pass changes nothing. E.g.
     * column 2 of a row where a cell spans columns 1-2 widens to columns 1-2; the next pass adds
     * nothing and returns.
     */
    private Rectangle caculateIntersectsUnion(Report rpt, Rectangle selectedRectangle) {
        Rectangle result = new Rectangle(selectedRectangle.x, selectedRectangle.y, selectedRectangle.width, selectedRectangle.height);
        int cellTotalCount = rpt.getCellElementCount();
        for (int l = 0; l < cellTotalCount; l++) {
            CellElement ce = rpt.getCellElement(l);
            Rectangle r1 = new Rectangle(ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan());
            if (result.intersects(r1) && !result.contains(r1)) {
                result = result.union(r1);
            }
        }

        if (rpt instanceof CompositeReport) {
            int compositeCellTotalCount = ((CompositeReport) rpt).getCompositeElementCount();
            for (int l = 0; l < compositeCellTotalCount; l++) {
                CompositeElement cce = ((CompositeReport) rpt).getCompositeElement(l);
                Rectangle r1 = new Rectangle(cce.getColumn(), cce.getRow(), cce.getColumnCount(), cce.getRowCount());
                if (result.intersects(r1) && !result.contains(r1)) {
                    cellTotalCount = cce.getCellElementCount();
                    for (int k = 0; k < cellTotalCount; k++) {
                        CellElement ce = cce.getCellElement(k);
                        Rectangle r2 = new Rectangle(ce.getColumn() + cce.getColumn(), ce.getRow() + cce.getRow(), ce.getColumnSpan(), ce.getRowSpan());
                        if (result.intersects(r2) && !result.contains(r2)) {
                            result = result.union(r2);
                        }
                    }
                }
            }
        }
        if (!result.equals(selectedRectangle)) {
            return caculateIntersectsUnion(rpt, result);
        }
        return result;

    }

    public JToolTip createToolTip() {
        // Tooltips use ScrollToolTip bound to this grid rather than the default tooltip.
        JToolTip tip = new ScrollToolTip();

        tip.setComponent(this);
        return tip;
    }


    public String getToolTipText(MouseEvent event) {

        // Returns the text prepared by the last throttled mouse move, not text computed from this
        // event; null shows no tooltip.
        return tooltipText;
    }

    public Point getToolTipLocation(MouseEvent event) {
        // Null lets the tooltip manager choose the position.
        if (tooltipText != null && tooltipText.length() > 0) {
            return tooltipLocation;
        }

        return null;
    }


    public void paintComponent(Graphics comgra) {

        // Skips a paint requested while another is running; the flag is cleared only at the end of
        // this method.
        if (isPainting) {
            return;
        }

        isPainting = true;

        Graphics2D gra = (Graphics2D) comgra;

        ReportPane editingContainer = getReportPane();
        Report rpt = editingContainer.getReport();
        ReportSettings rs = rpt.getReportSettings();

        Dimension size = this.getSize();
        // The pane's scratch rectangles are refilled by many steps below, so each value must be
        // read right after the call that fills it.
        editingContainer.tmpRectangle2D.setRect(0, 0, size.getWidth(), size.getHeight());

        gra.setPaint(Color.white);
        GraphHelper.fill(gra, editingContainer.tmpRectangle2D);

        // The report background is painted over the white base.
        Background bk = rs.getBackground();
        if (bk != null) {
            bk.paint(gra, editingContainer.tmpRectangle2D);
        }

        DynamicValueList r_list = ReportHelper.getRowHeightList(rpt);
        DynamicValueList c_list = ReportHelper.getColumnWidthList(rpt);

        int hv = getVerticalValue();
        int hex = getVerticalExtent();
        int vv = getHorizontalValue();
        int vex = getHorizontalExtent();

        double leftMargin = 0, rightMargin = 0;

        // With page lines on, leftMargin gets the printable width and rightMargin the printable
        // height less header and footer, both times 72 * 4 / 3 = 96; orientation 1 swaps a
        // portrait paper's sides. E.g. width 8.5 with margins of 0.75 gives 7 * 96 = 672.
        if (isShowPaginationLine()) {
            PaperSize paperSize = rs.getPaperSize();
            Margin margin = rs.getMargin();
            double ww = paperSize.getWidth();
            double hh = paperSize.getHeight();
            // landscape orientation
            if (rs.getOrientation() == 1 && paperSize.getWidth() < paperSize.getHeight()) {
                ww = Math.max(paperSize.getWidth(), paperSize.getHeight());
                hh = Math.min(paperSize.getWidth(), paperSize.getHeight());
            }

            leftMargin = (ww - margin.getLeft() - margin.getRight()) * 72 * 4 / 3;
            rightMargin = (hh - margin.getTop() - margin.getBottom() - rs.getHeaderHeight() - rs.getFooterHeight()) * 72 * 4 / 3;
        }

        // Lines reach the component's edges unless the report is bounded, when they stop at the
        // last row or column: the frozen part plus the part after the scroll offset.
        double yco = size.getHeight();
        double xco = size.getWidth();
        // Counts of visible rows and columns from the scroll offsets; cellCount_1 and cellCount_2
        // keep these unclamped counts for the page-break passes.
        int rowMaxCount = hv + hex + 1;
        int columnMaxCount = vv + vex + 1;
        int cellCount_1 = columnMaxCount;
        int cellCount_2 = rowMaxCount;

        if (!editingContainer.isRowEndless()) {
            int lastRow = rpt.getLastRow();
            rowMaxCount = Math.min(rowMaxCount, lastRow - editingContainer.getFrozenRow());
            yco = r_list.getRangeValue(0, (editingContainer.getFrozenRow())) * editingContainer.getScale() + r_list.getRangeValue(editingContainer.getFrozenRow() + hv, Math.max(0, lastRow + 1))
                    * editingContainer.getScale();
        }

        if (!editingContainer.isColumnEndless()) {
            int maxColumn = rpt.getLastColumn();
            columnMaxCount = Math.min(columnMaxCount, maxColumn - editingContainer.getFrozenColumn());
            xco = c_list.getRangeValue(0, (editingContainer.getFrozenColumn())) * editingContainer.getScale() + c_list.getRangeValue(editingContainer.getFrozenColumn() + vv, Math.max(0, maxColumn + 1))
                    * editingContainer.getScale();
        }

        // Last row and column indexes to paint, frozen ones included.
        int maxRow = rowMaxCount + editingContainer.getFrozenRow();
        int maxColumn = columnMaxCount + editingContainer.getFrozenColumn();

        Line2D.Double line = new Line2D.Double(0, 0, 0, 0);

        gra.setPaint(getGridLineColor());
        GraphHelper.setStoke(gra, GraphHelper.getStroke(1));

        paperMarginLineList.clear();

        double x1 = 0;
        double sum = 0;


        Line2D.Double frozenColLine = null;
        Line2D.Double frozenRowLine = null;

        // Page breaks across columns: widths add up in sum, and when it reaches the printable
        // width a line is recorded at the left edge of the overflowing column and sum restarts
        // with that width. E.g. width 672 and columns of 100: the seventh column brings sum to
        // 700, giving a line at x1 600 and sum 100.
        for (int i = 0; i <= cellCount_1; i++) {
            // At the frozen column the index jumps past the scrolled-off columns, whose widths are
            // folded into sum first so the breaks keep their place.
            if (i == editingContainer.getFrozenColumn()) {
                i = vv + editingContainer.getFrozenColumn();
                for (int k = editingContainer.getFrozenColumn(); k < vv; k++) {
                    double rw = c_list.get(k);
                    sum += rw;
                    if (sum >= leftMargin) {
                        sum = rw;
                    }
                }
            }
            double w = c_list.get(i);
            sum += w;
            if (isShowPaginationLine()) {
                if (sum >= leftMargin) {
                    paperMarginLineList.add(new Line2D.Double(x1, 0, x1, size.height));
                    sum = w;
                }
            }

            x1 += w;
        }
        double x = 0;
        // Horizontal grid lines down to maxRow; at the frozen row the index jumps by the scroll
        // offset, skipping scrolled rows. x is the vertical position here, and the first line
        // after the jump is kept as the frozen boundary.
        for (int j = 0; j <= maxRow; j++) {
            if (j == editingContainer.getFrozenRow()) {
                j = hv + editingContainer.getFrozenRow();
            }
            double r = r_list.get(j);
            line.setLine(0, x, xco, x);
            if (isShowGridLine()) {
                gra.draw(line);
            }

            if (editingContainer.getFrozenRow() > 0 && j == hv + editingContainer.getFrozenRow() && isShowHorizontalFrozenLine()) {
                frozenRowLine = new Line2D.Double(0, x, xco, x);
            }

            x += r;
        }

        // Closing line under the last painted row.
        if (isShowGridLine()) {
            gra.setPaint(getGridLineColor());
            GraphHelper.drawLine(gra, 0, x, xco, x);
        }

        double y = 0;
        sum = 0;
        // Horizontal page breaks, using the same running-sum rule with the printable height.
        for (int j = 0; j <= cellCount_2; j++) {
            if (j == editingContainer.getFrozenRow()) {
                j = hv + editingContainer.getFrozenRow();
                for (int k = editingContainer.getFrozenRow(); k < hv; k++) {
                    double rw = r_list.get(k);
                    sum += rw;
                    if (sum >= rightMargin) {
                        sum = rw;
                    }
                }
            }
            double r = r_list.get(j);
            sum += r;
            if (isShowPaginationLine()) {
                if (sum >= rightMargin) {
                    paperMarginLineList.add(new Line2D.Double(0, y, size.width, y));
                    sum = r;
                }
            }
            y += r;
        }

        y = 0;
        // Vertical grid lines, mirrored; y is the horizontal position here.
        for (int k = 0; k <= maxColumn; k++) {
            if (k == editingContainer.getFrozenColumn()) {
                k = vv + editingContainer.getFrozenColumn();

            }
            double c = c_list.get(k);
            line.setLine(y, 0, y, yco);
            if (isShowGridLine()) {
                gra.draw(line);
            }

            if (editingContainer.getFrozenColumn() > 0 && k == vv + editingContainer.getFrozenColumn() && isShowVerticalFrozenLine()) {
                frozenColLine = new Line2D.Double(y, 0, y, yco);
            }
            y += c;
        }

        if (isShowGridLine()) {
            gra.setPaint(getGridLineColor());
            GraphHelper.drawLine(gra, y, 0, y, yco);
        }

        // From here cells paint in report units; the scale is undone after the border pass.
        gra.scale((float) editingContainer.getScale(), (float) editingContainer.getScale());


        paintCellElementList.clear();
        paintCellElementRectangleList.clear();
        clipCellElementRectangleList.clear();

        int totalCellElement = rpt.getCellElementCount();
        int totalCompositeElement = 0;
        if (rpt instanceof CompositeReport) {
            totalCompositeElement = ((CompositeReport) rpt).getCompositeElementCount();
        }

        Shape tmpclip = null;
        for (int i = 0; i < totalCellElement; i++) {
            CellElement ce = rpt.getCellElement(i);

            // Hidden cells are skipped unless the pane shows them.
            if (!editingContainer.isShowHiddenCellElement() && !ce.getCellGUIAttr().isVisible()) {
                continue;
            }

            // Fills tmpRectangle2Ds with bounds and clip pairs for the cell; a pair whose bounds x
            // is InValidDouble ends the list.
            GridUtils.caculateElementBounds5(editingContainer.tmpRectangle2Ds, c_list, r_list, xco, yco, vv, hv, maxColumn, maxRow, ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce
                    .getRowSpan(), editingContainer.getFrozenColumn(), editingContainer.getFrozenRow(), editingContainer.getScale());

            // entries come in pairs: bounds, then clip
            for (int k = 0; k < editingContainer.tmpRectangle2Ds.length; k++, k++) {
                if (editingContainer.tmpRectangle2Ds[k].x == GridUtils.InValidDouble) {
                    break;
                }

                if (editingContainer.tmpRectangle2Ds[k].x != GridUtils.InValidDouble) {

                    // Painting is clipped to the cell, or to its intersection with the clip entry
                    // when that is valid, and translated so content draws from (0, 0).
                    tmpclip = gra.getClip();
                    if (editingContainer.tmpRectangle2Ds[k + 1].x != GridUtils.InValidDouble) {
                        gra.clip(editingContainer.tmpRectangle2Ds[k + 1].createIntersection(editingContainer.tmpRectangle2Ds[k]));
                    }
                    else {
                        gra.clip(editingContainer.tmpRectangle2Ds[k]);
                    }

                    gra.translate(editingContainer.tmpRectangle2Ds[k].getX(), editingContainer.tmpRectangle2Ds[k].getY());

                    // tmpRectangle2D_3 is one pixel smaller than the cell; merged cells start it
                    // at (1, 1) and fill it white so grid lines under the merge stay hidden.
                    editingContainer.tmpRectangle2D_3.setRect(0, 0, editingContainer.tmpRectangle2Ds[k].getWidth() - 1, editingContainer.tmpRectangle2Ds[k].getHeight() - 1);
                    if (ce.getColumnSpan() > 1 || ce.getRowSpan() > 1) {
                        editingContainer.tmpRectangle2D_3.x = 1d;
                        editingContainer.tmpRectangle2D_3.y = 1d;

                        WHITE_Backgorund.paint(gra, editingContainer.tmpRectangle2D_3);
                    }

                    Style style = ce.getStyle();
                    if (style == null) {
                        style = FRContext.getFRContext().getDefaultValues().getStyle();
                    }

                    // Clones are stored because the scratch array is overwritten for the next
                    // cell.
                    paintCellElementList.add(ce);
                    paintCellElementRectangleList.add(editingContainer.tmpRectangle2Ds[k].clone());
                    clipCellElementRectangleList.add(editingContainer.tmpRectangle2Ds[k + 1].clone());

                    Object value = ce.getValue();
                    // A nested report fills the cell with the near-white background and its own
                    // column and row lines until the cell's width and height are covered; each
                    // do-while draws at least one line.
                    if (value instanceof Report) {
                        Report dynamicReport = (Report) value;

                        editingContainer.tmpRectangle2D_3.x = 1d;
                        editingContainer.tmpRectangle2D_3.y = 1d;
                        LIGHT_Backgorund.paint(gra, editingContainer.tmpRectangle2D_3);
                        gra.setPaint(getGridLineColor());
                        DynamicValueList c_list2 = ReportHelper.getColumnWidthList(dynamicReport);
                        DynamicValueList r_list2 = ReportHelper.getRowHeightList(dynamicReport);

                        double x2 = 0;
                        int j2 = 0;
                        do {
                            {
                                x2 += c_list2.get(j2);
                                GraphHelper.drawLine(gra, x2, 0, x2, editingContainer.tmpRectangle2D_3.getHeight());
                            }

                            j2++;
                        } while (x2 <= editingContainer.tmpRectangle2D_3.getWidth());

                        double y2 = 0;
                        int k2 = 0;
                        do {
                            {
                                y2 += r_list2.get(k2);
                                GraphHelper.drawLine(comgra, 0, y2, editingContainer.tmpRectangle2D_3.getWidth(), y2);
                            }

                            k2++;
                        } while (y2 <= editingContainer.tmpRectangle2D_3.getHeight());
                    }

                    // With automatic recalculation off, a formula cell shows its content text in
                    // the cell style instead of its painted content.
                    if (!rpt.isAutoRecalculate() && value instanceof Formula) {

                        PaintUtil.paintBackground(comgra, editingContainer.tmpRectangle2Ds[k].getWidth(), editingContainer.tmpRectangle2Ds[k].getHeight(), style);
                        PaintUtil.paintCellStyleString(gra, editingContainer.tmpRectangle2Ds[k].getWidth(), editingContainer.tmpRectangle2Ds[k].getHeight(), ((Formula) ce.getValue()).getContent(),
                                style, false);
                    }
                    else {

                        ce.paintContent(gra, editingContainer.tmpRectangle2Ds[k].getWidth(), editingContainer.tmpRectangle2Ds[k].getHeight());
                    }

                    // Notes paint last, inside the cell's clip.
                    if (isPaintNote() && ce.getNote() != null) {
                        ce.getNote().paint(gra, editingContainer.tmpRectangle2Ds[k].getWidth(), editingContainer.tmpRectangle2Ds[k].getHeight(), style);
                    }

                    // Translation and clip are restored before the next cell.
                    gra.translate(-editingContainer.tmpRectangle2Ds[k].getX(), -editingContainer.tmpRectangle2Ds[k].getY());

                    gra.setClip(tmpclip);

                    // A Component value is shown by its mapped child, moved to the cell's bounds,
                    // or given zero size when hidden.
                    if (ce.getValue() != null && ce.getValue() instanceof Component) {
                        Component com = (Component) componentMap.get(ce);
                        if (com != null) {
                            if (editingContainer.isShowHiddenCellElement() || ce.getCellGUIAttr().isVisible()) {
                                com.setBounds((int) editingContainer.tmpRectangle2Ds[k].getX(), (int) editingContainer.tmpRectangle2Ds[k].getY(), (int) editingContainer.tmpRectangle2Ds[k].getWidth(),
                                        (int) editingContainer.tmpRectangle2Ds[k].getHeight());
                            }
                            else {
                                com.setBounds((int) editingContainer.tmpRectangle2Ds[k].getX(), (int) editingContainer.tmpRectangle2Ds[k].getY(), 0, 0);
                            }

                            com.validate();
                        }
                    }
                }
            }

        }

        // Composite elements: inner cells are offset by the element's origin, and only the first
        // bounds and clip pair is used.
        if (rpt instanceof CompositeReport) {
            for (int c = 0; c < totalCompositeElement; c++) {
                CompositeElement celement = ((CompositeReport) rpt).getCompositeElement(c);

                int celementCount = celement.getCellElementCount();
                for (int i = 0; i < celementCount; i++) {
                    CellElement ce = celement.getCellElement(i);
                    int sRow = ce.getRow();
                    int sColumn = ce.getColumn();
                    GridUtils.caculateElementBounds5(editingContainer.tmpRectangle2Ds, c_list, r_list, xco, yco, vv, hv, maxColumn, maxRow, sColumn + celement.getColumn(), sRow
                            + celement.getRow(), ce.getColumnSpan(), ce.getRowSpan(), editingContainer.getFrozenColumn(), editingContainer.getFrozenRow(), editingContainer.getScale());
                    // the first bounds/clip pair, as the drawing below reads them
                    editingContainer.tmpRectangle2D.setRect(editingContainer.tmpRectangle2Ds[0]);
                    editingContainer.tmpRectangle2D_2.setRect(editingContainer.tmpRectangle2Ds[1]);

                    if (editingContainer.tmpRectangle2D.x != GridUtils.InValidDouble) {
                        tmpclip = gra.getClip();
                        gra.translate(editingContainer.tmpRectangle2D.getX(), editingContainer.tmpRectangle2D.getY());

                        if (editingContainer.tmpRectangle2D_2.x == GridUtils.InValidDouble) {
                            editingContainer.tmpRectangle2D_3.setRect(0, 0, editingContainer.tmpRectangle2D.getWidth(), editingContainer.tmpRectangle2D.getHeight());
                        }
                        else {
                            // the clip is in grid coordinates, the graphics is already at the cell
                            editingContainer.tmpRectangle2D_3.setRect(editingContainer.tmpRectangle2D_2.x - editingContainer.tmpRectangle2D.x, editingContainer.tmpRectangle2D_2.y - editingContainer.tmpRectangle2D.y,
                                    editingContainer.tmpRectangle2D_2.width, editingContainer.tmpRectangle2D_2.height);
                        }

                        // The clip is applied in cell-local coordinates, after the translate.
                        gra.clip(editingContainer.tmpRectangle2D_3);

                        if (ce.getColumnSpan() > 1 || ce.getRowSpan() > 1) {
                            editingContainer.tmpRectangle2D_3.x = 1d;
                            editingContainer.tmpRectangle2D_3.y = 1d;

                            WHITE_Backgorund.paint(gra, editingContainer.tmpRectangle2D_3);
                        }

                        paintCellElementList.add(ce);
                        paintCellElementRectangleList.add(editingContainer.tmpRectangle2D.clone());
                        clipCellElementRectangleList.add(editingContainer.tmpRectangle2D_2.clone());

                        Style style = ce.getStyle();
                        if (style == null) {
                            style = FRContext.getFRContext().getDefaultValues().getStyle();
                        }
                        // Here a formula always shows its content text, whatever the recalculation
                        // setting.
                        if (ce.getValue() instanceof Formula) {
                            PaintUtil.paintBackground(comgra, editingContainer.tmpRectangle2D.getWidth(), editingContainer.tmpRectangle2D.getHeight(), style);
                            PaintUtil.paintCellStyleString(gra, editingContainer.tmpRectangle2D.getWidth(), editingContainer.tmpRectangle2D.getHeight(), ((Formula) ce.getValue()).getContent(), style,
                                    false);
                        }
                        else {
                            ce.paintContent(gra, editingContainer.tmpRectangle2D.getWidth(), editingContainer.tmpRectangle2D.getHeight());
                        }

                        if (isPaintNote() && ce.getNote() != null) {
                            ce.getNote().paint(gra, editingContainer.tmpRectangle2D.getWidth(), editingContainer.tmpRectangle2D.getHeight(), style);
                        }

                        gra.translate(-editingContainer.tmpRectangle2D.getX(), -editingContainer.tmpRectangle2D.getY());

                        gra.setClip(tmpclip);
                    }

                }
            }
        }

        // Borders are drawn in a second pass over the recorded cells so no later cell background
        // covers them.
        for (int i = 0; i < paintCellElementList.size(); i++) {

            CellElement ce = (CellElement) paintCellElementList.get(i);

            Rectangle2D.Double rect = (Rectangle2D.Double) paintCellElementRectangleList.get(i);
            Rectangle2D.Double clip = (Rectangle2D.Double) clipCellElementRectangleList.get(i);

            if (!editingContainer.isShowHiddenCellElement() && !ce.getCellGUIAttr().isVisible()) {
                continue;
            }

            if (clip.x != GridUtils.InValidDouble) {

                tmpclip = gra.getClip();
                gra.clip(clip);
            }

            gra.translate(rect.getX(), rect.getY());

            ce.paintBorder(gra, rect.getWidth(), rect.getHeight());

            gra.translate(-rect.getX(), -rect.getY());

            if (clip.x != GridUtils.InValidDouble) {

                gra.setClip(tmpclip);
            }

        }

        // Back to device pixels for the overlays that follow.
        gra.scale(1.0 / editingContainer.getScale(), 1.0 / editingContainer.getScale());

        // Frames around each visible composite element, in the element's own colour and line
        // style.
        if (rpt instanceof CompositeReport) {
            int compositeTotalCount = ((CompositeReport) rpt).getCompositeElementCount();
            for (int c = 0; c < compositeTotalCount; c++) {
                CompositeElement celement = ((CompositeReport) rpt).getCompositeElement(c);
                GridUtils.caculateElementBounds2(editingContainer.tmpRectangle2D, r_list, c_list, hv, vv, maxRow, maxColumn, celement.getRow(), celement.getColumn(), celement.getRowCount(),
                        celement.getColumnCount(), true, editingContainer.getScale());
                if (editingContainer.tmpRectangle2D.getWidth() != GridUtils.InValidDouble && editingContainer.tmpRectangle2D.getHeight() != GridUtils.InValidDouble) {
                    CompositeGUIAttr rca = celement.getCompositeGUIAttr();

                    gra.setPaint(rca.getBorderLineColor());
                    if (editingContainer.tmpRectangle2D.getWidth() > 0 && editingContainer.tmpRectangle2D.getHeight() > 0) {
                        GraphHelper.draw(gra, editingContainer.tmpRectangle2D, rca.getBorderLineStyle());
                    }
                }

            }

        }

        // Page lines use XOR mode with stroke style 14 so they stay visible over any background;
        // paint mode is restored afterwards.
        if (paperMarginLineList.size() > 0) {
            gra.setPaint(getPaperMarginLineColor());
            gra.setXORMode(Utils.getXORColor(getPaperMarginLineColor()));
            GraphHelper.setStoke(gra, GraphHelper.getStroke(14));

            for (int i = 0; i < paperMarginLineList.size(); i++) {
                gra.draw((Line2D.Double) paperMarginLineList.get(i));
            }

            gra.setPaintMode();

        }

        // Frozen boundary lines found during the grid-line passes.
        if (frozenRowLine != null) {
            gra.setPaint(getHorizontalFrozenLineColor());
            GraphHelper.draw(gra, frozenRowLine);
        }

        if (frozenColLine != null) {
            gra.setPaint(getVerticalFrozenLineColor());
            GraphHelper.draw(gra, frozenColLine);

        }

        CellSelection cs = editingContainer.getCellSelection();
        FloatElement sfe = editingContainer.getSelectedFloatElement();
        // The selection overlay is drawn only when no float element is selected; a missing
        // selection is replaced by CellSelection(0, 0, 0, 0, 1, 1) and stored on the pane, so
        // painting itself can create the selection.
        if (sfe == null) {
            if (cs == null) {
                cs = new CellSelection(0, 0, 0, 0, 1, 1);
                editingContainer.setCellSelection(cs);
            }

            // Group reports get band labels beside the report area, one per band, each as tall as
            // the band's rows and as wide as the widest label plus 4.
            if (rpt instanceof GroupReport) {
                GroupReport report = (GroupReport) rpt;
                GridUtils.caculateElementBounds2(editingContainer.tmpRectangle2D, r_list, c_list, hv, vv, maxRow, maxColumn, 0, 0, report.getLastRow() + 1, report.getLastColumn() + 1, true,
                        editingContainer.getScale());

                if (editingContainer.tmpRectangle2D.getWidth() != GridUtils.InValidDouble && editingContainer.tmpRectangle2D.getHeight() != GridUtils.InValidDouble) {

                    double px = editingContainer.tmpRectangle2D.getX() + editingContainer.tmpRectangle2D.getWidth();
                    double py = editingContainer.tmpRectangle2D.getY();
                    double sw = editingContainer.tmpRectangle2D.getWidth();
                    double sh = editingContainer.tmpRectangle2D.getHeight();
                    if (sw > 0 && sh > 0) {

                        int width = 0;

                        DefaultValues dvs = FRContext.getFRContext().getDefaultValues();
                        FontMetrics fm = GraphHelper.getFontMetrics(dvs.getFRFont());

                        List infs = new ArrayList();
                        int reportHeaderRowCount = report.getReportHeaderRowCount();
                        int groupPageHeaderRowCount = report.getPageHeaderRowCount();

                        int groupPageFooterRowCount = report.getPageFooterRowCount();
                        int reportFooterRowCount = report.getReportFooterRowCount();

                        if (reportHeaderRowCount > 0) {
                            width = Math.max(width, fm.stringWidth(CellInter.getLocText("M_Format-Report_Header")));
                        }

                        if (groupPageHeaderRowCount > 0) {
                            width = Math.max(width, fm.stringWidth(CellInter.getLocText("M_Format-Header")));
                        }
                        if (groupPageFooterRowCount > 0) {
                            width = Math.max(width, fm.stringWidth(CellInter.getLocText("M_Format-Footer")));
                        }
                        if (reportFooterRowCount > 0) {
                            width = Math.max(width, fm.stringWidth(CellInter.getLocText("M_Format-Report_Footer")));
                        }
                        // Group header and footer names, built here only to measure the label
                        // width.
                        int[] indexs = report.getGroupColumnIndexs();
                        String[] groupName = report.getGroupColumnNameArray();
                        if (indexs != null && indexs.length > 0) {
                            for (int i = 0; i < indexs.length; i++) {
                                String s = new StringBuffer().append("[").append(groupName[i]).append("] ")
.append(CellInter.getLocText("M_Format-Group_Header")).toString();
                                infs.add(s);
                                String sf = new StringBuffer().append("[").append(groupName[i]).append("] ")
.append(CellInter.getLocText("M_Format-Group_Footer")).toString();
                                infs.add(sf);
                            }
                        }

                        if (report.getDetailRowCount() > 0) {
                            width = Math.max(width, fm.stringWidth(new StringBuffer().append(CellInter.getLocText("M_Format-Detail")).append("...").toString()));
                        }

                        for (int i = 0; i < infs.size(); i++) {
                            width = Math.max(width, fm.stringWidth((String) infs.get(i)));
                        }

                        width = width + 4;
                        // A copy of the graphics, so its translate and clip do not leak; it is
                        // disposed after the labels.
                        Graphics2D g2d = (Graphics2D) gra.create();
                        g2d.translate(px, editingContainer.tmpRectangle2D.getY());

                        editingContainer.tmpRectangle2D_2.setRect(new Rectangle2D.Double(0, py - editingContainer.tmpRectangle2D.getY(), width + ToolTipLeftDistance + 1, sh + 1));
                        g2d.clip(editingContainer.tmpRectangle2D_2);

                        g2d.setFont(dvs.getFRFont());

                        // Bands stack in order: report header, page header, group headers in index
                        // order, detail, group footers in reverse order, page footer, report
                        // footer, each translating down by its height.
                        int currentRow = 0;
                        if (reportHeaderRowCount > 0) {
                            double h = r_list.getRangeValue(currentRow, currentRow + reportHeaderRowCount);
                            paintTableCellElementTip(g2d, width, (float) h, CellInter.getLocText("M_Format-Report_Header"), fm);
                            g2d.translate(0, h);
                            currentRow += reportHeaderRowCount;
                        }

                        groupPageHeaderRowCount = report.getPageHeaderRowCount();
                        if (groupPageHeaderRowCount > 0) {
                            double h = r_list.getRangeValue(currentRow, currentRow + groupPageHeaderRowCount);
                            paintTableCellElementTip(g2d, width, (float) h, CellInter.getLocText("M_Format-Header"), fm);
                            g2d.translate(0, h);
                            currentRow += groupPageHeaderRowCount;
                        }

                        if (indexs != null && indexs.length > 0) {
                            for (int i = 0; i < indexs.length; i++) {
                                int pageHeaderCount = report.getGroupHeaderRowCount(indexs[i]);

                                if (pageHeaderCount > 0) {
                                    double h = r_list.getRangeValue(currentRow, currentRow + pageHeaderCount);
                                    paintTableCellElementTip(g2d, width, (float) h, new StringBuffer().append("[").append(groupName[i]).append("] ")
.append(CellInter.getLocText("M_Format-Group_Header")).toString(), fm);

                                    g2d.translate(0, h);
                                    currentRow += pageHeaderCount;
                                }
                            }
                        }

                        int detailRowCount = report.getDetailRowCount();
                        if (detailRowCount > 0) {
                            double h = r_list.getRangeValue(currentRow, currentRow + detailRowCount);
                            paintTableCellElementTip(g2d, width, (float) h, new StringBuffer().append(CellInter.getLocText("M_Format-Detail")).append("...").toString(), fm);
                            g2d.translate(0, h);
                            currentRow += detailRowCount;
                        }
                        if (indexs != null && indexs.length > 0) {

                            for (int i = indexs.length - 1; i >= 0; i--) {
                                int pageFooterCount = report.getGroupFooterRowCount(indexs[i]);
                                if (pageFooterCount > 0) {
                                    double h = r_list.getRangeValue(currentRow, currentRow + pageFooterCount);
                                    paintTableCellElementTip(g2d, width, (float) h, new StringBuffer().append("[").append(groupName[i]).append("] ")
.append(CellInter.getLocText("M_Format-Group_Footer")).toString(), fm);
                                    g2d.translate(0, h);
                                    currentRow += pageFooterCount;
                                }

                            }
                        }
                        groupPageFooterRowCount = report.getPageFooterRowCount();
                        if (groupPageFooterRowCount > 0) {
                            double h = r_list.getRangeValue(currentRow, currentRow + groupPageFooterRowCount);
                            paintTableCellElementTip(g2d, width, (float) h, CellInter.getLocText("M_Format-Footer"), fm);
                            g2d.translate(0, h);
                            currentRow += groupPageFooterRowCount;
                        }
                        reportFooterRowCount = report.getReportFooterRowCount();
                        if (reportFooterRowCount > 0) {
                            double h = r_list.getRangeValue(currentRow, currentRow + reportFooterRowCount);
                            paintTableCellElementTip(g2d, width, (float) h, CellInter.getLocText("M_Format-Report_Footer"), fm);
                        }

                        g2d.dispose();
                    }
                }
            }

            // Selection outline, drawn once for each valid bounds and clip pair.
            GridUtils.caculateElementBounds5(editingContainer.tmpRectangle2Ds, c_list, r_list, xco, yco, vv, hv, maxColumn, maxRow, cs.getColumn(), cs.getRow(), cs.getColumnSpan(), cs.getRowSpan(),
                    editingContainer.getFrozenColumn(), editingContainer.getFrozenRow(), editingContainer.getScale());
            for (int k = 0; k < editingContainer.tmpRectangle2Ds.length; k++, k++) {
                if (editingContainer.tmpRectangle2Ds[k].x == GridUtils.InValidDouble) {
                    continue;
                }


                double xx = editingContainer.tmpRectangle2Ds[k].getX();
                double yy = editingContainer.tmpRectangle2Ds[k].getY();
                double width = editingContainer.tmpRectangle2Ds[k].getWidth();
                double height = editingContainer.tmpRectangle2Ds[k].getHeight();

                if (editingContainer.tmpRectangle2Ds[k + 1].x != GridUtils.InValidDouble) {
                    tmpclip = gra.getClip();
                    gra.clip(editingContainer.tmpRectangle2Ds[k + 1]);
                }

                Area xorArea = new Area(editingContainer.tmpRectangle2Ds[k]);
                // With no frozen rows or columns, the edit cell is cut out of the shaded area by
                // exclusive-or, so it stays unshaded.
                if (editingContainer.getFrozenColumn() == 0 && editingContainer.getFrozenRow() == 0) {
                    GridUtils.caculateElementBounds5(editingContainer.tmpRectangle2D2s, c_list, r_list, xco, yco, vv, hv, maxColumn, maxRow, cs.getEditColumn(), cs.getEditRow(), cs.getEditColumnSpan(),
                            cs.getEditRowSpan(), editingContainer.getFrozenColumn(), editingContainer.getFrozenRow(), editingContainer.getScale());

                    Rectangle2D rect_2 = null;
                    if (editingContainer.tmpRectangle2D2s[0].x != GridUtils.InValidDouble) {
                        rect_2 = editingContainer.tmpRectangle2D2s[0];
                        xorArea.exclusiveOr(new Area(editingContainer.tmpRectangle2D2s[0]));
                    }

                }

                // Half-transparent shading appears only when the selection is larger than the edit
                // cell.
                if (cs.getColumn() != cs.getEditColumn() || cs.getRow() != cs.getEditRow() || cs.getColumnSpan() != cs.getEditColumnSpan() || cs.getRowSpan() != cs.getEditRowSpan()) {
                    Composite composite = gra.getComposite();
                    gra.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));

                    gra.setPaint(getSelectedBackground());
                    GraphHelper.fill(gra, xorArea);
                    gra.setComposite(composite);
                }

                // The outer rectangle (x-1, y-1, w+3, h+3) exclusive-or the inner (x+2, y+2, w-3,
                // h-3) gives a band three pixels wide on every side; two small exclusive-ors cut
                // gaps beside the corner and a 5 by 5 square is added there as the fill handle.
                editingContainer.tmpRectangle2D.setRect(xx - 1, yy - 1, width + 3, height + 3);
                Area area = new Area(editingContainer.tmpRectangle2D);
                editingContainer.tmpRectangle2D.setRect(xx + 2, yy + 2, width - 3, height - 3);
                area.exclusiveOr(new Area(editingContainer.tmpRectangle2D));

                editingContainer.tmpRectangle2D.setRect(xx + width - 1, yy + height - 3, 3, 1);
                area.exclusiveOr(new Area(editingContainer.tmpRectangle2D));

                editingContainer.tmpRectangle2D.setRect(xx + width - 3, yy + height - 1, 1, 3);
                area.exclusiveOr(new Area(editingContainer.tmpRectangle2D));

                editingContainer.tmpRectangle2D.setRect(xx + width - 2, yy + height - 2, 5, 5);
                area.add(new Area(editingContainer.tmpRectangle2D));

                // XOR keeps the frame visible over both shaded and plain cells.
                gra.setXORMode(Utils.getXORColor(getSelectedBorderLineColor()));
                gra.setPaint(getSelectedBorderLineColor());
                GraphHelper.fill(gra, area);

                gra.setPaintMode();

                if (editingContainer.tmpRectangle2Ds[k + 1].x != GridUtils.InValidDouble) {
                    gra.setClip(tmpclip);
                }

            }

        }

        // Float elements are positioned from their column and row offsets after the scroll start
        // plus their distances; only Painter values are drawn, each clipped to its size on a
        // graphics copy.
        int totalFloatElementTotalCount = rpt.getFloatElementCount();
        int activeRow = -1;
        int activeColumn = -1;
        for (int l = 0; l < totalFloatElementTotalCount; l++) {

            FloatElement fe = rpt.getFloatElement(l);

            activeRow = fe.getRow();
            activeColumn = fe.getColumn();

            int row = r_list.getValueIndex(r_list.getRangeValueFromZero(activeRow) + fe.getTopDistance() + fe.getSize().getHeight());
            if (activeRow < hv && activeRow > maxRow && row < hv && row > hv) {
                continue;
            }

            double baseX = c_list.getRangeValue(vv, activeColumn) + fe.getLeftDistance();
            double baseY = r_list.getRangeValue(hv, activeRow) + fe.getTopDistance();

            Dimension2D dim = fe.getSize();

            if (fe.getValue() instanceof Painter) {

                Graphics2D g2d = (Graphics2D) gra.create();
                g2d.translate(baseX, baseY);
                g2d.clip(new Rectangle2D.Double(0, 0, dim.getWidth(), dim.getHeight()));

                fe.paintContent(g2d, dim.getWidth(), dim.getHeight());

                g2d.dispose();
            }

        }

        // Eight 6 by 6 handles at the corners and side midpoints, clockwise from top-left, each
        // filled with the XOR colour and outlined.
        if (sfe != null) {
            double left = c_list.getRangeValue(vv, sfe.getColumn()) + sfe.getLeftDistance();
            double top = r_list.getRangeValue(hv, sfe.getRow()) + sfe.getTopDistance();

            double right = left + sfe.getSize().getWidth();
            double bottom = top + sfe.getSize().getHeight();

            GraphHelper.setStoke(gra, GraphHelper.getStroke(1));


            Rectangle2D mmm[] = new Rectangle2D.Double[8];

            mmm[0] = new Rectangle2D.Double(left - 3, top - 3, 6, 6);
            mmm[1] = new Rectangle2D.Double((left + right) / 2 - 3, top - 3, 6, 6);
            mmm[2] = new Rectangle2D.Double(right - 3, top - 3, 6, 6);
            mmm[3] = new Rectangle2D.Double(right - 3, (top + bottom) / 2 - 3, 6, 6);
            mmm[4] = new Rectangle2D.Double(right - 3, bottom - 3, 6, 6);
            mmm[5] = new Rectangle2D.Double((left + right) / 2 - 3, bottom - 3, 6, 6);
            mmm[6] = new Rectangle2D.Double(left - 3, bottom - 3, 6, 6);
            mmm[7] = new Rectangle2D.Double(left - 3, (top + bottom) / 2 - 3, 6, 6);

            for (int k = 0; k < mmm.length; k++) {
                gra.setPaint(Utils.getXORColor(getSelectedBorderLineColor()));
                GraphHelper.fill(gra, mmm[k]);
                gra.setPaint(getSelectedBorderLineColor());
                GraphHelper.draw(gra, mmm[k]);
            }



        }

        // Grey outline of the move or fill ghost while such a drag runs.
        if (this.dragType == GridUtils.DRAG_CELLSELECTION || this.dragType == GridUtils.Drag_CellSelection_BottomRight_Corner) {
            if (dragCellSelection != null) {
                GridUtils.caculateElementBounds2(editingContainer.tmpRectangle2D_2, r_list, c_list, hv, vv, maxRow, maxColumn, dragCellSelection.getRow(), dragCellSelection.getColumn(),
                        dragCellSelection.getRowSpan(), dragCellSelection.getColumnSpan(), false, editingContainer.getScale());
                gra.setPaint(Color.GRAY);
                GraphHelper.draw(gra, editingContainer.tmpRectangle2D_2, 5);
            }

        }

        // Keeps an open editor over its cell after scrolling or zoom.
        ajustCellEditorBound(editingContainer);

        isPainting = false;
    }

    /**
     * Places columns before columnBound, and rows before rowBound, at absolute positions and the
     * rest after them from the visible start; a span crossing the bound gets the fixed part plus
     * the visible part. E.g. bound 2, visible start 5, column 7: x is the width of columns 0-1
     * plus 5-6. With filterInvalid a cell past the visible end gives null; dispersePixed
     * multiplies by the pane scale.
     */
    Rectangle2D caculateElementBounds(DynamicValueList rowList, DynamicValueList columnList, int rowVisibleStart, int columnVisibleStart, int rowVisibleEnd, int columnVisibleEnd, int rowBound,
                                      int columnBound, int row, int column, int rowSpan, int columnSpan, boolean filterInvalid, boolean dispersePixed) {

        double x, width, y, height;

        if (column >= columnBound) {
            if (column > columnVisibleEnd && filterInvalid) {
                return null;
            }

            x = columnList.getRangeValue(0, columnBound) + columnList.getRangeValue(columnVisibleStart, column);
            width = columnList.getRangeValue(column, column + columnSpan);
        }
        else {

            x = columnList.getRangeValue(0, column);
            if (column + columnSpan <= columnBound) {
                width = columnList.getRangeValue(column, column + columnSpan);
            }
            else {

                width = columnList.getRangeValue(column, columnBound) + Math.max(0, columnList.getRangeValue(columnVisibleStart, column + columnSpan));
            }
        }

        if (row >= rowBound) {
            if (row > rowVisibleEnd && filterInvalid) {
                return null;
            }
            y = rowList.getRangeValue(0, rowBound) + rowList.getRangeValue(rowVisibleStart, row);
            height = rowList.getRangeValue(row, row + rowSpan);

        }
        else {


            y = rowList.getRangeValue(0, row);
            if (row + rowSpan <= rowBound) {
                height = rowList.getRangeValue(row, row + rowSpan);
            }
            else {
                height = rowList.getRangeValue(row, rowBound) + Math.max(0, rowList.getRangeValue(rowVisibleStart, row + rowSpan));
            }
        }

        if (dispersePixed) {
            return new Rectangle2D.Double((x ) * getReportPane().getScale(), (y ) * getReportPane().getScale(), width * getReportPane().getScale(), height
                    * getReportPane().getScale());
        }

        return new Rectangle2D.Double(x, y, width, height);
    }

    /**
     * Draws one band label: a box width + 12 wide with a notch from the left, a triangle to the
     * middle when half the height is at most 12 (height 20 gives a point at (10, 10)), otherwise a
     * 12-pixel step down the height; text is centred vertically at x 14.
     */
    void paintTableCellElementTip(Graphics2D g, float width, float r_height, String infor, FontMetrics fm) {
        GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        path.moveTo(0, 0);

        float x1 = width + ToolTipLeftDistance;
        float r_h = r_height / 2;
        if (r_h <= ToolTipLeftDistance) {
            path.lineTo(r_h, r_h);
        }
        else {
            path.lineTo(ToolTipLeftDistance, ToolTipLeftDistance);
            path.lineTo(ToolTipLeftDistance, r_height - ToolTipLeftDistance);
        }
        path.lineTo(0, r_height);
        path.lineTo(x1, r_height);
        path.lineTo(x1, 0);
        path.lineTo(0, 0);
        g.setPaint(new Color(212, 208, 200));
        GraphHelper.fill(g, path);

        g.setPaint(Color.gray);
        GraphHelper.draw(g, path);

        g.setPaint(Color.black);

        GraphHelper.drawString(g, infor, ToolTipLeftDistance + 2, (r_height - fm.getHeight()) / 2 + fm.getAscent());
    }

    /**
     * Converts the point to a cell and returns it after doShiftSelectCell has adjusted it in
     * place.
     */
    private ColumnRow doShiftSelectCell(ReportPane ce, double scaledX, double scaledY) {

        ColumnRow cr = GridUtils.getAjustEventColumnRow(ce, scaledX, scaledY);

        doShiftSelectCell(ce, cr);
        return cr;
    }

    /**
     * Extends from the edit cell to cr using half-open bounds, never narrower than the edit span.
     * E.g. edit cell (3, 2) and pointer (5, 1): cr's column becomes 6 and y1 becomes 3, giving
     * columns 3-5 and rows 1-2, then widened over merged cells; cr is changed in place.
     */
    private void doShiftSelectCell(ReportPane ce, ColumnRow cr) {
        Report rpt = ce.getReport();
        CellSelection cs = null;
        try {
            cs = (CellSelection) ce.getCellSelection().clone();
        } catch (CloneNotSupportedException exp) {
            ExpManager.printStackTrace(exp);
            return;
        }

        int x1 = cs.getEditColumn();
        int y1 = cs.getEditRow();
        if (cr.getColumn() >= cs.getEditColumn()) {
            cr.setColumn(cr.getColumn() + 1);
        }
        else {
            x1 = x1 + 1;
        }
        if (cr.getRow() >= cs.getEditRow()) {
            cr.setRow(cr.getRow() + 1);
        }
        else {
            y1 = y1 + 1;
        }

        Rectangle selectedRectangle = new Rectangle(Math.min(x1, cr.getColumn()), Math.min(y1, cr.getRow()), Math.max(cs.getEditColumnSpan(), Math.abs(x1 - cr.getColumn())), Math.max(cs
                .getEditRowSpan(), Math.abs(y1 - cr.getRow())));

        selectedRectangle = caculateIntersectsUnion(rpt, selectedRectangle);

        cs.setColumn(selectedRectangle.x);
        cs.setRow(selectedRectangle.y);
        cs.setColumnSpan(selectedRectangle.width);
        cs.setRowSpan(selectedRectangle.height);

        ce.setCellSelection(cs);

        return;
    }

    /**
     * Shift+Left on cs, changed in place; false means nothing changed and the caller keeps the old
     * selection. A selection reaching right of the edit cell shrinks from the right, otherwise it
     * grows one column left, widened over merged cells.
     */
    protected boolean shiftLeft(ReportPane ce, CellSelection cs) {

        Report rpt = ce.getReport();

        int lastX = cs.getEditColumn() + cs.getEditColumnSpan() - 1;
        int lastX1 = cs.getColumn() + cs.getColumnSpan() - 1;
        if (lastX1 > lastX) {

            Rectangle selectedRectangle = new Rectangle(lastX1, cs.getRow(), 1, cs.getRowSpan());
            selectedRectangle = caculateIntersectsUnion(rpt, selectedRectangle);

            // If the last column strip, widened over merges, holds the edit cell, the selection
            // cannot shrink and grows left instead. E.g. columns 2-4 with edit column 2: the strip
            // is column 4, so the span becomes 4 - 2 = 2.
            if (ReportUtils.contains(selectedRectangle.x, selectedRectangle.y, selectedRectangle.width, selectedRectangle.height, cs.getEditColumn(), cs.getEditRow(), cs.getEditColumnSpan(), cs
                    .getEditRowSpan())) {
                if (cs.getColumn() <= 0) {
                    return false;
                }

                selectedRectangle = caculateIntersectsUnion(rpt, new Rectangle(cs.getColumn() - 1, cs.getRow(), cs.getColumnSpan() + 1, cs.getRowSpan()));

                selectedRectangle = selectedRectangle.union(new Rectangle(cs.getColumn(), cs.getRow(), cs.getColumnSpan(), cs.getRowSpan()));

                cs.setColumn(selectedRectangle.x);
                cs.setRow(selectedRectangle.y);
                cs.setColumnSpan(selectedRectangle.width);
                cs.setRowSpan(selectedRectangle.height);

                makeColumnVisible(ce, cs.getColumn());

            }
            else {
                cs.setColumnSpan(selectedRectangle.x - cs.getColumn());
                makeColumnVisible(ce, cs.getColumn() + cs.getColumnSpan() - 1);

            }

        }
        else {
            if (cs.getColumn() <= 0) {
                return false;
            }
            Rectangle selectedRectangle = caculateIntersectsUnion(rpt, new Rectangle(cs.getColumn() - 1, cs.getRow(), cs.getColumnSpan() + 1, cs.getRowSpan()));

            selectedRectangle = selectedRectangle.union(new Rectangle(cs.getColumn(), cs.getRow(), cs.getColumnSpan(), cs.getRowSpan()));

            cs.setColumn(selectedRectangle.x);
            cs.setRow(selectedRectangle.y);
            cs.setColumnSpan(selectedRectangle.width);
            cs.setRowSpan(selectedRectangle.height);

            makeColumnVisible(ce, cs.getColumn());

        }
        return true;
    }

    /**
     * Shift+Right mirrors shiftLeft: a selection starting left of the edit cell drops its first
     * column strip, otherwise it grows one column right unless a bounded report has no column
     * left. E.g. columns 1-3 with edit column 3: the strip is column 1, leaving columns 2-3.
     */
    protected boolean shiftRight(ReportPane ce, CellSelection cs) {
        Report rpt = ce.getReport();
        if (cs.getColumn() < cs.getEditColumn()) {
            Rectangle selectedRectangle = new Rectangle(cs.getColumn(), cs.getRow(), 1, cs.getRowSpan());
            selectedRectangle = caculateIntersectsUnion(rpt, selectedRectangle);

            if (ReportUtils.contains(selectedRectangle.x, selectedRectangle.y, selectedRectangle.width, selectedRectangle.height, cs.getEditColumn(), cs.getEditRow(), cs.getEditColumnSpan(), cs
                    .getEditRowSpan())) {
                if (!ce.isColumnEndless() && cs.getColumn() + cs.getColumnSpan() > rpt.getLastColumn()) {
                    return false;
                }

                selectedRectangle = caculateIntersectsUnion(rpt, new Rectangle(cs.getColumn(), cs.getRow(), cs.getColumnSpan() + 1, cs.getRowSpan()));
                selectedRectangle = selectedRectangle.union(new Rectangle(cs.getColumn(), cs.getRow(), cs.getColumnSpan(), cs.getRowSpan()));

                cs.setColumn(selectedRectangle.x);
                cs.setRow(selectedRectangle.y);
                cs.setColumnSpan(selectedRectangle.width);
                cs.setRowSpan(selectedRectangle.height);

                makeColumnVisible(ce, cs.getColumn() + cs.getColumnSpan());
            }
            else {
                cs.setColumnSpan(cs.getColumn() + cs.getColumnSpan() - (selectedRectangle.x + selectedRectangle.width));
                cs.setColumn(selectedRectangle.x + selectedRectangle.width);

                makeColumnVisible(ce, cs.getColumn() + 1);

            }

        }
        else {
            if (!ce.isColumnEndless() && cs.getColumn() + cs.getColumnSpan() > rpt.getLastColumn()) {
                return false;
            }
            Rectangle selectedRectangle = caculateIntersectsUnion(rpt, new Rectangle(cs.getColumn(), cs.getRow(), cs.getColumnSpan() + 1, cs.getRowSpan()));
            selectedRectangle = selectedRectangle.union(new Rectangle(cs.getColumn(), cs.getRow(), cs.getColumnSpan(), cs.getRowSpan()));

            cs.setColumn(selectedRectangle.x);
            cs.setRow(selectedRectangle.y);
            cs.setColumnSpan(selectedRectangle.width);
            cs.setRowSpan(selectedRectangle.height);

            makeColumnVisible(ce, cs.getColumn() + cs.getColumnSpan());
        }
        return true;
    }

    /**
     * Shift+Up: a selection reaching below the edit cell shrinks from the bottom; otherwise it
     * grows one row up, stopping at row 0.
     */
    protected boolean shiftUp(ReportPane ce, CellSelection cs) {
        Report rpt = ce.getReport();

        int lastY = cs.getEditRow() + cs.getEditRowSpan() - 1;
        int lastY1 = cs.getRow() + cs.getRowSpan() - 1;
        if (lastY1 > lastY) {

            Rectangle selectedRectangle = new Rectangle(cs.getColumn(), lastY1, cs.getColumnSpan(), 1);
            selectedRectangle = caculateIntersectsUnion(rpt, selectedRectangle);

            if (ReportUtils.contains(selectedRectangle.x, selectedRectangle.y, selectedRectangle.width, selectedRectangle.height, cs.getEditColumn(), cs.getEditRow(), cs.getEditColumnSpan(), cs
                    .getRowSpan())) {
                if (cs.getRow() <= 0) {
                    return false;
                }

                selectedRectangle = caculateIntersectsUnion(rpt, new Rectangle(cs.getColumn(), cs.getRow() - 1, cs.getColumnSpan(), cs.getRowSpan() + 1));
                selectedRectangle = selectedRectangle.union(new Rectangle(cs.getColumn(), cs.getRow(), cs.getColumnSpan(), cs.getRowSpan()));

                cs.setColumn(selectedRectangle.x);
                cs.setRow(selectedRectangle.y);
                cs.setColumnSpan(selectedRectangle.width);
                cs.setRowSpan(selectedRectangle.height);

                makeRowVisible(ce, cs.getRow());
            }
            else {
                cs.setRowSpan(selectedRectangle.y - cs.getRow());

                makeRowVisible(ce, cs.getRow() + cs.getRowSpan() - 1);
            }

        }
        else {
            if (cs.getRow() <= 0) {
                return false;
            }
            Rectangle selectedRectangle = caculateIntersectsUnion(rpt, new Rectangle(cs.getColumn(), cs.getRow() - 1, cs.getColumnSpan(), cs.getRowSpan() + 1));
            selectedRectangle = selectedRectangle.union(new Rectangle(cs.getColumn(), cs.getRow(), cs.getColumnSpan(), cs.getRowSpan()));

            cs.setColumn(selectedRectangle.x);
            cs.setRow(selectedRectangle.y);
            cs.setColumnSpan(selectedRectangle.width);
            cs.setRowSpan(selectedRectangle.height);
            makeRowVisible(ce, cs.getRow());
        }
        return true;
    }

    /**
     * Shift+Down mirrors shiftRight with rows, stopping at the last row of a bounded report.
     */
    protected boolean shiftDown(ReportPane ce, CellSelection cs) {
        Report rpt = ce.getReport();
        if (cs.getRow() < cs.getEditRow()) {

            Rectangle selectedRectangle = new Rectangle(cs.getColumn(), cs.getRow(), cs.getColumnSpan(), 1);
            selectedRectangle = caculateIntersectsUnion(rpt, selectedRectangle);

            if (ReportUtils.contains(selectedRectangle.x, selectedRectangle.y, selectedRectangle.width, selectedRectangle.height, cs.getEditColumn(), cs.getEditRow(), cs.getEditColumnSpan(), cs
                    .getEditRowSpan())) {
                if (!ce.isRowEndless() && cs.getRow() + cs.getRowSpan() > rpt.getLastRow()) {
                    return false;
                }

                selectedRectangle = caculateIntersectsUnion(rpt, new Rectangle(cs.getColumn(), cs.getRow(), cs.getColumnSpan(), cs.getRowSpan() + 1));
                selectedRectangle = selectedRectangle.union(new Rectangle(cs.getColumn(), cs.getRow(), cs.getColumnSpan(), cs.getRowSpan()));

                cs.setColumn(selectedRectangle.x);
                cs.setRow(selectedRectangle.y);
                cs.setColumnSpan(selectedRectangle.width);
                cs.setRowSpan(selectedRectangle.height);

                makeRowVisible(ce, cs.getRow() + cs.getRowSpan());
            }
            else {
                cs.setRowSpan(cs.getRow() + cs.getRowSpan() - (selectedRectangle.y + selectedRectangle.height));
                cs.setRow(selectedRectangle.y + selectedRectangle.height);

                makeRowVisible(ce, cs.getRow() + 1);
            }

        }
        else {
            if (!ce.isRowEndless() && cs.getRow() + cs.getRowSpan() > rpt.getLastRow()) {
                return false;
            }
            Rectangle selectedRectangle = caculateIntersectsUnion(rpt, new Rectangle(cs.getColumn(), cs.getRow(), cs.getColumnSpan(), cs.getRowSpan() + 1));
            selectedRectangle = selectedRectangle.union(new Rectangle(cs.getColumn(), cs.getRow(), cs.getColumnSpan(), cs.getRowSpan()));

            cs.setColumn(selectedRectangle.x);
            cs.setRow(selectedRectangle.y);
            cs.setColumnSpan(selectedRectangle.width);
            cs.setRowSpan(selectedRectangle.height);

            makeRowVisible(ce, cs.getRow() + cs.getRowSpan());
        }
        return true;
    }

    /**
     * Places the editor in pixels: frozen columns and rows at absolute offsets, others after the
     * frozen block from the scroll offset, inset one pixel or by the editor's offset; size is the
     * spanned width and height times the scale minus one, less that offset. E.g. 150 units before
     * the cell at scale 1 gives x 151.
     */
    private void ajustCellEditorBound(ReportPane editingContainer) {
        if (editorComponent == null) {
            return;
        }

        // Window editors are left where they placed themselves.
        if (editorComponent instanceof Window) {
            return;
        }

        Report rpt = editingContainer.getReport();
        DynamicValueList hl = ReportHelper.getRowHeightList(rpt);
        DynamicValueList wl = ReportHelper.getColumnWidthList(rpt);

        int hv = getVerticalValue();
        int vv = getHorizontalValue();
        double x_y;
        if (editingColumn < editingContainer.getFrozenColumn()) {
            x_y = wl.getRangeValue(0, editingColumn) * editingContainer.getScale();
        }
        else {
            x_y = (wl.getRangeValue(0, editingContainer.getFrozenColumn()) + wl.getRangeValue(vv + editingContainer.getFrozenColumn(), editingColumn)) * editingContainer.getScale();
        }

        double y_y;
        if (editingRow < editingContainer.getFrozenRow()) {
            y_y = hl.getRangeValue(0, editingRow) * editingContainer.getScale();
        }
        else {
            y_y = (hl.getRangeValue(0, editingContainer.getFrozenRow()) + hl.getRangeValue(hv + editingContainer.getFrozenRow(), editingRow)) * editingContainer.getScale();
        }

        if (editorComponentLoc == null) {
            this.editorComponent.setLocation((int) (x_y + 1), (int) (y_y + 1));
        }
        else {
            this.editorComponent.setLocation((int) (x_y + editorComponentLoc.getX()), (int) (y_y + editorComponentLoc.getY()));
        }

        int columnSpan = 1;
        int rowSpan = 1;
        if (editingCellElement != null) {
            columnSpan = editingCellElement.getColumnSpan();
            rowSpan = editingCellElement.getRowSpan();
        }
        double x1_y1 = wl.getRangeValue(editingColumn, editingColumn + columnSpan) * editingContainer.getScale() - 1;
        double x2_y2 = hl.getRangeValue(editingRow, editingRow + rowSpan) * editingContainer.getScale() - 1;

        // A text field is never narrower than its preferred width plus one, so it can run past the
        // cell's right edge.
        if (editorComponent instanceof JTextField) {
            Dimension tmpd = editorComponent.getPreferredSize();
            if (editorComponentLoc == null) {
                editorComponent.setSize((int) Math.max(x1_y1, (tmpd.getWidth() + 1)), (int) (x2_y2));
            }
            else {
                editorComponent.setSize((int) (Math.max(x1_y1, (tmpd.getWidth() + 1)) - editorComponentLoc.getX()), (int) (x2_y2 - editorComponentLoc.getY()));
            }
        }
        else {
            if (editorComponentLoc == null) {
                this.editorComponent.setSize((int) (x1_y1), (int) (x2_y2));
            }
            else {
                editorComponent.setSize((int) (x1_y1 - editorComponentLoc.getX()), (int) (x2_y2 - editorComponentLoc.getY()));
            }
        }
    }


    /**
     * Shift extends with shiftLeft; otherwise the edit cell moves one column left unless already
     * in column 0.
     */
    private void leftKeyPressed(boolean isShiftDown) {
        ReportPane editingContainer = getReportPane();
        CellSelection cs = editingContainer.getCellSelection();

        if (cs == null) {
            return;
        }

        if (isShiftDown) {
            if (shiftLeft(editingContainer, cs)) {
                getReportPane().setCellSelection(cs);
            }
        }
        else {
            if (cs.getEditColumn() > 0) {
                GridUtils.doSelectCell(editingContainer, cs.getEditColumn() - 1, cs.getEditRow());
                makeColumnVisible(editingContainer, cs.getEditColumn() - 1);
                repaint();
            }
        }
    }

    /**
     * Plain Right moves past the edit cell's span with no upper limit here and scrolls one past
     * the old selection's end.
     */
    private void rightKeyPressed(boolean isShiftDown) {
        ReportPane editingContainer = getReportPane();
        CellSelection cs = editingContainer.getCellSelection();

        if (cs == null) {
            return;
        }

        if (isShiftDown) {
            if (shiftRight(editingContainer, cs)) {
                editingContainer.setCellSelection(cs);
            }
        }
        else {
            GridUtils.doSelectCell(editingContainer, cs.getEditColumn() + cs.getEditColumnSpan(), cs.getEditRow());
            makeColumnVisible(editingContainer, cs.getColumn() + cs.getColumnSpan() + 1);
            repaint();
        }
    }

    /**
     * Shift extends with shiftUp; otherwise the edit cell moves one row up unless already in row
     * 0.
     */
    private void upKeyPressed(boolean isShiftDown) {
        ReportPane editingContainer = getReportPane();
        CellSelection cs = editingContainer.getCellSelection();

        if (cs == null) {
            return;
        }

        if (isShiftDown) {
            if (shiftUp(editingContainer, cs)) {
                editingContainer.setCellSelection(cs);
            }
        }
        else {
            if (cs.getEditRow() > 0) {
                GridUtils.doSelectCell(editingContainer, cs.getEditColumn(), cs.getEditRow() - 1);
                makeRowVisible(editingContainer, cs.getEditRow() - 1);
                repaint();
            }
        }
    }

    /**
     * Plain Down moves below the edit cell's span and scrolls one row further.
     */
    private void downKeyPressed(boolean isShiftDown) {
        ReportPane editingContainer = getReportPane();
        CellSelection cs = editingContainer.getCellSelection();

        if (cs == null) {
            return;
        }

        if (isShiftDown) {
            if (shiftDown(editingContainer, cs)) {
                editingContainer.setCellSelection(cs);
            }
        }
        else {
            GridUtils.doSelectCell(editingContainer, cs.getEditColumn(), cs.getEditRow() + cs.getEditRowSpan());
            makeRowVisible(editingContainer, cs.getEditRow() + cs.getEditRowSpan() + 1);
            repaint();
        }
    }

    /**
     * Commits any edit first. The direction is DOWN by default, replaced by the report's enter
     * direction and then by the cell's, each only when not MOVE_DIRECTION_DEFAULT.
     */
    private void enterActionMoveDirectoin(boolean isShiftDown) {
        if (isCellEditing()) {
            stopCellEditing();
        }

        ReportPane cont = getReportPane();
        Report rpt = cont.getReport();
        CellSelection cs = cont.getCellSelection();
        if (cs == null) {
            return;
        }

        int d = ReportConstants.MOVE_DIRECTION_DOWN;
        int defineDown = rpt.getReportGUIAttr().getEnterMoveDirection();
        if (defineDown != ReportConstants.MOVE_DIRECTION_DEFAULT) {
            d = defineDown;
        }

        CellElement ce = ReportHelper.getCellAdapter(rpt, cs.getEditColumn(), cs.getEditRow()).getCellElement();

        if (ce != null) {
            int down_cell = ce.getCellGUIAttr().getEnterMoveDirection();
            if (down_cell != ReportConstants.MOVE_DIRECTION_DEFAULT) {
                d = down_cell;
            }

        }

        tabEnterMoveDirection(isShiftDown, cont, cs, d);

        repaint();
    }

    /**
     * Same as Enter, but starting from RIGHT and using the tab directions.
     */
    private void tabActionMoveDirectoin(boolean isShiftDown) {
        if (isCellEditing()) {
            stopCellEditing();
        }

        ReportPane cont = getReportPane();
        Report rpt = cont.getReport();
        CellSelection cs = cont.getCellSelection();

        if (cs == null) {
            return;
        }

        int d = ReportConstants.MOVE_DIRECTION_RIGHT;
        int defineDown = rpt.getReportGUIAttr().getTabMoveDirection();
        if (defineDown != ReportConstants.MOVE_DIRECTION_DEFAULT) {
            d = defineDown;
        }

        CellElement ce = ReportHelper.getCellAdapter(rpt, cs.getEditColumn(), cs.getEditRow()).getCellElement();

        if (ce != null) {
            int down_cell = ce.getCellGUIAttr().getTabMoveDirection();
            if (down_cell != ReportConstants.MOVE_DIRECTION_DEFAULT) {
                d = down_cell;
            }

        }

        tabEnterMoveDirection(isShiftDown, cont, cs, d);

        repaint();

    }

    /**
     * Cached Object class, filled lazily by the expressions that call classForName.
     */
    static Class objectClass;

    /**
     * A missing class is rethrown as NoClassDefFoundError carrying the original message.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
