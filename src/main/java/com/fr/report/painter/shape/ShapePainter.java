/*
 * Base of the shape painters. Subclasses supply the outline through createShape. paint turns
 * antialiasing on, fills the outline with the style's background and strokes it in the style
 * font's foreground color. It uses black when the style, font or color is missing, then restores
 * the earlier antialiasing hint.
 */
package com.fr.report.painter.shape;

import com.fr.base.Style;
import com.fr.base.core.GraphHelper;
import com.fr.report.painter.AbstractPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;

/**
 * 悬浮元素上的图形: 用样式的背景填充, 用样式字体的颜色画边框。
 */
public abstract class ShapePainter extends AbstractPainter {

    /**
     * The shape within (0, 0, width, height).
     */
    protected abstract Shape createShape(double width, double height);

    public void paint(Graphics g, double width, double height, Style style) {
        Graphics2D g2d = (Graphics2D) g;
        Object oldHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // 留出边框线的宽度, 以免被裁掉
        Shape shape = createShape(Math.max(0, width - 1), Math.max(0, height - 1));
        if (style != null && style.getBackground() != null) {
            style.getBackground().paint(g2d, shape);
        }
        Color color = Color.black;
        if (style != null && style.getFRFont() != null && style.getFRFont().getForeground() != null) {
            color = style.getFRFont().getForeground();
        }
        g2d.setPaint(color);
        GraphHelper.draw(g2d, shape);
        // a graphics that never had the hint (SVG) answers null, which it will not take back
        if (oldHint != null) {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
        }
    }
}
