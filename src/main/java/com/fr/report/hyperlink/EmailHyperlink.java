/*
 * Turns an email address into a mailto link, with an optional target frame.
 */
package com.fr.report.hyperlink;

import javax.servlet.http.HttpServletRequest;

public class EmailHyperlink extends AbstractHyperlink {

	private String email = "";

	public EmailHyperlink() {
	}

	public EmailHyperlink(String email) {
		this(email, "");
	}

	public EmailHyperlink(String email, String targetFrame) {
		setEmail(email);
		setTargetFrame(targetFrame);
	}

	////////////////////////////////////////////////////////
	// getter and setter
	////////////////////////////////////////////////////////

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * The request is not used. The prefix check ignores case, so "MAILTO:name@host" is returned
	 * unchanged, while "name@host" becomes "mailto:name@host".
	 */
	public String createFullURL(HttpServletRequest request) {
		if (getEmail().toLowerCase().startsWith("mailto:")) {
			return getEmail();
		}
		return (new StringBuffer()).append("mailto:").append(getEmail()).toString();
	}
}
