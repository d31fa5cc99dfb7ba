/*
 * Base for plots that hold the ChartDescriptor they draw with; subclasses reach its style and
 * shape map through the getter.
 */
package com.fr.chart.plot;

import com.fr.chart.ChartDescriptor;

// chart图的绘图区处理类. 即x y轴内.
public abstract class AbstractPlot implements Plot {
	
	private ChartDescriptor chartDescriptor = null;

	/**
	 * Without an argument, the plot starts from a newly built ChartDescriptor.
	 */
	public AbstractPlot() {
		this(new ChartDescriptor());
	}

	public AbstractPlot(ChartDescriptor descriptor) {
		setChartDescriptor(descriptor);
	}

	public ChartDescriptor getChartDescriptor() {
		return chartDescriptor;
	}

	public void setChartDescriptor(ChartDescriptor chartDescriptor) {
		this.chartDescriptor = chartDescriptor;
	}
}
