/*
 * Plain holder that pairs an initialized Reportlet with a modification time. It keeps no other
 * state.
 */
package com.fr.web.core;

import com.fr.web.Reportlet;

/**
 * 用来封装inited reportlet和相关的lastModifiedTime
 * 主要是检测FR-Reportlets中的资源被改变了的情况
 */
public class InitedReportlet {
    
    /**
     * 初始化过了的Reportlet
     */
    private Reportlet reportlet;
    
    /**
     * Holds the constructor's fileLastTime as given. This class only stores it and never compares
     * it, so detecting a changed resource is up to the caller.
     */
    private long lastModifiedTime;
    
    /**
     * 构造函数，必须要两个参数
     * 
     * @param reportlet
     * @param fileLastTime
     */
    public InitedReportlet(Reportlet reportlet, long fileLastTime) {
        this.setReportlet(reportlet);
        this.setLastModifiedTime(fileLastTime);
    }
    
    public Reportlet getReportlet() {
        return reportlet;
    }
    
    public void setReportlet(Reportlet reportlet) {
        this.reportlet = reportlet;
    }
    
    public long getLastModifiedTime() {
        return lastModifiedTime;
    }
    
    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }
    
}
