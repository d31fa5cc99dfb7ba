/*
 * Holds the four page margins in inches as plain doubles, with getters and setters that accept any
 * value. The no-argument constructor supplies the report defaults, and clone gives an independent
 * copy.
 */
package com.fr.report;

import java.io.Serializable;

/**
 * 页边距, 单位是英寸。
 */
public class Margin implements Cloneable, Serializable {
    private double top;
    private double left;
    private double bottom;
    private double right;

    /**
     * Constructor: the default margins of a report (0.47 top and bottom, 0.75 left and right).
     */
    public Margin() {
        // Arguments follow the constructor's order: top, left, bottom, right.
        this(0.47, 0.75, 0.47, 0.75);
    }

    /**
     * Constructor.
     */
    public Margin(double top, double left, double bottom, double right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public double getTop() {
        return top;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public double getLeft() {
        return left;
    }

    public void setLeft(double left) {
        this.left = left;
    }

    public double getBottom() {
        return bottom;
    }

    public void setBottom(double bottom) {
        this.bottom = bottom;
    }

    public double getRight() {
        return right;
    }

    public void setRight(double right) {
        this.right = right;
    }

    /**
     * All four fields are primitive doubles, so the field copy from super.clone shares nothing
     * with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
