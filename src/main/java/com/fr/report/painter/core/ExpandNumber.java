/*
 * Holds the numbering type and carries it to and from template XML. readXML takes the type
 * attribute of an ExpandNumber child, and writeXML writes that child only when the type is not the
 * default 0.
 */
package com.fr.report.painter.core;

import com.fr.base.BaseUtils;
import com.fr.base.XMLObject;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 按父格扩展的序号。
 * type 0: 在所有父格的值之间连续编号; 其它: 每个父格的数据包重新编号。
 */
public abstract class ExpandNumber implements Cloneable, XMLObject {
    private int type = 0;

    public int getType() {
        return type;
    }

    public void readXML(Element element) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            String tmp;
            if (node instanceof Element && ((Element) node).getNodeName().equals("ExpandNumber")
                    && (tmp = BaseUtils.getAttrValue((Element) node, "type")) != null) {
                // A non-numeric type attribute makes parseInt throw NumberFormatException. When
                // several ExpandNumber children are present, the last one wins.
                type = Integer.parseInt(tmp);
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        // Type 0 is written as nothing, and a reader that finds no child keeps its default of 0,
        // so the round trip still holds.
        if (type != 0) {
            writer.println("<ExpandNumber type=\"" + type + "\"/>");
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
