/*
 * Helpers that put one border line style and one colour on all four sides of a Style.
 */
package com.fr.report.core.style;

import com.fr.base.Style;

import java.awt.Color;

public class TableStyleUtil {

    /**
     * Shortcut that uses black as the border colour.
     */
    public static void applyBorder(Style style,int lineStyle){
         applyBorder(style,lineStyle, Color.black);
    }

    /**
     * Changes the given style in place, and a null style throws NullPointerException at the first
     * setter.
     */
    public static void applyBorder(Style style,int lineStyle,Color lineColor){
        style.setBorderTop(lineStyle);
        style.setBorderTopColor(lineColor);
        style.setBorderLeft(lineStyle);
        style.setBorderLeftColor(lineColor);
        style.setBorderBottom(lineStyle);
        style.setBorderBottomColor(lineColor);
        style.setBorderRight(lineStyle);
        style.setBorderRightColor(lineColor);
    }
}
