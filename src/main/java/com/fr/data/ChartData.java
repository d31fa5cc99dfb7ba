package com.fr.data;

import java.io.Serializable;

/**
 * 图表数据集.
 *
 */
public interface ChartData extends Cloneable, Serializable{
    /**
     * 获取横坐标个数
     *
     * @return 横坐标个数
     */
    public int getXLabelCount();

    /**
     * 获取横坐标标签
     *
     * @param i 第i个横坐标
     * @return 横坐标标签
     */
    public String getXLabel(int i);

    /**
     * 获取序列的个数
     *
     * @return 序列个数
     */
    public int getSeriesCount();

    /**
     * 获取序列的标签
     *
     * @param i 第i个序列
     * @return 序列的标签
     */
    public String getSeriesLabel(int i);

    /**
     * 获取数值
     *
     * @param seriesIndex 第seriesIndex个序列
     * @param xLabelIndex 第xLabelIndex个横坐标
     * @return 该序列, 该横坐标下的数值
     */
    public Number getValueAt(int seriesIndex, int xLabelIndex);

    /**
     * 获取Y轴上的标签
     *
     * @param seriesIndex 第seriesIndex个序列
     * @param xLabelIndex 第xLabelIndex个横坐标
     * @return Y轴上的标签
     */
    public Object getYLabel(int seriesIndex, int xLabelIndex);
}
