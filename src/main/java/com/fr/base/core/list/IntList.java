/*
 * Keeps ints in a backing array whose first size slots are the values, grown on demand, with index
 * checks against size. sort followed by removeEqual turns the list into a sorted set, which the
 * static merge and intersect build on; toIntListDecimal parses a separated text with ranges into a
 * new list.
 */
package com.fr.base.core.list;

import java.io.Serializable;

/**
 * A growable list of ints.
 */
public class IntList implements Serializable {
    private int[] data;
    private int size = 0;

    public IntList() {
        this(8);
    }

    private IntList(int initialCapacity) {
        data = new int[Math.max(initialCapacity, 1)];
    }

    private void ensureCapacity(int capacity) {
        if (capacity > data.length) {
            // Grows to the larger of what is needed and double the length, so addAll can jump past
            // one doubling.
            int[] newData = new int[Math.max(capacity, data.length * 2)];
            System.arraycopy(data, 0, newData, 0, size);
            data = newData;
        }
    }

    public void add(int value) {
        ensureCapacity(size + 1);
        data[size++] = value;
    }

    public int get(int index) {
        checkIndex(index);
        return data[index];
    }

    public void set(int index, int value) {
        checkIndex(index);
        data[index] = value;
    }

    public int remove(int index) {
        checkIndex(index);
        int old = data[index];
        // Shifts the values after index one slot left; removing index 1 of 4, 5, 6 leaves 4, 6
        // with size 2.
        System.arraycopy(data, index + 1, data, index, size - index - 1);
        size--;
        return old;
    }

    public void clear() {
        size = 0;
    }

    public void addAll(IntList list) {
        ensureCapacity(size + list.size);
        System.arraycopy(list.data, 0, data, size, list.size);
        size += list.size;
    }

    /**
     * Sorts ascending.
     */
    public void sort() {
        java.util.Arrays.sort(data, 0, size);
    }

    /**
     * Removes the values equal to the one before them, so a sorted list keeps each value once.
     */
    public void removeEqual() {
        if (size == 0) {
            return;
        }
        // n counts the kept values and data[n - 1] is the last kept one; 1, 1, 2, 3, 3 becomes 1,
        // 2, 3. Only neighbours are compared, so an unsorted 1, 2, 1 keeps all three.
        int n = 1;
        for (int i = 1; i < size; i++) {
            if (data[i] != data[n - 1]) {
                data[n++] = data[i];
            }
        }
        size = n;
    }

    public int size() {
        return size;
    }

    public int[] toArray() {
        int[] array = new int[size];
        System.arraycopy(data, 0, array, 0, size);
        return array;
    }

    /**
     * Reads numbers separated by the separator, e.g. "1,3,5-7" with ','; a range a-b gives each
     * number from a to b. Blank or unreadable parts are skipped. Null for a null string.
     */
    public static IntList toIntListDecimal(String str, char separator) {
        if (str == null) {
            return null;
        }
        IntList list = new IntList();
        int start = 0;
        // <= lets the last part end at the string's end; after it start passes the length and the
        // loop stops. Empty parts from ",," or a trailing separator are skipped below.
        while (start <= str.length()) {
            int end = str.indexOf(separator, start);
            if (end < 0) {
                end = str.length();
            }
            String part = str.substring(start, end).trim();
            start = end + 1;
            if (part.length() == 0) {
                continue;
            }
            try {
                // Searching from 1 lets a leading minus be a sign: "-3" is one number and "-3--1"
                // is the range -3 to -1.
                int dash = part.indexOf('-', 1);
                if (dash > 0) {
                    int from = Integer.parseInt(part.substring(0, dash).trim());
                    int to = Integer.parseInt(part.substring(dash + 1).trim());
                    // A range with from greater than to adds nothing.
                    for (int i = from; i <= to; i++) {
                        list.add(i);
                    }
                } else {
                    list.add(Integer.parseInt(part));
                }
            } catch (NumberFormatException e) {
                // skip it
            }
        }
        return list;
    }

    /**
     * The values in either list, sorted, each once.
     */
    public static IntList mergeIntList(IntList a, IntList b) {
        // Sized for both lists, so neither addAll has to grow it.
        IntList list = new IntList(a.size + b.size);
        list.addAll(a);
        list.addAll(b);
        list.sort();
        list.removeEqual();
        return list;
    }

    /**
     * The values in both lists, sorted, each once.
     */
    public static IntList intersectIntList(IntList a, IntList b) {
        IntList sortedB = new IntList(b.size);
        sortedB.addAll(b);
        sortedB.sort();
        IntList list = new IntList();
        for (int i = 0; i < a.size; i++) {
            // Binary search needs a sorted array, which is why b is copied and sorted first,
            // leaving b itself untouched.
            if (java.util.Arrays.binarySearch(sortedB.data, 0, sortedB.size, a.data[i]) >= 0) {
                list.add(a.data[i]);
            }
        }
        // The matches come in a's order and with a's repeats, so they are sorted and reduced to
        // one of each here.
        list.sort();
        list.removeEqual();
        return list;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
    }
}
