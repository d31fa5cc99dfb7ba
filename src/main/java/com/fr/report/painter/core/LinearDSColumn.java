/*
 * Extends a data-set column with a display mode, a sort order, an optional data function, a
 * formula and an optional specified-group setting. toString renders a "*DS.Group(col)" style text
 * for the group, select and function modes, and uses the superclass text for the others. readXML
 * and writeXML add a Complex element, a formula object and a SpecifiedGroupAttr element after the
 * superclass part. Each of these is written only when it is set or differs from its default.
 */
package com.fr.report.painter.core;

import com.fr.base.BaseUtils;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.util.function.DataFunction;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LinearDSColumn extends DSColumn {
	public static final int DEFAULT = 0;
	public static final int GROUP = 1;
	public static final int SELECT = 2;
	public static final int FUNCTION = 3;
	public static final int ADVANCE = 4;

	private int order = DEFAULT; //排序
	private DataFunction dataFunction = null; //数据函数
	/**
	 * Takes one of the int mode constants above; GROUP is the default and is not written to XML.
	 */
	private int type = GROUP; //默认Group;
	private Formula formula = new Formula("$$$");
	private SpecifiedGroupAttr specifiedGroupAttr; //SpecifiedGroup;


	/**
	 * 获取排序
	 * @return 排序
	 *
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * 设置排序
	 * @param order 排序
	 *
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * 获取类型
	 * @return 类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置类型
	 * @param type 类型
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 获取数据函数
	 * @return 数据函数
	 */
	public DataFunction getDataFunction() {
		return dataFunction;
	}

	/**
	 * 设置数据函数
	 * @param dataFunction 数据函数
	 */
	public void setDataFunction(DataFunction dataFunction) {
		this.dataFunction = dataFunction;
	}

	/**
	 * 获取公式
	 * @return 公式
	 */
	public Formula getFormula() {
		return formula;
	}

	/**
	 * 设置公式
	 * @param formula 公式
	 */
	public void setFormula(Formula formula) {
		this.formula = formula;
	}

	/**
	 * 获取指定分组属性对象
	 * @return 指定分组属性
	 */
	public SpecifiedGroupAttr getSpecifiedGroupAttr() {
		return this.specifiedGroupAttr;
	}

	/**
	 * 设置指定分组属性对象
	 * @param specifiedGroupAttr 指定分组属性
	 */
	public void setSpecifiedGroupAttr(SpecifiedGroupAttr specifiedGroupAttr) {
		this.specifiedGroupAttr = specifiedGroupAttr;
	}

	/**
	 * 对象转换为字符串
	 * @return 字符串
	 */
	public String toString() {
		if (this.getType() == GROUP) {
			//*DSName.Group(ColumnName)
			return "*" + this.getDSName() + "." + "Group" + "(" + this.getColumnName() + ")";
		} else if (this.getType() == SELECT) {
			return "*" + this.getDSName() + "." + "Select" + "(" + this.getColumnName() + ")";
		} else if (this.getType() == FUNCTION) {
			// Function mode names the function by its display name and wraps the column in braces
			// rather than parentheses.
			return "*" + this.getDSName() + "." + DataUtils.getFunctionDisplayName(this.getDataFunction()) + "{" + this.getColumnName() + "}";
		} else {
			return super.toString();
		}
	}


	/**
	 * 读取XML
	 * @param _Tag 对应XML节点
	 */
	public void readXML(Element _Tag) {
		// Only Complex, Object and SpecifiedGroupAttr children are handled; an absent attribute
		// keeps the current value, so defaults survive a sparse Complex element.
		super.readXML(_Tag);
		NodeList children = _Tag.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			String attr = null;

			Node ob = children.item(i);

			if (ob instanceof Element) {
				Element ele = ((Element) ob);
				String nodeName = ele.getNodeName();

				if (nodeName.equals("Complex")) {
					if ((attr = BaseUtils.getAttrValue(ele, "order")) != null) {
						this.setOrder(Integer.parseInt(attr));
					}

					if ((attr = BaseUtils.getAttrValue(ele, "type")) != null) {
						this.setType(Integer.parseInt(attr));
					}

					if ((attr = BaseUtils.getAttrValue(ele, "function")) != null) {
						this.setDataFunction(DataXMLUtils.readXMLDataFunction(attr));
					}
				} else if (nodeName.equals("Object")) {
					// The Object child replaces the formula; readObject must return a Formula, or
					// the cast throws.
					formula = (Formula) ReportXMLUtils.readObject(ele);
				} else if (nodeName.equals("SpecifiedGroupAttr")) {
					// Each SpecifiedGroupAttr child creates a fresh object that reads its own
					// attributes.
					specifiedGroupAttr = new SpecifiedGroupAttr();
					specifiedGroupAttr.readXML(ele);
				}
			}
		}
	}

	/**
	 *  输出XML
	 *  @param writer 输出流
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		// Attributes are collected first, so the Complex element is written only when at least one
		// of them is non-default.
		StringBuffer sb = new StringBuffer();
		if (this.getOrder() != DEFAULT) {
			sb.append(" order=\"").append(this.getOrder()).append("\"");
		}

		if (this.getType() != GROUP) {
			sb.append(" type=\"").append(this.getType()).append("\"");
		}

		// The function is stored by class name and only in FUNCTION mode; readXML passes that text
		// to DataXMLUtils to rebuild it.
		if (this.getType() == FUNCTION && this.getDataFunction() != null) {
			sb.append(" function=\"").append(this.getDataFunction().getClass().getName()).append("\"");
		}

		if (sb.toString().length() > 0) {
			writer.print("<Complex");
			writer.print(sb);
			writer.println(" />");
		}
		// A formula whose content equals "=$$$" is not written, and readXML then keeps the field's
		// current formula.
		if (!formula.getContent().equals("=$$$")) {
			ReportXMLUtils.writeObject(writer, getFormula());
		}

		if (specifiedGroupAttr != null) {
			specifiedGroupAttr.writeXML(writer);
		}
	}
}
