/*
 * Keeps one list of Style objects per thread in a static Hashtable keyed by Thread. Each list is
 * created on first request and stays until removeSynchronizedCellStyleList is called for that
 * thread.
 */
package com.fr.report.io.html;

import com.fr.base.Style;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 *	多线程下的Style列表
 */

public class SynchronizedBorderList {

	private static Hashtable threadCellStyleHash = new Hashtable();

	private List cellStyleList = new ArrayList();

	public static SynchronizedBorderList getSynchronizedCellStyleList(Thread th) {
		SynchronizedBorderList cellStyleList =
				(SynchronizedBorderList) threadCellStyleHash.get(th);
		if (cellStyleList == null) {
			cellStyleList = new SynchronizedBorderList();
			threadCellStyleHash.put(th, cellStyleList);
		}
		return cellStyleList;
	}

	public static SynchronizedBorderList removeSynchronizedCellStyleList(Thread th) {
		return (SynchronizedBorderList) threadCellStyleHash.remove(th);
	}

	private SynchronizedBorderList() {

	}

	public synchronized void clear() {
		cellStyleList.clear();
	}

	public synchronized int getCellStyleCount() {
		return cellStyleList.size();
	}

	public synchronized Style getCellStyle(int idx) {
		return (Style) cellStyleList.get(idx);
	}

	public synchronized int indexOfCellStyle(Style cellStyle) {
		// This uses equals. An empty list gives A→0, B→1, then A→0 again.
		int idx = cellStyleList.indexOf(cellStyle);
		if (idx == -1) {
			cellStyleList.add(cellStyle);
			return cellStyleList.size() - 1;
		}
		return idx;
	}

	/**
	 *	添加一个StyleObject
	 */
	public synchronized void addCellStyle(Style cellStyle){
		// Unlike indexOfCellStyle, this can add duplicates, and indexOfCellStyle then returns the
		// first match.
		cellStyleList.add(cellStyle);
	}
}
