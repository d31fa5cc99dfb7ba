/*
 * Adapts a whole report as a cell container with its origin at the report's top-left, so both
 * start offsets are zero and a cell's own row and column are reported unchanged. Container
 * operations are forwarded to the report, which must be set before they are called.
 */
package com.fr.report.core.cadapter;

import com.fr.report.CellElement;
import com.fr.report.Report;

/**
 * 报表单元格容器适配器，采用整个report的坐标系统。也就是0，0在整个报表的左上角
 *
 */
public class ReportCellAdapter extends AbstractCellAdapter {

	private Report report;
	
	public ReportCellAdapter(CellElement cellElement, Report report){
		super(cellElement);
		
		this.report = report;
	}
	
	public int getStartColumn() {
		return 0;
	}

	public int getStartRow() {
		return 0;
	}

	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		this.report = report;
	}

	public void addCellElement(CellElement cellElement) {
		this.addCellElement(cellElement, true);
	}

	/**
	 * Here the flag is named for resizing and goes straight to the report's add method; the
	 * one-argument form supplies true.
	 */
	public void addCellElement(CellElement cellElement, boolean isResize) {
		this.report.addCellElement(cellElement, isResize);
	}

	public int getCellElementCount() {
		return this.report.getCellElementCount();
	}

	public CellElement getCellElement(int index) {
		return this.report.getCellElement(index);
	}

	public boolean removeCellElement(CellElement cellElement) {
		return this.report.removeCellElement(cellElement);
	}

	public void removeAllCellElements() {
		this.report.removeAllCellElements();
	}

}
