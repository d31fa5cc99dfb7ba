/*
 * Keeps the smallest non-null value passed to addData, ordered by a Comparator that defaults to
 * DefaultComparator when none is given. reset, which the constructor calls, clears the result to
 * null, so getResult returns null until a value is added.
 */
package com.fr.data.util.function;

import com.fr.data.util.DefaultComparator;

import java.util.Comparator;

/**
 * Data function that keeps the minimum of the added values.
 */

public class MinFunction extends AbstractDataFunction {

    private Comparator comparator = null;
    private Object minResult = new Double(Double.MAX_VALUE);

    public MinFunction() {
        this(null);
    }

    public MinFunction(Comparator comparator) {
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
        minResult = null;
    }

    /** Adds a value to the function. */
    public void addData(Object datas) {
        if (datas == null) return;
        if (minResult == null) {
            minResult = datas;
        } else {
            // The value is replaced only when the new one is strictly smaller, so among equal
            // values the first one added is kept.
            if (comparator.compare(minResult, datas) > 0) {
                minResult = datas;
            }
        }
    }

    /** Returns the calculated result. */
    public Object getResult() {
       return minResult;
    }
}
