package com.fr.web;

import com.fr.report.Report;

/**
 * 定义一个接口用来创建类似FR的报表
 */
public interface Reportlet {
    
    /**
     * 初始化工作，设置config和初始化一些静态对象
     * 
     * @param reportletConfig
     * @throws ReportletException
     */
    public void init(ReportletConfig reportletConfig) throws ReportletException;
    
    /**
     * 生成一个Report
     * 
     * @throws ReportletException
     */
    public Report createReport(ReportletRequest req) throws ReportletException;
    
    /**
     * servlet 用来把Reportlet的资源销毁
     */
    public void destroy();
    
    /**
     * 得到init时传进来的config
     */
    public ReportletConfig getReportletConfig();
    
}
