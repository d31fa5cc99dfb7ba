package com.fr.report.cellElement;

import com.fr.cell.editor.CellEditor;
import com.fr.cell.editor.GeneralCellEditor;

 /**
 * CellEditorDef of GeneralCellEditor. 
 */
public class GeneralCellEditorDef extends AbstractCellEditorDef {

	/**
	 * Constructor.
	 */
	public GeneralCellEditorDef() {		
	}

	/**
	 * Create a new CellEditor. 
	 * 
	 * @return A new CellEditor.
	 */
	public CellEditor createCellEditor() {
		// This is the same editor as the inherited default, and every call returns a new instance.
		return new GeneralCellEditor();
	}
}
