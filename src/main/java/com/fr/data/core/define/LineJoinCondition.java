/*
 * Holds one join condition of a parent/child link in one of two forms chosen by type: a selection
 * column tested with a Condition built from an operator and a parameter, or a Formula. The join
 * integer is stored and serialized alongside but not interpreted here. readXML and writeXML
 * round-trip all fields through a LineJoinCondition element, and clone deep-copies the column,
 * condition and formula.
 */
package com.fr.data.core.define;

import com.fr.base.core.BaseXMLUtils;
import com.fr.base.BaseUtils;
import com.fr.base.XMLObject;
import com.fr.base.core.ExpManager;
import com.fr.data.util.Condition;
import com.fr.report.cellElement.Formula;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Define parent/child join AND condition.
 * For example:
 * column1 = parent.column2 AND ...(for any other condition)
 */
public class LineJoinCondition implements Cloneable,
										  Serializable,
										  XMLObject {
	/**
	 * Type codes stored in type; the no-argument and operator constructors use Default, the
	 * formula constructor uses Formula.
	 */
	public static int Default = 0; // column1 = parent.column2
	public static int Formula = 1; // formula
	private int type = Default;

	private int join;

	private SelectionColumn selectionColumn;
	private Condition condition;

	private Formula formula;

	/**
	 * Leaves type at Default and every reference null until a setter or readXML fills them.
	 */
	public LineJoinCondition() {

	}

	/**
	 * Constructor.
	 *
	 * @param join join
	 * @param selectionColumn selectionColumn
	 * @param operator operator
	 * @param parameter parameter
	 */
	public LineJoinCondition(int join,
			SelectionColumn selectionColumn,
			int operator,
			Object parameter) {
		this.join = join;
		this.selectionColumn = selectionColumn;
		this.condition = new Condition(operator, parameter);

		this.type = Default;
	}

	/**
	 * Leaves selectionColumn and condition null, so writeXML emits only the Formula child.
	 */
	public LineJoinCondition(int join, Formula formula) {
		this.join = join;
		this.formula = formula;

		this.type = Formula;
	}

	public int getJoin() {
		return join;
	}

	public SelectionColumn getSelectionColumn() {
		return selectionColumn;
	}

	public void setSelectionColumn(SelectionColumn selectionColumn) {
		this.selectionColumn = selectionColumn;
	}

	public Condition getCondition() {
		return condition;
	}

	public Formula getFormula() {
		return formula;
	}

	public int getType() {
		return type;
	}

	public void readXML(Element element) {
		String str = null;
		// Attributes are read independently of the children, so type comes from the type attribute
		// and not from which of SelectionColumn, Condition or Formula is present; a missing
		// attribute keeps the current value.
		str = BaseUtils.getAttrValue(element, "join");
		if (str != null) {
			join = Integer.parseInt(str);
		}

		str = BaseUtils.getAttrValue(element, "type");
		if (str != null) {
			type = Integer.parseInt(str);
		}

		NodeList nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);

			if (node instanceof Element) {
				Element ele = (Element) node;
				String tagName = ele.getNodeName();

				if (tagName.equals("SelectionColumn")) {
					if ((str = BaseUtils.getAttrValue(ele, "name")) != null) {
						selectionColumn = new SelectionColumn(str);

						// The class attribute holds a fully qualified name as writeXML writes it;
						// if it cannot be loaded the trace is printed and the column keeps its
						// String default.
						if ((str = BaseUtils.getAttrValue(ele, "class"))
								!= null) {
							try {
								selectionColumn.setClassType(Class.forName(str));
							} catch (ClassNotFoundException exp) {
								ExpManager.printStackTrace(exp);
							}
						}
					}
				} else if (tagName.equals("Condition")) {
					// A placeholder Condition is created first and then filled from the element by
					// Condition.readXML.
					condition = new Condition(0, "");
					condition.readXML(ele);
				} else if (tagName.equals("Formula")) {
					formula = new Formula(BaseUtils.getElementValue(ele));
				}
			}
		}
	}


	public void writeXML(PrintWriter writer) {
		writer.println("<LineJoinCondition join=\"" +
				getJoin() +
				"\" type=\"" +
				getType() +
				"\">");

		// The class is written by its name so that readXML can load it again with Class.forName.
		if (getSelectionColumn() != null) {
			writer.println("<SelectionColumn name=\"" +
					BaseXMLUtils.xmlAttrEncode(selectionColumn.getName()) +
					"\"" +
					" class=\"" +
					selectionColumn.getClassType().getName() +
					"\" />");
		}

		if (getCondition() != null) {
			getCondition().writeXML(writer);
		}

		if (getFormula() != null) {
			writer.println("<Formula>");
			writer.println("<![CDATA[" + getFormula().getContent() + "]]>");
			writer.println("</Formula>");
		}

		writer.println("</LineJoinCondition>");
	}

	public Object clone() throws CloneNotSupportedException {
		LineJoinCondition ljc = (LineJoinCondition) super.clone();

		ljc.type = this.type;

		if (selectionColumn != null) {
			ljc.selectionColumn = (SelectionColumn) selectionColumn.clone();
		}

		if (condition != null) {
			ljc.condition = (Condition) condition.clone();
		}

		if (formula != null) {
			ljc.formula = (Formula) formula.clone();
		}

		return ljc;
	}
}
