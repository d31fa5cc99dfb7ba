/*
 * Base for paintable elements that hold a paint rectangle, an optional clip rectangle, a style and
 * a hyperlink, leaving paint to subclasses. The two rectangles are transient and go through custom
 * serialization. writeObject frames each one with a presence flag and wraps it in
 * Rectangle2DSerializable, and readObject must read them back in the same order.
 */
package com.fr.report.core.paint;

import com.fr.base.Style;
import com.fr.base.core.serializable.Rectangle2DSerializable;
import com.fr.report.hyperlink.Hyperlink;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class AbstractPaintElement implements PaintElement {
	/**
	 * Transient; it is saved and restored by hand in writeObject and readObject, not by default
	 * serialization.
	 */
	private transient Rectangle2D paintRectangle;
	private transient Rectangle2D clipRectangle;

	private Style style;
	private Hyperlink hyperlink;

	/**
	 * Leaves both rectangles, the style and the hyperlink null, to be set afterwards through the
	 * setters.
	 */
	public AbstractPaintElement(){
		
	}
	
	public AbstractPaintElement(Rectangle2D paintRectangle) {
		// No clip rectangle is given, so the clip field stays null.
		this(paintRectangle, null);
	}

	public AbstractPaintElement(Rectangle2D paintRectangle, Rectangle2D clipRectangle) {
		setPaintRectangle(paintRectangle);
		setClipRectangle(clipRectangle);
	}

	/**
	 * @see PaintElement#getPaintRectangle()
	 */
	public Rectangle2D getPaintRectangle() {
		return paintRectangle;
	}

	/**
	 * @see PaintElement#setPaintRectangle(Rectangle2D)
	 */
	public void setPaintRectangle(Rectangle2D paintRectangle) {
		this.paintRectangle = paintRectangle;
	}

	/**
	 * @see PaintElement#getClipRectangle()
	 */
	public Rectangle2D getClipRectangle() {
		return clipRectangle;
	}

	/**
	 * @see PaintElement#setClipRectangle(Rectangle2D)
	 */
	public void setClipRectangle(Rectangle2D clipRectangle) {
		this.clipRectangle = clipRectangle;
	}

	/**
	 * @see PaintElement#getStyle()
	 */
	public Style getStyle() {
		return style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	/**
	 * @see PaintElement#getHyperlink()
	 */
	public Hyperlink getHyperlink() {
		return hyperlink;
	}

	public void setHyperlink(Hyperlink hyperlink) {
		this.hyperlink = hyperlink;
	}

	/**
	 * @see PaintElement#paint(java.awt.Graphics2D)
	 */
	public abstract void paint(Graphics2D g2d);

	private void readObject(ObjectInputStream ois) throws java.lang.ClassNotFoundException, java.io.IOException {
		// Restores style and hyperlink first, as writeObject wrote them; the rectangles follow in
		// paint-then-clip order.
		ois.defaultReadObject();

		// A false flag means the rectangle was null when written, so the field keeps its null
		// default.
		if (ois.readBoolean())
			paintRectangle = ((Rectangle2DSerializable) ois.readObject()).getRectangle2D();

		if (ois.readBoolean())
			clipRectangle = ((Rectangle2DSerializable) ois.readObject()).getRectangle2D();
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();

		// Each rectangle is preceded by a boolean, so a null one is written as just false and
		// readObject knows whether an object follows.
		if (paintRectangle != null) {
			oos.writeBoolean(true);
			oos.writeObject(new Rectangle2DSerializable(paintRectangle));
		} else
			oos.writeBoolean(false);

		if (clipRectangle != null) {
			oos.writeBoolean(true);
			oos.writeObject(new Rectangle2DSerializable(clipRectangle));
		} else
			oos.writeBoolean(false);
	}
}
