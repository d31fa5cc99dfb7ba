/*
 * Strokes a horizontal and a vertical line through (x, y), each 2 * size long, crossing at the
 * point.
 */
package com.fr.chart.style.marker;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * 加号: 一横一竖两条线.
 */
public class PlusSignMarker extends Marker {

    public void paint(Graphics2D g2d, double x, double y, double size) {
        g2d.draw(new Line2D.Double(x - size, y, x + size, y));
        g2d.draw(new Line2D.Double(x, y - size, x, y + size));
    }
}
