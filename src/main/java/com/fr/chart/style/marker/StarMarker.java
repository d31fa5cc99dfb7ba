/*
 * Strokes three lines through (x, y), both diagonals of the 2 * size square plus a vertical line,
 * giving six spokes from the centre.
 */
package com.fr.chart.style.marker;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * 星形: X形再加一条竖线.
 */
public class StarMarker extends Marker {

    public void paint(Graphics2D g2d, double x, double y, double size) {
        g2d.draw(new Line2D.Double(x - size, y - size, x + size, y + size));
        g2d.draw(new Line2D.Double(x - size, y + size, x + size, y - size));
        g2d.draw(new Line2D.Double(x, y - size, x, y + size));
    }
}
