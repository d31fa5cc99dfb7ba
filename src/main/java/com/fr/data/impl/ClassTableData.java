/*
 * Wraps a table data object created by reflection from a configured class name and forwards every
 * table and parameter call to it. The delegate is built lazily on first use by checkInTableData
 * and then cached, so changing the class name afterwards does not replace it. XML persistence
 * covers only the class name. Cloning likewise copies only the name, leaving the copy to build its
 * own delegate.
 */
package com.fr.data.impl;

import com.fr.base.BaseUtils;
import com.fr.base.XMLObject;
import com.fr.base.core.FRCoreContext;
import com.fr.data.AbstractTableData;
import com.fr.data.TableData;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 根据类名称,生成TableData
 */
public class ClassTableData extends AbstractTableData implements XMLObject{

    private String className;

    /**
     * Cached delegate that stays null until the first successful instantiation.
     */
    private TableData returnTableData = null;

    /**
     * 构造函数
     */
    public ClassTableData() {
        super();

    }

    /**
     * 构造函数
     */
    public ClassTableData(String className) {
        super();
        this.setClassName(className);
    }

    /**
     * 返回类名称
     * 
     * @return 类名称
     */
    public String getClassName() {

        return className;
    }

    /**
     * 设置类
     * 
     * @param className
     *            类
     */

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * 检验returnTableData是否为空。如果为空，那就根据已有类名来实例化。
     * 
     */
    private void checkInTableData() {
        // On failure the exception is printed and the field stays null, so the next call tries
        // again.
        if (returnTableData == null) {
            try {
                // The class must have an accessible no-argument constructor and implement
                // TableData; otherwise newInstance or the cast throws, and the exception is caught
                // below.
                returnTableData = (TableData) FRCoreContext.classForNameWithClasses(this
                        .getClassName()).newInstance();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }

    /**
     *获取表中列的数目
     */
    public int getColumnCount() {
        checkInTableData();
        return returnTableData.getColumnCount();
    }

    /**
     *根据某一列的序号找到列名。序号从0开始
     */
    public String getColumnName(int column) {
        checkInTableData();
        return returnTableData.getColumnName(column);
    }

    /**
     * 获得表中的行数
     */
    public int getRowCount() {
        checkInTableData();
        return returnTableData.getRowCount();

    }

    /**
     *获得特定某格子中的数据
     *其中，行和列号均从0开始
     */
    public Object getValueAt(int row, int column) {
        checkInTableData();
        return returnTableData.getValueAt(row, column);
    }

    /**
     * 得到里面的所有参数.
     *  
     */

    public Parameter[] getParameters() {
        checkInTableData();
        return returnTableData.getParameters();
    }

    /**
     * 设置参数.
     *  
     */

    public void setParameters(Parameter[] ps) {
        // Parameters live on the delegate, so setting them forces the delegate to be created
        // first.
        checkInTableData();
        returnTableData.setParameters(ps);
    }

    /**
     * 释放TableData所使用的资源.两种情况下使用.1.完全读取数据,使用该函数释放数据库连接.
     * 2.当取完数据发现返回不完全,调用一次該函数后,可以重新调用getColumnName,getRowCount,getValueAt等方法去（分页）获取数据.
     * 
     * @exception Exception
     *                释放过程发生的所有异常.
     */

    public void release() throws Exception {
        checkInTableData();
        returnTableData.release();
    }

    public Object clone() throws CloneNotSupportedException {
        // Builds a fresh instance from the class name instead of copying, so parameters set on the
        // delegate are not carried over.
        return new ClassTableData(this.getClassName());
    }

	/**
	 * @param element 元素
	 * 
	 * 读取xml
	 */
	public void readXML(Element element) {
		NodeList lists = element.getChildNodes();
		for (int i = 0; i < lists.getLength(); i++) {
			Node node = lists.item(i);
			if (node instanceof Element) {
				Element ele = (Element) node;
				if (ele.getTagName().equals("ClassTableDataAttr")) {
					String className = BaseUtils.getAttrValue(ele, "className");
					if(className != null){
						this.setClassName(className);
					}
				}
			}
		}
	}

	/**
	 * @param pw 输出流
	 * 
	 * 写xml
	 */
	public void writeXML(PrintWriter pw) {
		// Writes the single attribute that readXML looks for.
		pw.println("<ClassTableDataAttr className=\"" + this.getClassName()
				+ "\" />");
	}
}
