/*
 * A text or password input control that paints a cached Swing field and swaps between JTextField
 * and JPasswordField so the field matches the current type. The name, text and type are saved in a
 * TextFormObjectAttr child element. The Class objects used for the swap test are looked up by name
 * once and kept in static fields that all instances share.
 */
package com.fr.report.painter.form;

import com.fr.base.BaseUtils;
import com.fr.base.Style;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;

import java.awt.Graphics;
import java.io.PrintWriter;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 类TextFormObject说明:文本或密码控件.
 * 
 */
public class TextFormObject extends AbstractFormObject {

	/**
	 * Any type other than PASSWORD paints as a plain text field.
	 */
	public final static int TEXT = 0;
	
	public final static int PASSWORD = 1;
	
	private String text = "";
	
	private int type = TEXT;
	
	/**
	 * Holds either a JTextField or its subclass JPasswordField, whichever the last paint needed.
	 */
	private JTextField textField;
	
	public TextFormObject() {
		
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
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
		if (textField == null) {
			textField = new JTextField();
		}
		
		// The check compares exact classes rather than using instanceof, because a JPasswordField
		// is also a JTextField, so instanceof could not detect that a switch back to plain text is
		// needed.
		if (getType() == PASSWORD) {
			// The ternary fills the static cache on first use and reuses it after that.
			if (!ComparatorUtils.equals(textField.getClass(), passwordFieldClass == null ? (passwordFieldClass = loadClass("javax.swing.JPasswordField")) : passwordFieldClass)) {
				// The old field is discarded; the new one gets its text and size below.
				textField = new JPasswordField();
			}
		} else {	
			if (!ComparatorUtils.equals(textField.getClass(), textFieldClass == null ? (textFieldClass = loadClass("javax.swing.JTextField")) : textFieldClass)) {
				textField = new JTextField();
			}
		}

		// Concatenating with "" turns a null text into "null". In a password field the characters
		// are masked when drawn.
		textField.setText("" + getText());
		// Truncated to int minus one; with the translate this leaves a one-pixel inset.
		textField.setSize((int)width - 1, (int)height - 1);
		g.translate(1, 1);
		textField.paint(g);
		g.translate(-1, -1);
	}
	
	/**
	 * readXML
	 * @param element Element 
	 */
	public void readXML(Element element) {
		super.readXML(element);
		NodeList nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (!(node instanceof Element)) {
                continue;
			}
			
            Element child = (Element) node;
            // Only TextFormObjectAttr children are read. Later matching children override earlier
            // ones.
            if (!child.getTagName().equals("TextFormObjectAttr")) {
            	continue;
            }
            
            String attrValue;
            if((attrValue = BaseUtils.getAttrValue(child, "name")) != null) {
    			setName(attrValue);
    		}
            if((attrValue = BaseUtils.getAttrValue(child, "text")) != null) {
            	setText(attrValue);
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
		// Written after the superclass output, mirroring the order in which readXML reads.
		writer.println("<TextFormObjectAttr name=\"" + BaseXMLUtils.xmlAttrEncode(getName())+"\""
				+ " text=\"" + BaseXMLUtils.xmlAttrEncode(getText()) +"\""
				+ " type=\"" + getType() +"\" " + "/>");
	}

	/**
	 * clone
	 * @return TextFormObject
	 */
	public Object clone() throws CloneNotSupportedException {
		TextFormObject textFormObject = (TextFormObject)super.clone();
		return textFormObject;		
	}
	
	/**
	 * Rethrows the checked ClassNotFoundException as NoClassDefFoundError, an unchecked Error, so
	 * paint can use it inline without a try/catch.
	 */
	static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
	
	/**
	 * These start null and are filled lazily by paint; once set they are shared by every
	 * TextFormObject.
	 */
	static Class passwordFieldClass;
	
	static Class textFieldClass;
}
