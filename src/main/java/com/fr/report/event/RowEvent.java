package com.fr.report.event;

import java.util.EventObject;

/**
 * 格子所有的Row的事件
 *
 */
public class RowEvent extends EventObject {
	
	private int type;
	
	private int firstRow;	
	
	private int lastRow;

	/**
	 * 插入行
	 */
	public final static int ROW_INSERTED = 1;
	/**
	 * 删除行
	 */
	public final static int ROW_REMOVED = 2;

	/**
	 * 构造函数
	 *
	 * @param source   源文件
	 * @param type     类型
	 * @param firstRow 第一行
	 * @param lastRow  最后一行
	 */
	public RowEvent(Object source, int type, int firstRow, int lastRow) {
		// A null source throws IllegalArgumentException from EventObject.
		super(source);
		// Expected to be ROW_INSERTED or ROW_REMOVED, though any value is accepted.
		this.type = type;
		// The row range is stored as given, with no check that first is not greater than last.
		this.firstRow = firstRow;
		this.lastRow = lastRow;
	}

	/**
	 * 返回类型
	 *
	 * @return 返回类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 返回第一行
	 *
	 * @return 第一行行号
	 */
	public int getFirstRow() {
		return firstRow;
	}

	/**
	 * 返回最后一行
	 *
	 * @return 最后一行行号
	 */
	public int getLastRow() {
		return lastRow;
	}

	/**
	 * 输出类
	 *
	 * @return 描述信息
	 */
	public String toString() {
		return getClass().getName() + "[type=" + type + ",firstRow=" + firstRow + ",lastRow=" + lastRow + "]";
	}
}
