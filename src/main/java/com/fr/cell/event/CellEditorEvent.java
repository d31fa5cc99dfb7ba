package com.fr.cell.event;

import java.util.EventObject;

/**
 * Sent by a CellEditor when its editing stops or is cancelled; the source is the editor.
 */
public class CellEditorEvent extends EventObject {

    /**
     * Carries only its source; a listener reads the value from the editor itself.
     */
    public CellEditorEvent(Object source) {
        super(source);
    }
}
