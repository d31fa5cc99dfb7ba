/*
 * Wraps an existing cell so that its style is kept as an integer index instead of a Style object.
 * Row, column, spans, value and hyperlink are read, and all but the hyperlink written, straight on
 * the wrapped cell. The index points into a style list held by whoever builds the wrapper
 * (CellElementCachePageList keeps one), and the wrapper never resolves it. Style reads and writes
 * and hyperlink writes throw UnsupportedOperationException, so callers unwrap through
 * getOldCellElement and look the style up by index.
 */
package com.fr.report.core;

import com.fr.base.Style;
import com.fr.report.CellElement;
import com.fr.report.hyperlink.Hyperlink;

/**
 * 缓冲单元格
 */
public class CacheCellElement extends CellElement {

    //cellStyle写缓存, 取代原来的cellStyle
    private int cellStyleIndex = -1;

    //旧的CellElement
    private CellElement oldCellElement;


    /**
     * 将CellElement转换为CacheCellElement
     * @param cellElement 原始的CellElement 要将这CellElement缓冲起来
     */
    public CacheCellElement(CellElement cellElement){
        // -1 marks a cell without a style.
        this(cellElement, -1);
    }

    /**
     * 將CellElement轉換爲CacheCellElement
     * @param cellElement CellElement
     * @param cellStyleIndex int
     */
    public CacheCellElement(CellElement cellElement, int cellStyleIndex){
        // The wrapped cell is stored by reference, so later changes through either object are seen
        // by both.
        this.setOldCellElement(cellElement);
        this.setCellStyleIndex(cellStyleIndex);
    }

    /**
     * Position and span getters and setters all go to the wrapped cell, so shifting a wrapper's
     * row or column moves the wrapped cell itself.
     */
    @Override
    public int getRow() {
        return getOldCellElement().getRow();
    }

    @Override
    public void setRow(int row){
        getOldCellElement().setRow(row);
    }

    @Override
    public int getColumn() {
        return getOldCellElement().getColumn();
    }

    @Override
    public void setColumn(int column){
        getOldCellElement().setColumn(column);
    }

    @Override
    public int getRowSpan() {
        return getOldCellElement().getRowSpan();
    }

    @Override
    public void setRowSpan(int rowSpan){
        getOldCellElement().setRowSpan(rowSpan);
    }

    @Override
    public int getColumnSpan() {
        return getOldCellElement().getColumnSpan();
    }

    @Override
    public void setColumnSpan(int columnSpan) {
        getOldCellElement().setColumnSpan(columnSpan);
    }

    @Override
    public Object getValue(){
        return oldCellElement.getValue();
    }

    @Override
    public void setValue(Object value){
        getOldCellElement().setValue(value);
    }

    public int getCellStyleIndex(){
        return cellStyleIndex;
    }

    public void setCellStyleIndex(int cellStyleIndex){
        this.cellStyleIndex = cellStyleIndex;
    }

    @Override
    public Style getStyle() {
        // The style exists here only as getCellStyleIndex plus the owner's list, so direct style
        // access is refused.
        throw new UnsupportedOperationException("Unsupported method in class CacheCellElement");
    }

    public void setCellStyle(Style cs) {
        throw new UnsupportedOperationException("Unsupported method in class CacheCellElement");
    }

    @Override
    public Hyperlink getHyperlink() {
        return oldCellElement.getHyperlink();
    }

    @Override
    public void setHyperlink(Hyperlink hlk){
        throw new UnsupportedOperationException("Unsupported method in class CacheCellElement");
    }

    /**
     * 返回旧的CellElement
     * @return CellElement
     */
    public CellElement getOldCellElement(){
        return oldCellElement;
    }

    /**
     * 设置旧的CellElemnt
     * @param oldCellElement CellElement
     */
    public void setOldCellElement(CellElement oldCellElement){
        this.oldCellElement = oldCellElement;
    }

    @Override
    public Object clone() throws CloneNotSupportedException{
        CacheCellElement cce = (CacheCellElement)super.clone();

        // The wrapped cell is cloned too, so the copy does not share it with this wrapper; a null
        // wrapped cell is left as it is.
        if (getOldCellElement() != null){
            cce.setOldCellElement((CellElement)getOldCellElement().clone());
        }

        return cce;
    }
}
