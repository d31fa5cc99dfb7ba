package com.fr.report.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 可自动扩展的列表: 越界的get返回null, 越界的set和add先用null补齐。
 * clone复制列表本身, 不复制其中的元素。
 */
public class ElementArrayList implements Cloneable, Serializable {
    private List list = new ArrayList();

    public int size() {
        return list.size();
    }

    /**
     * Returns null for an index outside the list instead of throwing.
     */
    public Object get(int index) {
        if (index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /**
     * Pads the list with nulls up to index first, so any non-negative index can be set.
     */
    public Object set(int index, Object element) {
        // E.g. set(3, x) on an empty list adds nulls at 0 to 3, then replaces index 3 and returns
        // null. A negative index still throws.
        ensureSize(index + 1);
        return list.set(index, element);
    }

    public void add(Object element) {
        list.add(element);
    }

    /**
     * Pads the list with nulls up to index first, then inserts.
     */
    public void add(int index, Object element) {
        // Pads only up to index: add(2, x) on an empty list adds nulls at 0 and 1, then inserts x
        // at 2.
        ensureSize(index);
        list.add(index, element);
    }

    public Object remove(int index) {
        // Unlike get, an index outside the list throws.
        return list.remove(index);
    }

    public void clear() {
        list.clear();
    }

    private void ensureSize(int size) {
        while (list.size() < size) {
            list.add(null);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        ElementArrayList cloned = (ElementArrayList) super.clone();
        // Structural changes to either list never reach the other.
        cloned.list = new ArrayList(list);
        return cloned;
    }
}
