/*
 * Adds to the grid line settings what category charts share: a stacked flag, one category axis for
 * x and one value axis for y. Each instance starts with its own new pair of axes.
 */
package com.fr.chart.style;

import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.axis.ValueAxis;

/**
 * 分类图表(柱形、折线、面积)的风格: 是否堆积, 分类轴和数值轴.
 */
public abstract class CategoryChartStyle extends PlotableStyle {
    private boolean stacked = false;
    private CategoryAxis xAxis = new CategoryAxis();
    private ValueAxis yAxis = new ValueAxis();

    public boolean isStacked() {
        return stacked;
    }

    public void setStacked(boolean stacked) {
        this.stacked = stacked;
    }

    public CategoryAxis getXAxis() {
        return xAxis;
    }

    public void setXAxis(CategoryAxis xAxis) {
        this.xAxis = xAxis;
    }

    public ValueAxis getYAxis() {
        return yAxis;
    }

    public void setYAxis(ValueAxis yAxis) {
        this.yAxis = yAxis;
    }

    /**
     * Extends ChartStyle.clone by also copying both axes, so changing an axis on a copy leaves the
     * original's axis untouched; a null axis stays null.
     */
    public Object clone() throws CloneNotSupportedException {
        CategoryChartStyle style = (CategoryChartStyle)super.clone();

        if (this.getXAxis() != null) {
            style.setXAxis((CategoryAxis)this.getXAxis().clone());
        }
        if (this.getYAxis() != null) {
            style.setYAxis((ValueAxis)this.getYAxis().clone());
        }

        return style;
    }
}
