/*
 * Keeps a list of conditions paired index by index with a list of integer join codes, and
 * evaluates them in order into a single boolean. addJoinCondition and remove always change both
 * lists together, so they stay the same length and size can report the join count. Cloning gives
 * the copy its own two lists while sharing the Condition objects.
 */
package com.fr.report.highlight;

import com.fr.base.core.list.IntList;
import com.fr.data.util.Condition;

import java.util.ArrayList;
import java.util.List;

public class AbstractHighlight implements Highlight {

	// 状态
	private IntList joinList = new IntList();

	// 条件列表
	private List conditionList = new ArrayList();

	public AbstractHighlight() {
	}

	public int size() {
		return joinList.size();
	}

	public void clear() {
		joinList.clear();
		conditionList.clear();
	}

	public void addJoinCondition(int join, Condition condition) {
		joinList.add(join);
		conditionList.add(condition);
	}

	public int getJoin(int index) {
		return joinList.get(index);
	}

	public Condition getCondition(int index) {
		return (Condition) conditionList.get(index);
	}

	/**
	 * Folds the conditions strictly left to right, with no precedence: join 0 means AND, and any
	 * other join value means OR. The join stored at index 0 is never read. Null conditions are
	 * skipped, and with no conditions the result is true. Example: results [true, false, true]
	 * with joins [x, 0, 1] give (true && false) || true = true.
	 */
	public boolean eval(Object o) {
		Condition condition;
		boolean bool = true;
		boolean cur = false;

		for (int i = 0; i < conditionList.size(); i++) {
			condition = (Condition) conditionList.get(i);
			if (condition != null) {
				cur = condition.eval(o);
				if (i == 0) {
					bool = cur;
				} else if (joinList.get(i) == 0) {
					bool = bool && cur;
				} else {
					bool = bool || cur;
				}
			}
		}
		return bool;
	}

	/**
	 * A pos at or past the current size is ignored. Otherwise the join and the condition at pos
	 * are removed together.
	 */
	public void remove(int pos) {
		if (pos < conditionList.size()) {
			joinList.remove(pos);
			conditionList.remove(pos);
		}
	}

	/**
	 * The clone gets its own join and condition lists; the condition objects themselves are shared.
	 */
	public Object clone() throws CloneNotSupportedException {
		AbstractHighlight clone = (AbstractHighlight) super.clone();
		clone.joinList = new IntList();
		clone.joinList.addAll(joinList);
		clone.conditionList = new ArrayList(conditionList);

		return clone;
	}
}
