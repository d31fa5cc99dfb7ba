/*
 * Draws a JFreeChart to fill a cell of the given width and height, reusing one rectangle for every
 * paint call.
 */
package com.fr.report.painter;

import com.fr.base.Style;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.JFreeChart;

public class JFreeChartPainter extends AbstractPainter{
	private Rectangle2D paintRectangle2D = new Rectangle2D.Double(0,0,0,0);
	
	private JFreeChart jFreeChart;
	

    public JFreeChartPainter(JFreeChart jFreeChart) {
        this.jFreeChart = jFreeChart;
    }
	
	public void paint(Graphics g, double width, double height, Style style){
		// g must be a Graphics2D; otherwise the cast throws ClassCastException.
		this.paintRectangle2D.setRect(0, 0, width, height);

        jFreeChart.draw((Graphics2D) g, this.paintRectangle2D);
	}
	
}
