/*
 * Fills a shape with one solid colour, or draws nothing when the colour is null; two backgrounds
 * are equal when their colours are.
 */
package com.fr.base.background;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;

public class ColorBackground extends AbstractBackground{
    /**
     * Null means no fill, and paint then returns before touching the graphics context.
     */
    private Color color=null;
    public ColorBackground() {
        this(null);
    }

    public ColorBackground(Color color) {
        setColor(color);
    }

    public Color getColor() {
        return this.color;
    }

    public void setColor(Color color) {
        this.color = color;
    }


    public void paint(Graphics g, Shape s) {
        Color color = getColor();
        if (color==null)
            return;
        Graphics2D g2d = (Graphics2D)g;
        // The caller's paint is saved and set back after the fill, so the graphics context leaves
        // this method in the state it arrived in.
        Paint oldPaint = g2d.getPaint();
        g2d.setPaint(color);
        GraphHelper.fill(g2d, s);
        g2d.setPaint(oldPaint);
    }


    public boolean equals(Object obj) {
    	if (!(obj instanceof ColorBackground))
    		return false;
    	ColorBackground bg=(ColorBackground)obj;
    	return ComparatorUtils.equals(bg.getColor(),getColor());
    }
}
