/*
 * Supplies fixed sample chart data for design time: four series labelled BC, CA, NY and WA over
 * three x labels, with values that grow by 100 per series and per x position. One shared instance
 * is created lazily.
 */
package com.fr.data.core;

import com.fr.data.ChartData;

/**
 * 设计时的tableData到展现的
 * 不是真实的数据
 *
 */public class DesignModelChartData implements ChartData {
    /**
     * Shared instance, created on the first call without locking.
     */
    private static ChartData chartData = null;
    public static ChartData getDesignChartData(){
        if(chartData == null)
            chartData = new DesignModelChartData();
        return chartData;
    }
    /**
     * 获取Series的个数
     * @return 获取个数
     */
     public int getSeriesCount(){
         return 4;
     }
        public String getSeriesLabel(int series){
         switch(series) {
             case 0 : return "BC";
             case 1 : return "CA";
             case 2 : return "NY";
             case 3 : return "WA";
         }
         // Indexes outside 0 to 3 get the index itself as text.
         return series+"";
        }
        public int getXLabelCount(){
           return 3;
        }
        public String getXLabel(int x) {
           switch(x) {
               case 0 : return "1003";
               case 1 : return "1004";
               case 2 : return "1005";
           }
           return x+"";
        }
    /**
     * 根据指定的位置获取值
     * @param series 指定的goup
     * @param x 指定的x
     * @return 返回指定位置的值
     */
    public Number getValueAt(int series, int x) {
        switch(series) {
            // The value is 100 × (series + 1) + 100 × x; for example, series 2 at x 1 gives 400.
            // Any other series gives 100.
            case 0 :  return new Integer(100 + x*100);
            case 1 : return new Integer(200 + x*100);
            case 2 : return new Integer(300 + x*100);
            case 3 : return new Integer(400 + x*100);
        }
        return new Integer(100);
    }

    public Object getYLabel(int i, int j) {
        // Uses the same numbers as getValueAt, with i as the series and j as the x position.
        switch(i) {
            case 0: return new Integer(100+j*100);
            case 1: return new Integer(200+j*100);
            case 2: return new Integer(300+j*100);
            case 3: return new Integer(400+j*100);
        }
        return new Integer(100);
    }

    /**
     * 数据类型
     * @return 数据类型
     */
    public String getDataType() {
        return "nonDate";
    }
}
