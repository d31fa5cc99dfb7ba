package com.fr.base.core.list;

import java.io.Serializable;

/**
 * A growable list of booleans.
 */
public class BoolList implements Cloneable, Serializable {
    private boolean[] data;
    private int size = 0;

    public BoolList() {
        this(8);
    }

    public BoolList(int initialCapacity) {
        data = new boolean[Math.max(initialCapacity, 1)];
    }

    private void ensureCapacity(int capacity) {
        if (capacity > data.length) {
            boolean[] newData = new boolean[Math.max(capacity, data.length * 2)];
            System.arraycopy(data, 0, newData, 0, size);
            data = newData;
        }
    }

    public void add(boolean value) {
        ensureCapacity(size + 1);
        data[size++] = value;
    }

    public boolean get(int index) {
        checkIndex(index);
        return data[index];
    }

    public int size() {
        return size;
    }

    public boolean[] toArray() {
        boolean[] array = new boolean[size];
        System.arraycopy(data, 0, array, 0, size);
        return array;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
    }

    public Object clone() {
        try {
            BoolList list = (BoolList) super.clone();
            list.data = (boolean[]) data.clone();
            return list;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
