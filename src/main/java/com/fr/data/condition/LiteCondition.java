package com.fr.data.condition;

import com.fr.base.XMLObject;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.report.script.Calculator;

import java.io.Serializable;

/**
 * 简单过滤条件
 */
public interface LiteCondition extends Cloneable,Serializable, XMLObject {

	/**
	 * 判断参数设定的对象o是否通过过滤
	 * @param o 判断的参数
	 * @return <code>true</code>:过滤通过 <code>false</code>:过滤不通过
	 */	
    public boolean eval (Object o, Calculator calculator);
	
	/**
	 * 根据条件过滤参数rowNumbers中的行，并返回过滤后的区间表
	 * @param td 过滤的TableData
	 * @param rowNumbers 原始行区间表
	 * @return 过滤后的区间表
	 */
    public IntList evalTableData (TableData td, IntList rowNumbers, Calculator calculator);


	/**
	 * 克隆一份这个条件
	 * @return 克隆后的新条件
	 * @throws CloneNotSupportedException 如果此类没有实现<code>Cloneable</code>接口则抛出此异常
	 */
	public Object clone() throws CloneNotSupportedException;
	
}
