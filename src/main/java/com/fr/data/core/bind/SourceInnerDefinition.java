/*
 * Keeps a table data object, with an optional name, inside the template and returns it directly as
 * the bind's source. readXML and writeXML carry both through one TableData element whose name
 * attribute holds the name. equals compares the name and the table data, and clone copies the
 * table data as well.
 */
package com.fr.data.core.bind;

import com.fr.base.BaseUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A table data held in the template itself, with an optional name.
 */
public class SourceInnerDefinition implements SourceDefinition {

    /**
     * Both fields start null, so getTableData returns null until a table data is set or read.
     */
    private String name = null;

    private TableData tableData = null;

    public SourceInnerDefinition() {
    }

    /**
     * Goes through the setters and stores the given table data itself rather than a copy.
     */
    public SourceInnerDefinition(String name, TableData tableData) {
        this.setName(name);
        this.setTableData(tableData);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TableData getTableData() {
        return this.tableData;
    }

    public void setTableData(TableData tableData) {
        this.tableData = tableData;
    }

    /**
     * Reads the TableData child that writeXML writes; its name attribute is the name.
     */
    public void readXML(Element element) {
        NodeList children = element.getChildNodes();
        // Each TableData child overwrites the table data, so the last one wins.
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element && "TableData".equals(((Element)child).getTagName())) {
                Element tdElement = (Element)child;
                String tmp;
                // The name changes only when the attribute exists; otherwise any earlier name
                // stays.
                if ((tmp = BaseUtils.getAttrValue(tdElement, "name")) != null) {
                    this.setName(tmp);
                }
                this.setTableData(DataXMLUtils.readXMLTableData(tdElement));
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        DataXMLUtils.writeXMLTableData(writer, this.tableData, this.getName());
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof SourceInnerDefinition)) {
            return false;
        }
        SourceInnerDefinition rhs = (SourceInnerDefinition)obj;
        // Two definitions are equal only when both name and table data match, so the same data
        // under different names counts as different.
        return ComparatorUtils.equals(rhs.getName(), this.getName())
               && ComparatorUtils.equals(rhs.tableData, this.tableData);
    }

    /**
     * The table data is cloned too, so the copy reads its own rows.
     */
    public Object clone() throws CloneNotSupportedException {
        SourceInnerDefinition cloned = (SourceInnerDefinition)super.clone();
        if (this.tableData != null) {
            cloned.setTableData((TableData)this.tableData.clone());
        }
        return cloned;
    }
}
