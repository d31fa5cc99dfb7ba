package com.fr.chart.style.marker;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * 实心十字: a filled cross whose arms are a third of its width thick.
 */
public class CrossMarker extends Marker {

    public void paint(Graphics2D g2d, double x, double y, double size) {
        float a = (float)(size / 3);
        float s = (float)size;
        float cx = (float)x;
        float cy = (float)y;
        GeneralPath path = new GeneralPath();
        path.moveTo(cx - a, cy - s);
        path.lineTo(cx + a, cy - s);
        path.lineTo(cx + a, cy - a);
        path.lineTo(cx + s, cy - a);
        path.lineTo(cx + s, cy + a);
        path.lineTo(cx + a, cy + a);
        path.lineTo(cx + a, cy + s);
        path.lineTo(cx - a, cy + s);
        path.lineTo(cx - a, cy + a);
        path.lineTo(cx - s, cy + a);
        path.lineTo(cx - s, cy - a);
        path.lineTo(cx - a, cy - a);
        path.closePath();
        g2d.fill(path);
    }
}
