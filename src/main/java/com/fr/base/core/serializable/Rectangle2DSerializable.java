/*
 * Lets a Rectangle2D travel through Java serialization as four doubles written after the default
 * fields; it always reads back as a Rectangle2D.Double.
 */
package com.fr.base.core.serializable;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable wrapper of a Rectangle2D, written as x, y, width and height.
 */
public class Rectangle2DSerializable implements Serializable {
    private transient Rectangle2D rectangle2D;

    public Rectangle2DSerializable(Rectangle2D rectangle2D) {
        this.rectangle2D = rectangle2D;
    }

    public Rectangle2D getRectangle2D() {
        return rectangle2D;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The order x, y, width, height is the stream format; readObject must read the values in
        // this same order.
        out.writeDouble(rectangle2D.getX());
        out.writeDouble(rectangle2D.getY());
        out.writeDouble(rectangle2D.getWidth());
        out.writeDouble(rectangle2D.getHeight());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Each double is read into its own local, one per statement, so it lands in the named slot
        // before the constructor is called.
        double x = in.readDouble();
        double y = in.readDouble();
        double w = in.readDouble();
        double h = in.readDouble();
        rectangle2D = new Rectangle2D.Double(x, y, w, h);
    }
}
