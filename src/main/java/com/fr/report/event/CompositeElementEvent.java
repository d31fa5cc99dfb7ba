package com.fr.report.event;

import java.util.EventObject;

/**
 * 复合元素事件
 *
 */
public class CompositeElementEvent extends EventObject {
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
	 * @param source 事件发生对象
	 * @param type   事件类型
	 * @param index0 事件发生的第一个索引
	 * @param index1 事件发生的第二个索引
	 */
	public CompositeElementEvent(Object source, int type, int index0, int index1) {
		// A null source throws IllegalArgumentException from EventObject.
		super(source);
		// Any type value is accepted, and the indices are stored as given without checking their
		// order.
		this.type = type;
		this.index0 = index0;
		this.index1 = index1;
	}

	/**
	 * 事件类型
	 *
	 * @return 类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 事件发生的第一个索引
	 *
	 * @return 索引
	 */
	public int getIndex0() {
		return index0;
	}

	/**
	 * 事件发生的第二个索引
	 *
	 * @return 索引
	 */
	public int getIndex1() {
		return index1;
	}

	/**
	 * 类型名称
	 *
	 * @return 字符串
	 */
	public String toString() {
		return getClass().getName() + "[type=" + type + ",index0=" + index0 + ",index1=" + index1 + "]";
	}
}
