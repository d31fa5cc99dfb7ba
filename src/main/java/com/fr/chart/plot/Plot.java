/*
 * Contract for a plot: it exposes its descriptor and paints chart data within bounds.
 */
package com.fr.chart.plot;

import com.fr.chart.ChartDescriptor;
import com.fr.data.ChartData;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public interface Plot {
	
	ChartDescriptor getChartDescriptor();
	
	void paint(Graphics2D g2d, Rectangle2D plotBounds, ChartData data);
	
}
