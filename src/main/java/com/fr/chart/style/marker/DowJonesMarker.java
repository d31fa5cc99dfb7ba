/*
 * Strokes a horizontal line from the point rightwards by size, so it is not centred on the point.
 */
package com.fr.chart.style.marker;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * 道琼斯标记: 点右侧的一条短横线, 股价图的收盘价用它.
 */
public class DowJonesMarker extends Marker {

    public void paint(Graphics2D g2d, double x, double y, double size) {
        g2d.draw(new Line2D.Double(x, y, x + size, y));
    }
}
