package com.fr.report.core.paint;

import com.fr.base.Style;
import com.fr.report.hyperlink.Hyperlink;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * Serializable, so field types that are not serializable must be written by hand, as
 * AbstractPaintElement does for its rectangles. A null clip rectangle means no clipping is
 * applied.
 */
public interface PaintElement extends Serializable {
	/**
	 * Get the paint rectangle.
	 * 
	 * @return paint rectangle
	 * @see #setPaintRectangle(Rectangle2D)
	 */
	public Rectangle2D getPaintRectangle();

	/**
	 * Set the paint rectangle.
	 * 
	 * @param paintRectangle paint rectangle
	 * @see #getPaintRectangle()
	 */
	public void setPaintRectangle(Rectangle2D paintRectangle);

	/**
	 * Get the clip rectangle.
	 * 
	 * @return clip rectangle
	 * @see #setClipRectangle(Rectangle2D)
	 */
	public Rectangle2D getClipRectangle();

	/**
	 * Set the clip rectangle.
	 * 
	 * @param clipRectangle clip rectangle
	 * @see #getClipRectangle()
	 */
	public void setClipRectangle(Rectangle2D clipRectangle);

	/**
	 * Get the PaintElement's style. 
	 * 
	 * @return style
	 */
	public Style getStyle();

	/**
	 * Get the PaintElement's hyperlink. 
	 * 
	 * @return hyperlink
	 */
	public Hyperlink getHyperlink();

	/**
	 * Paint graphics2d.
	 *  
	 * @param g2d the graphics2d.
	 */
	public void paint(Graphics2D g2d);
}
