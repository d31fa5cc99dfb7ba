package com.fr.data.core;

import com.fr.base.XMLObject;
import com.fr.data.AbstractTableData;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * 空数据时使用的数据集
 */

public class BlankTableData extends AbstractTableData implements XMLObject {

    /**
     * 返回记录数。
     * @return 记录数
     */
    public int getRowCount() {
        return 0;
    }

    /**
     * 返回字段数。
     * @return 列数
     */
    public int getColumnCount(){
    	// The column count stays at six even though there are no rows, so callers that lay out
    	// columns still get a fixed header set.
    	return 6;
    }

    /**
     * 返回指定列的字段名称。
     * @param columnIndex 记录的列序号
     * @return 字段名
     */
    public String getColumnName(int columnIndex) {
        // Names are one-based: index 0 gives "ColName1", index 5 gives "ColName6".
        return "ColName" + (columnIndex + 1);
    }

    /**
     * 返回指定行的指定列的值。
     * @param rowIndex 记录的行号
     * @param columnIndex 记录的列序号
     * @return 数据对象值
     */
	public Object getValueAt(int rowIndex, int columnIndex) {
        return "";
	}

    public void writeXML(PrintWriter writer){
	}

	public void readXML(Element element){
	}
}
