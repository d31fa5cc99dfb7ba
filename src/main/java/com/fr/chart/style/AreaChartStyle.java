/*
 * Holds the settings an area chart adds to the category chart ones: the fill's opacity, and
 * whether the areas get an outline and in what color.
 */
package com.fr.chart.style;

import java.awt.Color;

/**
 * 面积图风格. alpha is the fill's opacity, 0 to 1.
 */
public class AreaChartStyle extends CategoryChartStyle {
    private float alpha = 0.8f;
    /**
     * Starts false, unlike PieChartStyle, whose border starts on.
     */
    private boolean drawBorder = false;
    private Color borderLineColor = Color.black;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isDrawBorder() {
        return drawBorder;
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
    }

    public Color getBorderLineColor() {
        return borderLineColor;
    }

    public void setBorderLineColor(Color borderLineColor) {
        this.borderLineColor = borderLineColor;
    }
}
