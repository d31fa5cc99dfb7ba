/*
 * Contract for objects that load from a DOM element and print themselves as XML.
 */
package com.fr.base;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

public interface XMLObject extends Serializable
{
	void readXML(Element element);

	void writeXML(PrintWriter writer);

}
