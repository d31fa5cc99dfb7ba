/*
 * Keeps doubles in a backing array whose first size slots hold the values; slots past size are
 * unused and ignored by every read. Adds grow the array through ensureCapacity, get and set check
 * the index against size, and the sums and copies read only that prefix.
 */
package com.fr.base.core.list;

import java.io.Serializable;

/**
 * A growable list of doubles.
 */
public class DoubleList implements Cloneable, Serializable {
    private double[] data = new double[8];
    private int size = 0;

    public DoubleList() {
    }

    private void ensureCapacity(int capacity) {
        // Grows to the larger of what is needed and twice the length, so adding 100 values to a
        // list of 8 slots allocates 100 at once.
        if (capacity > data.length) {
            double[] newData = new double[Math.max(capacity, data.length * 2)];
            System.arraycopy(data, 0, newData, 0, size);
            data = newData;
        }
    }

    public void add(double value) {
        ensureCapacity(size + 1);
        data[size++] = value;
    }

    public void add(DoubleList list) {
        ensureCapacity(size + list.size);
        System.arraycopy(list.data, 0, data, size, list.size);
        size += list.size;
    }

    public void add(double[] values) {
        ensureCapacity(size + values.length);
        System.arraycopy(values, 0, data, size, values.length);
        size += values.length;
    }

    public double get(int index) {
        checkIndex(index);
        return data[index];
    }

    public void set(int index, double value) {
        checkIndex(index);
        data[index] = value;
    }

    /**
     * Keeps the array, so later adds overwrite the old values.
     */
    public void clear() {
        size = 0;
    }

    public boolean contain(double value) {
        for (int i = 0; i < size; i++) {
            // Uses ==, so NaN is never found and -0.0 matches 0.0.
            if (data[i] == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sum of all values.
     */
    public double toSum() {
        return toRangeSum(0, size);
    }

    /**
     * Sum of the values from index from to index to, to excluded.
     */
    public double toRangeSum(int from, int to) {
        double sum = 0;
        // Clamps from to 0 and to to size: for values 1, 2, 3, toRangeSum(-2, 10) is 6, and from
        // >= to gives 0.
        for (int i = Math.max(from, 0); i < to && i < size; i++) {
            sum += data[i];
        }
        return sum;
    }

    public int size() {
        return size;
    }

    public double[] toDoubleArray() {
        double[] array = new double[size];
        System.arraycopy(data, 0, array, 0, size);
        return array;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        DoubleList list = (DoubleList) super.clone();
        // super.clone copies only the array reference; cloning the array keeps the copy's values
        // apart from this list's.
        list.data = (double[]) data.clone();
        return list;
    }
}
