/*
 * A Swing spreadsheet editor pane: it lays out a grid, a column header, a row header, a corner
 * piece and two scroll bars, and holds the current report together with either a cell selection or
 * a selected float element. setReport places any cell values that are AWT components into the grid
 * as child components, and attaches listeners that keep those children in step as cells and
 * composites are added or removed. The clipboard, clear, merge and unmerge operations change the
 * report and then call fireReportDataChanged, which recalculates, notifies listeners and repaints.
 * The keyboard bindings wrap each operation in startUndo and stopUndo, so a snapshot is taken
 * before and after and the pair is recorded as one undoable edit.
 */
package com.fr.cell;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;
import com.fr.cell.clipboard.ElementsCopy;
import com.fr.cell.clipboard.ElementsTransferable;
import com.fr.cell.core.DynamicScrollBar;
import com.fr.cell.core.GUIReflectHelper;
import com.fr.cell.core.GridUtils;
import com.fr.cell.core.RGridLayout;
import com.fr.cell.event.ReportDataChangeEvent;
import com.fr.cell.event.ReportDataChangeListener;
import com.fr.cell.locale.CellInter;
import com.fr.cell.undo.ReportState;
import com.fr.cell.undo.ReportStateEdit;
import com.fr.cell.undo.ReportUndoManager;
import com.fr.report.AbstractReport;
import com.fr.report.CellElement;
import com.fr.report.CompositeReport;
import com.fr.report.FloatElement;
import com.fr.report.GroupReport;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.compositeElement.CrossCompositeElement;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.cadapter.CellAdapter;
import com.fr.report.core.cadapter.CompositeCellAdapter;
import com.fr.report.core.cadapter.ReportCellAdapter;
import com.fr.report.event.CellElementEvent;
import com.fr.report.event.CellElementListener;
import com.fr.report.event.CompositeElementListener;
import com.fr.util.Utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;
import javax.swing.undo.UndoManager;

/**
 * Subclasses can pass their own Grid to the constructor and override initComponents,
 * initInputActionMap and the popup-menu factories; the base popup factories all return null.
 */
public class ReportPane extends JComponent {

	/**
	 * Null until setReport is called, and most editing methods dereference getReport() directly,
	 * so setReport must run before any clipboard, clear or merge call.
	 */
	private Report _curReport = null;
	
    /**
     * Cell selection and float selection exclude each other: setSelectedFloatElement sets this to
     * null and setCellSelection sets the float element to null, so callers of getCellSelection
     * must allow for null.
     */
    private CellSelection      cellSelection       = new CellSelection();
    private FloatElement       selectedFloatElement = null;

    /**
     * Mode codes passed to innerClear. Clear_All removes the elements, Clear_Formats nulls their
     * style and Clear_Contents nulls their value.
     */
    private static final int   Clear_All       = 0;
    private static final int   Clear_Formats   = 1;
    private static final int   Clear_Contents  = 2;

    /**
     * Created lazily by getUndoManager with a limit of five edits.
     */
    private UndoManager          undoMananger;
    /**
     * Snapshot taken by startUndo; the next stopUndo pairs it with a fresh snapshot to form one
     * edit.
     */
    private ReportState          oldReportState;
    /**
     * When false, both startUndo and stopUndo do nothing, so no edits are recorded.
     */
    private boolean              supportUndo    = true;
    /**
     * Copied into every ReportState built by createReportState.
     */
    private boolean              undoCacheable  = false;

    /**
     * initComponents creates only those of these parts that are still null. A subclass that
     * overrides initComponents can therefore assign its own parts before calling the super
     * version; the grid can also come in through the constructor.
     */
    protected Grid               grid;
    protected GridRow            gridRow;
    protected GridColumn         gridColumn;
    protected GridCorner         gridCorner;
    protected JScrollBar         verScrollBar;
    protected JScrollBar         horScrollBar;

    /**
     * Holds ReportDataChangeListener entries keyed by the class object cached in
     * reportDataChangeListenerClass.
     */
    private EventListenerList    reportDataChangeListenerList = new EventListenerList();
    /**
     * Built on the first notification and reused for every later one, since its only content is
     * this pane as the source.
     */
    private transient ReportDataChangeEvent reportDataChangeEvent       = null;

    /**
     * Frozen row and column values. Both start at 0, and their setters fire a property change and
     * repaint.
     */
    private int    frozenRow             = 0;
    private int    frozenColumn          = 0;

    /**
     * Display scale, 1.0 by default. setScale stores any value it is given and fires "scale".
     */
    private double        scale            = 1.0d;

    private boolean columnHeaderVisible = true;
    private boolean rowHeaderVisible    = true;
    private boolean verticalScrollBarVisible = true;
    private boolean horizontalScrollBarVisible = true;

    /**
     * Stored flag only: its setter fires no event and does not repaint.
     */
    private boolean showHiddenCellElement = false;

    /**
     * Passing null makes initComponents create a default Grid.
     */
    public ReportPane() {
        this(null);
    }

    /**
     * The grid must be stored before initComponents runs, because that method only creates a Grid
     * when this field is still null.
     */
    public ReportPane(Grid grid) {
        this.grid = grid;
        initComponents();
        // Turning focus traversal keys off means Tab and Shift+Tab are delivered as ordinary key
        // events instead of moving focus away from the pane.
        GUIReflectHelper.setFocusTraversalKeysEnabled(this, false);
    }

    /**
     * The string constraints name the slots of RGridLayout. Each part gets setReportPane(this) so
     * it can reach the shared report, selection and scale. The scroll bars are always created new
     * here, replacing any set before this call.
     */
    protected void initComponents() {

        setLayout(new RGridLayout());

        if (grid == null) grid = new Grid();
        if (gridColumn == null) gridColumn = new GridColumn();
        if (gridRow == null) gridRow = new GridRow();
        if (gridCorner == null) gridCorner = new GridCorner();

        grid.setReportPane(this);
        gridColumn.setReportPane(this);
        gridRow.setReportPane(this);
        gridCorner.setReportPane(this);

        verScrollBar = new DynamicScrollBar(SwingConstants.VERTICAL, this);
        horScrollBar = new DynamicScrollBar(SwingConstants.HORIZONTAL, this);

        add("GridCorner", gridCorner);
        add("GridColumn", gridColumn);
        add("GridRow", gridRow);
        add("Grid", grid);
        add("VerScrollBar", verScrollBar);
        add("HorScrollBar", horScrollBar);

        initInputActionMap();
        
        // A zero minimum size lets an enclosing container shrink the pane completely.
        this.setMinimumSize(new Dimension(0, 0));
    }

	public Report getReport() {
		return _curReport;
	}
	
	/**
	 * The report must not be null, since its cell count is read without a check. The grid's
	 * children and component map are rebuilt from scratch, and the listeners move from the old
	 * report to the new one. The selection is reset to the first cell, and the data-change path
	 * runs so that listeners and painting see the new report.
	 */
	public void setReport(Report report) {

		Report oldReport = _curReport;
		_curReport = report;
		
		if(grid != null) {
			
			// Removes the previous report's embedded components, so none of them stay in the grid
			// or in the cell-to-component map.
			grid.removeAll();
			grid.componentMap.clear();
		}
		
		// 恢复单元格元素的Component布局
		int cellCount = _curReport.getCellElementCount();

		// Each top-level cell whose value is an AWT Component becomes a child of the grid and is
		// mapped from its cell element. Cells with any other value are left to the grid's own
		// painting.
		for(int i = 0; i < cellCount; i ++) {
			
			CellElement ce = _curReport.getCellElement(i);
			
			if(ce.getValue() != null && ce.getValue() instanceof java.awt.Component) {
				
				Component cmp = (Component)ce.getValue();
				grid.add(cmp);
                grid.componentMap.put(ce, cmp);
			}
		}

		// The inner cells of every composite element are scanned as well, so components held
		// inside composites are placed in the grid too.
		if (_curReport instanceof CompositeReport) {

			CompositeReport reportGroup = (CompositeReport) _curReport;
			int compositeSize = reportGroup.getCompositeElementCount();

            for (int i = 0; i < compositeSize; i++) {

                com.fr.report.CompositeElement composite = reportGroup.getCompositeElement(i);
                int composiCellCount = composite.getCellElementCount();

                for (int j = 0; j < composiCellCount; j++) {

                	CellElement cellEle = composite.getCellElement(j);

                    if(cellEle.getValue() != null && cellEle.getValue() instanceof java.awt.Component) {

                        Component cmp = (Component)cellEle.getValue();
                        grid.add(cmp);
                        grid.componentMap.put(cellEle, cmp);
                    }

                }
            }
		}

        // The listeners are removed from the old report before they are added to the new one.
        // Passing the same report twice therefore still leaves exactly one registration.
        if (oldReport != null) {  // 防止重复注册监听
            oldReport.removeCellElementListener(cellElementListener);
            if (oldReport instanceof CompositeReport) {
                ((CompositeReport)oldReport).removeCompositeElementListener(compositeElementListener);
            }
        }

        _curReport.addCellElementListener(cellElementListener);
        if (_curReport instanceof CompositeReport)
            ((CompositeReport)_curReport).addCompositeElementListener(compositeElementListener);

		// Any float selection and float drawing left from the old report is dropped before the
		// first cell is selected.
		selectedFloatElement = null;
		getGrid().setDrawingFloatElement(null);

		GridUtils.doSelectCell(this, 0, 0);

		// Fired only after the listeners and the component map have switched, so property
		// listeners see a consistent pane.
		firePropertyChange("report", oldReport, _curReport);
		
		// Lays out the components that were just added to the grid.
		grid.validate();

        requestFocus();

		fireReportDataChanged();
	}

    /**
     * Keeps grid.componentMap in step with top-level cells. The event carries an inclusive index
     * range, index0 through index1, and the elements at those indexes are read from the source
     * report when the event arrives. For example, indexes 3 to 5 visit three cells.
     */
    private CellElementListener cellElementListener = new CellElementListener() {
        public void intervalAdded(final CellElementEvent evt) {
            Report report = (Report)evt.getSource();
            int eleCount = evt.getIndex1();
            
            for (int i = evt.getIndex0();i <= eleCount;i++) {
                CellElement cellEle = report.getCellElement(i);
                if(cellEle.getValue() != null && cellEle.getValue() instanceof java.awt.Component) {
                    Component cmp = (Component)cellEle.getValue();
                    grid.add(cmp);
                    grid.componentMap.put(cellEle, cmp);
                 }                
            }
        }

        // Mirror of intervalAdded: component-valued cells in the range are removed from the grid
        // and from the map.
        public void intervalRemoved(CellElementEvent evt) {
            Report report = (Report)evt.getSource();
            int eleCount = evt.getIndex1();
            for (int i = evt.getIndex0();i <= eleCount;i++) {
                CellElement cellEle = report.getCellElement(i);
                if(cellEle.getValue() != null && cellEle.getValue() instanceof java.awt.Component) {
                    Component cmp = (Component)cellEle.getValue();
                    grid.remove(cmp);
                    grid.componentMap.remove(cellEle);
                 }
            }            
        }
    };

    /**
     * Same bookkeeping for composite elements. For each composite in the inclusive index range,
     * every inner cell whose value is a Component is added to the grid or removed from it.
     */
    private CompositeElementListener compositeElementListener = new CompositeElementListener(){
        public void intervalAdded(com.fr.report.event.CompositeElementEvent evt) {
            CompositeReport report = (CompositeReport)evt.getSource();
            int eleCount = evt.getIndex1();
            for (int i = evt.getIndex0();i <= eleCount;i++) {
                com.fr.report.CompositeElement composite = report.getCompositeElement(i);
                int cellCount = composite.getCellElementCount();
                for (int j = 0;j < cellCount;j++) {
                	CellElement cellEle = composite.getCellElement(j);
                    if(cellEle.getValue() != null && cellEle.getValue() instanceof java.awt.Component) {
                        Component cmp = (Component)cellEle.getValue();
                        grid.add(cmp);
                        grid.componentMap.put(cellEle, cmp);
                     }

                }          
            }
        }

        public void intervalRemoved(com.fr.report.event.CompositeElementEvent evt) {
            CompositeReport report = (CompositeReport)evt.getSource();
            int eleCount = evt.getIndex1();
            for (int i = evt.getIndex0();i <= eleCount;i++) {
                com.fr.report.CompositeElement composite = report.getCompositeElement(i);
                int cellCount = composite.getCellElementCount();
                for (int j = 0;j < cellCount;j++) {
                	CellElement cellEle = composite.getCellElement(j);
                    if(cellEle.getValue() != null && cellEle.getValue() instanceof java.awt.Component) {
                        Component cmp = (Component)cellEle.getValue();
                        grid.remove(cmp);
                        grid.componentMap.remove(cellEle);
                     }
                }
            }            
        }
    };

	public Grid getGrid(){
		return grid;
	}

	public GridColumn getGridColumn(){
		return gridColumn;
	}

	public GridRow getGridRow(){
		return gridRow;
	}

	public GridCorner getGridCorner(){
		return gridCorner;
	}

	public JScrollBar getVerticalScrollBar() {
		return verScrollBar;
	}

	public void setVerticalScrollBar(JScrollBar scrollBar) {
		verScrollBar = scrollBar;
	}

	public JScrollBar getHorizontalScrollBar() {
		return horScrollBar;
	}

	public void setHorizontalScrollBar(JScrollBar horScrollBar) {
		this.horScrollBar = horScrollBar;
	}

	public CellSelection getCellSelection(){
		return cellSelection;
	}

	/**
	 * A null argument is ignored, so this cannot clear the selection. When the new selection
	 * equals the old one, nothing happens. Otherwise the float selection is dropped, a repaint is
	 * queued within 20 ms and "cellSelection" fires. "editCellSelection" fires only when the edit
	 * cell's position or span changed. For example, widening A1:B2 to A1:C3 with the edit cell
	 * still at A1 fires only "cellSelection".
	 */
	public void setCellSelection(CellSelection newSelection){
        if (newSelection == null)
        	return;

        if (!ComparatorUtils.equals(cellSelection, newSelection)) {
            CellSelection old = cellSelection;
            cellSelection = newSelection;
            selectedFloatElement = null;

            repaint(20L);

            firePropertyChange("cellSelection", old, cellSelection);

            if (old != null && cellSelection != null) {
            	if(old.getEditColumn() != cellSelection.getEditColumn()
            			|| old.getEditRow() != cellSelection.getEditRow()
            			|| old.getEditColumnSpan() != cellSelection.getEditColumnSpan()
            			|| old.getEditRowSpan() != cellSelection.getEditRowSpan()) {
            		
            		firePropertyChange("editCellSelection", old, cellSelection);

            		
            	}
            } else if(old != null || cellSelection != null) {

            	firePropertyChange("editCellSelection", old, cellSelection);
            }
        }
	}

	public FloatElement getSelectedFloatElement(){
		return selectedFloatElement;
	}

	/**
	 * A null argument is ignored. Selecting a float element sets the cell selection to null, which
	 * later makes paste return false and makes the clear operations take the float path.
	 */
	public void setSelectedFloatElement(FloatElement f){
        if (f == null)
        	return;

        if (!ComparatorUtils.equals(this.selectedFloatElement, f)) {
            FloatElement old = this.selectedFloatElement;
            this.selectedFloatElement = f;
            cellSelection = null;
            repaint();
            firePropertyChange("selectedFloatElement", old, this.selectedFloatElement);
        }
	}

    public boolean isSupportUndo() {
        return supportUndo;
    }

    public void setSupportUndo(boolean supportUndo) {
        this.supportUndo = supportUndo;
    }

    public boolean isUndoCacheable() {
        return undoCacheable;
    }

    public void setUndoCacheable(boolean undoCacheable) {
        this.undoCacheable = undoCacheable;
    }

    /**
     * Cut is a copy followed by Clear_All. Editability is read from the report's GUI attribute,
     * while paste checks the grid's editable flag.
     */
    public void cut(){
        if (!getReport().getReportGUIAttr().isEditable()) {
            return;
        }

        copy();

        if (this.innerClear(Clear_All)) {
            fireReportDataChanged();
        }
    }

    /**
     * The transferable holds either a cloned float element or an ElementsCopy built from the
     * selection. A text version is added for cell copies, so other applications receive tab- and
     * newline-separated values.
     */
    public void copy() {
        ElementsTransferable elementsTransferable = null;
        if (getSelectedFloatElement() != null) {
            try {
                elementsTransferable = new ElementsTransferable();

                // A clone is stored, so later edits to the selected element do not change what is
                // on the clipboard.
                FloatElement el = (FloatElement)getSelectedFloatElement().clone();
                elementsTransferable.addObject(el);

            } catch (CloneNotSupportedException ex) {
                ExpManager.printStackTrace(ex);
            }
        } else {
            elementsTransferable = new ElementsTransferable();
            ElementsCopy copy = GridUtils.caculateElementsCopyFromCellSelection(this);
            if (copy != null) {
                elementsTransferable.addObject(copy);
            }
        }

        // Rows are joined by newlines and items within a row by tabs, which relies on
        // sortElementList leaving the items in row order. For example, "a" at (row 0, col 0), "b"
        // at (row 0, col 1) and "c" at (row 2, col 0) give "a\tb\n\nc": two newlines for the jump
        // from row 0 to row 2, and no tab directly after a newline. The distance between columns
        // is not encoded.
        Object tmp = elementsTransferable.getFirstObject();
        if (tmp != null && tmp instanceof ElementsCopy) {            
            ElementsCopy copy = (ElementsCopy)tmp;
            copy.sortElementList();
            StringBuffer sb = new StringBuffer();

            int r0 = -1;
            int itemCount = copy.getCellElementCount();
            for (int i = 0; i < itemCount; i++) {
            	CellElement ce = copy.getCellElement(i);
                if (r0 == -1) 
                    r0 = ce.getRow();
                if (r0 < ce.getRow()) {
                    for (int k = r0; k < ce.getRow(); k++) 
                        sb.append('\n');
                    r0 = ce.getRow();
                }
                if (sb.length() > 0)
                    if (sb.charAt(sb.length() - 1) != '\n')
                        sb.append('\t');
                sb.append(ce.getValue());
            }
            String stringValue = sb.toString();
            elementsTransferable.addObject(stringValue);
        }

        // The same object is passed as both contents and clipboard owner.
        FRCoreContext.getFRCoreContext().getClipboard(getGrid()).setContents(elementsTransferable,
                 elementsTransferable);
    }

    /**
     * Reads the clipboard and branches on the kind of data: a float element, an ElementsCopy,
     * plain text, or any other object. It returns true only when the paste completed. The Ctrl+V
     * binding records an undo edit only in that case.
     */
    public boolean paste(){
        if (!isEditable()) {
            return false;
        }

        Report curReport = getReport();

        Transferable t = FRCoreContext.getFRCoreContext().getClipboard(getGrid()).getContents(this);
        if (t == null) return false;

        Object td = null;

        try {
            // Element data is tried first. Any exception falls back to the string flavor, and if
            // that also throws, the outer catch returns false.
            try {
                td = ElementsTransferable.getElementNotStringTransderData(t);
            } catch (Exception e) {
                td = t.getTransferData(DataFlavor.stringFlavor);
            }

            // The pasted float element is anchored at the edit cell and moved 5 down and 5 right
            // until no existing float element has identical bounds. Pasting the same element three
            // times onto one cell gives offsets of +0, +5 and +10.
            if (td instanceof FloatElement) {
            	FloatElement newEl = (FloatElement)((FloatElement)td).clone();
                if (getCellSelection() != null) {
                    newEl.setColumn(getCellSelection().getEditColumn());
                    newEl.setRow(getCellSelection().getEditRow());
                }
                while (isContainSameBoundFloatElement(getReport(), newEl)) {
                    newEl.setTopDistance(newEl.getTopDistance() + 5);
                    newEl.setLeftDistance(newEl.getLeftDistance() + 5);
                }
                curReport.addFloatElement(newEl);

            } else {

                // All non-float data needs a cell selection, which is null while a float element
                // is selected.
                CellSelection curSel = getCellSelection();
                if (curSel == null) {
                    return false;
                }

                // Block paste. The target's top-left corner is the selection's origin, not the
                // edit cell, and its size is the copied block's span. Every check runs before
                // anything is deleted, so a rejected paste leaves the report unchanged.
                if (td instanceof ElementsCopy) {
                    ElementsCopy copy = (ElementsCopy)td;
                    int old_column_span = copy.getColumnSpan();
                    int old_row_span = copy.getRowSpan();
                    int how_column = getCellSelection().getColumn();
                    int how_row = getCellSelection().getRow();
                    int cellCount = copy.getCellElementCount();

                    //判断是否完全粘贴到可编辑区域
                    for (int i = how_column; i < how_column + old_column_span; i++) {
                        for (int j = how_row; j < how_row + old_row_span; j++) {

                        	// The loop indexes are column i and row j. A missing cell is also
                        	// passed to the editability check.
                        	if(!ReportUtils.isEditableCellElement(curReport, curReport.getCellElement(i, j))) {

                                JOptionPane.showMessageDialog(this,
                                        CellInter.getLocText("Paste-Couldnot_paste_to_uneditable_area") + ".",
                                        CellInter.getLocText("Error"), JOptionPane.ERROR_MESSAGE);
                                return false;
                            }
                        }
                    }

                    // A composite may be replaced only if it lies wholly inside the target. For
                    // example, a 3x3 target at column 2, row 2 against a 2x2 composite at column
                    // 4, row 4 shares cell (4,4) without containing the composite, so the paste is
                    // refused.
                    if (curReport instanceof CompositeReport) {
                        CompositeReport checkGroup = (CompositeReport)curReport;
                        for (int i = 0; i < checkGroup.getCompositeElementCount(); i++) {
                            com.fr.report.CompositeElement composite = checkGroup.getCompositeElement(i);
                            if (!ReportUtils.contains(how_column, how_row, old_column_span, old_row_span,
                                    composite.getColumn(), composite.getRow(), composite.getColumnCount(),
                                    composite.getRowCount())
                                    && ReportUtils.intersects(how_column, how_row, old_column_span, old_row_span,
                                    composite.getColumn(), composite.getRow(), composite.getColumnCount(),
                                    composite.getRowCount())) {

                                JOptionPane.showMessageDialog(this,
                                        CellInter.getLocText("Cannot paste contents into the selected area") + ".",
                                        CellInter.getLocText("Error"), JOptionPane.ERROR_MESSAGE);
                                return false;
                            }
                        }
                    }

                    //删除已存在的cell和composite，执行粘贴
                    int cellElementCount = curReport.getCellElementCount();
                    // Removal walks backward, so removing index i does not shift the indexes still
                    // to be visited. Any cell that intersects the target is removed whole,
                    // including a merged cell that only partly overlaps it.
                    for (int i = cellElementCount - 1; i >= 0; i--) {
                        CellElement cellEle = curReport.getCellElement(i);
                        if (ReportUtils.intersects(how_column, how_row, old_column_span, old_row_span,
                                cellEle.getColumn(), cellEle.getRow(), cellEle.getColumnSpan(), cellEle.getRowSpan())) {
                            curReport.removeCellElement(i);
                        }
                    }
                    if (curReport instanceof CompositeReport) {
                        CompositeReport curReportGroup = (CompositeReport)curReport;
                        int compositeElementCount = curReportGroup.getCompositeElementCount();
                        for (int i = compositeElementCount - 1; i >= 0; i--) {
                            com.fr.report.CompositeElement composite = curReportGroup.getCompositeElement(i);
                            // A composite lying wholly inside the target is replaced; one that
                            // only partly overlaps has stopped the paste above, before any deletion.
                            if (ReportUtils.contains(how_column, how_row, old_column_span, old_row_span,
                                    composite.getColumn(), composite.getRow(), composite.getColumnCount(),
                                    composite.getRowCount())) {
                                ((CompositeReport)curReport).removeCompositeElement(i);
                            }
                        }
                    }
                    // Copied coordinates are relative to the block's origin and are offset by the
                    // target. For example, a cell at (1,0) pasted at column 3, row 5 lands at
                    // (4,5). Cloning keeps the clipboard content reusable for further pastes.
                    for (int i = 0; i < cellCount; i++) {

                    	CellElement cellEle = (CellElement)copy.getCellElement(i).clone();
                        cellEle.setColumn(how_column + cellEle.getColumn());
                        cellEle.setRow(how_row + cellEle.getRow());
                        curReport.addCellElement(cellEle, false);
                    }
                    if (curReport instanceof CompositeReport) {
                        int compositeElementCount = copy.getCompositeElementCount();
                        CompositeReport curReportGroup = (CompositeReport)curReport;
                        for (int i = 0; i < compositeElementCount; i++) {
                            com.fr.report.CompositeElement composiItem = (com.fr.report.CompositeElement)copy.getCompositeElement(i).clone();
                            composiItem.setColumn(how_column + composiItem.getColumn());
                            composiItem.setRow(how_row + composiItem.getRow());
                            curReportGroup.addCompositeElement(composiItem);
                        }
                    }

                    // The edit range is placed on whatever now occupies the target's top-left
                    // cell: a top-level cell, else a composite's inner cell converted back to
                    // absolute coordinates, else a plain 1x1 cell.
                    CellElement cellEle = curReport.getCellElement(how_column, how_row);
                    if (cellEle != null) {
                    	curSel.setEditRange(cellEle.getColumn(), cellEle.getRow(), cellEle.getColumnSpan(), cellEle.getRowSpan());
                    } else if (curReport instanceof CompositeReport) {
                        com.fr.report.CompositeElement composite = ((CompositeReport)curReport).getCompositeElement(how_column, how_row);
                        if (composite != null) {
                        	cellEle = composite.getCellElement(how_column - composite.getColumn(), how_row - composite.getRow());
                            if (cellEle != null) {
                            	curSel.setEditRange(cellEle.getColumn() + composite.getColumn(), cellEle.getRow() + composite.getRow(), cellEle.getColumnSpan(), cellEle.getRowSpan());
                            } else {
                            	curSel.setEditRange(how_column, how_row, 1, 1);
                            }
                        } else {
                        	curSel.setEditRange(how_column, how_row, 1, 1);
                        }
                    } else {
                    	curSel.setEditRange(how_column, how_row, 1, 1);
                    }

                    curSel.setRange(how_column, how_row, old_column_span, old_row_span);

                } else if (td instanceof String) {
                    // 如果要粘贴的区域中有单元格是不可编辑的, 弹出提示框
                	int how_column = curSel.getEditColumn();
                    int how_row = curSel.getEditRow();

                    String[] rows0 = Utils.splitString((String)td, '\n');
                    for (int i = 0; i < rows0.length; i++) {
                        String[] cols0 = Utils.splitString(rows0[i], '\t');
                        for (int j = 0; j < cols0.length; j++) {

                        	if(!ReportUtils.isEditableCellElement(curReport, curReport.getCellElement(how_column + j, how_row + i))) {

                                JOptionPane.showMessageDialog(this,
                                        CellInter.getLocText("Paste-Couldnot_paste_to_uneditable_area") + ".",
                                        CellInter.getLocText("Error"), JOptionPane.ERROR_MESSAGE);
                                return false;
                            }
                        }
                    }

                    String[] rows = Utils.splitString((String)td, '\n');
                    for (int i = 0; i < rows.length; i++) {
                        String[] cols = Utils.splitString(rows[i], '\t');
                        for (int j = 0; j < cols.length; j++) {
                        	String tmpValue = cols[j];
                        	// A leading "=" makes a Formula. Otherwise, text that Double.valueOf
                        	// accepts becomes a Double and anything else stays a String. For
                        	// example, "=A1+1\t3.5\tabc" gives a Formula, 3.5 and "abc".
                        	if (tmpValue.startsWith("=")) {
                        		//是公式则当成公式存入单元格
                        		Formula f = new Formula(tmpValue);
                        		curReport.setCellValue(how_column + j, how_row + i, f);
                        	} else {
                        		try {
                        			Double dbl = Double.valueOf(cols[j]);
                        			curReport.setCellValue(how_column + j, how_row + i, dbl);
                        		} catch (NumberFormatException nfe) {
                        			curReport.setCellValue(how_column + j, how_row + i, cols[j]);
                        		}
                        	}
                        }
                    }

                } else {
                	// Any other object is written into the single edit cell, creating the cell if
                	// none exists there.
                	int how_column = curSel.getEditColumn();
                    int how_row = curSel.getEditRow();

                    CellElement cellElement = curReport.getCellElement(how_column, how_row);
                    
                    if(!ReportUtils.isEditableCellElement(curReport, cellElement)) {

                        JOptionPane.showMessageDialog(this,
                                CellInter.getLocText("Paste-Couldnot_paste_to_uneditable_area") + ".",
                                CellInter.getLocText("Error"), JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    
                    if (cellElement == null) {
                        cellElement = new CellElement(how_column, how_row, td);
                        curReport.addCellElement(cellElement, false);
                    } else {
                        cellElement.setValue(td);
                    }
                }
            }
        } catch (Exception ex) {
            ExpManager.printStackTrace(ex);
            return false;
        }

        fireReportDataChanged();
        return true;
    }

    /**
     * Scroll values are cell indexes. A column left of the view becomes the first visible column.
     * A column at or beyond the right edge becomes the last: with extent 10 and column 25, the
     * value becomes 16 and columns 16 to 25 show. The loop sets the value again while the extent
     * is above 3 and the column is still past the end, because a new position can change how many
     * cells fit. Rows are handled the same way.
     */
    public void ensureColumnRowVisible(int column, int row){
        Grid currGrid = getGrid();

        if (currGrid.getHorizontalValue() > column) {
            getHorizontalScrollBar().setValue(column);
        } else if (currGrid.getHorizontalValue() + currGrid.getHorizontalExtent() <= column) {
            getHorizontalScrollBar().setValue(column + 1 - currGrid.getHorizontalExtent());
            while (currGrid.getHorizontalExtent() > 3 && 
            		currGrid.getHorizontalValue() + currGrid.getHorizontalExtent() < column) {
            	getHorizontalScrollBar().setValue(column + 1 - currGrid.getHorizontalExtent());
            }
        }

        if (currGrid.getVerticalValue() > row) {
            getVerticalScrollBar().setValue(row);
        } else if (currGrid.getVerticalValue() + currGrid.getVerticalExtent() <= row) {
            getVerticalScrollBar().setValue(row + 1 - currGrid.getVerticalExtent());
            while (currGrid.getVerticalExtent() > 3 && 
            		currGrid.getVerticalValue() + currGrid.getVerticalExtent() < row) {
            	getVerticalScrollBar().setValue(row + 1 - currGrid.getVerticalExtent());
            }
        }
    }

    // 是否存在边界完全相同的浮动元素
    private boolean isContainSameBoundFloatElement(Report report, FloatElement f) {
        if (f == null) {
            return false;
        }
        for (int i = 0, len = report.getFloatElementCount(); i < len; i++) {
            FloatElement t = report.getFloatElement(i);
            if (t.getColumn() == f.getColumn() && t.getRow() == f.getRow() &&
                    t.getTopDistance() == f.getTopDistance() &&
                    t.getLeftDistance() == f.getLeftDistance() &&
                    ComparatorUtils.equals(t.getSize(), f.getSize())) {
                return true;
            }
        }
        return false;
    }

	/**
	 * Removes the selected cells, the composites inside the selection, or the selected float
	 * element. Listeners are notified only when something was cleared.
	 */
	public void clearAll() {
		if (!getReport().getReportGUIAttr().isEditable()) {
            return;
        }
        if (innerClear(Clear_All)) {
            fireReportDataChanged();
        }
	}
	
	/**
	 * 清除格式
	 *
	 */
	public void clearFormats() {
        if (!getReport().getReportGUIAttr().isEditable()) {
            return;
        }
        if (innerClear(Clear_Formats)) {
            fireReportDataChanged();
        }
	}
	
	public void clearContents() {
        if (!getReport().getReportGUIAttr().isEditable()) {
            return;
        }
        if (innerClear(Clear_Contents)) {
            fireReportDataChanged();
        }
	}
	
	/**
	 * Merging needs an editable report, no float selection, and a cell selection covering more
	 * than one cell.
	 */
	public boolean canMergeCell() {
        if (!getReport().getReportGUIAttr().isEditable()) {
            return false;
        }

        if (getSelectedFloatElement() != null) {
            return false;
        }
        CellSelection curSel = getCellSelection();
        return curSel.getColumnSpan() > 1 || curSel.getRowSpan() > 1;
    }

	/**
	 * Merges the selection into one cell that covers the whole rectangle. It returns false when
	 * merging is not allowed or the user cancels the confirmation.
	 */
	public boolean mergeCell() {
		
		//检查是否能够进行合并单元格操作
	    if (!canMergeCell()) {
	        return false;
	    }

	    CellSelection selection = getCellSelection();
	    if (selection.getColumnSpan() == 1 && selection.getRowSpan() == 1) {
	        return false;
	    }

	    Rectangle2D r2d = new Rectangle(selection.getColumn(), selection.getRow(), selection.getColumnSpan(),
	    		selection.getRowSpan());
	    boolean canMerge = true;
	    Report report = getReport();

	    if (report instanceof CompositeReport) {
	        CompositeReport group = (CompositeReport)report;
	        int itemCount = group.getCompositeElementCount();

	        for (int i = 0; i < itemCount; i++) {
	        	com.fr.report.CompositeElement composite = group.getCompositeElement(i);
	            Rectangle2D r2d0 = new Rectangle2D.Double(composite.getColumn(), composite.getRow(),
	                    composite.getColumnCount(), composite.getRowCount());
	            if (r2d0.contains(r2d)) {
	                if (composite instanceof CrossCompositeElement) {
	                }
	            } else if (r2d.intersects(r2d0)) {
	            }

	        }
	    } else if (report instanceof GroupReport) {
	        canMerge = true;
	    }
	    if (!canMerge) {
	        return true;
	    }

	    // 记录选中区域内的单元格到list, 以后用于合并到第一个
	    java.util.List list = new ArrayList();
	    int itemCount = report.getCellElementCount();
	    for (int i=0; i<itemCount; i++) {

	    	CellElement cellEle = report.getCellElement(i);
	        if (r2d.contains(new Rectangle(cellEle.getColumn(), cellEle.getRow(), cellEle.getColumnSpan(), cellEle.getRowSpan()))) {
	            list.add(cellEle);
	        }
	    }

	    // The confirmation is shown only when several cells would be combined. Cancelling returns
	    // before anything is changed.
	    if (list.size() > 1) {

            int option = JOptionPane.showConfirmDialog(this,
                    CellInter.getLocText("Merge-MergeDes0"),
                    CellInter.getLocText("Merge-Merge_Cell"),
                    JOptionPane.OK_CANCEL_OPTION);
            if (option != JOptionPane.OK_OPTION) {
                return false;
            }
	        // The surviving cell is the one with the smallest column, with ties going to the
	        // smaller row. For example, among (col 2, row 1), (col 1, row 3) and (col 1, row 2),
	        // the survivor is (col 1, row 2).
	        int row = ((CellElement) list.get(0)).getRow();
	        int col = ((CellElement) list.get(0)).getColumn();
	        int index = 0;
	        for (int i = 1; i < list.size(); i++) {
	            CellElement temp = (CellElement) list.get(i);
	            if (temp.getColumn() <= col) {
	                if (temp.getColumn() < col) {
	                    row = temp.getRow();
	                    index = i;
	                } else if (temp.getRow() < row) {
	                    row = temp.getRow();
	                    index = i;
	                }
	                col = temp.getColumn();
	            }
	        }

	        selection.setEditColumn(selection.getColumn());
	        selection.setEditRow(selection.getRow());
	        selection.setColumnSpan(selection.getColumnSpan());
	        selection.setRowSpan(selection.getRowSpan());

	        // The survivor is moved to the selection's origin and stretched over it. All other
	        // collected cells are then removed, so only the survivor's value and style remain.
	        CellElement ce = (CellElement) list.get(index);
	        ce.setColumn(selection.getColumn());
	        ce.setRow(selection.getRow());
	        ce.setColumnSpan(selection.getColumnSpan());
	        ce.setRowSpan(selection.getRowSpan());

            for (int i = 0; i < list.size(); i++) {
	            if (i != index) {
                    CellElement temp = (CellElement) list.get(i);
	                report.removeCellElement(temp);
	            }
	        }
	    } else if (list.size() == 1) {
            CellElement ce = (CellElement) list.get(0);
	        ce.setColumn(selection.getColumn());
	        ce.setRow(selection.getRow());
	        ce.setColumnSpan(selection.getColumnSpan());
	        ce.setRowSpan(selection.getRowSpan());
	    } else {
	        CellElement ce = new CellElement(selection.getColumn(), selection.getRow());
	        ce.setColumnSpan(selection.getColumnSpan());
	        ce.setRowSpan(selection.getRowSpan());
	        ce.setValue("");
	        report.addCellElement(ce);
	    }
        // The edit range becomes the whole merged area, so the merged cell is the one edited next.
        selection.setEditColumn(selection.getColumn());
        selection.setEditRow(selection.getRow());
        selection.setEditColumnSpan(selection.getColumnSpan());
        selection.setEditRowSpan(selection.getRowSpan());
        
	    fireReportDataChanged();
	    return true;
	}

	/**
	 * The surviving cell's span grows to reach the farthest bottom and right edges of all listed
	 * cells, measured from the survivor's own origin. For example, 1x1 cells at (row 0, col 0),
	 * (row 0, col 1) and (row 1, col 0) give a survivor at (0,0) with a 2x2 span. The survivor
	 * replaces the current pick only when it lies left, above, or above-left of it. The other
	 * cells are removed through the adapter, and an empty list does nothing.
	 */
	protected void mergeCellElementList(CellAdapter cADP, java.util.List list) {
	    if (list.size() <= 0) {
	        return;
	    }

	    int ls = list.size();
	    int col = 0;
	    int row = 0;
	    CellElement temp = (CellElement) list.get(0);
	    int index = 0;
	    for (int i = 0; i < ls; i++) {
	        CellElement ce = (CellElement) list.get(i);
	        if (ce.getRow() + ce.getRowSpan() > row) {
	            row = ce.getRow() + ce.getRowSpan();
	        }
	        if (ce.getColumn() + ce.getColumnSpan() > col) {
	            col = ce.getColumn() + ce.getColumnSpan();
	        }
	        if (ce.getRow() < temp.getRow() && ce.getColumn() < temp.getColumn() ||
	                (ce.getRow() == temp.getRow()) && (ce.getColumn() < temp.getColumn()) ||
	                (ce.getRow() < temp.getRow() && ce.getColumn() == temp.getColumn())) {
	            temp = ce;
	            index = i;
	        }
	    }
	    for (int i = 0; i < ls; i++) {
	        if (i != index) {
	            cADP.removeCellElement((CellElement) list.get(i));
	        }
	    }
	    temp.setRowSpan(row - temp.getRow());
	    temp.setColumnSpan(col - temp.getColumn());
	}

	/**
	 * Requires a multi-cell selection and at least one contained cell whose span is larger than
	 * 1x1.
	 */
	public boolean canUnMergeCell() {
        if (!getReport().getReportGUIAttr().isEditable()) {
            return false;
        }
        CellSelection selection = getCellSelection();
        if (selection == null || (selection.getColumnSpan() <= 1 && selection.getRowSpan() <= 1)) {
            return false;
        }

        java.util.List list = getContainedCellElementList();
        for (int i = 0; i < list.size(); i++) {
            CellElement ce = (CellElement) list.get(i);
            if (ce.getColumnSpan() > 1 || ce.getRowSpan() > 1) {
                return true;
            }
        }

        return false;
    }
	
	/**
	 * Each contained cell shrinks to 1x1 and keeps its value. Empty cells are then added for the
	 * rest of its former area: a 2x2 cell at column 3, row 4 keeps (3,4) and gains (4,4), (3,5)
	 * and (4,5). The old spans are saved before they are reset, because the loop bounds need them.
	 */
	public boolean unMergeCell() {
        if (!canUnMergeCell()) {
            return false;
        }

        java.util.List list = getContainedCellElementList();
        for (int i = 0; i < list.size(); i++) {
            CellElement temp = (CellElement) list.get(i);
            int columnSpan = temp.getColumnSpan();
            int rowSpan = temp.getRowSpan();
            temp.setColumnSpan(1);
            temp.setRowSpan(1);

            for (int m = temp.getColumn(); m < temp.getColumn() + columnSpan; m++) {
                for (int n = temp.getRow(); n < temp.getRow() + rowSpan; n++) {
                    if ((m != temp.getColumn()) || (n != temp.getRow())) {
                    	getReport().addCellElement(new CellElement(m, n), false);
                    }
                }
            }
        }

        // Only the edit span resets to 1x1; the edit column and row stay where they were.
        getCellSelection().setEditColumnSpan(1);
        getCellSelection().setEditRowSpan(1);

        fireReportDataChanged();
        return true;
    }
	
	/**
	 * Returns an empty list while a float element is selected. A cell exactly matching the
	 * selection is added and ends the scan of top-level cells. Cells fully inside the selection
	 * are added, and partial overlaps are skipped. Composite cells are tested at absolute
	 * positions but are added as they are, holding coordinates relative to their composite.
	 */
	private java.util.List getContainedCellElementList() {

	    java.util.List list = new ArrayList();
	    if (getSelectedFloatElement() != null) {
	        return list;
	    }
        Report report = getReport();
	    CellSelection selection = getCellSelection();
        Rectangle selectionRect = new Rectangle(selection.getColumn(), selection.getRow(), selection.getColumnSpan(), selection.getRowSpan());
        int itemCount = report.getCellElementCount();

        for (int i = 0; i < itemCount; i++) {
            CellElement cellEle = report.getCellElement(i);
            Rectangle r2cur = new Rectangle(cellEle.getColumn(), cellEle.getRow(), cellEle.getColumnSpan(), cellEle.getRowSpan());
            if (selectionRect.equals(r2cur)) {
                list.add(cellEle);
                break;
            } else if (selectionRect.contains(r2cur)) {
                list.add(cellEle);
            } else if (selectionRect.intersects(r2cur)) {
                continue;
            }
        }

        if (report instanceof CompositeReport) {
            CompositeReport group = (CompositeReport)report;
            itemCount = group.getCompositeElementCount();

            for (int i = 0; i < itemCount; i++) {
            	com.fr.report.CompositeElement composite = group.getCompositeElement(i);
                Rectangle r2cur = new Rectangle(composite.getColumn(), composite.getRow(), composite.getColumnCount(), composite.getRowCount());
                if (selectionRect.intersects(r2cur)) {
                    int compositeElementCount = composite.getCellElementCount();
                    for (int j = 0; j < compositeElementCount; j++) {

                    	CellElement cellEle = composite.getCellElement(j);
                        r2cur = new Rectangle(cellEle.getColumn() + composite.getColumn(),
                                cellEle.getRow() + composite.getRow(),  cellEle.getColumnSpan(), cellEle.getRowSpan());

                        if (selectionRect.equals(r2cur)) {
                            list.add(cellEle);
                            break;
                        } else if (selectionRect.contains(r2cur)) {
                            list.add(cellEle);
                        }
                    }
                }
            }
            return list;
        } 
        
        return list;
    }

	/**
	 * 触发报表数据变化
	 */
	public void fireReportDataChanged() {
		Report report = getReport();
		if (report != null && report.isAutoRecalculate()) {
			report.recalculate();
		}
		fireReportDataChangeListener();
		repaint();
	}

	/**
	 * ReportDataChange listener.
	 */
	private static Class reportDataChangeListenerClass;

	public void addReportDataChangeListener(ReportDataChangeListener l) {
		reportDataChangeListenerList.add(
        reportDataChangeListenerClass == null ?
        (reportDataChangeListenerClass = loadClass("com.fr.cell.event.ReportDataChangeListener")) :
        reportDataChangeListenerClass, l);
	}

	public void removeReportDataChangeListener(ReportDataChangeListener l) {
		reportDataChangeListenerList.remove(
        reportDataChangeListenerClass == null ?
        (reportDataChangeListenerClass = loadClass("com.fr.cell.event.ReportDataChangeListener")) :
        reportDataChangeListenerClass, l);
	}

	/**
	 * EventListenerList stores entries in pairs of class and listener. Walking backward two at a
	 * time notifies the most recently added listener first.
	 */
	public void fireReportDataChangeListener() {
        Object list[] = reportDataChangeListenerList.getListenerList();
        for (int i = list.length - 2; i >= 0; i -= 2) {
            if (list[i] == (reportDataChangeListenerClass == null ?
                    (reportDataChangeListenerClass = loadClass("com.fr.cell.event.ReportDataChangeListener")) :
                    reportDataChangeListenerClass)) {
                if (reportDataChangeEvent == null)
                	reportDataChangeEvent = new ReportDataChangeEvent(this);
                ((ReportDataChangeListener)list[i + 1]).reportDataChanged(reportDataChangeEvent);
            }
        }
    }

	/**
	 * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes these keys work while the grid, a child of this
	 * pane, has focus. Both maps are cleared first, so only these five bindings remain. Each
	 * action takes a snapshot before and after the operation, and the pair becomes one undo edit.
	 */
	protected void initInputActionMap() {

        InputMap imap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap amap = getActionMap();
        imap.clear();
        amap.clear();

        imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_X,
                InputEvent.CTRL_MASK),
                "cut");
        amap.put("cut", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                startUndo();
                cut();
                stopUndo();
            }        
        });
        imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C,
                InputEvent.CTRL_MASK),
                "copy");
        amap.put("copy", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                startUndo();
                copy();
                stopUndo();
            }        
        });
        imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V,
                InputEvent.CTRL_MASK),
                "paste");
        // stopUndo runs only after a successful paste, so a failed paste adds no edit. The unused
        // snapshot is replaced at the next startUndo.
        amap.put("paste", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                startUndo();
                if (paste()) {
                    stopUndo();
                }
            }        
        });

        // Plain Delete clears only values, while Ctrl+Delete removes the elements.
        imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                "delete_content");
        amap.put("delete_content", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                startUndo();
                clearContents();
                stopUndo();
            }        
        });
        imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK),
                "delete_all");
        amap.put("delete_all", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                startUndo();
                clearAll();
                stopUndo();
            }        
        });
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
            double oldScale = this.scale;
            this.scale = scale;
            firePropertyChange("scale", new Double(oldScale), new Double(scale));
            repaint();
    }

    public int getFrozenColumn() {
            return frozenColumn;
    }

    /**
     * The int overload of firePropertyChange sends no event when the old and new values are equal.
     */
    public void setFrozenColumn(int frozenColumn) {
        int oldFrozenColumn = this.frozenColumn;
        this.frozenColumn = frozenColumn;
        firePropertyChange("frozenColumn", oldFrozenColumn, this.frozenColumn);
        repaint();
    }

    public int getFrozenRow() {
        return frozenRow;
    }

    public void setFrozenRow(int frozenRow) {
        int oldFrozenRow = this.frozenRow;
        this.frozenRow = frozenRow;
        firePropertyChange("frozenRow", oldFrozenRow, this.frozenRow);
        repaint();
    }

	public boolean isColumnHeaderVisible() {
		return columnHeaderVisible;
	}

	/**
	 * Showing or hiding a header changes the layout, so the pane revalidates as well as repaints.
	 */
	public void setColumnHeaderVisible(boolean columnHeaderVisible) {
		boolean old = this.columnHeaderVisible;
		this.columnHeaderVisible = columnHeaderVisible;
		firePropertyChange("columnHeaderVisible", old, this.columnHeaderVisible);
		resizeAndRepaint();
	}

	public boolean isRowHeaderVisible() {
		return rowHeaderVisible;
	}

	public void setRowHeaderVisible(boolean rowHeaderVisible) {
		boolean old = this.rowHeaderVisible;
		this.rowHeaderVisible = rowHeaderVisible;
		firePropertyChange("rowHeaderVisible", old, this.rowHeaderVisible);
		resizeAndRepaint();
	}

	/**
	 * 垂直滚动条是否显示
	 */
	public boolean isVerticalScrollBarVisible() {
		return verticalScrollBarVisible;
	}

	/**
	 * 垂直滚动条是否显示
	 * 
	 */
	public void setVerticalScrollBarVisible(boolean verticalScrollBarVisible) {
		// This only stores the flag. Unlike the header setters, it fires no event and does not
		// revalidate.
		this.verticalScrollBarVisible = verticalScrollBarVisible;
	}

	/**
	 * 水平滚动条是否显示
	 */
	public boolean isHorizontalScrollBarVisible() {
		return horizontalScrollBarVisible;
	}

	/**
	 * 水平滚动条是否显示
	 * 
	 */
	public void setHorizontalScrollBarVisible(boolean horizontalScrollBarVisible) {
		this.horizontalScrollBarVisible = horizontalScrollBarVisible;
	}

    /**
     * Editability lives on the grid, and this pane only forwards to it.
     */
    public boolean isEditable() {
        return grid.isEditable();
    }

    public void setEditable(boolean editable) {
        grid.setEditable(editable);
    }

    private boolean columnEndless = true;

    public boolean isColumnEndless() {
        return columnEndless;
    }

    /**
     * Fires "columnEndless" and relayouts. The row version below works the same way.
     */
    public void setColumnEndless(boolean columnEndless) {
        boolean old = this.columnEndless;
        this.columnEndless = columnEndless;
        firePropertyChange("columnEndless", old, this.columnEndless);
        resizeAndRepaint();
    }

    private boolean rowEndless = true;

    public boolean isRowEndless() {
        return rowEndless;
    }

    public void setRowEndless(boolean rowEndless) {
            boolean old = this.rowEndless;
            this.rowEndless = rowEndless;
            firePropertyChange("rowEndless", old, this.rowEndless);
            resizeAndRepaint();
    }

    public boolean isShowHiddenCellElement() {
        return showHiddenCellElement;
    }

    public void setShowHiddenCellElement(boolean showHiddenCellElement) {
        this.showHiddenCellElement = showHiddenCellElement;
    }

    Rectangle2D.Double tmpRectangle2D = new Rectangle2D.Double(0, 0, 0, 0);
    Rectangle2D.Double tmpRectangle2D_2 = new Rectangle2D.Double(0, 0, 0, 0);
    Rectangle2D.Double tmpRectangle2D_3 = new Rectangle2D.Double(0, 0, 0, 0);

    /**
     * Each of the eight entries starts with zero size and an x of GridUtils.InValidDouble.
     */
    Rectangle2D.Double[] tmpRectangle2Ds = new Rectangle2D.Double[]{
        new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0), 
        new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0),
        new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0), 
        new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0),
        new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0), 
        new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0),
        new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0), 
        new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0)
    };

    Rectangle2D.Double[] tmpRectangle2D2s = new Rectangle2D.Double[]{
        new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0), 
        new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0),
        new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0), 
        new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0),
        new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0), 
        new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0),
        new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0), 
        new Rectangle2D.Double(GridUtils.InValidDouble, 0, 0, 0)
    };

    Line2D tmpLine2D = new Line2D.Double(0, 0, 0, 0);

    /**
     * 获取右键弹出菜单, ReportPane默认为null.
     */
    public JPopupMenu createPopupMenu(MouseEvent e) {
        return createPopupMenu();
    }

    public JPopupMenu createPopupMenu() {
        return null;
    }

    public JPopupMenu createRowPopupMenu(MouseEvent e, int row) {
        return null;
    }

    public JPopupMenu createColumnPopupMenu(MouseEvent e, int column) {
        return null;
    }

    /**
     * With no float element selected, two parallel lists are built: the element to clear and the
     * adapter that removes it, at the same index. A cell exactly matching the selection ends the
     * scan of top-level cells, and a composite exactly matching it ends the composite scan.
     * Returns false when nothing was collected, so callers skip notification. Composite entries
     * are acted on only by Clear_All.
     */
    protected boolean innerClear(int ss) {
    	if(getSelectedFloatElement() == null) {
    		
    		java.util.List containedList = new ArrayList();
    		java.util.List adapterList = new ArrayList();
    		CellSelection selection = getCellSelection();
    		Rectangle selectionRect = new Rectangle(selection.getColumn(), selection.getRow(), selection.getColumnSpan(), selection.getRowSpan());
    		int cellCount = getReport().getCellElementCount();
    		
    		for(int i = 0; i < cellCount; i ++) {
    			
    			CellElement ce = getReport().getCellElement(i);
                Rectangle r2cur = new Rectangle(ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan());
                if (selectionRect.equals(r2cur)) {
                    containedList.add(ce);
                    adapterList.add(new ReportCellAdapter(ce, getReport()));
                    break;
                } else if (selectionRect.contains(r2cur)) {
                    containedList.add(ce);
                    adapterList.add(new ReportCellAdapter(ce, getReport()));
                } else if (selectionRect.intersects(r2cur)) {}
    		}
    		if(getReport() instanceof CompositeReport) {

                int compositeCount = ((CompositeReport)getReport()).getCompositeElementCount();
                for(int i = 0; i < compositeCount; i ++) {
                	com.fr.report.CompositeElement ce = ((CompositeReport)getReport()).getCompositeElement(i);
                    Rectangle compositeRect = new Rectangle(ce.getColumn(), ce.getRow(), ce.getColumnCount(), ce.getRowCount());

                    if (selectionRect.intersects(compositeRect)) {
                    	int composiCellCount = ce.getCellElementCount();
                        for (int j = 0; j < composiCellCount; j++) {

                        	CellElement cellEle = ce.getCellElement(j);
                            Rectangle r2cur = new Rectangle(cellEle.getColumn() + ce.getColumn(),
                                    cellEle.getRow() + ce.getRow(), cellEle.getColumnSpan(), cellEle.getRowSpan());
                            if (selectionRect.equals(r2cur)) {
                                containedList.add(cellEle);
                                adapterList.add(new CompositeCellAdapter(cellEle, ce));
                                break;
                            } else if (selectionRect.contains(r2cur)) {
                                containedList.add(cellEle);
                                adapterList.add(new CompositeCellAdapter(cellEle, ce));
                            }
                        }
                        if (selectionRect.equals(compositeRect)) {
                            containedList.add(ce);
                            adapterList.add(getReport());
                            break;
                        } else if (selectionRect.contains(compositeRect)) {
                            containedList.add(ce);
                            adapterList.add(getReport());
                        }
                    }
                }
    		} 
    		
    		if(adapterList.size() <= 0) {
    			return false;
            }

    		if(ss == Clear_All) {
    			
    			for(int i = 0; i < adapterList.size(); i ++) {
    				
    				CellAdapter cADP = (CellAdapter)adapterList.get(i);
    				Object obj = containedList.get(i);
    				
    				if(obj instanceof CellElement) {
    					
    					cADP.removeCellElement((CellElement)obj);
    					
    				} else if(obj instanceof com.fr.report.CompositeElement && cADP instanceof ReportCellAdapter && ((ReportCellAdapter)cADP).getReport() instanceof CompositeReport) {
    					
    					com.fr.report.CompositeElement ce = (com.fr.report.CompositeElement)obj;
    					((CompositeReport)((ReportCellAdapter)cADP).getReport()).removeCompositeElement(ce);
    				}
    			}
    			
    			return true;
    			
    		} else if(ss == Clear_Contents) {
    			
    			for(int i = 0; i < adapterList.size(); i ++) {

    				Object obj = containedList.get(i);
    				
    				if(obj instanceof CellElement) {

                        ((CellElement)obj).setValue(null);
    				}
    			}
    			
    			return true;
    			
    		} else if(ss == Clear_Formats) {

    			for(int i = 0; i < adapterList.size(); i ++) {

    				Object obj = containedList.get(i);
    				
    				if(obj instanceof CellElement) {
    					
                        ((CellElement)obj).setStyle(null);
    				}
    			}
    			
    			return true;
    		}
    		
    	} else {
    		// Float path: the selected float element is removed. The last remaining float element
    		// is then selected, or a fresh cell selection is installed when none remain. This path
    		// always reports a change.
    		if (getReport() instanceof AbstractReport) {
    			getReport().removeFloatElement(getSelectedFloatElement());
            }

    		// 删除后选择最后一个float元素, 没有则取消选择
    		int lfc = getReport().getFloatElementCount();
    		if (lfc > 0) {
                FloatElement nsf = getReport().getFloatElement(lfc - 1);
                setSelectedFloatElement(nsf);
            } else {
            	CellSelection selection = new CellSelection();
                setCellSelection(selection);
            }

    		return true;
        }
    	
    	return true;
    }

    /**
     * The undo history keeps at most five edits.
     */
    public UndoManager getUndoManager() {
        if (undoMananger == null) {
            undoMananger = new ReportUndoManager();
            undoMananger.setLimit(5);
        }
        return undoMananger;

    }

    /**
     * Each snapshot clones the whole report, so its cost grows with report size. A failed clone
     * returns null. The selected float element is stored as its index, found with equals, or as -1
     * when none is selected. The scroll positions are stored too, so undo can restore the view.
     */
    private ReportState createReportState() {
    	Report report;
        try {
            report = (Report)getReport().clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
        CellSelection selection = null;
        int index = -1;
        if (getCellSelection() != null) {
            try {
                selection = (CellSelection)getCellSelection().clone();
            } catch (CloneNotSupportedException e) {
            	ExpManager.printStackTrace(e);
            }
        }
        if (getSelectedFloatElement() != null) {
        	
        	Report curReport = getReport();
            FloatElement curEL = getSelectedFloatElement();
            for (int i = 0; i < curReport.getFloatElementCount(); i++) {
                if (curEL.equals(curReport.getFloatElement(i))) {
                    index = i;
                    break;
                }
            }
        }
        int verticalValue = getGrid().getVerticalValue();
        int horizontalValue = getGrid().getHorizontalValue();
        return new ReportState(report,
                selection,
                index,
                verticalValue,
                horizontalValue,
                isUndoCacheable());
    }

    /**
     * Must be paired with stopUndo. Without a preceding call, stopUndo pairs its snapshot with
     * whatever state was stored last, or with null.
     */
    public void startUndo() {
        if (supportUndo) {
            oldReportState = createReportState();
        }
    }

    public void stopUndo() {
        if (supportUndo) {
            ReportState newReportState = createReportState();
            getUndoManager().addEdit(new ReportStateEdit(this, oldReportState, newReportState));
        }
    }

    /**
     * Focus goes to the grid, which is the component the ancestor-scoped key bindings rely on.
     */
    public void requestFocus() {
        getGrid().requestFocus();
    }

    protected void resizeAndRepaint() {
        revalidate();
        repaint();
    }

    /**
     * Turns a missing class into NoClassDefFoundError, which is unchecked, so the listener methods
     * declare no exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
