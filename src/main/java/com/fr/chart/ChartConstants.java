/*
 * Chart-wide constants: four tick-mark style codes numbered 0 to 3, and a public static double,
 * addForDateStart, that is not final.
 */
package com.fr.chart;

import java.io.Serializable;

/**
 *  这个类是Chart的常数类
 */
public class ChartConstants implements Serializable {
	public static final int TICK_MARK_NONE = 0;
	public static final int TICK_MARK_INSIDE = 1;
	public static final int TICK_MARK_OUTSIDE = 2;
	public static final int TICK_MARK_CROSS = 3;
           
    public static double addForDateStart = 8640.0;
	
	
}
