/*
 * Outlines the same diamond that DiamondFilledMarker fills, so both forms share one geometry.
 */
package com.fr.chart.style.marker;

import java.awt.Graphics2D;

/**
 * 空心菱形.
 */
public class DiamondMarker extends Marker {

    public void paint(Graphics2D g2d, double x, double y, double size) {
        g2d.draw(DiamondFilledMarker.createDiamond(x, y, size));
    }
}
