package com.fr.report.event;

import java.util.EventListener;

/**
 * 格子高度事件
 *
 */
public interface RowHeightListener extends EventListener {
	/**
	 * 值改变
	 *
	 * @param e RowHeightEvent
	 */
	public void rowHeightChanged(RowHeightEvent e);
}
