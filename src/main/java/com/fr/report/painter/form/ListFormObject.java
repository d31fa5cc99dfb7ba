/*
 * A list-box form control that paints a cached, empty JList inside a JScrollPane, inset by one
 * pixel in the cell. readXML takes only the name from a ListFormObjectAttr child. writeXML adds no
 * element of its own beyond what the superclass writes.
 */
package com.fr.report.painter.form;

import com.fr.base.BaseUtils;
import com.fr.base.Style;

import java.awt.Graphics;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 类ListFormObject说明:列表控件.
 * 
 */
public class ListFormObject extends AbstractFormObject {
	
	private List list = new ArrayList();
	
	private JScrollPane jScrolllPane;
	
	private JList jList;
	
	public ListFormObject() {
		
	}
	
	/**
	 * 绘制
	 * 
	 * @param g
	 *            g
	 * @param width
	 *            width
	 * @param height
	 *            height
	 */
	public void paint(Graphics g, double width, double height, Style style) {
		//画控件。
		if (jList == null) {
			// The JList and the scroll pane wrapping it are created together once and reused on
			// later paints.
			jList = new JList();
			jScrolllPane = new JScrollPane(jList);
		}
		// The int cast truncates before subtracting one. The translate then shifts the pane one
		// pixel right and down inside the cell.
		jScrolllPane.setSize((int)width - 1, (int)height - 1);
		g.translate(1, 1);
		jScrolllPane.paint(g);
		// Restores the Graphics origin for the caller.
		g.translate(-1, -1);
	}
	
	/**
	 * readXML
	 * @param element Element 
	 */
	public void readXML(Element element) {
		// The superclass part of the element is read before the ListFormObjectAttr child is looked
		// at.
		super.readXML(element);
		NodeList nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (!(node instanceof Element)) {
                continue;
			}
			
            Element child = (Element) node;
            // Other child tags are ignored, and only the name attribute is taken from this one.
            if (!child.getTagName().equals("ListFormObjectAttr")) {
            	continue;
            }
            
            String attrValue;
            if((attrValue = BaseUtils.getAttrValue(child, "name")) != null) {
    			setName(attrValue);
    		}
		}
	}
	
	/**
	 * writeXML
	 * @param writer PrintWriter 
	 */
	public void writeXML(PrintWriter writer) {
		// Only delegates, so no ListFormObjectAttr element is produced here.
		super.writeXML(writer);
	}

	/**
	 * clone
	 * @return ListFormObject
	 */
	public Object clone() throws CloneNotSupportedException {
		// No field is reset after super.clone, including the cached widgets.
		ListFormObject listFormObject = (ListFormObject)super.clone();
		return listFormObject;		
	}
}
