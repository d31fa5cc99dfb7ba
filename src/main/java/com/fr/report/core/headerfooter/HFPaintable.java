package com.fr.report.core.headerfooter;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * 页眉页脚元素在页眉页脚区域中的绘制: 元素和它左上角的位置。
 */
public abstract class HFPaintable {
    /**
     * Starts at the origin. The point is stored and returned as is, so changing it moves the
     * element.
     */
    private Point2D paintLocation = new Point2D.Double(0, 0);

    public Point2D getPaintLocation() {
        return paintLocation;
    }

    public void setPaintLocation(Point2D paintLocation) {
        this.paintLocation = paintLocation;
    }

    public abstract HFElement getHFElement();

    /**
     * Paints the element at its location, in the coordinates of the header or footer area.
     */
    public abstract void paint(Graphics2D g2d);
}
