/*
 * Filters single values or table rows by testing one named column against one Condition.
 * evalTableData looks up the column index by exact name, runs Condition.eval on that column's
 * value for each candidate row and returns the matching row numbers in ascending order. eval
 * ignores the column and tests the given object directly. readXML and writeXML exchange a
 * Condition element with optional SelectionColumn and Condition children, and clone copies both
 * fields so a copy can be changed apart from the original.
 */
package com.fr.data.condition;

import com.fr.base.core.BaseXMLUtils;
import com.fr.base.BaseUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.data.core.define.SelectionColumn;
import com.fr.data.util.Condition;
import com.fr.report.core.ReportCoreConstants;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 描述一个普通的单表达式查询条件。
 * 
 */
public class CommonCondition extends AbstractLiteCondition {
	/**
	 * Names the column to test; while it is null, evalTableData returns an empty list.
	 */
	private SelectionColumn selectionColumn;
	private Condition condition;
	
	/**
	 * 无参数的构造函数。
	 */
	public CommonCondition() {}


	/**
	 * 根据参数指定的列名构造一个查询条件,（列名为字符串类型).
	 * 
	 * @param columnName
	 *            列名
	 * @param filter
	 *            操作符
	 * @param object
	 *            过滤值
	 */
	public CommonCondition(String columnName, int filter, Object object) {
		this(new SelectionColumn(columnName), new Condition(filter, object));
	}

	/**
	 * 根据参数指定的列名构造一个查询条件
	 * @param selectionColumn
	 *            列名
	 * @param condition
	 *            操作符
	 */
	public CommonCondition(SelectionColumn selectionColumn, Condition condition) {
		this.selectionColumn = selectionColumn;
		this.condition = condition;
	}
	
	
	/**
	 * 返回条件.
	 * @return 条件
	 */
	public Condition getCondition() {
		return condition;
	}

	/**
	 * 设置条件。
	 * 
	 * @param condition 条件
	 */
	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	/**
	 * 返回列名。
	 * @return 对应的列名
	 */
	public SelectionColumn getSelectionColumn() {
		return selectionColumn;
	}

	/**
	 * 设置过滤条件
	 * @param selectionColumn 过滤列名  
	 */
	public void setSelectionColumn(SelectionColumn selectionColumn) {
		this.selectionColumn = selectionColumn;
	}

	//过滤一个值
    public boolean eval (Object o, Calculator calculator) {
    	// The object is tested by the Condition alone; the column and the calculator play no part
    	// here.
    	return condition.eval(o);
    }
    
    //获得过滤行区间表，过滤列不存在时返回空表
    public IntList evalTableData (TableData dt, IntList rowNumbers, Calculator calculator) {
    	IntList list = new IntList ();
    	if (dt != null && selectionColumn != null) {
    		final String colName = selectionColumn.getName();
    		// find col number
    		int col = -1;
    		int maxCol = dt.getColumnCount();
    		// The search is linear and case-sensitive through String.equals, and the first column
    		// whose name matches wins.
    		for (int i=0; i<maxCol; i++) {
    			if (colName.equals(dt.getColumnName(i))) {
    				col = i;
    				break;
    			}
    		}
    		// no col
    		if (col == -1) return list;
    		
    		// for row
    		int maxRow = dt.getRowCount();
    		// With no row list, every row from 0 to getRowCount()-1 is tested; a row count of -1
    		// runs this loop zero times and gives an empty list.
    		if (rowNumbers == null) {
    			for (int i=0; i<maxRow; i++) {
    				if (condition.eval(dt.getValueAt(i, col))) {
    					list.add(i);
    				}
    			}    		
    			return list;
    		}
    		
    		// The size is read before sorting, and sort is called on the caller's own list, not on
    		// a copy made here.
    		int sz = rowNumbers.size();
    		// 对传入的行号表排序，以便行号超出行数时提前结束
    		rowNumbers.sort();
    		
    		for (int i=0; i<sz; i++) {
    			int r = rowNumbers.get(i);
    			// Because the list is sorted, the first number at or past the row count ends the
    			// scan: for [5, 2, 9] and 6 rows, the order 2, 5, 9 tests rows 2 and 5 and stops
    			// at 9. Negative numbers sort first and are skipped, and a repeated number is
    			// tested and added again.
    			if( r >= maxRow ) break;
				if( r < 0 ) continue;
    			if (condition.eval(dt.getValueAt(r, col))) {
    				list.add(r);
    			}
    		}
    		return list;
    	}
    	return list;
    }

	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof CommonCondition)) return false;
		
		CommonCondition cc = (CommonCondition)obj;
		// Two conditions are equal when both the column and the Condition compare equal through
		// ComparatorUtils.equals, whatever their identity.
		return ComparatorUtils.equals(cc.getSelectionColumn(), getSelectionColumn())
			&&ComparatorUtils.equals(cc.getCondition(), getCondition());
	}
	
    public String toString() {
		return getSelectionColumn () + " " + ReportCoreConstants.conditionToString(getCondition());
    }

    
    /**
     * 从XML中读入CommonCondition.
     * @param element xml元素
     */
    public void readXML(Element element) {
		// Fields are not reset before reading, so a child missing from the element leaves the
		// earlier value in place, and a repeated child makes the last one win.
		NodeList nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node cn = nodeList.item(i);
			if (cn instanceof Element) {
				Element ele = (Element) cn;
				String eleName = ele.getNodeName();
				if (eleName.equals("SelectionColumn")) {
					String columnName = "";
					if ((columnName = BaseUtils.getAttrValue(ele, "name")) != null) {
						// 如果过滤的列设置了指定的类型，一并读入
                        selectionColumn = new SelectionColumn(columnName);
                        String type = "";
                        if ((type = BaseUtils.getAttrValue(ele, "class")) != null) {
                            try {
                                // When the class attribute is present it is loaded with
                                // Class.forName; an unknown class is reported and the column keeps
                                // only its name.
                                selectionColumn.setClassType(Class.forName(type));
                            } catch (ClassNotFoundException e) {
                                ExpManager.printStackTrace(e);
                            }
                        }
					}
				} else if (eleName.equals( "Condition")) {
					condition = new Condition(0, "");
					condition.readXML(ele);
				}
			}
		}
	}

	/**
	 * 往XML中写入CommonCondition.
	 * @param writer 流对象
	 */
    public void  writeXML(PrintWriter writer) {
		// The class attribute holds the runtime class name, which JoinCondition.readXML matches by
		// suffix to decide which condition type to create.
		writer.println("<Condition class=\"" + getClass().getName() + "\">");
		if (getSelectionColumn() != null) {
			writer.println("<SelectionColumn name=\""
					+ BaseXMLUtils.xmlAttrEncode(selectionColumn.getName()) + "\""
						+ " class=\""+ 
							selectionColumn.getClassType().getName() +"\" />");
		}
		if (getCondition() != null) {
			getCondition().writeXML(writer);
		}
		writer.println("</Condition>");          	
	}
	
	/**
	 * 克隆
	 * @return 克隆对象
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
	    CommonCondition cc = (CommonCondition)super.clone();
	    // Each field is cloned on its own, so changing the copy's Condition value, as
	    // LiteConditionUtils.ColumnRowToValue does, leaves this object untouched.
	    if (selectionColumn != null) cc.selectionColumn = (SelectionColumn)selectionColumn.clone();
	    if (condition != null) cc.condition = (Condition)condition.clone();
	    return cc;
	}
}
