/*
 * Describes a column selection as an ordered list of named columns and applies it to a table.
 * createTableData wraps the source in a SelectedColumnAlter given the indexes of the listed names
 * that exist, in list order. When the list is null or empty, or no name matches, the source table
 * is returned unchanged. readXML and writeXML persist the list under SelectionColumnArray, with an
 * optional class name per column, and equals and clone work element by element.
 */
package com.fr.data.core.define;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.data.TableData;
import com.fr.data.core.bind.BindUtils;
import com.fr.data.impl.alter.SelectedColumnAlter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Definition for Column Selection/Arrangement table data filtering.
 * 
 */
public class ColumnSelectionTableDataDefinition extends AbstractFilterDefinition {
    /**
     * Root tag written by writeXML; readXML only walks the children and does not check the root's
     * name.
     */
    public static final String TAG = "ColumnSelectionTableDataFilterDefinition";

    /** 定义选择的列集合，不一定全是在数据中出现的， */
    private SelectionColumn[] selectionColumnArray;

    public ColumnSelectionTableDataDefinition() {
    }

    public ColumnSelectionTableDataDefinition(SelectionColumn[] sArray) {
        this.setSelectionColumnArray(sArray);
    }

    /**
     * 根据这个Definition的定义而从原TableData对象构造新的TableData对象
     */
    public TableData createTableData(TableData original) {
        // 当前选择定义
        if ((this.selectionColumnArray == null) || (this.selectionColumnArray.length <= 0)) {
            return original;
        }

        // 名称集,保留备用
        List colNames = new ArrayList();
        int colCount = original.getColumnCount();
        for (int i = 0; i < colCount; i++) {
            String name = original.getColumnName(i);
            // Names are made unique the same way as in ChartDataDefinition, so position i in
            // colNames stays aligned with column i of original.
            name = BindUtils.getOnlyColumnName(colNames, name);
            colNames.add(name);
        }

        List indexList = new ArrayList();
        for (int i = 0; i < selectionColumnArray.length; i++) {
            // First match wins, and a repeated selection name adds its index again. Example:
            // columns A, B, C and selection C, A, Z give [2, 0], so C comes first and Z is
            // dropped.
            int index = colNames.indexOf(selectionColumnArray[i].getName());
            if (index >= 0) {
                indexList.add(new Integer(index));
            }
        }

        if (indexList.size() > 0) {
            // 只取在数据中出现过的列
            int[] indexArray = new int[indexList.size()];
            for (int i = 0; i < indexArray.length; i++) {
                indexArray[i] = ((Integer) indexList.get(i)).intValue();
            }
            // The wrapper gets the source table and the resolved indexes in selection order.
            SelectedColumnAlter sca = new SelectedColumnAlter(original, indexArray);

            return sca;
        } else {
            // 没有选中任何列
            return original;
        }

    }

    public SelectionColumn[] getSelectionColumnArray() {
        return this.selectionColumnArray;
    }

    public void setSelectionColumnArray(SelectionColumn[] sArray) {
        this.selectionColumnArray = sArray;
    }

    /**
     * The stored array changes only when a SelectionColumnArray child exists; otherwise the
     * previous selection stays. With several such children, the last one wins.
     */
    public void readXML(Element element) {
        NodeList list = element.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if (node instanceof Element) {
                Element el = (Element) node;
                String tagName = el.getNodeName();
                if (tagName.equals("SelectionColumnArray")) {
                    List selectionColumnList = new ArrayList();
                    NodeList nodes = el.getChildNodes();
                    for (int j = 0; j < nodes.getLength(); j++) {
                        Node col = nodes.item(j);
                        if (col instanceof Element) {
                            Element colEl = (Element) col;
                            if (colEl.getNodeName().equals("SelectionColumn")) {
                                SelectionColumn selectionCol = null;
                                String name = null;
                                // A SelectionColumn element without a name attribute is skipped,
                                // including any class attribute it has.
                                if ((name = BaseUtils.getAttrValue(colEl, "name")) != null) {
                                    selectionCol = new SelectionColumn(name);
                                    String className = null;
                                    if ((className = BaseUtils.getAttrValue(colEl,
                                                                            "class")) != null) {
                                        try {
                                            // The class name is loaded with Class.forName; if it
                                            // cannot be found, the trace is printed and the column
                                            // is kept without a class type.
                                            selectionCol.setClassType(Class.forName(className));
                                        } catch (ClassNotFoundException exp) {
                                            ExpManager.printStackTrace(exp);
                                        }
                                    }
                                }
                                if (selectionCol != null) {
                                    selectionColumnList.add(selectionCol);
                                }
                            }
                        }
                    }
                    SelectionColumn[] columnArray = new SelectionColumn[selectionColumnList.size()];
                    selectionColumnList.toArray(columnArray);
                    this.setSelectionColumnArray(columnArray);
                }
            }
        }

    }

    public void writeXML(PrintWriter writer) {
        // The opening tag is printed without a line break, unlike the other elements; this changes
        // only the layout of the output.
        writer.print("<" + TAG + ">");
        if (this.selectionColumnArray != null) {
            writer.println("<SelectionColumnArray>");
            for (int i = 0; i < this.selectionColumnArray.length; i++) {
                // A column without a class type is written without the class attribute.
                writer.println("<SelectionColumn name=\"" + BaseXMLUtils.xmlAttrEncode(this.selectionColumnArray[i].getName())
                               + "\""
                               + (this.selectionColumnArray[i].getClassType() == null ? "" : " class=\""
                               + this.selectionColumnArray[i].getClassType().getName() + "\"") + " />");
            }
            writer.println("</SelectionColumnArray>");
        }
        writer.println("</" + TAG + ">");
    }

    /**
     * A reset definition passes tables through unchanged and writes an empty root element.
     */
    public void reset() {
        this.selectionColumnArray = null;
    }
    
    /**
     * A null array equals only another null array; otherwise lengths must match and elements are
     * compared pairwise in order, so the same columns in a different order are not equal.
     */
    public boolean equals(Object obj){
    	if (!(obj instanceof ColumnSelectionTableDataDefinition)){
    		return false;
    	}
    	
    	ColumnSelectionTableDataDefinition definition = (ColumnSelectionTableDataDefinition)obj;
    	
    	SelectionColumn[] tcs = this.getSelectionColumnArray(); 
    	SelectionColumn[] scs = definition.getSelectionColumnArray();
    	if (tcs == null || scs == null){
    		return (tcs == null && scs == null);
    	}
    	
    	if (tcs.length != scs.length){
    		return false;
    	}
    	
    	for (int i = 0, len = tcs.length; i < len; i++){
    		if (!ComparatorUtils.equals(tcs[i], scs[i])){
    			return false;
    		}
    	}

    	return true;
    }
    
    public Object clone() throws CloneNotSupportedException{
    	// super.clone leaves the array shared; it is replaced below by an array of cloned
    	// SelectionColumn objects.
    	ColumnSelectionTableDataDefinition definition = (ColumnSelectionTableDataDefinition)super.clone();
    	if (this.getSelectionColumnArray() != null){
    		SelectionColumn[] scs = this.getSelectionColumnArray();
    		SelectionColumn[] scs1 = new SelectionColumn[scs.length];
    		for (int i = 0; i < scs1.length; i++){
    			scs1[i] = (SelectionColumn)scs[i].clone();
    		}
    		
    		definition.setSelectionColumnArray(scs1);
    	}
    	
    	return definition;
    }
}
