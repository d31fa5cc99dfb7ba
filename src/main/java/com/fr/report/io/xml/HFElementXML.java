/*
 * Converts header and footer elements to and from an <HFElement> XML tag. writeXML stores the
 * element's class name as an attribute and then writes children that depend on the element's kind:
 * a font and CDATA text, a font and a date format, or an image. readXML creates the class named in
 * that attribute inside the headerfooter package and reads back the matching children. Both
 * methods must use the same tag names, and both must rule out the date kind before they treat an
 * element as plain text.
 */
package com.fr.report.io.xml;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ObjectXML;
import com.fr.report.core.headerfooter.DateHFElement;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.headerfooter.ImageHFElement;
import com.fr.report.core.headerfooter.TextHFElement;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 报表页眉或者页脚时用到的元素的XML读写。
 */
public class HFElementXML {
	
	/**
	 * 将页眉页脚元素写成XML。
	 * @param writer 输出
	 * @param hfElement 页眉页脚元素
	 */
    public static void writeXML(PrintWriter writer, HFElement hfElement) {
    	// readXML later puts the headerfooter package name in front of this attribute to create
    	// the element, so the written name must resolve inside that package.
    	writer.print("<HFElement className=\"" + BaseCoreUtils.getClassName(hfElement.getClass()) + "\"");
    	// Date elements are kept out of this branch so they reach their own branch below, which
    	// writes a format in place of text.
    	if(hfElement instanceof TextHFElement && !(hfElement instanceof DateHFElement)) {
    		TextHFElement textElement = (TextHFElement)hfElement;
    		writer.println(">");
    		if(textElement.getFRFont() != null)
				BaseXMLUtils.writeFRFont(writer, textElement.getFRFont());
			// The text goes in a CDATA section so markup characters in it are written as they are;
			// readXML reads it back through getElementValue.
			writer.println("<![CDATA[" + textElement.getText() + "]]>");
    	} else if(hfElement instanceof DateHFElement) {
    		DateHFElement dateElement = (DateHFElement)hfElement;
    		writer.println(">");
    		if(dateElement.getFRFont() != null)
				BaseXMLUtils.writeFRFont(writer, dateElement.getFRFont());
			if(dateElement.getFormat() != null)
				ReportXMLUtils.writeFormat(writer, dateElement.getFormat());
    	} else if(hfElement instanceof ImageHFElement) {
    		ImageHFElement imageElement = (ImageHFElement)hfElement;
    		writer.println(">");
			if(imageElement.getImage() != null)
				ObjectXML.writeImage(writer, imageElement.getImage());
    	} else
			writer.println(">");
		
		writer.println("</HFElement>");
    }

    /**
     * 从指定的Element得到页眉页脚元素对象。
     * @param element 描述页眉页脚元素的Element
     */
    public static HFElement readXML(Element element) {
    	HFElement hfElement = null;
    	String className;
		// hfElement stays null when the className attribute is missing, and also when the class
		// lookup or instantiation fails, because the exception is caught and dropped.
		if ((className = BaseUtils.getAttrValue(element, "className")) != null) {
			try {
				hfElement = (HFElement) Class.forName("com.fr.report.core.headerfooter." + className).newInstance();
			} catch (Exception ex) {
			}
		}
		
		// Callers get null for any element whose class could not be created.
		if(hfElement == null)
			return hfElement;
		
		// This is the same exclusion as in writeXML, so date elements go to their own branch.
		if(hfElement instanceof TextHFElement && !(hfElement instanceof DateHFElement)) {
			TextHFElement textElement = (TextHFElement)hfElement;
			String text;
			if((text = BaseUtils.getElementValue(element)) != null) {
				textElement.setText(text);
			}
			NodeList nodeList = element.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i ++) {
				Node node = nodeList.item(i);
				if (node instanceof Element) {
					Element elem = (Element)node;
					// Each font child replaces the element's font, so if there are several, the
					// last one wins.
					if (BaseXMLUtils.isFRFontTagName(elem.getNodeName())) {
						textElement.setReportFont(BaseXMLUtils.readReportFont(elem));
					}
				}
			}
		} else if(hfElement instanceof DateHFElement) {
			DateHFElement dateElement = (DateHFElement)hfElement;
			NodeList nodeList = element.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i ++) {
				Node node = nodeList.item(i);
				if (node instanceof Element) {
					Element elem = (Element)node;
					String tagName = elem.getNodeName();
					if (BaseXMLUtils.isFRFontTagName(tagName)) {
						dateElement.setReportFont(BaseXMLUtils.readReportFont(elem));
					} else if(tagName.equals("Format")) {
						dateElement.setFormat(ReportXMLUtils.readFormat(elem));
					}
				}
			}
		} else if(hfElement instanceof ImageHFElement) {
			ImageHFElement imageElement = (ImageHFElement)hfElement;
			NodeList nodeList = element.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i ++) {
				Node node = nodeList.item(i);
				if (node instanceof Element) {
					Element elem = (Element)node;
					String tagName = elem.getNodeName();
					// Only Image children set the image, and if there are several, the last one
					// wins.
					if (tagName.equals("Image")) {
						imageElement.setImage(ObjectXML.readImage(elem));
					}
				}
			}
		}
		
		return hfElement;
    }
}
