package com.fr.report.core.paint;

import com.fr.base.Painter;
import com.fr.base.core.list.DoubleList;

/**
 * Separator values are y offsets measured from the painter's own top. ReportSeparatorPainter
 * subtracts the cell's offset before passing a value down.
 */
public interface SeparatorPainter extends Painter {

	/**
	 * Add a related y(row) coordinate to change the size of paint element.
	 * 
	 * @param value the y(row) value inside the element.
	 */
	public void addSeparatorValue(double value);

	/**
	 * Get the count of separator values.
	 * 
	 * @return the count of separator values.
	 */
	public int getSeparatorCount();

	/**
	 * Get the separator values as a list.
	 * 
	 * @return the separator values.
	 */
	public DoubleList toSeparatorDoubleList();

	/**
	 * 计算合适的高度.
	 * 
	 * @param width 提供的宽度
	 * @return 合适的高度
	 */
	public double analyzePreferredHeight(double width);
}
