/*
 * Base for hyperlinks that stores the target frame, defaulting to an empty string. Building the
 * full URL from an HTTP request is left to subclasses.
 */
package com.fr.report.hyperlink;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractHyperlink implements Hyperlink {

	private String targetFrame = "";

	public AbstractHyperlink() {
	}

	///////////////////////////////////////////////////////
	// getter and setter
	///////////////////////////////////////////////////////

	public String getTargetFrame() {
		return targetFrame;
	}

	public void setTargetFrame(String targetFrame) {
		this.targetFrame = targetFrame;
	}

	public abstract String createFullURL(HttpServletRequest request);

	/**
	 * A shallow copy is enough here, because the only field is an immutable String.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
