/*
 * Adapts plain arrays to the chart data interface. Series names and x-axis labels come from two
 * string arrays, and values come from a two-dimensional array indexed by series first, then by x
 * label.
 */
package com.fr.data.impl;

import com.fr.data.AbstractChartData;

import java.sql.Date;

/**
 *
 * Chart的数据结构与 数组结构不同而设置的适配器
 */
public class ArrayChartData extends AbstractChartData {
    private String[] seriesLabelNames;
    private String[] xLabelNames;
    /**
     * Indexed as [series][xLabel]; the counts reported come from the label arrays, not from this
     * array.
     */
    private Object[][] baseArrayData;
    
    /**
     * 构造函数
     */
    public ArrayChartData(String [] seriesLabelNames, String [] xLabelNames, Object[][] baseArrayData) {
        super();
        this.seriesLabelNames = seriesLabelNames;
        this.xLabelNames = xLabelNames;
        this.baseArrayData = baseArrayData;
    }
    
    /**
     *取得X轴标签的数目
     */
    public int getXLabelCount() {
        return xLabelNames.length;
    }
    
    /**
     *以序号为参数获得X轴标签
     */
    public String getXLabel(int index) {
        return xLabelNames[index];
    }
    
    /**
     *取得系列的数目
     */
    public int getSeriesCount() {
        return seriesLabelNames.length;
    }
    
    /**
     *以系列序号为参数获得系列名
     */
    public String getSeriesLabel(int index) {
        return seriesLabelNames[index];
    }
    
    /**
     *返回特定系列特定类别的值
     */
    public Number getValueAt(int ySeriesIndex, int xLabelIndex) {
        Object obj = baseArrayData[ySeriesIndex][xLabelIndex];
        Number out = new Long(0);
        // Numbers pass through, and a java.sql.Date becomes its millisecond time. A string is
        // parsed from its first ten characters as a yyyy-mm-dd date and turned into milliseconds.
        if (obj instanceof Number) {
            out = (Number) obj;
        }
        else if(obj instanceof java.sql.Date){
            java.sql.Date time = (java.sql.Date) obj;
            out = new Long(time.getTime());        
        }
        else if(obj instanceof String){
            // A string shorter than ten characters or not in date form yields null, as does any
            // other type, including a null cell.
            try{
                java.sql.Date time2 = java.sql.Date.valueOf(obj.toString().substring(0, 10));
                out = new Long(time2.getTime());  
            }
            catch(IllegalArgumentException e){
                out = null;
            }
            catch(StringIndexOutOfBoundsException e){
                out = null;
            }
        }
        else {
            out = null;
        }
        return out;
    }
    
    /**
     *获取特定系列特定类别的原始数据
     */
    public Object getYLabel(int ySeriesIndex, int xLabelIndex) {
        // Returns the raw cell without any of the conversion done by getValueAt.
        Object obj = baseArrayData[ySeriesIndex][xLabelIndex];
        return obj;
    }

}
