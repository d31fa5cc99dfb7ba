package com.fr.chart.plot;

import com.fr.base.core.GraphHelper;
import com.fr.chart.ChartConstants;
import com.fr.chart.ChartDescriptor;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.core.ChartUtil;
import com.fr.chart.core.ShapeKey;
import com.fr.chart.style.XYScatterChartStyle;
import com.fr.chart.style.marker.Marker;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * XY散点图: the x labels give each point's x value and every series gives its y values. When an x
 * label is not a number, the points are placed at 1, 2, 3 ... in label order instead.
 */
public class XYScatterPlot extends AbstractPlot {

	public XYScatterPlot(ChartDescriptor descriptor) {
		super(descriptor);
	}

	public void paint(Graphics2D g2d, Rectangle2D plotBounds, ChartData data) {
		// Works on a copy so the translations here never reach the caller.
		Graphics2D plotG = (Graphics2D) g2d.create();
		plotG.translate(plotBounds.getX(), plotBounds.getY());

		XYScatterChartStyle style = (XYScatterChartStyle) getChartDescriptor().getChartStyle();
		ValueAxis xAxis = style.getXAxis();
		ValueAxis yAxis = style.getYAxis();

		// Both axis lists come largest first; the horizontal axis draws its labels from left to
		// right, so the x lists are turned round to run from the smallest value.
		List xList = new ArrayList();
		List xValues = new ArrayList();
		// The result says whether the x labels are numbers, which decides how each point's x is
		// taken below.
		boolean isNumberX = PlotUtil.refreshXYScatterAxisList(xList, xValues, data, xAxis.getLabelFormat());
		Collections.reverse(xList);
		Collections.reverse(xValues);

		List yList = new ArrayList();
		List yValues = new ArrayList();
		PlotUtil.refreshValueAxisList(yList, yValues, data, yAxis.getLabelFormat());

		// Date values are moved as in CategoryPlot, so the earliest date sits one step above zero.
		double delta = 0.0;
		if (!PlotUtil.isNonDateType(data)) {
			// Only the y values are moved by delta: a point at the earliest date is drawn at
			// ChartConstants.addForDateStart.
			delta = -1L * PlotUtil.getMindate(data) + ChartConstants.addForDateStart;
		}

		// The same 3 and 2 go to getTitleSpace and paint below; they must stay the same in every
		// call.
		double xSpace = xAxis.getMaxSpace(3, xList, true);
		double ySpace = yAxis.getMaxSpace(2, yList, true);
		double yLabelFontHeight = GraphHelper.getFontMetrics(yAxis.getLabelFont()).getHeight();

		double xWidth = plotBounds.getWidth() - ySpace;
		double yHeight = plotBounds.getHeight() - xSpace;
		// The x axis starts right of the y label column and spans the remaining width.
		Rectangle2D xAxisBounds = new Rectangle2D.Double(ySpace, plotBounds.getHeight() - xSpace + yLabelFontHeight / 2,
														 xWidth, xSpace);
		Rectangle2D yAxisBounds = new Rectangle2D.Double(0, yLabelFontHeight / 2, ySpace, yHeight);

		// With values below zero the x axis moves up to the zero line, as in StockPlot.
		int indexOfZero = yValues.indexOf(new Double(0));
		// yValues run largest first, so zero at the last index means no value below zero, and the
		// x axis stays at the bottom.
		if (indexOfZero < yValues.size() - 1) {
			double xTitleSpace = xAxis.getTitleSpace(3);
			yHeight = plotBounds.getHeight() - xTitleSpace - yLabelFontHeight;
			yAxisBounds.setRect(yAxisBounds.getX(), yAxisBounds.getY(), yAxisBounds.getWidth(), yHeight);
			// For yValues {20, 10, 0, -10}, zero is at index 2, and the zero line lies (4-1-2)/3,
			// one third, up the y axis, plus the title space and half a font height.
			double zeroY = yAxisBounds.getHeight() * (yValues.size() - 1 - indexOfZero) / (yValues.size() - 1)
						   + xTitleSpace + yLabelFontHeight / 2;
			xAxisBounds.setRect(xAxisBounds.getX(), plotBounds.getHeight() - zeroY, xAxisBounds.getWidth(), zeroY);
		}

		// The origin of the plot area is on the zero line at the left end of the x axis: values
		// above zero have negative y.
		Graphics2D plotAreaG = (Graphics2D) plotG.create();
		plotAreaG.translate(xAxisBounds.getX(), xAxisBounds.getY());
		// yValues are largest first: index 0 is the top of the axis, the last index the bottom.
		double yMax = ((Number) yValues.get(0)).doubleValue();
		double yMin = ((Number) yValues.get(yValues.size() - 1)).doubleValue();
		// For yHeight 300, yMax 20 and yMin -10 this gives 200 px above zero and 100 px below.
		double yMaxLength = Math.abs(yHeight * yMax / (yMax + Math.abs(yMin)));
		double yMinLength = Math.abs(yHeight * yMin / (yMax + Math.abs(yMin)));
		// Both x lists were reversed above, so index 0 is now the smallest x.
		double xMin = ((Number) xValues.get(0)).doubleValue();
		double xMax = ((Number) xValues.get(xValues.size() - 1)).doubleValue();

		if (style.getPlotBackground() != null) {
			style.getPlotBackground().paint(plotAreaG,
											new Rectangle2D.Double(0, -yMaxLength, xWidth, yMaxLength + yMinLength));
		}
		if (style.getPlotGridLineStyle() != 0) {
			plotAreaG.setPaint(style.getPlotGridLineColor());
			for (int i = 0; i < yValues.size(); i++) {
				double y = toY(((Number) yValues.get(i)).doubleValue(), yMax, yMin, yMaxLength, yMinLength);
				GraphHelper.drawLine(plotAreaG, 0, y, xWidth, y, style.getPlotGridLineStyle());
			}
			for (int i = 0; i < xValues.size(); i++) {
				// For xMin 1, xMax 5 and xWidth 400, x value 2 lands at 100 px.
				double x = xWidth * (((Number) xValues.get(i)).doubleValue() - xMin) / (xMax - xMin);
				GraphHelper.drawLine(plotAreaG, x, -yMaxLength, x, yMinLength, style.getPlotGridLineStyle());
			}
		}
		if (style.getPlotBorderLineStyle() != 0) {
			plotAreaG.setPaint(style.getPlotBorderLineColor());
			GraphHelper.drawRect(plotAreaG, 0, -yMaxLength, xWidth, yMaxLength + yMinLength,
								 style.getPlotBorderLineStyle());
		}

		for (int series = 0; series < data.getSeriesCount(); series++) {
			Marker marker = getChartDescriptor().getLineMarker(series);
			GeneralPath linePath = new GeneralPath(GeneralPath.WIND_NON_ZERO);
			boolean firstPoint = true;
			for (int i = 0; i < data.getXLabelCount(); i++) {
				Number value = data.getValueAt(series, i);
				// A missing value leaves no point; the line joins its neighbours.
				if (value == null) {
					continue;
				}
				// Non-numeric labels place the points at 1, 2, 3 ..., so the first point matches
				// xMin when the list starts at 1.
				double xValue = i + 1;
				if (isNumberX) {
					String label = data.getXLabel(i);
					// A null label places the point at x 0.
					xValue = label == null ? 0 : Double.parseDouble(label);
				}
				// delta only moves the point; the value text below prints the unshifted value.
				double doubleValue = value.doubleValue() + delta;
				double x = xWidth * (xValue - xMin) / (xMax - xMin);
				double y = toY(doubleValue, yMax, yMin, yMaxLength, yMinLength);

				// The key records the shifted value, the same one used for y.
				ShapeKey shapeKey = new ShapeKey();
				shapeKey.setSeries(series);
				shapeKey.setXLabel(i);
				shapeKey.setYValue(doubleValue);
				shapeKey.setChartStyle(style);
				List shapeList = new ArrayList();

				plotAreaG.setPaint(getChartDescriptor().getChartFill(series));
				if (style.isShowMarker()) {
					marker.paint(plotAreaG, x, y, style.getMarkerSize());
					// The hit box spans markerSize on each side: a markerSize of 4 gives an 8 by 8
					// box centred on the point.
					shapeList.add(new Rectangle2D.Double(x - style.getMarkerSize(), y - style.getMarkerSize(),
														 2 * style.getMarkerSize(), 2 * style.getMarkerSize()));
				} else {
					// Without a marker the point is still kept, so it can be found by hit testing.
					shapeList.add(new Point(Math.round((float) x), Math.round((float) y)));
				}

				if (style.isShowValues()) {
					String text;
					if (style.getValuesFormat() != null) {
						text = style.getValuesFormat().format(value);
					} else {
						text = Utils.objectToString(value);
					}
					Dimension2D dim = ChartUtil.getTextDimension(text, style.getValuesFRFont(),
																 style.getValuesRotation(), style.getValuesBorderStyle());
					// The label starts markerSize to the right of the point and is centred on it
					// vertically.
					Rectangle2D textRect = new Rectangle2D.Double(x + style.getMarkerSize(), y - dim.getHeight() / 2,
																  dim.getWidth(), dim.getHeight());
					ChartUtil.paintText(plotAreaG, textRect, text, style.getValuesBackground(), style.getValuesFRFont(),
										style.getValuesRotation(), style.getValuesBorderStyle(),
										style.getValuesBorderColor());
				}

				// The path starts at the first non-null value, so leading gaps draw no line.
				if (firstPoint) {
					linePath.moveTo((float) x, (float) y);
					firstPoint = false;
				} else {
					linePath.lineTo((float) x, (float) y);
				}
				// Each drawn point gets its own shape map entry; skipped values get none.
				getChartDescriptor().setShapeMap(shapeKey, shapeList);
			}
			// The line is drawn after all the series' markers, so it lies over them.
			if (style.isShowLine()) {
				plotAreaG.setPaint(getChartDescriptor().getChartFill(series));
				GraphHelper.draw(plotAreaG, linePath);
			}
		}
		// The axes are painted with plotG, which has no plot-area offset, so plotAreaG is released
		// first.
		plotAreaG.dispose();

		// The axes go on top of the points. The x labels sit on their ticks, from the smallest
		// value at the left to the largest at the right.
		xAxis.paint(plotG, xAxisBounds, 3, xList, true);
		yAxis.paint(plotG, yAxisBounds, 2, yList, false);
		plotG.dispose();
	}

	/**
	 * Values above zero are scaled against yMax upwards (negative y), others against yMin
	 * downwards.
	 */
	private double toY(double value, double yMax, double yMin, double yMaxLength, double yMinLength) {
		if (value >= 0) {
			// With yMaxLength 200 and yMax 20, the value 10 gives -100, half way up.
			return -Math.abs(yMaxLength * value / yMax);
		}
		// A value below zero has the same sign as yMin, so the ratio is positive and y points
		// down.
		return Math.abs(yMinLength * value / yMin);
	}
}
