/*
 * Line shape for ShapePainter: one diagonal of the box, with its direction set by the
 * positiveArrow flag. That flag is also the only state stored in XML, through an Attributes child
 * that is written only when the flag is true and read back into it.
 */
package com.fr.report.painter.shape;

import com.fr.base.BaseUtils;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 直线: 沿对角线。positiveArrow时从左下到右上, 否则从左上到右下。
 */
public class LineShapePainter extends ShapePainter {
    private boolean positiveArrow = false;

    public boolean isPositiveArrow() {
        return positiveArrow;
    }

    public void setPositiveArrow(boolean positiveArrow) {
        this.positiveArrow = positiveArrow;
    }

    protected Shape createShape(double width, double height) {
        // For a 10 by 6 box, true gives (0,6) to (10,0) and false gives (0,0) to (10,6). Screen y
        // grows downward.
        if (positiveArrow) {
            return new Line2D.Double(0, height, width, 0);
        }
        return new Line2D.Double(0, 0, width, height);
    }

    /**
     * Reads positiveArrow from the Attributes child that writeXML writes.
     */
    public void readXML(Element element) {
        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            String tmp;
            if (node instanceof Element && ((Element) node).getTagName().equals("Attributes")
                    && (tmp = BaseUtils.getAttrValue((Element) node, "positiveArrow")) != null) {
                // Boolean.valueOf is true only for "true" in any letter case, so any other value
                // sets the flag to false.
                this.setPositiveArrow(Boolean.valueOf(tmp).booleanValue());
            }
        }
    }

    /**
     * Writes the attributes of the Object element, which the caller leaves open; nothing when
     * the default.
     */
    public void writeXML(PrintWriter writer) {
        // When the flag is false nothing is written, and reading an element with no Attributes
        // child leaves the field at its default of false.
        if (positiveArrow) {
            writer.println("<Attributes positiveArrow=\"true\"/>");
        }
    }
}
