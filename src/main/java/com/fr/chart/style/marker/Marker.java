package com.fr.chart.style.marker;

import java.awt.Graphics2D;
import java.io.Serializable;

/**
 * 图表上数据点的标记. Each marker paints its shape centred on a point with the graphics' current
 * paint and stroke; size is half the shape's width. A marker keeps no state, so Chart stores only
 * its class and creates it again through the no-argument constructor.
 */
public abstract class Marker implements Cloneable, Serializable {

    /**
     * Paints the marker centred on (x, y), reaching size pixels out from the centre.
     */
    public abstract void paint(Graphics2D g2d, double x, double y, double size);

    /**
     * A shallow copy is enough while a marker has no fields. A subclass that adds state needs its
     * own clone.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
