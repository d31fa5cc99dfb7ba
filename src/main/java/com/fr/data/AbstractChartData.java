package com.fr.data;

/**
 * 抽象图表的数据集.
 *
 */
public abstract class AbstractChartData implements ChartData{

    /**
     * 构造函数
     */
    public AbstractChartData() {
    }

}
