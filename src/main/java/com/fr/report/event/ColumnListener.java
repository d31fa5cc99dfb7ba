/*
 * Receives a ColumnEvent whenever columns are inserted or removed.
 */
package com.fr.report.event;

import java.util.EventListener;

/**
 * 数据表所有列事件
 *
 */
public interface ColumnListener extends EventListener {
	
	public void columnInserted(ColumnEvent e);	
	
	public void columnRemoved(ColumnEvent e);
}
