/*
 * Strokes both diagonals of the square from (x - size, y - size) to (x + size, y + size), so they
 * cross at the point.
 */
package com.fr.chart.style.marker;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * X形: 两条对角线.
 */
public class XMarker extends Marker {

    public void paint(Graphics2D g2d, double x, double y, double size) {
        g2d.draw(new Line2D.Double(x - size, y - size, x + size, y + size));
        g2d.draw(new Line2D.Double(x - size, y + size, x + size, y - size));
    }
}
