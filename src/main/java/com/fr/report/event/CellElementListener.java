package com.fr.report.event;

import java.util.EventListener;

/**
 * 格子事件
 *
 */
public interface CellElementListener extends EventListener {

	/**
	 * 添加
	 *
	 * @param e CellElementEvent
	 */
	void intervalAdded(CellElementEvent e);

	/**
	 * 移除
	 *
	 * @param e CellElementEvent
	 */
	void intervalRemoved(CellElementEvent e);
}
