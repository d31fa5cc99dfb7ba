/*
 * A Swing UndoManager subclass whose only override, addEdit, calls the inherited synchronized
 * implementation unchanged.
 */
package com.fr.cell.undo;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

	public class ReportUndoManager extends UndoManager {
		
	public synchronized boolean addEdit(UndoableEdit anEdit) {
    	return super.addEdit(anEdit);
    }
}
