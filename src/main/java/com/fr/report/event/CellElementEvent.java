package com.fr.report.event;

import java.util.EventObject;

/**
 * 格子事件处理
 *
 */
public class CellElementEvent extends EventObject {
	
	/**
	 * Compared with INTERVAL_ADDED or INTERVAL_REMOVED.
	 */
	private int type;
	
	private int index0;	
	
	private int index1;

	/**
	 * 插入
	 */
	public final static int INTERVAL_ADDED = 1;
	/**
	 * 删除
	 */
	public final static int INTERVAL_REMOVED = 2;

	/**
	 * 构造函数
	 *
	 * @param source 源对象
	 * @param type   事件的类型
	 * @param index0 事件发生的第一个索引
	 * @param index1 事件发生的后一个索引
	 */
	public CellElementEvent(Object source, int type, int index0, int index1) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
		this.type = type;
		this.index0 = index0;
		this.index1 = index1;
	}

	/**
	 * 事件的类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 事件发生的第一个索引
	 */
	public int getIndex0() {
		return index0;
	}

	/**
	 * 事件发生的最后一个索引
	 */
	public int getIndex1() {
		return index1;
	}

	/**
	 * 表示
	 */
	public String toString() {
		return getClass().getName() + "[type=" + type + ",index0=" + index0 + ",index1=" + index1 + "]";
	}
}
