package com.fr.report.core;

import java.util.ArrayList;

/**
 * 可自动扩展的ArrayList: 越界的get返回null, 越界的set和add先用null补齐。
 */
public class ElementArrayList extends ArrayList {

    public ElementArrayList() {
        super();
    }

    /**
     * Returns null for an index outside the list instead of throwing.
     */
    public Object get(int index) {
        if (index < 0 || index >= size()) {
            return null;
        }
        return super.get(index);
    }

    /**
     * Pads the list with nulls up to index first, so any non-negative index can be set.
     */
    public Object set(int index, Object element) {
        ensureSize(index + 1);
        return super.set(index, element);
    }

    /**
     * Pads the list with nulls up to index first, then inserts.
     */
    public void add(int index, Object element) {
        ensureSize(index);
        super.add(index, element);
    }

    private void ensureSize(int size) {
        while (size() < size) {
            super.add(null);
        }
    }
}
