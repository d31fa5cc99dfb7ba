package com.fr.cell.event;

import java.util.EventListener;

/**
 * Told when a CellEditor stops (commit) or cancels (discard) its editing.
 */
public interface CellEditorListener extends EventListener {

    /**
     * In GeneralCellEditor this follows Enter in the field.
     */
    public void editingStopped(CellEditorEvent evt);

    /**
     * In GeneralCellEditor this follows Escape in the field.
     */
    public void editingCanceled(CellEditorEvent evt);
}
