/*
 * Builds the tick lists that plots draw on their axes: category labels, a numeric value axis, a
 * value axis for stacked series, and a date value axis. The public refresh methods scan ChartData
 * for a minimum and maximum and hand them to innerRefreshValueAxisList or
 * innerRefreshValueAxisListDate. Those pick a step through getIncrement and refill two parallel
 * lists: label strings, and the Double values they stand for, largest tick first. isNonDateType,
 * which looks at the first cell only, picks the filler. The date filler also writes its step into
 * the shared ChartConstants.addForDateStart.
 */
package com.fr.chart.plot;

import com.fr.chart.ChartConstants;
import com.fr.chart.ChartDescriptor;
import com.fr.chart.core.ChartUtil;
import com.fr.chart.style.AreaChartStyle;
import com.fr.chart.style.BarChartStyle;
import com.fr.chart.style.CategoryChartStyle;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.LineChartStyle;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.text.Format;
import java.util.Date;
import java.util.List;

public class PlotUtil {
    /**
     * Replaces the list contents with every x label in index order, passed through labelFormat
     * when one is given.
     */
    public static void refreshCategoryAxisList(List xAxisList, ChartData chartData, Format labelFormat) {
        xAxisList.clear();
        for (int i = 0; i < chartData.getXLabelCount(); i++) {
            String lable = chartData.getXLabel(i);
            if (labelFormat != null) {
                lable = labelFormat.format(lable);
            }
            xAxisList.add(lable);
        }
    }

    /**
     * Builds a value axis spanning the x labels read as numbers, with a null label counting as 0,
     * and returns true. If any label fails to parse, the axis falls back to plain positions and
     * false is returned.
     */
    public static boolean refreshXYScatterAxisList(List xAxisList, List xValueList, ChartData data, Format labelFormat) {
        try {
            // Both bounds start at Double.MIN_VALUE, the smallest positive double, so the minimum
            // handed on is at most that tiny value and the maximum at least it.
            double maximum = Double.MIN_VALUE;
            double minimum = Double.MIN_VALUE;
            double lable = 0;
            for (int i = 0; i < data.getXLabelCount(); i++) {
                String temp = data.getXLabel(i);
                lable = temp == null ? 0 : Double.parseDouble(temp);
                maximum = Math.max(maximum, lable);
                minimum = Math.min(minimum, lable);
            }
            innerRefreshValueAxisList(xAxisList, xValueList, labelFormat, maximum, minimum);
            return true;
        } catch (NumberFormatException ex) {
            xAxisList.clear();
            xValueList.clear();
            // Counts down from the label count plus one to 0, so 3 labels give ticks " 4" to " 0"
            // with values 4.0 to 0.0, largest first like the numeric axis.
            for (int i = data.getXLabelCount() + 1; i >= 0; i--) {
                xAxisList.add(" " + i);
                xValueList.add(new Double(i));
            }
            return false;
        }
    }


    public static void refreshValueAxisList(List yAxisList, List yValueList,
                                            ChartData chartData, Format labelFormat) {
        refreshValueAxisList(yAxisList, yValueList, chartData, 0,
                chartData.getSeriesCount(), labelFormat);
    }

    /**
     * Spans getValueAt(i, j) for i in [fromCategory, toCategory) and every x label j; the short
     * overload fills this range with 0 to getSeriesCount(). A null value is read as 0 in both
     * modes.
     */
    public static void refreshValueAxisList(List yAxisList, List yValueList,
                                            ChartData chartData, int fromCategory, int toCategory, Format labelFormat) {
        double maximum = Double.MAX_VALUE;
        double minimum = Double.MAX_VALUE;

        //首先判断数据是数字还是时间
        boolean isNonDateType = isNonDateType(chartData);
        // Numeric axes start both bounds at 0 so zero is always on the axis; date axes start
        // inverted so the first value sets both.
        if (isNonDateType) {
            maximum = 0;
            minimum = 0;
        } else {
            minimum = Double.MAX_VALUE;
            maximum = Double.MIN_VALUE;
        }

        for (int i = fromCategory; i < toCategory; i++) {
            for (int j = 0; j < chartData.getXLabelCount(); j++) {
                double value = chartData.getValueAt(i, j) == null ? 0 : chartData.getValueAt(i, j).doubleValue();
                if (isNonDateType) {
                    // Only positive values raise the maximum and only the rest lower the minimum;
                    // values 3, -1, 7 give a range of -1 to 7.
                    if (value > 0) {
                        maximum = Math.max(maximum, value);
                    } else {
                        minimum = Math.min(minimum, value);
                    }
                } else {//按时间方式
                    maximum = Math.max(maximum, value);
                    minimum = Math.min(minimum, value);
                }
            }
        }

        if (isNonDateType) {
            innerRefreshValueAxisList(yAxisList, yValueList, labelFormat, maximum, minimum);
        } else {
            innerRefreshValueAxisListDate(yAxisList, yValueList, labelFormat, maximum, minimum);
        }
    }

    public static void refreshValueAxisStackList(List yAxisList, List yValueList,
                                                 ChartData chartData, Format labelFormat, ChartDescriptor chartDescriptor) {
        refreshValueAxisStackList(yAxisList, yValueList, chartData, 0,
                chartData.getSeriesCount(), labelFormat, chartDescriptor);
    }

    /**
     * For each x label the positive and negative parts of stacked bar, line and area series are
     * summed separately, and those sums compete with unstacked values for the bounds. Example:
     * stacked bars 3, 5 and -2 at one label give 8 and -2.
     */
    public static void refreshValueAxisStackList(List yAxisList, List yValueList,
                                                 ChartData chartData, int fromCategory, int toCategory,
                                                 Format labelFormat, ChartDescriptor chartDescriptor) {
        boolean isNonDateType = isNonDateType(chartData);
        // For numeric data both bounds start just above zero, so the range always reaches about 0;
        // for dates the minimum starts at Double.MAX_VALUE.
        double maximum = Double.MIN_VALUE;
        double minimum = isNonDateType ? Double.MIN_VALUE : Double.MAX_VALUE;
        double barMaximum = 0;
        double barNegative = 0;
        double lineStackedPart = 0;
        double lineNegative = 0;
        double areaStackedPart = 0;
        double areaNegative = 0;

        ChartStyle chartStyle = chartDescriptor.getChartStyle();

        // Loops are the transpose of refreshValueAxisList, labels outside, because stacking sums
        // across the indexes at one label; the sums restart for each label.
        for (int i = 0, labelCount = chartData.getXLabelCount(); i < labelCount; i++) {
            barMaximum = 0;
            barNegative = 0;
            lineStackedPart = 0;
            lineNegative = 0;
            areaStackedPart = 0;
            areaNegative = 0;

            ChartStyle tempStyle;
            for (int j = fromCategory; j < toCategory; j++) {
                // A per-index CategoryChartStyle wins; a null or other style falls back to the
                // chart-wide one, and a style that is none of bar, line or area adds nothing.
                tempStyle = chartDescriptor.getChartStyle(j);
                tempStyle = tempStyle == null ? chartStyle : tempStyle;
                tempStyle = tempStyle instanceof CategoryChartStyle ? tempStyle : chartStyle;
                double value = chartData.getValueAt(j, i) == null ? 0 : chartData.getValueAt(j, i).doubleValue();

                if (tempStyle instanceof BarChartStyle) {
                    if (((BarChartStyle) tempStyle).isStacked()) {
                        if (value > 0) {
                            barMaximum += value;
                        } else {
                            barNegative += value;
                        }
                    } else {
                        if (isNonDateType) {
                            maximum = Math.max(maximum, value);
                            minimum = Math.min(minimum, value);
                        } else {
                            maximum = Math.max(maximum, value);
                            minimum = Math.min(minimum, value);
                        }
                    }
                } else if (tempStyle instanceof LineChartStyle) {
                    if (((LineChartStyle) tempStyle).isStacked()) {
                        if (value > 0) {
                            lineStackedPart += value;
                        } else {
                            lineNegative += value;
                        }
                    } else {
                        if (isNonDateType) {
                            maximum = Math.max(maximum, value);
                            minimum = Math.min(minimum, value);
                        } else {
                            maximum = Math.max(maximum, value);
                            minimum = Math.min(minimum, value);
                        }
                    }
                } else if (tempStyle instanceof AreaChartStyle) {
                    if (((AreaChartStyle) tempStyle).isStacked()) {
                        if (value > 0) {
                            areaStackedPart += value;
                        } else {
                            areaNegative += value;
                        }
                    } else {
                        if (isNonDateType) {
                            maximum = Math.max(maximum, value);
                            minimum = Math.min(minimum, value);
                        } else {
                            maximum = Math.max(maximum, value);
                            minimum = Math.min(minimum, value);
                        }
                    }
                }
            }
            //把各类堆积值并入最大最小值
            maximum = Math.max(maximum, barMaximum);
            // In date mode a negative sum of 0 is skipped, so labels without negative stacked
            // values do not pull the date minimum down to zero.
            if (isNonDateType || barNegative < 0) minimum = Math.min(minimum, barNegative);
            maximum = Math.max(maximum, lineStackedPart);
            if (isNonDateType || lineNegative < 0) minimum = Math.min(minimum, lineNegative);
            maximum = Math.max(maximum, areaStackedPart);
            if (isNonDateType || areaNegative < 0) minimum = Math.min(minimum, areaNegative);
        }
        // Dates that are all stacked never set the minimum; start from the earliest date.
        if (!isNonDateType && minimum == Double.MAX_VALUE) {
            minimum = getMindate(chartData);
        }
        //按照是否时间类型刷新
        if (isNonDateType) {
            innerRefreshValueAxisList(yAxisList, yValueList, labelFormat, maximum, minimum);
        } else {
            innerRefreshValueAxisListDate(yAxisList, yValueList, labelFormat, maximum, minimum);
        }
    }

    /**
     * Puts 0 in first, then prepends positive ticks and appends negative ones, so index 0 holds
     * the largest. Example: minimum 0 and maximum 10 give step 2 and values 10, 8, 6, 4, 2, 0.
     */
    private static void innerRefreshValueAxisList(List yAxisList, List yValueList, Format labelFormat,
                                                  double maximum, double minimum) {
        yAxisList.clear();
        yValueList.clear();


        maximum = ChartUtil.fixDoubleValue(maximum);
        // A zero maximum becomes 1, so all-zero or all-negative data still get one positive tick.
        maximum = (maximum == 0) ? 1 : maximum;

        minimum = ChartUtil.fixDoubleValue(minimum);
        if (maximum < minimum) {
            maximum = minimum + 1;
        }

        int partsCount = 20;
        double increment = getIncrement(minimum, maximum);

        Double item = new Double(0);
        yAxisList.add(item);
        yValueList.add(item);

        double currentValue = 0.0;
        // The break comes after adding, so the top tick is the first multiple of the step at or
        // above the maximum.
        while (maximum > 0) {
            currentValue += increment;
            item = new Double(currentValue);
            yAxisList.add(0, item);
            yValueList.add(0, item);

            if (currentValue >= maximum) break;
        }
        currentValue = 0.0;
        while (minimum < 0) {
            currentValue -= increment;
            item = new Double(currentValue);
            yAxisList.add(item);
            yValueList.add(item);

            if (currentValue <= minimum) break;
        }

        // Only the label list becomes text; yValueList keeps Doubles for callers to compute with.
        for (int i = 0; i < yAxisList.size(); i++) {
            if (labelFormat != null) {
                yAxisList.set(i, "" + labelFormat.format(yAxisList.get(i)));
            } else {
                yAxisList.set(i, Utils.objectToString(yAxisList.get(i)));
            }
        }

    }

    /**
     * 函数说明：日期方式,轴上刻度设置
     */
    private static void innerRefreshValueAxisListDate(List yAxisList, List yValueList, Format labelFormat,
                                                      double maximum, double minimum) {
        // yValueList holds offsets from a start one step below the minimum, while yAxisList holds
        // java.util.Date objects at start plus offset, treating values as epoch milliseconds; the
        // last entry, offset 0, is the start.
        yAxisList.clear();
        yValueList.clear();

        maximum = ChartUtil.fixDoubleValue(maximum);
        maximum = (maximum == 0) ? 1 : maximum;

        minimum = ChartUtil.fixDoubleValue(minimum);
        if (maximum <= minimum) {
            maximum = minimum + 1;
        }

        double increment = getIncrement(minimum, maximum);
        // Moving the minimum one step earlier keeps the earliest value above the bottom tick
        // rather than on it.
        ChartConstants.addForDateStart = increment;
        minimum = minimum - ChartConstants.addForDateStart;

        Double item = new Double(minimum);
        yAxisList.add(new Date(item.longValue()));
        yValueList.add(new Double(0));


        double currentValue = 0.0;
        while (maximum - minimum > 0) {
            currentValue += increment;
            item = new Double(currentValue);
            yAxisList.add(0, new Date(item.longValue() + (long) minimum));
            yValueList.add(0, item);
            if (currentValue >= maximum - minimum) break;
        }
        while (maximum - minimum < 0) {
            currentValue -= increment;
            item = new Double(currentValue);
            yAxisList.add(new Date(item.longValue() + (long) minimum));
            yValueList.add(item);
            if (currentValue <= maximum - minimum) break;
        }

        for (int i = 0; i < yAxisList.size(); i++) {
            if (labelFormat != null) {
                yAxisList.set(i, "" + labelFormat.format(yAxisList.get(i)));
            } else {
                // Without a format the label keeps the first 10 characters of the date's text.
                yAxisList.set(i, Utils.objectToString(yAxisList.get(i)).substring(0, 10));
            }
        }

    }


    /**
     * Aims for about three intervals: range/3 is scaled by a power of ten into (1, 10], mapped to
     * 1, 2 or 4, and scaled back. Range 105 gives 35, then 3.5 at factor 10, so step 20; range 0.6
     * gives 0.2, then 2 at factor 0.1, so step 0.1.
     */
    private static double getIncrement(double min, double max) {
        double range = max - min;
        double step = range / 3;
        double stepScale = 0;
        double ten = 0;
        double res = 0;

        stepScale = 1;
        if (step <= 1) {
            ten = Math.pow(10, Math.ceil(Math.log(1 / step) / Math.log(10)));
            stepScale /= ten;
            step *= ten;
        }

        if (step > 10) {
            ten = Math.pow(10, Math.ceil(Math.log(step) / Math.log(10)) - 1);
            stepScale *= ten;
            step /= ten;
        }

        res = step;
        if (step <= 2) {
            res = 1;
        } else if (step <= 4) {
            res = 2;
        } else if (step <= 5) {
            res = 4;
        } else if (step <= 10) {
            res = 4;
        }
        res *= stepScale;
        return res;
    }

    /**
     * 根据数据判断是不是一定间距
     *
     * @param _data
     */
    public static boolean isNonDateType(ChartData _data) {

        // Returns true, meaning numeric, for empty data, a Number, a String that is shorter than
        // 10 characters or whose first 10 do not parse as yyyy-[m]m-[d]d, or any other type
        // including null; false for a java.util.Date or a parsable String.
        boolean isNonDateType = true;

        int seriseCount = _data.getSeriesCount();
        int itemCount = _data.getXLabelCount();
        if (seriseCount == 0 || itemCount == 0) {
            return true;
        }

        //表格中的信息
        Object tableValueObject = _data.getYLabel(0, 0);
        if (tableValueObject instanceof Number) {
            isNonDateType = true;
        } else if (tableValueObject instanceof String) {
            String tableValueStr = tableValueObject.toString();
            //转换成功之后，判断为Date类型
            try {
                java.sql.Date.valueOf(tableValueStr.substring(0, 10));
                isNonDateType = false;
            } catch (IllegalArgumentException | IndexOutOfBoundsException _e) {
                isNonDateType = true;
            }

        } else if (tableValueObject instanceof Date) {
            isNonDateType = false;
        } else {
            isNonDateType = true;
        }
        return isNonDateType;
    }


    /**
     * Gives epoch milliseconds as a Long for a java.sql.Date or for an object whose text begins
     * with a parsable date; null input or unparsable text gives null.
     */
    public static Number DateToNumber(Object obj) {
        if (obj == null) return null;
        Long tempL = null;
        if (obj instanceof java.sql.Date) {
            tempL = new Long(((java.sql.Date) obj).getTime());
        } else {
            try {
                java.sql.Date date = java.sql.Date.valueOf(obj.toString().substring(0, 10));
                tempL = new Long(date.getTime());
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                return null;
            }

        }
        return tempL;

    }


    /**
     * 确定最小时间
     */
    public static long getMindate(ChartData data) {
        // Returns the smallest non-null value, truncated by longValue; 0 for numeric data or when
        // every value is null.
        long min = 0;
        boolean firstFlag = true;
        if (!isNonDateType(data)) {
            for (int i = 0; i < data.getSeriesCount(); i++) {
                for (int j = 0; j < data.getXLabelCount(); j++) {
                    if (data.getValueAt(i, j) != null) {
                        // firstFlag lets the first non-null value replace the starting 0 instead
                        // of being compared with it.
                        if (i == 0 && j == 0 || min == 0 && firstFlag == true) {
                            min = data.getValueAt(i, j).longValue();
                        } else {
                            min = Math.min(data.getValueAt(i, j).longValue(), min);
                        }
                        firstFlag = false;
                    }
                }
            }
        }
        return min;

    }

}
