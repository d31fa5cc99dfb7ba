/*
 * Receives a FloatElementEvent when floating elements are added or removed.
 */
package com.fr.report.event;

import java.util.EventListener;

/**
 * 浮动元素事件
 *
 */
public interface FloatElementListener extends EventListener {
	
	public void intervalAdded(FloatElementEvent e);	
	
	public void intervalRemoved(FloatElementEvent e);
}
