/*
 * Rounded-rectangle shape for ShapePainter. A 100 by 40 box gets a corner arc of 40 / 4 = 10 on
 * both axes.
 */
package com.fr.report.painter.shape;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 * 圆角矩形, 圆角的直径是短边的四分之一
 */
public class RoundedRectangleShapePainter extends ShapePainter {

    protected Shape createShape(double width, double height) {
        double arc = Math.min(width, height) / 4;
        return new RoundRectangle2D.Double(0, 0, width, height, arc, arc);
    }
}
