/*
 * Draws a radar chart: one spoke per x label from the centre, polygon rings at the value-axis
 * ticks, and one closed polygon per series. paint works on a copy of the graphics whose origin is
 * moved to the centre of the data rectangle. It sizes the radius to leave room for labels, gets
 * ticks from PlotUtil.refreshValueAxisList, and computes spoke ring points and series points in
 * one pass. Later passes draw rings, series shapes, then markers and values, and finally the value
 * axis, recording each data point's shape in the chart descriptor under a ShapeKey.
 */
package com.fr.chart.plot;

import com.fr.base.core.GraphHelper;
import com.fr.chart.ChartDescriptor;
import com.fr.chart.axis.RadarAxis;
import com.fr.chart.core.ChartUtil;
import com.fr.chart.core.ShapeKey;
import com.fr.chart.style.RadarChartStyle;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: RadarPlot 绘图类（多坐标）
 */
public class RadarPlot extends AbstractPlot {

    public RadarPlot(ChartDescriptor chartDescriptor) {
        super(chartDescriptor);
    }

    public void paint(Graphics2D g2d, Rectangle2D dataRect, ChartData chartData) {
        // Translations and composites are applied to this copy so they do not reach the caller's
        // graphics; it is disposed at the end.
        Graphics2D g2dClone = (Graphics2D) g2d.create();
        g2dClone.translate(dataRect.getX(), dataRect.getY());
        g2dClone.translate(dataRect.getWidth() / 2, dataRect.getHeight() / 2);
        RadarChartStyle chartStyle = (RadarChartStyle) this.getChartDescriptor().getChartStyle();
        double tempWidth = 0;
        double tempHeight = 0;
        Dimension2D temp = null;

        for (int i = 0; i < chartData.getXLabelCount(); i++) {
            temp = ChartUtil.getTextDimension(chartData.getXLabel(
                    i), chartStyle.getValuesFRFont(), chartStyle.getValuesRotation(), chartStyle.getValuesBorderStyle());
            tempWidth = Math.max(tempWidth, temp.getWidth());
            tempHeight = Math.max(tempHeight, temp.getHeight());
        }

        // Quartering until twice the size fits keeps the radius from going negative when labels
        // are huge.
        while (tempWidth * 2 > dataRect.getWidth()) {
            tempWidth /= 4;
        }
        while (tempHeight * 2 > dataRect.getHeight()) {
            tempHeight /= 4;
        }
        // Example: a 400 by 300 rectangle with 60 by 20 labels gives min(280, 260) / 2 = 130.
        double radius = Math.min(dataRect.getWidth() - tempWidth * 2, dataRect.getHeight() - tempHeight * 2) / 2;

        if (chartStyle.getPlotBackground() != null) {
            chartStyle.getPlotBackground().paint(g2dClone,
                    new Rectangle2D.Double(-radius, -radius, radius * 2, radius * 2));
        }
        if (chartStyle.getPlotBorderLineStyle() != 0) {
            g2dClone.setPaint(chartStyle.getPlotBorderLineColor());
            GraphHelper.drawRect(g2dClone, -radius, -radius, radius * 2, radius * 2);
        }
        RadarAxis radarAxis = chartStyle.getRadarAxis();
        List yAxisList = new ArrayList();
        List yValueList = new ArrayList();
        PlotUtil.refreshValueAxisList(yAxisList, yValueList, chartData, radarAxis.getLabelFormat());

        // yValueList comes back largest first, so index 0 is the outer ring's value and the last
        // entry the centre's.
        double maximum = ((Double) yValueList.get(0)).doubleValue();
        double currentValue = ((Double) yValueList.get(yValueList.size() - 1)).doubleValue();
        // Value per ring and pixels per ring: with ticks 10, 8, ..., 0 the increment is 2 and each
        // ring adds radius/5, so a value of 6 lies at 3/5 of the radius.
        double increment = (maximum - currentValue) / (yValueList.size() - 1);
        double YIncrement = radius / (yValueList.size() - 1);
        double xIncrement = Math.PI * 2 / chartData.getXLabelCount();

        // 每个分类一条轴：轴上的刻度点与各系列的数据点
        List axisPoint2DList = new ArrayList();
        List seriesPoint2DList = new ArrayList();
        for (int i = 0; i < chartData.getXLabelCount(); i++) {
            // Starting at π/2 with negated cosine and sine puts the first spoke straight up, with
            // later ones going clockwise on screen; with four labels the second points right.
            double angle = Math.PI / 2 + xIncrement * i;
            double x = -radius * Math.cos(angle);
            double y = -radius * Math.sin(angle);
            g2dClone.setPaint(radarAxis.getAxisLineColor());
            GraphHelper.drawLine(g2dClone, x, y, 0, 0);

            // One point per ring along this spoke, the last at the spoke's tip.
            Point2D[] point2D = new Point2D[yValueList.size() - 1];
            for (int j = 0; j < point2D.length; j++) {
                point2D[j] = new Point2D.Double(x * (j + 1) / point2D.length, y * (j + 1) / point2D.length);
            }
            axisPoint2DList.add(point2D);

            point2D = new Point2D[chartData.getSeriesCount()];
            for (int j = 0; j < chartData.getSeriesCount(); j++) {
                Number value = chartData.getValueAt(j, i);
                value = value == null ? new Double(0) : value;
                double temp1 = value.doubleValue();
                double length = YIncrement * (temp1 - currentValue) / increment;
                point2D[j] = new Point2D.Double(-length * Math.cos(angle), -length * Math.sin(angle));
            }
            seriesPoint2DList.add(point2D);
            temp = ChartUtil.getTextDimension(chartData.getXLabel(
                    i), chartStyle.getValuesFRFont(), chartStyle.getValuesRotation(), chartStyle.getValuesBorderStyle());
            double tx = 0;
            double ty = 0;
            // The first label is centred above the top spoke, raised by half a line of the axis
            // label font; others sit just outside the tip on whichever side it lies.
            if (i == 0) {
                tx = x - temp.getWidth() / 2;
                ty = y - (temp.getHeight() + GraphHelper.getFontMetrics(radarAxis.getLabelFont()).getHeight() / 2);
            } else {
                if (x > 0) {
                    tx = x + 2;
                } else {
                    tx = x - (temp.getWidth() + 1);
                }
                if (y > 0) {
                    ty = y + 2;
                } else {
                    ty = y - (temp.getHeight() + 1);
                }
            }
            Rectangle2D rect = new Rectangle2D.Double(tx, ty, temp.getWidth(), temp.getHeight());
            ChartUtil.paintText(
                    g2dClone, rect, chartData.getXLabel(i),
                    chartStyle.getValuesBackground(),
                    chartStyle.getValuesFRFont(),
                    chartStyle.getValuesRotation(),
                    chartStyle.getValuesBorderStyle(),
                    chartStyle.getValuesBorderColor());

        }

        // 网格线：最外圈总是画，内圈只在设置了网格线样式时画
        GeneralPath generalPath = new GeneralPath();
        g2dClone.setPaint(chartStyle.getPlotGridLineColor());
        // Rings run from the outermost, index size-2, inward; each path starts at the last spoke's
        // point so lining through every spoke closes the polygon.
        for (int i = yValueList.size() - 2; i >= 0; i--) {
            generalPath.reset();

            if (axisPoint2DList.size() > 0) {
                Point2D[] point2D = (Point2D[]) axisPoint2DList.get(axisPoint2DList.size() - 1);
                generalPath.moveTo((float) point2D[i].getX(), (float) point2D[i].getY());
            }
            for (int j = 0; j < axisPoint2DList.size(); j++) {
                Point2D[] point2D = (Point2D[]) axisPoint2DList.get(j);
                generalPath.lineTo((float) point2D[i].getX(), (float) point2D[i].getY());
            }

            // The outer ring is always drawn; when grid lines are off, the first inner ring ends
            // the loop.
            if (i == yValueList.size() - 2) {
                GraphHelper.draw(g2dClone, generalPath);
            } else {
                if (chartStyle.getPlotGridLineStyle() != 0) {
                    GraphHelper.draw(g2dClone, generalPath);
                } else {
                    break;
                }
            }

        }

        // Series are closed the same way and painted in order, so later ones cover earlier ones;
        // the alpha composite is reset to opaque before the outline.
        for (int i = 0; i < chartData.getSeriesCount(); i++) {
            generalPath.reset();
            if (seriesPoint2DList.size() > 0) {
                Point2D[] point2D = (Point2D[]) seriesPoint2DList.get(seriesPoint2DList.size() - 1);
                generalPath.moveTo((float) point2D[i].getX(), (float) point2D[i].getY());
            }
            for (int j = 0; j < seriesPoint2DList.size(); j++) {
                Point2D[] point2D = (Point2D[]) seriesPoint2DList.get(j);
                generalPath.lineTo((float) point2D[i].getX(), (float) point2D[i].getY());
            }
            g2dClone.setPaint(this.getChartDescriptor().getChartFill(i));
            if (chartStyle.isFilled()) {
                g2dClone.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, chartStyle.getAlpha()));
                GraphHelper.fill(g2dClone, generalPath);
                g2dClone.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1F));
            }
            if (chartStyle.isShowLine()) {
                GraphHelper.draw(g2dClone, generalPath);
            }
        }

        // A last pass over the filled shapes adds markers and value text, and stores for each
        // point either the marker's square bounds, twice the marker size wide, or one rounded
        // Point.
        for (int i = 0; i < chartData.getSeriesCount(); i++) {
            generalPath.reset();
            if (seriesPoint2DList.size() > 0) {
                Point2D[] point2D = (Point2D[]) seriesPoint2DList.get(seriesPoint2DList.size() - 1);
                generalPath.moveTo((float) point2D[i].getX(), (float) point2D[i].getY());
            }
            for (int j = 0; j < seriesPoint2DList.size(); j++) {
                List list = new ArrayList();
                ShapeKey shapeKey = new ShapeKey();
                shapeKey.setSeries(i);
                shapeKey.setXLabel(j);
                Number yValue = chartData.getValueAt(i, j);
                // A null value is recorded as 0, as it was when the point was placed.
                shapeKey.setYValue(yValue == null ? 0 : yValue.doubleValue());
                shapeKey.setChartStyle(chartStyle);
                Point2D[] point2D = (Point2D[]) seriesPoint2DList.get(j);
                generalPath.lineTo((float) point2D[i].getX(), (float) point2D[i].getY());

                if (chartStyle.isShowMarker()) {
                    g2dClone.setPaint(this.getChartDescriptor().getChartFill(i));
                    this.getChartDescriptor().getLineMarker(i)
                            .paint(g2dClone, point2D[i].getX(), point2D[i].getY(), chartStyle.getMarkerSize());
                    double x = point2D[i].getX();
                    double y = point2D[i].getY();
                    double markerSize = chartStyle.getMarkerSize();
                    list.add(new Rectangle2D.Double(x - markerSize, y - markerSize, markerSize * 2, markerSize * 2));
                } else {
                    list.add(new Point(Math.round((float) point2D[i].getX()), Math.round((float) point2D[i].getY())));
                }

                if (chartStyle.isShowValues()) {
                    Number value = chartData.getValueAt(i, j);
                    value = value == null ? new Double(0) : value;
                    String str = null;
                    if (chartStyle.getValuesFormat() != null) {
                        str = chartStyle.getValuesFormat().format(value);
                    } else {
                        str = Utils.objectToString(value);
                    }
                    temp = ChartUtil.getTextDimension(str, chartStyle.getValuesFRFont(), chartStyle.getValuesRotation(),
                            chartStyle.getValuesBorderStyle());
                    // Value text starts one marker size right of the point and is centred on it
                    // vertically.
                    double x = point2D[i].getX() + chartStyle.getMarkerSize();
                    double y = point2D[i].getY() - temp.getHeight() / 2d;
                    Rectangle2D rect = new Rectangle2D.Double(x, y, temp.getWidth(), temp.getHeight());
                    ChartUtil.paintText(
                            g2dClone, rect, str,
                            chartStyle.getValuesBackground(),
                            chartStyle.getValuesFRFont(),
                            chartStyle.getValuesRotation(),
                            chartStyle.getValuesBorderStyle(),
                            chartStyle.getValuesBorderColor());
                }
                this.getChartDescriptor().setShapeMap(shapeKey, list);
            }
        }

        // Tick labels go in a strip left of the upward first spoke, as tall as the radius and as
        // wide as getMaxSpace reports.
        double yaxisHeight = radarAxis.getMaxSpace(2, yAxisList, false);
        radarAxis.paint(g2dClone,
                new Rectangle2D.Double(-yaxisHeight, -radius, yaxisHeight, radius),
                2, yAxisList, true);
        g2dClone.dispose();
    }

}
