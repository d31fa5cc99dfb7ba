package com.fr.cell.core;

import java.awt.geom.Dimension2D;
import java.io.Serializable;

/**
 * A Dimension2D holding its width and height as doubles, used for the size of float elements.
 */
public class DoubleDimension2D extends Dimension2D implements Serializable {
    private double width;
    private double height;

    public DoubleDimension2D(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Equal to any Dimension2D of the same width and height.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Dimension2D)) {
            return false;
        }
        Dimension2D d = (Dimension2D) obj;
        return width == d.getWidth() && height == d.getHeight();
    }

    public int hashCode() {
        // Mixes the raw bits of both sides, so a size and the same size with width and height
        // swapped usually hash differently.
        long bits = Double.doubleToLongBits(width) * 31 + Double.doubleToLongBits(height);
        // Folds the 64-bit result into an int, the way Double.hashCode folds a single value.
        return (int) (bits ^ (bits >>> 32));
    }
}
