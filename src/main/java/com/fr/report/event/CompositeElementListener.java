package com.fr.report.event;

import java.util.EventListener;

/**
 * 复合元素事件
 *
 */
public interface CompositeElementListener extends EventListener {
	/**
	 * 插入
	 *
	 * @param e 事件
	 */
	void intervalAdded(CompositeElementEvent e);

	/**
	 * 删除
	 *
	 * @param e 事件
	 */
	void intervalRemoved(CompositeElementEvent e);
}
