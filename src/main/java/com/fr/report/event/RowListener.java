/*
 * Receives a RowEvent whenever rows are inserted or removed.
 */
package com.fr.report.event;

import java.util.EventListener;

/**
 * row 事件类
 *
 */
public interface RowListener extends EventListener {	
	
	void rowInserted(RowEvent e);	
	
	void rowRemoved(RowEvent e);
}
