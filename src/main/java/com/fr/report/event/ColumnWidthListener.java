package com.fr.report.event;

import java.util.EventListener;

/**
 * 数据表列宽事件
 *
 */
public interface ColumnWidthListener extends EventListener {
	
	/**
	 * 列宽改变
	 * @param e ColumnWidthEvent
	 */
	public void columnWidthChanged(ColumnWidthEvent e);
}
