/*
 * Holds the settings used to paint a stock chart: the sub type, a category axis and two value
 * axes, and the line style, line colour and fill of the volume bars, high-low lines, close line
 * with its marker, and up and down bars. Every field starts with a usable default. Plain getters
 * and setters read and replace the fields without checks, so null or out-of-range values are
 * stored as given. clone gives the copy its own axes, fills and close marker, and shares the ints
 * and the immutable Colors.
 */
package com.fr.chart.style;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.style.marker.DowJonesMarker;
import com.fr.chart.style.marker.Marker;

import java.awt.Color;

/**
 * 股价图风格. subType: 0 HLC, 1 OHLC, 2 VHLC, 3 VOHLC. The volume subtypes put the prices on the
 * Y2 axis and the volume on the Y axis.
 */
public class StockChartStyle extends PlotableStyle {
    /**
     * Defaults to 0, the HLC form; setSubType takes any int, so codes outside 0 to 3 are kept as
     * they are.
     */
    private int subType = 0;

    private CategoryAxis xAxis = new CategoryAxis();
    /**
     * Both value axes are built up front, so a new style has all three axes non-null until a
     * setter replaces one.
     */
    private ValueAxis yAxis = new ValueAxis();
    private ValueAxis y2Axis = new ValueAxis();

    //成交量
    private int volumeBarBorderLineStyle = 1;
    private Color volumeBarBorderLineColor = Color.black;
    /**
     * The default volume fill is a solid colour background; clone copies it, so editing the copy's
     * fill leaves this style's fill unchanged.
     */
    private Background volumeBarBackground = new ColorBackground(new Color(0x9999FF));

    //最高最低价
    private int highLowLineStyle = 1;
    private Color highLowLineColor = Color.black;

    //收盘价
    private int closeLineStyle = 0;
    /**
     * The close line style starts at 0, while the border and high-low styles start at 1; like
     * them, it is an int code stored without checks.
     */
    private Color closeLineColor = Color.black;
    // Chart always writes the marker's class, so this is never null.
    private Marker closeMarker = new DowJonesMarker();
    private Color closeMarkerColor = Color.black;
    private int closeMarkerSize = 4;

    // StockPlot paints the up and down bars without a null check.
    private int upBarBorderLineStyle = 1;
    private Color upBarBorderLineColor = Color.black;
    /**
     * Up bars default to a white fill and down bars to a black one, so the two kinds of bar look
     * different with no further setting.
     */
    private Background upBarBackground = new ColorBackground(Color.white);

    private int downBarBorderLineStyle = 1;
    private Color downBarBorderLineColor = Color.black;
    private Background downBarBackground = new ColorBackground(Color.black);

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public CategoryAxis getXAxis() {
        return xAxis;
    }

    public void setXAxis(CategoryAxis xAxis) {
        // Stores the given axis itself, not a copy, so later changes to that object show in this
        // style; only clone makes separate copies.
        this.xAxis = xAxis;
    }

    public ValueAxis getYAxis() {
        return yAxis;
    }

    public void setYAxis(ValueAxis yAxis) {
        this.yAxis = yAxis;
    }

    public ValueAxis getY2Axis() {
        return y2Axis;
    }

    public void setY2Axis(ValueAxis y2Axis) {
        this.y2Axis = y2Axis;
    }

    public int getVolumeBarBorderLineStyle() {
        return volumeBarBorderLineStyle;
    }

    public void setVolumeBarBorderLineStyle(int volumeBarBorderLineStyle) {
        this.volumeBarBorderLineStyle = volumeBarBorderLineStyle;
    }

    public Color getVolumeBarBorderLineColor() {
        return volumeBarBorderLineColor;
    }

    public void setVolumeBarBorderLineColor(Color volumeBarBorderLineColor) {
        this.volumeBarBorderLineColor = volumeBarBorderLineColor;
    }

    public Background getVolumeBarBackground() {
        return volumeBarBackground;
    }

    public void setVolumeBarBackground(Background volumeBarBackground) {
        this.volumeBarBackground = volumeBarBackground;
    }

    public int getHighLowLineStyle() {
        return highLowLineStyle;
    }

    public void setHighLowLineStyle(int highLowLineStyle) {
        this.highLowLineStyle = highLowLineStyle;
    }

    public Color getHighLowLineColor() {
        return highLowLineColor;
    }

    public void setHighLowLineColor(Color highLowLineColor) {
        this.highLowLineColor = highLowLineColor;
    }

    public int getCloseLineStyle() {
        return closeLineStyle;
    }

    public void setCloseLineStyle(int closeLineStyle) {
        this.closeLineStyle = closeLineStyle;
    }

    public Color getCloseLineColor() {
        return closeLineColor;
    }

    public void setCloseLineColor(Color closeLineColor) {
        this.closeLineColor = closeLineColor;
    }

    public Marker getCloseMarker() {
        return closeMarker;
    }

    public void setCloseMarker(Marker closeMarker) {
        this.closeMarker = closeMarker;
    }

    public Color getCloseMarkerColor() {
        return closeMarkerColor;
    }

    public void setCloseMarkerColor(Color closeMarkerColor) {
        this.closeMarkerColor = closeMarkerColor;
    }

    public int getCloseMarkerSize() {
        return closeMarkerSize;
    }

    public void setCloseMarkerSize(int closeMarkerSize) {
        this.closeMarkerSize = closeMarkerSize;
    }

    public int getUpBarBorderLineStyle() {
        return upBarBorderLineStyle;
    }

    public void setUpBarBorderLineStyle(int upBarBorderLineStyle) {
        this.upBarBorderLineStyle = upBarBorderLineStyle;
    }

    public Color getUpBarBorderLineColor() {
        return upBarBorderLineColor;
    }

    public void setUpBarBorderLineColor(Color upBarBorderLineColor) {
        this.upBarBorderLineColor = upBarBorderLineColor;
    }

    public Background getUpBarBackground() {
        return upBarBackground;
    }

    public void setUpBarBackground(Background upBarBackground) {
        this.upBarBackground = upBarBackground;
    }

    public int getDownBarBorderLineStyle() {
        return downBarBorderLineStyle;
    }

    public void setDownBarBorderLineStyle(int downBarBorderLineStyle) {
        this.downBarBorderLineStyle = downBarBorderLineStyle;
    }

    public Color getDownBarBorderLineColor() {
        return downBarBorderLineColor;
    }

    public void setDownBarBorderLineColor(Color downBarBorderLineColor) {
        this.downBarBorderLineColor = downBarBorderLineColor;
    }

    public Background getDownBarBackground() {
        return downBarBackground;
    }

    public void setDownBarBackground(Background downBarBackground) {
        this.downBarBackground = downBarBackground;
    }

    public Object clone() throws CloneNotSupportedException {
        // Object-level copy first: every reference field of the copy still points at this style's
        // axes, backgrounds and marker until the steps below replace them.
        StockChartStyle style = (StockChartStyle)super.clone();

        // The setters accept null, so each getter may return it; the check avoids calling clone on
        // null and leaves the copy's field null as well.
        if (this.getXAxis() != null) {
            style.setXAxis((CategoryAxis)this.getXAxis().clone());
        }
        if (this.getYAxis() != null) {
            style.setYAxis((ValueAxis)this.getYAxis().clone());
        }
        if (this.getY2Axis() != null) {
            style.setY2Axis((ValueAxis)this.getY2Axis().clone());
        }
        if (this.getVolumeBarBackground() != null) {
            style.setVolumeBarBackground((Background)this.getVolumeBarBackground().clone());
        }
        // Gives the copy its own marker instance; Marker.clone is a plain Object copy.
        if (this.getCloseMarker() != null) {
            style.setCloseMarker((Marker)this.getCloseMarker().clone());
        }
        if (this.getUpBarBackground() != null) {
            style.setUpBarBackground((Background)this.getUpBarBackground().clone());
        }
        if (this.getDownBarBackground() != null) {
            style.setDownBarBackground((Background)this.getDownBarBackground().clone());
        }

        return style;
    }
}
