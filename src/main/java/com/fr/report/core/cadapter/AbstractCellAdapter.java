/*
 * Holds one cell element and turns its local row and column into absolute ones by adding the start
 * row and column that each subclass supplies. Every position and span query returns -1 when no
 * cell element is set.
 */
package com.fr.report.core.cadapter;

import com.fr.report.CellElement;

public abstract class AbstractCellAdapter implements CellAdapter {

	private CellElement cellElement;
	
	public AbstractCellAdapter(CellElement cellElement){
		this.cellElement = cellElement;
	}

	public CellElement getCellElement() {
		return cellElement;
	}

	public void setCellElement(CellElement cellElement) {
		this.cellElement = cellElement;
	}

	/**
	 * Example: start column 3 plus a cell column of 2 gives absolute column 5.
	 */
	public int getColumn() {
		if(this.cellElement != null){
			return this.getStartColumn() + this.cellElement.getColumn();
		}
		return -1;
	}

	public int getRow() {
		if(this.cellElement != null){
			return this.getStartRow() + this.cellElement.getRow();
		}
		return -1;
	}

	public int getColumnSpan() {
		if(this.cellElement != null){
			return this.cellElement.getColumnSpan();
		}
		return -1;
	}

	public int getRowSpan() {
		if(this.cellElement != null){
			return this.cellElement.getRowSpan();
		}
		return -1;
	}	
}
