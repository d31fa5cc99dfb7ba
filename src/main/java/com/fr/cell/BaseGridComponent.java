package com.fr.cell;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Base of the grid parts (Grid, GridRow, GridColumn, GridCorner). Each part keeps the ReportPane
 * it belongs to; ReportPane sets it when it creates or receives the part.
 */
public class BaseGridComponent extends JComponent {
    private ReportPane reportPane;

    public ReportPane getReportPane() {
        return reportPane;
    }

    /**
     * Not checked, so a part may have no pane until ReportPane sets one.
     */
    public void setReportPane(ReportPane reportPane) {
        this.reportPane = reportPane;
    }

    /**
     * The parts have no UI delegate and take their font from their parents; outside a window
     * (a pane painted into an image) there is none, so the look and feel's label font is used.
     */
    public Font getFont() {
        Font font = super.getFont();
        // A font set on the part or inherited from a parent wins. The label font is only the
        // fallback.
        return font == null ? UIManager.getFont("Label.font") : font;
    }
}
