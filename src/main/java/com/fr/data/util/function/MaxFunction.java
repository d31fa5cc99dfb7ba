/*
 * Keeps the largest non-null value passed to addData, ordered by a Comparator that defaults to
 * DefaultComparator when none is given. reset, which the constructor calls, clears the result to
 * null, so getResult returns null until a value is added.
 */
package com.fr.data.util.function;

import com.fr.data.util.DefaultComparator;

import java.util.Comparator;

/**
 * Data function that keeps the maximum of the added values.
 */

public class MaxFunction extends AbstractDataFunction {

    private Comparator comparator = null;
    private Object maxResult = new Double(Double.MIN_VALUE);

    public MaxFunction() {
        this(null);
    }

    public MaxFunction(Comparator comparator) {
        if (comparator == null) {
            comparator = new DefaultComparator();
        }
        setComparator(comparator);
        reset();
    }

    public Comparator getComparator() {
        return this.comparator;
    }

    public void setComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    /** Reset the function. */
    public void reset() {
        maxResult = null;
    }

    /** Adds a value to the function. */
    public void addData(Object datas) {
        if (datas == null) return;
        if (maxResult == null) {
            maxResult = datas;
        } else {
            // The value is replaced only when the new one is strictly greater, so among equal
            // values the first one added is kept.
            if (comparator.compare(maxResult, datas) < 0) {
                maxResult = datas;
            }
        }
    }

    /** Returns the calculated result. */
    public Object getResult() {
       return maxResult;
    }
}
