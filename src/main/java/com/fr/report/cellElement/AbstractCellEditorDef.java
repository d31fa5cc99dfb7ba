package com.fr.report.cellElement;

import com.fr.cell.editor.CellEditor;
import com.fr.cell.editor.GeneralCellEditor;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * 编辑器定义的基类, 默认创建 GeneralCellEditor, 读写 XML 时不做任何处理
 */
public abstract class AbstractCellEditorDef implements CellEditorDef {
	
    /**
     * Subclasses override this to supply another editor. Here every call returns a new
     * GeneralCellEditor instance.
     */
    public CellEditor createCellEditor() {
        return new GeneralCellEditor();
    }

    /**
     * Do nothing.
     * 
     * @param tag the tag to read
     */
    public void readXML(Element tag) {
        // Do nothing
    }

     /**
     * Do nothing.
     * 
     * @param writer the writer
     */    
    public void writeXML(PrintWriter writer) {
        // Do nothing
    }
 
    /**
     * 克隆
     * @return 新的对象
     * @exception CloneNotSupportedException 异常
     */
    public Object clone() throws CloneNotSupportedException {        
        // This is a field-by-field copy. CellEditorDef extends Cloneable, so it does not throw for
        // subclasses.
        return super.clone();
    }    
}
