/*
 * Keeps a composite table's cells in one list and keeps their positions and spans consistent as
 * columns and rows are inserted or removed. Cells are added through addCellElement, which can
 * first wipe overlapping cells and then fires an interval-added event, and are read back by index.
 * The insert and remove methods shift cells past the edited line and grow or shrink cells that
 * span it. readXML and writeXML carry the list inside a CellElementList element after the
 * superclass data, and clone gives the copy its own list of cloned cells.
 */
package com.fr.report.compositeElement;

import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;
import com.fr.report.CellElement;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 组件中的表格实现.
 *
 */
public class DefaultCompositeElement extends AbstractCompositeElement{

    /**
     * Holds the cells in insertion order; the index passed to getCellElement and to the added
     * event is a position in this list, and setCellElementList can swap in another List
     * implementation.
     */
    private List cellElementList = new ArrayList();

    /**
     * 构造函数.
     */
    public DefaultCompositeElement() {
        // Chains through the (column, row) constructor, so a default element sits at column 0, row
        // 0 with a 1 by 1 span.
        this(0, 0);
    }

    /**
     * 构造函数.
     * @param column 列号.
     * @param row 行号.
     */
    public DefaultCompositeElement(int column, int row) {
        this(column, row, 1, 1);
    }

    /**
     * 构造函数.
     * @param column 列号.
     * @param row 行号.
     * @param columnSpan 跨列数.
     * @param rowSpan 跨行数.
     */
    public DefaultCompositeElement(int column, int row, int columnSpan, int rowSpan) {
        this.setColumn(column);
        this.setRow(row);
        this.setColumnCount(columnSpan);
        this.setRowCount(rowSpan);
    }

    /**
     * 返回单元元素的个数.
     * @return 单元元素的个数.
     */
    public int getCellElementCount() {
        return cellElementList.size();
    }

    /**
     * 返回指定的单元.
     * @param index 单元的索引.
     * @return 指定的单元.
     */
    public CellElement getCellElement(int index) {
        return (CellElement) cellElementList.get(index);
    }

    /**
     * 添加单元.
     * @param cellElement 单元.
     * @param wipe 是否擦除交集.
     */
    public void addCellElement(CellElement cellElement, boolean wipe) {
        // 擦除时,移除所有与新单元相交的已有单元
        if (wipe == true) {
            // Walks backwards so that remove(i) only shifts entries already checked; a forward
            // loop would skip the entry after each removed one.
            for (int i = cellElementList.size() - 1; i >= 0; i--) {
                CellElement currentCellElement = (CellElement) cellElementList.get(i);
                if (ReportUtils.intersects(cellElement.getColumn(), cellElement.getRow(),
                    cellElement.getColumnSpan(), cellElement.getRowSpan(),
                    currentCellElement.getColumn(), currentCellElement.getRow(),
                    currentCellElement.getColumnSpan(), currentCellElement.getRowSpan())){
                    cellElementList.remove(i);
                }
            }
        }

        // Read before add, so the size equals the slot the new cell takes; with two cells left
        // after wiping, index is 2 and the event reports the interval 2 to 2.
        int index = cellElementList.size();
        cellElementList.add(cellElement);
        this.fireCellElementIntervalAdded(this, index, index);
    }

    /**
     * 删除单元.
     * @param cellElement 单元.
     * @return 是否删除成功.
     */
    public boolean removeCellElement(CellElement cellElement) {
        // Removes the first entry equal to the argument and returns false if there is none; no
        // event is fired here.
        return cellElementList.remove(cellElement);
    }

    /**
     * 插入列.
     * @param column 列坐标.
     */
    public void insertColumn(int column) {
        // A negative column leaves every cell unchanged.
        if (column < 0) {
            return;
        }

        int cellElementCount = getCellElementCount();

        for (int i = 0; i < cellElementCount; i++) {
            CellElement cellElement = getCellElement(i);

            // Example, inserting at column 2: a cell at column 2 or 3 moves right by one, a cell
            // at column 1 spanning 2 (1 + 2 > 2) grows to span 3, and a cell at column 0 spanning
            // 1 stays put.
            if (cellElement.getColumn() >= column) {
                cellElement.setColumn(cellElement.getColumn() + 1);
            } else if (cellElement.getColumn() + cellElement.getColumnSpan() > column) {
                cellElement.setColumnSpan(cellElement.getColumnSpan() + 1);
            }
        }
    }

    /**
     * 插入行.
     * @param row 行坐标.
     */
    public void insertRow(int row) {
        
    	if(row<0) return;
        
    	int cellElementCount = getCellElementCount();

        for (int i = 0; i < cellElementCount; i++) {
            CellElement cellElement = getCellElement(i);

            // Same rule as insertColumn on the row axis: cells at or below the new row move down
            // by one, and cells straddling it grow by one row.
            if (cellElement.getRow() >= row) {
                cellElement.setRow(cellElement.getRow() + 1);
            } else {
                if (cellElement.getRow() + cellElement.getRowSpan() > row) {
                    cellElement.setRowSpan(cellElement.getRowSpan() + 1);
                }
            }
        }
    }

    /**
     * 移除列.
     * @param columnIndex 列的坐标.
     */
    public void removeColumn(int columnIndex) {
        
    	if(columnIndex<0) return;
        
    	// Goes backwards because a single-column cell hit by the removed column is deleted from
    	// the list inside the loop.
    	for (int i = this.getCellElementCount() - 1; i >= 0; i--) {
            CellElement cellElement = this.getCellElement(i);
            int columnPosition = cellElement.getColumn();
            int columnSpan = cellElement.getColumnSpan();

            // Example, removing column 3: a cell at 3 spanning 1 is deleted, a cell at 3 spanning
            // 2 keeps column 3 with span 1, a cell at 2 spanning 3 shrinks to span 2, a cell at 5
            // moves to 4, and a cell at 0 spanning 2 is unchanged.
            if ((columnIndex >= columnPosition) && (columnIndex < columnPosition + columnSpan)) {
                if (columnIndex == columnPosition) {
                    if (columnSpan == 1) {
                        cellElementList.remove(cellElement);
                    } else {
                        // The column stays the same because the cell's next column slides into the
                        // removed one's place.
                        cellElement.setColumn(columnPosition);
                        cellElement.setColumnSpan(columnSpan - 1);
                    }
                } else {
                    cellElement.setColumnSpan(columnSpan - 1);
                }
            } else {
                if (columnIndex < columnPosition) {
                    cellElement.setColumn(columnPosition - 1);
                }
            }
        }
    }

    /**
     * 移除行.
     * @param rowIndex 行坐标.
     */
    public void removeRow(int rowIndex) {
    	
    	if(rowIndex<0) return;
    	
        for (int i = this.getCellElementCount() - 1; i >= 0; i--) {
            CellElement cellElement = this.getCellElement(i);
            int rowPosition = cellElement.getRow();
            int rowSpan = cellElement.getRowSpan();

            // Mirrors removeColumn on rows: one-row cells on the removed row are deleted, cells
            // spanning it shrink by one, and cells below it move up by one.
            if ((rowIndex >= rowPosition) && (rowIndex < rowPosition + rowSpan)) {
                if (rowIndex == rowPosition) {
                    if (rowSpan == 1) {
                        cellElementList.remove(cellElement);
                    } else {
                        cellElement.setRow(rowPosition);
                        cellElement.setRowSpan(rowSpan - 1);
                    }
                } else {
                    cellElement.setRowSpan(rowSpan - 1);
                }
            } else {
                if (rowIndex < rowPosition) {
                    cellElement.setRow(rowPosition - 1);
                }
            }
        }
    }

    /**
     * 从element中读出CompositeElement及其单元列表.
     * @param element 表格元素.
     */
	public void readXML(Element element) {
		// The superclass reads its own attributes first; only direct child elements named
		// CellElementList are handed to ReportXMLUtils with this element as the target, and other
		// children are ignored here.
		super.readXML(element);
		
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node tmpNode = nodes.item(i);
            if (tmpNode instanceof Element) {
                Element childElement = (Element) tmpNode;
                if (childElement.getNodeName().equals("CellElementList")) {
                    ReportXMLUtils.readCompositeCellElementList(childElement, this);
                }
            }
        }
	}

    /**
     * 将此对象及其单元列表按XML格式写出.
     * @param writer 打印写入类.
     */
	public void writeXML(PrintWriter writer){
		// The superclass output comes first, and the wrapper element is written even with zero
		// cells, giving an empty CellElementList pair.
		super.writeXML(writer);
        
		int celmentCount = getCellElementCount();
        
		writer.println("<CellElementList>");
        for (int i = 0; i < celmentCount; i++) {
            ReportXMLUtils.writeCellElement(writer, getCellElement(i));
        }
        writer.println("</CellElementList>");
	}

    /**
     * 克隆.
     * @return 克隆的对象.
     * @exception CloneNotSupportedException 如果不支持克隆.
     */
	public Object clone() throws CloneNotSupportedException {
		// super.clone leaves the copy pointing at this object's list, so a separate list has to be
		// installed before cells are added to the copy.
		DefaultCompositeElement clone = (DefaultCompositeElement) super.clone();
		List newCellElementList = null;

		try {
			// Builds a new, empty list of the same runtime class as the current one by reflection;
			// if that fails, the trace is printed and the copy is returned still holding the list
			// it got from super.clone.
			newCellElementList = (List) FRCoreContext.classForName(
					cellElementList.getClass().getName()).newInstance();
		} catch (ClassNotFoundException exp) {
		    ExpManager.printStackTrace(exp);
			return clone;
		} catch (InstantiationException exp) {
		    ExpManager.printStackTrace(exp);
			return clone;
		} catch (IllegalAccessException exp) {
		    ExpManager.printStackTrace(exp);
			return clone;
		}

        int cellElementCount = getCellElementCount();
        
        for (int i = 0; i < cellElementCount; i++) {
            CellElement cellElement = getCellElement(i);
            // Each cell is cloned too, so moving or resizing cells in the copy leaves this
            // element's cells unchanged.
            CellElement theClone = (CellElement) cellElement.clone();
            newCellElementList.add(theClone);
        }

		clone.setCellElementList(newCellElementList);

		return clone;
	}

    /**
     * 设置CellElementList.
     * @param cellElementList CellElementList.
     */
    void setCellElementList(List cellElementList) {
		// Package-private; stores the given reference directly, with no copy.
		this.cellElementList = cellElementList;
    }
}
