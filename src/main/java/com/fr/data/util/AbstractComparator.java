/*
 * Base comparator that delegates to innerCompare and flips the sign of its result when
 * setNegate(true) has been called, giving a reversed order.
 */
package com.fr.data.util;

import java.util.Comparator;

public abstract class AbstractComparator implements Comparator {

    private int sign = 1;

    public void setNegate(boolean b) {
        if (b) {
            sign = -1;
        } else {
            sign = 1;
        }
    }

    public boolean isNegate() {
        return sign < 0;
    }

    public int compare(Object o1, Object o2) {
        return isNegate() ? (-1) * innerCompare(o1, o2)
                              : innerCompare(o1, o2);
    }

    protected abstract int innerCompare(Object o1, Object o2);
}
