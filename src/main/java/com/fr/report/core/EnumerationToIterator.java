/*
 * Adapts an Enumeration to Iterator by forwarding hasNext and next. Removal is not supported:
 * remove always throws UnsupportedOperationException.
 */
package com.fr.report.core;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * 把Enumeration包装成Iterator
 */
public class EnumerationToIterator implements Iterator {
    private Enumeration enumeration;

    public EnumerationToIterator(Enumeration enumeration) {
        this.enumeration = enumeration;
    }

    public boolean hasNext() {
        return enumeration.hasMoreElements();
    }

    public Object next() {
        // Once the enumeration is used up, this throws NoSuchElementException, as nextElement
        // does.
        return enumeration.nextElement();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
