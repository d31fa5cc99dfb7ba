/*
 * A highlight that carries, besides its inherited conditions, the changes to apply to a cell: a
 * foreground color, a background and a value, each with its own changed flag. The defaults are a
 * black foreground, a white color background, no value, and all three flags false. The value is
 * transient and is written and read by the custom serialization methods below, so that an AWT
 * Image can be stored as the value.
 */
package com.fr.report.highlight;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.serializable.ImageSerializable;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DefaultHighlight extends AbstractHighlight {

	private boolean foregroundChanged = false;
	private Color foreground = Color.black;
	private boolean backgroundChanged = false;
	private Background background = new ColorBackground(Color.white);
	private boolean valueChanged = false;
	private transient Object value;

	public DefaultHighlight() {
	}

	///////////////////////////////////////////////////////
	// getter and setter
	///////////////////////////////////////////////////////

	public boolean isForegroundChanged() {
		return foregroundChanged;
	}

	public void setForegroundChanged(boolean foregroundChanged) {
		this.foregroundChanged = foregroundChanged;
	}

	public Color getForeground() {
		return foreground;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public boolean isBackgroundChanged() {
		return backgroundChanged;
	}

	public void setBackgroundChanged(boolean backgroundChanged) {
		this.backgroundChanged = backgroundChanged;
	}

	public Background getBackground() {
		return background;
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public boolean isValueChanged() {
		return valueChanged;
	}

	public void setValueChanged(boolean valueChanged) {
		this.valueChanged = valueChanged;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * After the default fields, this reads the one extra object that writeObject always writes. An
	 * ImageSerializable wrapper is unwrapped back to its image, any other non-null object is used
	 * as it is, and a null leaves value null.
	 */
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		in.defaultReadObject();

		Object v = in.readObject();
		if (v != null) {
			if (v instanceof ImageSerializable) {
				value = ((ImageSerializable) v).getImage();
			} else {
				value = v;
			}
		}
	}

	/**
	 * java.awt.Image does not implement Serializable, so an image value is wrapped in
	 * ImageSerializable. Any other value, including null, is written directly, so the stream
	 * always holds exactly one extra object for readObject.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();

		if (value != null && value instanceof java.awt.Image) {
			out.writeObject(new ImageSerializable((java.awt.Image) value));
		} else {
			out.writeObject(value);
		}
	}

	/**
	 * Builds on the parent clone, which already gives the copy separate join and condition lists.
	 * The foreground is rebuilt from its ARGB value with alpha kept, and the background is cloned.
	 * The value object is shared with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		DefaultHighlight clone = (DefaultHighlight) super.clone();

		if (this.getForeground() != null) {
			clone.setForeground(new Color(this.getForeground().getRGB(), true));
		}
		if (this.getBackground() != null) {
			clone.setBackground((Background) this.getBackground().clone());
		}
		return clone;
	}
}
