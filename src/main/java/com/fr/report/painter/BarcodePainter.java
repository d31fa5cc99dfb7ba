/*
 * Renders its data as a barcode centered in the cell. paint hands this painter to BarCodeUtils to
 * build a barbecue Barcode, then applies the style's font, text color and solid background color,
 * and draws it. If building fails, it falls back to the default CODE39 barcode of "12345678". XML
 * reading and writing are the inherited no-ops, so this class persists none of these settings.
 */
package com.fr.report.painter;

import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ExpManager;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.barcode.BarCodeUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeException;
import net.sourceforge.barbecue.output.OutputException;

/**
 * 图形员是数据单元里的数据, 数据的显示交给它自已负责。
 */

public class BarcodePainter extends AbstractPainter {

    /**
     * Symbology codes held in type, numbered 0 to 13. BarCodeUtils receives them through the
     * painter.
     */
    public final static int CODE39      = 0;
    public final static int CODE39CHECK = 1;
    public final static int CODABAR     = 2;
    public final static int CODE128     = 3;
    public final static int CODE128A    = 4;
    public final static int CODE128B    = 5;
    public final static int CODE128C    = 6;
    public final static int EAN128      = 7;
    public final static int USPS         = 8;
    public final static int SHIPMENT_ID  = 9;
    public final static int SSCC_18      = 10;
    public final static int SCC_14       = 11;
    public final static int GTIN        = 12;
    public final static int PDF417 = 13;

    /**
     * Any object. clone copies it only when it is a Formula; otherwise the clone shares it.
     */
    private Object data;
    private int type;
    private int barWidth = 1;
    private int barHeight = 12;
    private boolean drawingText = true;


    public BarcodePainter() {
        this(CODE39,"12345678");
    }

    public BarcodePainter(int type, Object data) {
        setType(type);
        setData(data);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public int getBarHeight() {
        return barHeight;
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    public boolean isDrawingText() {
        return drawingText;
    }

    public void setDrawingText(boolean drawingText) {
        this.drawingText = drawingText;
    }

    /**
     * 画图片
     */
    public void paint(Graphics g, double width, double height, Style style) {
        Barcode barCode;

        try {
            barCode = BarCodeUtils.getBarcodeImpl(this);
        } catch (BarcodeException ex) {
            // The fallback ignores this painter's type and data. If it also cannot be built, the
            // method returns without drawing.
            try {
                barCode = BarCodeUtils.getBarcodeImpl(new BarcodePainter());
            } catch (BarcodeException ex2) {
                ExpManager.printStackTrace(ex2);
                return;
            }

        }

        /**
         * 设置条形码的字体和前景色
         */
        if (style.getFRFont() != null) {
            // Set only when the style has a font; otherwise the barcode keeps its own.
            barCode.setFont(style.getFRFont());
            barCode.setForeground(style.getFRFont().getForeground());
        }

        /**
         * 设置条形码的背景色
         */
        Background background = style.getBackground();
        // Only a plain color background is applied; other background kinds leave the barcode's
        // own.
        if(background != null && background instanceof ColorBackground){
            barCode.setBackground(((ColorBackground)background).getColor());
        }
        // Can go negative: a 60-pixel barcode in a 100-pixel cell starts at 20, and a 120-pixel
        // one starts at -10 and overflows both sides equally. The int cast truncates toward zero.
        double centerX = (width - barCode.getWidth()) / 2;
        double centerY = (height - barCode.getHeight()) / 2;
        try {
            // g must be a Graphics2D, or the cast throws ClassCastException.
            barCode.draw((Graphics2D) g, (int) centerX, (int) centerY);
        } catch (OutputException ex) {
            ExpManager.printStackTrace(ex);
        }
    }

    public String toString() {
        return "";
    }

    public Object clone() throws CloneNotSupportedException{
        BarcodePainter cloned = (BarcodePainter) super.clone();

        if (getData() != null && getData() instanceof Formula)
            cloned.setData(((Formula) getData()).clone());

        return cloned;
    }
}
