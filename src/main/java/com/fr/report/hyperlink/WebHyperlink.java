/*
 * Builds a link to an arbitrary URL, appending the parameters as a query string. Each value is
 * resolved from a formula result, a date, a double or any other object into text, and the name and
 * value are each passed through Utils.htmlEncode. Cloning gives the copy its own array of cloned
 * parameters.
 */
package com.fr.report.hyperlink;

import com.fr.base.FRContext;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;
import com.fr.report.parameter.ReportletParameter;
import com.fr.util.Utils;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class WebHyperlink extends AbstractHyperlink {

	private String url = "";
	private Parameter[] parameters = null;

	public WebHyperlink() {
	}

	public WebHyperlink(String url) {
		this(url, "");
	}

	public WebHyperlink(String url, String targetFrame) {
		setURL(url);
		setTargetFrame(targetFrame);
	}

	////////////////////////////////////////////////////////
	// getter and setter
	////////////////////////////////////////////////////////

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public Parameter[] getParameters() {
		return parameters;
	}

	public void setParameters(Parameter[] parameters) {
		this.parameters = parameters;
	}


	public String createFullURL(HttpServletRequest request) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(getURL());
		if (parameters != null && parameters.length > 0) {
			if (stringBuffer.indexOf("?") == -1) {
				stringBuffer.append("?");
			} else if (stringBuffer.charAt(stringBuffer.length() - 1) != '?'
					&& stringBuffer.charAt(stringBuffer.length() - 1) != '&') {
				// the URL already carries a query, separate the new parameters from it
				stringBuffer.append("&");
			}

			for (int i = 0; i < parameters.length; i++) {
				// Every entry must be a ReportletParameter, because the cast throws
				// ClassCastException for any other Parameter type.
				ReportletParameter parameter = (ReportletParameter) parameters[i];

				Object obj = parameter.getValue();
				String value = "";
				if (obj != null) {
					// A formula whose result is null is not skipped here: the value stays empty,
					// so "name=" is still written.
					if (obj instanceof Formula) {
						obj = ((Formula) obj).getResult();
					}
					if (obj instanceof Date) {
						value = FRContext.getFRContext().getDefaultValues().getDataTimeFormat().format((Date) obj);
					} else if (obj instanceof Double) {
						value = Utils.doubleToString((Double) obj);
					} else if (obj != null) {
						value = obj.toString();
					}
				}
				// Only the pairs after the first get '&'. The first pair relies on the separator
				// chosen above.
				if (i != 0) {
					stringBuffer.append("&");
				}
				stringBuffer.append(Utils.htmlEncode(parameter.getName())).append("=").append(Utils.htmlEncode(value));
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * Each parameter is cloned, so changes to the copy's parameters do not reach the original. A
	 * null array stays null through the shallow copy.
	 */
	public Object clone() throws CloneNotSupportedException {
		WebHyperlink clone = (WebHyperlink) super.clone();

		Parameter[] array = this.getParameters();
		if (array != null) {
			Parameter[] nowArray = new Parameter[array.length];
			for (int i = 0; i < nowArray.length; i++) {
				nowArray[i] = (Parameter) array[i].clone();
			}
			clone.setParameters(nowArray);
		}
		return clone;
	}
}
