/*
 * A form button control that paints itself by sizing a cached Swing JButton and drawing it onto
 * the given Graphics. Its name, label and type are saved in a ButtonFormObjectAttr child element
 * after the superclass XML. The type chooses the caption: BUTTON shows the label, while SUBMIT and
 * RESET show fixed text.
 */
package com.fr.report.painter.form;

import com.fr.base.BaseUtils;
import com.fr.base.Style;
import com.fr.base.core.BaseXMLUtils;

import java.awt.Graphics;
import java.io.PrintWriter;

import javax.swing.JButton;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 类ButtonFormObject说明:按钮控件.
 * 
 */
public class ButtonFormObject extends AbstractFormObject {

	/**
	 * Caption modes, stored in XML as their plain integer.
	 */
	public final static int BUTTON = 0;
	
	public final static int SUBMIT = 1;
	
	public final static int RESET = 2;
	
	private String label = "";
	
	private int type = BUTTON;
	
	/**
	 * Built on the first paint call and reused by every later paint of this object.
	 */
	private JButton jButton;
	
	public ButtonFormObject() {
		
	}
	
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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
		if (jButton == null) {
			jButton = new JButton();
		}
		// For a type outside these three, the button keeps whatever text it last had, which is
		// empty on a fresh button.
		if (getType() == BUTTON) {
			// Concatenating with "" turns a null label into the text "null".
			jButton.setText("" + getLabel());
		} else if (getType() == SUBMIT) {
			jButton.setText("\u63d0\u4ea4");
		} else if (getType() == RESET) {
			jButton.setText("\u91cd\u7f6e");
		}
		
		// The int cast truncates before the subtraction. For example, a width of 80.9 gives 80 - 1
		// = 79. Together with the translate below, this leaves a one-pixel inset at the top-left.
		jButton.setSize((int)width - 1, (int)height - 1);
		g.translate(1, 1);
		jButton.paint(g);
		// Undoes the translate so the caller's Graphics origin is unchanged after painting.
		g.translate(-1, -1);
	}
	
	/**
	 * readXML
	 * @param element Element 
	 */
	public void readXML(Element element) {
		// The superclass reads its own part of the element first; the loop then reads only the
		// button attributes.
		super.readXML(element);
		NodeList nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (!(node instanceof Element)) {
                continue;
			}
			
            Element child = (Element) node;
            // Only ButtonFormObjectAttr children are read. If there are several, the last one's
            // attributes win.
            if (!child.getTagName().equals("ButtonFormObjectAttr")) {
            	continue;
            }
            
            String attrValue;
            if((attrValue = BaseUtils.getAttrValue(child, "name")) != null) {
    			setName(attrValue);
    		}
            if((attrValue = BaseUtils.getAttrValue(child, "label")) != null) {
            	setLabel(attrValue);
    		}
            if((attrValue = BaseUtils.getAttrValue(child, "type")) != null) {
            	// A non-numeric type throws NumberFormatException.
            	setType(Integer.parseInt(attrValue));
    		}
		}
	}
	
	/**
	 * writeXML
	 * @param writer PrintWriter 
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		// The child element is written after the superclass output, which is the form readXML
		// expects to find among the children.
		writer.println("<ButtonFormObjectAttr name=\"" + BaseXMLUtils.xmlAttrEncode(getName())+"\""
				+ " label=\"" + BaseXMLUtils.xmlAttrEncode("" + getLabel()) +"\""
				+ " type=\"" + getType() +"\" " + "/>");
	}

	/**
	 * clone
	 * @return ButtonFormObject
	 */
	public Object clone() throws CloneNotSupportedException {
		// Nothing is reset after super.clone, including the cached jButton field.
		ButtonFormObject buttonFormObject = (ButtonFormObject)super.clone();
		return buttonFormObject;		
	}
}
