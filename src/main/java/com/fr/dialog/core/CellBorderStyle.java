/*
 * Holds the borders of a cell block as six lines: the four outer sides plus one inner vertical and
 * one inner horizontal setting. Each line has an int style and a Color, with plain getters and
 * setters that store values without checks. clone copies all twelve fields in one step.
 */
package com.fr.dialog.core;

import java.awt.Color;

/**
 * The borders of a block of cells as the border dialog edits them: a line style and a color for
 * each outer side and for the inner vertical and horizontal lines. Style 0 is no line.
 */
public class CellBorderStyle implements Cloneable {
    /**
     * Every style starts at 0 and every color at black, so a fresh instance has no line on any
     * side. Setting only a style later gives a black line unless a color is also set.
     */
    private int topStyle = 0;
    private Color topColor = Color.black;
    private int leftStyle = 0;
    private Color leftColor = Color.black;
    private int bottomStyle = 0;
    private Color bottomColor = Color.black;
    private int rightStyle = 0;
    private Color rightColor = Color.black;
    /**
     * Unlike the outer sides, the vertical and horizontal pairs are one setting each, shared by
     * every inner line of the block rather than kept per line.
     */
    private int verticalStyle = 0;
    private Color verticalColor = Color.black;
    private int horizontalStyle = 0;
    private Color horizontalColor = Color.black;

    public int getTopStyle() {
        return topStyle;
    }

    public void setTopStyle(int topStyle) {
        this.topStyle = topStyle;
    }

    public Color getTopColor() {
        return topColor;
    }

    /**
     * A null color is stored as given; nothing in this class puts black back in its place.
     */
    public void setTopColor(Color topColor) {
        this.topColor = topColor;
    }

    public int getLeftStyle() {
        return leftStyle;
    }

    public void setLeftStyle(int leftStyle) {
        this.leftStyle = leftStyle;
    }

    public Color getLeftColor() {
        return leftColor;
    }

    public void setLeftColor(Color leftColor) {
        this.leftColor = leftColor;
    }

    public int getBottomStyle() {
        return bottomStyle;
    }

    public void setBottomStyle(int bottomStyle) {
        this.bottomStyle = bottomStyle;
    }

    public Color getBottomColor() {
        return bottomColor;
    }

    public void setBottomColor(Color bottomColor) {
        this.bottomColor = bottomColor;
    }

    public int getRightStyle() {
        return rightStyle;
    }

    public void setRightStyle(int rightStyle) {
        this.rightStyle = rightStyle;
    }

    public Color getRightColor() {
        return rightColor;
    }

    public void setRightColor(Color rightColor) {
        this.rightColor = rightColor;
    }

    public int getVerticalStyle() {
        return verticalStyle;
    }

    public void setVerticalStyle(int verticalStyle) {
        this.verticalStyle = verticalStyle;
    }

    public Color getVerticalColor() {
        return verticalColor;
    }

    public void setVerticalColor(Color verticalColor) {
        this.verticalColor = verticalColor;
    }

    public int getHorizontalStyle() {
        return horizontalStyle;
    }

    public void setHorizontalStyle(int horizontalStyle) {
        this.horizontalStyle = horizontalStyle;
    }

    public Color getHorizontalColor() {
        return horizontalColor;
    }

    public void setHorizontalColor(Color horizontalColor) {
        this.horizontalColor = horizontalColor;
    }

    /**
     * super.clone copies each int and Color reference into the new object, so setters called on
     * the copy leave the original unchanged. Callers cast the Object result back to
     * CellBorderStyle.
     */
    public Object clone() throws CloneNotSupportedException {
        // Colors are immutable, so a field copy is enough.
        return super.clone();
    }
}
