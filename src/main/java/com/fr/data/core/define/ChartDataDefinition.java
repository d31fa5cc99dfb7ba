/*
 * Holds an ordered list of sort columns and a list of summary columns, each named by column name,
 * and turns them into a TableChartData over a given table. createChartData resolves every name to
 * a column index against the source table's de-duplicated column names and drops names that match
 * nothing. readXML accepts four container tag names for sort columns, plus summary columns either
 * loose or wrapped in ChartSummaryColumnArray. writeXML emits only OnChangeColumnArray and
 * ChartSummaryColumnArray. clone replaces both arrays with new arrays of cloned elements, so a
 * copy can be edited without touching the original's columns.
 */
package com.fr.data.core.define;

import com.fr.base.core.BaseXMLUtils;
import com.fr.base.BaseUtils;
import com.fr.base.core.ExpManager;
import com.fr.data.ChartData;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.bind.BindUtils;
import com.fr.data.impl.TableChartData;
import com.fr.data.util.SortOrder;
import com.fr.data.util.function.DataFunction;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 排序和汇总定义
 */
public class ChartDataDefinition implements FilterDefinition {
    // 需要保存指定顺序的列
    private SortColumn[]        onChangeColumnArray;

    /**
     * Summary columns, each pairing a column name with the DataFunction applied to it.
     */
    private ChartSummaryColumn[] chartSummaryColumnArray;

    public ChartDataDefinition() {
    }

    /**
     * Both arrays are stored as given, so the caller's arrays become this definition's state.
     */
    public ChartDataDefinition(SortColumn[] onchangeColumnArray,
                               ChartSummaryColumn[] chartSummaryColumnArray) {
        this.setOnChangeColumnArray(onchangeColumnArray);
        this.setChartSummaryColumnArray(chartSummaryColumnArray);
    }

    /**
     * 根据这个Definition的定义而构造的ChartData对象
     */
    public ChartData createChartData(TableData original) {
        // 名称集,保留备用
        List colNames = new ArrayList();
        // Each source name passes through BindUtils.getOnlyColumnName against the names collected
        // so far, so colNames[i] stays aligned with column i of original; definition names are
        // matched against these adjusted names, not the raw ones.
        int colCount = original.getColumnCount();
        for (int i = 0; i < colCount; i++) {
            String name = original.getColumnName(i);
            name = BindUtils.getOnlyColumnName(colNames, name);
            colNames.add(name);
        }

        // 排序
        List sortIndexList = new ArrayList();
        List sortTypeList = new ArrayList();
        if (this.onChangeColumnArray != null) {
            for (int i = 0; i < this.onChangeColumnArray.length; i++) {
                SortColumn col = this.onChangeColumnArray[i];
                // indexOf returns the first match or -1; unmatched names are skipped in both lists
                // together, keeping index and order parallel. Example: table columns A, B, C and
                // sort columns C, X give sortIndexes [2] with C's order only.
                int index = colNames.indexOf(col.getName());
                if (index >= 0) {
                    sortIndexList.add(new Integer(index));
                    sortTypeList.add(col.getSortOrder());
                }
            }
        }

        // 汇总，可针对多个列
        List indexList = new ArrayList();
        List colFunList = new ArrayList();
        if (this.chartSummaryColumnArray != null) {
            for (int i = 0; i < this.chartSummaryColumnArray.length; i++) {
                ChartSummaryColumn col = this.chartSummaryColumnArray[i];
                // Summary names resolve the same way; with columns A, B, C, summaries on B and Q
                // yield summaryIndexes [1] and only B's function.
                int index = colNames.indexOf(col.getName());
                if (index >= 0) {
                    indexList.add(new Integer(index));
                    colFunList.add(col.getFunction());
                }
            }
        }

        // Unboxes the collected Integers; sortIndexes[i] pairs with sortOrders[i], and
        // summaryIndexes[i] with functions[i].
        int[] sortIndexes = new int[sortIndexList.size()];
        for (int i = 0; i < sortIndexes.length; i++) {
            sortIndexes[i] = ((Integer) sortIndexList.get(i)).intValue();
        }
        SortOrder[] sortOrders = new SortOrder[sortTypeList.size()];
        sortTypeList.toArray(sortOrders);
        int[] summaryIndexes = new int[indexList.size()];
        for (int i = 0; i < summaryIndexes.length; i++) {
            summaryIndexes[i] = ((Integer) indexList.get(i)).intValue();
        }
        DataFunction[] functions = new DataFunction[colFunList.size()];
        colFunList.toArray(functions);

        // Arrays may be empty when nothing matched; TableChartData receives them as built.
        return new TableChartData(original, sortIndexes, sortOrders,
                                  summaryIndexes, functions);
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public SortColumn[] getOnChangeColumnArray() {
        return this.onChangeColumnArray;
    }

    public void setOnChangeColumnArray(SortColumn[] columns) {
        this.onChangeColumnArray = columns;
    }

    public ChartSummaryColumn[] getChartSummaryColumnArray() {
        return this.chartSummaryColumnArray;
    }

    public void setChartSummaryColumnArray(ChartSummaryColumn[] columns) {
        this.chartSummaryColumnArray = columns;
    }

    /**
     * After reading, both arrays are always non-null (possibly length 0) and fully replace any
     * earlier state, even when the element has no matching children.
     */
    public void readXML(Element element) {
        List sortList = new ArrayList();
        List summary = new ArrayList();

        NodeList list = element.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if (node instanceof Element) {
                Element el = (Element) node;
                String tagName = el.getNodeName();
                // All four container names feed one sort list, so several containers are
                // concatenated in document order.
                if (tagName.equals("RowColumnArray")
                        || tagName.equals("ColumnColumnArray")
                        || tagName.equals("ColColumnArray")
                        || tagName.equals("OnChangeColumnArray")) {
                    NodeList nodes = el.getChildNodes();
                    for (int j = 0; j < nodes.getLength(); j++) {
                        Node col = nodes.item(j);
                        if (col instanceof Element) {
                            Element colEl = (Element) col;
                            if (colEl.getNodeName().equals("SortColumn")) {
                                SortColumn sortCol = null;
                                String name = null;
                                // A SortColumn element without a name attribute yields no column
                                // and is not added.
                                if ((name = BaseUtils.getAttrValue(colEl, "name")) != null) {
                                    sortCol = new SortColumn(name);
                                }
                                NodeList orderNodes = colEl.getChildNodes();
                                for (int k = 0; k < orderNodes.getLength(); k++) {
                                    Node orderNode = orderNodes.item(k);
                                    if (orderNode instanceof Element) {
                                        Element orderEl = (Element) orderNode;
                                        if (orderEl.getNodeName().equals("SortOrder")) {
                                            String order = BaseUtils.getAttrValue(orderEl,
                                                                                  "order");
                                            if (order != null) {
                                                sortCol.setSortOrder(new SortOrder(
                                                                                   Integer.parseInt(order)));
                                            }
                                        }
                                    }
                                }
                                if (sortCol != null) {
                                    sortList.add(sortCol);
                                }
                            }
                        }
                    }
                } else if (tagName.equals("ChartSummaryColumn")) {
                    ChartSummaryColumn summaryCol = null;
                    String name = null;
                    if ((name = BaseUtils.getAttrValue(el, "name")) != null) {
                        summaryCol = new ChartSummaryColumn(name);
                    }
                    String functionName = BaseUtils.getAttrValue(el, "function");
                    if (functionName != null) {
                        try {
                            // The attribute holds the function class name written by writeXML; if
                            // resolving it throws, the trace is printed and the column is kept
                            // without a function.
                            DataFunction function = DataXMLUtils.readXMLDataFunction(functionName);
                            summaryCol.setFunction(function);
                        } catch (Exception exp) {
                            ExpManager.printStackTrace(exp);
                        }
                    }
                    if (summaryCol != null) {
                        summary.add(summaryCol);
                    }
                } else if (tagName.equals("ChartSummaryColumnArray")) {
                    NodeList nodes = el.getChildNodes();
                    for (int j = 0; j < nodes.getLength(); j++) {
                        Node col = nodes.item(j);
                        if (col instanceof Element) {
                            Element colEl = (Element) col;
                            if (colEl.getNodeName().equals("ChartSummaryColumn")) {
                                ChartSummaryColumn summaryCol = null;
                                String name = null;
                                if ((name = BaseUtils.getAttrValue(colEl, "name")) != null) {
                                    summaryCol = new ChartSummaryColumn(name);
                                }
                                String functionName = BaseUtils.getAttrValue(colEl,
                                                                             "function");
                                if (functionName != null) {
                                    try {
                                        // Same resolution as for loose summary columns: failure
                                        // prints the trace and leaves the function unset.
                                        DataFunction function = DataXMLUtils.readXMLDataFunction(functionName);
                                        summaryCol.setFunction(function);
                                    } catch (Exception exp) {
                                        ExpManager.printStackTrace(exp);
                                    }
                                }
                                if (summaryCol != null) {
                                    summary.add(summaryCol);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Lists become arrays so the stored state matches what the constructor and setters accept.
        SortColumn[] sortColumnArray = new SortColumn[sortList.size()];
        sortList.toArray(sortColumnArray);
        this.setOnChangeColumnArray(sortColumnArray);

        ChartSummaryColumn[] summaryColumnArray = new ChartSummaryColumn[summary.size()];
        summary.toArray(summaryColumnArray);
        this.setChartSummaryColumnArray(summaryColumnArray);
    }

    /**
     * A null array writes no container at all, while an empty array writes an empty container;
     * readXML turns either back into an empty array.
     */
    public void writeXML(PrintWriter writer) {
        writer.println("<ChartDataDefinition>");

        if (this.onChangeColumnArray != null) {
            writer.println("<OnChangeColumnArray>");
            for (int i = 0; i < this.onChangeColumnArray.length; i++) {
                // Names are escaped, so a name containing a quote or angle bracket reads back.
                writer.println("<SortColumn name=\""
                        + BaseXMLUtils.xmlAttrEncode(this.onChangeColumnArray[i].getName()) + "\">");
                // A column without a sort order gets no SortOrder child, so reading it back leaves
                // the order unset.
                if (this.onChangeColumnArray[i].getSortOrder() != null) {
                    writer.println("<SortOrder order=\""
                            + this.onChangeColumnArray[i].getSortOrder().getOrder()
                            + "\" />");
                }
                writer.println("</SortColumn>");
            }
            writer.println("</OnChangeColumnArray>");
        }

        if (this.chartSummaryColumnArray != null) {
            writer.println("<ChartSummaryColumnArray>");
            for (int i = 0; i < this.chartSummaryColumnArray.length; i++) {
                // print rather than println keeps the optional function attribute on the same
                // opening tag.
                writer.print("<ChartSummaryColumn name=\""
                        + BaseXMLUtils.xmlAttrEncode(this.chartSummaryColumnArray[i].getName()) + "\"");
                if (this.chartSummaryColumnArray[i].getFunction() != null) {
                    // Stores the function's fully qualified class name, which readXML passes to
                    // DataXMLUtils.readXMLDataFunction.
                    writer.print(" function=\""
                            + this.chartSummaryColumnArray[i].getFunction().getClass().getName()
                            + "\"");
                }
                writer.println(">");
                writer.println("</ChartSummaryColumn>");
            }
            writer.println("</ChartSummaryColumnArray>");
        }
        writer.println("</ChartDataDefinition>");
    }

    /**
     * After reset, writeXML emits only the empty ChartDataDefinition element.
     */
    public void reset() {
        this.onChangeColumnArray = null;
        this.chartSummaryColumnArray = null;
    }
    
    public Object clone() throws CloneNotSupportedException{
    	// super.clone copies the array references; the blocks below replace them so the copy
    	// shares no arrays or column objects with this instance.
    	ChartDataDefinition cdd = (ChartDataDefinition)super.clone();
    	
		if (this.getOnChangeColumnArray() != null){
    		SortColumn[] scs = this.getOnChangeColumnArray();
    		SortColumn[] scs1 = new SortColumn[scs.length];
    		for (int i = 0; i < scs1.length; i++){
    			// Each SortColumn is cloned individually; a null array is left as the shared null
    			// from super.clone.
    			scs1[i] = (SortColumn)scs[i].clone();
    		}
    		
    		cdd.setOnChangeColumnArray(scs1);
    	}
    	
    	if (this.getChartSummaryColumnArray() != null){
    		ChartSummaryColumn[] scs = this.getChartSummaryColumnArray();
    		ChartSummaryColumn[] scs1 = new ChartSummaryColumn[scs.length];
    		for (int i = 0; i < scs1.length; i++){
    			// Summary columns are cloned too, and ChartSummaryColumn.clone also clones its
    			// function.
    			scs1[i] = (ChartSummaryColumn)scs[i].clone();
    		}
    		
    		cdd.setChartSummaryColumnArray(scs1);
    	}
    	
    	return cdd;
    }
}
