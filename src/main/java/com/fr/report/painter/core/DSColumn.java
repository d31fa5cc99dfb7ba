/*
 * Abstract painter for a reference to one column of a named data set, optionally filtered by a
 * LiteCondition. It paints itself as the text label built by toString, preferring display names
 * over raw names. readXML and writeXML store the names and the condition as XML.
 */
package com.fr.report.painter.core;

import com.fr.base.BaseUtils;
import com.fr.base.Style;
import com.fr.base.core.BaseXMLUtils;
import com.fr.data.condition.LiteCondition;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.painter.AbstractPainter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class DSColumn extends AbstractPainter {

	private String dsName; // 数据集名称

	private String columnName; // 列名称

	private String dsDisplayName; // 数据集显示名称

	private String columnDisplayName; // 列显示名称.

	private LiteCondition liteCondition;

	public DSColumn() {
		super();
	}

	public String getDSName() {
		return this.dsName;
	}

	public void setDSName(String dsName) {
		this.dsName = dsName;
	}

	public String getColumnName() {
		return this.columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getDSDisplayName() {
		return this.dsDisplayName;
	}

	public void setDSDisplayName(String dsDisplayName) {
		this.dsDisplayName = dsDisplayName;
	}

	public String getColumnDisplayName() {
		return this.columnDisplayName;
	}

	public void setColumnDisplayName(String columnDisplayName) {
		this.columnDisplayName = columnDisplayName;
	}

	public LiteCondition getLiteCondition() {
		return this.liteCondition;
	}

	public void setLiteCondition(LiteCondition liteCondition) {
		this.liteCondition = liteCondition;
	}

	/**
	 * 
	 * 绘制形式为*DSName.DSColumnName的字符串.
	 * 
	 * @param g
	 *            绘图设备
	 * @param w
	 *            绘制宽度
	 * @param h
	 *            绘制高度
	 * @param specific
	 *            对应的风格
	 */
	public void paint(Graphics g, double w, double h, Style specific) {
		// Draws the toString label through the shared cell-style string routine using the given
		// style.
		PaintUtil.paintCellStyleString((Graphics2D) g, w, h, this.toString(), specific, false);
	}

	/**
	 * 按*DSName.DSColumnName 或*DSDisplayName.ColumnDisplayName格式的到字符串
	 * 
	 * @return 格式化字符串.
	 */
	public String toString() {
		StringBuffer sbuffer = new StringBuffer();

		sbuffer.append("*");
		// Each part falls back from the display name to the raw name. For example, dsName ds1,
		// columnName price and columnDisplayName Price give *ds1.Price; a null part with no
		// display name appends the text null.
		if (getDSDisplayName() != null) {
			sbuffer.append(getDSDisplayName());
		} else {
			sbuffer.append(getDSName());
		}
		sbuffer.append(".");
		if (getColumnDisplayName() != null) {
			sbuffer.append(getColumnDisplayName());
		} else {
			sbuffer.append(getColumnName());
		}

		return sbuffer.toString();
	}

	/**
	 * 根据XML元素读入
	 * 
	 * @param element
	 *            XML元素
	 */
	public void readXML(Element element) {

		// Only element children are read. A Condition element or a LineJoinConditions element sets
		// the condition, and the one appearing last wins.
		NodeList nm = element.getChildNodes();
		for (int i = 0; i < nm.getLength(); i++) {
			Node item = nm.item(i);
			if (item instanceof Element == false) {
				continue;
			}
			Element node = (Element) item;
			String tagName = node.getNodeName();

			if ("Attributes".equals(tagName)) {
				String str;
				// dbName also sets the data set name; dsName is checked after it, so when both are
				// present dsName wins.
				if ((str = BaseUtils.getAttrValue(node, "dbName")) != null) {
					setDSName(str);
				}
				if ((str = BaseUtils.getAttrValue(node, "dsName")) != null) {
					setDSName(str);
				}
				if ((str = BaseUtils.getAttrValue(node, "columnName")) != null) {
					setColumnName(str);
				}
				if ((str = BaseUtils.getAttrValue(node, "dsDisplayName")) != null) {
					setDSDisplayName(str);
				}
				if ((str = BaseUtils
						.getAttrValue(node, "columnDisplayName")) != null) {
					setColumnDisplayName(str);
				}
			} else if ("Condition".equals(tagName)) {
				this.liteCondition = ReportXMLUtils.readLiteCondition(node);
			} else if (tagName.equals("LineJoinConditions")) {
				this.liteCondition = ReportXMLUtils
						.readOldLineJionConditionListToLiteCondition(node);
			}
		}
	}

	/**
	 * 写出XML
	 * 
	 * @param pw
	 *            写出XML的PrintWriter
	 */
	public void writeXML(PrintWriter pw) {
		// dsName and columnName are always written with attribute encoding, dbName never is, and
		// display names are written only when set.
		pw.print("<Attributes dsName=\""
				+ BaseXMLUtils.xmlAttrEncode(getDSName()) + "\""
				+ " columnName=\""
				+ BaseXMLUtils.xmlAttrEncode(getColumnName()) + "\"");

		if (getDSDisplayName() != null) {
			pw.print(" dsDisplayName=\""
					+ BaseXMLUtils.xmlAttrEncode(getDSDisplayName()) + "\"");
		}
		if (getColumnDisplayName() != null) {
			pw.print(" columnDisplayName=\""
					+ BaseXMLUtils.xmlAttrEncode(getColumnDisplayName()) + "\"");
		}
		pw.println(" />");

		// The condition writes its own XML after the Attributes element and is omitted when null.
		if (liteCondition != null) {
			liteCondition.writeXML(pw);
		}
	}

}
