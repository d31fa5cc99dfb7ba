/*
 * Base of every chart style: holds the settings for the value labels printed next to data points
 * and for the plot area's border and background, each with a plain getter and setter. Subclasses
 * add their own fields and extend clone to copy the objects they hold. Because the class is
 * Serializable, each field value must itself be serializable for a style to be written out.
 */
package com.fr.chart.style;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;

import java.awt.Color;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.Format;

/**
 * 图表风格的基类: 数值标签(是否显示、格式、角度、边框、背景、字体)和绘图区(边框、背景)的属性.
 * Chart reads and writes these through their getters and setters.
 */
public abstract class ChartStyle implements Cloneable, Serializable {
    //数值标签
    private boolean showValues = false;
    // The plots print values through this; without it CategoryPlot prints them as dates.
    private Format valuesFormat = new DecimalFormat("#.##");
    /**
     * The plots hand this rotation, the border style and border color, and the font to ChartUtil
     * when they size and paint each value label.
     */
    private int valuesRotation = 0;
    private int valuesBorderStyle = 0;
    private Color valuesBorderColor = Color.black;
    /**
     * Starts null; clone copies it only when it is set, and the plots pass it to
     * ChartUtil.paintText as it is.
     */
    private Background valuesBackground = null;
    /**
     * Taken from the context's default values each time a style is constructed, so FRContext must
     * be ready before any style is created.
     */
    private FRFont valuesFRFont = FRContext.getFRContext().getDefaultValues().getFRFont();

    //绘图区
    private int plotBorderLineStyle = 1;
    /**
     * XYScatterPlot draws the border in this color only when the border style above is not 0;
     * PieChartStyle and RadarChartStyle set that style to 0 in their constructors.
     */
    private Color plotBorderLineColor = Color.gray;
    // The 3D bar walls take their color from this, so it starts as a ColorBackground.
    private Background plotBackground = new ColorBackground(Color.white);

    public boolean isShowValues() {
        return showValues;
    }

    public void setShowValues(boolean showValues) {
        this.showValues = showValues;
    }

    public Format getValuesFormat() {
        return valuesFormat;
    }

    public void setValuesFormat(Format valuesFormat) {
        this.valuesFormat = valuesFormat;
    }

    public int getValuesRotation() {
        return valuesRotation;
    }

    public void setValuesRotation(int valuesRotation) {
        this.valuesRotation = valuesRotation;
    }

    public int getValuesBorderStyle() {
        return valuesBorderStyle;
    }

    public void setValuesBorderStyle(int valuesBorderStyle) {
        this.valuesBorderStyle = valuesBorderStyle;
    }

    public Color getValuesBorderColor() {
        return valuesBorderColor;
    }

    public void setValuesBorderColor(Color valuesBorderColor) {
        this.valuesBorderColor = valuesBorderColor;
    }

    public Background getValuesBackground() {
        return valuesBackground;
    }

    public void setValuesBackground(Background valuesBackground) {
        this.valuesBackground = valuesBackground;
    }

    public FRFont getValuesFRFont() {
        return valuesFRFont;
    }

    public void setValuesFRFont(FRFont valuesFRFont) {
        this.valuesFRFont = valuesFRFont;
    }

    public int getPlotBorderLineStyle() {
        return plotBorderLineStyle;
    }

    public void setPlotBorderLineStyle(int plotBorderLineStyle) {
        this.plotBorderLineStyle = plotBorderLineStyle;
    }

    public Color getPlotBorderLineColor() {
        return plotBorderLineColor;
    }

    public void setPlotBorderLineColor(Color plotBorderLineColor) {
        this.plotBorderLineColor = plotBorderLineColor;
    }

    public Background getPlotBackground() {
        return plotBackground;
    }

    public void setPlotBackground(Background plotBackground) {
        this.plotBackground = plotBackground;
    }

    /**
     * Backgrounds, font and format are copied; colors are immutable and stay shared.
     */
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies every field shallowly and keeps the subclass's runtime type, so the
        // cast holds for each subclass and their own clone methods can build on this one.
        ChartStyle style = (ChartStyle)super.clone();

        // Each of these objects is replaced by its own copy when set; a null stays null.
        if (this.getValuesFormat() != null) {
            style.setValuesFormat((Format)this.getValuesFormat().clone());
        }
        if (this.getValuesBackground() != null) {
            style.setValuesBackground((Background)this.getValuesBackground().clone());
        }
        if (this.getValuesFRFont() != null) {
            style.setValuesFRFont((FRFont)this.getValuesFRFont().clone());
        }
        if (this.getPlotBackground() != null) {
            style.setPlotBackground((Background)this.getPlotBackground().clone());
        }

        return style;
    }
}
