/*
 * A mutable, cloneable key for one drawn shape, made of a category index, a y value, a series
 * index and a chart style. Two keys are equal when all four match. hashCode is a constant, so
 * equal keys always hash alike in hash-based collections, and every key lands in the same bucket.
 */
package com.fr.chart.core;

import com.fr.base.core.ComparatorUtils;
import com.fr.chart.style.ChartStyle;

import java.io.Serializable;

public class ShapeKey implements Serializable, Cloneable {
    private int xLabel = 0;
    private double yValue = 0;
    private int series = 0;
    private ChartStyle chartStyle;

    public ShapeKey() {
    }

    public int getXLabel() {
        return xLabel;
    }

    public void setXLabel(int xLabel) {
        this.xLabel = xLabel;
    }

    public double getYValue() {
        return yValue;
    }

    public void setYValue(double yValue) {
        this.yValue = yValue;
    }

    public int getSeries() {
        return series;
    }

    public void setSeries(int series) {
        this.series = series;
    }

    public void setChartStyle(ChartStyle chartStyle) {
        this.chartStyle = chartStyle;
    }

    public ChartStyle getChartStyle() {
        return chartStyle;
    }

    //永远返回100。
    public int hashCode() {
        return 100;
    }

    /**
     * 当xLabel、yValue、series和chartStyle都相同时认为相等。
     *
     * @param obj 要比较的对象
     * @return 是否相等
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ShapeKey)) return false;
        ShapeKey sk = (ShapeKey) obj;
        // Doubles are compared with ==, so 0.0 equals −0.0, and a NaN y value matches no key, not
        // even itself.
        return this.getXLabel() == sk.getXLabel() &&
                this.getYValue() == sk.getYValue() &&
                this.getSeries() == sk.getSeries() &&
                ComparatorUtils.equals(this.getChartStyle(), sk.getChartStyle());

    }

    /**
     * 复制当前对象，chartStyle也会被复制。
     *
     * @return 复制得到的对象
     * @throws CloneNotSupportedException 无法复制时抛出
     */
    public Object clone() throws CloneNotSupportedException {
        ShapeKey shapeKey = (ShapeKey) super.clone();
        if (this.getChartStyle() != null) {
            // The style is cloned so that changing the copy's style leaves this key's style as it
            // was.
            shapeKey.setChartStyle((ChartStyle) this.getChartStyle().clone());
        }
        return shapeKey;
    }
}
