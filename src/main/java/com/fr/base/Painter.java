package com.fr.base;

import java.awt.Graphics;

/**
 * A value that paints itself into a cell or float element (charts, barcodes, text boxes, form
 * objects ...). It is saved as XML and copied by clone.
 */
public interface Painter extends XMLObject, Cloneable {

    /**
     * Paints within (0, 0, width, height) of g.
     *
     * @param g the graphics, already translated to the element's top-left corner
     * @param width the width of the element
     * @param height the height of the element
     * @param style the element's style
     */
    public void paint(Graphics g, double width, double height, Style style);

    /**
     * Public here, so a Painter can be copied without knowing its class.
     */
    public Object clone() throws CloneNotSupportedException;
}
