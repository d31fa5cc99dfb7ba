package com.fr.data;

import com.fr.report.parameter.Parameter;

import java.io.Serializable;
import java.util.Map;

/**
 * 表结构的数据接口。<br>
 * 在FR执行数据的过程中，所有的报表数据源最终都将统一至TableData再进行操作。<br>
 */
public interface TableData extends Cloneable,Serializable {

	/*
	 * 列处理
	 */ 	
		
	/**
	 * 取得列的个数。
	 *
	 * <p>例如：执行“select * from table”之后，列的数目比较容易理解，
	 * 但在面向对象的情况下，一般一个<code>TableData</code>对应一个集合，
	 * 此时列的数目就不好界定，需要根据具体情况来定。
	 *
	 * @return <code>0</code>或正整数
	 */
	public int getColumnCount();

	/**
	 * 取得列的名字。
	 *
	 * @param columnIndex  列的序号，从<code>0</code>开始
	 * @return 对应的列名
	 */
	public String getColumnName(int columnIndex);

	
	/**
	 * 取得某列的类型。
	 *
	 * @param columnIndex 列的序号，从<code>0</code>开始
	 * @return 对应列的类型
	 */
	public Class getColumnClass(int columnIndex);
    
    
    
    
    
    /*
     * 行处理
     */

    /**
     * 判断该行是否存在。
     * <p>规定<code>rowIndex < 0</code>时返回<code>false</code>
     *
     * @param rowIndex 行的序号，从<code>0</code>开始
     */
    public boolean hasRow(int rowIndex);

    /**
     * 取得行的个数。
     *
     * <p>排它性定义：<code>getRowCount()</code>与<code>hasRow(int rowIndex)</code>
     * 不能同时存在，否则会出问题。<br>
     * e.g:当<code>hasRow(5) == false</code>与<code>getRowCount() == 6</code>不可能
     * 同时发生。
     *
     * @return <code>-1</code>或正整数
     */
    public int getRowCount();

    
    
    /*
     * 值处理
     */
    
	/**
	 * 取得指定位置的单元格的值。<br>
	 * 当无数据的时候,返回null吧。<br>
	 *
	 * <p>规定：<br>
	 * <code>rowIndex < 0</code>时返回<code>null</code><br>
	 * <code>columnIndex < 0</code>时抛出<code>ArrayIndexOutOfBoundsException</code>
	 *
	 * @param rowIndex 行的序号，从<code>0</code>开始
	 * @param columnIndex 列的序号，从<code>0</code>开始
	 * @return 对应的值
	 *
	 */
	public Object getValueAt(int rowIndex, int columnIndex);
    
    
       
    
    /*
     * 参数处理
     */
    
    /**
     *	获取参数
     *	@return Parameter
     */
    public Parameter[] getParameters();
    
    /**
     * Parameters attached to this table data; conditions can carry a Parameter as their compared
     * value, which LiteConditionUtils.getAllParameters collects.
     */
    public void setParameters(Parameter[] ps);
 
    /*
     * 其它
     */
     
	/**
	 * 释放TableData所占据的系统资源.<br>
	 * 委托操作,子类可以根据实际情况决定释放的程度.<br>
	 */
	public void release() throws Exception;
    
    
    /**
     * 插入数据
     */
    public void insertRow(Map rowValues);
    

    /**
     * 更新数据
     */
    public void updateRow(int rowIndex, Map rowValues);

    /**
     * 批量提交刚才所做的插入和更新
     * @throws Exception
     */
    public void commit() throws Exception;
    
    /**
     * 返回克隆对象.
     * @return 克隆对象.
     * @throws java.lang.CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException;
}
