package com.fr.report.write;

import com.fr.base.Style;

import java.awt.Graphics;
import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * The abstract class of Note Interface.
 *
 */
 
public abstract class AbstractNote implements Note {
	/**
 	 * To paint a note icon on the specified position.
 	 * 
 	 * @param g						the graphic.
 	 * @param x						x coordinate of the note image.
 	 * @param y						y coordinate of the note image.
 	 * @param style						The specified style.
 	 */
     public void paint(Graphics g, double x, double y, Style style) {
		// do nothing.
	}
	
    /**
     * Notes of this base type keep no state, so reading and writing XML do nothing.
     */
    public void readXML(Element _element) {
    }    
    
    public void writeXML(PrintWriter _writer) {
    }

    /**
	 * Clone
	 */
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy only; subclasses holding mutable fields must copy them themselves.
        return super.clone();
    }
}
