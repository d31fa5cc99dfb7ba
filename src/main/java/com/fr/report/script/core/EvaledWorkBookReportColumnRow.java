/*
 * Records cell positions for one workbook and report pair. isSameReport compares both by identity,
 * not equals, while containColumnRow uses the list's equals-based linear search. Adding the same
 * position twice stores it twice.
 */
package com.fr.report.script.core;

import com.fr.base.ColumnRow;
import com.fr.report.Report;
import com.fr.report.WorkBook;

import java.util.ArrayList;
import java.util.List;

public class EvaledWorkBookReportColumnRow {

	private WorkBook workBook;
	private Report report;
	private List columnRowList = new ArrayList();

	public EvaledWorkBookReportColumnRow(WorkBook wb, Report r) {
		super();
		workBook = wb;
		report = r;
	}

	public boolean isSameReport(WorkBook wb, Report r) {
		return (workBook == wb && report == r);
	}

	public WorkBook getWorkBook() {
		return workBook;
	}

	/**
	 * Replacing the workbook changes which pair isSameReport matches.
	 */
	public void setWorkBook(WorkBook workBook) {
		this.workBook = workBook;
	}

	public void addColumnRow(ColumnRow activeColumnRow) {
		columnRowList.add(activeColumnRow);
	}

	public boolean containColumnRow(ColumnRow activeColumnRow) {
		return columnRowList.contains(activeColumnRow);
	}
}
