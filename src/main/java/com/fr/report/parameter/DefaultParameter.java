/*
 * Plain parameter with a name, an int type that defaults to 0, and a value of any kind, stored in
 * template XML. writeXML writes a Parameter element with an Attributes child holding the encoded
 * name and the type, followed by the value through ReportXMLUtils.writeObject. readXML walks the
 * children of such an element and restores each part it finds. clone is shallow, so the copy
 * shares the value object.
 */
package com.fr.report.parameter;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 参数的默认实现
 */
public class DefaultParameter implements Parameter {
    private String name;
    private int type = 0;
    private Object value;

    public DefaultParameter() {
        // With no arguments, name and value stay null until readXML or the setters fill them.
        this(null);
    }

    public DefaultParameter(String name) {
        this(name, null);
    }

    public DefaultParameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Reads the Parameter element that writeXML writes: name and type from Attributes, the value
     * from Object.
     */
    public void readXML(Element element) {
        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (!(node instanceof Element)) {
                continue;
            }
            Element child = (Element) node;
            String tagName = child.getTagName();
            if (tagName.equals("Attributes")) {
                String tmp;
                // Any attribute missing from the element keeps the current field value, so reading
                // into an existing object overwrites only what the XML contains.
                if ((tmp = BaseUtils.getAttrValue(child, "name")) != null) {
                    this.setName(tmp);
                }
                if ((tmp = BaseUtils.getAttrValue(child, "type")) != null) {
                    // A non-numeric type makes Integer.parseInt throw NumberFormatException.
                    this.setType(Integer.parseInt(tmp));
                }
            } else if (tagName.equals("Object")) {
                this.setValue(ReportXMLUtils.readObject(child));
            }
        }
    }

    /**
     * Writes the whole Parameter element; its class attribute tells the reader what to create.
     */
    public void writeXML(PrintWriter writer) {
        writer.println("<Parameter class=\"" + this.getClass().getName() + "\">");
        writer.print("<Attributes");
        // A null name is left out of Attributes, and a later readXML then keeps whatever name the
        // object already has.
        if (name != null) {
            writer.print(" name=\"" + BaseXMLUtils.xmlAttrEncode(name) + "\"");
        }
        // The type is always written, even when it is 0, unlike the name.
        writer.println(" type=\"" + type + "\"/>");
        ReportXMLUtils.writeObject(writer, value);
        writer.println("</Parameter>");
    }

    public String toString() {
        // Gives the formula form: the name "year" becomes "$year", and a null name gives "$null".
        return "$" + name;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
