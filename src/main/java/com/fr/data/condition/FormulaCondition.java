/*
 * Filters values or table rows by evaluating one formula with a Calculator and keeping whatever
 * yields Boolean.TRUE. The formula text is evaluated without its first character, the leading
 * equals sign that toString also strips. evalTableData binds every column of each candidate row as
 * a variable before it evaluates, while eval evaluates the formula against whatever the calculator
 * already holds. readXML and writeXML exchange the formula text in a Formula child.
 */
package com.fr.data.condition;

import com.fr.base.BaseUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.report.cellElement.Formula;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 描述一个公式表达式查询条件。
 *
 */
public class FormulaCondition extends AbstractLiteCondition {
	
	private Formula formula;
	
	/**
	 * 构造函数
	 * 
	 */
	public FormulaCondition(){
		
	}
	
	/**
	 * 构造函数
	 * 
	 * @param formula 公式
	 */
	public FormulaCondition(Formula formula){
		this.formula = formula;
	}

	public Formula getFormula() {
		return formula;
	}

	public void setFormula(Formula formula) {
		this.formula = formula;
	}

   /**
    * 判断参数设定的Object o是否通过过滤
    * @param o 判断的值
    * @return true-通过，false-不通过
    */
	public boolean eval (Object o, Calculator calculator) {
	    try {
		    // The object o is not used; an exception, or any result other than Boolean.TRUE,
		    // counts as not passing.
		    return Boolean.TRUE.equals( calculator.eval(getFormula().getContent().substring(1)) );        
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
	}	
	
	/**
	 * 迭代表中的每一行，获取每一行的列值后执行公式，如果返回true则记录行号
	 */
	public IntList evalTableData(TableData dt, IntList rowNumbers, Calculator calculator) {
    	IntList list = new IntList ();
    	// Without a calculator nothing can be evaluated, so an empty list is returned.
    	if (dt == null || calculator == null){
    		return list;
    	}
			int maxRow = dt.getRowCount();
			int maxColumn = dt.getColumnCount();

			if (rowNumbers == null) {
				for (int i = 0; i < maxRow; i++) {
					try {
						//取每行所有列的值
						for (int col = 0; col < maxColumn; col++) {
							// Each column is bound under its name with a leading dollar sign, so a
							// column named amount is read as $amount in a formula such as
							// =$amount>100. The bindings stay in the calculator after the row, and
							// when two columns share a name, the later column's value is the one
							// left bound.
							calculator.set("$" + dt.getColumnName(col), dt
									.getValueAt(i, col));
						}
						// 执行公式表达式如果结果为true表示通过过滤
						if (Boolean.TRUE.equals(calculator.eval(formula
								.getContent().substring(1)))) {
							list.add(i);
						}

					} catch (Exception e) {
						// An exception drops only this row, and evaluation goes on with the next
						// one.
						e.printStackTrace();
					}
				}
				return list;
			}

			int sz = rowNumbers.size();
            
            //对传入的参数rowNumbers进行排序
			rowNumbers.sort();
			
			for (int i = 0; i < sz; i++) {
				int r = rowNumbers.get(i);
				// As in CommonCondition, the sorted list lets the first row number at or past the
				// row count end the scan, and negative numbers are skipped.
				if (r >= maxRow)
					break;
				if (r < 0)
					continue;

				try {

					// 取每行所有列的值
					for (int col = 0; col < maxColumn; col++) {
						calculator.set("$" + dt.getColumnName(col), dt.getValueAt(r, col));
					}
					// 执行公式表达式如果结果为true表示通过过滤
					if (Boolean.TRUE.equals(calculator.eval(formula.getContent()
							.substring(1)))) {
						list.add(r);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return list;

	}
	public String toString() {
		// 去掉第一字符=
		return getFormula().getContent().substring(1);
	}

	public boolean equals(Object other) {
		if (other == null || !(other instanceof FormulaCondition))
			return false;

		return ComparatorUtils.equals(((FormulaCondition) other).getFormula(),
				this.getFormula());
	}	

   /**
	 *	解析公式条件
	 *	@param	xml对象
	 */
    public void readXML(Element element) {
    	NodeList nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node cn = nodeList.item(i);
			if (cn instanceof Element) {
				Element ele = (Element) cn;
				if ("Formula".equals(ele.getNodeName())) {
					// Each Formula child replaces the formula, so the last one read wins.
					formula = new Formula(BaseUtils.getElementValue(ele));					
				}
			}
		}
    }


	/**
	 *	写公式条件
	 *	@param	xml对象
	 */
    public void  writeXML(PrintWriter writer) {
		writer.println("<Condition class=\"" + getClass().getName() + "\">");
		if (getFormula() != null) {
			writer.println("<Formula>");
			writer.println("<![CDATA["+getFormula().getContent()+"]]>");
			writer.println("</Formula>");
		}
		writer.println("</Condition>");
    }

	/**
	 * 克隆对象
	 * @return 克隆对象
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		FormulaCondition fc = (FormulaCondition)super.clone();
		if (formula != null) fc.formula = (Formula)formula.clone();
		return fc;
	}
}
