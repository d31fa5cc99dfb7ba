/*
 * Lets any Shape travel through Java serialization by writing its outline: the winding rule, then
 * each segment as its type and coordinates, then -1. readObject replays the segments into a
 * GeneralPath, so the shape comes back as a path rebuilt from the written segments rather than as
 * its original class.
 */
package com.fr.base.core.serializable;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable wrapper of a Shape, written as its path segments; it reads back as a GeneralPath.
 */
public class ShapeSerializable implements Serializable {
    private transient Shape shape;

    public ShapeSerializable(Shape shape) {
        this.shape = shape;
    }

    public Shape getShape() {
        return shape;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A null transform gives the untransformed coordinates; they come as floats, so precision
        // beyond float is not kept.
        PathIterator it = shape.getPathIterator(null);
        out.writeInt(it.getWindingRule());
        float[] coords = new float[6];
        for (; !it.isDone(); it.next()) {
            int type = it.currentSegment(coords);
            out.writeInt(type);
            // Only the used coordinates are written: a line writes 2 floats, a cubic 6, a close
            // none.
            for (int i = 0; i < pointCount(type) * 2; i++) {
                out.writeFloat(coords[i]);
            }
        }
        // end mark
        out.writeInt(-1);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        GeneralPath path = new GeneralPath(in.readInt());
        float[] c = new float[6];
        int type;
        // The -1 mark never matches a segment type, which run from 0 to 4, so it ends the loop.
        while ((type = in.readInt()) != -1) {
            for (int i = 0; i < pointCount(type) * 2; i++) {
                c[i] = in.readFloat();
            }
            switch (type) {
                case PathIterator.SEG_MOVETO:
                    path.moveTo(c[0], c[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    path.lineTo(c[0], c[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    path.quadTo(c[0], c[1], c[2], c[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    path.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]);
                    break;
                case PathIterator.SEG_CLOSE:
                    path.closePath();
                    break;
            }
        }
        shape = path;
    }

    /**
     * Points per segment type; the write and read sides both use it, so their coordinate counts
     * stay equal. Unknown types count 0.
     */
    private static int pointCount(int type) {
        switch (type) {
            case PathIterator.SEG_MOVETO:
            case PathIterator.SEG_LINETO:
                return 1;
            case PathIterator.SEG_QUADTO:
                return 2;
            case PathIterator.SEG_CUBICTO:
                return 3;
            default:
                return 0;
        }
    }
}
