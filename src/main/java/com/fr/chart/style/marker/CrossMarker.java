/*
 * Fills a twelve-cornered plus-shaped polygon centred on (x, y), traced clockwise on screen from
 * the left corner of the top arm.
 */
package com.fr.chart.style.marker;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * 实心十字: a filled cross whose arms are a third of its width thick.
 */
public class CrossMarker extends Marker {

    public void paint(Graphics2D g2d, double x, double y, double size) {
        // For size 6, halfArm is 2 and reach is 6, so the cross spans 12 by 12 and each arm is 4
        // thick, one third of the width.
        float halfArm = (float)(size / 3);
        float reach = (float)size;
        float cx = (float)x;
        float cy = (float)y;
        GeneralPath path = new GeneralPath();
        path.moveTo(cx - halfArm, cy - reach);
        path.lineTo(cx + halfArm, cy - reach);
        path.lineTo(cx + halfArm, cy - halfArm);
        path.lineTo(cx + reach, cy - halfArm);
        path.lineTo(cx + reach, cy + halfArm);
        path.lineTo(cx + halfArm, cy + halfArm);
        path.lineTo(cx + halfArm, cy + reach);
        path.lineTo(cx - halfArm, cy + reach);
        path.lineTo(cx - halfArm, cy + halfArm);
        path.lineTo(cx - reach, cy + halfArm);
        path.lineTo(cx - reach, cy - halfArm);
        path.lineTo(cx - halfArm, cy - halfArm);
        path.closePath();
        g2d.fill(path);
    }
}
