package com.fr.data.condition;

import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * 抽象简单的过滤条件
 *
 */
public class AbstractLiteCondition implements LiteCondition {

    /**
    * 判断参数设定的Object o是否通过过滤
    * @param o 判断的值
    * @param calculator 计算环境
    * @return true-通过，false-不通过
    */
	public boolean eval (Object o, Calculator calculator) {
		// Base default rejects every value, so a subclass that does not override eval filters
		// everything out.
		return false;
	}
	
    /**
    * 根据条件过滤表中数据，返回过滤后的表数据
    * @param td 数据表
    * @param rowNumbers 过滤行区间表
    * @return 过滤后的区间表
    */
	public IntList evalTableData (TableData td, IntList rowNumbers, Calculator calculator) {
		// Base default keeps no rows, whatever rowNumbers holds; subclasses must override to
		// filter.
		return new IntList ();
	}

	

	/**
	 *	读取XML声明
	 *	@param	XML对象
	 */
    public void readXML(Element element) {
    }


	/**
	 *	写入XML声明
	 *	@param	xml对象
	 */
    public void  writeXML(PrintWriter writer) {
    }

	/**
	 * 克隆一个条件
	 * @return 克隆对象
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy only; subclasses with mutable fields replace them with their own clones
		// after this call.
		return super.clone();
	}
}
