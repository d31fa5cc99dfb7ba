/*
 * Adds grid line settings to ChartStyle; XYScatterPlot draws grid lines in the grid color only
 * when the grid style is not 0, and the style starts at 1.
 */
package com.fr.chart.style;

import java.awt.Color;

/**
 * 有网格线的图表风格(柱形、折线、面积、XY散点、雷达、股价图).
 */
public abstract class PlotableStyle extends ChartStyle {
    //网格线
    private int plotGridLineStyle = 1;
    private Color plotGridLineColor = Color.lightGray;

    public int getPlotGridLineStyle() {
        return plotGridLineStyle;
    }

    public void setPlotGridLineStyle(int plotGridLineStyle) {
        this.plotGridLineStyle = plotGridLineStyle;
    }

    public Color getPlotGridLineColor() {
        return plotGridLineColor;
    }

    public void setPlotGridLineColor(Color plotGridLineColor) {
        this.plotGridLineColor = plotGridLineColor;
    }
}
