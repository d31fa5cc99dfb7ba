package com.fr.cell;

import com.fr.report.WorkSheet;

/**
 * Description : 编辑WorkSheet的面板。
 */
public class JWorkSheet extends ReportPane {
    /**
     * Starts from an empty WorkSheet.
     */
    public JWorkSheet() {
        // Each call makes a new WorkSheet, so two panes never share one.
        this(new WorkSheet());
    }

    public JWorkSheet(WorkSheet workSheet) {
        this(workSheet, null);
    }

    /**
     * A null grid lets ReportPane create its own. Rows and columns stay endless.
     */
    public JWorkSheet(WorkSheet workSheet, Grid grid) {
        super(grid);
        // The sheet is set only after the ReportPane constructor has run.
        setReport(workSheet);
    }
}
