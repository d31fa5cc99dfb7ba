/*
 * Adapts a composite element as a cell container whose start row and column are the composite's
 * own position. A cell at local row 1, column 2 inside a composite placed at row 4, column 3
 * therefore reports row 5, column 5. Every container operation is forwarded to the composite
 * element, so it must be set before any of these calls.
 */
package com.fr.report.core.cadapter;

import com.fr.report.CellElement;
import com.fr.report.CompositeElement;

/**
 * 组合部件所包含的单元格容器，起始行列取自组合部件的位置。
 *
 */
public class CompositeCellAdapter extends AbstractCellAdapter {

	private CompositeElement compositeElement; 
	
	public CompositeCellAdapter(CellElement cellElement, CompositeElement compositeElement){
		super(cellElement);
		this.compositeElement = compositeElement;
	}
	
	public int getStartColumn() {
		return this.compositeElement.getColumn();
	}

	public int getStartRow() {
		return this.compositeElement.getRow();
	}

	public CompositeElement getCompositeElement() {
		return compositeElement;
	}

	public void setCompositeElement(CompositeElement compositeElement) {
		this.compositeElement = compositeElement;
	}
	
	/**
	 * The one-argument form always passes true for keeping the original element.
	 */
	public void addCellElement(CellElement cellElement) {
		this.addCellElement(cellElement, true);
	}

	public void addCellElement(CellElement cellElement, boolean keepOriginalCellElement) {
		this.compositeElement.addCellElement(cellElement, keepOriginalCellElement);
	}

	public int getCellElementCount() {
		return this.compositeElement.getCellElementCount();
	}

	public CellElement getCellElement(int index) {
		return this.compositeElement.getCellElement(index);
	}	

	public boolean removeCellElement(CellElement cellElement) {
		return this.compositeElement.removeCellElement(cellElement);
	}

	public void removeAllCellElements() {
		this.compositeElement.removeAllCellElements();
	}	
}
