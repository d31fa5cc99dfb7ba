package com.fr.chart.style.marker;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * 实心三角形, 尖朝上.
 */
public class TriangleFilledMarker extends Marker {

    public void paint(Graphics2D g2d, double x, double y, double size) {
        g2d.fill(createTriangle(x, y, size));
    }

    /**
     * The apex is size pixels above (x, y) and the base size pixels below it, 2 * size wide.
     */
    static GeneralPath createTriangle(double x, double y, double size) {
        // Base and height are both 2 * size, so size 4 gives an 8 by 8 triangle. (x, y) is the
        // centre of its box, not its centroid.
        GeneralPath path = new GeneralPath();
        path.moveTo((float)x, (float)(y - size));
        path.lineTo((float)(x + size), (float)(y + size));
        path.lineTo((float)(x - size), (float)(y + size));
        path.closePath();
        return path;
    }
}
