/*
 * A Marker whose paint draws nothing, so points that use it stay unmarked.
 */
package com.fr.chart.style.marker;

import java.awt.Graphics2D;

/**
 * 不画任何标记.
 */
public class NullMarker extends Marker {

    public void paint(Graphics2D g2d, double x, double y, double size) {
        // Nothing to paint.
    }
}
