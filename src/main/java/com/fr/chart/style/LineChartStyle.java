/*
 * Holds the settings a line chart adds to the category chart ones: whether the connecting line and
 * the point markers are shown, and the marker size.
 */
package com.fr.chart.style;

/**
 * 折线图风格. markerSize is half the marker's width.
 */
public class LineChartStyle extends CategoryChartStyle {
    private boolean showLine = true;
    private boolean showMarker = true;
    /**
     * Starts at 4, while RadarChartStyle's markers start at 3.
     */
    private int markerSize = 4;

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
}
