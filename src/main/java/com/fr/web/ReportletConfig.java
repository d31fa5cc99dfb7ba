package com.fr.web;

import java.io.InputStream;
import java.util.Iterator;

/**
 * 实现了servlet用来在Serve中获取相关信息
 */
public interface ReportletConfig {
    
    /**
     * 得到相对路径对应的真实路径
     * 
     * @param path
     */
    public String getRealPath(String path);
    
    /**
     * 得到初始化参数
     * 
     * @param param
     */
    public String getInitParameter(String param);
    
    /**
     * 得到初始化参数的名字
     */
    public Iterator getInitParameterNames();
    
    /**
     * 得到相对路径中的一个流
     * 
     * @param path
     */
    public InputStream getResourceAsStream(String path);
}
