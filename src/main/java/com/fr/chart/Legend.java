/*
 * Holds the display settings of a chart legend: visibility, integer position and border style,
 * border and icon border colors, background and font. Getters return the stored objects directly,
 * with no copying. clone gives the copy its own background and font, while the immutable Color
 * fields stay shared.
 */
package com.fr.chart;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;

import java.awt.Color;
import java.io.Serializable;

public class Legend implements Cloneable, Serializable {
	private boolean 		isVisible = true;                  //是否显示Legend
	private int 	        position = 4;                      //Legend位置
	private int 			borderStyle = 1;                   //Legend边框
	private Color 	  		borderColor = Color.black;             //Legend边框颜色
	private Color 	  		iconBorderColor = Color.black;         //Legend图标边框颜色	
	private Background 		background = new ColorBackground(Color.white);
	/**
	 * The default font is read from the global FRContext defaults at construction; setReportFont
	 * replaces it.
	 */
	private FRFont 			frFont = FRContext.getFRContext().getDefaultValues().getFRFont();
	
	
	public boolean isVisible() {
		return isVisible;
	}
	
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
	
	public int getPosition() {
		return position;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public int getBorderStyle() {
		return borderStyle;
	}
	
	public void setBorderStyle(int borderStyle) {
		this.borderStyle = borderStyle;
	}
	
	public Color getBorderColor() {
		return borderColor;
	}
	
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}
	
	public Color getIconBorderColor() {
		return iconBorderColor;
	}
	
	public void setIconBorderColor(Color borderColor) {
		this.iconBorderColor = borderColor;
	}
	
	public Background getBackground() {
		return background;
	}
	
	public void setBackground(Background background) {
		this.background = background;
	}
	
	public FRFont getFRFont() {
		return frFont;
	}
	
	/**
	 * The setter paired with getFRFont; it replaces frFont.
	 */
	public void setReportFont(FRFont font) {
		this.frFont = font;
	}

	public Object clone() throws CloneNotSupportedException  {
		// super.clone copies every field by reference. The background and font are then replaced
		// with their own clones, and a null one stays null in the copy.
		Legend legend = (Legend)super.clone();
		
		if(this.getBackground()!=null)//解决当Background为null的时候clone会出错的问题
			legend.setBackground((Background)this.getBackground().clone());
		if(this.getFRFont()!=null)//解决当FRFont为null的时候clone会出错的问题
			legend.setReportFont((FRFont)this.getFRFont().clone());

		return legend;
	}
}
