/*
 * Holds the settings a bar chart adds to the category chart ones: flat or 3D bars, and whether
 * they get an outline and in what color. No clone override is needed, since the shallow copy in
 * ChartStyle.clone carries these flags and the shared immutable color.
 */
package com.fr.chart.style;

import java.awt.Color;

/**
 * 柱形图风格.
 */
public class BarChartStyle extends CategoryChartStyle {
    private boolean drawBorder = false;
    private boolean threeD = false;
    private Color borderLineColor = Color.black;

    public boolean isDrawBorder() {
        return drawBorder;
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
    }

    public boolean is3D() {
        return threeD;
    }

    public void set3D(boolean threeD) {
        this.threeD = threeD;
    }

    public Color getBorderLineColor() {
        return borderLineColor;
    }

    public void setBorderLineColor(Color borderLineColor) {
        this.borderLineColor = borderLineColor;
    }
}
