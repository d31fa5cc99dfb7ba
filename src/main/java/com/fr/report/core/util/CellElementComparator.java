/*
 * Orders cell elements by row first and then by column, so a sort walks the grid row by row.
 * GroupFormulColumnIndex values are first replaced by their cell element.
 */
package com.fr.report.core.util;

import com.fr.report.CellElement;
import com.fr.report.core.GroupFormulColumnIndex;

import java.util.Comparator;

public class CellElementComparator implements Comparator {


	public int compare(Object comp1, Object comp2) {
		// Unwrapping lets a list that mixes wrappers and plain cells sort by cell position alone.
		if (comp1 instanceof GroupFormulColumnIndex)
			comp1 = ((GroupFormulColumnIndex)comp1).getCellElement();
		if (comp2 instanceof GroupFormulColumnIndex)
			comp2 = ((GroupFormulColumnIndex)comp2).getCellElement();
		if (comp1 instanceof CellElement && comp2 instanceof CellElement) {
			CellElement ce_comp1 = (CellElement)comp1;
			CellElement ce_comp2 = (CellElement)comp2;
			// Example: cells at row 2 column 5 and row 2 column 3 have equal rows, so the columns
			// decide and the result is 1.
			if (ce_comp1.getRow() < ce_comp2.getRow())
			   return -1;
			else if (ce_comp1.getRow() > ce_comp2.getRow())
			   return 1;
			else if (ce_comp1.getColumn() < ce_comp2.getColumn())
			   return -1;
			else if (ce_comp1.getColumn() > ce_comp2.getColumn())
			   return 1;
			else return 0;
		}else    //对象不是CellElement类型时视为相等
             return 0;
	}
}
