package com.fr.report.event;

import java.util.EventObject;

/**
 * 浮动元素事件
 *
 */
public class FloatElementEvent extends EventObject {
	
	/**
	 * 类型
	 */
	private int type;	
	
	/**
	 * 第一个索引
	 */
	private int index0;	 
	
	/**
	 * 第二个索引
	 */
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
	 * 构造
	 *
	 * @param source 事件发生对象
	 * @param type 事件类型
	 * @param index0 事件发生第一个索引
	 * @param index1 事件发生第二个索引
	 */
	public FloatElementEvent(Object source, int type, int index0, int index1) {
		// A null source throws IllegalArgumentException from EventObject.
		super(source);
		// Expected to be INTERVAL_ADDED or INTERVAL_REMOVED, though any value is accepted.
		this.type = type;
		// The indices are stored as given, with no check on their range or order.
		this.index0 = index0;
		this.index1 = index1;
	}

	/**
	 * 事件发生类型
	 *
	 * @return 类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 第一个事件发生索引
	 *
	 * @return 第一个事件发生索引
	 */
	public int getIndex0() {
		return index0;
	}

	/**
	 * 第二个事件发生索引
	 *
	 * @return 第二个事件发生索引
	 */
	public int getIndex1() {
		return index1;
	}

	/**
	 * 输出自己
	 *
	 * @return 描述自己的字符串
	 */
	public String toString() {
		return getClass().getName() + "[type=" + type + ",index0=" + index0 + ",index1=" + index1 + "]";
	}
}
