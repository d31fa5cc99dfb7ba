/*
 * Holds the settings of a pie chart: whether percentages and labels are shown, the percentage
 * format, a 3D look, and slice outlines with their color. It extends ChartStyle directly, so it
 * has no grid lines or axes.
 */
package com.fr.chart.style;

import java.awt.Color;
import java.text.Format;

/**
 * 饼图风格. A pie has no plot border or background to start with.
 */
public class PieChartStyle extends ChartStyle {
    private boolean showPercentages = false;
    private boolean showLabels = false;
    private boolean threeD = false;
    private boolean drawBorder = true;
    private Color borderLineColor = Color.black;
    private Format percentagesFormat = null;

    /**
     * ChartStyle's field initialisers run before this body, so these calls override its starting
     * border style of 1 and its white background.
     */
    public PieChartStyle() {
        setPlotBorderLineStyle(0);
        setPlotBackground(null);
    }

    public boolean isShowPercentages() {
        return showPercentages;
    }

    public void setShowPercentages(boolean showPercentages) {
        this.showPercentages = showPercentages;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public boolean is3D() {
        return threeD;
    }

    public void set3D(boolean threeD) {
        this.threeD = threeD;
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

    public Format getPercentagesFormat() {
        return percentagesFormat;
    }

    public void setPercentagesFormat(Format percentagesFormat) {
        this.percentagesFormat = percentagesFormat;
    }

    /**
     * Only the percentage format needs copying here; the other fields are flags and an immutable
     * color, already carried over by the shallow copy in ChartStyle.clone.
     */
    public Object clone() throws CloneNotSupportedException {
        PieChartStyle style = (PieChartStyle)super.clone();

        if (this.getPercentagesFormat() != null) {
            style.setPercentagesFormat((Format)this.getPercentagesFormat().clone());
        }

        return style;
    }
}
