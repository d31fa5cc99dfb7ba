/*
 * Collects pushed values on a stack and hands out that same stack for reading or popping.
 */
package com.fr.report.script.core;

import java.util.Stack;

public class CellElementList {
	private Stack valueStack = new Stack();
	
	public CellElementList() {
	}
	
	public void pushValue(Object v) {
		valueStack.push(v);
	}
	
	public Stack getValueStack() {
		return valueStack;
	}
}
