/*
 * Serves a fixed two-column table whose Name column is filled from three parameters, row1 to row3,
 * and whose Score column holds constant numbers. Every accessor rebuilds the data from the current
 * parameter values before answering, so a change made through setParameters shows up on the next
 * call.
 */
package com.fr.data.impl;

import com.fr.data.AbstractTableData;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;

/**
 *
 * 可以含有参数的表数据
 */
public class ArrayParameterTableData extends AbstractTableData {

    private String[] columnNames;
    private Object[][] rowData;

    /**
     * 构造函数
     */
    public ArrayParameterTableData() {
        super();
        // Each parameter starts with an empty string value, so the Name cells read as empty until
        // set.
        setParameters(new Parameter[] { 
        		new DefaultParameter("row1", ""), 
        		new DefaultParameter("row2", ""), 
        		new DefaultParameter("row3", "") 
          });
    }

    private void initDatas() {
        // Prefixing with an empty string turns each value into a string; a missing parameter gives
        // null, which becomes the text "null".
        Object[][] dataValue =
            {
                {
                    (Object) ("" + getParamValue("row1")),
                    (Object) new Integer(15)},
                {
                    (Object) ("" + getParamValue("row2")),
                    (Object) new Integer(22)},
                {
                    (Object) ("" + getParamValue("row3")),
                    (Object) new Integer(99)}, 
             };
       
        this.columnNames = new String[] { "Name", "Score" };
        this.rowData = dataValue;

    }

    /**
     * Linear search by exact name; it returns null when there are no parameters or none matches.
     */
    private Object getParamValue(String name) {
        Parameter[] ps = getParameters();
        if (ps == null)
            return null;
        for (int i = 0; i < ps.length; i++) {
            if (name.equals(ps[i].getName()))
                return ps[i].getValue();
        }
        return null;
    }

    /**
     *获取表中列的数目
     */
    public int getColumnCount() {
        initDatas();
        return columnNames.length;
    }

    /**
     *根据某一列的序号找到列名。序号从0开始
     */
    public String getColumnName(int columnIndex) {
        initDatas();
        return columnNames[columnIndex];
    }

    /**
     *获得表中的行数
     */
    public int getRowCount() {
        initDatas();
        return rowData.length;
    }

    /**
     *获得特定某格子中的数据
     *其中，行和列号均从0开始
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        initDatas();
        return rowData[rowIndex][columnIndex];
    }

}
