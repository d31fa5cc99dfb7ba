package com.fr.base.background;

import java.awt.Graphics;
import java.awt.Shape;
import java.io.Serializable;

/**
 * Implementations are serialized, so non-serializable paint objects are held transient.
 */
public interface Background extends Cloneable,Serializable{
	/**
	 * Paints the background within the given shape.
	 * @param g: the graphics context in which to paint
	 * @param shape: shape in which to paint the background
	 */
	void paint(Graphics g,Shape shape);
	/**
	 * Redeclared so every background compares by value rather than identity.
	 */
	boolean equals(Object obj);
	Object clone() throws CloneNotSupportedException;
}
