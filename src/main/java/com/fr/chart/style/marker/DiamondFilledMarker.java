package com.fr.chart.style.marker;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * 实心菱形.
 */
public class DiamondFilledMarker extends Marker {

    public void paint(Graphics2D g2d, double x, double y, double size) {
        g2d.fill(createDiamond(x, y, size));
    }

    /**
     * The diamond's corners lie size pixels above, right of, below and left of (x, y).
     */
    static GeneralPath createDiamond(double x, double y, double size) {
        // The doubles are cast to float for GeneralPath. DiamondMarker shares this path, so the
        // outlined and filled diamonds match and each diagonal is 2 * size long.
        GeneralPath path = new GeneralPath();
        path.moveTo((float)x, (float)(y - size));
        path.lineTo((float)(x + size), (float)y);
        path.lineTo((float)x, (float)(y + size));
        path.lineTo((float)(x - size), (float)y);
        path.closePath();
        return path;
    }
}
