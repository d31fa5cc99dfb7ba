package com.fr.report.event;

import java.util.EventObject;

/**
 * 所有数据表中列发生的事件
 *
 */
public class ColumnEvent extends EventObject {
	
	/**
	 * 事件类型
	 */
	private int type;	
	
	/**
	 * 第一列
	 */
	private int firstColumn;	
	
	/**
	 * 最后一列
	 */
	private int lastColumn;

	/**
	 * 插入类型
	 */
	public final static int COLUMN_INSERTED = 1;
	/**
	 * 删除类型
	 */
	public final static int COLUMN_REMOVED = 2;

	/**
	 * 构造函数
	 *
	 * @param source 事件源
	 * @param type 类型
	 * @param firstColumn 第一列
	 * @param lastColumn 最后一列
	 */
	public ColumnEvent(Object source, int type, int firstColumn, int lastColumn) {
		// A null source throws IllegalArgumentException from EventObject.
		super(source);
		// Expected to be COLUMN_INSERTED or COLUMN_REMOVED, though any value is accepted.
		this.type = type;
		// The column range is stored as given, with no check that first is not greater than last.
		this.firstColumn = firstColumn;
		this.lastColumn = lastColumn;
	}

	/**
	 * 返回事件类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 返回第一列
	 */
	public int getFirstColumn() {
		return firstColumn;
	}

	/**
	 * 返回最后一列
	 */
	public int getLastColumn() {
		return lastColumn;
	}

	/**
	 * 转换成字符
	 */
	public String toString() {
		return getClass().getName() + "[type=" + type + ",firstColumn=" + firstColumn + ",lastColumn=" + lastColumn + "]";
	}
}
