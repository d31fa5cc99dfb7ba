/*
 * Aggregates one column of a table with a DataFunction over a filtered set of rows, then returns
 * either the raw aggregate or a Formula built from it. getResult finds the column by getColumnName
 * and gets the row indices from evalTableData, which uses the inherited LiteCondition and, when
 * allRow is false, only the rows in rowSerialString. It feeds each cell to the function and puts
 * the result in place of the $$$ placeholder in formula. The list-based evalTableData chains
 * LineJoinConditions through fillBaseIntList (union) and excludeFromBaseIntList (filter), which
 * share the Calculator by binding every column as a $name variable. readXML and writeXML persist
 * the attributes after the superclass ones, and readXML2 reads a different tag layout and resolves
 * the column name from a source definition.
 */
package com.fr.report.painter;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.data.condition.LiteCondition;
import com.fr.data.condition.LiteConditionUtils;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.bind.SourceDefinition;
import com.fr.data.core.bind.SourceInnerDefinition;
import com.fr.data.core.bind.SourceInnerJDBCQueryDefinition;
import com.fr.data.core.bind.SourceOuterDefinition;
import com.fr.data.core.define.LineJoinCondition;
import com.fr.data.util.Condition;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.painter.core.DSColumn;
import com.fr.report.script.Calculator;
import com.fr.util.Utils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 取得一列的值,再计算
 */
public class BindColumnPainter extends DSColumn {
	
	
    /**
     * When true, every row that passes the condition is used; when false, only rows listed in
     * rowSerialString are candidates. readXML2 turns it off whenever it reads a non-empty row
     * list.
     */
    private boolean allRow = true;
    /**
     * Comma-separated decimal row indices, e.g. "0,2,5", parsed by IntList.toIntListDecimal only
     * when allRow is false.
     */
    private String rowSerialString = null;
    /**
     * Accumulates the column values in getResult and defaults to a sum; a null function makes
     * getResult return 0.
     */
    private DataFunction function = new SumFunction();
    /**
     * Template whose $$$ placeholder getResult replaces with the function result; readXML2 also
     * rewrites $BindCell to $$$.
     */
    private Formula formula = new Formula("$$$");
    
    /**
     * 判断是否使用全部行
     */
    public boolean isAllRow() {
        return this.allRow;
    }

    /**
     * 设置是否使用全部行
     * @param allRow 使用全部行
     */
    public void setAllRow(boolean allRow) {
        this.allRow = allRow;
    }

    /**
     * 得到一列的行序列
     * @return Returns the rowSerialString.
     */
    public String getRowSerialString() {
        return rowSerialString;
    }
    
    /**
     * 设置一列的行序列
     * @param rowSerialString
     */
    public void setRowSerialString(String rowSerialString) {
        this.rowSerialString = rowSerialString;
    }

    /**
     * 得到列的函数
     * @return 列的函数
     */
    public DataFunction getFunction() {
        return function;
    }
    
    /**
     * 设置列的函数.
     */
    public void setFunction(DataFunction function) {
    	this.function = function;
    }
    
    public Formula getFormula() {
    	return formula;
    }
    
    public void setFormula(Formula formula) {
    	this.formula = formula;
    }
    
    /**
     * 得到数据集合
     * @param report 需进行处理的字段所在的Report对象
     * @param tableData 解析字段所依赖的表
     * @param calculator 计算面板
     * @return result object
     */
 
    public Object getResult(Calculator calculator, TableData tableData, Report report) {
        // Without a table there is nothing to aggregate, so null is returned.
        if (tableData == null) { 
			return null; 
		}
        // The column index stays 0 when no column name equals getColumnName, and the last match
        // wins if names repeat.
        int index = 0;
        List list = new ArrayList();
        for (int i = 0, len = tableData.getColumnCount(); i < len; i++) {
            String name = tableData.getColumnName(i);
            list.add(name);
            if (ComparatorUtils.equals(this.getColumnName(), name)) {
                index = i;
            }
        }
        // Row indices come from the LiteCondition overload, so allRow and rowSerialString are
        // applied there.
        IntList rowList = this.evalTableData(report, tableData, calculator);
        if (function != null) {
            try {
                // Each selected cell goes to the same function instance; a NullPointerException in
                // the loop is logged and stops adding further values without aborting the result.
                for (int i = 0; i < rowList.size(); i++) {
                    this.function.addData(tableData.getValueAt(rowList.get(i), index));
                }
            } catch (NullPointerException ne) {
                ExpManager.printStackTrace(ne);
            }
            
            try {
            	// Publishing the aggregate as $$$ in the calculator lets later evaluation refer to
            	// it; a failure here is only logged.
            	calculator.set("$$$", this.function.getResult());
            } catch (Exception ex) {
                	ExpManager.printStackTrace(ex);
            }
           	
            Object objectResult = this.function.getResult();
               
            String formulaResult = this.formula.getContent();
            // There are three outcomes: content exactly =$$$ returns the raw aggregate, text
            // without $$$ is wrapped unchanged in a new Formula, and otherwise the placeholder is
            // replaced in the text.
            if (formulaResult.equals("=$$$") ) {
                return objectResult;
            } else {
                if (formulaResult.indexOf("$$$") == -1) { 
					// 不含有$$$时按纯字符串处理
                    return new Formula(formulaResult);                    
                } else { //含有公式
                    String strResult = "";
                    // Numbers are inserted as their literal text and anything else in double
                    // quotes, so a sum of 3 and 4 turns =$$$*2 into =7*2, while a result abc turns
                    // =$$$+1 into ="abc"+1.
                    if (objectResult instanceof Number) {
                        strResult = objectResult.toString();
                    } else {
                        strResult = "\"" + objectResult.toString() + "\"";
                    }
                    return new Formula(Utils.replaceAllString(formulaResult, "$$$", strResult));
                }
            }
        } else {
            // With no function the cell falls back to the integer 0.
            return new Integer(0);
        }
    }

    /**
     * 依赖LiteCondition来得到表中对应的的行序列
     * @param report 解析字段所依赖的报表
     * @param tableData 所依赖的数据
     * @param calculator 计算面板
     * @return 行序列
     */
    public IntList evalTableData(Report report, TableData tableData, Calculator calculator) {
    	// Cell references inside the LiteCondition are first resolved against the report, so the
    	// condition compares against concrete values.
    	LiteCondition lc = LiteConditionUtils.ColumnRowToValue(this.getLiteCondition(), report);

    	// A null row list lets the condition scan the whole table; otherwise only rows parsed from
    	// rowSerialString, e.g. "1,4" giving rows 1 and 4, are candidates.
    	if (this.allRow == true) {
    		return lc.evalTableData(tableData, null, calculator);
    	}else{
    		return lc.evalTableData(tableData, IntList.toIntListDecimal(this.rowSerialString, ','), calculator);
    	}
    }

    /**
     * 依赖lineJionConditionList来得到表中对应的的行序列
     *
     * DefaultCondition在此函数中处理
     * @param lineJionConditionList 条件列表
     * @param tableData 所依赖的表
     * @param calculator 计算面板
     * @return 满足条件的行序列
     */
    public IntList evalTableData(List lineJionConditionList, TableData tableData, Calculator calculator, List list) {
        // Combines the conditions left to right. The first seeds the row list, and each later one
        // with join 0 narrows it like AND, while any other join appends newly matching rows like
        // OR. list holds the column names in table order and is used to find columns and name
        // calculator variables.
        IntList rowList = new IntList();
        int pass = lineJionConditionList.size();
        int cellNumber = tableData.getRowCount();
        // Without conditions the result is either every row index from 0 to rowCount-1 or the
        // parsed serial list.
        if (pass == 0) { 
			// 如果没有Condition,直接结束
            if (true == this.allRow) {
                for (int i = 0; i < cellNumber; i++) {
                    rowList.add(i);
                }
            } else {
                rowList = IntList.toIntListDecimal(this.rowSerialString, ',');
            }
            return rowList;
        }
        for (int i = 0; i < pass; i++) {
            LineJoinCondition lineJoinCondition = (LineJoinCondition)lineJionConditionList.get(i);
            // With allRow the first condition's join is ignored and its matches are unioned into
            // the empty list. With conditions [A, AND B, OR C], where A matches rows 1,2,3, B
            // matches 2,3,4 and C matches 5, the list goes [1,2,3], then [2,3], then [2,3,5].
            if (i == 0 && true == this.allRow) {
                // 第一次查询
                this.fillBaseIntList(rowList, lineJoinCondition, tableData, calculator, list);   
            } else {
                // Without allRow the serial list replaces the empty list before the first
                // condition, which then filters or extends it by its own join.
                if (i == 0) { //这里根据序列查询
                    rowList =  IntList.toIntListDecimal(this.rowSerialString, ',');
                }
                if (lineJoinCondition.getJoin() == 0) {
                    // 在前面查询的结果中继续条件过滤
                    this.excludeFromBaseIntList(rowList, lineJoinCondition, tableData, calculator, list);
                } else {
                    // 或条件,就在剩下的行中继续寻找满足条件的行
                    this.fillBaseIntList(rowList, lineJoinCondition, tableData, calculator, list);
                }
            }
        }
        return rowList;
    }

    /**
     * 从tableData中,得到满足条件的行数的序列
     * @param intList 保存结果
     * @param condition 条件
     * @param tableData 所依赖的表
     * @param calculator 计算面板
     */
    private void fillBaseIntList(IntList intList, LineJoinCondition condition, TableData tableData, Calculator calculator, List list) {
        // Collects matches over every table row into otherList, then unions them into intList, so
        // rows already present are not duplicated and new ones are appended in table order.
        IntList otherList = new IntList();
        int number = list.size();
        if (condition.getType() == LineJoinCondition.Default) {
            // 根据DefaultCondition的计算,得到对应第几列与给定条件符合的行
            int pass = -1;		//第几列
            String select = condition.getSelectionColumn().getName();
            // The selection column is looked up by name in the column-name list; if the name is
            // absent, no rows match.
            for (int i = 0; i < number; i++) {
                if (select.equals(list.get(i))) {
                    pass = i;
                    break;
                }
            }
            if (pass != -1) {              
                Condition cond = condition.getCondition();
                for (int i = 0, len = tableData.getRowCount(); i < len; i++) {
                    Object obj = tableData.getValueAt(i, pass);
                    if (cond.eval(obj)) {
                        otherList.add(i);
                    }
                }
            }
        } else {
            // For a formula condition, every column value of the row is bound as $columnName
            // before evaluation, overwriting earlier bindings of those names in the calculator.
            for (int i = 0, len = tableData.getRowCount(); i < len; i++) {
                try {
                    String column = "";
                    Object value = null;
                    for (int j = 0; j < number; j++) {
                        column = "$" + list.get(j);
                        value = tableData.getValueAt(i, j);
                        calculator.set(column, value);
                    }
                    // The first character of the formula text is dropped before evaluation. Only a
                    // result equal to Boolean.TRUE selects the row, and an exception skips just
                    // that row.
                    if (Boolean.TRUE.equals(calculator.eval(condition.getFormula().getContent().substring(1)))) {
                        otherList.add(i);
                    }
                } catch (Exception e) {
                    ExpManager.printStackTrace(e);
                }
            }
        }
        this.absorbOrExcludeIntList(intList, otherList, true);
    }

    /**
     * 从基本的IntList中去除不满足Condition条件的行
     * @param intList 基本的IntList
     * @param condition 条件
     * @param tableData 所依赖的表
     * @param calculator 计算面板
     */
    private void excludeFromBaseIntList(IntList intList, LineJoinCondition condition, TableData tableData, Calculator calculator, List list) {
        int pass = -1;
        int colNumber = list.size();
        if (condition.getType() == LineJoinCondition.Default) {
            // 根据DefaultCondition的计算,排除掉第几列与给定条件不符合的行
            String select = condition.getSelectionColumn().getName();
            for (int i = 0; i < colNumber; i++) {
                if (select.equals(list.get(i))) {
                    pass = i;
                    break;
                }
            }

            // Rows whose value in the selected column fails the condition are removed in place,
            // and i steps back after each removal so the element shifted into position i is also
            // checked. An unknown column name leaves the list untouched.
            if (pass != -1) {
                Condition cond = condition.getCondition();
                for (int i = 0; i < intList.size(); i++) {
                    Object obj = tableData.getValueAt(intList.get(i), pass);
                    if (cond.eval(obj) == false) {
                        intList.remove(i);
                        i--;
                    }
                }
            }
        } else {            
            for (int i = 0; i < intList.size(); i++) {
                int row = intList.get(i);               
                try {
                    String column = "";
                    Object value = null;
                    for (int j = 0; j < colNumber; j++) {
                        column = "$" + list.get(j);
                        value = tableData.getValueAt(row, j);
                        calculator.set(column, value);
                    }
                    //执行条件
                    if (Boolean.FALSE.equals(calculator.eval(condition.getFormula().getContent().substring(1)))) {
                        intList.remove(i);
                        i--;
                    }
                } catch (Exception e) {
                    ExpManager.printStackTrace(e);
                }
            }
        }
    }

    /**
     * 与另一个IntList进行运算,得到新的IntList
     * @param intList 基本的IntList
     * @param otherList 运算的另一个IntList
     * @param partial 运算方法,true为并,false为交
     */
    private void absorbOrExcludeIntList(IntList intList, IntList otherList, boolean partial) {
        // true gives a union that appends the numbers of otherList not yet present, false keeps
        // only the numbers also found in otherList. With intList [1,3] and otherList [3,5], the
        // union is [1,3,5] and the intersection [3]. Both use nested linear scans, so cost grows
        // with the product of the sizes.
        if (partial) {
            for (int i = 0; i < otherList.size(); i++) {
                int number = otherList.get(i);
                boolean exist = false;
                for (int j = 0; j < intList.size(); j++) {
                    if (intList.get(j) == number) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    intList.add(number);
                }
            }
        } else {
            for (int i = 0; i < intList.size(); i++) {
                int number = intList.get(i);
                boolean exist = false;
                for (int j = 0; j < otherList.size(); j++) {
                    if (otherList.get(j) == number) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    // Removing at i shifts the rest left, so i is decremented to revisit the same
                    // position.
                    intList.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * 清除行中相邻的重复值
     * @param intList 基本的IntList
     * @param dataSet 所依赖的表
     * @param columnIndex 第几列
     */
    private void clearRepeated(IntList intList, TableData dataSet, int columnIndex) {
        // Compares each listed row's value with the last kept value and removes equal neighbours,
        // treating two nulls as equal; values A, A, null, null, A keep the first, third and fifth
        // rows.
        Object lastObj = null; // 上一个对象
        for (int i = 0; i < intList.size(); i++) {
            Object obj = dataSet.getValueAt(intList.get(i), columnIndex);  // 定位到本行的位置
            // 如果是第一个出现
            if (i == 0) {
                lastObj = obj;
            } else {
                if (obj == null) {
                    if (lastObj != null) {
                        lastObj = obj;
                    } else {
                        intList.remove(i);
                        i--;
                    }
                } else {
                    // 如果不一致就证明成功　
                    if (!obj.equals(lastObj)) {
	                    lastObj = obj;
                	} else {
                        intList.remove(i);
                        i--;
                    }
                }
            }
        }
    }



    /**
     * 从XML文件中读取此对象
     * @param element 此对象对应的XML元素
     */
    public void readXML(Element element) {
    	// Superclass state is read first from the same element. Then only the direct children
    	// BindColumnAttr, Object and Function are recognised, and other tags are ignored.
    	super.readXML(element);       
    	NodeList childList = element.getChildNodes();
		
		   
		for (int i = 0, len = childList.getLength(); i < len; i++) {
			Node childNode = childList.item(i);
			if (childNode instanceof Element) {
				Element selfElement = (Element)childNode;
				String tagName = selfElement.getNodeName();
				if (tagName.equals("BindColumnAttr")) {
					String attr;
					attr = BaseUtils.getAttrValue(selfElement, "allRow");
					// A missing attribute keeps the current value, so on a fresh object an absent
					// allRow stays true.
					if (attr != null) {
						this.setAllRow(Boolean.valueOf(attr).booleanValue());
					}    	
					attr = BaseUtils.getAttrValue(selfElement, "rowSerialString");
					if (attr != null) {
						this.setRowSerialString(attr);
					}	    	
				} else if (tagName.equals("Object")) {
					// The Object child is cast to Formula, so it must hold one.
					this.formula = (Formula)ReportXMLUtils.readObject(selfElement);
				} else if (tagName.equals("Function")) {
					String attr = BaseUtils.getAttrValue(selfElement, "class");
					if (attr != null) {									    			
						try {		    				
							// The function is created from its class name; on failure the error is
							// logged and the previous function is kept.
							this.function = DataXMLUtils.readXMLDataFunction(attr);
						} catch (Exception e) {
							ExpManager.printStackTrace(e);
						} 
					}	    	
				}
			}
		}
    }

    /**
     * 向XML文件中写入此对象.
     * @param writer 输出XML的PrintWriter
     */
    public void writeXML(PrintWriter writer) {
    	// Writes the tags readXML consumes in this order: superclass content, BindColumnAttr, the
    	// formula object, then Function by class name. No Function tag is written for a null
    	// function, so reading back into a new object keeps the default sum.
    	super.writeXML(writer);
    	writer.println("<BindColumnAttr allRow=\"" + this.isAllRow() + "\"" + " rowSerialString=\"" + BaseXMLUtils.xmlAttrEncode(this.getRowSerialString()) + "\" />");
		ReportXMLUtils.writeObject(writer, this.getFormula());
		if (function != null) {
			writer.println("<Function class=\"" + function.getClass().getName()  + "\" />");
		}	
    }
    
    
    /**
     * 克隆.
     */
    public Object clone() throws CloneNotSupportedException{
    	// Function and formula are replaced with their own clones so the copy does not share them
    	// with this object; other state comes from super.clone.
    	BindColumnPainter cloned = (BindColumnPainter)super.clone();
    	
    	if (this.function != null) {
    		cloned.setFunction((DataFunction)this.function.clone());
    	}
    	
    	if (this.formula != null) {
    		cloned.setFormula((Formula)this.formula.clone());
    	}
    	
        return cloned;
    }
    
    
    
    public void readXML2(Element element) {
    	// columnIndex is kept only locally, to look up the column name once the source table is
    	// known.
    	int columnIndex = 0;
    	SourceDefinition sd = null;
		NodeList childList = element.getChildNodes();
		  
		for (int i = 0, len = childList.getLength(); i < len; i++) {
			Node childNode = childList.item(i);
			if (childNode instanceof Element) {
				Element selfElement = (Element)childNode;
				String tagName = selfElement.getNodeName();
				if (tagName.equals("Attributes")) {
					String attr;
					attr = BaseUtils.getAttrValue(selfElement, "columnIndex");
					if (attr != null) {
						columnIndex = Integer.parseInt(attr);
					}    	
					attr = BaseUtils.getAttrValue(selfElement, "intList");
					if (attr != null) {
						// The intList attribute becomes the row serial string; a non-empty value
						// turns allRow off after the loop.
						this.rowSerialString = attr;
					}	    	
				} else if (tagName.equals("Object")) {
					this.formula = (Formula)ReportXMLUtils.readObject(selfElement);
					String formulaText = this.formula.getContent();
					// Formula text in this layout uses $BindCell as the placeholder, which is
					// rewritten to $$$ so getResult can substitute it.
					formulaText = Utils.replaceAllString(formulaText, "$BindCell", "$$$");
					this.formula.setContent(formulaText);
				} else if (tagName.equals("Function")) {
					String attr = BaseUtils.getAttrValue(selfElement, "class");
					if (attr != null) {									    			
						try {		    				
							this.function = DataXMLUtils.readXMLDataFunction(attr);
						} catch (Exception e) {
							ExpManager.printStackTrace(e);
						} 
					}	    	
				} else if (tagName.equals("LineJoinConditions")) {
					// The line-join condition list is converted into a single LiteCondition, which
					// the LiteCondition overload of evalTableData then uses.
					LiteCondition lc = ReportXMLUtils.readOldLineJionConditionListToLiteCondition(selfElement);
					this.setLiteCondition(lc);
				} else if (tagName.equals("TableDataDefinition")) {
					// When several source tags appear, the last one read wins.
					sd = new SourceInnerJDBCQueryDefinition();
                    sd.readXML(selfElement);
				} else if (tagName.equals("SourceOuterDefinition") || tagName.equals("SourceInnerDefinition") ) {
					if( tagName.equals("SourceOuterDefinition")){
				    	sd = new SourceOuterDefinition();
				    } else if( tagName.equals("SourceInnerDefinition")){
				    	sd = new SourceInnerDefinition();
				    }
	                if(sd != null) sd.readXML(selfElement);
				}	
			}	
		}
		if(this.rowSerialString != null && this.rowSerialString.length() > 0){
			this.setAllRow(false);
		}
		
		if(sd != null){
			TableData tableData = null;
			try {
				if(sd instanceof SourceInnerDefinition){
					tableData = sd.getTableData();
				} else if(sd instanceof SourceOuterDefinition) {
					// An outer source is looked up by name in the public datasource manager and
					// cloned before use, and its name also becomes the data-set name.
					tableData = FRContext.getFRContext().getPublicDatasourceManager().getTableData(sd.getName());
					if(tableData != null) {
						tableData = (TableData)tableData.clone();
					}
					this.setDSName(sd.getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			// If no table could be obtained, the column name is left unchanged.
			if(tableData != null) {
				this.setColumnName(tableData.getColumnName(columnIndex));
			}
		}
    	
    }
    
    
    
    /**
     * Return a string that reads well as a label in a list or combo.
     */
    public String toString() {
    	// The label format is *dsName.functionName{columnName}, with DataUtils supplying the
    	// function's display name.
    	return "*" + this.getDSName() 
    						+ "." + DataUtils.getFunctionDisplayName(this.getFunction()) 
    							+ "{" + this.getColumnName() + "}";
    }
}
