/*
 * Holds the settings of a radar chart: an optional fill with its opacity, the connecting line and
 * markers, and its own RadarAxis in place of category axes; grid lines come from PlotableStyle.
 */
package com.fr.chart.style;

import com.fr.chart.axis.RadarAxis;

/**
 * 雷达图风格: 是否填充及其透明度, 连线和点, 数值轴.
 */
public class RadarChartStyle extends PlotableStyle {
    private boolean filled = false;
    private float alpha = 0.5f;
    private boolean showLine = true;
    private boolean showMarker = true;
    private int markerSize = 3;
    private RadarAxis radarAxis = new RadarAxis();

    /**
     * Turns off the plot border, which ChartStyle starts at style 1; the grid lines keep their
     * default.
     */
    public RadarChartStyle() {
        setPlotBorderLineStyle(0);
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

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

    public RadarAxis getRadarAxis() {
        return radarAxis;
    }

    public void setRadarAxis(RadarAxis radarAxis) {
        this.radarAxis = radarAxis;
    }

    /**
     * Copies the axis so a cloned style can change it without touching the original's; the other
     * fields are primitives already copied by ChartStyle.clone.
     */
    public Object clone() throws CloneNotSupportedException {
        RadarChartStyle style = (RadarChartStyle)super.clone();

        if (this.getRadarAxis() != null) {
            style.setRadarAxis((RadarAxis)this.getRadarAxis().clone());
        }

        return style;
    }
}
