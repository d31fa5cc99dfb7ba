/*
 * Draws a pie chart, flat or 3D, from the first series of the chart data, with one slice per x
 * label, and records shapes for each slice in the descriptor's shape map. paint works on a
 * translated copy of the graphics whose origin sits at the plot centre. It sums absolute values
 * for the total, optionally shrinks the pie to leave room for labels, and fills the slices. A
 * separate pass then paints the value, percentage and label text. Each pass restarts the angle at
 * 90 degrees and adds each slice's extent in x-label order, so every pass sees the same slice
 * geometry.
 */
package com.fr.chart.plot;

import com.fr.base.core.GraphHelper;
import com.fr.cell.locale.CellInter;
import com.fr.chart.ChartDescriptor;
import com.fr.chart.core.ChartUtil;
import com.fr.chart.core.ShapeKey;
import com.fr.chart.style.PieChartStyle;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Dimension2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class PiePlot extends AbstractPlot {
	
	public PiePlot(ChartDescriptor descriptor) {
		super(descriptor);
	}
	
	
	public void paint(Graphics2D g2d, Rectangle2D plotBounds, ChartData data) {
		
		// Works on a copy so that the two translations below, which move the origin to the centre
		// of plotBounds, do not reach the caller's graphics; the copy is disposed on both exit
		// paths.
		Graphics2D g2dTemp = (Graphics2D) g2d.create();		
		g2dTemp.translate(plotBounds.getX(), plotBounds.getY());
		g2dTemp.translate(plotBounds.getWidth() / 2, plotBounds.getHeight() / 2);
		
		PieChartStyle style = (PieChartStyle) getChartDescriptor().getChartStyle();
		
		// The pie fits the shorter side of the bounds, so it stays circular when flat and a 3:2
		// ellipse in 3D.
		double plotSize = Math.min(plotBounds.getWidth(), plotBounds.getHeight());
		// With no series, only an outlined circle and the localised no-data text are drawn, and
		// the circle is stored under a fresh ShapeKey with no fields set.
		if (data.getSeriesCount() <= 0) {
			List valueList = new ArrayList();
			ShapeKey shapeKey = new ShapeKey();	
			Ellipse2D noData = new Ellipse2D.Double(-plotSize / 2, -plotSize / 2, plotSize, plotSize);
			
			g2dTemp.setPaint(style.getBorderLineColor());
			GraphHelper.draw(g2dTemp, noData);
			valueList.add(noData);
			
			String noDateString = CellInter.getLocText("No Data");
			Dimension2D strDim = GraphHelper.stringDimension(noDateString, g2dTemp.getFont(), 0);
			GraphHelper.drawString(g2dTemp, noDateString, -strDim.getWidth() / 2, -strDim.getHeight() / 2);
			
			g2dTemp.dispose();
			getChartDescriptor().setShapeMap(shapeKey, valueList);
			
			return;
		}
		
		// total,当前chart的所以y轴值的总和.
		double total = 0;
		// Only series 0 is read; null counts as zero and magnitudes are summed, so a negative
		// value still gets a slice. For example, values 1, -3 and null give a total of 4.
		for (int xLabel = 0, xLabelCount = data.getXLabelCount(); xLabel < xLabelCount; xLabel++) {
			Number yValue = data.getValueAt(0, xLabel);
			double value = yValue == null ? 0 : Math.abs(yValue.doubleValue());
			total += value;
		}
		
		if (style.isShowLabels()) {
			int labelsWidth = 0;
			for (int xLabel = 0, xLabelCount = data.getXLabelCount(); xLabel < xLabelCount; xLabel++) {
				int labelWidth = GraphHelper.getFontMetrics(style.getValuesFRFont()).stringWidth(data.getXLabel(xLabel));
				labelsWidth = Math.max(labelsWidth, labelWidth);
			}
			// Twice the widest label is reserved, shrinking by a fifth in integer steps until it
			// fits. For example, with 150-pixel labels and plotSize 200, 300 becomes 240 and then
			// 192, leaving a pie 8 wide.
			int reservedWidth = labelsWidth * 2;
			while (reservedWidth > plotSize) {
				reservedWidth = reservedWidth * 4 / 5;
			}
			plotSize -= reservedWidth;
		}

		// In 3D the top face is a flattened ellipse and the side depth is a sixth of its height.
		// For example, plotSize 300 gives height 200 and depth about 33.3.
		double height = (plotSize * 2 / 3);
		double deepness = height / 6;
		
		// Both arcs start with zero extent; each slice loop sets start and extent before filling,
		// and the same arc objects are reused for every slice.
		Arc2D.Double topArc = new Arc2D.Double(-plotSize / 2, -height / 2, plotSize, height, 0, 0, Arc2D.PIE);
		Arc2D.Double bottomArc = new Arc2D.Double(-plotSize / 2, -height / 2
				+ deepness, plotSize, height, 0, 0, Arc2D.PIE);
		
		Ellipse2D topEllipse = new Ellipse2D.Double(-plotSize / 2, -height / 2, plotSize, height);
		Ellipse2D bottomEllipse = new Ellipse2D.Double(-plotSize / 2, -height / 2 + deepness, plotSize, height);		
		if (style.is3D()) {
			// Shifts up by half the depth so that the top face plus the side, height + deepness
			// tall, stays centred on the origin.
			g2dTemp.translate(0, -deepness / 2);

			if (style.getPlotBackground() != null) {
				style.getPlotBackground().paint(g2dTemp, new Rectangle2D.Double(-plotSize / 2, -height / 2, plotSize, height + deepness));
			}

			if (style.getPlotBorderLineStyle() != 0) {
				g2dTemp.setPaint(style.getPlotBorderLineColor());
				GraphHelper.drawRect(g2dTemp, -plotSize / 2, -height / 2, plotSize, height + deepness);
			}
			
			Rectangle2D.Double rectTop = new Rectangle2D.Double(topEllipse.getX(), topEllipse.getCenterY(), plotSize,
					(bottomEllipse.getMaxY() - topEllipse.getCenterY()));
			Rectangle2D.Double rectBottom = new Rectangle2D.Double(
					-plotSize / 2,
					topEllipse.getY(),
					plotSize,
					(bottomEllipse.getCenterY() - topEllipse.getY()));
			
			// Joins each ellipse with a half-height rectangle, intersects the two to get the solid
			// body, then removes the top ellipse, leaving only the front rim band that shows below
			// the top face.
			Area areaTop = new Area(topEllipse);
			
			areaTop.add(new Area(rectTop));
			Area areaBottom = new Area(bottomEllipse);
			
			areaBottom.add(new Area(rectBottom));
			Area top = new Area(areaTop);
			top.intersect(areaBottom);
			Area ellipse = new Area(top);		
			ellipse.subtract(new Area(topEllipse));

			// Angles are in Arc2D degrees, starting at 90 and running counterclockwise. For
			// example, values 1 and 3 give slices starting at 90 with extent 90 and at 180 with
			// extent 270; start angles can exceed 360.
			double startValue = 90;
			double endValue = 0;
			
			// 绘制下半部分.
			for (int xLabel = 0, xLabelCount = data.getXLabelCount(); xLabel < xLabelCount; xLabel++) {
				// Two placeholder strings are stored now; the side-and-top loop later inserts the
				// top arc and side area in front of them.
				List shapeList = new ArrayList(2);
				shapeList.add("");
				shapeList.add("");
				
				ShapeKey shapeKey = new ShapeKey();
				
				Number yValue = data.getValueAt(0, xLabel);
				if (yValue == null) {
					yValue = new Double(0);
				}
				
				shapeKey.setYValue(yValue.doubleValue());
				shapeKey.setSeries(0);
				shapeKey.setXLabel(xLabel);
				shapeKey.setChartStyle(style);
				double value = Math.abs(yValue.doubleValue());
				
				startValue = startValue + endValue;
				endValue = value * 360 / total;
				bottomArc.setAngleStart(startValue);
				bottomArc.setAngleExtent(endValue);
				
				Paint paint = getChartDescriptor().getChartFill(xLabel);				
				// The bottom face uses the darker shade of a Color fill so that it reads as
				// shadow; other paint types do not reset the paint here.
				if (paint instanceof Color) {
					g2dTemp.setPaint(((Color) paint).darker());
				}
				
				GraphHelper.fill(g2dTemp, bottomArc);
				
				if (style.isDrawBorder()) {
					g2dTemp.setPaint(style.getBorderLineColor());
					GraphHelper.draw(g2dTemp, bottomArc);
				}
				
				// Bottom faces are all drawn before any top or side, so the later pass paints over
				// them.
				getChartDescriptor().setShapeMap(shapeKey, shapeList);
			}
			
			startValue = 90;
			endValue = 0;
			
			// 绘制3d侧面和上半部分.
			for (int xLabel = 0, xLabelCount = data.getXLabelCount(); xLabel < xLabelCount; xLabel++) {				
				ShapeKey shapeKey = new ShapeKey();
				
				Number yValue = data.getValueAt(0, xLabel);
				if (yValue == null) {
					yValue = new Double(0);
				}
				
				shapeKey.setYValue(yValue.doubleValue());
				shapeKey.setSeries(0);
				shapeKey.setXLabel(xLabel);
				shapeKey.setChartStyle(style);
				
				double value = Math.abs(yValue.doubleValue());
				startValue = startValue + endValue;
				endValue = value * 360 / total;
				topArc.setAngleStart(startValue);
				topArc.setAngleExtent(endValue);
				
				// These endpoints on the top ellipse bound the slice's visible side strip.
				double x1 = topArc.getStartPoint().getX();
				double y1 = topArc.getStartPoint().getY();
				double x2 = topArc.getEndPoint().getX();
				double y2 = topArc.getEndPoint().getY();
				
				// A slice that crosses 180 degrees, the left edge, has its side start at the
				// ellipse's leftmost point; the -1 cancels the +1 added to x1 in the path below.
				if (startValue <= 180 && (startValue + endValue) > 180) {
					x1 = -plotSize / 2 - 1;
					y1 = 0;
				}
				// A slice that crosses 360 degrees, the right edge, has its side end at the
				// ellipse's rightmost point.
				if (startValue <= 360 && (startValue + endValue) > 360) {
					x2 = plotSize / 2;
					y2 = 0;
				}
				
				// A quadrilateral from the two endpoints down by the depth; clipping it to the rim
				// band below keeps only the part visible in front of the top face.
				GeneralPath side = new GeneralPath(GeneralPath.WIND_NON_ZERO);
				side.moveTo((float) x1 + 1, (float) y1);
				side.lineTo((float) x1 + 1, (float) (y1 + deepness));
				side.lineTo((float) x2, (float) (y2 + deepness));
				side.lineTo((float) x2, (float) y2);
				side.lineTo((float) x1 + 1, (float) y1);
				
				Area sideArea = new Area(side);
				sideArea.intersect(ellipse);

				// 绘制侧面.
				Paint paint = getChartDescriptor().getChartFill(xLabel);				
				if (paint instanceof Color) {
					g2dTemp.setPaint(((Color) paint).darker());
				}
				GraphHelper.fill(g2dTemp, sideArea);
				
				// The top face uses the unshaded fill, in contrast with the darker side.
				g2dTemp.setPaint(paint);
				
				// 绘制上半部分.
				GraphHelper.fill(g2dTemp, topArc);
				
				if (style.isDrawBorder()) {
					g2dTemp.setPaint(style.getBorderLineColor());
					GraphHelper.draw(g2dTemp, topArc);

					// Vertical edge lines are drawn at the slice's end point, and also at the left
					// edge when the slice crosses 180 degrees.
					if (startValue <= 180 && (startValue + endValue) > 180) {
						GraphHelper.drawLine(g2dTemp, x1 + 1, y1, x1 + 1, y1 + deepness);
					}

					GraphHelper.drawLine(g2dTemp, x2, y2, x2, y2 + deepness);
				}
				
				// If an ArrayList is returned for this key, meaning the bottom loop's list when
				// the keys compare equal, the list becomes top arc, side area, then the two
				// placeholders.
				Object shapes = getChartDescriptor().getShapeMap().get(shapeKey);
				
				if (shapes instanceof ArrayList) {
					ArrayList arrayList = (ArrayList) shapes;
					// Cloned because topArc is changed again for the next slice and in the text
					// pass.
					arrayList.add(0, topArc.clone());
					arrayList.add(1, sideArea);
				}
			}
		} else {
			// The flat pie is a full circle of diameter plotSize; for each slice, the stored list
			// holds the slice's y value rather than a shape.
			Arc2D.Double arc = new Arc2D.Double(-plotSize / 2, -plotSize / 2, plotSize, plotSize, 0, 0, Arc2D.PIE);
			if (style.getPlotBackground() != null) {
				style.getPlotBackground().paint(g2dTemp, new Rectangle2D.Double(-plotSize / 2, -plotSize / 2, plotSize, plotSize));
			}
			if (style.getPlotBorderLineStyle() != 0) {
				g2dTemp.setPaint(style.getPlotBorderLineColor());
				GraphHelper.drawRect(g2dTemp, -plotSize / 2, -plotSize / 2, plotSize, plotSize);
			}

			double startValue = 90;
			double endValue = 0;
			
			// 按照每个column来划分饼状图.
			for (int xLabel = 0, xLabelCount = data.getXLabelCount(); xLabel < xLabelCount; xLabel++) {
				List valueList = new ArrayList();
				
				ShapeKey shapeKey = new ShapeKey();
				
				Number yValue = data.getValueAt(0, xLabel);
				if (yValue == null) {
					yValue = new Double(0);
				}
				
				shapeKey.setYValue(yValue.doubleValue());
				shapeKey.setSeries(0);
				shapeKey.setXLabel(xLabel);
				shapeKey.setChartStyle(style);
				
				double value = Math.abs(yValue.doubleValue());
				startValue = startValue + endValue;
				endValue = value * 360 / total;
				arc.setAngleStart(startValue);
				arc.setAngleExtent(endValue);
				
				g2dTemp.setPaint(getChartDescriptor().getChartFill(xLabel));
				GraphHelper.fill(g2dTemp, arc);
				
				if (style.isDrawBorder()) {
					g2dTemp.setPaint(style.getBorderLineColor());
					GraphHelper.draw(g2dTemp, arc);
				}

				valueList.add(yValue);
				getChartDescriptor().setShapeMap(shapeKey, valueList);
			}
		}
		
		// 绘制value, percent, label.
		if (style.isShowValues() || style.isShowPercentages() || style.isShowLabels()) {
			double startValue = 90;
			double endValue = 0;
			
			for (int xLabel = 0, xLabelCount = data.getXLabelCount(); xLabel < xLabelCount; xLabel++) {
				Number yValue = data.getValueAt(0, xLabel);
				
				if (yValue == null) {
					yValue = new Double(0);
				}
				
				double value = Math.abs(yValue.doubleValue());
				startValue = startValue + endValue;
				endValue = value * 360 / total;
				topArc.setAngleStart(startValue);
				topArc.setAngleExtent(endValue / 2);
				
				String values = null;
				if (style.isShowValues()) {
					if (style.getValuesFormat() != null) {
						// The raw y value is formatted, so its sign is kept, while the percentage
						// below uses the magnitude.
						values = style.getValuesFormat().format(yValue);
					} else {
						values = Utils.objectToString(yValue);
					}
				}
				
				if (style.isShowPercentages()) {
					String percent;
					if (style.getPercentagesFormat() != null) {
						// The fraction of the total is formatted. For example, 1 of 4 gives 0.25,
						// which the default locale's percent format shows as 25%. Combined with a
						// value, the text reads like 1 (25%).
						percent = style.getPercentagesFormat().format(new Double(value / total));
					} else {
						percent = NumberFormat.getPercentInstance().format(new Double(value / total));
					}					
					if (values == null) {
						values = percent;
					} else {
						values = values + " (" + percent + ")";
					}
				}
				
				if (values != null) {
					double controlX = 0;
					double controlY = 0;
					
					// Value text is centred halfway between the pie centre and the edge at the
					// slice's middle angle; in 3D it uses the halved end point of the mid-angle
					// arc.
					if (style.is3D()) {
						controlX = (topArc.getEndPoint().getX() / 2);
						controlY = (topArc.getEndPoint().getY() / 2);
					} else {
						double screenAngleInRadians = Math.toRadians(startValue + endValue / 2);
						// The angle is negated because screen y grows downward, while Arc2D angles
						// run counterclockwise.
						controlX = (double) Math.cos(-screenAngleInRadians) * .5
							* plotSize / 2;
						controlY = (double) Math.sin(-screenAngleInRadians) * .5
							* plotSize / 2;
					}

					Dimension2D dim = ChartUtil.getTextDimension(values, style.getValuesFRFont(),
							style.getValuesRotation(), style.getValuesBorderStyle());
					double x = controlX - dim.getWidth() / 2;
					double y = controlY - dim.getHeight() / 2;

					ChartUtil.paintText(g2dTemp, new Rectangle2D.Double(x, y, dim.getWidth(), dim.getHeight()), values, style
							.getValuesBackground(), style.getValuesFRFont(), style.getValuesRotation(),
							style.getValuesBorderStyle(), style.getValuesBorderColor());
				}
				
				if (style.isShowLabels()) {
					double labelX = 0;
					double labelY = 0;
					String label = data.getXLabel(xLabel);
					Dimension2D dim = ChartUtil.getTextDimension(label, style.getValuesFRFont(),
							style.getValuesRotation(), style.getValuesBorderStyle());
					
					// Labels sit at the pie edge on the middle angle, placed outward: right of the
					// point when x > 0, ending left of it otherwise, and likewise below or above.
					if (style.is3D()) {
						double x = topArc.getEndPoint().getX();
						double y = topArc.getEndPoint().getY();
						
						if (x > 0) {
							labelX = x + 2;
						} else {
							labelX = x - (dim.getWidth() + 1);
						}

						if (y > 0) {
							// In 3D, labels on the lower half also skip the side depth so that
							// they clear the rim.
							labelY = y + (2 + deepness);
						} else {
							labelY = y - (dim.getHeight() + 1);
						}
					} else {
						double screenAngleInRadians = Math.toRadians(startValue + endValue / 2);
						double x = (double) Math.cos(-screenAngleInRadians) * .5 * plotSize;
						double y = (double) Math.sin(-screenAngleInRadians) * .5 * plotSize;
						
						if (x > 0) {
							labelX = x + 2;
						} else {
							labelX = x - (dim.getWidth() + 1);
						}
						
						if (y > 0) {
							labelY = y + 2;
						} else {
							labelY = y - (dim.getHeight() + 1);
						}
					}

					ChartUtil.paintText(g2dTemp, new Rectangle2D.Double(labelX, labelY, dim.getWidth(), dim.getHeight()), label, style
							.getValuesBackground(), style.getValuesFRFont(), style.getValuesRotation(),
							style.getValuesBorderStyle(), style.getValuesBorderColor());
				}
			}
		}		
		
		// Releases the copied graphics; the caller's g2d is left untouched.
		g2dTemp.dispose();
	}	
	
}
