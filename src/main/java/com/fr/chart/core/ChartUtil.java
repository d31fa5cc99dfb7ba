/*
 * Static helpers for chart painting: sizing and drawing framed text, laying out and drawing the
 * legend, and reading private maps out of a ChartDescriptor. getTextDimension and paintText share
 * one padding rule, border width plus TEXT_WIDTH_GAP on each side, so a size measured by the first
 * fits the text drawn by the second. paintLegend takes its entries from caculateLegendLabelArray
 * and lays them out in rows or columns. It paints each entry with the descriptor's fill for that
 * index and returns the space left for the chart body. The painting methods draw on Graphics2D
 * copies, so clips, translations and scaling stay off the caller's context.
 */
package com.fr.chart.core;

import static com.fr.chart.core.ChartCoreConstants.ELEMENT_GAP;
import static com.fr.chart.core.ChartCoreConstants.LEGEND_HOR_GAP;
import static com.fr.chart.core.ChartCoreConstants.LEGEND_HOR_GAP2;
import static com.fr.chart.core.ChartCoreConstants.LEGEND_ICON_WIDTH;
import static com.fr.chart.core.ChartCoreConstants.LEGEND_VER_GAP;
import static com.fr.chart.core.ChartCoreConstants.TEXT_WIDTH_GAP;

import com.fr.base.FRFont;
import com.fr.base.background.Background;
import com.fr.base.core.ExpManager;
import com.fr.base.core.GraphHelper;
import com.fr.chart.ChartDescriptor;
import com.fr.chart.Legend;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.PieChartStyle;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * ChartDescriptor的工具类
 *
 */
public class ChartUtil {

    /**
     * 通过符号位、指数和尾数重新计算double的值。
     *
     * @param val 原始值
     * @return 重新计算得到的值
     */
    public static double fixDoubleValue(double val) {
        // Splits the raw IEEE 754 bits into a sign, an 11-bit biased exponent and a 52-bit
        // fraction. It then rebuilds the value as sign × m × 2^(e − 1075), where 1075 is the bias
        // 1023 plus the 52 fraction bits. Example: 1.0 has e = 1023 and m = 2^52 once the hidden
        // bit is added, giving 2^52 × 2^−52 = 1. For e = 0 there is no hidden bit, and shifting
        // the fraction left once against 2^−1075 gives the subnormal scale 2^−1074.
        long bits = Double.doubleToRawLongBits(val);
        //符号位
        int s = (bits >> 63) == 0 ? 1 : -1;
        //指数
        int e = (int) ((bits >> 52) & 0x7ffL);
        //尾数部分。
        long m = (e == 0) ? (bits & 0xfffffffffffffL) << 1 : (bits & 0xfffffffffffffL) | 0x10000000000000L;
        //如果e==0表示非标准化数，否则为标准化数  减掉1075应该是double类型的标准算法。
        val = s * m * Math.pow(2, e - 1075);
        return val;
    }

    /**
     * 返回一个小于Length的合适的值。
     *
     * @param index 序号，超出长度时循环取值
     * @param arry  数组
     * @return 数组为空时返回null
     */
    public static Object getObject(int index, Object[] arry) {
        // Wraps the index modulo the length so colors or markers repeat: index 5 with 3 entries
        // picks entry 2. A null or empty array returns null before any modulo by zero. The index
        // is expected to be non-negative, because Java's % keeps the dividend's sign.
        if (arry != null && arry.length > 0) {
            return arry[index % arry.length];
        } else {
            return null;
        }
    }


    /**
     * 得到text的大小。
     *
     * @param text        文本
     * @param frFont      字体
     * @param rotate      方向
     * @param borderStyle 边框样式
     * @return 文本加上边框和间隙后的大小
     */
    public static Dimension2D getTextDimension(String text, FRFont frFont, int rotate, int borderStyle) {
        // Null or empty text measures 0×0 with no padding, so an absent title takes no space.
        if (text != null && text.length() > 0) {
            Dimension2D dm = GraphHelper.stringDimension(text, frFont, rotate);
            //两侧各留出边框和间隙。
            int borderSize = GraphHelper.getLineStyleSize(borderStyle);
            // Pads both sides of each axis. A 40×12 string with a 1-pixel border becomes 40 + 2·2
            // = 44 wide and 16 high.
            dm.setSize(dm.getWidth() + (borderSize + TEXT_WIDTH_GAP) * 2, dm.getHeight() + (borderSize + TEXT_WIDTH_GAP) * 2);
            return dm;
        } else {
            return new Dimension(0, 0);
        }
    }

    /**
     * 绘制text
     *
     * @param graphics2D  二维画笔
     * @param relRect     位置大小
     * @param text        文本内容
     * @param background  文本背景
     * @param font        字体属性
     * @param rotate      方向
     * @param borderStyle 边框样式
     * @param borderColor 边框颜色
     */
    public static void paintText(Graphics2D graphics2D, Rectangle2D relRect, String text, Background background,
                                 FRFont font, int rotate, int borderStyle, Color borderColor) {
        // Zoom 1 draws the text at its natural size.
        paintText(graphics2D, relRect, text, background, font, rotate, borderStyle, borderColor, 1);
    }

    /**
     * 缩放比例
     *
     * @param graphics2D  Graphics2D
     * @param relRect     位置和大小
     * @param text        文本
     * @param background  背景
     * @param font        字体
     * @param rotate      方向
     * @param borderStyle 边框样式
     * @param borderColor 边框颜色
     * @param zoom        缩放比例。
     */
    public static void paintText(Graphics2D graphics2D, Rectangle2D relRect, String text, Background background,
                                 FRFont font, int rotate, int borderStyle, Color borderColor, double zoom) {
        // Uses the one factor for both axes.
        paintText(graphics2D, relRect, text, background, font, rotate, borderStyle, borderColor, zoom, zoom);
    }

    public static void paintText(Graphics2D graphics2D, Rectangle2D relRect, String text, Background background,
                                 FRFont font, int rotate, int borderStyle, Color borderColor, double xZoom, double yZoom) {
        if (text != null && text.length() > 0) {
            // Scales relRect about its centre, so the box shrinks or grows in place. With x = 10,
            // width 100 and xZoom 0.5, it becomes x = 10 + 50 − 25 = 35 with width 50.
            Rectangle2D rect = new Rectangle2D.Double(relRect.getX() + relRect.getWidth() / 2 - relRect.getWidth() / 2 * xZoom,
                    relRect.getY() + relRect.getHeight() / 2 - relRect.getHeight() / 2 * yZoom,
                    relRect.getWidth() * xZoom, relRect.getHeight() * yZoom);
            Graphics2D g2d = (Graphics2D) graphics2D.create();
            //首先设置Clip让其不超出该区域。
            g2d.clip(rect);
            //将原点移到rect的左上角。
            g2d.translate(rect.getX(), rect.getY());
            //其次填充背景。
            if (background != null) {
                background.paint(g2d, new Rectangle2D.Double(0, 0, rect.getWidth(), rect.getHeight()));
            }
            //再次做线条处理。
            int borderSize = GraphHelper.getLineStyleSize(borderStyle);
            if (borderStyle != 0) {
                g2d.setPaint(borderColor);
                // The outline is drawn one border width short on each axis so the stroke stays
                // inside the clip. The next clip then keeps the text from painting over it.
                GraphHelper.drawRect(g2d, 0, 0, rect.getWidth() - borderSize, rect.getHeight() - borderSize, borderStyle);
                //Clip 使在画边框内。
                g2d.clip(new Rectangle2D.Double(borderSize, borderSize, rect.getWidth() - 2 * borderSize, rect.getHeight() - 2 * borderSize));
            }
            //最后画文本。
            g2d.setFont(font);
            g2d.setPaint(font.getForeground());

            //缩放
            g2d.scale(xZoom, yZoom);
            if (rotate != 0) {
                // Rotated text is centred on the box, and the angle is passed on negated.
                GraphHelper.drawRotatedString(g2d, text, rect.getWidth() / 2, rect.getHeight() / 2, -rotate);
            } else {
                // Unrotated text starts at the same border-plus-gap inset that getTextDimension
                // adds, with its baseline one ascent below that inset.
                GraphHelper.drawString(g2d, text, borderSize + TEXT_WIDTH_GAP,
                        borderSize + g2d.getFontMetrics().getAscent() + TEXT_WIDTH_GAP);
            }
            g2d.dispose();
        }

    }

    /**
     * 绘制对应的Legend 返回传入的剩余的矩形空间
     *
     * @param legend     图例
     * @param g2d        Graphics2D
     * @param relRect    可用的区域
     * @param data       图表数据
     * @param descriptor 图表描述
     * @param zoom       缩放比例
     * @return 剩余的空间
     */
    public static Rectangle2D paintLegend(Legend legend, Graphics2D g2d, Rectangle2D relRect,
                                          ChartData data, ChartDescriptor descriptor, double zoom) {
        // xRow becomes the number of labels that fit in the first row or column and later acts as
        // the wrap period. yRow counts the extra rows or columns during layout and is counted back
        // down while painting. yWidth stores the text width of each finished column by column
        // number, so a layout must stay under 1000 columns.
        int xRow = 0;
        int yRow = 0;
        int[] yWidth = new int[1000];
        // An invisible legend takes no space: relRect comes back unchanged and nothing is painted.
        if (!legend.isVisible()) {
            return relRect;
        }
        //把g2d先进行缩放
        g2d = (Graphics2D) g2d.create();
        g2d.scale(zoom, zoom);
        //整个Legend的矩形框。
        Rectangle2D rect = new Rectangle2D.Double(relRect.getX(), relRect.getY(), 0, 0);
        //计算剩余的矩形。剩余的矩形。由于不知道大小，因此没有进行缩放。
        Rectangle2D lastRect = relRect;
        //得到标签。
        String[] labels = caculateLegendLabelArray(data, descriptor);
        //如果不显示标签，则由Legend图标和文字大小的默认值。
        if (labels.length <= 0) {
            rect = new Rectangle2D.Double(relRect.getX(), relRect.getY(), 80, 20);
        }
        //是否是水平显示（位置为1或3）
        boolean isHorizontalLayout = legend.getPosition() == 1 || legend.getPosition() == 3;
        FontMetrics metrics = g2d.getFontMetrics(legend.getFRFont());
        int textHeight = metrics.getHeight();
        int textAcent = metrics.getAscent();
        //如果是垂直显示，则（String的长度+ICON_WIDTH）最长的为width.水平显示，则为字符串的高度最高的为height。
        int borderSize = GraphHelper.getLineStyleSize(legend.getBorderStyle());
        if (isHorizontalLayout) {
            //图例适应区域大小变化。首先保证在一行显示，其次保证两行显示。
            int currentRowHeight = textHeight + borderSize * 2;
            //横排后.
            int currentRowWidth = LEGEND_HOR_GAP + borderSize * 2;
            // Each label adds its text width, the 11-pixel icon and two gaps. When the running
            // width passes relRect's width, the label opens a new row: the first such index is
            // kept as xRow, a row height is added, and the width restarts with that label. Example
            // with no border, width 100 and 30-pixel labels: 5 + 48 = 53 fits, but the second
            // label makes 101. So xRow = 1, and each later label also opens a row.
            for (int i = 0; i < labels.length; i++) {
                //一行显示超出了
                currentRowWidth += GraphHelper.stringWidth(labels[i], legend.getFRFont()) + LEGEND_ICON_WIDTH
                        + LEGEND_HOR_GAP2 + LEGEND_HOR_GAP;
                if (currentRowWidth > relRect.getWidth()) {
                    if (xRow == 0) {
                        xRow = i;
                    }
                    yRow++;
                    currentRowHeight += textHeight + borderSize * 2;
                    currentRowWidth = LEGEND_HOR_GAP + borderSize * 2 + GraphHelper.stringWidth(labels[i], legend.getFRFont()) + LEGEND_ICON_WIDTH
                            + LEGEND_HOR_GAP2 + LEGEND_HOR_GAP;
                }
            }
            // With no overflow, xRow goes past the last index, so (i + 1) % xRow is never 0 and
            // all labels share one row.
            if (xRow == 0) {
                xRow = labels.length + 1;
            }
            // With more than one row, the legend spans the full width, one pixel wider than
            // relRect.
            if (yRow != 0) {
                currentRowWidth = (int) relRect.getWidth() + 1;
            }
            if (legend.getPosition() == 1) {
                // The box is centred on relRect's width. The chart area loses the legend height
                // plus ELEMENT_GAP from its top.
                rect.setRect((relRect.getWidth() - currentRowWidth) / 2, relRect.getY(), currentRowWidth, currentRowHeight);
                lastRect.setRect(lastRect.getX(), lastRect.getY() + currentRowHeight + ELEMENT_GAP,
                        lastRect.getWidth(), lastRect.getHeight() - currentRowHeight - ELEMENT_GAP);
            } else {
                // At the bottom, only lastRect's height shrinks; its origin stays put.
                rect.setRect((relRect.getWidth() - currentRowWidth) / 2, relRect.getHeight() - currentRowHeight
                        + relRect.getY(), currentRowWidth, currentRowHeight);
                lastRect.setRect(lastRect.getX(), lastRect.getY(), lastRect.getWidth(), lastRect.getHeight()
                        - currentRowHeight - ELEMENT_GAP);
            }
        } else {
            // Columns fill downward: each label adds textHeight + LEGEND_VER_GAP, and
            // currentTextWidth tracks the widest label of the column in progress.
            int currentRowHeight = LEGEND_VER_GAP + borderSize * 2;
            int currentRowWidth = 0;
            int currentTextWidth = 0, currentTextWidth1;
            int lastHeight = LEGEND_VER_GAP + borderSize * 2;
            for (int i = 0; i < labels.length; i++) {
                currentTextWidth1 = GraphHelper.stringWidth(labels[i], legend.getFRFont());
                currentRowHeight += textHeight + LEGEND_VER_GAP;
                currentTextWidth = Math.max(currentTextWidth, currentTextWidth1);
                //防止出现一列的情况

                int tempappend = textHeight + LEGEND_VER_GAP;
                // Overflow closes the column. Its width (currentTextWidth, which already includes
                // the overflowing label, plus icon and gaps) is added and stored in yWidth. The
                // overflowing label starts a new column whose height restarts at one row, or at 0
                // if even one row is taller than relRect. lastHeight keeps the closed column's
                // height minus that row.
                if (currentRowHeight > relRect.getHeight()) {

                    currentRowWidth += currentTextWidth + LEGEND_ICON_WIDTH
                            + LEGEND_HOR_GAP2 + LEGEND_HOR_GAP;
                    yWidth[yRow + 1] = currentTextWidth;
                    currentTextWidth = currentTextWidth1;
                    if (xRow == 0) {
                        xRow = i;
                    }
                    yRow++;
                    if (tempappend <= relRect.getHeight()) {
                        lastHeight = currentRowHeight - tempappend;
                        currentRowHeight = tempappend;
                    } else {
                        lastHeight = currentRowHeight;
                        currentRowHeight = 0;
                    }
                }
            }
            // With no overflow, the single column's width goes into yWidth[0] and its full height
            // is used.
            if (xRow == 0) {
                xRow = labels.length + 1;
                yWidth[yRow] = currentTextWidth;
                lastHeight = currentRowHeight;
            }
            // The legend height is that of the last closed column, or of the single column. The
            // width adds the last column's text width, the icon, the gaps and both borders.
            currentRowHeight = lastHeight;
            currentRowWidth += currentTextWidth + LEGEND_ICON_WIDTH +
                    LEGEND_HOR_GAP2 + LEGEND_HOR_GAP + LEGEND_HOR_GAP + borderSize * 2;
            // Position 2 sits at the left edge and moves the chart area right. Otherwise the
            // legend sits at the right edge and only the chart width shrinks. Vertical centring
            // uses relRect's height and minY.
            if (legend.getPosition() == 2) {
                rect.setRect(relRect.getX(), relRect.getY() + (relRect.getHeight() - currentRowHeight + relRect.getMinY()) / 2,
                        currentRowWidth, currentRowHeight);
                lastRect.setRect(lastRect.getX() + currentRowWidth + ELEMENT_GAP, lastRect.getY(),
                        lastRect.getWidth() - currentRowWidth - ELEMENT_GAP, lastRect.getHeight());
            } else {
                rect.setRect(relRect.getWidth() - currentRowWidth + 5, (relRect.getHeight() - currentRowHeight + relRect.getMinY()) / 2,
                        currentRowWidth, currentRowHeight);
                lastRect.setRect(lastRect.getX(), lastRect.getY(), lastRect.getWidth() - currentRowWidth - ELEMENT_GAP,
                        lastRect.getHeight());
            }
        }

        // This copy still carries the zoom, so the legend box is translated and clipped in
        // unzoomed units, matching the layout above.
        g2d = (Graphics2D) g2d.create();
        //首先进行平移。
        g2d.translate(rect.getX(), rect.getY());
        //首先设置剪裁。
        g2d.clip(new Rectangle2D.Double(0, 0, rect.getWidth(), rect.getHeight()));
        //首先填充背景颜色。
        if (legend.getBackground() != null) {
            legend.getBackground().paint(g2d, new Rectangle2D.Double(0, 0, rect.getWidth(), rect.getHeight()));
        }
        //其次修正大小反映边框
        if (legend.getBorderStyle() != 0) {
            g2d.setPaint(legend.getBorderColor());
            GraphHelper.drawRect(g2d, 0, 0, rect.getWidth() - borderSize, rect.getHeight() - borderSize, legend.getBorderStyle());
            //修正clip
            g2d.clip(new Rectangle2D.Double(borderSize, borderSize, rect.getWidth() - 2 * borderSize, rect.getHeight() - 2 * borderSize));
        }
        //其次进行标签的绘制。
        if (isHorizontalLayout) {
            // Row drawing: rx is the icon's left edge and tx the text start just after it. ry
            // shifts the icon by half the gap between text height and icon size so it sits centred
            // on the line; a 15-pixel line gives dist = 2.
            double rx = borderSize + LEGEND_HOR_GAP;
            double tx = rx + LEGEND_ICON_WIDTH + LEGEND_HOR_GAP2;
            double ty = borderSize + textAcent - LEGEND_VER_GAP;
            int dist = (textHeight - LEGEND_ICON_WIDTH) / 2;
            double ry = borderSize - LEGEND_VER_GAP + dist;
            for (int i = 0; i < labels.length; i++) {
                // (i + 1) % xRow is 0 for the last label of each full row. That label is drawn,
                // then the pen returns to the left edge one line lower.
                if (((i + 1) % xRow) > 0) {
                    String tempString = labels[i];

                    g2d.setPaint(descriptor.getChartFill(i));
                    GraphHelper.fillRect(g2d, rx, ry, LEGEND_ICON_WIDTH, LEGEND_ICON_WIDTH);
                    g2d.setPaint(legend.getIconBorderColor());
                    GraphHelper.drawRect(g2d, rx, ry, LEGEND_ICON_WIDTH - 1, LEGEND_ICON_WIDTH - 1, 1);
                    g2d.setFont(legend.getFRFont());
                    g2d.setPaint(legend.getFRFont().getForeground());
                    GraphHelper.drawString(g2d, tempString, tx, ty);
                    //同一行的下一个图例接在当前文字之后
                    rx = tx + LEGEND_HOR_GAP + GraphHelper.stringWidth(tempString, legend.getFRFont());
                    tx = rx + LEGEND_ICON_WIDTH + LEGEND_HOR_GAP2;
                } else {
                    yRow -= 1;
                    String tempString = labels[i];

                    g2d.setPaint(descriptor.getChartFill(i));


                    GraphHelper.fillRect(g2d, rx, ry, LEGEND_ICON_WIDTH, LEGEND_ICON_WIDTH);
                    g2d.setPaint(legend.getIconBorderColor());
                    GraphHelper.drawRect(g2d, rx, ry, LEGEND_ICON_WIDTH - 1, LEGEND_ICON_WIDTH - 1, 1);
                    g2d.setFont(legend.getFRFont());
                    g2d.setPaint(legend.getFRFont().getForeground());
                    GraphHelper.drawString(g2d, tempString, tx, ty);
                    //换到下一行的开头
                    rx = borderSize + LEGEND_HOR_GAP;
                    tx = rx + LEGEND_ICON_WIDTH + LEGEND_HOR_GAP2;
                    ty += textHeight + LEGEND_VER_GAP;
                    ry += textHeight + LEGEND_VER_GAP;

                }
            }
        } else {
            // Column drawing: labels stack downward from the top. dist uses integer division, so
            // with ascent 12 and height 15 it is (−3) / 2 = −1, plus 5, giving 4.
            double rx = borderSize + LEGEND_HOR_GAP;
            double tx = rx + LEGEND_ICON_WIDTH + LEGEND_HOR_GAP2;
            double ty = textAcent;
            double dist = (textAcent - textHeight) / 2 + LEGEND_HOR_GAP;
            double ry = dist;
            for (int i = 0; i < labels.length; i++) {

                // After the last label of a column, yRow is counted down and picks a stored column
                // width from yWidth. x moves right by that width plus the icon and a gap, and y
                // returns to the top.
                if (((i + 1) % xRow) != 0) {
                    String tempString = labels[i];

                    g2d.setPaint(descriptor.getChartFill(i));
                    GraphHelper.fillRect(g2d, rx, ry, LEGEND_ICON_WIDTH, LEGEND_ICON_WIDTH);
                    g2d.setPaint(legend.getIconBorderColor());
                    GraphHelper.drawRect(g2d, rx, ry, LEGEND_ICON_WIDTH - 1, LEGEND_ICON_WIDTH - 1, 1);
                    g2d.setFont(legend.getFRFont());
                    g2d.setPaint(legend.getFRFont().getForeground());
                    GraphHelper.drawString(g2d, tempString, tx, ty);
                    ty += textHeight + LEGEND_VER_GAP;
                    ry += textHeight + LEGEND_VER_GAP;
                } else {
                    yRow -= 1;
                    String tempString = labels[i];

                    g2d.setPaint(descriptor.getChartFill(i));
                    GraphHelper.fillRect(g2d, rx, ry, LEGEND_ICON_WIDTH, LEGEND_ICON_WIDTH);
                    g2d.setPaint(legend.getIconBorderColor());
                    GraphHelper.drawRect(g2d, rx, ry, LEGEND_ICON_WIDTH - 1, LEGEND_ICON_WIDTH - 1, 1);
                    g2d.setFont(legend.getFRFont());
                    g2d.setPaint(legend.getFRFont().getForeground());
                    GraphHelper.drawString(g2d, tempString, tx, ty);
                    rx += yWidth[yRow + 1] + LEGEND_ICON_WIDTH + LEGEND_HOR_GAP;
                    ty = textAcent;
                    tx += yWidth[yRow + 1] + LEGEND_ICON_WIDTH + LEGEND_HOR_GAP;
                    ry = dist;
                }
            }
        }
        g2d.dispose();
        return lastRect;
    }

    //根据ChartData和ChartDescriptor得到Legend的标签
    private static String[] caculateLegendLabelArray(ChartData data, ChartDescriptor descriptor) {
        // A single series or a pie chart labels the legend by category (the x labels); otherwise
        // there is one entry per series. With no categories or series, the array is empty and
        // paintLegend draws no entries.
        ChartStyle style = descriptor.getChartStyle();
        if (data.getSeriesCount() == 1 || style instanceof PieChartStyle) {
            String[] labels = new String[data.getXLabelCount()];
            for (int i = 0; i < data.getXLabelCount(); i++) {
                labels[i] = data.getXLabel(i);
            }
            return labels;
        } else {
            String[] labels = new String[data.getSeriesCount()];
            for (int i = 0; i < data.getSeriesCount(); i++) {
                labels[i] = data.getSeriesLabel(i);
            }
            return labels;
        }
    }

    /**
     * 得到图表风格
     *
     * @param descriptor 图表描述
     * @return 图表风格的Map，出错时返回null
     */
    public static Map getChartStyleMap(ChartDescriptor descriptor) {
        try {
            // Looks up a private field named chartStyleMap_DEC on the descriptor's runtime class,
            // and setAccessible lifts the private check. A missing field, denied access or a value
            // that is not a Map is caught, printed and returned as null, so callers must handle
            // null.
            Field field = Utils.getDeclaredField(descriptor.getClass(), "chartStyleMap_DEC");
            field.setAccessible(true);
            return (Map) field.get(descriptor);
        } catch (Exception ex) {
            ExpManager.printStackTrace(ex);
            return null;
        }
    }

    /**
     * 得到图表填充
     *
     * @param descriptor 图表描述
     * @return 图表填充的Map，出错时返回null
     */
    public static Map getChartFillMap(ChartDescriptor descriptor) {
        try {
            // Same reflective lookup as getChartStyleMap, for the field chartFillMap_DEC, with
            // null on any failure.
            Field field = Utils.getDeclaredField(descriptor.getClass(), "chartFillMap_DEC");
            field.setAccessible(true);
            return (Map) field.get(descriptor);
        } catch (Exception ex) {
            ExpManager.printStackTrace(ex);
            return null;
        }
    }


    public static Map getLineMarkerMap(ChartDescriptor descriptor) {
        try {
            // Same reflective lookup for the field lineMarkerMap_DEC; any failure is printed and
            // gives null.
            Field field = Utils.getDeclaredField(descriptor.getClass(), "lineMarkerMap_DEC");
            field.setAccessible(true);
            return (Map) field.get(descriptor);
        } catch (Exception ex) {
            ExpManager.printStackTrace(ex);
            return null;
        }
    }
}
