/*
 * Outlines a circle of radius size centred on (x, y) with the current stroke.
 */
package com.fr.chart.style.marker;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * 空心圆.
 */
public class CircleMarker extends Marker {

    public void paint(Graphics2D g2d, double x, double y, double size) {
        g2d.draw(new Ellipse2D.Double(x - size, y - size, size * 2, size * 2));
    }
}
