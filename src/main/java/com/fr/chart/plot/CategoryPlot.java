/*
 * Draws a category chart, whose series may mix bar, line and area styles, onto a Graphics2D. paint
 * sizes the two axes and moves the origin to the left end of the zero line, so values above zero
 * get negative y. It also works out the 3D depth, stores it with the axis sizes in fields, and
 * paints the walls, background, grid and border. paintPlot then draws all bar series, then all
 * area series, then all line series, through paintBar, paintArea and paintLine, which also place
 * value labels. The shapes drawn for each point are stored on the chart descriptor.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.base.core.GraphHelper;
import com.fr.chart.ChartConstants;
import com.fr.chart.ChartDescriptor;
import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.core.ChartUtil;
import com.fr.chart.core.ShapeKey;
import com.fr.chart.style.AreaChartStyle;
import com.fr.chart.style.BarChartStyle;
import com.fr.chart.style.CategoryChartStyle;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.LineChartStyle;
import com.fr.chart.style.marker.Marker;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The fields hold results of the latest paint call: paint writes them before paintPlot runs, and
 * paintBar reads them, so bar drawing depends on paint having run first on the same object.
 */
public class CategoryPlot extends AbstractPlot {

    //是否含有负值
	private boolean hasAnyMinusValue = false;

    //柱状3D
	private float sinkage = 0.0f;
	/**
	 * Depth in pixels of the 3D offset, set by paint before any bar is drawn; paintBar caps each
	 * bar's depth at this value, and both axis painters receive it.
	 */
	private float yAdd = 0.0f;

	//plot的长和宽
	private double xWidth;
	/**
	 * xWidth and yHeight are the widths of the x-axis area and the height of the y-axis area from
	 * the latest paint; paintBar scales value-label fonts against them.
	 */
	private double yHeight;

	public CategoryPlot(ChartDescriptor descriptor) {
		super(descriptor);
	}

	/**
	 * When any series draws 3D bars, plotBounds is reshaped with setRect, which changes the
	 * caller's rectangle object as well.
	 */
	@Override
	public void paint(Graphics2D g2d, Rectangle2D plotBounds, ChartData data) {
		// Works on a copy of the graphics, so the translations below leave the caller's context
		// unchanged; the copy is disposed at the end of paint.
		Graphics2D g2d_clip = (Graphics2D) g2d.create();
		CategoryChartStyle categoryStyle = (CategoryChartStyle) getChartDescriptor().getChartStyle();
		boolean threeD = false;
		// A series whose own style is not a category style falls back to the chart's default
		// style. The first 3D bar style found is enough to switch the whole plot to 3D.
		for (int i = 0; i < data.getSeriesCount(); i++) {
			ChartStyle chartStyle = getChartDescriptor().getChartStyle(i);
			if (!(chartStyle instanceof CategoryChartStyle)) {
				chartStyle = categoryStyle;
			}
			if ((chartStyle instanceof BarChartStyle) && ((BarChartStyle) chartStyle).is3D()) {
				threeD = true;
				break;
			}
		}
		if (threeD) {//防变形
			double w = plotBounds.getWidth();
			double h = plotBounds.getHeight();
			// Keeps a 3D plot from becoming too wide or too tall. For w 1000 and h 200 the first
			// case applies: the plot becomes 640 by 150 and starts 200 to the right of the old
			// left edge. A very tall area is narrowed to 0.8 w and made 3.4 w high, starting h / 2
			// - 2 w below the old top. Otherwise the area shrinks to 85 percent each way and moves
			// right by 12 percent of the width.
			if (h * 4 < w) {
				plotBounds.setRect(plotBounds.getX() + w / 2 - 2 * h + 0.5 * h, plotBounds.getY(), 3.2 * h, 0.75 * h);
			} else if (w * 4 < h) {
				plotBounds.setRect(plotBounds.getX() + 0.12 * w, plotBounds.getY() + h / 2 - 2 * w, 0.8 * w, 3.4 * w);
			} else {
				plotBounds.setRect(plotBounds.getX() + 0.12 * w, plotBounds.getY(), 0.85 * w, 0.85 * h);
			}
		}
		// From here on, coordinates are relative to the top-left corner of the plot.
		g2d_clip.translate(plotBounds.getX(), plotBounds.getY());
		//把各种图形样式的数量保存在数组里
		int[] numArray = caculateStyleNumberArray(data);
		// X-value Axis
		CategoryAxis xAxis = categoryStyle.getXAxis();
		// Y-Values Axis
		ValueAxis yAxis = categoryStyle.getYAxis();
		// X-values category list
		ArrayList<String> xCategoryList = new ArrayList<String>();
		PlotUtil.refreshCategoryAxisList(xCategoryList, data, xAxis.getLabelFormat());
		// y轴value List
		ArrayList<String> yValueList = new ArrayList<String>();
		// y value use when stacked enable
		List<Double> yValuesStack = new ArrayList<Double>();
		// Fills yValueList with tick labels and yValuesStack with tick values. The code below
		// reads index 0 as the largest tick and the last index as the smallest, and it also reads
		// index 1, so at least two ticks are expected.
		PlotUtil.refreshValueAxisStackList(yValueList, yValuesStack, data, yAxis.getLabelFormat(),
										   getChartDescriptor());
		//坐标轴占用的空间和绘图的宽和高
		double xAxisHeight = xAxis.getMaxSpace(3, xCategoryList, true);
		double yAxisWidth = yAxis.getMaxSpace(2, yValueList, true);
		// Two line heights of the label font. Half of this is left free above the plot, and the
		// same half is added to the offset used when the x axis moves to the zero line.
		double yAxisStartY = GraphHelper.getFontMetrics(yAxis.getLabelFont()).getHeight()*2;//图形上方空出一点区域
		// The space taken by axis labels comes out of the plot size: the y axis sits at the left,
		// the x axis at the bottom.
		double plotWidth = plotBounds.getWidth() - yAxisWidth;
		double plotHeight = plotBounds.getHeight() - xAxisHeight;
		// xy轴的区域
		Rectangle2D xAxisBounds = new Rectangle2D.Double(yAxisWidth, plotBounds.getHeight() - xAxisHeight +
														 yAxisStartY / 2, plotWidth, xAxisHeight);
		Rectangle2D yAxisBounds = new Rectangle2D.Double(0, yAxisStartY / 2, yAxisWidth, plotHeight);
		//ValueAxis的范围
		int indexOfZero = yValuesStack.indexOf(new Double(0));
		// The branch is skipped when zero is the last, lowest tick, as when no value is negative;
		// otherwise the x axis is lifted to the zero line.
		if (indexOfZero < yValuesStack.size() - 1) {
			double xAxisTitleHeight = xAxis.getTitleSpace(3);
			if (xAxisTitleHeight != 0) {
				// The x axis no longer sits under the plot, so plotHeight keeps out only the
				// x-axis title space, when there is a title, and the top margin, not the full
				// label space.
				plotHeight = plotBounds.getHeight() - xAxisTitleHeight - yAxisStartY;
				yAxisBounds.setRect(yAxisBounds.getX(), yAxisBounds.getY(), yAxisBounds.getWidth(), plotHeight);
			} else {
				plotHeight = plotBounds.getHeight() - yAxisStartY;
				yAxisBounds.setRect(yAxisBounds.getX(), yAxisBounds.getY(), yAxisBounds.getWidth(), plotHeight);
			}
			// Distance from the bottom of the plot area to the zero line. For ticks 100, 50, 0,
			// -50, -100 the zero index is 2, so zeroY is half the y-axis height plus the title
			// height plus yAxisStartY / 2.
			double zeroY = yAxisBounds.getHeight() * (yValuesStack.size() - 1 - indexOfZero) / (yValuesStack.size() - 1) +
						   xAxisTitleHeight + yAxisStartY / 2;
			// xAxisBounds now runs from the zero line down to the bottom of the plot area, zeroY
			// tall.
			xAxisBounds.setRect(xAxisBounds.getX(), plotBounds.getHeight() - zeroY, xAxisBounds.getWidth(), zeroY);
		}
		xWidth = xAxisBounds.getWidth();
		yHeight = yAxisBounds.getHeight();
		//防变形处理后的画图背景
		Graphics2D g2dnew = (Graphics2D) g2d_clip.create();
		// Moves the origin to the left end of the x axis, so y 0 is the axis line and positive
		// values are drawn at negative y.
		g2dnew.translate(xAxisBounds.getX(), xAxisBounds.getY());
		//最大值和最小值在Plot上距离0值点的高度
		double maxValue = yValuesStack.get(0).doubleValue();
		double minValue = yValuesStack.get(yValuesStack.size() - 1).doubleValue();
		// Splits plotHeight between the parts above and below zero in the ratio of the extreme
		// ticks. For max 100, min -50 and plotHeight 300, maxValueHeight is 200 and minValueHeight
		// is 100; a lowest tick of 0 gives minValueHeight 0.
		double maxValueHeight = Math.abs(plotHeight * maxValue / (maxValue + Math.abs(minValue)));
		double minValueHeight = Math.abs(plotHeight * minValue / (maxValue + Math.abs(minValue)));
		// yAdd1 is the pixel height of one tick step. Both branches end with yAdd0: when yAdd1 is
		// smaller the maximum is yAdd0, otherwise the minimum is. After the division by 1.5, yAdd
		// is xWidth / 18; xWidth 540 gives yAdd 30 and sinkage 18. The values are computed whether
		// or not the plot is 3D.
		float yAdd0 = (float) xWidth / 12;
		float yAdd1 = (float) Math.abs(plotHeight *
									   (yValuesStack.get(1).doubleValue() - yValuesStack.get(0).doubleValue()) /
									   (maxValue + Math.abs(minValue)));
		if (yAdd1 < yAdd0) {//自适应3D变形
			yAdd = Math.max(yAdd0, yAdd1);
		} else {
			yAdd = Math.min(yAdd0, yAdd1);
		}
		yAdd /= 1.5;
		sinkage = (float) (yAdd * 0.6);
		// This is the only place that changes hasAnyMinusValue, so once it is true it stays true
		// for later paint calls on the same object; both axis painters receive it.
		if (minValue < 0) {
			hasAnyMinusValue = true;
		}

		// In 3D with negative ticks, the floor and the left wall are drawn at the lowest tick. The
		// floor is a gray parallelogram of depth yAdd at minValueHeight, and the wall spans from
		// the top tick down to the floor.
		if (minValue < 0) {
			if (threeD) {
				//画彩色背景
				g2dnew.setColor(Color.gray);
				GeneralPath colorBackgroundShape = new GeneralPath();
				colorBackgroundShape.moveTo(0, 0 + (float) minValueHeight);
				colorBackgroundShape.lineTo(-yAdd, yAdd + (float) minValueHeight);
				colorBackgroundShape.lineTo(-yAdd + (float) xWidth + 1, yAdd + (float) minValueHeight);
				colorBackgroundShape.lineTo((float) xWidth + 1, 0 + (float) minValueHeight);
				colorBackgroundShape.lineTo(0, 0 + (float) minValueHeight);
				GraphHelper.fill(g2dnew, colorBackgroundShape);
				colorBackgroundShape = new GeneralPath();
				colorBackgroundShape.moveTo(0, -(float) maxValueHeight);
				colorBackgroundShape.lineTo(-yAdd, yAdd - (float) maxValueHeight);
				colorBackgroundShape.lineTo(-yAdd, yAdd + (float) minValueHeight);
				colorBackgroundShape.lineTo(0, (float) minValueHeight);
				colorBackgroundShape.lineTo(0, -(float) maxValueHeight);

				// The depth walls are filled with the plot background color when that background
				// is a ColorBackground.
				if (categoryStyle.getPlotBackground() instanceof ColorBackground) {
					g2dnew.setColor(((ColorBackground) categoryStyle.getPlotBackground()).getColor());
					GraphHelper.fill(g2dnew, colorBackgroundShape);
				}
			}

		} else {
			// With no negative tick the floor lies on the x axis itself, one pixel wider on each
			// side, and the left wall spans the full y-axis height yHeight.
			if (threeD) {
				//画彩色背景
				g2dnew.setColor(Color.gray);
				GeneralPath colorBackgroundShape = new GeneralPath();
				colorBackgroundShape.moveTo(-1, 0);
				colorBackgroundShape.lineTo(-yAdd - 1, yAdd);
				colorBackgroundShape.lineTo(-yAdd + (float) xWidth + 1, yAdd);
				colorBackgroundShape.lineTo((float) xWidth + 1, 0);
				colorBackgroundShape.lineTo(-1, 0);
				GraphHelper.fill(g2dnew, colorBackgroundShape);
				colorBackgroundShape = new GeneralPath();
				colorBackgroundShape.moveTo(0, 0);
				colorBackgroundShape.lineTo(-yAdd, yAdd);
				colorBackgroundShape.lineTo(-yAdd, yAdd - (float) yHeight);
				colorBackgroundShape.lineTo(0, -(float) yHeight);
				colorBackgroundShape.lineTo(0, 0);

				if (categoryStyle.getPlotBackground() instanceof ColorBackground) {
					g2dnew.setColor(((ColorBackground) categoryStyle.getPlotBackground()).getColor());
					GraphHelper.fill(g2dnew, colorBackgroundShape);
				}
			}
		}
		//画背景
		if (categoryStyle.getPlotBackground() != null) {
			// The background covers the plot from the top tick at -maxValueHeight down to the
			// lowest tick at minValueHeight.
			categoryStyle.getPlotBackground().paint(g2dnew,
													new Rectangle2D.Double(0, -maxValueHeight, xAxisBounds.getWidth(), maxValueHeight + minValueHeight));
		}
		//画网格线
		if (categoryStyle.getPlotGridLineStyle() != 0) {
			g2dnew.setPaint(categoryStyle.getPlotGridLineColor());
			// Draws one horizontal grid line per tick, placed with the same ratio used for
			// maxValueHeight, so values below zero land at positive y. In 3D every tick except the
			// first and the last also gets a diagonal that runs yAdd to the left and down onto the
			// wall.
			for (int k = 0; k < yValuesStack.size(); k++) {
				double value = yValuesStack.get(k).doubleValue();
				if (value >= 0) {
					double y = Math.abs(plotHeight * value / (maxValue + Math.abs(minValue)));
					GraphHelper.drawLine(g2dnew, 0, -y, xAxisBounds.getWidth(), -y, categoryStyle.getPlotGridLineStyle());
					if (threeD && k < yValuesStack.size() - 1 && k != 0) {
						GraphHelper.drawLine(g2dnew, 0, -y, -yAdd, -y + yAdd, categoryStyle.getPlotGridLineStyle());
					}
				} else {
					double y = Math.abs(plotHeight * value / (maxValue + Math.abs(minValue)));
					GraphHelper.drawLine(g2dnew, 0, y, xAxisBounds.getWidth(), y, categoryStyle.getPlotGridLineStyle());
					if (threeD && k < yValuesStack.size() - 1 && k != 0) {
						GraphHelper.drawLine(g2dnew, 0, y, -yAdd, y + yAdd, categoryStyle.getPlotGridLineStyle());
					}
				}
			}
		}
		//画边框
		if (categoryStyle.getPlotBorderLineStyle() != 0) {
			// The border frames the same area as the background.
			g2dnew.setPaint(categoryStyle.getPlotBorderLineColor());
			GraphHelper.drawRect(g2dnew, 0, -maxValueHeight, xAxisBounds.getWidth(),
								 maxValueHeight + minValueHeight, categoryStyle.getPlotBorderLineStyle());
		}
		//开始作图
		paintPlot(g2dnew, numArray, maxValue, maxValueHeight, minValue, minValueHeight, xAxisBounds.getWidth(),
				  threeD, data);
		// All series are drawn by now. The translated copy is released before the axes are painted
		// on g2d_clip, whose origin is still the corner of the plot, so the axes lie over the
		// series.
		g2dnew.dispose();
		//坐标绘制
		xAxis.paint(g2d_clip, xAxisBounds, 3, xCategoryList, isOnlyLineAreaStyle(numArray), threeD,
					yAdd, hasAnyMinusValue, minValueHeight);
		//yAxis主坐标轴画
		yAxis.paint(g2d_clip, yAxisBounds, 2, yValueList, true, threeD, yAdd + 1, hasAnyMinusValue,
					minValueHeight);
		g2d_clip.dispose();
	}

	/**
	 * Counts the series by style and returns bars, lines, areas and bar slots, in that order. Each
	 * non-stacked bar series takes a slot of its own, while all stacked bar series share one slot;
	 * two plain bar series and three stacked ones give 3 slots. Styles that are none of the three
	 * kinds are counted as the default style's kind, and if that default is a non-stacked bar they
	 * add one slot in total.
	 */
	private int[] caculateStyleNumberArray(ChartData data) {
		int bar_number = 0;
		int line_number = 0;
		int area_number = 0;
		int other_number = 0;
		int bar_base_custom_style_number = 0;//根据样式数去算BarChart画图的间隔例如三个样式刚好占一个bar的三分之一
		boolean hasStackedBarStyle = false;//有堆积Bar状图
		CategoryChartStyle categoryStyle = (CategoryChartStyle) getChartDescriptor().getChartStyle();
		int v_series_count = data.getSeriesCount();
		for (int series_index = 0; series_index < v_series_count; series_index++) {
			ChartStyle chartStyle = getChartDescriptor().getChartStyle(series_index);
			// Only a null style is replaced by the default here, while paint and paintPlot also
			// replace styles that are not category styles.
			if (chartStyle == null) {
				chartStyle = categoryStyle;
			}
			if (chartStyle instanceof BarChartStyle) {
				if (((BarChartStyle) chartStyle).isStacked()) {
					hasStackedBarStyle = true;
				} else {
					bar_base_custom_style_number++;
				}
				bar_number++;
			} else if (chartStyle instanceof LineChartStyle) {
				line_number++;
			} else if (chartStyle instanceof AreaChartStyle) {
				area_number++;
			} else {
				other_number++;
			}
		}
		//不能识别的样式放到categoryPlot默认样式里
		if (other_number != 0) {
			if (categoryStyle instanceof BarChartStyle) {
				if (categoryStyle.isStacked()) {
					hasStackedBarStyle = true;
				} else {
					bar_base_custom_style_number++;
				}
				bar_number += other_number;
			} else if (categoryStyle instanceof LineChartStyle) {
				line_number += other_number;
			} else if (categoryStyle instanceof AreaChartStyle) {
				area_number += other_number;
			}
		}
		// All stacked bars of a category are drawn at one shared position, so together they add a
		// single slot.
		if (hasStackedBarStyle) {
			bar_base_custom_style_number++;
		}
		return new int[]{bar_number, line_number, area_number, bar_base_custom_style_number};
	}

	/**
	 * True when there is no bar series and at least one line or area series. Such charts place
	 * their points on category boundaries starting at x 0 instead of at category centres.
	 */
	private boolean isOnlyLineAreaStyle(int[] numArray) {
		if ((numArray[2] > 0 || numArray[1] > 0) && numArray[0] == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 概述： 根据样式类别实现不同图样。 maxHeight是轴上显示出的最大值的距离原点的在Plot上对应的距离
	 * minHeight是轴上显示出的最小值的距离原点的在Plot上对应的距离
	 */
	private void paintPlot(Graphics2D g2d, int[] numArray, double maxValue, double maxHeight, double minValue,
						   double minHeight, double xWidth, boolean threeD,
						   ChartData data) {
		// numArray comes from caculateStyleNumberArray. Series are drawn in three passes, bars
		// first, then areas, then lines, so lines lie over areas and areas over bars.
		int bar_number = numArray[0];
		int line_number = numArray[1];
		int area_number = numArray[2];
		int bar_base_custom_style_number = numArray[3];
		double delta = 0.0;
		boolean isNoDate = PlotUtil.isNonDateType(data);
		// For date data every value is shifted by minus the earliest date plus
		// ChartConstants.addForDateStart, so heights are measured from the earliest date. Labels
		// still receive the unshifted number.
		if (!isNoDate) {
			delta = -1L * PlotUtil.getMindate(data) + ChartConstants.addForDateStart;
		}
		CategoryChartStyle categoryStyle = (CategoryChartStyle) getChartDescriptor().getChartStyle();
		int series_count = data.getSeriesCount();
		int labelCount = data.getXLabelCount();
		// With only lines and areas the first and last points sit on the two plot edges, so there
		// is one gap fewer than categories: 6 categories over 500 pixels give xShift 100.
		if (isOnlyLineAreaStyle(numArray)) {
			labelCount -= 1;
		}
		// In 3D, threeDRate adds a fifth of a category to the divisor of xShift, leaving room at
		// the right for the depth: 5 categories over 520 pixels give xShift 100 instead of 104.
		double threeDRate = 0.0;
		if (threeD) {
			threeDRate = 0.2;
		}
		//每个x轴上分类的平均间距
		double xShift = xWidth / (labelCount + threeDRate);
		if (bar_number != 0) {
			//设置BarShape
			double barWidth = xShift / (bar_base_custom_style_number + 1);
			// Each slot gets an equal share of the category, with one extra share left as a gap,
			// and the bar is then narrowed by 1.5: xShift 120 with 2 slots gives 40, then a
			// barWidth of about 26.7.
			barWidth /= 1.5;
			double[] yValueStackPositive = new double[data.getXLabelCount()];
			double[] yValueStackNegative = new double[data.getXLabelCount()];
			labelCount = data.getXLabelCount();
			for (int j = 0; j < labelCount; j++) {
				// x is the left edge of the first bar drawn in category j. Series run from last to
				// first, and each non-stacked bar moves x left by barWidth, so the last series
				// ends up rightmost. For xShift 120, barWidth 20 and two bar series, category 0
				// draws at 60 and then at 40, so the pair spans 40 to 80 around the category
				// centre 60.
				double x = xShift - barWidth - (xShift - bar_number * barWidth) / 2 + xShift * j;
				// Height of the non-stacked bar drawn just before, which lies to the right.
				// paintBar uses it to leave out the parts of this bar's 3D side and top faces that
				// would overlap that neighbour.
				double lastBarHeight = 0;
				//开始在某个x轴上的画bar
				for (int index = series_count - 1; index >= 0; index--) {
					Color chartFill = getChartDescriptor().getChartFill(index);
					ChartStyle chartStyle = getChartDescriptor().getChartStyle(index);
					if (!(chartStyle instanceof CategoryChartStyle)) {
						chartStyle = categoryStyle;
					}
					if (chartStyle instanceof BarChartStyle) {
						ShapeKey key = new ShapeKey();
						// One series: each category gets its own fill, as the legend lists them.
						if (series_count == 1) {
							chartFill = getChartDescriptor().getChartFill(j);
						}
						Number value = data.getValueAt(index, j);
						if (value != null) {
							double doubleValue = value.doubleValue();
							doubleValue = doubleValue + delta;
							key.setYValue(doubleValue);
							key.setSeries(index);
							key.setXLabel(j);
							key.setChartStyle(chartStyle);
							ArrayList barShapeList = null;
							if (doubleValue >= 0) {
								double barHeight = 0;
								// Heights scale linearly from the zero line: a value equal to
								// maxValue gets maxHeight, and a maxValue of zero gives height 0
								// instead of a division by zero.
								if (maxValue == 0) {
									barHeight = 0;
								} else {
									barHeight = Math.abs(maxHeight * doubleValue / maxValue);
								}
								// Stacked bars share one centred position per category.
								// yValueStackPositive holds the total height so far, so each new
								// part sits on the earlier ones with its top at minus the total.
								if (((BarChartStyle) chartStyle).isStacked()) {
									x = (xShift - barWidth) / 2 + xShift * j;
									yValueStackPositive[j] += barHeight;
									barShapeList = paintBar(g2d, (BarChartStyle) chartStyle, value, chartFill, x,
															-yValueStackPositive[j], barWidth, barHeight, 1, lastBarHeight, isNoDate);
								} else {
									// Position 1 marks a bar that rises above the axis; paintBar
									// puts its value label above it.
									barShapeList = paintBar(g2d, (BarChartStyle) chartStyle, value, chartFill, x,
															-barHeight, barWidth, barHeight, 1, lastBarHeight, isNoDate);
									x = x - barWidth;
									lastBarHeight = barHeight;
								}
							} else {
								double barHeight = 0;
								if (minValue == 0) {
									barHeight = 0;
								} else {
									// Negative heights scale against the lowest tick: value -25
									// with minValue -50 and minHeight 100 gives 50.
									barHeight = Math.abs(minHeight * doubleValue / minValue);
								}
								// Negative stacked parts grow downward from
								// yValueStackNegative[j]. Only series 0, which is drawn last,
								// passes tag true and so gets a 3D top face; the others pass
								// false.
								if (((BarChartStyle) chartStyle).isStacked()) {
									x = (xShift - barWidth) / 2 + xShift * j;
									if (index == 0) {
										barShapeList = paintBar(g2d, (BarChartStyle) chartStyle, value, chartFill, x,
																yValueStackNegative[j], barWidth, barHeight, 1,
																lastBarHeight, isNoDate);
									} else {
										barShapeList = paintBar(g2d, (BarChartStyle) chartStyle, value, chartFill, x,
																yValueStackNegative[j], barWidth, barHeight, 1,
																false, lastBarHeight, isNoDate);
									}
									yValueStackNegative[j] += barHeight;
								} else {
									// A negative non-stacked bar starts at the axis, y 0, and
									// hangs down by its height; position 3 puts its label below
									// it.
									barShapeList = paintBar(g2d, (BarChartStyle) chartStyle, value, chartFill, x,
															0, barWidth, barHeight, 3, lastBarHeight, isNoDate);
									x = x - barWidth;
									lastBarHeight = barHeight;
								}
							}

							// Stores the returned shapes on the descriptor under a key of series,
							// category, shifted value and style.
							getChartDescriptor().setShapeMap(key, barShapeList);
						} else {
							// A missing value leaves its slot empty by moving x left just as a
							// drawn bar would.
							x = x - barWidth;
						}
					}
				}
			}
		}
		if (area_number != 0) {
			// Per-category state shared across area series: stack totals, the top of the previous
			// stacked area in nextLastPointY, and the tops and x positions of the current series
			// in lastPointY and lastPointX. lastPointY is copied into nextLastPointY after each
			// area series.
			double[] yValueStackPositive = new double[data.getXLabelCount()];
			double[] yValueStackNegative = new double[data.getXLabelCount()];
			float[] nextLastPointY = new float[data.getXLabelCount()];
			float[] lastPointY = new float[data.getXLabelCount()];
			float[] lastPointX = new float[data.getXLabelCount()];
			boolean isOnlyLineAreaStyle = isOnlyLineAreaStyle(numArray);
			for (int index = 0; index < series_count; index++) {
				Color chartFill = getChartDescriptor().getChartFill(index);
				ChartStyle chartStyle = getChartDescriptor().getChartStyle(index);
				if (!(chartStyle instanceof CategoryChartStyle)) {
					chartStyle = categoryStyle;
				}
				// Points sit at category centres, or on category boundaries from x 0 when there
				// are no bars.
				double x = (isOnlyLineAreaStyle ? 0 : xShift / 2);
				if (chartStyle instanceof AreaChartStyle) {
					// polygon is the outline that is filled for this series. It starts at the
					// previous stacked top of category 0, which is 0 for the first area series.
					GeneralPath polygon = new GeneralPath(GeneralPath.WIND_NON_ZERO);
					GeneralPath line = new GeneralPath(GeneralPath.WIND_NON_ZERO);
					polygon.moveTo((float) x, nextLastPointY[0]);//这里认为坐标零就是第一个点Category在轴上的位置
					line.moveTo((float) x, nextLastPointY[0]);
					for (int i = 0; i < data.getXLabelCount(); i++) {
						ArrayList areaShapeList = new ArrayList();
						ShapeKey areaKey = new ShapeKey();
						Number value = data.getValueAt(index, i);
						if (value != null) {
							double doubleValue = value.doubleValue();
							doubleValue += delta;
							areaKey.setYValue(doubleValue);
							areaKey.setSeries(index);
							areaKey.setXLabel(i);
							areaKey.setChartStyle(chartStyle);
							if (doubleValue >= 0) {
								double y = Math.abs(maxHeight * doubleValue / maxValue);
								// A stacked area adds its height to the category total and records
								// the new top, so the next area series starts its outline from
								// there.
								if (((AreaChartStyle) chartStyle).isStacked()) {
									yValueStackPositive[i] += y;
									paintArea(g2d, (AreaChartStyle) chartStyle, value, x, -yValueStackPositive[i],
											  isNoDate);
									polygon.lineTo((float) x, (float) -yValueStackPositive[i]);
									lastPointX[i] = (float) x;
									lastPointY[i] = (float) -yValueStackPositive[i];
									line.lineTo((float) x, (float) -yValueStackPositive[i]);
									// line traces, for this category, a step from x to x + xShift
									// between the new top and the previous series' top. The same
									// path object is extended for every category and stored in
									// each category's shape list.
									line.lineTo((float) (x + xShift), (float) -yValueStackPositive[i]);
									line.lineTo((float) (x + xShift), (float) nextLastPointY[i]);
									line.lineTo((float) x, (float) nextLastPointY[i]);
									areaShapeList.add(line);
								} else {
									paintArea(g2d, (AreaChartStyle) chartStyle, value, x, -y, isNoDate);
									polygon.lineTo((float) x, (float) -y);
									line.lineTo((float) x, (float) -y);
									line.lineTo((float) (x + xShift), (float) -y);
									line.lineTo((float) (x + xShift), (float) nextLastPointY[i]);
									line.lineTo((float) x, (float) nextLastPointY[i]);
									areaShapeList.add(line);
								}
							} else {
								double y = Math.abs(minHeight * doubleValue / minValue);
								if (((AreaChartStyle) chartStyle).isStacked()) {
									yValueStackNegative[i] += y;
									paintArea(g2d, (AreaChartStyle) chartStyle, value, x, yValueStackNegative[i],
											  isNoDate);
									polygon.lineTo((float) x, (float) yValueStackNegative[i]);
									lastPointX[i] = (float) x;
									lastPointY[i] = (float) yValueStackNegative[i];
									line.lineTo((float) x, (float) yValueStackNegative[i]);
									line.lineTo((float) (x + xShift), (float) yValueStackNegative[i]);
									line.lineTo((float) (x + xShift), (float) nextLastPointY[i]);
									line.lineTo((float) x, (float) nextLastPointY[i]);
									areaShapeList.add(line);
								} else {
									paintArea(g2d, (AreaChartStyle) chartStyle, value, x, y, isNoDate);
									polygon.lineTo((float) x, (float) y);
									line.lineTo((float) x, (float) y);
									line.lineTo((float) (x + xShift), (float) y);
									line.lineTo((float) (x + xShift), -(float) nextLastPointY[i]);
									line.lineTo((float) x, -(float) nextLastPointY[i]);
									areaShapeList.add(line);
								}
							}
							// x advances for every category, null or not, so later points keep
							// their positions; a null value adds no point to the outline.
							x += xShift;

							getChartDescriptor().setShapeMap(areaKey, areaShapeList);
						} else {
							x += xShift;
						}
					}
					// Closes the outline: down to the previous top at the last category, then, for
					// stacked areas, back across the previous series' tops from right to left, so
					// the fill covers only the band between the two series.
					polygon.lineTo((float) (x - xShift), (float) nextLastPointY[nextLastPointY.length - 1]);
					if (((AreaChartStyle) chartStyle).isStacked()) {
						for (int i = nextLastPointY.length - 2; i >= 0; i--) {
							polygon.lineTo(lastPointX[i], nextLastPointY[i]);
						}
					}
					// The fill uses the style's alpha, and the composite is then set back to fully
					// opaque so later drawing is not faded.
					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
																((AreaChartStyle) chartStyle).getAlpha()));
					g2d.setPaint(chartFill);
					GraphHelper.fill(g2d, polygon);
					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));

					if (((AreaChartStyle) chartStyle).isDrawBorder()) {
						g2d.setPaint(((AreaChartStyle) chartStyle).getBorderLineColor());
						GraphHelper.draw(g2d, polygon);
					}
					// Makes this series' tops the base for the next area series.
					System.arraycopy(lastPointY, 0, nextLastPointY, 0, lastPointY.length);
				}
			}
		}
		if (line_number != 0) {
			// Line series keep their own stack totals, separate from those of bars and areas.
			double[] yValueStackPositive = new double[data.getXLabelCount()];
			double[] yValueStackNegative = new double[data.getXLabelCount()];
			boolean isOnlyLineAreaStyle = isOnlyLineAreaStyle(numArray);
			for (int index = 0; index < series_count; index++) {
				Color itemColor = getChartDescriptor().getChartFill(index);
				ChartStyle chartStyle = getChartDescriptor().getChartStyle(index);
				if (!(chartStyle instanceof CategoryChartStyle)) {
					chartStyle = categoryStyle;
				}
				double x = (isOnlyLineAreaStyle ? 0 : xShift / 2);
				if (chartStyle instanceof LineChartStyle) {
					// Marker for this series, drawn by paintLine at each point when markers are
					// shown.
					Marker marker = getChartDescriptor().getLineMarker(index);
					GeneralPath linesPolygon = new GeneralPath(GeneralPath.WIND_NON_ZERO);
					// The first non-null value starts the path with moveTo. Nulls after it add no
					// point but do not break the path, so the next value is joined to the last
					// drawn point.
					boolean firstPoint = true;
					for (int i = 0; i < data.getXLabelCount(); i++) {
						ArrayList lineShapeList = null;
						ShapeKey lineKey = new ShapeKey();
						Number value = data.getValueAt(index, i);
						if (value != null) {
							double doubleValue = value.doubleValue();
							doubleValue += delta;
							lineKey.setYValue(doubleValue);
							lineKey.setSeries(index);
							lineKey.setXLabel(i);
							lineKey.setChartStyle(chartStyle);
							if (doubleValue >= 0) {
								double y = Math.abs(maxHeight * doubleValue / maxValue);
								if (((LineChartStyle) chartStyle).isStacked()) {
									yValueStackPositive[i] += y;
									lineShapeList = paintLine(g2d, (LineChartStyle) chartStyle, value, itemColor,
															  marker, x, -yValueStackPositive[i], isNoDate);
									if (i == 0 || firstPoint) {
										linesPolygon.moveTo((float) x, (float) -yValueStackPositive[i]);
									} else {
										linesPolygon.lineTo((float) x, (float) -yValueStackPositive[i]);
									}
								} else {
									lineShapeList = paintLine(g2d, (LineChartStyle) chartStyle, value, itemColor,
															  marker, x, -y, isNoDate);
									if (i == 0 || firstPoint) {
										linesPolygon.moveTo((float) x, (float) -y);
									} else {
										linesPolygon.lineTo((float) x, (float) -y);
									}
								}
							} else {
								double y = Math.abs(minHeight * doubleValue / minValue);
								if (((LineChartStyle) chartStyle).isStacked()) {
									yValueStackNegative[i] += y;
									lineShapeList = paintLine(g2d, (LineChartStyle) chartStyle, value, itemColor,
															  marker, x, yValueStackNegative[i], isNoDate);
									if (i == 0 || firstPoint) {
										linesPolygon.moveTo((float) x, (float) yValueStackNegative[i]);
									} else {
										linesPolygon.lineTo((float) x, (float) yValueStackNegative[i]);
									}
								} else {
									lineShapeList = paintLine(g2d, (LineChartStyle) chartStyle, value, itemColor,
															  marker, x, y, isNoDate);
									if (i == 0 || firstPoint) {
										linesPolygon.moveTo((float) x, (float) y);
									} else {
										linesPolygon.lineTo((float) x, (float) y);
									}
								}
							}
							getChartDescriptor().setShapeMap(lineKey, lineShapeList);
							x += xShift;
							if (firstPoint) {
								firstPoint = false;
							}
						} else {
							x += xShift;
						}
					}
					// The connecting path is drawn after all markers and labels of the series, so
					// it lies over them.
					if (((LineChartStyle) chartStyle).isShowLine()) {
						g2d.setPaint(itemColor);
						g2d.draw(linesPolygon);
					}
				}
			}
		}
	}

	/**
	 * 概述：画CategoryPlot上单个的bar
	 *
	 * @param g2d    画笔
	 * @param style  样式
	 * @param number 数字
	 * @param paint  颜色
	 * @param x      x坐标
	 * @param y      y坐标
	 * @param width  宽
	 * @param height 高
	 * @return 柱状图形集合
	 */
	private ArrayList paintBar(Graphics2D g2d, BarChartStyle style, Number number, Paint paint, double x, double y,
							   double width, double height,
							   int position, double lastBarHeight, boolean isNoDate) {
		// Same as the full overload with tag set to true, so the 3D top face is drawn.
		return paintBar(g2d, style, number, paint, x, y, width, height, position, true, lastBarHeight, isNoDate);
	}

	/**
	 * Paints one bar at x, y with the given width and height, and returns the shapes it filled:
	 * the front rectangle and, in 3D, any side and top faces drawn. position 1 puts the value
	 * label above the bar and 3 below it; tag decides whether the 3D top face is drawn.
	 */
	private ArrayList paintBar(Graphics2D g2d, BarChartStyle style, Number number, Paint paint, double x, double y,
							   double width, double height,
							   int position, boolean tag, double lastBarHeight, boolean isNoDate) {
		ArrayList shapeList = new ArrayList();
		//3D退缩
		double dx = width / 3;
		if (yAdd < dx) {
			dx = yAdd;
		}
		// Antialiasing is turned on for the graphics passed in and stays on for later drawing.
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); //抗锯齿
		if (style.is3D()) { //如果是3Dbar的话
			g2d.setPaint(paint);
			if (style.isStacked()) {
				// Stacked 3D parts are pushed down by a further 0.4 sinkage on top of the usual
				// sinkage.
				y = y + sinkage * 0.4;
			}
			// The front face moves left by half the depth, so front plus depth stays centred on
			// the slot. Everything is drawn sinkage lower, leaving room for the top face above.
			x = x - dx / 2;
			GraphHelper.fillRect(g2d, x, y + sinkage, width, height);
			shapeList.add(new Rectangle2D.Double(x, y + sinkage, width, height));
			double[] bar_side_polygon_x = new double[4];
			double[] bar_side_polygon_y = new double[4];
			// The right side face is drawn only where this bar rises above the neighbour drawn
			// before it: a bar 100 high next to one 60 high gets a side face 40 high, reaching
			// down from its top.
			if (height > lastBarHeight) { //画侧面
				double lastBarDeltaHeight = height - lastBarHeight;
				bar_side_polygon_x = new double[]{x + width, x + width, x + width + dx, x + width + dx};
				bar_side_polygon_y = new double[]{y + sinkage, y + sinkage + lastBarDeltaHeight,
												  y + sinkage + lastBarDeltaHeight - dx, y + sinkage - dx};
				GeneralPath bar_side_polygon = new GeneralPath(GeneralPath.WIND_NON_ZERO, bar_side_polygon_x.length);
				bar_side_polygon.moveTo((float) bar_side_polygon_x[bar_side_polygon_x.length - 1],
										(float) bar_side_polygon_y[bar_side_polygon_x.length - 1]);
				for (int i = 0; i < bar_side_polygon_x.length; i++) {
					bar_side_polygon.lineTo((float) bar_side_polygon_x[i], (float) bar_side_polygon_y[i]);
				}
				// Faces are darkened or brightened only for a plain Color; with any other Paint
				// they use the same paint as the front.
				if (paint instanceof Color) {
					g2d.setPaint(((Color) paint).darker());
				}
				GraphHelper.fill(g2d, bar_side_polygon);
				shapeList.add(bar_side_polygon);
			}
			//画顶面
			double[] bar_topSidePolygon_x = null;
			double[] bar_topSidePolygon_y = null;
			if (tag) {
				// When the neighbour is taller, the back of the top face is hidden behind it. If
				// it is taller by more than dx, the top face stops at the bar's right edge;
				// otherwise its right corner is cut by the difference, giving a five-point
				// polygon.
				if (height < lastBarHeight) {
					if (lastBarHeight - height > dx) {
						bar_topSidePolygon_x = new double[]{x, x + width, x + width, x + dx};
						bar_topSidePolygon_y = new double[]{y + sinkage, y + sinkage, y + sinkage - dx,
															y + sinkage - dx};
					} else {
						bar_topSidePolygon_x = new double[]{x, x + width, x + width, x + width + dx -
																					  (lastBarHeight - height), x + dx};
						bar_topSidePolygon_y = new double[]{y + sinkage, y + sinkage, y + sinkage -
																					  (lastBarHeight - height),
															y + sinkage - dx, y + sinkage - dx};
					}
				} else {
					bar_topSidePolygon_x = new double[]{x, x + width, x + width + dx, x + dx};
					bar_topSidePolygon_y = new double[]{y + sinkage, y + sinkage, y + sinkage - dx,
														y + sinkage - dx};
				}
				GeneralPath bar_topSidePolygon = new GeneralPath(GeneralPath.WIND_NON_ZERO,
																 bar_topSidePolygon_x.length);
				bar_topSidePolygon.moveTo((float) bar_topSidePolygon_x[bar_topSidePolygon_x.length - 1],
										  (float) bar_topSidePolygon_y[bar_topSidePolygon_x.length - 1]);
				for (int i = 0; i < bar_topSidePolygon_x.length; i++) {
					bar_topSidePolygon.lineTo((float) bar_topSidePolygon_x[i],
											  (float) bar_topSidePolygon_y[i]);
				}
				if (paint instanceof Color) {
					g2d.setPaint(((Color) paint).brighter());
				}
				GraphHelper.fill(g2d, bar_topSidePolygon);
				shapeList.add(bar_topSidePolygon);
			}
			// The border outlines the front and whichever faces were drawn, closing each polygon
			// from its last point back to its first.
			if (style.isDrawBorder()) {
				g2d.setPaint(style.getBorderLineColor());
				GraphHelper.drawRect(g2d, x, y + sinkage, width, height);
				if (height > lastBarHeight) {
					for (int i = 0; i < bar_side_polygon_x.length; i++) {
						int j = i + 1;
						if (j >= bar_side_polygon_x.length) {
							j = 0;
						}
						GraphHelper.drawLine(g2d, bar_side_polygon_x[i], bar_side_polygon_y[i],
											 bar_side_polygon_x[j], bar_side_polygon_y[j]);
					}
				}
				if (tag) {
					for (int i = 0; i < bar_topSidePolygon_x.length; i++) {
						int j = i + 1;
						if (j >= bar_topSidePolygon_x.length) {
							j = 0;
						}
						GraphHelper.drawLine(g2d, bar_topSidePolygon_x[i], bar_topSidePolygon_y[i],
											 bar_topSidePolygon_x[j], bar_topSidePolygon_y[j]);
					}
				}
			}
		} else { //画普通Bar
			g2d.setPaint(paint);
			GraphHelper.fillRect(g2d, x, y, width, height);
			shapeList.add(new Rectangle2D.Double(x, y, width, height));
			if (style.isDrawBorder()) {
				g2d.setPaint(style.getBorderLineColor());
				GraphHelper.drawRect(g2d, x, y, width, height);
			}
		}

		if (style.isShowValues()) {
			String corString = valueString(style, isNoDate, number);

			double shrink = 1;
			int standardSize = 120;
			// Labels shrink in small plots but never grow: fontScale is the smallest of 1, xWidth
			// / 120 and yHeight / 60, so xWidth 90 and yHeight 300 give 0.75.
			double fontScale = Math.min(shrink, xWidth / standardSize);
			fontScale = Math.min(fontScale, yHeight / standardSize / 0.5);
			Dimension2D textSV = ChartUtil.getTextDimension(corString, style.getValuesFRFont(),
															style.getValuesRotation(),
															style.getValuesBorderStyle());
			double textX = 0;
			double textY = 0;
			if (style.is3D()) {
				float curSinkage = sinkage;
				float deltaSinkage = sinkage;
				// This tests the sign of the value itself, not of the label text.
				if (number.doubleValue() < 0) {
					curSinkage = 0;
				}
				// Stacked labels are centred inside their part of the stack. Other labels go above
				// the top face for position 1, or just under the bar for position 3, where
				// curSinkage is 0 for negative values.
				if (style.isStacked()) {
					textX = x + (width - textSV.getWidth()) / 2;
					textY = y + height / 2 - textSV.getHeight() / 2 + deltaSinkage;
				} else {
					textX = x + (width + dx - textSV.getWidth()) / 2;
					if (position == 1) {
						textY = y - dx - textSV.getHeight() + curSinkage;
					} else if (position == 3) {
						textY = height + curSinkage;
					}
				}
			} else {
				textX = x + (width - textSV.getWidth()) / 2;
				if (style.isStacked()) {
					textY = y + height / 2 - textSV.getHeight() / 2;
				} else if (position == 1) {
					textY = y - textSV.getHeight();
				} else if (position == 3) {
					textY = height;
				}
			}
			Rectangle2D textRect = new Rectangle2D.Double(textX, textY, textSV.getWidth(), textSV.getHeight());
			// The font is scaled by fontScale here, while the line and area labels pass no scale.
			ChartUtil.paintText(g2d, textRect, corString, style.getValuesBackground(), style.getValuesFRFont(),
								style.getValuesRotation(), style.getValuesBorderStyle(),
								style.getValuesBorderColor(), fontScale);
		}
		return shapeList;
	}

	/**
	 * Paints one line point and returns a list with one shape. When markers are shown, that shape
	 * is the marker's bounding square, 2 * markerSize wide and centred on the point; otherwise it
	 * is the point rounded to whole pixels. Also draws the value label when enabled.
	 */
	private ArrayList paintLine(Graphics2D g2d, LineChartStyle lineStyle, Number number, Paint paint, Marker marker,
								double x, double y, boolean isNoDate) {
		ArrayList shapeList = new ArrayList();
		if (lineStyle.isShowMarker()) { //画点
			g2d.setPaint(paint);
			marker.paint(g2d, x, y, lineStyle.getMarkerSize());
			shapeList.add(new Rectangle2D.Double(x - lineStyle.getMarkerSize(), y - lineStyle.getMarkerSize(),
												 2 * lineStyle.getMarkerSize(), 2 * lineStyle.getMarkerSize()));
		} else { //不画点时也把点的位置记录下来
			shapeList.add(new Point(Math.round((float) x), Math.round((float) y)));
		}

		if (lineStyle.isShowValues()) {
			String corString = valueString(lineStyle, isNoDate, number);
			Dimension2D textSV = ChartUtil.getTextDimension(corString, lineStyle.getValuesFRFont(),
															lineStyle.getValuesRotation(),
															lineStyle.getValuesBorderStyle());
			// The label starts markerSize to the right of the point and is centred on it
			// vertically.
			double textX = x + lineStyle.getMarkerSize();
			double textY = y - textSV.getHeight() / 2;
			Rectangle2D textRect = new Rectangle2D.Double(textX, textY, textSV.getWidth(), textSV.getHeight());
			ChartUtil.paintText(g2d, textRect, corString, lineStyle.getValuesBackground(), lineStyle.getValuesFRFont(),
								lineStyle.getValuesRotation(), lineStyle.getValuesBorderStyle(),
								lineStyle.getValuesBorderColor());
		}
		return shapeList;
	}

	/**
	 * Draws only the value label of one area point; the area itself is filled in paintPlot.
	 */
	private void paintArea(Graphics2D g2d, AreaChartStyle areaStyle, Number number, double x, double y, boolean isNoDate) {
		if (areaStyle.isShowValues()) {
			String corString = valueString(areaStyle, isNoDate, number);
			Dimension2D textSV = ChartUtil.getTextDimension(corString, areaStyle.getValuesFRFont(),
															areaStyle.getValuesRotation(),
															areaStyle.getValuesBorderStyle());
			// The label is centred on x. By default its top sits a third of its height below the
			// point. For points below the axis (y > 0) it moves above the point with the same gap,
			// and an unshifted value of exactly 0 puts it right above the point.
			double textX = x - textSV.getWidth() / 2;
			double textY = y + textSV.getHeight() / 3;
			if (y > 0) { //向下画放在图上方
				textY = y - textSV.getHeight() - textSV.getHeight() / 3;
			} else if (number.doubleValue() == 0) { //值为0时候放在图上方
				textY = y - textSV.getHeight();
			}
			Rectangle2D textRect = new Rectangle2D.Double(textX, textY, textSV.getWidth(), textSV.getHeight());
			ChartUtil.paintText(g2d, textRect, corString, areaStyle.getValuesBackground(), areaStyle.getValuesFRFont(),
								areaStyle.getValuesRotation(),
								areaStyle.getValuesBorderStyle(), areaStyle.getValuesBorderColor());
		}
	}

	/**
	 * Builds the label text from the unshifted value. For date data the number is taken as
	 * milliseconds since the epoch and turned into a Date before Utils.objectToString. For other
	 * data a set values format formats the number, and with no format Utils.objectToString is used
	 * directly.
	 */
	private String valueString(CategoryChartStyle categoryChartStyle, boolean isNoDate, Number number) {
		String corString;
		if (categoryChartStyle.getValuesFormat() != null) {
			if (isNoDate) {
				corString = categoryChartStyle.getValuesFormat().format(number);
			} else {
				// When a values format is set and the data is dates, only the first 10 characters
				// of the date text are kept. When no format is set, dates keep their full text.
				corString = Utils.objectToString(new Date(number.longValue())).substring(0, 10);
			}
		} else if (isNoDate) {
			corString = Utils.objectToString(number);
		} else {
			corString = Utils.objectToString(new Date(number.longValue()));
		}
		return corString;
	}
}
