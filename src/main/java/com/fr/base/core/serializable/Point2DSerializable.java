/*
 * Lets a Point2D travel through Java serialization as two doubles written after the default
 * fields; any Point2D reads back as a Point2D.Double.
 */
package com.fr.base.core.serializable;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable wrapper of a Point2D, written as its x and y.
 */
public class Point2DSerializable implements Serializable {
    private transient Point2D point2D;

    public Point2DSerializable(Point2D point2D) {
        this.point2D = point2D;
    }

    public Point2D getPoint2D() {
        return point2D;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeDouble(point2D.getX());
        out.writeDouble(point2D.getY());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Java evaluates arguments left to right, so the first double read becomes x, matching the
        // write order.
        point2D = new Point2D.Double(in.readDouble(), in.readDouble());
    }
}
