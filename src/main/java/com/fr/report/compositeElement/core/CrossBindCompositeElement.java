/*
 * A cross-table composite element that takes its data settings from a CrossTableBind unless the
 * superclass already holds table data. Each getter tests super.getTableData(): when it is
 * non-null, the superclass value is returned, otherwise the value is built from the bind. When
 * building from the bind throws, the trace is printed and null is returned, except that the
 * summary functions fall back to a one-slot NoneFunction array. The four total flags read the
 * bind's definition with no catch. The bind is written to and read from XML as a CrossTableBind
 * child, and clone copies it when it is set.
 */
package com.fr.report.compositeElement.core;

import com.fr.base.core.ExpManager;
import com.fr.data.TableData;
import com.fr.data.core.bind.CrossTableBind;
import com.fr.data.core.define.CrossSummaryColumn;
import com.fr.data.util.SortOrder;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.NoneFunction;
import com.fr.report.compositeElement.CrossCompositeElement;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 交叉表绑定组件.
 * 绑定表于定义表不同
 * 绑定表是指数据信息相对固定并且绑定了数据集的交叉表
 *
 */
public class CrossBindCompositeElement extends CrossCompositeElement {
    /**
     * Null after the no-argument constructor until it is set or read from XML; the total flag
     * getters dereference it unguarded whenever the superclass has no table data.
     */
    private CrossTableBind crossTableBind;

    public CrossBindCompositeElement() {
    }

    public CrossBindCompositeElement(int column, int row, CrossTableBind crossTableBind) {
        super (column, row);
        this.setCrossTableBind(crossTableBind);
    }

    /**
	 * 获取表格数据.
	 * @return 表格数据
	 */
    public TableData getTableData() {
        // Tests super.getTableData() rather than this.getTableData(), as the other getters do,
        // because this override returns bind-created data and would then always send them down the
        // superclass branch.
        if (super.getTableData() != null) {
            return super.getTableData();
        }
		try {
		    // A null bind throws a NullPointerException here, which the catch turns into a printed
		    // trace and a null result.
		    return this.crossTableBind.createTableData();
		} catch (Exception e) {
		    ExpManager.printStackTrace(e);
		}
		return null;
	}

	/**
	 * 获得字段列的索引.
	 * @return 行列的索引.
	 */
	public int[] getRowColumnIndexArray() {
        if (super.getTableData() != null) {
            return super.getRowColumnIndexArray();
        }
		try {
		    return this.crossTableBind.createRowColumnIndexArray();
		} catch (Exception e) {
		    ExpManager.printStackTrace(e);
		}
		return null;
	}

	/**
	 * 得到行的排序.
	 * @return 行的排序
	 */
	public SortOrder[] getRowSortOrderArray() {
        if (super.getTableData() != null) {
            return super.getRowSortOrderArray();
        }
		try {
		    return this.crossTableBind.createRowSortOrderArray();
		} catch (Exception e) {
		    ExpManager.printStackTrace(e);
		}
		return null;
	}

	/**
	 * 得到列字段的索引.
	 * @return 列的索引值
	 */
	public int[] getColColumnIndexArray() {
        if (super.getTableData() != null) {
            return super.getColColumnIndexArray();
        }
		try {
		    return this.crossTableBind.createColColumnIndexArray();
		} catch (Exception e) {
		    ExpManager.printStackTrace(e);
		}
		return null;
	}

	/**
	 * 列的排序.
	 * @return 列的排序.
	 */
	public SortOrder[] getColSortOrderArray() {
        if (super.getTableData() != null) {
            return super.getColSortOrderArray();
        }
		try {
		    return this.crossTableBind.createColSortOrderArray();
		} catch (Exception e) {
		    ExpManager.printStackTrace(e);
		}
		return null;
	}

	/**
	 * 汇总的列索引数组.
	 */
	public int[] getSummaryColumnIndex() {
        if (super.getTableData() != null) {
            return super.getSummaryColumnIndex();
        }
		try {
		    return this.crossTableBind.createSummayColumnIndex();
		} catch (Exception e) {
		    ExpManager.printStackTrace(e);
		}
		return null;
	}

	/**
	 * 返回汇总算法函数数组.
	 * @return 汇总的列的函数数组
	 */
	public DataFunction[] getSummaryFunction() {
        if (super.getTableData() != null) {
            return super.getSummaryFunction();
        }
		try {
            // Builds one function per summary column, in the same order; with two summary columns
            // the result has length 2.
            CrossSummaryColumn[] columns = this.crossTableBind.getCrossTableDataDefinition().getCrossSummaryColumns();
            DataFunction[] functions = new DataFunction[columns.length];
		    for (int i = 0; i < columns.length; i++) {
                functions[i] = columns[i].getFunction();
            }
		    return functions;
		} catch (Exception e) {
		    ExpManager.printStackTrace(e);
		}
		// The fallback array has length 1, and its single slot holds null because array slots
		// start empty.
		return new NoneFunction[1];
	}

	/**
	 * 返回是否列小计.
	 * @return 是否列小计
	 */
	public boolean isShowColumnSubTotal() {
        if (super.getTableData() != null) {
            return super.isShowColumnSubTotal();
        }
        // Not wrapped in a try, so a null bind or a null definition throws to the caller instead
        // of giving a default.
        return this.crossTableBind.getCrossTableDataDefinition().isShowColumnSubTotal();
	}

	/**
	 * 返回是否是行小计.
	 * @return 是否行小计
	 */
	public boolean isShowRowSubTotal() {
        if (super.getTableData() != null) {
            return super.isShowRowSubTotal();
        }
        return this.crossTableBind.getCrossTableDataDefinition().isShowRowSubTotal();
	}

	/**
	 * 返回是否列总计.
	 * @return 是否列总计
	 */
	public boolean isShowColumnGrandTotal() {
        if (super.getTableData() != null) {
            return super.isShowColumnGrandTotal();
        }
        return this.crossTableBind.getCrossTableDataDefinition().isShowColumnGrandTotal();
    }

	/**
	 * 返回是否行总计.
	 * @return 是否行总计
	 */
	public boolean isShowRowGrandTotal() {
        if (super.getTableData() != null) {
            return super.isShowRowGrandTotal();
        }
        return this.crossTableBind.getCrossTableDataDefinition().isShowRowGrandTotal();
    }

	/**
	 * 获得CrossTableBind.
	 * @return 绑定类型
	 */
	public CrossTableBind getCrossTableBind() {
		return crossTableBind;
	}

    /**
     * 设置CrossTableBind.
     * @param crossTableBind CrossTableBind.
     */
    public void setCrossTableBind(CrossTableBind crossTableBind) {
        this.crossTableBind = crossTableBind;
    }

    /**
     * 从element中读出组件属性.
     * @param element 表格元素.
     */
    public void readXML(Element element) {
        super.readXML(element);
        
		NodeList nodes = element.getChildNodes();
		
		for (int i = 0; i < nodes.getLength(); i++) {
			Node tmpNode = nodes.item(i);
			if (tmpNode instanceof Element) {
				Element childElement = (Element) tmpNode;
				if (childElement.getNodeName().equals("CrossTableBind")) {
                    // Every CrossTableBind child replaces the bind with a fresh one, so the last
                    // such child wins; with none, the current bind is kept.
                    this.crossTableBind = new CrossTableBind();
                    this.crossTableBind.readXML(childElement);
				}
			}
		}		
    }

    /**
     * 将此对象的交互属性按标准XML格式写出.
     * @param writer 打印写入类.
     */
    public void writeXML(PrintWriter writer){
    	super.writeXML(writer);
    	
    	CrossTableBind tableBind = this.getCrossTableBind();
    	// A null bind writes no element, so reading that output back leaves crossTableBind as it
    	// was before readXML.
    	if (tableBind != null) {
    		writer.println("<CrossTableBind>");
    		tableBind.writeXML(writer);
    		writer.println("</CrossTableBind>");
    	}
    }

    /**
     * 克隆.
     * @return 克隆的对象.
     * @exception CloneNotSupportedException 如果不支持克隆.
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone shares this element's bind reference, so it is replaced with a cloned copy
        // when present; a null bind stays null.
        CrossBindCompositeElement clone = (CrossBindCompositeElement) super.clone();

		if (this.getCrossTableBind() != null) {
			clone.setCrossTableBind((CrossTableBind)this.getCrossTableBind().clone());
		}
        
        return clone;
    }
}
