/*
 * Cell editor definition whose createCellEditor returns a new TextCellEditor with no settings on
 * every call.
 */
package com.fr.report.cellElement;

import com.fr.cell.editor.CellEditor;
import com.fr.cell.editor.TextCellEditor;

public class TextCellEditorDef extends AbstractCellEditorDef {
    public TextCellEditorDef() {
    }
    
    public CellEditor createCellEditor() {
        return new TextCellEditor();
    }
}
