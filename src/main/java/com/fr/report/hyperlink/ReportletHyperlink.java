/*
 * Builds a link back to the endpoint that served the current request, asking it for a named
 * reportlet. The URL is made from the request's scheme, host, port and URI, then the reportlet
 * path, then one name=value pair per parameter, with each value resolved from formulas, dates and
 * doubles into text. Cloning gives the copy its own array of cloned parameters.
 */
package com.fr.report.hyperlink;

import com.fr.base.FRContext;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;
import com.fr.report.parameter.ReportletParameter;
import com.fr.util.Utils;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class ReportletHyperlink extends AbstractHyperlink {

	private String reportletPath = "";
	private Parameter[] parameters = null;

	public ReportletHyperlink() {
	}

	public ReportletHyperlink(String reportletPath) {
		this(reportletPath, "");
	}

	public ReportletHyperlink(String reportletPath, String targetFrame) {
		setReportletPath(reportletPath);
		setTargetFrame(targetFrame);
	}

	////////////////////////////////////////////////////////
	// getter and setter
	////////////////////////////////////////////////////////

	public String getReportletPath() {
		return reportletPath;
	}

	public void setReportletPath(String reportletPath) {
		this.reportletPath = reportletPath;
	}

	public Parameter[] getParameters() {
		return parameters;
	}

	public void setParameters(Parameter[] parameters) {
		this.parameters = parameters;
	}

	public String createFullURL(HttpServletRequest request) {
		StringBuffer stringBuffer = new StringBuffer();

		stringBuffer.append(request.getScheme());
		stringBuffer.append("://");
		stringBuffer.append(request.getServerName());
		stringBuffer.append(":");
		stringBuffer.append(request.getServerPort());
		stringBuffer.append(request.getRequestURI());

		stringBuffer.append("?reportlet=").append(Utils.htmlEncode(this.getReportletPath()));

		if (parameters != null) {
			for (int i = 0; i < parameters.length; i++) {
				// Every entry must be a ReportletParameter, because the cast throws
				// ClassCastException for any other Parameter type.
				ReportletParameter parameter = (ReportletParameter) parameters[i];

				Object obj = parameter.getValue();
				String value = "";
				if (obj != null) {
					// A formula is replaced by its result. If that result is null, the parameter
					// is dropped entirely, whereas a plain null value still writes the name with
					// an empty value.
					if (obj instanceof Formula) {
						obj = ((Formula) obj).getResult();
					}
					if (obj == null) {
						continue;
					}
					// Dates use the context's default date-time format, Doubles go through
					// Utils.doubleToString, and any other object uses toString.
					if (obj instanceof Date) {
						value = FRContext.getFRContext().getDefaultValues().getDataTimeFormat().format((Date) obj);
					} else if (obj instanceof Double) {
						value = Utils.doubleToString((Double) obj);
					} else {
						value = obj.toString();
					}
				}
				stringBuffer.append("&").append(Utils.htmlEncode(parameter.getName())).append("=").append(Utils.htmlEncode(value));
				// The charset pair is added once for each parameter, so two parameters write it
				// twice, and a link with no parameters has none.
				stringBuffer.append("&charset=GBK");
			}
		}

		return stringBuffer.toString();
	}

	/**
	 * Each parameter is cloned, so changes to the copy's parameters do not reach the original. A
	 * null array stays null through the shallow copy.
	 */
	public Object clone() throws CloneNotSupportedException {
		ReportletHyperlink clone = (ReportletHyperlink) super.clone();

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
