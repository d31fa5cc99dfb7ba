package com.fr.cell;

import com.fr.report.SubmitForm;

public class JSubmitForm extends ReportPane {
	/**
	 * JSubmitForm
	 */
	public JSubmitForm() {
		this(new SubmitForm());
	}
	/**
	 * JSubmitForm
	 * @param submitForm SubmitForm
	 */
	public JSubmitForm(SubmitForm submitForm) {
		this(submitForm, null);
	}
	/**
	 * JSubmitForm
	 * @param submitForm SubmitForm
	 * @param grid  Grid
	 */
	public JSubmitForm(SubmitForm submitForm, Grid grid) {
		// The grid goes to ReportPane before the report is set.
		super(grid);
		setReport(submitForm);
	}
	/**
	 * SubmitForm
	 * @return SubmitForm
	 */
	public SubmitForm getSubmitForm() {
		// Throws ClassCastException if setReport was given a Report that is not a SubmitForm.
		return (SubmitForm) this.getReport();
	}
	/**
	 * SubmitForm
	 * @param tableSheet SubmitForm
	 */
	public void setSubmitForm(SubmitForm tableSheet) {
		this.setReport(tableSheet);
	}
}
