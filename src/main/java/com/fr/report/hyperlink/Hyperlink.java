/*
 * Contract for a link that has a target frame, can produce its full URL for an HTTP request, and
 * can be cloned.
 */
package com.fr.report.hyperlink;

import javax.servlet.http.HttpServletRequest;

public interface Hyperlink extends java.lang.Cloneable, java.io.Serializable {
	public String getTargetFrame();

	public String createFullURL(HttpServletRequest request);

	public Object clone() throws CloneNotSupportedException;
}
