package com.fr.report.event;

import java.util.EventObject;

/**
 * 数据表列宽事件
 *
 */
public class ColumnWidthEvent extends EventObject {
	
	/**
	 * 列序号
	 */
	private int index;
	
	/**
	 * 旧宽度
	 */
	private double oldWidth;
	
	/**
	 * 新宽度
	 */
	private double newWidth;

	/**
	 * 构造函数
	 *
	 * @param source 事件源
	 * @param index 序号
	 * @param oldWidth 旧宽度
	 * @param newWidth 新宽度
	 */
	public ColumnWidthEvent(Object source, int index, double oldWidth, double newWidth) {
		// A null source throws IllegalArgumentException from EventObject.
		super(source);
		// The widths are stored as given, so equal old and new values are not filtered out.
		this.index = index;
		this.oldWidth = oldWidth;
		this.newWidth = newWidth;
	}

	/**
	 * 列序号
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * 旧宽度
	 */
	public double getOldWidth() {
		return oldWidth;
	}

	/**
	 * 新宽度
	 */
	public double getNewWidth() {
		return newWidth;
	}

	/**
	 * 转换成字符
	 */
	public String toString() {
		return getClass().getName() + "[index=" + index + ",oldWidth=" + oldWidth + ",newWidth=" + newWidth + "]";
	}
}
