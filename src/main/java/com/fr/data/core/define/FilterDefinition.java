/*
 * Contract for a filter definition that reads itself from an XML element, writes itself to a
 * PrintWriter, and can be compared and cloned.
 */
package com.fr.data.core.define;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

public interface FilterDefinition extends Cloneable, Serializable 
{
	public void readXML(Element filterAtt);

	public void writeXML(PrintWriter writer);

	public boolean equals(Object o);
	
	public Object clone() throws CloneNotSupportedException;
}
