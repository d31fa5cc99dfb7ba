/*
 * Collects booleans one at a time in an array that starts with 8 slots and doubles when full, and
 * hands them back as an exact-length copy.
 */
package com.fr.base.core.list;

import java.io.Serializable;

/**
 * A growable list of booleans.
 */
public class BoolList implements Serializable {
    private boolean[] data = new boolean[8];
    private int size = 0;

    public BoolList() {
    }

    public void add(boolean value) {
        // The array is full when size equals its length; doubling from 8 to 16 to 32 keeps most
        // adds cheap.
        if (size == data.length) {
            boolean[] newData = new boolean[data.length * 2];
            System.arraycopy(data, 0, newData, 0, size);
            data = newData;
        }
        data[size++] = value;
    }

    public boolean[] toArray() {
        boolean[] array = new boolean[size];
        System.arraycopy(data, 0, array, 0, size);
        return array;
    }
}
