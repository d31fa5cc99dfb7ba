/*
 * Holds the definition of a cross table as three column arrays (sorted row columns, sorted column
 * columns and summary columns with a function), plus four flags for showing row and column
 * subtotals and grand totals. readXML walks the children of a filter element and replaces each
 * part it finds, accepting two tag names for each array. writeXML emits the first of those forms
 * under a CrossTableDataFilterDefinition element, so a written definition reads back through
 * readXML. equals and clone cover all three arrays and the four flags, while reset clears only the
 * arrays.
 */
package com.fr.data.core.define;

import com.fr.base.core.BaseXMLUtils;
import com.fr.base.BaseUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.util.SortOrder;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 交叉定义
 * 
 */
public class CrossTableDataDefinition implements FilterDefinition
{
	/**
	 * Root element name written by writeXML; readXML is handed the element itself and never checks
	 * this name.
	 */
	public static final String TAG = "CrossTableDataFilterDefinition";
	
	/**
	 * The arrays are held by reference: the setters store the caller's array and the getters
	 * return it without copying, so later edits to a passed array show through here.
	 */
	private SortColumn[] rowColumns;
    private SortColumn[] colColumns;
    private CrossSummaryColumn[] crossSummaryColumns;
    
    /**
     * All four flags default to true, and reset leaves them as they are.
     */
    private boolean isShowColumnSubTotal = true;
    private boolean isShowRowSubTotal = true;
    private boolean isShowColumnGrandTotal = true;
    private boolean isShowRowGrandTotal = true;

    /**
     * Leaves all three arrays null, which writeXML treats as absent and skips.
     */
    public CrossTableDataDefinition() {
		
	}

    /**
     * Goes through the setters, so each array is kept exactly as passed, null included.
     */
    public CrossTableDataDefinition(SortColumn[] rowColumns,
            SortColumn[] colColumns, CrossSummaryColumn[] summaryColumns) {
    	setRowColumns(rowColumns);
    	setColColumns(colColumns);
    	setCrossSummaryColumns(summaryColumns);
    }

    /**
     * Return row columns
     * 带排序列
     * @return the row columns
     */
    public SortColumn[] getRowColumns() {
        return this.rowColumns;
    }
    
    /**
     * Set the row columns
     * 设置排序列
     * @param columns 带排序列
     */
    public void setRowColumns(SortColumn[] columns) {
        this.rowColumns = columns;
    }

    /**
     * Return column columns
     * 带排序的行列
     * @return the column columns
     */
    public SortColumn[] getColColumns() {
        return this.colColumns;
    }
    
    /**
     * Set the column columns
     * @param columns 带排序的行列
     */
    public void setColColumns(SortColumn[] columns) {
        this.colColumns = columns;
    }
    
    /**
     * Return cross summary columns
     * 交叉表中使用的带函数的列
     * @return the summary columns.
     */
    public CrossSummaryColumn[] getCrossSummaryColumns() {
        return this.crossSummaryColumns;
    }
    
    /**
     * Set the cross summary columns
     * 设置交叉表中使用的带函数的列
     */
    public void setCrossSummaryColumns(CrossSummaryColumn[] crossSummaryColumns) {
        this.crossSummaryColumns = crossSummaryColumns;
    }
    
    public boolean isShowColumnSubTotal(){
    	return isShowColumnSubTotal;
	}
    
    public void setShowColumnSubTotal(boolean isShow){
    	isShowColumnSubTotal = isShow;
    }
    
    public boolean isShowRowSubTotal(){
    	return isShowRowSubTotal;
    }
    
    public void setShowRowSubTotal(boolean isShow){
    	isShowRowSubTotal = isShow;
    }
    
    public boolean isShowColumnGrandTotal(){
    	return isShowColumnGrandTotal;
    }
    
    public void setShowColumnGrandTotal(boolean isShow){
    	isShowColumnGrandTotal = isShow;
    }
    
    public boolean isShowRowGrandTotal(){
    	return isShowRowGrandTotal;
    }
    
    public void setShowRowGrandTotal(boolean isShow){
    	isShowRowGrandTotal = isShow;
    }

    /**
     * Reads the object from an XML element.
     * @param   filterAtt  the element to read the object from.
     */
    public void readXML(Element filterAtt) {

		// Each matching child replaces the corresponding field, so when a tag appears twice the
		// later one wins; children with other names, and text or comment nodes, are ignored.
		for (int i = 0, len = filterAtt.getChildNodes().getLength(); i < len; i++) {
			Node childNode = filterAtt.getChildNodes().item(i);
			if (childNode instanceof Element) {
				Element childElement = (Element) childNode;
				String tagName = childElement.getNodeName();
				
				// Both tag names are accepted for the column columns; writeXML only produces
				// ColColumns.
				if (tagName.equals("ColColumns") || tagName.equals("ColumnColumnArray")) {					

					List columns = new ArrayList();

					for (int j = 0, jlen = childElement.getChildNodes()
							.getLength(); j < jlen; j++) {
						Node ccNode = childElement.getChildNodes().item(j);
						if (ccNode instanceof Element) {
							Element cColElement = (Element) ccNode;
							// Only SortColumn children count; anything else inside the wrapper is
							// skipped.
							if (!cColElement.getNodeName().equals(
									"SortColumn"))
								continue;
							SortColumn cColumn = null;

							String attNull;
							if ((attNull = BaseUtils.getAttrValue(cColElement,
									"name")) != null) {
								cColumn = new SortColumn(attNull);
							}

							for (int k = 0, klen = cColElement
									.getChildNodes().getLength(); k < klen; k++) {
								Node soNode = cColElement.getChildNodes()
										.item(k);
								if (soNode instanceof Element) {
									Element soElement = (Element) soNode;
									if (!soElement.getNodeName().equals(
											"SortOrder"))
										continue;
									// The order attribute must be a decimal integer;
									// Integer.parseInt throws NumberFormatException otherwise, and
									// nothing here catches it.
									if ((attNull = BaseUtils.getAttrValue(
											soElement, "order")) != null) {
										cColumn
												.setSortOrder(new SortOrder(
														Integer
																.parseInt(attNull)));
									}
								}
							}
							// A column is added only if it got a name, and an empty wrapper gives
							// a zero-length array rather than null.
							if (cColumn != null) {
								columns.add(cColumn);
							}
						}
					}

					SortColumn[] cols = new SortColumn[columns.size()];
					columns.toArray(cols);
					// Replaces the whole array rather than merging with what was set before.
					setColColumns(cols);
				} else if (tagName.equals("RowColumns") || tagName.equals("RowColumnArray")) {				
										
					// Same parsing as the column columns above, stored through setRowColumns
					// instead.
					List columns = new ArrayList();

					for (int j = 0, jlen = childElement.getChildNodes()
							.getLength(); j < jlen; j++) {
						Node ccNode = childElement.getChildNodes().item(j);
						if (ccNode instanceof Element) {
							Element cColElement = (Element) ccNode;
							if (!cColElement.getNodeName().equals(
									"SortColumn"))
								continue;
							SortColumn cColumn = null;

							String attNull;
							if ((attNull = BaseUtils.getAttrValue(cColElement,
									"name")) != null) {
								cColumn = new SortColumn(attNull);
							}

							for (int k = 0, klen = cColElement
									.getChildNodes().getLength(); k < klen; k++) {
								Node soNode = cColElement.getChildNodes()
										.item(k);
								if (soNode instanceof Element) {
									Element soElement = (Element) soNode;
									if (!soElement.getNodeName().equals(
											"SortOrder"))
										continue;
									if ((attNull = BaseUtils.getAttrValue(
											soElement, "order")) != null) {
										cColumn
												.setSortOrder(new SortOrder(
														Integer
																.parseInt(attNull)));
									}
								}
							}
							if (cColumn != null) {
								columns.add(cColumn);
							}
						}
					}

					SortColumn[] cols = new SortColumn[columns.size()];
					columns.toArray(cols);
					setRowColumns(cols);
				} else if (tagName.equals("CrossSummaryColumns") || tagName.equals("CrossSummaryColumnArray")) {			
					// Collects the summary columns the same way, reading a name and an optional
					// function attribute from each CrossSummaryColumn child.
					List columns = new ArrayList();

					for (int j = 0, jlen = childElement.getChildNodes()
							.getLength(); j < jlen; j++) {
						Node csNode = childElement.getChildNodes().item(j);
						if (csNode instanceof Element) {
							Element csElement = (Element) csNode;
							if (!csElement.getNodeName().equals(
									"CrossSummaryColumn"))
								continue;
							CrossSummaryColumn csColumn = null;

							String attNull;
							if ((attNull = BaseUtils.getAttrValue(csElement,
									"name")) != null) {
								csColumn = new CrossSummaryColumn(attNull);
							}
							// The function attribute holds a class name, as writeXML writes it,
							// and is handed to DataXMLUtils.readXMLDataFunction; an exception
							// there is printed and swallowed, leaving the column without a
							// function.
							if ((attNull = BaseUtils.getAttrValue(csElement,
									"function")) != null) {
								try {
									csColumn.setFunction(DataXMLUtils
											.readXMLDataFunction(attNull));
								} catch (Exception e) {
									ExpManager.printStackTrace(e);
								}
							}
							if (csColumn != null) {
								columns.add(csColumn);
							}
						}
					}

					CrossSummaryColumn[] csc = new CrossSummaryColumn[columns
							.size()];
					columns.toArray(csc);
					setCrossSummaryColumns(csc);
				} else if (tagName.equals("CrossSummaryColumn")) {			
					CrossSummaryColumn csColumn = null;

					String attNull;
					if ((attNull = BaseUtils.getAttrValue(childElement,
							"name")) != null) {
						csColumn = new CrossSummaryColumn(attNull);
					}
					if ((attNull = BaseUtils.getAttrValue(childElement,
							"function")) != null) {
						try {
							csColumn.setFunction(DataXMLUtils
									.readXMLDataFunction(attNull));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (csColumn != null) {
						setCrossSummaryColumns(new CrossSummaryColumn[] { csColumn});
					}

				
				}else if (tagName.equals("Options")) {		
					// Each flag changes only if its attribute is present; Boolean.valueOf yields
					// true only for "true" ignoring case, so a value such as "yes" or "1" sets the
					// flag to false.
					String attNull;
					if ((attNull = BaseUtils.getAttrValue(childElement,
							"isShowColumnSubTotal")) != null) {
						setShowColumnSubTotal(Boolean.valueOf(attNull).booleanValue());
					}
					if ((attNull = BaseUtils.getAttrValue(childElement,
							"isShowRowSubTotal")) != null) {
						setShowRowSubTotal(Boolean.valueOf(attNull).booleanValue());
					}
					if ((attNull = BaseUtils.getAttrValue(childElement,
							"isShowColumnGrandTotal")) != null) {
						setShowColumnGrandTotal(Boolean.valueOf(attNull).booleanValue());
					}
					if ((attNull = BaseUtils.getAttrValue(childElement,
							"isShowRowGrandTotal")) != null) {
						setShowRowGrandTotal(Boolean.valueOf(attNull).booleanValue());
					}
				}
			}
		}

    }

    /**
     * Write the object into an XML file
     * @param writer the Writer use for writing
     */
    public void writeXML(PrintWriter writer) {
    	
    	// Names are escaped, so a quote or angle bracket in a column name reads back.
    	writer.println("<" + TAG + ">");
    	
        // A null array writes no section, while an empty array writes an empty wrapper. On a fresh
        // instance, a null colColumns therefore reads back as null, but a new SortColumn[0] reads
        // back as a zero-length array.
        if (this.colColumns != null) {
        	writer.println("<ColColumns>");
        	for (int i = 0; i < this.colColumns.length; i++) {
                writer.println("<SortColumn name=\"" + BaseXMLUtils.xmlAttrEncode(this.colColumns[i].getName()) + "\">");
                if (this.colColumns[i].getSortOrder() != null) {
                	// The order is written as the integer from getOrder, the same form readXML
                	// parses with Integer.parseInt; a column with no sort order gets no SortOrder
                	// element.
                	writer.println("<SortOrder order=\"" + this.colColumns[i].getSortOrder().getOrder() + "\" />");
                }
                writer.println("</SortColumn>");
            }
        	writer.println("</ColColumns>");
        }

        // Row columns use the same layout under RowColumns.
        if (this.rowColumns != null) {
        	writer.println("<RowColumns>");
        	for (int i = 0; i < this.rowColumns.length; i++) {
                writer.println("<SortColumn name=\"" + BaseXMLUtils.xmlAttrEncode(this.rowColumns[i].getName()) + "\">");
                if (this.rowColumns[i].getSortOrder() != null) {
                	writer.println("<SortOrder order=\"" + this.rowColumns[i].getSortOrder().getOrder() + "\" />");
                }
                writer.println("</SortColumn>");
            }
        	writer.println("</RowColumns>");
        }

    	if (this.crossSummaryColumns != null) {  
    		writer.println("<CrossSummaryColumns>");
    		for (int i = 0; i < this.crossSummaryColumns.length; i++) {
    			// Each summary column is one self-closing element; the trailing println ends the
    			// line after the slash.
    			writer.print("<CrossSummaryColumn name=\"" + BaseXMLUtils.xmlAttrEncode(this.crossSummaryColumns[i].getName()) + "\"");
    			if (this.crossSummaryColumns[i].getFunction() != null) {
    				// Only the function's class name is saved, so any state held inside the
    				// function object is not written.
    				writer.print(" function=\"" + this.crossSummaryColumns[i].getFunction().getClass().getName() + "\"");
    			}
    			writer.print(" />");
    			writer.println();
    		}
    		writer.println("</CrossSummaryColumns>");	
    	}
    	
    	// Options is always written, so all four flags are restored on read.
    	writer.println("<Options isShowColumnSubTotal=\"" + this.isShowColumnSubTotal() + "\""
    											+ " isShowRowSubTotal=\"" + this.isShowRowSubTotal() + "\""
    											+ " isShowColumnGrandTotal=\"" + this.isShowColumnGrandTotal() + "\""
    											+ " isShowRowGrandTotal=\"" + this.isShowRowGrandTotal() + "\" />");
    	writer.println("</" + TAG + ">");
    }
    
    /**
	 * 清除所有过滤条件
	 */
	public void reset() {	
		// Only the arrays are cleared; the four display flags keep their values.
		colColumns = null;
		rowColumns = null;
		crossSummaryColumns = null;
	}
	
	/**
	 * 比较方法
	 */
	public boolean equals(Object o) {
		// Null and objects of other types give false.
		if(!(o instanceof CrossTableDataDefinition )) {
			return false;
		}
		CrossTableDataDefinition cdf = (CrossTableDataDefinition)o;
		
		SortColumn[] cls = this.getColColumns();
		SortColumn[] clo = cdf.getColColumns();
		
		// Two null arrays match, but one null and one not do not; otherwise the lengths must agree
		// and the elements must be equal in the same order, so the same columns in a different
		// order are unequal.
		if(cls == null || clo == null) {
			if(cls == null && clo == null) {
				//都为空则为true
			} else {
				return false;
			}
		} else {
			if(cls.length != clo.length) {
				return false;
			} else {
				for (int i = 0; i < cls.length; i++) {
					if(!ComparatorUtils.equals(cls[i], clo[i])) {
						return false;
					}
				}
			}
		}
		// Row columns are compared with the same rules.
		SortColumn[] rls = this.getRowColumns();
		SortColumn[] rlo = cdf.getRowColumns();
		
		if(rls == null || rlo == null) {
			if(rls == null && rlo == null) {
				//都为空则为true
			} else {
				return false;
			}
		} else {
			if(rls.length != rlo.length) {
				return false;
			} else {
				for (int i = 0; i < rls.length; i++) {
					if(!ComparatorUtils.equals(rls[i], rlo[i])) {
						return false;
					}
				}
			}
		}
		// The summary arrays are passed to ComparatorUtils.equals as whole arrays rather than
		// compared element by element here.
		if(!ComparatorUtils.equals(this.getCrossSummaryColumns(), cdf.getCrossSummaryColumns())) {
			return false;
		} else {
			// All four flags must match as well.
			return this.isShowColumnSubTotal() == cdf.isShowColumnSubTotal() 
									&& this.isShowRowSubTotal() == cdf.isShowRowSubTotal() 
									&& this.isShowColumnGrandTotal() == cdf.isShowColumnGrandTotal()
									&& this.isShowRowGrandTotal() == cdf.isShowRowGrandTotal();	
		}
	}
	
	/**
	 * clone.
	 */
	public Object clone() throws CloneNotSupportedException {
        // super.clone copies the flags and the array references. Each non-null array is then
        // replaced by a new array of cloned elements, so the copy shares no column objects with
        // this one, and a null array stays null in the copy.
        final CrossTableDataDefinition cdf = (CrossTableDataDefinition)super.clone();
        if(this.getColColumns() != null) {
        	SortColumn[] cls = this.getColColumns();
        	SortColumn[] clt = new SortColumn[cls.length];
        	for (int i = 0; i < clt.length; i++) {
				clt[i] = (SortColumn) cls[i].clone();
			}
        	cdf.setColColumns(clt);
        }
        if(this.getRowColumns() != null) {
        	SortColumn[] rls = this.getRowColumns();
        	SortColumn[] rlt = new SortColumn[rls.length];
        	for (int i = 0; i < rlt.length; i++) {
				rlt[i] = (SortColumn) rls[i].clone();
			}
        	cdf.setRowColumns(rlt);
        }
        if(this.getCrossSummaryColumns() != null) {
        	CrossSummaryColumn[] crst = new CrossSummaryColumn[this.getCrossSummaryColumns().length];
        	// Reads the field directly, which is the same array that getCrossSummaryColumns
        	// returns.
        	for (int i = 0; i < crossSummaryColumns.length; i++) {
        		crst[i] = (CrossSummaryColumn)crossSummaryColumns[i].clone();
			}
        	cdf.setCrossSummaryColumns(crst);
        }
        return cdf;
    }
}
