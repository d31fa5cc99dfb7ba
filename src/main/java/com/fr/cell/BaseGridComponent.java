package com.fr.cell;

import javax.swing.JComponent;

/**
 * Base of the grid parts (Grid, GridRow, GridColumn, GridCorner). Each part keeps the ReportPane
 * it belongs to; ReportPane sets it when it creates or receives the part.
 */
public class BaseGridComponent extends JComponent {
    private ReportPane reportPane;

    public ReportPane getReportPane() {
        return reportPane;
    }

    public void setReportPane(ReportPane reportPane) {
        this.reportPane = reportPane;
    }
}
