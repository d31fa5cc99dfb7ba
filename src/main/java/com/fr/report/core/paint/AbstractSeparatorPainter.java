/*
 * Keeps a list of separator positions for painters that split their content at given y values,
 * ignoring repeats and keeping insertion order.
 */
package com.fr.report.core.paint;

import com.fr.base.core.list.DoubleList;
import com.fr.report.painter.AbstractPainter;

public abstract class AbstractSeparatorPainter extends AbstractPainter implements SeparatorPainter {
	private DoubleList separatorDoubleList = new DoubleList();

	public AbstractSeparatorPainter() {
	}

	/**
	 * @see SeparatorPainter#addSeparatorValue(double)
	 */
	public void addSeparatorValue(double separatorValue) {
		// A value already stored is dropped, so each position appears once.
		if (separatorDoubleList.contain(separatorValue))
			return;

		separatorDoubleList.add(separatorValue);
	}

	/**
	 * @see SeparatorPainter#getSeparatorCount()
	 */
	public int getSeparatorCount() {
		return separatorDoubleList.size();
	}

	/**
	 * Get the separator value at the specified index.
	 */
	public double getSeparator(int index) {
		return separatorDoubleList.get(index);
	}

	/**
	 * @see SeparatorPainter#toSeparatorDoubleList()
	 */
	public DoubleList toSeparatorDoubleList() {
		// Returns the live list, so changes made through it affect this painter.
		return separatorDoubleList;
	}
}
