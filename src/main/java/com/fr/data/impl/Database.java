package com.fr.data.impl;

import com.fr.base.XMLObject;

import java.sql.Connection;
import java.util.Map;

/**
 * IO database capacity module interface.
 */
public interface Database extends XMLObject
{

	/**
	 * Name
	 */
	public String getName();

	/**
	 * Name
	 */
	public void setName(String name);

	/**
	 * 原字符集
	 */
	public String getOriginalCharsetName();

	/**
	 * 原字符集
	 */
	public void setOriginalCharsetName(String charset);

	/**
	 * 转换字符集
	 */
	public String getNewCharsetName();

	/**
	 * 转换字符集
	 */
	public void setNewCharsetName(String charset);

	/**
	 * 表名和别名的Map
	 * aliasMap 设置时是map{tablename:aliasname}, get时是map{aliasname:tablename}
	 */
	public Map getTableNameMap();

	/**
	 * 表名和别名的Map
	 * aliasMap 设置时是map{tablename:aliasname}, get时是map{aliasname:tablename}
	 */
	public void setTableNameMap(Map map);

	/**
	 * 列名和别名的Map
	 * aliasMap 设置时是map{tablename: map{fieldname:aliasname}}, get时是map{tablename: map{aliasname:fieldname}}
	 */
	public Map getColumnNameMap();

	/**
	 * 列名和别名的Map
	 * aliasMap 设置时是map{tablename: map{fieldname:aliasname}}, get时是map{tablename: map{aliasname:fieldname}}
	 */
	public void setColumnNameMap(Map map);

	/**
	 * Test connection string information.
	 * @throws Exception
	 */
	public void testConnection()
		throws Exception;

	/**
	 * Create connection.
	 * @return connection
	 * @throws Exception
	 */
	public Connection createConnection()
		throws Exception;

	/**
	 * Close connection;
	 * @param connection
	 */
	public void closeConnection(Connection connection)
		throws Exception;
}
