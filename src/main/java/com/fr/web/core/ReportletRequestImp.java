/*
 * Reportlet request whose parameters live in a map owned by this object, separate from the HTTP
 * request's own parameters. Attributes read and write through the wrapped HttpServletRequest.
 */
package com.fr.web.core;

import com.fr.base.core.util.ListMap;
import com.fr.report.core.EnumerationToIterator;
import com.fr.web.ReportletRequest;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ReportletRequestImp implements ReportletRequest {
    
    /**
     * TemplateReportlet.createReport looks up each report parameter by name in this map, so only
     * values put here reach a report.
     */
    private Map parameterMap = new ListMap();

    private HttpServletRequest httpServletRequest;
    
    /**
     * Leaves httpServletRequest null. The attribute methods and getAttributeNames then throw
     * NullPointerException until setHttpServletRequest is called.
     */
    public ReportletRequestImp() {

    }
    
    public ReportletRequestImp(HttpServletRequest httpServletRequest) {
        this.httpServletRequest = httpServletRequest;
    }

    public Object getParameter(String s) {
        return this.parameterMap.get(s);
    }

    public void setParameter(String s, Object value) {
        this.parameterMap.put(s, value);
    }

    public void removeParameter(String s) {
        this.parameterMap.remove(s);
    }

    /**
     * Iterates the map's keys; with no parameters it is empty.
     */
    public Iterator getParameterNames() {
        return this.parameterMap.keySet().iterator();
    }

    public Object getAttribute(String s) {
        return this.httpServletRequest.getAttribute(s);
    }

    public void setAttribute(String s, Object value) {
        this.httpServletRequest.setAttribute(s, value);
    }

    public Iterator getAttributeNames() {
        return new EnumerationToIterator(this.httpServletRequest.getAttributeNames());
    }

    public void removeAttribute(String s) {
    	this.httpServletRequest.removeAttribute(s);
    }

    public HttpServletRequest getHttpServletRequest() {
        return this.httpServletRequest;
    }

    public void setHttpServletRequest(HttpServletRequest httpServletRequest) {
    	this.httpServletRequest = httpServletRequest;
    }
}
