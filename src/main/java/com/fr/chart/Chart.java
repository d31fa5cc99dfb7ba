/*
 * Renders a chart into a given width and height and saves or loads its settings as XML. The paint
 * method fills the background, then lays out title, legend and plot from the top down, shrinking
 * one rectangle as each part claims space, and finally draws the border. The readXML method walks
 * child elements by tag name and builds fresh Title, Legend, ChartDescriptor, style and axis
 * objects through private helpers. The writeXML method emits the same tag and attribute names, so
 * output written here can be read back by readXML. Styles, axes and markers are stored by class
 * name and created again by reflection when read.
 */
package com.fr.chart;

import com.fr.base.BaseUtils;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.chart.axis.Axis;
import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.axis.RadarAxis;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.core.ChartUtil;
import com.fr.chart.plot.PlotFactory;
import com.fr.chart.style.AreaChartStyle;
import com.fr.chart.style.BarChartStyle;
import com.fr.chart.style.CategoryChartStyle;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.LineChartStyle;
import com.fr.chart.style.PieChartStyle;
import com.fr.chart.style.PlotableStyle;
import com.fr.chart.style.RadarChartStyle;
import com.fr.chart.style.StockChartStyle;
import com.fr.chart.style.XYScatterChartStyle;
import com.fr.chart.style.marker.Marker;
import com.fr.data.ChartData;
import com.fr.report.hyperlink.Hyperlink;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds one chart's data, look and link, and serves as a Painter. Each part besides chartData may
 * be replaced through its setter. The nullable parts are background, title, legend, descriptor and
 * hyperlink. The paint, writeXML and clone methods each check some of these for null before using
 * them.
 */
public class Chart implements Painter {
    /**
     * Starts null. It is only passed to ChartUtil.paintLegend and to the plot painter. The
     * writeXML method never writes it, so it does not survive an XML round trip.
     */
    private ChartData      chartData      = null;                            //图表数据

    /**
     * The default is an opaque white fill. A null value makes paint leave the area unfilled and
     * makes writeXML skip the Background element.
     */
    private Background     background     = new ColorBackground(Color.white); //背景

    /**
     * When null, paint reserves no title band and writeXML writes no Title element.
     */
    private Title          title          = new Title();                    //标题

    /**
     * When null, paint skips the legend step and the plot keeps the space a legend would have
     * taken.
     */
    private Legend         legend         = new Legend();                   //图例

    /**
     * Has no initial value. It is only read and written through XML and is never used while
     * painting. On clone the reference is shared rather than copied.
     */
    private Hyperlink      hyperlink;

    /**
     * Selects the plot kind and holds per-index styles, fill colours and line markers. The paint
     * method passes it to PlotFactory and ChartUtil.paintLegend with no null check, while writeXML
     * and clone skip it when it is null.
     */
    private ChartDescriptor chartDescriptor = new ChartDescriptor();         //图表描述

    /**
     * The paint method treats 0 as no border. Any other value is passed as is to GraphHelper.draw,
     * which decides how it looks. The default of 1 means a new chart draws a border.
     */
    private int            borderStyle    = 1;                              //边框类型
    /**
     * Used as the paint for the border stroke. It is written as a signed ARGB integer and read
     * back with its alpha kept.
     */
    private Color          borderColor    = Color.black;                    //边框颜色

    /**
     * 图表
     */
    public Chart() {
        // Delegates so that both constructors set the data through setChartData; here the data
        // starts as null.
        this(null);
    }

    /**
     * 图表
     *
     * @param data 图表数据
     */
    public Chart(ChartData data) {
        // All other fields keep the defaults from their initialisers.
        setChartData(data);
    }

    /**
     * 获取图表数据
     *
     * @return 图表数据
     */
    public ChartData getChartData() {
        return chartData;
    }

    /**
     * 设置图表数据
     *
     * @param chartData 图表数据
     */
    public void setChartData(ChartData chartData) {
        // Stores the reference as given; no copy is made.
        this.chartData = chartData;
    }

    /**
     * The name carries "Hot", but the value is only a plain field; writeXML emits it as a
     * Hyperlink element and readXML restores it from one.
     */
    public void setHotHyperlink(Hyperlink hyperlink) {
        this.hyperlink = hyperlink;
    }

    /**
     * Returns null until a hyperlink is set or read from XML.
     */
    public Hyperlink getHotHyperlink() {
        return hyperlink;
    }

    /**
     * 得到背景
     */
    public Background getBackground() {
        // May return null if null was set; callers in this class check before use.
        return background;
    }

    /**
     * 设置背景属性
     */
    public void setBackground(Background background) {
        // A null background is allowed. The paint, writeXML and clone methods all skip it.
        this.background = background;
    }

    /**
     * 得到标题属性
     *
     * @return 标题属性
     */
    public Title getTitle() {
        // Returns the live object, so changes made through it show up on the next paint.
        return title;
    }

    /**
     * 设置标题属性
     */
    public void setTitle(Title title) {
        // Passing null removes the title band from layout and from saved XML.
        this.title = title;
    }

    /**
     * 得到图例属性
     */
    public Legend getLegend() {
        // Returns the live object; it is painted with the current layout scale each time.
        return legend;
    }

    /**
     * 设置图例属性
     */
    public void setLegend(Legend legend) {
        // Passing null removes the legend from layout and from saved XML.
        this.legend = legend;
    }

    /**
     * 获取常规图表属性
     *
     * @return 常规图表属性
     */
    public ChartDescriptor getChartDescriptor() {
        // Returns the live descriptor that drives both plot creation and the ChartDescriptor XML.
        return chartDescriptor;
    }

    /**
     * 设置常规图表属性
     *
     * @param chartDescriptor 常规图表属性
     */
    public void setChartDescriptor(ChartDescriptor chartDescriptor) {
        // Stored without a copy; clone later replaces it with a copy in the cloned chart only.
        this.chartDescriptor = chartDescriptor;
    }

    /**
     * A value of 0 means paint draws no border.
     */
    public int getBorderStyle() {
        return borderStyle;
    }

    /**
     * No range check is done; the value is only compared with 0 in paint and handed to
     * GraphHelper.draw.
     */
    public void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
    }

    /**
     * Returns the colour used to stroke the border.
     */
    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * A null colour makes writeXML write the Border element without a color attribute.
     */
    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * 绘制图表
     *
     * @param g     Graphics对象
     * @param w     宽度
     * @param h     高度
     * @param style 格式
     */
    public void paint(Graphics g, double w, double h, Style style) {
        // Paints in a fixed order: background, title, legend, plot, then border, so later parts
        // draw over earlier ones. The Graphics must be a Graphics2D, or this cast throws
        // ClassCastException.
        Graphics2D g2d = (Graphics2D)g;

        // The local copy is passed unchanged to the legend and plot painters.
        ChartData chartData = getChartData(); //获得ChartData对象

        //建立图表的矩形
        Rectangle2D area = new Rectangle2D.Double(0, 0, w, h);
        //设置背景格式
        Background background = getBackground();
        // Covers the whole w by h area before anything else is drawn.
        if (background != null) background.paint(g2d, area);

        //plot area.
        Rectangle2D plotArea = new Rectangle2D.Double(
                area.getX() + 4,
                area.getY() + 4,
                area.getWidth() - 8,
                area.getHeight() - 8);

        // At this point plotArea is inset by 4 on each side, so it is 8 smaller in each direction;
        // for w=300 and h=200 it is (4, 4, 292, 192). The scale times shrinks text for areas
        // smaller than 250 by 180. For 292 by 192 the ratios are 1.168 and 1.067, so times is
        // capped at 1.
        Title title = getTitle();
        if (title != null) {
            // scale factor relative to a 250x180 reference area, never above 1
            double times = Math.min(Math.min(plotArea.getWidth() / 250.0, plotArea.getHeight() / 180.0), 1.0);

            // The measured size includes rotation and border style. A zero width or height skips
            // the title entirely and leaves plotArea unchanged.
            Dimension2D dim = ChartUtil.getTextDimension(title.getText(), title.getFRFont(), title.getRotation(), title.getBorderStyle());
            if (dim.getWidth() != 0 && dim.getHeight() != 0) {
                // The x value is half of the plot width left over after the title width, measured
                // from the left edge of the canvas with no plotArea x offset added. For a 292-wide
                // plot and a 100-wide title it is 96.
                Rectangle2D titleArea = new Rectangle2D.Double(
                        (plotArea.getWidth() - dim.getWidth())/2,
                        plotArea.getY(),
                        dim.getWidth(),
                        dim.getHeight()
                );
                // The title is drawn into its own rectangle at the top of plotArea, scaled by
                // times.
                ChartUtil.paintText(g2d, titleArea, title.getText(), title.getBackground(), title.getFRFont(), title.getRotation(), title.getBorderStyle(), title.getBorderColor(), times);
                // Moves the plot top below the title plus a 4-pixel gap. A 20-high title turns (4,
                // 4, 292, 192) into (4, 28, 292, 168).
                plotArea = new Rectangle2D.Double(plotArea.getX(),
                        plotArea.getY() + dim.getHeight() + 4,
                        plotArea.getWidth(),
                        plotArea.getHeight() - (4 + dim.getHeight()));
            }
        }

        // The legend takes its space from whatever is left after the title.
        Legend legend = getLegend();
        if (legend != null) {
            // Recomputed from the reduced plotArea, so the title band affects the legend scale.
            // For a 125 by 90 remainder, times is min(0.5, 0.5) = 0.5.
            double times = Math.min(Math.min(plotArea.getWidth() / 250.0, plotArea.getHeight() / 180.0), 1.0);

            // Divides width and height by times so the legend is laid out at full size and scaled
            // down while it is drawn; 125 by 90 at 0.5 becomes 250 by 180. If the plot width or
            // height is zero, times is zero and these doubles become infinite or NaN.
            plotArea.setRect(plotArea.getX(), plotArea.getY(), plotArea.getWidth() / times, plotArea.getHeight() / times);
            // This is the same object as plotArea, not a copy, so the resize on the previous line
            // is what paintLegend receives.
            Rectangle2D legendRect = plotArea;
            // paintLegend returns the rectangle left for the plot, replacing plotArea with the
            // space the legend did not use.
            plotArea = ChartUtil.paintLegend(legend, g2d, legendRect, chartData, getChartDescriptor(), times);
            // Multiplies by times to undo the earlier divide, returning the rectangle to real
            // pixel size; a 250 by 180 result at 0.5 becomes 125 by 90 again.
            plotArea.setRect(plotArea.getX(), plotArea.getY(), plotArea.getWidth() * times, plotArea.getHeight() * times);
        }

        // Only the height shrinks, by a factor of 1.1, leaving the bottom strip of the remaining
        // area outside the plot rectangle; 180 becomes about 163.6. The x, y and width are kept.
        plotArea.setRect(plotArea.getX(), plotArea.getY(), plotArea.getWidth(), plotArea.getHeight() / 1.1);
        // A new plot object is made from the descriptor on every paint, so descriptor changes take
        // effect on the next call.
        PlotFactory.createPlot(getChartDescriptor()).paint(g2d, plotArea, chartData); //绘制图形对象

        //边框
        int borderStyle = getBorderStyle();
        // The border is drawn last so that it lies on top of the background, title, legend and
        // plot.
        if (borderStyle != 0) {
            // Width and height are reduced by one so the right and bottom strokes fall inside a w
            // by h canvas.
            Rectangle2D.Double borderRect = new Rectangle2D.Double(0, 0, w - 1, h - 1);
            g2d.setPaint(getBorderColor());
            GraphHelper.draw(g2d, borderRect, borderStyle);
        }
    }

    /**
     * Changes only the fields whose child elements are present. For example, a document with no
     * Title element keeps the current title, and tags not listed below are ignored. A non-numeric
     * style or color attribute makes Integer.parseInt throw NumberFormatException, which is not
     * caught here.
     */
    public void readXML(Element element) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Text, whitespace and comment nodes between elements are skipped; only element nodes
            // are matched by tag.
            if (child instanceof Element) {
                Element ele = (Element)child;
                String tag = ele.getNodeName();
                if (tag.equals("Background")) {
                    // Replaces the background with a freshly read one rather than editing the
                    // current object.
                    setBackground(BaseXMLUtils.readBackground(ele));

                } else if (tag.equals("Title")) {
                    // Builds a new Title from this element; attributes it lacks take the values
                    // from Title's constructor, not from the current title.
                    setTitle(readChartTitle(ele));

                } else if (tag.equals("Legend")) {
                    // Like the title, the legend is rebuilt from scratch rather than merged into
                    // the current one.
                    setLegend(readChartLegend(ele));

                } else if (tag.equals("ChartDescriptor")) {
                    // The descriptor is rebuilt, so any index not named in the XML is left with
                    // the new descriptor's defaults.
                    setChartDescriptor(readChartDescriptor(ele));

                } else if (tag.equals("Border")) {
                    String styleValue;
                    // When the attribute is missing the null check keeps the current border style.
                    if ((styleValue = BaseUtils.getAttrValue(ele, "style")) != null) {
                        setBorderStyle(Integer.parseInt(styleValue));
                    }
                    String color;
                    if ((color = BaseUtils.getAttrValue(ele, "color")) != null) {
                        // The second argument makes the top byte of the integer the alpha. The
                        // value -16777216 that writeXML writes for opaque black (0xFF000000) comes
                        // back with alpha 255.
                        setBorderColor(new Color(Integer.parseInt(color),true));
                    }
                } else if(ele.getNodeName().equals("Hyperlink")){
                    // Matches on the node name directly; the result is the same as testing tag.
                    setHotHyperlink(ReportXMLUtils.readHyperlink(ele));
                }
            }
        }
    }

    /**
     * Reads the text, then applies a nested TextAttributes element for rotation, border,
     * background and font. The text comes from the element's own value, which writeChartTitle
     * stores as a CDATA section inside Title.
     */
    private Title readChartTitle(Element pred) {
        Title res = new Title();
        String text;
        // A null value leaves the default text from the Title constructor.
        if ((text = BaseUtils.getElementValue(pred)) != null) {
            res.setText(text);
        }

        NodeList children = pred.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                Element ele = (Element)child;
                String tag = ele.getNodeName();

                if (tag.equals("TextAttributes")) {
                    // Every TextAttributes child is applied in order, so a later one overrides
                    // values set by an earlier one.
                    readTitleAttributes(ele, res);
                }
            }
        }
        return res;
    }

    /**
     * Visibility, position and icon border colour come from attributes. Border, background and
     * font come from child elements.
     */
    private Legend readChartLegend(Element pred) {
        Legend res = new Legend();
        String isVisible = BaseUtils.getAttrValue(pred, "isVisible");
        if (isVisible != null) {
            // Boolean.valueOf yields true only for "true", ignoring case; any other text, such as
            // "yes", reads as false.
            res.setVisible(Boolean.valueOf(isVisible));
        }

        String position = BaseUtils.getAttrValue(pred, "position");
        if (position != null) {
            // The position is stored as a raw integer; this method does not check its range.
            res.setPosition(Integer.parseInt(position));
        }

        String color = BaseUtils.getAttrValue(pred, "iconBorderColor");
        if (color != null) {
            // Read with alpha kept, the same as every other colour attribute in this format.
            res.setIconBorderColor(new Color(Integer.parseInt(color),true));
        }

        NodeList children = pred.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                Element ele = (Element)child;
                String tag = ele.getNodeName();

                // The legend border has the same shape as the chart border: a style integer and an
                // optional ARGB color.
                if (tag.equals("Border")) {
                    String styleValue;
                    if ((styleValue = BaseUtils.getAttrValue(ele, "style")) != null) {
                        res.setBorderStyle(Integer.parseInt(styleValue));
                    }
                    String borderColor;
                    if ((borderColor = BaseUtils.getAttrValue(ele, "color")) != null) {
                        res.setBorderColor(new Color(Integer.parseInt(borderColor),true));
                    }

                } else if (tag.equals("Background")) {
                    res.setBackground(BaseXMLUtils.readBackground(ele));
                } else if (BaseXMLUtils.isFRFontTagName(tag)) {
                    // Any tag that BaseXMLUtils accepts as a font tag name sets the legend font;
                    // if several appear, the last one wins.
                    res.setReportFont(BaseXMLUtils.readReportFont(ele));
                }
            }
        }

        return res;
    }

    /**
     * Each child element applies to one index of the new descriptor. A Style child sets that
     * index's chart style, a Color child its fill and a Marker child its line marker. Duplicate
     * indexes overwrite earlier entries, so the last one in document order wins.
     */
    private ChartDescriptor readChartDescriptor(Element pred) {
        ChartDescriptor descriptor = new ChartDescriptor();

        NodeList children = pred.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                Element ele = (Element)child;
                String tag = ele.getNodeName();

                // The value -1 marks a missing index. Children without an index attribute, or with
                // an explicit "-1", are ignored whatever their tag is.
                int index = -1;
                String indexStr;
                if ((indexStr = BaseUtils.getAttrValue(ele, "index")) != null) {
                    // Parsed before the tag is checked, so a non-numeric index on any child
                    // element throws, even for tags not handled below.
                    index = Integer.parseInt(indexStr);
                }

                if (index != -1) {
                    if (tag.equals("Style")) {
                        // The style is built by readChartStyle, which never returns null and falls
                        // back to a BarChartStyle.
                        descriptor.setChartStyle(index, readChartStyle(ele));
                    } else if (tag.equals("Color")) {
                        String styleValue;
                        if ((styleValue = BaseUtils.getAttrValue(ele, "color")) != null) {
                            // A Color element without a color attribute sets nothing for that
                            // index.
                            descriptor.setChartFill(index, new Color(Integer.parseInt(styleValue),true));
                        }
                    } else if (tag.equals("Marker")) {
                        Marker marker = null;
                        String markerClass;
                        if ((markerClass = BaseUtils.getAttrValue(ele, "class")) != null) {
                            try {
                                // Creates the marker from its class name through a no-argument
                                // constructor. Any failure is logged and the index keeps no
                                // marker, because only non-null markers are set below. Only the
                                // class is restored, not any marker state.
                                marker = (Marker)FRCoreContext.classForName(markerClass).newInstance();
                            } catch (Exception ex) {
                                ExpManager.printStackTrace(ex);
                            }
                        }
                        if (marker != null) {
                            descriptor.setLineMarker(index, marker);
                        }
                    }
                }
            }
        }

        return descriptor;
    }

    /**
     * Creates the style from its class attribute, then applies each known child section. Each
     * type-specific child casts the style to the matching class, so a section whose tag does not
     * fit the class named in the attribute throws ClassCastException. When the class cannot be
     * made, the children are skipped and a default BarChartStyle is returned.
     */
    private ChartStyle readChartStyle(Element pred) {
        ChartStyle res = null;
        String clazz = null;
        if ((clazz = BaseUtils.getAttrValue(pred, "class")) != null) {
            // Seven names ending in Style without "Chart" are mapped to the ChartStyle class of
            // the same kind before loading. Any other name is loaded unchanged.
            if (clazz.equals("com.fr.chart.style.BarStyle"))
                clazz = "com.fr.chart.style.BarChartStyle";
            else if (clazz.equals("com.fr.chart.style.LineStyle"))
                clazz = "com.fr.chart.style.LineChartStyle";
            else if (clazz.equals("com.fr.chart.style.AreaStyle"))
                clazz = "com.fr.chart.style.AreaChartStyle";
            else if (clazz.equals("com.fr.chart.style.PieStyle"))
                clazz = "com.fr.chart.style.PieChartStyle";
            else if (clazz.equals("com.fr.chart.style.XYScatterStyle"))
                clazz = "com.fr.chart.style.XYScatterChartStyle";
            else if (clazz.equals("com.fr.chart.style.RadarStyle"))
                clazz = "com.fr.chart.style.RadarChartStyle";
            else if (clazz.equals("com.fr.chart.style.StockStyle"))
                clazz = "com.fr.chart.style.StockChartStyle";

            try {
                // The class needs a no-argument constructor. Any exception here, such as an
                // unknown class or a type that is not a ChartStyle, is logged and leaves res null.
                res = (ChartStyle) FRCoreContext.classForName(clazz).newInstance();
            } catch (Exception ex) {
                ExpManager.printStackTrace(ex);
            }
        }

        // The fallback is returned with its defaults; none of the element's children are applied
        // to it.
        if (res == null) {
            return new BarChartStyle();
        }

        NodeList children = pred.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                Element ele = (Element)child;
                String tag = ele.getNodeName();

                if (tag.equals("Values")) {
                    // Both Values and Plot may set isShowValues, so whichever comes later in the
                    // document decides it.
                    readStyleValues(ele, res);
                } else if (tag.equals("Plot")) {
                    readStylePlot(ele, res);
                } else if (tag.equals("CategoryStyle")) {
                    // A CategoryStyle child requires the style to be a CategoryChartStyle.
                    CategoryChartStyle ccs = (CategoryChartStyle)res;
                    readCategoryStyle(ele, ccs);
                } else if (tag.equals("BarStyle")) {
                    BarChartStyle bcs = (BarChartStyle)res;

                    String isDrawBorder;
                    if ((isDrawBorder = BaseUtils.getAttrValue(ele, "isDrawBorder")) != null) {
                        // For each attribute, a missing value leaves the BarChartStyle default in
                        // place.
                        bcs.setDrawBorder(Boolean.valueOf(isDrawBorder));
                    }
                    String is3D;
                    if ((is3D = BaseUtils.getAttrValue(ele, "is3D")) != null) {
                        bcs.set3D(Boolean.valueOf(is3D));
                    }
                    String borderLineColor;
                    if ((borderLineColor = BaseUtils.getAttrValue(ele, "borderLineColor")) != null) {
                        bcs.setBorderLineColor(new Color(Integer.parseInt(borderLineColor),true));
                    }
                } else if (tag.equals("LineStyle")) {
                    LineChartStyle lcs = (LineChartStyle)res;

                    String isShowLine;
                    if ((isShowLine = BaseUtils.getAttrValue(ele, "isShowLine")) != null) {
                        lcs.setShowLine(Boolean.valueOf(isShowLine));
                    }

                    String isShowMarker;
                    if ((isShowMarker = BaseUtils.getAttrValue(ele, "isShowMarker")) != null) {
                        lcs.setShowMarker(Boolean.valueOf(isShowMarker));
                    }

                    String markerSize;
                    if ((markerSize = BaseUtils.getAttrValue(ele, "markerSize")) != null) {
                        // markerSize is parsed as an int; a decimal value throws
                        // NumberFormatException.
                        lcs.setMarkerSize(Integer.parseInt(markerSize));
                    }
                } else if (tag.equals("AreaStyle")) {
                    AreaChartStyle acs = (AreaChartStyle)res;

                    String alpha;
                    if ((alpha = BaseUtils.getAttrValue(ele, "alpha")) != null) {
                        // alpha is parsed as a float; this method does not clamp its range.
                        acs.setAlpha(Float.parseFloat(alpha));
                    }
                    String isDrawBorder;
                    if ((isDrawBorder = BaseUtils.getAttrValue(ele, "isDrawBorder")) != null) {
                        acs.setDrawBorder(Boolean.valueOf(isDrawBorder));
                    }
                    String borderLineColor;
                    if ((borderLineColor = BaseUtils.getAttrValue(ele, "borderLineColor")) != null) {
                        acs.setBorderLineColor(new Color(Integer.parseInt(borderLineColor),true));
                    }
                } else if (tag.equals("PieStyle")) {
                    PieChartStyle pcs = (PieChartStyle)res;

                    String isShowPercentages;
                    if ((isShowPercentages = BaseUtils.getAttrValue(ele, "isShowPercentages")) != null) {
                        pcs.setShowPercentages(Boolean.valueOf(isShowPercentages));
                    }
                    String isShowLabels;
                    if ((isShowLabels = BaseUtils.getAttrValue(ele, "isShowLabels")) != null) {
                        pcs.setShowLabels(Boolean.valueOf(isShowLabels));
                    }
                    String isDrawBorder;
                    if ((isDrawBorder = BaseUtils.getAttrValue(ele, "isDrawBorder")) != null) {
                        pcs.setDrawBorder(Boolean.valueOf(isDrawBorder));
                    }
                    String is3D;
                    if ((is3D = BaseUtils.getAttrValue(ele, "is3D")) != null) {
                        pcs.set3D(Boolean.valueOf(is3D));
                    }
                    String borderLineColor;
                    if ((borderLineColor = BaseUtils.getAttrValue(ele, "borderLineColor")) != null) {
                        pcs.setBorderLineColor(new Color(Integer.parseInt(borderLineColor),true));
                    }


                    // Only Format children are read inside PieStyle; each one replaces the
                    // percentage format, so the last one wins.
                    NodeList pieStyle = ele.getChildNodes();
                    for (int j = 0; j < pieStyle.getLength(); j++) {
                        Node pie = pieStyle.item(j);
                        if (pie instanceof Element) {
                            Element ele1 = (Element)pie;
                            if (ele1.getNodeName().equals("Format")) {
                                pcs.setPercentagesFormat(ReportXMLUtils.readFormat(ele1));
                            }
                        }
                    }
                } else if (tag.equals("XYScatterStyle")) {
                    XYScatterChartStyle xysc = (XYScatterChartStyle)res;

                    String isShowLine;
                    if ((isShowLine = BaseUtils.getAttrValue(ele, "isShowLine")) != null) {
                        xysc.setShowLine(Boolean.valueOf(isShowLine));
                    }

                    String isShowMarker;
                    if ((isShowMarker = BaseUtils.getAttrValue(ele, "isShowMarker")) != null) {
                        xysc.setShowMarker(Boolean.valueOf(isShowMarker));
                    }

                    String markerSize;
                    if ((markerSize = BaseUtils.getAttrValue(ele, "markerSize")) != null) {
                        xysc.setMarkerSize(Integer.parseInt(markerSize));
                    }

                    // Axis children are assigned by order: the first one becomes the X axis and
                    // each later one becomes the Y axis. If only one axis was written, for example
                    // because the X axis was null when saved, it is read back as the X axis.
                    boolean isXAxis = true;

                    NodeList xySty = ele.getChildNodes();
                    for (int j = 0; j < xySty.getLength(); j++) {
                        Node pie = xySty.item(j);
                        if (pie instanceof Element) {
                            Element ele1 = (Element)pie;
                            if (ele1.getNodeName().equals("Axis")) {
                                // May return null when the class is missing or cannot be created;
                                // the cast below passes a null through unchanged.
                                Axis axis = readChartAxis(ele1);

                                if (isXAxis) {
                                    xysc.setXAxis((ValueAxis)axis);
                                    isXAxis = false;
                                } else {
                                    xysc.setYAxis((ValueAxis)axis);
                                }
                            }
                        }
                    }
                } else if (tag.equals("RadarStyle")) {
                    // A RadarStyle child requires the style to be a RadarChartStyle.
                    RadarChartStyle rcs = (RadarChartStyle)res;

                    String isFilled;
                    if ((isFilled = BaseUtils.getAttrValue(ele, "isFilled")) != null) {
                        rcs.setFilled(Boolean.valueOf(isFilled));
                    }

                    String alpha;
                    if ((alpha = BaseUtils.getAttrValue(ele, "alpha")) != null) {
                        rcs.setAlpha(Float.parseFloat(alpha));
                    }

                    String isShowLine;
                    if ((isShowLine = BaseUtils.getAttrValue(ele, "isShowLine")) != null) {
                        rcs.setShowLine(Boolean.valueOf(isShowLine));
                    }

                    String isShowMarker;
                    if ((isShowMarker = BaseUtils.getAttrValue(ele, "isShowMarker")) != null) {
                        rcs.setShowMarker(Boolean.valueOf(isShowMarker));
                    }

                    String markerSize;
                    if ((markerSize = BaseUtils.getAttrValue(ele, "markerSize")) != null) {
                        rcs.setMarkerSize(Integer.parseInt(markerSize));
                    }

                    NodeList radarStyle = ele.getChildNodes();
                    for (int j = 0; j < radarStyle.getLength(); j++) {
                        Node ra = radarStyle.item(j);
                        if (ra instanceof Element) {
                            Element ele1 = (Element)ra;
                            String tg = ele1.getNodeName();

                            if (tg.equals("Axis")) {
                                // Each Axis child replaces the radar axis, so the last one wins. A
                                // non-radar axis class throws ClassCastException at this cast.
                                RadarAxis axis = (RadarAxis)readChartAxis(ele1);
                                rcs.setRadarAxis(axis);
                            } else if (tg.equals("TextAttributes")) {
                                // A TextAttributes child here sets the same value label rotation,
                                // border, background and font as the one under Values.
                                readStyleValuesAttributes(ele1, rcs);
                            }
                        }
                    }
                } else if (tag.equals("StockStyle")) {
                    StockChartStyle scs = (StockChartStyle)res;

                    String subType;
                    if ((subType = BaseUtils.getAttrValue(ele, "subType")) != null) {
                        scs.setSubType(Integer.parseInt(subType));
                    }

                    // The flag isXAxis stays true until the first value axis is seen; that axis
                    // becomes Y and every later value axis becomes Y2. A category axis goes to X
                    // wherever it appears, and a null axis matches neither branch and is dropped.
                    boolean isXAxis = true;

                    NodeList radarStyle = ele.getChildNodes();
                    for (int j = 0; j < radarStyle.getLength(); j++) {
                        Node ra = radarStyle.item(j);
                        if (ra instanceof Element) {
                            Element ele1 = (Element)ra;
                            String tg = ele1.getNodeName();

                            if (tg.equals("Axis")) {
                                Axis axis = readChartAxis(ele1);
                                if (axis instanceof CategoryAxis) {
                                    scs.setXAxis((CategoryAxis)axis);
                                } else if (axis instanceof ValueAxis) {
                                    if (isXAxis) {
                                        scs.setYAxis((ValueAxis)axis);
                                        isXAxis = false;
                                    } else {
                                        scs.setY2Axis((ValueAxis)axis);
                                    }
                                }
                            } else if (tg.equals("Volumn")) {
                                // The tag is spelled "Volumn" both here and in writeChartStyle, so
                                // reading and writing must keep that spelling.
                                String volumeBarBorderLineStyle;
                                if ((volumeBarBorderLineStyle = BaseUtils.getAttrValue(ele1, "volumeBarBorderLineStyle")) != null) {
                                    scs.setVolumeBarBorderLineStyle(Integer.parseInt(volumeBarBorderLineStyle));
                                }

                                String volumeBarBorderLineColor;
                                if ((volumeBarBorderLineColor = BaseUtils.getAttrValue(ele1, "volumeBarBorderLineColor")) != null) {
                                    scs.setVolumeBarBorderLineColor(new Color(Integer.parseInt(volumeBarBorderLineColor),true));
                                }

                                // Only Background children are read inside Volumn; each one
                                // replaces the volume bar background.
                                NodeList nodeLi = ele1.getChildNodes();
                                for (int k = 0; k < nodeLi.getLength(); k++) {
                                    Node n = nodeLi.item(k);
                                    if (n instanceof Element) {
                                        Element ele2 = (Element)n;
                                        String tgg = ele2.getNodeName();
                                        if (tgg.equals("Background")) {
                                            scs.setVolumeBarBackground(BaseXMLUtils.readBackground(ele2));
                                        }
                                    }
                                }
                            } else if (tg.equals("HighLow")) {
                                String highLowLineStyle;
                                if ((highLowLineStyle = BaseUtils.getAttrValue(ele1, "highLowLineStyle")) != null) {
                                    // Line styles are stored as raw integers with no range check,
                                    // like the other style values in this format.
                                    scs.setHighLowLineStyle(Integer.parseInt(highLowLineStyle));
                                }

                                String highLowLineColor;
                                if ((highLowLineColor = BaseUtils.getAttrValue(ele1, "highLowLineColor")) != null) {
                                    scs.setHighLowLineColor(new Color(Integer.parseInt(highLowLineColor),true));
                                }
                            } else if (tg.equals("Close")) {
                                String closeLineStyle;
                                if ((closeLineStyle = BaseUtils.getAttrValue(ele1, "closeLineStyle")) != null) {
                                    scs.setCloseLineStyle(Integer.parseInt(closeLineStyle));
                                }

                                String closeLineColor;
                                if ((closeLineColor = BaseUtils.getAttrValue(ele1, "closeLineColor")) != null) {
                                    scs.setCloseLineColor(new Color(Integer.parseInt(closeLineColor),true));
                                }

                                String closeMarkerClass;
                                // The close marker is restored the same way as descriptor markers:
                                // from its class name, through a no-argument constructor, with
                                // failures logged and the current marker kept.
                                if ((closeMarkerClass = BaseUtils.getAttrValue(ele1, "closeMarkerClass")) != null) {
                                    Marker marker = null;
                                    try {
                                        marker = (Marker)FRCoreContext.classForName(closeMarkerClass).newInstance();
                                    } catch (Exception ex) {
                                        ExpManager.printStackTrace(ex);
                                    }
                                    if (marker != null) {
                                        scs.setCloseMarker(marker);
                                    }
                                }

                                String closeMarkerColor;
                                if ((closeMarkerColor = BaseUtils.getAttrValue(ele1, "closeMarkerColor")) != null) {
                                    scs.setCloseMarkerColor(new Color(Integer.parseInt(closeMarkerColor),true));
                                }

                                String closeMarkerSize;
                                if ((closeMarkerSize = BaseUtils.getAttrValue(ele1, "closeMarkerSize")) != null) {
                                    scs.setCloseMarkerSize(Integer.parseInt(closeMarkerSize));
                                }
                            } else if (tg.equals("Up")) {
                                String upBarBorderLineStyle;
                                if ((upBarBorderLineStyle = BaseUtils.getAttrValue(ele1, "upBarBorderLineStyle")) != null) {
                                    // Up and Down have the same layout: a border style, an
                                    // optional border colour and Background children for the bar
                                    // fill.
                                    scs.setUpBarBorderLineStyle(Integer.parseInt(upBarBorderLineStyle));
                                }

                                String upBarBorderLineColor;
                                if ((upBarBorderLineColor = BaseUtils.getAttrValue(ele1, "upBarBorderLineColor")) != null) {
                                    scs.setUpBarBorderLineColor(new Color(Integer.parseInt(upBarBorderLineColor),true));
                                }

                                NodeList nodeLi = ele1.getChildNodes();
                                for (int k = 0; k < nodeLi.getLength(); k++) {
                                    Node n = nodeLi.item(k);
                                    if (n instanceof Element) {
                                        Element ele2 = (Element)n;
                                        String tgg = ele2.getNodeName();
                                        if (tgg.equals("Background")) {
                                            scs.setUpBarBackground(BaseXMLUtils.readBackground(ele2));
                                        }
                                    }
                                }
                            } else if (tg.equals("Down")) {
                                String downBarBorderLineStyle;
                                if ((downBarBorderLineStyle = BaseUtils.getAttrValue(ele1, "downBarBorderLineStyle")) != null) {
                                    scs.setDownBarBorderLineStyle(Integer.parseInt(downBarBorderLineStyle));
                                }

                                String downBarBorderLineColor;
                                if ((downBarBorderLineColor = BaseUtils.getAttrValue(ele1, "downBarBorderLineColor")) != null) {
                                    scs.setDownBarBorderLineColor(new Color(Integer.parseInt(downBarBorderLineColor),true));
                                }

                                NodeList nodeLi = ele1.getChildNodes();
                                for (int k = 0; k < nodeLi.getLength(); k++) {
                                    Node n = nodeLi.item(k);
                                    if (n instanceof Element) {
                                        Element ele2 = (Element)n;
                                        String tgg = ele2.getNodeName();
                                        if (tgg.equals("Background")) {
                                            scs.setDownBarBackground(BaseXMLUtils.readBackground(ele2));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Returns the style built from the class attribute with every recognised section applied.
        return res;
    }

    /**
     * Sets whether value labels show, then applies Format and TextAttributes children. Several
     * children of the same tag apply in order, so the last one wins.
     */
    private void readStyleValues(Element pred, ChartStyle style) {
        String isShowValues;
        if ((isShowValues = BaseUtils.getAttrValue(pred, "isShowValues")) != null) {
            style.setShowValues(Boolean.valueOf(isShowValues));
        }

        NodeList children = pred.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                Element ele = (Element)child;
                String tag = ele.getNodeName();

                if (tag.equals("Format")) {
                    style.setValuesFormat(ReportXMLUtils.readFormat(ele));

                } else if (tag.equals("TextAttributes")) {
                    readStyleValuesAttributes(ele, style);
                }
            }
        }
    }

    /**
     * Reads plot border, background and grid line settings into the style. The isShowValues
     * attribute is also accepted here and has the same effect as on Values.
     */
    private void readStylePlot(Element pred, ChartStyle style) {
        String isShowValues;
        if ((isShowValues = BaseUtils.getAttrValue(pred, "isShowValues")) != null) {
            style.setShowValues(Boolean.valueOf(isShowValues));
        }

        NodeList children = pred.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                Element ele = (Element)child;
                String tag = ele.getNodeName();

                if (tag.equals("Border")) {
                    String styleValue;
                    if ((styleValue = BaseUtils.getAttrValue(ele, "style")) != null) {
                        style.setPlotBorderLineStyle(Integer.parseInt(styleValue));
                    }
                    String color;
                    if ((color = BaseUtils.getAttrValue(ele, "color")) != null) {
                        style.setPlotBorderLineColor(new Color(Integer.parseInt(color),true));
                    }
                } else if (tag.equals("Background")) {
                    style.setPlotBackground(BaseXMLUtils.readBackground(ele));
                } else if (tag.equals("GridLine")) {
                    // GridLine requires a PlotableStyle. writeChartStyle emits GridLine only for
                    // such styles, so its own output never fails this cast.
                    PlotableStyle ps = (PlotableStyle)style;

                    String styleValue;
                    if ((styleValue = BaseUtils.getAttrValue(ele, "style")) != null) {
                        ps.setPlotGridLineStyle(Integer.parseInt(styleValue));
                    }
                    String color;
                    if ((color = BaseUtils.getAttrValue(ele, "color")) != null) {
                        ps.setPlotGridLineColor(new Color(Integer.parseInt(color),true));
                    }
                }
            }
        }
    }

    /**
     * Reads the stacked flag and up to two axes for a category style.
     */
    private void readCategoryStyle(Element pred, CategoryChartStyle style) {
        String isStacked;
        if ((isStacked = BaseUtils.getAttrValue(pred, "isStacked")) != null) {
            style.setStacked(Boolean.valueOf(isStacked));
        }

        NodeList children = pred.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                Element ele = (Element)child;
                String tag = ele.getNodeName();

                if (tag.equals("Axis")) {
                    Axis axis = readChartAxis(ele);
                    // Compares the exact class, so subclasses of CategoryAxis or ValueAxis match
                    // neither branch and are dropped.
                    if (axis.getClass().equals(CategoryAxis.class)) {
                        style.setXAxis((CategoryAxis)axis);
                    } else if (axis.getClass().equals(ValueAxis.class)) {
                        style.setYAxis((ValueAxis)axis);
                    }
                }
            }
        }
    }

    /**
     * Creates the axis from its class attribute, then applies line colour, label visibility,
     * rotation, tick mark type, font and format. Returns null when the class attribute is missing
     * or the class cannot be created, and callers then handle the null themselves.
     */
    private Axis readChartAxis(Element pred) {
        Axis axis = null;
        String clazz;
        if ((clazz = BaseUtils.getAttrValue(pred, "class")) != null) {
            try {
                axis = (Axis)FRCoreContext.classForName(clazz).newInstance();
            } catch (Exception ex) {
                ExpManager.printStackTrace(ex);
            }
        }
        // Returns before any attribute is read, so a failed class leaves no partial axis.
        if (axis == null) return null;

        String axisLineColor;
        if ((axisLineColor = BaseUtils.getAttrValue(pred, "axisLineColor")) != null) {
            axis.setAxisLineColor(new Color(Integer.parseInt(axisLineColor),true));
        }
        String labelVisible;
        if ((labelVisible = BaseUtils.getAttrValue(pred, "labelVisible")) != null) {
            axis.setLabelVisible(Boolean.valueOf(labelVisible));
        }
        String labelRotation;
        if ((labelRotation = BaseUtils.getAttrValue(pred, "labelRotation")) != null) {
            axis.setLabelRotation(Integer.parseInt(labelRotation));
        }
        String tickMarkType;
        if ((tickMarkType = BaseUtils.getAttrValue(pred, "tickMarkType")) != null) {
            // The tick mark type is kept as a raw integer with no range check.
            axis.setTickMarkType(Integer.parseInt(tickMarkType));
        }

        NodeList children = pred.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                Element ele = (Element)child;
                String tag = ele.getNodeName();

                if (BaseXMLUtils.isFRFontTagName(tag)) {
                    // The last font tag and the last Format child win when repeated.
                    axis.setLabelFont(BaseXMLUtils.readReportFont(ele));
                } else if (tag.equals("Format")) {
                    axis.setLabelFormat(ReportXMLUtils.readFormat(ele));
                }
            }
        }

        return axis;
    }

    /**
     * Sets title rotation, border, background and font from a TextAttributes element. This has the
     * same shape as readStyleValuesAttributes, but it writes into a Title.
     */
    private void readTitleAttributes(Element pred, Title title) {
        String rotationValue;
        if ((rotationValue = BaseUtils.getAttrValue(pred, "rotation")) != null) {
            title.setRotation(Integer.parseInt(rotationValue));
        }

        NodeList children = pred.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                Element ele = (Element)child;
                String tag = ele.getNodeName();

                if (tag.equals("Border")) {
                    String styleValue;
                    if ((styleValue = BaseUtils.getAttrValue(ele, "style")) != null) {
                        title.setBorderStyle(Integer.parseInt(styleValue));
                    }
                    String color;
                    if ((color = BaseUtils.getAttrValue(ele, "color")) != null) {
                        title.setBorderColor(new Color(Integer.parseInt(color),true));
                    }
                } else if (tag.equals("Background")) {
                    title.setBackground(BaseXMLUtils.readBackground(ele));
                } else if (BaseXMLUtils.isFRFontTagName(tag)) {
                    title.setFRFont(BaseXMLUtils.readReportFont(ele));
                }
            }
        }
    }

    /**
     * Applies rotation, border, background and font to a style's value labels. Both the Values
     * section and the RadarStyle section use it.
     */
    private void readStyleValuesAttributes(Element pred, ChartStyle style) {
        String rotationValue;
        if ((rotationValue = BaseUtils.getAttrValue(pred, "rotation")) != null) {
            style.setValuesRotation(Integer.parseInt(rotationValue));
        }

        NodeList children = pred.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                Element ele = (Element)child;
                String tag = ele.getNodeName();

                if (tag.equals("Border")) {
                    String styleValue;
                    if ((styleValue = BaseUtils.getAttrValue(ele, "style")) != null) {
                        style.setValuesBorderStyle(Integer.parseInt(styleValue));
                    }
                    String color;
                    if ((color = BaseUtils.getAttrValue(ele, "color")) != null) {
                        style.setValuesBorderColor(new Color(Integer.parseInt(color),true));
                    }
                } else if (tag.equals("Background")) {
                    style.setValuesBackground(BaseXMLUtils.readBackground(ele));
                } else if (BaseXMLUtils.isFRFontTagName(tag)) {
                    style.setValuesFRFont(BaseXMLUtils.readReportFont(ele));
                }
            }
        }
    }

    /**
     * Writes Background, Title, Legend, ChartDescriptor, Hyperlink and Border in that order,
     * skipping any null part except Border. The readXML method dispatches by tag name, so this
     * order is not required for reading. No enclosing element is written; the caller supplies it.
     */
    public void writeXML(PrintWriter writer) {
        if (this.getBackground() != null) {
            BaseXMLUtils.writeBackground(writer, this.getBackground());
        }

        if (this.getTitle() != null) {
            writeChartTitle(writer, this.getTitle());
        }
        if (this.getLegend() != null) {
            writeChartLegend(writer, this.getLegend());
        }
        if (this.getChartDescriptor() != null) {
            writeChartDescriptor(writer, this.getChartDescriptor());
        }
        if(this.getHotHyperlink() != null){
            ReportXMLUtils.writeHyperlink(writer,getHotHyperlink());
        }
        // Border is always written because borderStyle is a primitive; only its color attribute is
        // optional.
        writer.print("<Border " + "style=\"" + getBorderStyle() + "\"");

        if(getBorderColor() != null){
            // getRGB returns the signed ARGB integer, which readXML turns back into a Color with
            // alpha kept.
            writer.println(" color=\"" + getBorderColor().getRGB() + "\" />");
        }else{
            writer.println(" />");
        }

    }

    /**
     * Writes the text inside CDATA, then a TextAttributes block with rotation, border, background
     * and an optional font. This is the layout that readChartTitle and readTitleAttributes expect.
     */
    private void writeChartTitle(PrintWriter writer, Title title) {
        writer.println("<Title>");
        // The text is placed between the CDATA markers as is, without escaping.
        writer.println("<![CDATA["+title.getText()+"]]>");
        writer.println("<TextAttributes " + "rotation=\"" + title.getRotation() + "\">");

        writer.print("<Border " + "style=\"" + title.getBorderStyle() + "\"");

        if(title.getBorderColor() != null){
            writer.println(" color=\"" + title.getBorderColor().getRGB() + "\" />");
        }else{
            writer.println(" />");
        }

        BaseXMLUtils.writeBackground(writer, title.getBackground());
        if (title.getFRFont() != null) {
            BaseXMLUtils.writeFRFont(writer, title.getFRFont());
        }
        writer.println("</TextAttributes>");

        writer.println("</Title>");
    }

    private void writeChartLegend(PrintWriter writer, Legend legend) {
        // isVisible and position are always written as attributes; iconBorderColor is added only
        // when it is set.
        writer.print("<Legend " + "isVisible=\"" + legend.isVisible() + "\"" + " position=\"" + legend.getPosition()+"\"");

        if(legend.getIconBorderColor() != null){
            writer.println(" iconBorderColor=\"" + legend.getIconBorderColor().getRGB() + "\">");
        }else{
            writer.println(">");
        }

        writer.print("<Border " + "style=\"" + legend.getBorderStyle() + "\"");

        if(legend.getBorderColor() != null){
            writer.println(" color=\"" + legend.getBorderColor().getRGB() + "\" />");
        }else{
            writer.println(" />");
        }

        // Background and font follow Border directly inside Legend, where readChartLegend looks
        // for them.
        BaseXMLUtils.writeBackground(writer, legend.getBackground());
        if (legend.getFRFont() != null) {
            BaseXMLUtils.writeFRFont(writer, legend.getFRFont());
        }
        writer.println("</Legend>");
    }

    /**
     * Writes the style, fill and marker maps from ChartUtil as indexed Style, Color and Marker
     * elements. Their order follows the maps' iteration order. Because readChartDescriptor keys
     * each entry by its index attribute, the order does not matter when reading back.
     */
    private void writeChartDescriptor(PrintWriter writer, ChartDescriptor descriptor) {
        writer.println("<ChartDescriptor>");

        // Each key is an Integer index and each value is the ChartStyle for that index.
        Map map = ChartUtil.getChartStyleMap(descriptor);
        Iterator i = map.keySet().iterator();
        while (i.hasNext()) {
            Integer index = (Integer)i.next();
            ChartStyle style = (ChartStyle)map.get(index);
            writeChartStyle(writer, style, index.intValue());
        }

        map = ChartUtil.getChartFillMap(descriptor);
        i = map.keySet().iterator();
        while (i.hasNext()) {
            Integer index = (Integer)i.next();
            Color c = (Color)map.get(index);
            // Fill colours carry their index and signed ARGB value, matching the Color branch of
            // readChartDescriptor.
            writer.println("<Color " + "index=\"" + index + "\"" + " color=\"" + c.getRGB() + "\" />");
        }

        map = ChartUtil.getLineMarkerMap(descriptor);
        i = map.keySet().iterator();

        while (i.hasNext()) {
            Integer index = (Integer)i.next();
            Marker marker = (Marker)map.get(index);
            // Only the marker's class name is saved, so a marker is restored as a new default
            // instance of that class.
            writer.println("<Marker " + "index=\"" + index + "\"" + " class=\"" + marker.getClass().getName() + "\" />");
        }

        writer.println("</ChartDescriptor>");
    }

    /**
     * Writes one indexed Style element. It contains Values and Plot for every style, CategoryStyle
     * for any CategoryChartStyle, and at most one section chosen by the exact class. A subclass of
     * one of the listed style classes gets no type-specific section. The class attribute is the
     * full runtime class name that readChartStyle loads again.
     */
    private void writeChartStyle(PrintWriter writer, ChartStyle style, int i) {
        writer.println("<Style " + "index=\"" + i + "\"" + " class=\"" + style.getClass().getName() + "\">");

        // The format is optional, while TextAttributes with its Border is always written inside
        // Values.
        writer.println("<Values " + "isShowValues=\"" + style.isShowValues() + "\">");
        if (style.getValuesFormat() != null) {
            ReportXMLUtils.writeFormat(writer, style.getValuesFormat());
        }
        writer.println("<TextAttributes " + "rotation=\"" + style.getValuesRotation() + "\">");

        writer.print("<Border " + "style=\"" + style.getValuesBorderStyle() + "\"");
        if(style.getValuesBorderColor() != null){
            writer.println(" color=\"" + style.getValuesBorderColor().getRGB() + "\" />");
        }else{
            writer.println(" />");
        }

        BaseXMLUtils.writeBackground(writer, style.getValuesBackground());
        if (style.getValuesFRFont() != null) {
            BaseXMLUtils.writeFRFont(writer, style.getValuesFRFont());
        }
        writer.println("</TextAttributes>");
        writer.println("</Values>");

        // Plot always has a Border child. GridLine is added only for a PlotableStyle, and the
        // background comes last.
        writer.println("<Plot>");
        writer.print("<Border " + "style=\"" + style.getPlotBorderLineStyle() + "\"");
        if(style.getPlotBorderLineColor() != null){
            writer.println(" color=\"" + style.getPlotBorderLineColor().getRGB() + "\" />");
        }else{
            writer.println(" />");
        }

        if (style instanceof PlotableStyle) {
            PlotableStyle plotableStyle = (PlotableStyle)style;
            writer.print("<GridLine " + "style=\"" + plotableStyle.getPlotGridLineStyle() + "\"");
            if(plotableStyle.getPlotGridLineColor() != null){
                writer.println(" color=\"" + plotableStyle.getPlotGridLineColor().getRGB() + "\" />");
            }else{
                writer.println(" />");
            }
        }
        BaseXMLUtils.writeBackground(writer, style.getPlotBackground());
        
        writer.println("</Plot>");

        // Uses instanceof, so any subclass of CategoryChartStyle also writes its stacked flag and
        // axes.
        if (style instanceof CategoryChartStyle) {
            CategoryChartStyle cStyle = (CategoryChartStyle)style;
            writer.println("<CategoryStyle isStacked=\"" + cStyle.isStacked() + "\">");

            // The X axis is written before the Y axis. Reading back relies on each axis's exact
            // class rather than its position.
            if (cStyle.getXAxis() != null) {
                writeChartAxis(writer, cStyle.getXAxis());
            }

            if (cStyle.getYAxis() != null) {
                writeChartAxis(writer, cStyle.getYAxis());
            }
            writer.println("</CategoryStyle>");
        }

        // Exact class checks pick the section, matching the tags readChartStyle looks for.
        if (style.getClass().equals(BarChartStyle.class)) {
            BarChartStyle bStyle = (BarChartStyle)style;
            writer.print("<BarStyle isDrawBorder=\"" + bStyle.isDrawBorder() + "\" is3D=\"" + bStyle.is3D() + "\"");

            if(bStyle.getBorderLineColor() != null){
                writer.println(" borderLineColor=\"" + bStyle.getBorderLineColor().getRGB() + "\" />");
            }else{
                writer.println(" />");
            }
        } else if (style.getClass().equals(LineChartStyle.class)) {
            LineChartStyle lineStyle = (LineChartStyle)style;
            writer.println("<LineStyle " + "isShowLine=\"" + lineStyle.isShowLine() + "\"" + " isShowMarker=\"" + lineStyle.isShowMarker() + "\"" + " markerSize=\"" + lineStyle.getMarkerSize() + "\" />");
        } else if (style.getClass().equals(AreaChartStyle.class)) {
            AreaChartStyle areaStyle = (AreaChartStyle)style;
            writer.print("<AreaStyle " + "alpha=\"" + areaStyle.getAlpha() + "\"" + " isDrawBorder=\"" + areaStyle.isDrawBorder() + "\"");

            if(areaStyle.getBorderLineColor() != null){
                writer.println(" borderLineColor=\"" + areaStyle.getBorderLineColor().getRGB() + "\" />");
            }else{
                writer.println(" />");
            }
        } else if (style.getClass().equals(PieChartStyle.class)) {
            PieChartStyle pieStyle = (PieChartStyle)style;
            // The PieStyle tag stays open so the optional percentage Format can be nested inside
            // it.
            writer.print("<PieStyle " + "isShowPercentages=\"" + pieStyle.isShowPercentages() + "\"" + " isShowLabels=\"" + pieStyle.isShowLabels() + "\"" + " is3D=\"" + pieStyle.is3D() + "\"" + " isDrawBorder=\"" + pieStyle.isDrawBorder()+"\"");
            if(pieStyle.getBorderLineColor() != null){
                writer.println(" borderLineColor=\"" + pieStyle.getBorderLineColor().getRGB() + "\">");
            }else{
                writer.println(">");
            }


            if (pieStyle.getPercentagesFormat() != null) {
                ReportXMLUtils.writeFormat(writer, pieStyle.getPercentagesFormat());
            }

            writer.println("</PieStyle>");
        } else if (style.getClass().equals(XYScatterChartStyle.class)) {
            XYScatterChartStyle scatterStyle = (XYScatterChartStyle)style;
            // X is written before Y because the reader assigns the first Axis child to X.
            writer.println("<XYScatterStyle " + "isShowLine=\"" + scatterStyle.isShowLine() + "\"" + " isShowMarker=\"" + scatterStyle.isShowMarker() + "\"" + " markerSize=\"" + scatterStyle.getMarkerSize() + "\">");

            if (scatterStyle.getXAxis() != null) {
                writeChartAxis(writer, scatterStyle.getXAxis());
            }

            if (scatterStyle.getYAxis() != null) {
                writeChartAxis(writer, scatterStyle.getYAxis());
            }
            writer.println("</XYScatterStyle>");
        } else if (style.getClass().equals(RadarChartStyle.class)) {
            RadarChartStyle radarStyle = (RadarChartStyle)style;
            // The radar section holds the fill, line and marker flags and at most one radar axis.
            writer.println("<RadarStyle " + "isFilled=\"" + radarStyle.isFilled() + "\"" + " alpha=\"" + radarStyle.getAlpha() + "\"" + " isShowLine=\"" + radarStyle.isShowLine() + "\"" + " isShowMarker=\"" + radarStyle.isShowMarker() + "\"" + " markerSize=\"" + radarStyle.getMarkerSize() + "\">");

            if (radarStyle.getRadarAxis() != null) {
                writeChartAxis(writer, radarStyle.getRadarAxis());
            }
            writer.println("</RadarStyle>");
        } else if (style.getClass().equals(StockChartStyle.class)) {
            StockChartStyle stockStyle = (StockChartStyle)style;
            // Writes the axes, then the Volumn, HighLow, Close, Up and Down sections that
            // readChartStyle reads back by tag.
            writer.println("<StockStyle " + "subType=\"" + stockStyle.getSubType() + "\">");

            if (stockStyle.getXAxis() != null) {
                writeChartAxis(writer, stockStyle.getXAxis());
            }

            // Y is written before Y2 because the reader makes the first value axis Y and the next
            // one Y2. If Y were null, a saved Y2 would be read back as Y.
            if (stockStyle.getYAxis() != null) {
                writeChartAxis(writer, stockStyle.getYAxis());
            }

            if (stockStyle.getY2Axis() != null) {
                writeChartAxis(writer, stockStyle.getY2Axis());
            }

            // The volume section keeps the "Volumn" spelling that the reader matches.
            writer.print("<Volumn " +"volumeBarBorderLineStyle=\"" +stockStyle.getVolumeBarBorderLineStyle() + "\"");
            if (stockStyle.getVolumeBarBorderLineColor() != null) {
                writer.println(" volumeBarBorderLineColor=\"" +stockStyle.getVolumeBarBorderLineColor().getRGB() + "\">");
            }else{
                writer.println(">");
            }
            BaseXMLUtils.writeBackground(writer, stockStyle.getVolumeBarBackground());
            writer.println("</Volumn>");

            writer.print("<HighLow " +"highLowLineStyle=\"" +stockStyle.getHighLowLineStyle() + "\"");
            if (stockStyle.getHighLowLineColor() != null) {
                writer.println(" highLowLineColor=\"" +stockStyle.getHighLowLineColor().getRGB() + "\" />");
            }else{
                writer.println(" />");
            }

            writer.print("<Close " +"closeLineStyle=\"" +stockStyle.getCloseLineStyle() + "\"");
            if (stockStyle.getCloseLineColor() != null) {
                writer.print(" closeLineColor=\"" +stockStyle.getCloseLineColor().getRGB() + "\"");
            }
            // The close marker is saved by class name only, so it comes back as a new instance of
            // the same class.
            writer.print(" closeMarkerClass=\"" +stockStyle.getCloseMarker().getClass().getName() + "\"");
            if (stockStyle.getCloseMarkerColor() != null) {
                writer.print(" closeMarkerColor=\"" +stockStyle.getCloseMarkerColor().getRGB() + "\"");
            }
            writer.println(" closeMarkerSize=\"" +stockStyle.getCloseMarkerSize() + "\" />");

            writer.print("<Up " +"upBarBorderLineStyle=\"" +stockStyle.getUpBarBorderLineStyle() + "\"");
            if (stockStyle.getUpBarBorderLineColor() != null) {
                writer.println(" upBarBorderLineColor=\"" +stockStyle.getUpBarBorderLineColor().getRGB() + "\">");
            }else{
                writer.println(">");
            }
            BaseXMLUtils.writeBackground(writer, stockStyle.getUpBarBackground());
            writer.println("</Up>");

            writer.print("<Down " +"downBarBorderLineStyle=\"" +stockStyle.getDownBarBorderLineStyle() + "\"");
            if (stockStyle.getDownBarBorderLineColor() != null) {
                writer.println(" downBarBorderLineColor=\"" +stockStyle.getDownBarBorderLineColor().getRGB() + "\">");
            }else{
                writer.println(">");
            }
            BaseXMLUtils.writeBackground(writer, stockStyle.getDownBarBackground());
            writer.println("</Down>");
            writer.println("</StockStyle>");
        }

        writer.println("</Style>");
    }

    /**
     * Writes the class name and an optional axisLineColor, then the always-present label and tick
     * attributes, followed by an optional Format and font. These are the items readChartAxis
     * reads.
     */
    private void writeChartAxis(PrintWriter writer, Axis axis) {
        writer.print("<Axis class=\"" + axis.getClass().getName() + "\"");

        if (axis.getAxisLineColor() != null) {
            writer.print(" axisLineColor=\"" + axis.getAxisLineColor().getRGB() + "\"");
        }
        // labelVisible, labelRotation and tickMarkType are always written, so on reading they
        // replace the axis's defaults.
        writer.println(" labelVisible=\"" + axis.isLabelVisible() + "\"" + " labelRotation=\"" + axis.getLabelRotation() + "\"" + " tickMarkType=\"" + axis.getTickMarkType() + "\">");

        if (axis.getLabelFormat() != null) {
            ReportXMLUtils.writeFormat(writer, axis.getLabelFormat());
        }
        if (axis.getLabelFont() != null) {
            BaseXMLUtils.writeFRFont(writer, axis.getLabelFont());
        }
        writer.println("</Axis>");
    }

    /**
     * Override clone
     *
     * @return clone
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies the fields, so chartData, hyperlink and borderColor are shared with
        // the original. Only the four parts below get their own copies.
        Chart chart = (Chart)super.clone();

        // Each part is copied only when it is non-null; a null part stays null in the clone.
        if (this.getBackground() != null) {
            chart.setBackground((Background)this.getBackground().clone());
        }
        if (this.getTitle() != null) {
            chart.setTitle((Title)this.getTitle().clone());
        }
        if (this.getLegend() != null) {
            chart.setLegend((Legend)this.getLegend().clone());
        }
        if (this.getChartDescriptor() != null) {
            chart.setChartDescriptor((ChartDescriptor)this.getChartDescriptor().clone());
        }

        // Changes to the copied background, title, legend or descriptor of the returned chart do
        // not affect this one.
        return chart;
    }

}
