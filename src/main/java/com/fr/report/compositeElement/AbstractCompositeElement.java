/*
 * Keeps a rectangular block of child CellElement objects with their own column, row and spans,
 * places the block at a column and row, and lets callers add, find, remove and shift children by
 * grid position. Every lookup and change walks cellElementList in list order, so when children
 * overlap, the earliest one that matches wins. Child additions and removals are reported to
 * CellElementListener objects, and whole column or row removals to ColumnListener and RowListener
 * objects. Listener classes are resolved once and cached in static fields. readXML and writeXML
 * store the position, counts and design attributes under Location and DesignAttributes, and clone
 * copies each child.
 */
package com.fr.report.compositeElement;

import com.fr.base.BaseUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;
import com.fr.report.CellElement;
import com.fr.report.CompositeElement;
import com.fr.report.CompositeReport;
import com.fr.report.core.ReportUtils;
import com.fr.report.event.CellElementEvent;
import com.fr.report.event.CellElementListener;
import com.fr.report.event.ColumnEvent;
import com.fr.report.event.ColumnListener;
import com.fr.report.event.RowEvent;
import com.fr.report.event.RowListener;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 复合 Element。

 */
public abstract class AbstractCompositeElement implements CompositeElement {
    /**
     * Position of the block, counted from 0; the setters store any value without checking it.
     */
    private int column = 0;// from 0
    private int row = 0;// from 0
    /**
     * Minimum width and height the block reports; the column and row count getters raise these to
     * cover every child, so a stored 1 is only a lower bound.
     */
    private int columnCount = 1;
    private int rowCount = 1;
    /**
     * Design attributes that writeXML serializes only when non-null; readXML replaces this object
     * as a whole.
     */
    private CompositeGUIAttr compositeGUIAttr = new CompositeGUIAttr();

    /**
     * Children in insertion order. Lookups by position return the first match, so order decides
     * which of two overlapping children answers.
     */
    protected List cellElementList = new ArrayList();// 次序相关
    /**
     * One javax.swing EventListenerList per event kind. Each keeps pairs of listener class and
     * listener, and the fire methods walk those pairs.
     */
    private EventListenerList cellElementListenerList = new EventListenerList();// 次序无关  
    private EventListenerList columnListenerList = new EventListenerList();
    private EventListenerList rowListenerList = new EventListenerList();

    /**
     * Default Constructor

     */
    public AbstractCompositeElement() {
        // Delegates to the (0, 0) constructor, which in turn gives a block of one column by one
        // row.
        this(0, 0);
    }

    /**
     * 以 column row 为构造函数

     */
    public AbstractCompositeElement(int column, int row) {
        // A new block spans one column and one row until children or setters widen it.
        this(column, row, 1, 1);
    }

    /**
     * 以 column row columnCount rowCount 为构造函数

     */
    public AbstractCompositeElement(int column, int row, int columnCount, int rowCount) {
        // Uses the public setters rather than the fields, so a subclass that overrides a setter
        // also sees the constructor's values.
        setColumn(column);
        setRow(row);
        setColumnCount(columnCount);
        setRowCount(rowCount);
    }

    /**
     * 获得列号

     */
    public int getColumn() {
        return column;
    }

    /**
     * 设置列号

     */
    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * 获得行号

     */
    public int getRow() {
        return row;
    }

    /**
     * 设置行号

     */
    public void setRow(int row) {
        this.row = row;
    }

    /**
     * 获得列数

     */
    public int getColumnCount() {
        // 至少覆盖所有子格所占的列
        int maxColumn = 0;
        // Each child ends at column plus span, one past its last column. Example: a child at
        // column 2 with span 3 gives 5, and with a stored count of 1 the method returns 5.
        for (int i = 0, cnt = getCellElementSize(); i < cnt; i++) {
            CellElement ce = getCellElement(i);
            maxColumn = Math.max(maxColumn, ce.getColumn() + ce.getColumnSpan());
        }
        return Math.max(maxColumn, columnCount);
    }

    /**
     * 设置列数

     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * 获得行数

     */
    public int getRowCount() {
        // 至少覆盖所有子格所占的行
        int maxRow = 0;
        // Same rule as the column count. A child at row 4 with row span 2 makes the result at
        // least 6.
        for (int i = 0, cnt = getCellElementSize(); i < cnt; i++) {
            CellElement ce = getCellElement(i);
            maxRow = Math.max(maxRow, ce.getRow() + ce.getRowSpan());
        }
        return Math.max(maxRow, rowCount);
    }

    /**
     * 设置行数

     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * 获取设计属性

     */
    public CompositeGUIAttr getCompositeGUIAttr() {
        return compositeGUIAttr;
    }

    /**
     * 设置设计属性

     */
    public void setCompositeGUIAttr(CompositeGUIAttr CompositeGUIAttr) {
        // Accepts null; writeXML then omits DesignAttributes, and clone skips copying it.
        this.compositeGUIAttr = CompositeGUIAttr;
    }

    /**
     * 添加子格

     */
    public void addCellElement(CellElement cellElement) {
        // Adding this way always drops existing children that ReportUtils.intersects reports as
        // overlapping the new one.
        addCellElement(cellElement, true);
    }

    /**
     * 添加子格 如果 createOverlapping 为真,则自动删除与其重叠的子格

     */
    public void addCellElement(CellElement cellElement, boolean createOverlapping) {
        // 删除重叠的格子
        if (createOverlapping) {
            // Walks from the end so that remove(i) does not shift children that the loop has not
            // visited yet.
            for (int i = cellElementList.size() - 1; i >= 0; i--) {
                CellElement ce = (CellElement) cellElementList.get(i);
                // The new cell's rectangle is passed first and the existing child's second. A true
                // result drops that existing child before the new one is added.
                if (ReportUtils.intersects(
                    cellElement.getColumn(),
                    cellElement.getRow(),
                    cellElement.getColumnSpan(),
                    cellElement.getRowSpan(),
                    ce.getColumn(),
                    ce.getRow(),
                    ce.getColumnSpan(),
                    ce.getRowSpan()
                )
                    ) {
                    cellElementList.remove(i);
                }
            }
        }

        // 添加格子
        int start = cellElementList.size();
        // The new child always goes at the end. The event reports that single index, for example
        // index 3 when three children were already present.
        cellElementList.add(cellElement);
        fireCellElementIntervalAdded(this, start, start);
    }

    /**
     * 获得（column,row） 所对应的 value

     */
    public Object getCellValue(int column, int row) {
        // The first child in list order whose area ReportUtils.contains accepts for the given
        // point supplies the value. A null return means either no child matched or the matching
        // child holds null.
        for (int i = 0; i < cellElementList.size(); i++) {
            CellElement ce = (CellElement) cellElementList.get(i);
            if (ReportUtils.contains(
                column, row,
                ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan()
            )
                ) {
                return ce.getValue();
            }
        }
        return null;
    }

    /**
     * 设置（column,row） 所对应的 value

     */
    public void setCellValue(int column, int row, Object value) {
        // Updates the value of the first child covering the point and returns at once, so later
        // overlapping children keep their values.
        for (int i = 0; i < cellElementList.size(); i++) {
            CellElement ce = (CellElement) cellElementList.get(i);
            if (ReportUtils.contains(
                column, row,
                ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan()
            )
                ) {
                ce.setValue(value);
                return;
            }
        }

        // 添加格子
        int start = cellElementList.size();
        // With no covering child, a new CellElement is appended at the end without any overlap
        // check, and listeners receive its index.
        cellElementList.add(new CellElement(column, row, value));
        fireCellElementIntervalAdded(this, start, start);
    }

    /**
     * 获得（column,row） 所对应的Cell Element

     * @param column 所选列
     * @param row    所选行
     * @return 子格元素

     */
    public CellElement getCellElement(int column, int row) {
        // The child's rectangle is passed before the point here, while getCellValue and
        // setCellValue pass the point first. Keep that order in mind when changing either one.
        for (int i = 0, cnt = getCellElementSize(); i < cnt; i++) {
            CellElement ce = getCellElement(i);
            if (ReportUtils.contains(
                ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan(),
                column, row
            )
                ) {
                return ce;
            }
        }
        return null;
    }

    /**
     * 获得CellElement集合中的cellElement 个数

     *
     * @return 集合中cellelement的个数

     */
    public int getCellElementSize() {
        // Delegates to getCellElementCount, so a subclass that overrides the count changes every
        // loop in this class that uses the size.
        return getCellElementCount();
    }

    /**
     * 获得CellElement集合中的cellElement个数

     *
     * @return 集合中cellelement的个数

     */
    public int getCellElementCount() {
        return cellElementList.size();
    }

    /**
     * 获得位于给定索引的CellELement

     *
     * @param index 索引 int
     * @return 返回对应的cellElement

     */
    public CellElement getCellElement(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size minus 1, as List.get
        // does.
        return (CellElement) cellElementList.get(index);
    }

    /**
     * 删除指定的CellElement

     *
     * @param cellElement 要删除的cellElement
     * @return 是否删除成功

     */
    public boolean removeCellElement(CellElement cellElement) {
        boolean result = false;
        // indexOf matches by equals, so a different but equal CellElement also counts as present.
        int index = cellElementList.indexOf(cellElement);
        if (index >= 0) {
            // Listeners are told before the removal, so the reported index still points at the
            // element when they handle the event.
            fireCellElementRemoved(this, index, index);
            result = cellElementList.remove(cellElement);
        }
        return result;
    }

    /**
     * 删除选取位置的cellElement

     *
     * @param column 所选列
     * @param row    所选行
     * @return 返回删除的值

     */
    public CellElement removeCellElement(int column, int row) {
        // Removes only the first child in list order that covers the point. Other overlapping
        // children stay.
        for (int i = 0; i < cellElementList.size(); i++) {
            CellElement ce = (CellElement) cellElementList.get(i);
            if (ReportUtils.contains(
                ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan(),
                column, row
            )
                ) {
                // The event fires while the child is still at index i, matching the order in
                // removeCellElement(CellElement).
                fireCellElementRemoved(this, i, i);
                cellElementList.remove(i);
                return ce;
            }
        }
        return null;
    }

    /**
     * 删除所有的cellElement

     *
     */
    public void removeAllCellElements() {
        // With an empty list, start is -1 and no event fires. Otherwise a single event covers
        // indices 0 to size minus 1, before the list is cleared.
        int start = cellElementList.size() - 1;
        if (start >= 0) {
            fireCellElementRemoved(this, 0, start);
        }
        cellElementList.clear();
    }

    /**
     * 获得最后一列

     *
     * @return 返回最大列

     */
    public int getLastColumn() {
        // Returns the highest column any child reaches. Example: children ending at 5 and 3 give
        // 4. With no children the result is -1, unlike getColumnCount, which never goes below the
        // stored count.
        int maxColumn = 0;
        for (int i = 0, cnt = getCellElementSize(); i < cnt; i++) {
            CellElement ce = getCellElement(i);
            maxColumn = Math.max(maxColumn, ce.getColumn() + ce.getColumnSpan());
        }
        return maxColumn - 1;
    }

    /**
     * 获得最后一行

     *
     * @return 返回最大行

     */
    public int getLastRow() {
        // Highest row any child covers, counted from 0, or -1 when there are no children; the
        // stored row count plays no part.
        int maxRow = 0;
        for (int i = 0, cnt = getCellElementSize(); i < cnt; i++) {
            CellElement ce = getCellElement(i);
            maxRow = Math.max(maxRow, ce.getRow() + ce.getRowSpan());
        }
        return maxRow - 1;
    }

    /**
     * 插入一列

     *
     * @param column 所插入列的位置

     */
    public void insertColumn(int column) {
        // Negative positions are ignored, leaving the children unchanged.
        if (column < 0) {
            return;
        }

        for (int i = 0, cnt = getCellElementSize(); i < cnt; i++) {
            CellElement cellElement = getCellElement(i);
            // Children starting at or after the inserted column move right by one.
            if (cellElement.getColumn() >= column) {
                cellElement.setColumn(cellElement.getColumn() + 1);
            } else if (cellElement.getColumn() + cellElement.getColumnSpan() > column) {
                cellElement.setColumnSpan(cellElement.getColumnSpan() + 1);
            }
        }
    }

    /**
     * 插入一行

     *
     * @param row 所插入行的位置

     */
    public void insertRow(int row) {
        // Same rules as insertColumn along rows; a negative row changes nothing.
        if (row < 0) {
            return;
        }

        for (int i = 0, cnt = getCellElementSize(); i < cnt; i++) {
            CellElement cellElement = getCellElement(i);
            // Rows at or below the inserted row move down, and children that straddle it get one
            // more row of span.
            if (cellElement.getRow() >= row) {
                cellElement.setRow(cellElement.getRow() + 1);
            } else if (cellElement.getRow() + cellElement.getRowSpan() > row) {
                cellElement.setRowSpan(cellElement.getRowSpan() + 1);
            }
        }
    }

    /**
     * 删除一列

     *
     * @param column 所删除列的位置

     */
    public void removeColumn(int column) {
        if (column < 0) {
            return;
        }

        // Runs backwards so that removing a child does not shift the children that are still to be
        // visited.
        for (int i = getCellElementSize() - 1; i >= 0; i--) {
            CellElement ce = getCellElement(i);
            int cColumn = ce.getColumn();
            int cColumnSpan = ce.getColumnSpan();
            // The child covers the removed column when the column lies within column to column
            // plus span minus 1.
            if (column >= cColumn && column < cColumn + cColumnSpan) {
                // A multi-column child starting exactly on the removed column keeps its remaining
                // columns. Example: column 3, span 2 becomes column 3, span 1, and the loop's
                // later shift does not apply to it in the same pass.
                if (column == cColumn) {
                    if (cColumnSpan == 1)// 若跨距为 1,则删除
                    {
                        cellElementList.remove(ce);
                    } else {
                        ce.setColumn(cColumn);
                        ce.setColumnSpan(cColumnSpan - 1);
                    }
                } else {
                    // The removed column lies inside the child but not at its start, so only the
                    // width shrinks. Example: column 1 with span 3 and removing column 2 gives
                    // span 2.
                    ce.setColumnSpan(cColumnSpan - 1);
                }
            } else if (column < cColumn) {
                // Children wholly to the right shift left by one. Example: a child at column 5
                // moves to 4.
                ce.setColumn(cColumn - 1);
            }
        }
        // Column listeners are told once, after every child has been adjusted, with the removed
        // column as both ends of the range.
        fireColumnRemoved(this, column, column);
    }

    /**
     * 删除一行

     *
     * @param row 所删除行的位置

     */
    public void removeRow(int row) {
        if (row < 0) {
            return;
        }

        // Mirrors removeColumn for rows, walking backwards for the same reason.
        for (int i = getCellElementSize() - 1; i >= 0; i--) {
            CellElement ce = getCellElement(i);
            int cRow = ce.getRow();
            int cRowSpan = ce.getRowSpan();
            if (row >= cRow && row < cRow + cRowSpan) {
                // A multi-row child starting on the removed row keeps its remaining rows, with its
                // start kept and its span reduced by one.
                if (row == cRow) {
                    if (cRowSpan == 1)// 若跨距为 1,则删除
                    {
                        cellElementList.remove(ce);
                    } else {
                        ce.setRow(cRow);
                        ce.setRowSpan(cRowSpan - 1);
                    }
                } else {
                    // A row removed from inside a child's span only shortens it. Example: row 2
                    // with span 4 and removing row 3 leaves row 2 with span 3.
                    ce.setRowSpan(cRowSpan - 1);
                }
            } else if (row < cRow) {
                // Children wholly below the removed row move up by one.
                ce.setRow(cRow - 1);
            }
        }
        // Row listeners hear about the removal once, after all children have been shifted or
        // shortened.
        fireRowRemoved(this, row, row);
    }

    /**
     * 删除给定范围内的列

     *
     * @param beginCol 开始处的列
     * @param endCol   结束处的列

     */
    public void removeColumnRange(int beginCol, int endCol) {
        // endCol is exclusive and removal goes from high to low, so each index still names its
        // original column. Example: begin 2 and end 5 remove 4, 3 and then 2. If end is not above
        // begin, nothing happens.
        for (int i = endCol - 1; i >= beginCol; i--) {
            removeColumn(i);
        }
    }

    /**
     * 删除给定范围内的行

     *
     * @param beginRow 开始处的行
     * @param endRow   结束处的行

     */
    public void removeRowRange(int beginRow, int endRow) {
        // endRow is exclusive, and rows are removed from the highest down so that earlier removals
        // do not renumber the rows still pending.
        for (int i = endRow - 1; i >= beginRow; i--) {
            removeRow(i);
        }
    }

    /**
     * 添加 cellElement Lincener

     *
     * @param cel 所添加的监听器

     */
    public void addCellElementListener(CellElementListener cel) {
        // The listener class is looked up once on first use and cached in the static field shared
        // by all instances.
        cellElementListenerList.add(cellElementListenerClass == null ? (cellElementListenerClass = classForNameOrThrow("com.fr.report.event.CellElementListener")) : cellElementListenerClass, cel);
    }

    /**
     * 删除 cellElement lincener

     *
     * @param cel 所删除的监听器

     */
    public void removeCellElementListener(CellElementListener cel) {
        cellElementListenerList.remove(cellElementListenerClass == null ? (cellElementListenerClass = classForNameOrThrow("com.fr.report.event.CellElementListener")) : cellElementListenerClass, cel);
    }

    /**
     * 获取监听器

     *
     * @return CellElementListener 返回 CellElementListener集合

     */
    public CellElementListener[] getCellElementListenerArray() {
        // getListeners returns a typed array, so the cast to CellElementListener[] holds.
        return (CellElementListener[]) cellElementListenerList.getListeners(cellElementListenerClass == null ? (cellElementListenerClass = classForNameOrThrow("com.fr.report.event.CellElementListener")) : cellElementListenerClass);
    }

    /**
     * Fired by addCellElement and setCellValue with the new child's index as both ends of the
     * range.
     */
    public void fireCellElementIntervalAdded(Object source, int index0, int index1) {
        Object[] listeners = cellElementListenerList.getListenerList();
        CellElementEvent e = null;

        // The listener list holds class and listener in alternating slots, so i steps back two at
        // a time and i + 1 is the listener. Walking from the end notifies the most recently added
        // listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (cellElementListenerClass == null ? (cellElementListenerClass = classForNameOrThrow("com.fr.report.event.CellElementListener")) : cellElementListenerClass)) {
                // The event is created only when a matching listener exists, and that one object
                // goes to every listener.
                if (e == null) {
                    e = new CellElementEvent(source, 1, index0, index1);
                }
                ((CellElementListener) listeners[i + 1]).intervalAdded(e);
            }
        }
    }

    /**
     * Same walk as fireCellElementIntervalAdded, calling intervalRemoved with an event built with
     * a different type value.
     */
    public void fireCellElementRemoved(Object source, int index0, int index1) {
        Object[] listeners = cellElementListenerList.getListenerList();
        CellElementEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (cellElementListenerClass == null ? (cellElementListenerClass = classForNameOrThrow("com.fr.report.event.CellElementListener")) : cellElementListenerClass)) {
                if (e == null) {
                    e = new CellElementEvent(source, 2, index0, index1);
                }
                ((CellElementListener) listeners[i + 1]).intervalRemoved(e);
            }
        }
    }

    /**
     * 添加 Column 监听器

     *
     * @param cl Column监听器

     */
    public void addColumnListener(ColumnListener cl) {
        // Uses the same lazy class caching as the cell element listener methods.
        columnListenerList.add(columnListenerClass == null ? (columnListenerClass = classForNameOrThrow("com.fr.report.event.ColumnListener")) : columnListenerClass, cl);
    }

    /**
     * 删除 Column 监听器

     *
     * @param cl Column监听器

     */
    public void removeColumnListener(ColumnListener cl) {
        columnListenerList.remove(columnListenerClass == null ? (columnListenerClass = classForNameOrThrow("com.fr.report.event.ColumnListener")) : columnListenerClass, cl);
    }

    /**
     * 获取监听器

     *
     * @return ColumnListener 返回ColumnListener集合

     */
    public ColumnListener[] getColumnListenerArray() {
        return (ColumnListener[]) columnListenerList.getListeners(columnListenerClass == null ? (columnListenerClass = classForNameOrThrow("com.fr.report.event.ColumnListener")) : columnListenerClass);
    }

    /**
     * Callers pass the inserted range; the methods in this class fire only the removal form.
     */
    public void fireColumnInserted(Object source, int index0, int index1) {
        Object[] listeners = columnListenerList.getListenerList();
        ColumnEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (columnListenerClass == null ? (columnListenerClass = classForNameOrThrow("com.fr.report.event.ColumnListener")) : columnListenerClass)) {
                if (e == null) {
                    e = new ColumnEvent(source, 1, index0, index1);
                }
                ((ColumnListener) listeners[i + 1]).columnInserted(e);
            }
        }
    }

    /**
     * Called by removeColumn once the children are updated; one shared event goes to the listeners
     * from last added to first.
     */
    public void fireColumnRemoved(Object source, int index0, int index1) {
        Object[] listeners = columnListenerList.getListenerList();
        ColumnEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (columnListenerClass == null ? (columnListenerClass = classForNameOrThrow("com.fr.report.event.ColumnListener")) : columnListenerClass)) {
                if (e == null) {
                    e = new ColumnEvent(source, 2, index0, index1);
                }
                ((ColumnListener) listeners[i + 1]).columnRemoved(e);
            }
        }
    }

    /**
     * 添加 Row 监听器

     *
     * @param rl Row 监听器

     */
    public void addRowListener(RowListener rl) {
        // Row listeners share the static class cache with every instance.
        rowListenerList.add(rowListenerClass == null ? (rowListenerClass = classForNameOrThrow("com.fr.report.event.RowListener")) : rowListenerClass, rl);
    }

    /**
     * 删除 Row 监听器

     *
     * @param rl Row 监听器

     */
    public void removeRowListener(RowListener rl) {
        rowListenerList.remove(rowListenerClass == null ? (rowListenerClass = classForNameOrThrow("com.fr.report.event.RowListener")) : rowListenerClass, rl);
    }

    /**
     * 获取监听器

     *
     * @return RowListener 返回RowListener集合

     */
    public RowListener[] getRowListenerArray() {
        return (RowListener[]) rowListenerList.getListeners(rowListenerClass == null ? (rowListenerClass = classForNameOrThrow("com.fr.report.event.RowListener")) : rowListenerClass);
    }

    /**
     * Same pair-walking loop as the column events, calling rowInserted.
     */
    public void fireRowInserted(Object source, int index0, int index1) {
        Object[] listeners = rowListenerList.getListenerList();
        RowEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (rowListenerClass == null ? (rowListenerClass = classForNameOrThrow("com.fr.report.event.RowListener")) : rowListenerClass)) {
                if (e == null) {
                    e = new RowEvent(source, 1, index0, index1);
                }
                ((RowListener) listeners[i + 1]).rowInserted(e);
            }
        }
    }

    /**
     * Called by removeRow after the children are adjusted, with the removed row as both ends of
     * the range.
     */
    public void fireRowRemoved(Object source, int index0, int index1) {
        Object[] listeners = rowListenerList.getListenerList();
        RowEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (rowListenerClass == null ? (rowListenerClass = classForNameOrThrow("com.fr.report.event.RowListener")) : rowListenerClass)) {
                if (e == null) {
                    e = new RowEvent(source, 2, index0, index1);
                }
                ((RowListener) listeners[i + 1]).rowRemoved(e);
            }
        }
    }

    /**
     * 执行

     *
     * @param cr 报表

     */
    public void execute(CompositeReport cr) {
    }

    /**
     * Only Element children are read; text, comments and unknown element names are skipped.
     */
    public void readXML(Element values) {
        NodeList children = values.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node childNode = children.item(i);
            if (!(childNode instanceof Element)) {
                continue;
            }

            Element childElement = (Element) childNode;
            String nodeName = childElement.getNodeName();

            if (nodeName.equals("Location")) {
                String column;
                // A missing attribute leaves the current value as it is. A present but non-numeric
                // one makes Integer.parseInt throw NumberFormatException.
                if ((column = BaseUtils.getAttrValue(childElement, "column")) != null) {
                    this.setColumn(Integer.parseInt(column));
                }

                String row;
                if ((row = BaseUtils.getAttrValue(childElement, "row")) != null) {
                    this.setRow(Integer.parseInt(row));
                }

                String columnCount;
                if ((columnCount = BaseUtils.getAttrValue(childElement, "columnCount")) != null) {
                    // This stores the count from the file. writeXML writes the derived count,
                    // which already covers all children, so reading back what was written sets the
                    // stored minimum to that width.
                    this.setColumnCount(Integer.parseInt(columnCount));
                }

                String rowCount;
                if ((rowCount = BaseUtils.getAttrValue(childElement, "rowCount")) != null) {
                    this.setRowCount(Integer.parseInt(rowCount));
                }
            } else if (nodeName.equals("DesignAttributes")) {
                // A fresh attribute object is built, so flags missing from the element take
                // CompositeGUIAttr's defaults rather than the current values.
                CompositeGUIAttr gui = new CompositeGUIAttr();
                String isEditable;
                if ((isEditable = BaseUtils.getAttrValue(childElement, "isEditable")) != null) {
                    // Boolean.valueOf(String) returns true only for "true", ignoring case. Any
                    // other text gives false.
                    gui.setEditable(Boolean.valueOf(isEditable));
                }

                String isColumnInsertable;
                if ((isColumnInsertable = BaseUtils.getAttrValue(childElement, "isColumnInsertable")) != null) {
                    gui.setColumnInsertable(Boolean.valueOf(isColumnInsertable));
                }

                String isColumnRemoveable;
                if ((isColumnRemoveable = BaseUtils.getAttrValue(childElement, "isColumnRemoveable")) != null) {
                    gui.setColumnRemoveable(Boolean.valueOf(isColumnRemoveable));
                }

                String isRowInsertable;
                if ((isRowInsertable = BaseUtils.getAttrValue(childElement, "isRowInsertable")) != null) {
                    gui.setRowInsertable(Boolean.valueOf(isRowInsertable));
                }

                String isRemoveRowAble;
                if ((isRemoveRowAble = BaseUtils.getAttrValue(childElement, "isRemoveRowAble")) != null) {
                    gui.setRemoveRowAble(Boolean.valueOf(isRemoveRowAble));
                }

                String isUnMergeAble;
                if ((isUnMergeAble = BaseUtils.getAttrValue(childElement, "isUnMergeAble")) != null) {
                    gui.setUnMergeAble(Boolean.valueOf(isUnMergeAble));
                }

                String borderLineColor;
                if ((borderLineColor = BaseUtils.getAttrValue(childElement, "borderLineColor")) != null) {
                    // The second argument keeps the alpha bits, matching the getRGB value that
                    // writeXML writes.
                    gui.setBorderLineColor(new Color(Integer.parseInt(borderLineColor), true));
                }

                String borderLineStyle;
                if ((borderLineStyle = BaseUtils.getAttrValue(childElement, "borderLineStyle")) != null) {
                    gui.setBorderLineStyle(Integer.parseInt(borderLineStyle));
                }

                // Nested ToolTipText elements supply the tooltip. If several are present, the last
                // one with a value wins.
                NodeList tooltipText = childElement.getChildNodes();
                for (int j = 0; j < tooltipText.getLength(); j++) {
                    Node tooltipNode = tooltipText.item(j);
                    if (!(tooltipNode instanceof Element)) {
                        continue;
                    }

                    Element tooltipElement = (Element) tooltipNode;
                    String tagName = tooltipElement.getNodeName();
                    if (tagName.equals("ToolTipText")) {
                        String tooltip;
                        if ((tooltip = BaseUtils.getElementValue(tooltipElement)) != null) {
                            gui.setTooltipText(tooltip);
                        }
                    }
                }
                // The attribute object is swapped in only after every attribute has been parsed.
                this.setCompositeGUIAttr(gui);
            }
        }
    }

    /**
     * Attribute names written here must match the ones readXML looks for. The DesignAttributes
     * opening tag is built across several print calls.
     */
    public void writeXML(PrintWriter writer) {

        // Location
        writer.println("<Location" +
            " column=\"" + this.getColumn() + "\"" +
            " row=\"" + this.getRow() + "\"" +
            " columnCount=\"" + this.getColumnCount() + "\"" +
            " rowCount=\"" + this.getRowCount() + "\"" +
            " />");

        if (this.getCompositeGUIAttr() != null) {
            CompositeGUIAttr gui = this.getCompositeGUIAttr();
            writer.print("<DesignAttributes " +
                " isEditable=\"" + gui.isEditable() + "\"" +
                " isColumnInsertable=\"" + gui.isColumnInsertable() + "\"" +
                " isColumnRemoveable=\"" + gui.isColumnRemoveable() + "\"" +
                " isRowInsertable=\"" + gui.isRowInsertable() + "\"" +
                " isRemoveRowAble=\"" + gui.isRowRemoveable() + "\"" +
                " isUnMergeAble=\"" + gui.isUnMergeable() + "\"" +
                "");

            // The color attribute is left out when there is no color, so readXML leaves the new
            // attribute object's default in place.
            if (gui.getBorderLineColor() != null) {
                writer.print(
                    " borderLineColor=\"" + gui.getBorderLineColor().getRGB() + "\"");
            }

            // The border style and the closing bracket of the opening tag are always written, so
            // the tag is complete whether or not a color was printed.
            writer.println(
                " borderLineStyle=\"" + gui.getBorderLineStyle() + "\"" +
                    " >");

            if (gui.getTooltipText() != null) {
                writer.println("<ToolTipText>");
                // The tooltip goes inside a CDATA section, written as it is without escaping.
                writer.println("<![CDATA[" + gui.getTooltipText() + "]]>");
                writer.println("</ToolTipText>");
            }

            writer.println("</DesignAttributes>"); // end of DesignAttributes
        }
    }

    /**
     * 复制

     *
     * @return 复制后的 CompositeObject

     * @throws java.lang.CloneNotSupportedException Clone异常

     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the fields as they are, so the steps below replace the child list and
        // the design attributes with copies.
        AbstractCompositeElement acef = (AbstractCompositeElement) super.clone();

        List list = null;
        try {
            // Builds an empty list of the same runtime class by reflection, which needs that class
            // to have an accessible no-argument constructor.
            list = (List) FRCoreContext.classForName(cellElementList.getClass().getName()).newInstance();
        } catch (ClassNotFoundException ce) {
                ExpManager.printStackTrace(ce);
        } catch (InstantiationException ie) {
            ExpManager.printStackTrace(ie);
        } catch (IllegalAccessException iae) {
            ExpManager.printStackTrace(iae);
        }

        // If the list could not be built, the errors are only printed and the copy keeps the field
        // as super.clone left it.
        if (list != null)// 构造成功则复制cellElementList
        {
            for (int i = 0, cnt = getCellElementSize(); i < cnt; i++) {
                CellElement oldCellElement = getCellElement(i);
                // Each child is cloned so that edits through the copy do not change this block's
                // CellElement objects.
                CellElement ce = (CellElement) oldCellElement.clone();
                list.add(ce);
            }
            acef.cellElementList = list;
        }
        if (this.getCompositeGUIAttr() != null) {
            // The attributes are cloned only when present; a null reference is copied as it
            // stands.
            acef.setCompositeGUIAttr((CompositeGUIAttr) this.getCompositeGUIAttr().clone());
        }
        return acef;
    }


    /**
     * These caches are filled on first use by the listener methods and shared across all
     * instances.
     */
    static Class cellElementListenerClass;    // cache Class
    static Class columnListenerClass;        // cache Class
    static Class rowListenerClass;        // cache Class

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so the listener
     * methods do not need throws clauses.
     */
    static Class classForNameOrThrow(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
