package com.fr.report.core;

import java.io.Serializable;

/**
 * A mutable int passed by reference, so a value computed later (such as the page count) reaches
 * everyone holding it.
 */
public class ObjectInteger implements Serializable {
    private int value;

    public ObjectInteger(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Every holder of this object sees the new value. It is not synchronized.
     */
    public void setValue(int value) {
        this.value = value;
    }
}
