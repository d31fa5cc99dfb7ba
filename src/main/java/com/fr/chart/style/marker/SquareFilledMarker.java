/*
 * Fills an axis-aligned square centred on (x, y) with sides 2 * size, which is 8 for size 4.
 */
package com.fr.chart.style.marker;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * 实心正方形.
 */
public class SquareFilledMarker extends Marker {

    public void paint(Graphics2D g2d, double x, double y, double size) {
        g2d.fill(new Rectangle2D.Double(x - size, y - size, size * 2, size * 2));
    }
}
