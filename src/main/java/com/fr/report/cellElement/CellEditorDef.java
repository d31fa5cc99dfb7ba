package com.fr.report.cellElement;

import com.fr.cell.editor.CellEditor;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * 
 * CellEditorDef defines the editor of a cell element.
 */
public interface CellEditorDef extends Serializable, Cloneable{

    /**
     * Create a new CellEditor. 
     * 
     * @return A new CellEditor.
     */
    CellEditor createCellEditor();
    
    /**
     * Read the defines from a XML Element.
     * 
     * @param tag the tag to read.
     */
    void readXML(Element tag);
    
    /**
     * Write the defines to a XML Element.
     * 
     * @param writer The writer used to write to the XML.
     */
    void writeXML(PrintWriter writer);
    
    /**
     * Clone.
     * 
     * @return The clone.
     * @exception CloneNotSupportedException if the cell editor definition does not support cloning.
     */
    Object clone() throws CloneNotSupportedException;
}
