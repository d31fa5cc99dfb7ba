package com.fr.report.core;

import com.fr.report.CellElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * CellElement的行
 */

public class CellElementRow implements Cloneable, Serializable {
    private List cellElementList = null;

    /**
     * 新建一个CellElementRow
     *
     */
    public CellElementRow() {
    	cellElementList = new ArrayList();
    }

    /**
     * 添加该行的CellElement, 并移除与其列范围重叠的CellElement
     *
     * @param cellElement CellElement
     */
    public void addCellElement(CellElement cellElement) {
        int column = cellElement.getColumn();
        int columnSpan = cellElement.getColumnSpan();

        // The loop runs backwards so that removing an entry does not skip the next one.
        for (int i = cellElementList.size() - 1; i >= 0; i--) {
            CellElement temp = (CellElement) cellElementList.get(i);
            int column2 = temp.getColumn();
            int columnSpan2 = temp.getColumnSpan();

            // An existing cell is removed when its column range overlaps the new cell's range.
            // For example, an existing cell at column 2 with span 3 covers columns 2 to
            // 4, so a new cell at column 3 with span 1 removes it.
            if (column < column2 + columnSpan2 && column + columnSpan > column2) {
                cellElementList.remove(i);
            }
        }

        // The new cell is appended at the end, so the list follows insertion order, not column
        // order.
        cellElementList.add(cellElement);
    }

    /**
     * 移除指定索引的CellElement
     *
     * @param cellElementIndex 索引
     * @return 移除的CellElement
     */
    public CellElement removeCellElement(int cellElementIndex) {
        return (CellElement) cellElementList.remove(cellElementIndex);
    }

    /**
     * 移除该CellElement
     *
     * @param cellElement cellElement
     * @return 是否成功移除
     */
    public boolean removeCellElement(CellElement cellElement) {
        return cellElementList.remove(cellElement);
    }

    /**
     * 清空CellElement列表
     *
     */
    public void clear() {
        cellElementList.clear();
    }

    /**
     * 获得指定的CellElement
     *
     * @param cellElementIndex cellElement的索引
     * @return CellElement
     */
    public CellElement getCellElement(int cellElementIndex) {
        return (CellElement) cellElementList.get(cellElementIndex);
    }

    /**
     * CellElement个数
     *
     * @return 个数
     */
    public int count() {
        return cellElementList.size();
    }

    /**
     * 克隆
     * @exception CloneNotSupportedException  CloneNotSupportedException.
     * @return 对象
     */
    public Object clone() throws CloneNotSupportedException {
        CellElementRow rowClone = (CellElementRow) super.clone();

        // Each cell is cloned so the copy and the original can be edited independently.
        List clone = new ArrayList();
        for (int i = 0; i < this.count(); i++) {
            clone.add(this.getCellElement(i).clone());
        }

        rowClone.cellElementList = clone;
        return rowClone;
    }

    // 所有行返回相同的哈希值
    public int hashCode() {
        // Every row has the same hash code, so in hashed collections all rows land in one bucket.
        return -1;
    }
}
