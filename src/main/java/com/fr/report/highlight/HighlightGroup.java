/*
 * Holds an ordered list of highlights, with add, remove by equality, indexed access and clear.
 */
package com.fr.report.highlight;

import java.util.ArrayList;
import java.util.List;

public class HighlightGroup implements java.lang.Cloneable, java.io.Serializable {

	private List highlightList = new ArrayList();

	public HighlightGroup() {
	}

	public void addHighlight(Highlight highlight) {
		highlightList.add(highlight);
	}

	public void removeHighlight(Highlight highlight) {
		highlightList.remove(highlight);
	}

	public int size() {
		return highlightList.size();
	}

	public Highlight getHighlight(int i) {
		return (Highlight) highlightList.get(i);
	}

	public void clear() {
		highlightList.clear();
	}

	/**
	 * The clone gets a new list of its own, so adding or removing highlights in it leaves this
	 * group unchanged. The Highlight objects themselves are the same instances as in the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		HighlightGroup group = (HighlightGroup) super.clone();

		List clname = new ArrayList();
		int size = this.size();
		for (int i = 0; i < size; i++) {
			clname.add(this.getHighlight(i));
		}
		group.highlightList = clname;

		return group;
	}
}
