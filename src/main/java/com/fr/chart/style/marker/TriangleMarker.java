/*
 * Outlines the upward triangle TriangleFilledMarker fills, reusing its createTriangle geometry.
 */
package com.fr.chart.style.marker;

import java.awt.Graphics2D;

/**
 * 空心三角形, 尖朝上.
 */
public class TriangleMarker extends Marker {

    public void paint(Graphics2D g2d, double x, double y, double size) {
        g2d.draw(TriangleFilledMarker.createTriangle(x, y, size));
    }
}
