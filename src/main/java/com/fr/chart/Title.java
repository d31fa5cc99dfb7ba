/*
 * Holds a chart title's text, background, font, rotation, border style and border color. Both
 * constructors set the text and read the default font from FRContext, while the background starts
 * as null. clone copies the background and the font and leaves null ones null.
 */
package com.fr.chart;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.background.Background;

import java.awt.Color;
import java.io.Serializable;

public class Title implements Cloneable, Serializable
{
	private String text=null;
	private Background background=null;
	private FRFont frFont=null;
	private int rotation=0;
	private int borderStyle=0;
	private Color borderColor=Color.black;
	
	public Title()
	{
		// Delegates with an empty string, so a title built this way has text "" rather than null.
		this("");
	}
	
	public Title(String string)
	{
		setText (string);
		// The font comes from the global defaults at construction, overriding the null initializer
		// above.
		frFont=FRContext.getFRContext().getDefaultValues().getFRFont();
	}
	
	public String getText()
	{
		return text;
	}
	
	public void setText(String text)
	{
		this.text = text;
	}
	
	public Background getBackground()
	{
		return background;
	}
	
	public void setBackground(Background background)
	{
		this.background = background;
	}
	
	public FRFont getFRFont()
	{
		return frFont;
	}
	
	public void setFRFont(FRFont frFont)
	{
		this.frFont = frFont;
	}
	
	public int getRotation()
	{
		return rotation;
	}
	
	public void setRotation(int rotation)
	{
		this.rotation = rotation;
	}
	
	public int getBorderStyle() {
	    return borderStyle;
	}
	
	public void setBorderStyle(int style) {
	    borderStyle = style;
	}
	
	public Color getBorderColor() {
	    return borderColor;
	}
	
	public void setBorderColor(Color color) {
	    borderColor = color;
	}
	
	public Object clone() throws CloneNotSupportedException  {
		// Shallow copy first; the String and Color fields can stay shared because both types are
		// immutable.
		Title title = (Title)super.clone();
		
		if(this.getBackground()!=null)//解决当Background为null的时候clone会出错的问题
			title.setBackground((Background)this.getBackground().clone());
		if(this.getFRFont()!=null)//解决当FRFont为null的时候clone会出错的问题
			title.setFRFont((FRFont)this.getFRFont().clone());

		return title;
	}
}
