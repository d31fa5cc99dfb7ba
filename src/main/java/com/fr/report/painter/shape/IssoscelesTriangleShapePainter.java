/*
 * Isosceles-triangle shape for ShapePainter, built as a closed path inside the width-by-height
 * box.
 */
package com.fr.report.painter.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * 等腰三角形: 顶点在上边的中点, 底边是下边
 */
public class IssoscelesTriangleShapePainter extends ShapePainter {

    protected Shape createShape(double width, double height) {
        GeneralPath path = new GeneralPath();
        // A 10 by 6 box gives the points (5,0), (10,6) and (0,6).
        path.moveTo((float) (width / 2), 0);
        path.lineTo((float) width, (float) height);
        path.lineTo(0, (float) height);
        path.closePath();
        return path;
    }
}
