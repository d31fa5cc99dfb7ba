/*
 * Strokes one horizontal line through (x, y) that reaches size on each side, 2 * size long.
 */
package com.fr.chart.style.marker;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * 减号: 一条横线.
 */
public class MinusSignMarker extends Marker {

    public void paint(Graphics2D g2d, double x, double y, double size) {
        g2d.draw(new Line2D.Double(x - size, y, x + size, y));
    }
}
