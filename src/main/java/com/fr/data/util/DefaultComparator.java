package com.fr.data.util;

import com.fr.base.core.ComparatorUtils;

import java.io.Serializable;

/**
 * Compares any two values: dates by time, numbers (and text that parses as a number when the other
 * side is a number) by value, everything else by its text; null comes first.
 */
public class DefaultComparator extends AbstractComparator implements Serializable {

    protected int innerCompare(Object o1, Object o2) {
        // All ordering rules come from ComparatorUtils.compare; this class adds none.
        return ComparatorUtils.compare(o1, o2);
    }
}
