package com.fr.web;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * ReportletRequest
 *
 *实现了Servlet接口中Request的属性
 */
public interface ReportletRequest {

    /**
     * 得到一个参数
     * 
     * @param param
     */
    Object getParameter(String param);

    /**
     * 设置一个参数
     * 
     * @param param
     */
    void setParameter(String param, Object value);

    /**
     * 删除一个参数
     * 
     * @param param
     */
    void removeParameter(String param);

    /**
     * 得到参数名
     */
    Iterator getParameterNames();

    /**
     * 得到一个对象属性
     * 
     * @param s
     */
    Object getAttribute(String s);

    /**
     * 得到对象属性名
     */
    Iterator getAttributeNames();

    /**
     * 设置一个对象值
     * 
     * @param s
     * @param o
     */
    void setAttribute(String s, Object o);

    /**
     * 删除一个对象属性
     * 
     * @param s
     */
    void removeAttribute(String s);

    /**
     * 得到HttpServletRequest
     */
    HttpServletRequest getHttpServletRequest();

}
