package com.fr.report.event;

import java.util.EventObject;

/**
 * 记录高度变化的事件
 *
 */
public class RowHeightEvent extends EventObject {
	
	/**
	 * 序号
	 */
	private int index;
	
	/**
	 * 旧高度
	 */
	private double oldHeight;
	
	/**
	 * 新高度
	 */
	private double newHeight;

	/**
	 * 构造函数
	 *
	 * @param source    源文件
	 * @param index     序号
	 * @param oldHeight 旧高度
	 * @param newHeight 新高度
	 */
	public RowHeightEvent(Object source, int index, double oldHeight, double newHeight) {
		// A null source throws IllegalArgumentException from EventObject.
		super(source);
		// The heights are stored as given, so equal old and new values are not filtered out.
		this.index = index;
		this.oldHeight = oldHeight;
		this.newHeight = newHeight;
	}

	/**
	 * 返回序号
	 *
	 * @return 序号
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * 返回旧高度
	 */
	public double getOldHeight() {
		return oldHeight;
	}

	/**
	 * 返回新高度
	 */
	public double getNewHeight() {
		return newHeight;
	}

	/**
	 * 输出
	 */
	public String toString() {
		return getClass().getName() + "[index=" + index + ",oldHeight=" + oldHeight + ",newHeight=" + newHeight + "]";
	}
}
