/*
 * Works with chart classes named only by string, loading and calling them through reflection so
 * this class has no compile-time link to them. Type checks return false for null. Factories return
 * null when the class cannot be loaded or created. The accessors return null, do nothing, or hand
 * back their input when the lookup or call fails.
 */
package com.fr.report.core;

import com.fr.data.core.bind.ChartBind;
import com.fr.util.Utils;

/**
 * 通过反射访问图表相关类
 */
public class ChartReflectHelper {
    private final static String ChartClassName = "com.fr.chart.Chart";

    private final static String ChartBindPainterClassName = "com.fr.chart.core.ChartBindPainter";

    public static boolean instanceofChart(Object chart) {
        if (chart == null) return false;
        // Delegates to Utils.classInstanceOf with the class name instead of using instanceof.
        return Utils.classInstanceOf(chart.getClass(), ChartClassName);
    }

    public static boolean instanceofChartBindPainter(Object chartBindPainter) {
        if (chartBindPainter == null) return false;
        return Utils.classInstanceOf(chartBindPainter.getClass(), ChartBindPainterClassName);
    }

    public static Object newChart() {
        Object chart;
        try {
            // Needs an accessible no-argument constructor; any exception, including a missing
            // class, gives null.
            Class chartClass = Class.forName(ChartClassName);
            chart = chartClass.newInstance();
            return chart;
        } catch (Exception e) {
            return null;
        }
    }

    public static Object newChartBindPainter() {
        Object chartBindPainter;
        try {
            Class chartBindPainterClass = Class.forName(ChartBindPainterClassName);
            chartBindPainter = chartBindPainterClass.newInstance();
            return chartBindPainter;
        } catch (Exception e) {
            return null;
        }
    }

    public static ChartBind getChartBindOfChartBindPainter(Object chartBindPainter) {
        if (chartBindPainter == null) return null;
        try {
            // Looks up getChartBind through Utils.getDeclaredMethod and invokes it; any failure
            // gives null.
            return (ChartBind) Utils.getDeclaredMethod(chartBindPainter.getClass(), "getChartBind", new Class[0]).invoke(chartBindPainter);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setModelOfChartBindPainter(Object chartBindPainter,int model){
        if(chartBindPainter == null) return;
        try {
            // The int is boxed as an Integer for the reflective call, and every error is swallowed
            // without a trace.
            Utils.getDeclaredMethod(chartBindPainter.getClass(), "setModel", new Class[]{int.class}).invoke(chartBindPainter,new Integer(model));
        } catch (Exception e) {}
    }

    public static Object cloneOfChartBindPainter(Object chartBindPainter) {
        if (chartBindPainter == null) return chartBindPainter;
        try {
            return Utils.getDeclaredMethod(chartBindPainter.getClass(), "clone", new Class[0]).invoke(chartBindPainter);
        } catch (Exception e) {
        }
        // Falls back to the same object, so a caller cannot tell whether it received a copy.
        return chartBindPainter;
    }
}
