/*
 * Holds one grouping flag, whether equal adjacent cells are merged vertically, and stores it in
 * XML as the suppressIfDuplicated attribute of a CellGroupAttr element.
 */
package com.fr.report.cellElement;

import com.fr.base.BaseUtils;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * 单元格的组属性
 */
public class CellGroupAttr implements Cloneable,Serializable {

	private boolean mergeSameCellsVertically = false;


	public boolean isMergeSameCellsVertically() {
		return mergeSameCellsVertically;
	}

	/**
	 * 设置是否合并相同单元格
	 * @param mergeFlag 是否合并
	 *
	 */
	public void setMergeSameCellsVertically(boolean mergeFlag) {
		mergeSameCellsVertically = mergeFlag;
	}

	/**
	 * 从元素中读取相应的属性
	 * @param tag 元素
	 *
	 */
	public void readXML(Element tag)  {
		String str1;
		// Only a case-insensitive "true" enables merging; an absent attribute leaves the current
		// value.
		if ((str1 = BaseUtils.getAttrValue(tag, "suppressIfDuplicated")) != null) {
			setMergeSameCellsVertically(Boolean.valueOf(str1).booleanValue());
		}

	}


	/**
	 * 输出应该写道XML Node中的内容(属性)
	 * @param writer 写道XML文件
	 */
	public void writeXML(PrintWriter writer) {
		StringBuffer attrB = new StringBuffer();
		// Only a true flag is written, as a self-closing element, so the default false produces no
		// output at all.
		if (isMergeSameCellsVertically()) {
			attrB.append(" suppressIfDuplicated=\"" + isMergeSameCellsVertically() + "\"");
		}
		if (attrB.toString().length() > 0) {
			writer.print("<CellGroupAttr");
			writer.print(attrB);
			writer.println(" />");

		}
	}


	/**
	 * 克隆类
	 * <p/>
	 * @return CellGroupAttr 新对象
	 * @exception CloneNotSupportedException 克隆不支持异常
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}


}
