/*
 * Draws a stock chart inside a given rectangle: it lays out a category axis, a primary value axis
 * and, for the two volume subtypes, a secondary value axis. It then paints the background, the
 * grid, the border and one glyph per category, and paints the axes on top last. The subtype picks
 * one of four drawing helpers and a required series count (3, 4, 4 or 5); with any other count a
 * red message listing the expected series order is drawn instead. Each helper paints one category
 * column and returns its shapes in a fixed order, which paint maps back to series indexes and
 * registers with the chart descriptor under a ShapeKey. Vertical positions are offsets from a zero
 * line, so values above zero get negative y and values below zero get positive y.
 */
package com.fr.chart.plot;

import com.fr.base.background.Background;
import com.fr.base.core.GraphHelper;
import com.fr.chart.ChartDescriptor;
import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.core.ChartUtil;
import com.fr.chart.core.ShapeKey;
import com.fr.chart.style.StockChartStyle;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class StockPlot extends AbstractPlot {

	public StockPlot(ChartDescriptor cd) {
		super(cd);
	}

	/**
	 * Works only on graphics copies made from g2D, translated so that the plot rectangle's corner
	 * is the origin; each copy is disposed before returning, so the caller's transform and paint
	 * are untouched.
	 */
	public void paint(Graphics2D g2D, Rectangle2D rectangle2D, ChartData cd) {
		Graphics2D plotG = (Graphics2D) g2D.create();
		plotG.translate(rectangle2D.getX(), rectangle2D.getY());

		// The descriptor's style must be a StockChartStyle; any other style type makes this cast
		// throw ClassCastException.
		StockChartStyle chartStyle = (StockChartStyle) getChartDescriptor()
				.getChartStyle();
		int stockChartSubType = chartStyle.getSubType();
		CategoryAxis xAxis = chartStyle.getXAxis();
		ValueAxis yAxis = chartStyle.getYAxis();
		ValueAxis y2Axis = chartStyle.getY2Axis();

		ArrayList xList = new ArrayList();
		// Fills xList with one formatted label per category; its size drives the category band
		// height.
		PlotUtil.refreshCategoryAxisList(xList, cd, xAxis.getLabelFormat());

		List yList = new ArrayList();
		List yValues = new ArrayList();
		// The primary axis labels and values are built from the series range 0 to 1; yValues is
		// read below as running from the largest label at index 0 to the smallest at the end.
		PlotUtil.refreshValueAxisList(yList, yValues, cd, 0, 1, yAxis
				.getLabelFormat());

		List y2List = new ArrayList();
		List y2Values = new ArrayList();

		// getMaxSpace gives the room needed for each axis's labels: xSpace is a height and the y
		// spaces are widths, all subtracted from the plot rectangle below.
		double xSpace = xAxis.getMaxSpace(3,
				xList, true);
		double yLabelSpace = yAxis.getMaxSpace(2,
				yList, true);
		// The secondary axis keeps zero width and zero font height unless a volume subtype fills
		// y2List.
		double y2LabelSpace = 0;
		double yLabelFontHeight = GraphHelper.getFontMetrics(
				yAxis.getLabelFont()).getHeight();
		double y2LabelFontHeight = 0;
		if (stockChartSubType == 2
				|| stockChartSubType == 3) {
			// Only the volume subtypes build the secondary axis, from series 1 up to the series
			// count.
			PlotUtil.refreshValueAxisList(y2List, y2Values, cd, 1, cd
					.getSeriesCount(), y2Axis.getLabelFormat());
			y2LabelSpace = y2Axis.getMaxSpace(2,
					y2List, true);
			y2LabelFontHeight = GraphHelper.getFontMetrics(
					y2Axis.getLabelFont()).getHeight();
		}

		// Example: a 500 by 300 rectangle with 40 px of left labels, 30 px of right labels and a
		// 25 px category band leaves a plot area 430 wide and value axes 275 tall.
		double xWidth = rectangle2D.getWidth() - yLabelSpace - y2LabelSpace;
		double yHeight = rectangle2D.getHeight() - xSpace;
		// xaxis rectangle.
		Rectangle2D rectangle2DXAxis = new Rectangle2D.Double(
				yLabelSpace,
				rectangle2D.getHeight() - xSpace + yLabelFontHeight / 2,
				xWidth, xSpace);
		// y axis rectangle.
		Rectangle2D rectangle2DYAxis = new Rectangle2D.Double(0,
				yLabelFontHeight / 2, yLabelSpace, yHeight);
		// Sits to the right of the plot area; for subtypes 0 and 1 it has no width.
		Rectangle2D rectangle2DY2Axis = new Rectangle2D.Double(yLabelSpace
				+ xWidth, yLabelFontHeight / 2, y2LabelSpace, yHeight);

		// adjust axes when the 0 value isn't the last one on the y axis.
		int index0OfYList = yValues.indexOf(new Double(0));
		// Runs when zero is not the last label, including when it is absent (indexOf gives -1);
		// the axis heights are recomputed and the category band is placed by the position of zero
		// in the list rather than at the bottom.
		if (index0OfYList < yValues.size() - 1) {
			double xTitleSpace = xAxis
					.getTitleSpace(3);
			// The category labels no longer sit under the plot, so only the category title band
			// and one label font height are taken from the height.
			yHeight = rectangle2D.getHeight() - xTitleSpace
					- Math.max(yLabelFontHeight, y2LabelFontHeight);
			rectangle2DYAxis.setRect(rectangle2DYAxis.getX(), rectangle2DYAxis
					.getY(), rectangle2DYAxis.getWidth(), yHeight);
			rectangle2DY2Axis.setRect(rectangle2DY2Axis.getX(), rectangle2DY2Axis
					.getY(), rectangle2DY2Axis.getWidth(), yHeight);
			// Example: yValues [100, 50, 0, -50] with axis height 270 gives index0 = 2, so 270 * 1
			// / 3 = 90 px lie below zero; adding the title space and half a font height puts the
			// band's top on the zero line.
			double xTitleHeight = rectangle2DYAxis.getHeight() * (yValues.size() - 1 - index0OfYList)
					/ (yValues.size() - 1) + xTitleSpace + Math.max(yLabelFontHeight, y2LabelFontHeight) / 2;
			rectangle2DXAxis.setRect(rectangle2DXAxis.getX(),
					rectangle2D.getHeight() - xTitleHeight, rectangle2DXAxis
							.getWidth(), xTitleHeight);
		}

		// paint plot area.
		Graphics2D plotAreaG = (Graphics2D) plotG.create();
		// The plot-area origin is the left end of the zero line (the top of the category band),
		// which is why positive values are drawn at negative y.
		plotAreaG.translate(rectangle2DXAxis.getX(), rectangle2DXAxis.getY());
		// Height of one label step; only used to place the error message two steps above the zero
		// line.
		double yHeightUnit = Math.abs(yHeight / (yValues.size() - 1));
		// Assumes the label list is not empty; index 0 is the top label and the last index the
		// bottom one.
		double yMax = ((Number) yValues.get(0)).doubleValue();
		double yMin = ((Number) yValues.get(yValues.size() - 1)).doubleValue();
		// Splits yHeight in proportion to the positive and negative extent: yHeight 300, yMax 100
		// and yMin -50 give 200 px above zero and 100 px below.
		double yMaxLength = Math.abs(yHeight * yMax
				/ (yMax + Math.abs(yMin)));
		double yMinLength = Math.abs(yHeight * yMin
				/ (yMax + Math.abs(yMin)));
		// The background rectangle runs from the top label's offset down to the bottom label's
		// offset, relative to the zero line.
		if (chartStyle.getPlotBackground() != null) {
			chartStyle.getPlotBackground().paint(
					plotAreaG,
					new Rectangle2D.Double(0, -yMaxLength, rectangle2DXAxis
							.getWidth(), yMaxLength + yMinLength));
		}
		if (chartStyle.getPlotGridLineStyle() != 0) {
			plotAreaG.setPaint(chartStyle.getPlotGridLineColor());
			// A grid line is drawn for every axis label; the scaling matches scaledY, so a grid
			// line and a point with the same value meet.
			for (int i = 0; i < yValues.size(); i++) {
				double value = ((Double) yValues.get(i)).doubleValue();
				// grid line at the height of the value.
				if (value >= 0) {
					// With the figures above, a value of 50 gives 300 * 50 / 150 = 100 px above
					// the zero line.
					double gridLength = Math.abs(yHeight * value
							/ (yMax + Math.abs(yMin)));
					GraphHelper.drawLine(plotAreaG, 0, -gridLength,
							rectangle2DXAxis.getWidth(), -gridLength,
							chartStyle.getPlotGridLineStyle());
				} else {
					// Negative values lie below the zero line, so the offset is used as a positive
					// y.
					double gridLength = Math.abs(yHeight * value
							/ (yMax + Math.abs(yMin)));
					GraphHelper.drawLine(plotAreaG, 0, gridLength,
							rectangle2DXAxis.getWidth(), gridLength, chartStyle
									.getPlotGridLineStyle());
				}
			}
		}
		// The border encloses the same rectangle as the background.
		if (chartStyle.getPlotBorderLineStyle() != 0) {
			plotAreaG.setPaint(chartStyle.getPlotBorderLineColor());
			GraphHelper.drawRect(plotAreaG, 0, -yMaxLength,
					rectangle2DXAxis.getWidth(), yMaxLength + yMinLength,
					chartStyle.getPlotBorderLineStyle());
		}

		// get number of series.
		int seriesCount = cd.getSeriesCount();
		// get number of X label.
		int xLabelCount = cd.getXLabelCount();
		// Each category gets an equal slot, and glyphs are centred in it at xUnitLength / 2 plus i
		// slots.
		double xUnitLength = xWidth / xLabelCount;

		if (stockChartSubType == 0) { // Stock Chart Type HLC.
			// HLC needs exactly three series, in the order high, low, close.
			if (seriesCount == 3) {
				double xCoordinate = xUnitLength / 2;
				// These arrays are reused across categories, so y still holds the previous
				// category's offsets until the inner loop overwrites them.
				Number[] values = new Number[3];
				double[] value = new double[3];
				double[] y = new double[3];
				for (int i = 0; i < xLabelCount; i++) {
					ArrayList list = new ArrayList();
					ShapeKey shapeKey = new ShapeKey();
					shapeKey.setXLabel(i);
					double xCoordinateBeforeIncrease = xCoordinate;
					// Read before the inner loop overwrites y, so it holds the previous close
					// offset; it is 0 for the first category, which is why i == 0 draws no close
					// line.
					double yBeforeIncrease = y[2];
					for (int j = 0; j < 3; j++) {
						values[j] = cd.getValueAt(j, i);
						// A missing value is drawn and labelled as zero.
						if (values[j] == null) {
							values[j] = new Double(0);
						}
						value[j] = values[j].doubleValue();
						y[j] = scaledY(value[j], yMaxLength, yMax, yMinLength, yMin);
					}
					// Returns the high point, the low point and the close segment in series order,
					// so j below is the series index.
					ArrayList shapeList = paintHighLowClose(plotAreaG,
							chartStyle, xCoordinate, values, y);

					// The same list object is passed to setShapeMap for every series of this
					// category, and it grows with each shape added.
					for (int j = 0; j < shapeList.size(); j++) {
						shapeKey.setYValue(values[j].doubleValue());
						shapeKey.setSeries(j);
						shapeKey.setChartStyle(chartStyle);
						list.add(shapeList.get(j));
						getChartDescriptor().setShapeMap(shapeKey, list);
					}

					xCoordinate += xUnitLength;
					if (i != 0) { // don't paint close line for the first data.
						if (chartStyle.getCloseLineStyle() 
								!= 0) {
							plotAreaG.setPaint(chartStyle.getCloseLineColor());
							// Joins the previous slot's centre at the previous close to this
							// slot's centre at the current close.
							GraphHelper.drawLine(plotAreaG,
									xCoordinateBeforeIncrease - xUnitLength,
									yBeforeIncrease, xCoordinateBeforeIncrease, y[2],
									chartStyle.getCloseLineStyle());
						}
					}
				}
			} else {
				// On a wrong series count, no glyph is drawn; the expected order is written in
				// red, wrapped to the plot width.
				plotAreaG.setPaint(Color.red);
				GraphHelper.drawAutoWrapString(plotAreaG,
						getDataErrorText(stockChartSubType), 2,
						-2 * yHeightUnit + 2, rectangle2DXAxis.getWidth() - 4);
			}
		} else if (stockChartSubType == 1) { // Stock Chart Type OHLC.
			// OHLC needs four series: open, high, low, close.
			if (seriesCount == 4) {
				double xCoordinate = xUnitLength / 2;
				Number[] values = new Number[4];
				double[] value = new double[4];
				double[] y = new double[4];
				for (int i = 0; i < xLabelCount; i++) {
					ArrayList list = new ArrayList();
					ShapeKey shapeKey = new ShapeKey();
					shapeKey.setXLabel(i);
					for (int j = 0; j < 4; j++) {
						values[j] = cd.getValueAt(j, i);
						if (values[j] == null) {
							values[j] = new Double(0);
						}
						value[j] = values[j].doubleValue();
						y[j] = scaledY(value[j], yMaxLength, yMax, yMinLength, yMin);
					}
					// Returns the high point, the low point, a marker string, then the open/close
					// body rectangle.
					ArrayList shapeList = paintOpenHighLowClose(plotAreaG,
							chartStyle, xCoordinate, xUnitLength, values, value, y);
					// k is the series the body is registered under; it is set by the marker at j
					// == 2 and used at j == 3.
					int k = 0;
					for (int j = 0; j < shapeList.size(); j++) {
						// The first two shapes are the high and low points, series 1 and 2.
						if (j < 2) {
							shapeKey.setYValue(values[j + 1].doubleValue());
							shapeKey.setSeries(j + 1);
							shapeKey.setChartStyle(chartStyle);
							list.add(shapeList.get(j));
							getChartDescriptor().setShapeMap(shapeKey, list);
						} else if (j == 2) {
							// The marker "0" means open was at least the close, so the body is
							// keyed to the open series 0; otherwise it is keyed to the close
							// series 3. The marker itself is never registered.
							Object obj = shapeList.get(j);
							if (obj instanceof String
									&& obj.equals("0")) {
								k = 0;
							} else {
								k = 3;
							}
						} else {
							shapeKey.setYValue(values[k].doubleValue());
							shapeKey.setSeries(k);
							list.add(shapeList.get(j));
							getChartDescriptor().setShapeMap(shapeKey, list);
							shapeKey.setChartStyle(chartStyle);
						}
					}
					xCoordinate += xUnitLength;
				}
			} else {
				plotAreaG.setPaint(Color.red);
				GraphHelper.drawAutoWrapString(plotAreaG,
						getDataErrorText(stockChartSubType), 2,
						-2 * yHeightUnit + 2, rectangle2DXAxis.getWidth() - 4);
			}
		} else if (stockChartSubType == 2
				|| stockChartSubType == 3) { // Stock Chart Types with volume.
			double y2Coordinate = 0;
			// Same rule as for the primary axis: the secondary zero line lies index0 / (size - 1)
			// of the axis height below its top, plus half a font height; if zero is the last
			// label, it is the plot area's bottom edge.
			if (y2Values.indexOf(new Double(0)) < y2Values.size() - 1) {
				// get distentce between 0 label and maxdata label.
				y2Coordinate = rectangle2DYAxis.getHeight() * y2Values.indexOf(new Double(0)) / (y2Values.size() - 1)
						+ Math.max(yLabelFontHeight, y2LabelFontHeight) / 2;
			} else {
				y2Coordinate = rectangle2DXAxis.getY();
			}
			double y2Max = ((Number) y2Values.get(0)).doubleValue();
			double y2Min = ((Number) y2Values.get(y2Values.size() - 1))
					.doubleValue();
			// The secondary scale splits yHeight the same way as the primary one, but from y2Max
			// and y2Min.
			double volMaxLength = Math.abs(yHeight * y2Max
					/ (y2Max + Math.abs(y2Min)));
			double volMinLength = Math.abs(yHeight * y2Min
					/ (y2Max + Math.abs(y2Min)));
			// y2G's origin is the right end of the secondary zero line, so price glyphs use
			// negative x: -width + xUnitLength / 2 is the first slot's centre.
			Graphics2D y2G = (Graphics2D) plotG.create();
			y2G.translate(rectangle2DXAxis.getX()
					+ rectangle2DXAxis.getWidth(), y2Coordinate);
			if (stockChartSubType == 2) {
				// Four series: volume, high, low, close.
				if (seriesCount == 4) { // Stock Chart Type VHLC.
					double xRectangleBarCoordinate = xUnitLength / 2;
					double xPointCoordinate = -rectangle2DXAxis
							.getWidth()
							+ xUnitLength / 2;
					Number[] values = new Number[4];
					double[] value = new double[4];
					double[] y = new double[4];
					for (int i = 0; i < xLabelCount; i++) {
						ArrayList list = new ArrayList();
						ShapeKey shapeKey = new ShapeKey();
						shapeKey.setXLabel(i);
						for (int j = 0; j < 4; j++) {
							values[j] = cd.getValueAt(j, i);
							if (values[j] == null) {
								values[j] = new Double(0);
							}
							value[j] = values[j].doubleValue();
							// Series 0, the volume bar, is scaled on the primary axis and drawn on
							// plotAreaG; the other series are scaled on the secondary axis and
							// drawn on y2G.
							if (j == 0) {
								y[j] = scaledY(value[j], yMaxLength, yMax, yMinLength, yMin);
							} else {
								y[j] = scaledY(value[j], volMaxLength, y2Max, volMinLength, y2Min);
							}
						}

						// Returns the volume bar, the high point, the low point and the close
						// segment, in series order.
						ArrayList shapeList = paintVolumeHighLowClose(plotAreaG,
								y2G, chartStyle, xRectangleBarCoordinate,
								xPointCoordinate, xUnitLength, values, value, y);

						for (int j = 0; j < shapeList.size(); j++) {
							shapeKey.setYValue(values[j].doubleValue());
							shapeKey.setSeries(j);
							list.add(shapeList.get(j));
							getChartDescriptor().setShapeMap(shapeKey, list);
							shapeKey.setChartStyle(chartStyle);
						}
						// Both x positions advance one slot together; they mark the same column in
						// the two coordinate systems.
						xPointCoordinate += xUnitLength;
						xRectangleBarCoordinate += xUnitLength;
					}
				} else {
					plotAreaG.setPaint(Color.red);
					GraphHelper.drawAutoWrapString(plotAreaG,
							getDataErrorText(stockChartSubType), 2,
							-2 * yHeightUnit + 2,
							rectangle2DXAxis.getWidth() - 4);
				}
			} else if (stockChartSubType == 3) {
				// Five series: volume, open, high, low, close.
				if (seriesCount == 5) { // Stock Chart Type VOHLC.
					double xRectangleBarCoordinate = xUnitLength / 2;
					double xPointCoordinate = -rectangle2DXAxis
							.getWidth()
							+ xUnitLength / 2;
					Number[] values = new Number[5];
					double[] value = new double[5];
					double[] y = new double[5];
					for (int i = 0; i < xLabelCount; i++) {
						ArrayList list = new ArrayList();
						ShapeKey shapeKey = new ShapeKey();
						shapeKey.setXLabel(i);
						for (int j = 0; j < 5; j++) {
							values[j] = cd.getValueAt(j, i);
							if (values[j] == null) {
								values[j] = new Double(0);
							}
							value[j] = values[j].doubleValue();
							if (j == 0) {
								y[j] = scaledY(value[j], yMaxLength, yMax, yMinLength, yMin);
							} else {
								y[j] = scaledY(value[j], volMaxLength, y2Max, volMinLength, y2Min);
							}
						}

						ArrayList shapeList = paintVolumeOpenHighLowClose(
								plotAreaG, y2G, chartStyle,
								xRectangleBarCoordinate, xPointCoordinate,
								xUnitLength, values, value, y);

						// shapeList holds the volume bar, the high point, the low point, a marker
						// string ("1" or "2") and the open/close bar. case 3 reads the marker, which
						// is not registered as a shape.
						int k = 0;
						for (int j = 0; j < shapeList.size(); j++) {
							int index = 0;
							// Shapes 0 to 2 map to series 0, 2 and 3; shape 4, the body, goes to
							// whichever series the marker chose.
							switch (j) {
							case 0:
								index = 0;
								break;
							case 1:
								index = 2;
								break;
							case 2:
								index = 3;
								break;
							case 3: {
								Object obj = shapeList.get(j);
								if (obj instanceof String
										&& obj
												.equals("1")) {
									// The marker "1" means open was at least the close, so the
									// body is keyed to the open series; otherwise it is keyed to
									// the close series 4.
									k = 1;
								} else {
									k = 4;
								}
								continue;
							}
							case 4:
								index = k;
								break;
							default:
								break;
							}
							shapeKey.setYValue(values[index].doubleValue());
							shapeKey.setSeries(index);
							list.add(shapeList.get(j));
							getChartDescriptor().setShapeMap(shapeKey, list);
							shapeKey.setChartStyle(chartStyle);
						}
						xPointCoordinate += xUnitLength;
						xRectangleBarCoordinate += xUnitLength;
					}
				} else {
					plotAreaG.setPaint(Color.red);
					GraphHelper.drawAutoWrapString(plotAreaG,
							getDataErrorText(stockChartSubType), 2,
							-2 * yHeightUnit + 2,
							rectangle2DXAxis.getWidth() - 4);
				}
			}
			// Only the volume branch creates y2G, so it is disposed here.
			y2G.dispose();
		}
		plotAreaG.dispose();
		// The axes are painted after the plot area, so their lines and labels lie over it; the
		// secondary axis is painted only for the volume subtypes.
		xAxis.paint(plotG, rectangle2DXAxis, 3,
				xList, false);
		yAxis
				.paint(plotG, rectangle2DYAxis, 2,
						yList, false);
		if (stockChartSubType == 2
				|| stockChartSubType == 3) {
			y2Axis.paint(plotG, rectangle2DY2Axis, 4,
					y2List, false);
		}
		plotG.dispose();
	}

	/**
	 * Draws one HLC column at xCoordinate, with y holding the high, low and close offsets from the
	 * zero line. It returns the high and low as Points rounded to whole pixels, then a Line2D for
	 * the close.
	 */
	private ArrayList paintHighLowClose(Graphics2D g2D,
			StockChartStyle stockChartStyle, double xCoordinate,
			Number[] values, double[] y) {
		ArrayList list = new ArrayList();
		if (stockChartStyle.getHighLowLineStyle() != 0) {
			g2D.setPaint(stockChartStyle.getHighLowLineColor());
			GraphHelper.drawLine(g2D, xCoordinate, y[0], xCoordinate, y[1],
					stockChartStyle.getHighLowLineStyle());
		}
		list.add(new Point(Math.round((float) xCoordinate), Math
				.round((float) y[0])));
		list.add(new Point(Math.round((float) xCoordinate), Math
				.round((float) y[1])));
		g2D.setPaint(stockChartStyle.getCloseMarkerColor());
		// The close marker is painted at the column centre, while its registered shape is a
		// segment reaching markerSize to the right.
		stockChartStyle.getCloseMarker().paint(g2D, xCoordinate, y[2],
				stockChartStyle.getCloseMarkerSize());
		list.add(new Line2D.Double(xCoordinate, y[2], xCoordinate
				+ stockChartStyle.getCloseMarkerSize(), y[2]));
		// Each value label is centred vertically on its own offset, just right of the marker; a
		// set values format is used before plain string conversion.
		if (stockChartStyle.isShowValues()) {
			for (int i = 0; i < values.length; i++) {
				String string = "";
				if (stockChartStyle.getValuesFormat() != null) {
					string = stockChartStyle.getValuesFormat().format(
							values[i]);
				} else {
					string = Utils.objectToString(values[i]);
				}
				Dimension2D dimension2D = ChartUtil.getTextDimension(string,
						stockChartStyle.getValuesFRFont(), stockChartStyle
								.getValuesRotation(), stockChartStyle
								.getValuesBorderStyle());
				double x = xCoordinate + stockChartStyle.getCloseMarkerSize();
				double textY = y[i] - dimension2D.getHeight() / 2;
				ChartUtil.paintText(g2D, new Rectangle2D.Double(x, textY,
						dimension2D.getWidth(), dimension2D.getHeight()),
						string, stockChartStyle.getValuesBackground(),
						stockChartStyle.getValuesFRFont(), stockChartStyle
								.getValuesRotation(), stockChartStyle
								.getValuesBorderStyle(), stockChartStyle
								.getValuesBorderColor());
			}
		}
		return list;
	}

	/**
	 * Draws one OHLC column with y indexes open 0, high 1, low 2 and close 3. It returns the high
	 * Point, the low Point, a marker string, then the body rectangle.
	 */
	private ArrayList paintOpenHighLowClose(Graphics2D g2D,
			StockChartStyle stockChartStyle, double xCoordinate,
			double xUnitLength, Number[] values, double[] value, double[] y) {
		ArrayList list = new ArrayList();
		if (stockChartStyle.getHighLowLineStyle() != 0) {
			g2D.setPaint(stockChartStyle.getHighLowLineColor());
			GraphHelper.drawLine(g2D, xCoordinate, y[1], xCoordinate, y[2],
					stockChartStyle.getHighLowLineStyle());
		}
		list.add(new Point(Math.round((float) xCoordinate), Math
				.round((float) y[1])));
		list.add(new Point(Math.round((float) xCoordinate), Math
				.round((float) y[2])));
		// paint open rectangle bar.
		double ty;
		double height;
		Background background;
		int borderStyle;
		Color borderColor;
		// Higher values have smaller y, so the body's top is the larger price's offset and its
		// height is never negative. Open 80 at y -160 and close 60 at y -120 give top -160 and
		// height 40; equal prices take the down style with zero height.
		if (value[0] >= value[3]) { // open price value is higher than close
									// price value.
			ty = y[0];
			height = y[3] - y[0];
			background = stockChartStyle.getDownBarBackground();
			borderStyle = stockChartStyle.getDownBarBorderLineStyle();
			borderColor = stockChartStyle.getDownBarBorderLineColor();
			list.add("0");
		} else { // close price value is higher than open price value.
			ty = y[3];
			height = y[0] - y[3];
			background = stockChartStyle.getUpBarBackground();
			borderStyle = stockChartStyle.getUpBarBorderLineStyle();
			borderColor = stockChartStyle.getUpBarBorderLineColor();
			list.add("3");
		}
		// The body is two thirds of a slot wide, centred on the column.
		Rectangle2D.Double rectangle2D = new Rectangle2D.Double(xCoordinate
				- xUnitLength / 3, ty, xUnitLength * 2 / 3, height);
		background.paint(g2D, rectangle2D);
		list.add(rectangle2D);
		if (borderStyle != 0) {
			g2D.setPaint(borderColor);
			GraphHelper.draw(g2D, rectangle2D, borderStyle);
		}
		if (stockChartStyle.isShowValues()) {
			for (int i = 0; i < values.length; i++) {
				String string = "";
				if (stockChartStyle.getValuesFormat() != null) {
					string = stockChartStyle.getValuesFormat().format(
							values[i]);
				} else {
					string = Utils.objectToString(values[i]);
				}
				Dimension2D dimension2D = ChartUtil.getTextDimension(string,
						stockChartStyle.getValuesFRFont(), stockChartStyle
								.getValuesRotation(), stockChartStyle
								.getValuesBorderStyle());
				// Labels start at the column centre, so they overlap the right half of the body.
				double ry = y[i] - dimension2D.getHeight() / 2;
				ChartUtil.paintText(g2D, new Rectangle2D.Double(xCoordinate,
						ry, dimension2D.getWidth(), dimension2D.getHeight()),
						string, stockChartStyle.getValuesBackground(),
						stockChartStyle.getValuesFRFont(), stockChartStyle
								.getValuesRotation(), stockChartStyle
								.getValuesBorderStyle(), stockChartStyle
								.getValuesBorderColor());
			}
		}
		return list;
	}

	/**
	 * Draws one volume column across two graphics: g2D has its origin on the primary zero line and
	 * gets the volume bar at xRectangleBarCoordinate. plotG has its origin at the plot's right
	 * edge on the secondary zero line and gets the high-low line and the close marker at
	 * xPointCoordinate.
	 */
	private ArrayList paintVolumeHighLowClose(Graphics2D g2D, Graphics2D plotG,
			StockChartStyle stockChartStyle, double xRectangleBarCoordinate,
			double xPointCoordinate, double xUnitLength, Number[] values,
			double[] value, double[] y) {
		// The volume bar is half a slot wide; Math.min(0, y[0]) puts its top at the volume's
		// offset when that is above zero and at the zero line otherwise, with |y[0]| as its
		// height.
		ArrayList list = new ArrayList();
		// Paint volume bar.
		Rectangle2D.Double rectangle2D = new Rectangle2D.Double(
				xRectangleBarCoordinate - xUnitLength / 4, Math.min(0, y[0]),
				xUnitLength * 1 / 2, Math.abs(y[0]));
		if (stockChartStyle.getVolumeBarBackground() != null) {
			stockChartStyle.getVolumeBarBackground().paint(g2D, rectangle2D);
		}
		list.add(rectangle2D);
		if (stockChartStyle.getVolumeBarBorderLineStyle() 
				!= 0) {
			g2D.setPaint(stockChartStyle.getVolumeBarBorderLineColor());
			GraphHelper.draw(g2D, rectangle2D, stockChartStyle
					.getVolumeBarBorderLineStyle());
		}
		if (stockChartStyle.getHighLowLineStyle() != 0) {
			plotG.setPaint(stockChartStyle.getHighLowLineColor());
			GraphHelper.drawLine(plotG, xPointCoordinate, y[1],
					xPointCoordinate, y[2], stockChartStyle
							.getHighLowLineStyle());
		}
		list.add(new Point(Math.round((float) xPointCoordinate), Math
				.round((float) y[1])));
		list.add(new Point(Math.round((float) xPointCoordinate), Math
				.round((float) y[2])));
		plotG.setPaint(stockChartStyle.getCloseMarkerColor());
		stockChartStyle.getCloseMarker().paint(plotG, xPointCoordinate, y[3],
				stockChartStyle.getCloseMarkerSize());
		list.add(new Line2D.Double(xRectangleBarCoordinate, y[3],
				xRectangleBarCoordinate + stockChartStyle.getCloseMarkerSize(),
				y[3]));
		if (stockChartStyle.isShowValues()) {
			for (int i = 0; i < values.length; i++) {
				String string = "";
				if (stockChartStyle.getValuesFormat() != null) {
					string = stockChartStyle.getValuesFormat().format(
							values[i]);
				} else {
					string = Utils.objectToString(values[i]);
				}
				Dimension2D dimension2D = ChartUtil.getTextDimension(string,
						stockChartStyle.getValuesFRFont(), stockChartStyle
								.getValuesRotation(), stockChartStyle
								.getValuesBorderStyle());
				// The volume label is centred on the bar, placed above its top when volume is
				// positive and starting at y[0] otherwise; the price labels sit right of the close
				// marker on plotG.
				if (i == 0) {
					double rx = xRectangleBarCoordinate
							- dimension2D.getWidth() / 2;
					double ry = y[i];
					if (value[0] > 0) {
						ry = y[i] - dimension2D.getHeight();
					}
					ChartUtil.paintText(g2D, new Rectangle2D.Double(rx, ry,
							dimension2D.getWidth(), dimension2D.getHeight()),
							string, stockChartStyle.getValuesBackground(),
							stockChartStyle.getValuesFRFont(), stockChartStyle
									.getValuesRotation(), stockChartStyle
									.getValuesBorderStyle(), stockChartStyle
									.getValuesBorderColor());
				} else {
					double x = xPointCoordinate
							+ stockChartStyle.getCloseMarkerSize();
					double ty = y[i] - dimension2D.getHeight() / 2;
					ChartUtil.paintText(plotG, new Rectangle2D.Double(x, ty,
							dimension2D.getWidth(), dimension2D.getHeight()),
							string, stockChartStyle.getValuesBackground(),
							stockChartStyle.getValuesFRFont(), stockChartStyle
									.getValuesRotation(), stockChartStyle
									.getValuesBorderStyle(), stockChartStyle
									.getValuesBorderColor());
				}
			}
		}
		return list;
	}

	/**
	 * Same layout as the volume-high-low-close helper plus an open series, with indexes volume 0,
	 * open 1, high 2, low 3 and close 4. It returns the bar, the high Point, the low Point, the
	 * marker string, then the body.
	 */
	private ArrayList paintVolumeOpenHighLowClose(Graphics2D g2D,
			Graphics2D plotG, StockChartStyle stockChartStyle, double xRectangleBarCoordinate,
			double xPointCoordinate, double xUnitLength, Number[] values,
			double[] value, double[] y) {
		ArrayList list = new ArrayList();
		// Paint volume bar.
		Rectangle2D.Double rectangle2D = new Rectangle2D.Double(
				xRectangleBarCoordinate - xUnitLength / 4, Math.min(0, y[0]),
				xUnitLength * 1 / 2, Math.abs(y[0]));
		if (stockChartStyle.getVolumeBarBackground() != null) {
			stockChartStyle.getVolumeBarBackground().paint(g2D, rectangle2D);
		}
		list.add(rectangle2D);
		if (stockChartStyle.getVolumeBarBorderLineStyle() 
				!= 0) {
			g2D.setPaint(stockChartStyle.getVolumeBarBorderLineColor());
			GraphHelper.draw(g2D, rectangle2D, stockChartStyle
					.getVolumeBarBorderLineStyle());
		}
		if (stockChartStyle.getHighLowLineStyle() 
				!= 0) {
			plotG.setPaint(stockChartStyle.getHighLowLineColor());
			GraphHelper.drawLine(plotG, xPointCoordinate, y[2],
					xPointCoordinate, y[3], stockChartStyle
							.getHighLowLineStyle());
		}
		list.add(new Point(Math.round((float) xPointCoordinate), Math
				.round((float) y[2])));
		list.add(new Point(Math.round((float) xPointCoordinate), Math
				.round((float) y[3])));
		// paint open rectangle bar.
		double ty;
		double height;
		Background background;
		int borderStyle;
		Color borderColor;
		// Same ordering rule as the OHLC body, applied to secondary-axis offsets; a tie takes the
		// down style.
		if (value[1] >= value[4]) { // open price value is higher than close
									// price value.
			ty = y[1];
			height = y[4] - y[1];
			background = stockChartStyle.getDownBarBackground();
			borderStyle = stockChartStyle.getDownBarBorderLineStyle();
			borderColor = stockChartStyle.getDownBarBorderLineColor();
			list.add("1");
		} else { // close price value is higher than open price value.
			ty = y[4];
			height = y[1] - y[4];
			background = stockChartStyle.getUpBarBackground();
			borderStyle = stockChartStyle.getUpBarBorderLineStyle();
			borderColor = stockChartStyle.getUpBarBorderLineColor();
			list.add("2");
		}
		// The body is drawn on plotG around xPointCoordinate, two thirds of a slot wide.
		Rectangle2D.Double rectangle2D2 = new Rectangle2D.Double(
				xPointCoordinate - xUnitLength / 3, ty, xUnitLength * 2 / 3, height);
		background.paint(plotG, rectangle2D2);
		list.add(rectangle2D2);
		if (borderStyle != 0) {
			plotG.setPaint(borderColor);
			GraphHelper.draw(plotG, rectangle2D2, borderStyle);
		}
		if (stockChartStyle.isShowValues()) {
			for (int i = 0; i < values.length; i++) {
				String string = "";
				if (stockChartStyle.getValuesFormat() != null) {
					string = stockChartStyle.getValuesFormat().format(
							values[i]);
				} else {
					string = Utils.objectToString(values[i]);
				}
				Dimension2D dimension2D = ChartUtil.getTextDimension(string,
						stockChartStyle.getValuesFRFont(), stockChartStyle
								.getValuesRotation(), stockChartStyle
								.getValuesBorderStyle());
				if (i == 0) {
					double rx = xRectangleBarCoordinate
							- dimension2D.getWidth() / 2;
					double ry = y[i];
					if (value[0] > 0) {
						ry = y[i] - dimension2D.getHeight();
					}
					ChartUtil.paintText(g2D, new Rectangle2D.Double(rx, ry,
							dimension2D.getWidth(), dimension2D.getHeight()),
							string, stockChartStyle.getValuesBackground(),
							stockChartStyle.getValuesFRFont(), stockChartStyle
									.getValuesRotation(), stockChartStyle
									.getValuesBorderStyle(), stockChartStyle
									.getValuesBorderColor());
				} else {
					double x = xPointCoordinate;
					double ty1 = y[i] - dimension2D.getHeight() / 2;
					ChartUtil.paintText(plotG, new Rectangle2D.Double(x, ty1,
							dimension2D.getWidth(), dimension2D.getHeight()),
							string, stockChartStyle.getValuesBackground(),
							stockChartStyle.getValuesFRFont(), stockChartStyle
									.getValuesRotation(), stockChartStyle
									.getValuesBorderStyle(), stockChartStyle
									.getValuesBorderColor());
				}
			}
		}
		return list;
	}

	/**
	 * Builds the message listing the required series order. Subtype 0 adds nothing before the
	 * high, low and closing prices, and any unknown subtype gets the same text as 0.
	 */
	private String getDataErrorText(int subtype) {
		StringBuffer sb = new StringBuffer(
				"Error! To create this stock chart, arrange your chart data in this order: ");
		switch (subtype) {
		case 0:
			break;
		case 1:
			sb.append(" opening price,");
			break;
		case 2:
			sb.append(" volume traded,");
			break;
		case 3:
			sb.append(" volume traded, opening price,");
			break;
		}
		sb.append(" high price, low price, closing price.");
		return sb.toString();
	}

	/**
	 * The y offset of a value from the zero line: a positive value is scaled against max above it,
	 * a negative value against min below it, and zero sits on it.
	 */
	private static double scaledY(double value, double maxLength, double max, double minLength, double min) {
		// Example with maxLength 200, max 100, minLength 100 and min -50: a value of 50 gives -100
		// (up), and -25 gives 100 * -25 / -50 = 50 (down).
		if (value > 0) {
			return -Math.abs(maxLength * value / max);
		} else if (value < 0) {
			return Math.abs(minLength * value / min);
		}
		return 0;
	}
}
