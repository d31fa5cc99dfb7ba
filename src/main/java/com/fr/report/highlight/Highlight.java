/*
 * Contract for a list of conditions joined by integer codes, which eval folds into one boolean for
 * a given object.
 */
package com.fr.report.highlight;

import com.fr.data.util.Condition;

public interface Highlight extends java.lang.Cloneable, java.io.Serializable {
	public int size();

	public void clear();

	public void addJoinCondition(int join, Condition condition);

	public int getJoin(int index);

	public Condition getCondition(int index);

	public boolean eval(Object o);
}
