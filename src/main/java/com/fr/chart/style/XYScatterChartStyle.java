/*
 * Holds a scatter chart's settings: whether points are joined by lines, whether markers are drawn
 * and at what size, and two value axes for x and y. Setters store values unchecked, and clone
 * gives the copy its own axes.
 */
package com.fr.chart.style;

import com.fr.chart.axis.ValueAxis;

/**
 * XY散点图风格: 两条数值轴, 点和连线.
 */
public class XYScatterChartStyle extends PlotableStyle {
    /**
     * By default points show markers only, with no connecting line.
     */
    private boolean showLine = false;
    private boolean showMarker = true;
    private int markerSize = 4;
    private ValueAxis xAxis = new ValueAxis();
    private ValueAxis yAxis = new ValueAxis();

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    public boolean isShowMarker() {
        return showMarker;
    }

    public void setShowMarker(boolean showMarker) {
        this.showMarker = showMarker;
    }

    public int getMarkerSize() {
        return markerSize;
    }

    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
    }

    public ValueAxis getXAxis() {
        return xAxis;
    }

    public void setXAxis(ValueAxis xAxis) {
        this.xAxis = xAxis;
    }

    public ValueAxis getYAxis() {
        return yAxis;
    }

    public void setYAxis(ValueAxis yAxis) {
        this.yAxis = yAxis;
    }

    public Object clone() throws CloneNotSupportedException {
        XYScatterChartStyle style = (XYScatterChartStyle)super.clone();

        // A null axis, which the setters allow, stays null in the copy instead of being cloned.
        if (this.getXAxis() != null) {
            style.setXAxis((ValueAxis)this.getXAxis().clone());
        }
        if (this.getYAxis() != null) {
            style.setYAxis((ValueAxis)this.getYAxis().clone());
        }

        return style;
    }
}
