/*
 * Paint element for a floating value drawn inside its paint rectangle: strings and numbers as
 * styled text, images scaled to the rectangle, and Painter objects by delegation. The value is
 * transient and is written after the default fields by writeObject, with images wrapped in
 * ImageSerializable. readObject unwraps them in the same order.
 */
package com.fr.report.core.paint;

import com.fr.base.Painter;
import com.fr.base.core.serializable.ImageSerializable;
import com.fr.report.hyperlink.Hyperlink;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;

public class FloatPaintElement extends AbstractPaintElement {
	private transient Object value = null;
	/**
	 * getHyperlink and setHyperlink below read and write this field, not the one declared in
	 * AbstractPaintElement.
	 */
	private Hyperlink hyperlink = null;

	public FloatPaintElement(Rectangle2D paintRectangle) {
		super(paintRectangle);
	}

	public FloatPaintElement(Rectangle2D paintRectangle, Rectangle2D clipRectangle) {
		super(paintRectangle, clipRectangle);
	}

	/**
	 * Get the value of current FloatPaintElement.
	 * 
	 * @return Returns the value.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Set the value of current FloatPaintElement.
	 * 
	 * @param value The value to set.
	 */
	public void setValue(Object value) {
		this.value = value;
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
	 * @see PaintElement#paint(Graphics2D)
	 */
	public void paint(Graphics2D g2d) {
		// Works on a copy of the graphics so the translation and clip do not reach the caller; the
		// copy is disposed at the end.
		Graphics2D tg2d = (Graphics2D) g2d.create();

		tg2d.translate(getPaintRectangle().getX(), getPaintRectangle().getY());
		// The clip is applied after the translation, so the clip rectangle is taken relative to
		// the paint rectangle's top-left corner.
		if (getClipRectangle() != null)
			tg2d.clip(getClipRectangle());

		double w = getPaintRectangle().getWidth();
		double h = getPaintRectangle().getHeight();

		// A null value or a value of any other type draws nothing.
		if (value instanceof String) {
			// 绘制字符串对象.
			
			PaintUtil.paintCellStyleString(tg2d, w, h, (String) value, getStyle(), false);
		} else if (value instanceof Number) {
			// 绘制数字对象
			
			PaintUtil.paintCellStyleString(tg2d, w, h, value + "", getStyle(), true);
		} else if (value instanceof Image) {
			// 绘制图片对象
			
			tg2d.drawImage((Image) value, 0, 0, (int) getPaintRectangle().getWidth(), (int) getPaintRectangle().getHeight(), null);
		} else if (value instanceof Painter) {
			// 绘制实现了Painter接口的对象

			((Painter) value).paint(tg2d, getPaintRectangle().getWidth(), getPaintRectangle().getHeight(), getStyle());
		}

		tg2d.dispose();
	}

	private void readObject(java.io.ObjectInputStream ois) throws java.lang.ClassNotFoundException, java.io.IOException {
		ois.defaultReadObject();

		Object objValue = ois.readObject();
		// A wrapped image is unwrapped back to an Image; anything else, including null, is stored
		// as read.
		if (objValue instanceof ImageSerializable) {
			value = ((ImageSerializable) objValue).getImage();
		} else {
			value = objValue;
		}
	}

	private void writeObject(java.io.ObjectOutputStream oos) throws java.io.IOException {
		oos.defaultWriteObject();

		if (value instanceof Image) {
			oos.writeObject(new ImageSerializable((Image) value));
		} else {
			oos.writeObject(value);
		}
	}
}
