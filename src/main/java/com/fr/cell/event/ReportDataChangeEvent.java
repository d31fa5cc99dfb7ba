package com.fr.cell.event;

import java.util.EventObject;

/**
 * Sent by a ReportPane after the data of its report changed; the source is the pane.
 */
public class ReportDataChangeEvent extends EventObject {

    /**
     * The event names only the pane and carries nothing about which data changed.
     */
    public ReportDataChangeEvent(Object source) {
        super(source);
    }
}
