/*
 * Paper dimensions as a mutable width and height pair plus shared constants for common sheets. The
 * constant values are in inches, e.g. A4 is 21.0 cm / 2.54 = 8.268 wide. rotate returns a new
 * swapped instance, equals compares both dimensions exactly, and the no-argument constructor
 * copies A4.
 */
package com.fr.report;

import java.io.Serializable;

/**
 *
 * 打印纸大小的类定义。
 *
 */

public class PaperSize implements Cloneable, Serializable {
    /// utility paper size
    public final static PaperSize PAPERSIZE_LETTER = new PaperSize(8.5, 11.0);
    public final static PaperSize PAPERSIZE_NOTE = new PaperSize(7.5, 10.0);
    public final static PaperSize PAPERSIZE_LEGAL = new PaperSize(8.5, 14.0);

    /// A paper size
    public final static PaperSize PAPERSIZE_A0 = new PaperSize(33.056, 46.778); //84.1*118.9cm
    public final static PaperSize PAPERSIZE_A1 = new PaperSize(23.389, 33.056); //59.4*84.1cm
    public final static PaperSize PAPERSIZE_A2 = new PaperSize(16.528, 23.389); //42.0*59.4cm
    public final static PaperSize PAPERSIZE_A3 = new PaperSize(11.693, 16.536); //29.7*42.0cm
    public final static PaperSize PAPERSIZE_A4 = new PaperSize(8.268, 11.693);  //21.0*29.7cm
    public final static PaperSize PAPERSIZE_A5 = new PaperSize(5.827, 8.268);   //14.8*21.0cm
    public final static PaperSize PAPERSIZE_A6 = new PaperSize(4.125, 5.847);   //10.5*14.8cm
    public final static PaperSize PAPERSIZE_A7 = new PaperSize(2.917, 4.125);   //7.4*10.5cm
    public final static PaperSize PAPERSIZE_A8 = new PaperSize(2.056, 2.917);   //5.2*7.4cm

    /// B paper size
    public final static PaperSize PAPERSIZE_B0 = new PaperSize(39.389, 55.667); //1000*1414mm
    public final static PaperSize PAPERSIZE_B1 = new PaperSize(27.833, 39.389); //707*1000mm
    public final static PaperSize PAPERSIZE_B2 = new PaperSize(19.694, 27.833); //500*707mm
    public final static PaperSize PAPERSIZE_B3 = new PaperSize(13.917, 19.694); //353*500mm
    public final static PaperSize PAPERSIZE_B4 = new PaperSize(9.842976, 13.937654); //250*353mm
    public final static PaperSize PAPERSIZE_B5 = new PaperSize(7.165687, 10.118579); //176*250mm

    public final static PaperSize PAPERSIZE_TABLOID = new PaperSize(11.0, 17.0);
    /**
     * Ledger is Tabloid with width and height swapped, so it equals PAPERSIZE_TABLOID.rotate().
     */
    public final static PaperSize PAPERSIZE_LEDGER = new PaperSize(17.0, 11.0);
    
    public final static PaperSize PAPERSIZE_HALFLETTER = new PaperSize(5.5, 8.5);

    /// width and height
    private double width;
    private double height;

    /**
     * Constructor
     */
    public PaperSize()
    {
        // Copies A4's values rather than sharing the constant, so changing this object never
        // alters PAPERSIZE_A4.
        this(PaperSize.PAPERSIZE_A4.getWidth(), PaperSize.PAPERSIZE_A4.getHeight());
    }

    /**
     * Constructor.
     * @param	pwidth	the paper width
     * @param	pheight	the paper height
     */
    public PaperSize(double pwidth, double pheight)
    {
        setWidth(pwidth);
        setHeight(pheight);
    }

    /**
     * 返回纸宽
     */
    public double getWidth()
    {
        return this.width;
    }

    /**
     * 设置纸宽
     */
    public void setWidth(double pwidth)
    {
        this.width = pwidth;
    }

    /**
     * 返回纸高
     */
    public double getHeight()
    {
        return this.height;
    }

    /**
     * 设置纸高
     */
    public void setHeight(double pheight)
    {
        this.height = pheight;
    }

    /**
     * 旋转纸方向
     */
    public PaperSize rotate()
    {
        // Leaves this object unchanged; e.g. A4 rotated is 11.693 wide by 8.268 high.
        return new PaperSize(this.getHeight(), this.getWidth());
    }

    /**
     * 是否相同
     */
    public boolean equals(Object paper)
    {
        if(!(paper instanceof PaperSize))
            return false;

        PaperSize ps = (PaperSize)paper;

        // Exact double comparison: values that differ only by rounding, like 8.268 and 8.2677, are
        // not equal.
        return (this.getWidth()== ps.getWidth()) && (this.getHeight() == ps.getHeight());
    }

    /**
     * Clone
     */
    public Object clone()
        throws CloneNotSupportedException
    {
        // A shallow copy is complete here, as the only state is two doubles.
        return super.clone();
    }
}
