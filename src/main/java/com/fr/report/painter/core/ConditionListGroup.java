/*
 * Holds a display label paired with a LiteCondition and reads or writes both as XML child
 * elements.
 */
package com.fr.report.painter.core;

import com.fr.base.BaseUtils;
import com.fr.base.XMLObject;
import com.fr.data.condition.LiteCondition;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * 过滤条件条目.
 * 
 */
public class ConditionListGroup implements Serializable, Cloneable,
		XMLObject {
	private String display;

	private LiteCondition liteCondition;

	/**
	 * The no-argument constructor leaves both fields null, and writeXML then writes nothing until
	 * readXML or the setters fill them.
	 */
	public ConditionListGroup() {
	}

	public ConditionListGroup(String display, LiteCondition liteCondition) {
		this.display = display;
		this.liteCondition = liteCondition;
	}

	/**
	 * 获取显示
	 */
	public String getDisplay() {
		return this.display;
	}

	/**
	 * 指定显示.
	 * 
	 * @param display
	 *            String
	 */
	public void setDisplay(String display) {
		this.display = display;
	}

	/**
	 * 获取精简条件
	 * 
	 */
	public LiteCondition getLiteCondition() {
		return this.liteCondition;
	}

	public void setLiteCondition(LiteCondition liteCondition) {
		this.liteCondition = liteCondition;
	}

	/**
	 * 根据xml元素设定
	 * 
	 * @param element
	 *            元素
	 */
	public void readXML(Element element) {

		// Condition and List both set the condition, with the List form converted from a line-join
		// condition list; whichever appears last among the children wins.
		NodeList nm = element.getChildNodes();
		for (int i = 0; i < nm.getLength(); i++) {
			Node item = nm.item(i);
			if (item instanceof Element == false) {
				continue;
			}
			Element node = (Element) item;
			String tagName = node.getNodeName();

			if ("Display".equals(tagName)) {
				String text;
				// A Display element without a value keeps the current label.
				if ((text = BaseUtils.getElementValue(node)) != null) {
					setDisplay(text);
				}
			} else if ("Condition".equals(tagName)) {
				this.liteCondition = ReportXMLUtils.readLiteCondition(node);
			} else if (tagName.equals("List")) {
				this.liteCondition = ReportXMLUtils
						.readOldLineJionConditionListToLiteCondition(node);
			}
		}
	}

	/**
	 * 将该分组写到PrintWrite中
	 * 
	 * @param writer
	 *            PrintWrite
	 */
	public void writeXML(PrintWriter writer) {
		// The label is written in CDATA, null fields are omitted, and the condition writes its own
		// XML.
		if (display != null) {
			writer.print("<Display><![CDATA[" + display + "]]></Display>");
		}

		if (getLiteCondition() != null) {
			getLiteCondition().writeXML(writer);
		}
	}

}
