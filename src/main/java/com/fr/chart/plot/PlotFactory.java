/*
 * Chooses a Plot from the runtime type of the descriptor's chart style. It checks category, pie,
 * XY scatter, radar and stock styles in that order, and passes the same descriptor to the plot it
 * builds.
 */
package com.fr.chart.plot;

import com.fr.chart.ChartDescriptor;
import com.fr.chart.style.CategoryChartStyle;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.PieChartStyle;
import com.fr.chart.style.RadarChartStyle;
import com.fr.chart.style.StockChartStyle;
import com.fr.chart.style.XYScatterChartStyle;

public class PlotFactory {
	
	public static Plot createPlot(ChartDescriptor descriptor) {
		
		ChartStyle style = descriptor.getChartStyle();
		
		if (style instanceof CategoryChartStyle) {
			return new CategoryPlot(descriptor);
		} 
		
		if (style instanceof PieChartStyle) { // pie.
			return new PiePlot(descriptor);
		}
		
		if (style instanceof XYScatterChartStyle) { // XY.
			return new XYScatterPlot(descriptor);
		}
		
		if (style instanceof RadarChartStyle) { // Radar.
			return new RadarPlot(descriptor);
		}
		
		if (style instanceof StockChartStyle) { // stock.
			return new StockPlot(descriptor);
		}
		
		// 其他样式默认使用CategoryPlot.
		return new CategoryPlot(descriptor);
	}
}
