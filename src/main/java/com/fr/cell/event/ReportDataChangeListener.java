package com.fr.cell.event;

import java.util.EventListener;

/**
 * Told when the data of a ReportPane's report changed.
 */
public interface ReportDataChangeListener extends EventListener {

    /**
     * Called after the change; the event carries only the pane as its source.
     */
    public void reportDataChanged(ReportDataChangeEvent evt);
}
