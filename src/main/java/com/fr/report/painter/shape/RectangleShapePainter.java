/*
 * Rectangle shape for ShapePainter that fills the whole box from the origin to (width, height).
 */
package com.fr.report.painter.shape;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * 矩形
 */
public class RectangleShapePainter extends ShapePainter {

    protected Shape createShape(double width, double height) {
        return new Rectangle2D.Double(0, 0, width, height);
    }
}
