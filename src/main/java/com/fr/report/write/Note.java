package com.fr.report.write;

import com.fr.base.Painter;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * The interface of the cell note.
 *
 */
 
 public interface Note extends Painter, Cloneable, Serializable {
    /**
     * Read from the xml element
     *
     * @param _element     the specified xml element.
     */
    public void readXML(Element _element);

	/**
	 * Write the note
	 * 
 	 * @param _writer		the specified PrintWriter.
	 */
    public void writeXML(PrintWriter _writer);

	/**
	 * Clone
     * 
	 * @return The cloned object
	 *
	 * @throws CloneNotSupportedException
	 *            If this object cannot be cloned
	 */
    public Object clone() throws CloneNotSupportedException;
}
