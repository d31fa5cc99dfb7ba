/*
 * Cell editor definition that adds nothing of its own to AbstractCellEditorDef.
 */
package com.fr.report.cellElement;

public class SerialNumberCellEditorDef extends AbstractCellEditorDef {
    public SerialNumberCellEditorDef() {
    }
}
