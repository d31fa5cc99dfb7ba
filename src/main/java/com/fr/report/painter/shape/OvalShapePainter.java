/*
 * Ellipse shape for ShapePainter, inscribed in the box from (0,0) to (width, height).
 */
package com.fr.report.painter.shape;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * 椭圆
 */
public class OvalShapePainter extends ShapePainter {

    protected Shape createShape(double width, double height) {
        return new Ellipse2D.Double(0, 0, width, height);
    }
}
