/*
 * Keeps an ordered list of InsertAttr entries and moves it to and from XML. readXML replaces the
 * list with one InsertAttr per InsertAttr child element. writeXML wraps the entries' own XML, in
 * list order, in one element. clone gives the copy its own list of cloned entries.
 */
package com.fr.report;

import com.fr.base.XMLObject;
import com.fr.report.write.InsertAttr;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 报表的数据回写属性: 提交时向数据库插入的InsertAttr列表
 */
public class ReportWriteAttr implements Cloneable, XMLObject {
    /**
     * Holds only InsertAttr objects, because getInsertAttr casts every element it returns.
     */
    private List insertAttrList = new ArrayList();

    public int getInsertAttrCount() {
        return insertAttrList.size();
    }

    /**
     * An index outside 0 to count minus one throws IndexOutOfBoundsException.
     */
    public InsertAttr getInsertAttr(int index) {
        return (InsertAttr) insertAttrList.get(index);
    }

    /**
     * Reads the ReportWriteAttr element: one InsertAttr per InsertAttr child.
     */
    public void readXML(Element element) {
        // Clearing first makes a second read replace the entries instead of adding to them.
        insertAttrList.clear();
        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            // Only direct children are scanned; text nodes and other tags are skipped.
            if (node instanceof Element && "InsertAttr".equals(((Element) node).getTagName())) {
                InsertAttr insertAttr = new InsertAttr();
                insertAttr.readXML((Element) node);
                insertAttrList.add(insertAttr);
            }
        }
    }

    /**
     * Writes the whole ReportWriteAttr element, nothing when there is no InsertAttr.
     */
    public void writeXML(PrintWriter writer) {
        if (insertAttrList.isEmpty()) {
            return;
        }
        writer.println("<ReportWriteAttr>");
        for (int i = 0; i < insertAttrList.size(); i++) {
            getInsertAttr(i).writeXML(writer);
        }
        writer.println("</ReportWriteAttr>");
    }

    public Object clone() throws CloneNotSupportedException {
        ReportWriteAttr cloned = (ReportWriteAttr) super.clone();
        // super.clone shares the list, so the copy gets a new one to keep later changes apart.
        cloned.insertAttrList = new ArrayList();
        for (int i = 0; i < insertAttrList.size(); i++) {
            // Each entry is cloned as well, in the same order.
            cloned.insertAttrList.add(getInsertAttr(i).clone());
        }
        return cloned;
    }
}
