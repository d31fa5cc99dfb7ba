/*
 * Base for map factories whose only state is a name, stored as the name attribute of a
 * MapFactoryAttr element. writeXML writes that element only when a name is set, and readXML takes
 * the name back from it. So a null name is written as nothing and, when read back, leaves the
 * current name as it was.
 */
package com.fr.data.factory;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A map factory known by its name; the name is its only state.
 */
public abstract class AbstractMapFactory implements MapFactory {

    private String name = null;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads the name from the MapFactoryAttr child that writeXML writes.
     */
    public void readXML(Element element) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element && "MapFactoryAttr".equals(((Element)child).getTagName())) {
                String tmp;
                // A MapFactoryAttr without a name attribute leaves the name unchanged. If several
                // such children exist, the last one read wins.
                if ((tmp = BaseUtils.getAttrValue((Element)child, "name")) != null) {
                    this.setName(tmp);
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        if (this.getName() != null) {
            writer.println("<MapFactoryAttr name=\"" + BaseXMLUtils.xmlAttrEncode(this.getName()) + "\" />");
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
