package com.fr.chart.core;

import com.fr.chart.style.BarChartStyle;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.marker.CircleFilledMarker;
import com.fr.chart.style.marker.CircleMarker;
import com.fr.chart.style.marker.CrossMarker;
import com.fr.chart.style.marker.DiamondFilledMarker;
import com.fr.chart.style.marker.DiamondMarker;
import com.fr.chart.style.marker.DowJonesMarker;
import com.fr.chart.style.marker.Marker;
import com.fr.chart.style.marker.MinusSignMarker;
import com.fr.chart.style.marker.NullMarker;
import com.fr.chart.style.marker.PlusSignMarker;
import com.fr.chart.style.marker.SquareFilledMarker;
import com.fr.chart.style.marker.SquareMarker;
import com.fr.chart.style.marker.StarMarker;
import com.fr.chart.style.marker.TriangleFilledMarker;
import com.fr.chart.style.marker.TriangleMarker;
import com.fr.chart.style.marker.XMarker;

import java.awt.Color;
import java.io.Serializable;

/**
 * 图表的底层使用数据。
 *
 */
public class ChartCoreConstants implements Serializable {

    //Chart4Book默认使用的ChartStyle
    public static final ChartStyle DEFAULT_CHART_CHART_STYLE = new BarChartStyle();
    //元素间的间隔
    public static final int ELEMENT_GAP = 4;
    //Legend中图标宽度
    public static final int LEGEND_ICON_WIDTH = 11;
    //主要的图例间的水平间距
    public static final int LEGEND_HOR_GAP = 5;
    //另外一个图例水平间距，值为2
    public static final int LEGEND_HOR_GAP2 = 2;
    //图例图标的垂直间距默认值为2
    public static final int LEGEND_VER_GAP = 2;
    //logo 和 文字之间的间隙
    public static final int TEXT_WIDTH_GAP = 1;
    //Chart的默认底色
    public static final Color[] CHART_COLOR_ARRAY = new Color[]{
            new Color(0x9999FF),
    		new Color(0x993366),
    		new Color(0xFFFFCC),
    		new Color(0xCCFFFF),
    		new Color(0x660066),
    		new Color(0xFF8080),
    		new Color(0x0066CC),
    		new Color(0xCCCCFF),
    		new Color(0x000080),
    		new Color(0xFF00FF),
    		new Color(0xFFFF00),
    		new Color(0x00FFFF),
    		new Color(0x800080),
    		new Color(0x800000),
    		new Color(0x008080),
    		new Color(0x0000FF)
    };
    
    //默认的ChartLine上的Marker。
    public static final Marker[] LINE_MARKER_ARRAY = new Marker[]
            {new DiamondFilledMarker(), new StarMarker(), new SquareFilledMarker(),
            new XMarker(), new TriangleFilledMarker(), new CrossMarker(), new PlusSignMarker(),
            new CircleFilledMarker(), new MinusSignMarker(), new DiamondMarker(), new SquareMarker(),
            new TriangleMarker(), new CircleMarker()};
    //默认的ChartLine上的Marker，以NullMarker开头。
    public static final Marker[] LINE_MARKER_ARRAY2 = new Marker[]
            {new NullMarker(), new DiamondFilledMarker(), new StarMarker(), new SquareFilledMarker(),
            new XMarker(), new TriangleFilledMarker(), new CrossMarker(), new PlusSignMarker(),
            new CircleFilledMarker(), new MinusSignMarker(), new DiamondMarker(), new SquareMarker(),
            new TriangleMarker(), new CircleMarker()};
    //Chart Attributed Tag
    public static final String TextAttributes_Tag = "TextAttributes";
    //默认的所有的Marker
    public static final Marker[] MarkerArray = new Marker[]{
            new NullMarker(), new CircleFilledMarker(), new CircleMarker(),
            new CrossMarker(), new DiamondFilledMarker(), new DiamondMarker(),
            new DowJonesMarker(), new MinusSignMarker(), new PlusSignMarker(),
            new SquareFilledMarker(), new SquareMarker(), new StarMarker(),
            new TriangleFilledMarker(), new TriangleMarker(), new XMarker()
    };

}
