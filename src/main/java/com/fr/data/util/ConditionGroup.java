/*
 * Combines per-column Conditions into one row test. Three parallel lists hold, at the same index,
 * a join code, a column index into the row array and the Condition. add, remove and clear change
 * all three together so they stay aligned, and eval walks them in insertion order.
 */
package com.fr.data.util;

import com.fr.base.core.list.IntList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConditionGroup implements Cloneable, Serializable {

    private IntList   joinList;
    private IntList   columnIndexList;
    private List conditionList;

    public ConditionGroup() {
        joinList = new IntList();
        columnIndexList = new IntList();
        conditionList = new ArrayList();
    }

    /**
     * Folds the results left to right with no precedence: join 0 means AND, any other join means
     * OR, and the first entry's join is ignored. For example, A, then OR B, then AND C gives (A ||
     * B) && C. Entries whose column lies outside the row are skipped, and if none apply the result
     * is true.
     */
    public boolean eval(Object values[]) {
        if (values == null) return true;

        boolean b = true;

        for (int i = 0; i < columnIndexList.size(); i++) {
            int columnIndex = columnIndexList.get(i);

            if ((columnIndex >= 0) && (columnIndex < values.length)) {
                Condition cond = (Condition)conditionList.get(i);
                boolean b2 = cond.eval(values[columnIndex]);

                if (i == 0) {
                    b = b2;
                } else if (joinList.get(i) == 0) {
                    b = b && b2;
                } else {
                    b = b || b2;
                }
            }
        }
        return b;
    }

    public void add(int join, int columnIndex, Condition cond) {
        joinList.add(join);
        columnIndexList.add(columnIndex);
        conditionList.add(cond);
    }

    public void remove(int index) {
        if (index < conditionList.size()) {
            joinList.remove(index);
            columnIndexList.remove(index);
            conditionList.remove(index);
        }
    }

    public void clear() {
        joinList.clear();
        columnIndexList.clear();
        conditionList.clear();
    }

    public Object clone() throws CloneNotSupportedException {
        ConditionGroup cloned = (ConditionGroup)super.clone();
        cloned.joinList = new IntList();
        cloned.joinList.addAll(joinList);
        cloned.columnIndexList = new IntList();
        cloned.columnIndexList.addAll(columnIndexList);
        // The lists are new, but the Condition objects in them are shared with the original.
        cloned.conditionList = new ArrayList(conditionList);
        return cloned;
    }
}
