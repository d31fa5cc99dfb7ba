package com.fr.report.cellElement;

/** 
 * CellEditorDef for file cells. 
 */
public class FileCellEditorDef extends AbstractCellEditorDef {

	/**
	 * Constructor.
	 */
	public FileCellEditorDef() {		
	}

}
