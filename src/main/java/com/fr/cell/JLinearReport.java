package com.fr.cell;

import com.fr.report.LinearReport;

public class JLinearReport extends JWorkSheet {
	/**
	 * 构造
	 */
	public JLinearReport() {
		// The no-arg form starts from an empty LinearReport with no Grid.
		this(new LinearReport());
	}
	/**
	 * 构造
	 * @param linearReport LinearReport
	 */
	public JLinearReport(LinearReport linearReport) {
		this(linearReport, null);
	}
	/**
	 * 构造
	 * @param linearReport LinearReport
	 * @param grid Grid
	 */
	public JLinearReport(LinearReport linearReport, Grid grid) {
		super(linearReport, grid);
	}
}
