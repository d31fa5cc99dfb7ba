package com.fr.cell.editor;

import com.fr.cell.Grid;
import com.fr.cell.event.CellEditorEvent;
import com.fr.cell.event.CellEditorListener;
import com.fr.report.CellElement;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;

import javax.swing.event.EventListenerList;

/**
 * In-cell editor driven by Grid: Grid asks for the editor component of a cell, places it over the
 * cell, and reads the value back when editing stops. The editor tells its listeners when the user
 * commits or cancels from inside the component.
 */
public abstract class CellEditor {
    /**
     * This holds only CellEditorListener entries, added and removed through the two methods below.
     */
    private EventListenerList listenerList = new EventListenerList();

    /**
     * Returns the component that edits the cell, filled with the cell's value. The cell may be a
     * new, empty one not yet in the report.
     */
    public abstract Component getCellEditorComponent(Grid grid, CellElement cellElement);

    /**
     * The edited value. null means nothing is to be written.
     */
    public abstract Object getCellEditorValue() throws Exception;

    /**
     * Offset of the editor component from the cell's top-left corner. null lets Grid place it one
     * pixel inside the cell.
     */
    public Point2D getLocationOnCellElement() {
        // A subclass returns an offset only when its component must sit elsewhere than just inside
        // the cell.
        return null;
    }

    /**
     * Called before editing that a typed key starts. Returning false refuses that key.
     */
    public boolean acceptKeyEventToStartCellEditing(KeyEvent evt) {
        return true;
    }

    public void addCellEditorListener(CellEditorListener l) {
        listenerList.add(CellEditorListener.class, l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
        listenerList.remove(CellEditorListener.class, l);
    }

    protected void fireEditingStopped() {
        // getListeners returns a new array, so a listener that removes itself during the call does
        // not disturb this loop.
        CellEditorListener[] listeners = (CellEditorListener[]) listenerList.getListeners(CellEditorListener.class);
        // All listeners receive the same event object, whose source is this editor.
        CellEditorEvent evt = new CellEditorEvent(this);
        // Listeners are called in reverse order, so the most recently added one hears first.
        for (int i = listeners.length - 1; i >= 0; i--) {
            listeners[i].editingStopped(evt);
        }
    }

    /**
     * Listeners are notified in the same order and with the same single shared event as in
     * fireEditingStopped.
     */
    protected void fireEditingCanceled() {
        CellEditorListener[] listeners = (CellEditorListener[]) listenerList.getListeners(CellEditorListener.class);
        CellEditorEvent evt = new CellEditorEvent(this);
        for (int i = listeners.length - 1; i >= 0; i--) {
            listeners[i].editingCanceled(evt);
        }
    }
}
