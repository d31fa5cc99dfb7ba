package com.fr.web.config;

import com.fr.base.core.util.ListMap;
import com.fr.report.ReportWebAttr;

/**
 * The settings of the report server: the basic, cache and session managers, the server-wide web
 * attributes (toolbar, printers, mail account) and the server printers.
 */
public class ReportServerManager {
    private BasicManager basicManager = new BasicManager();
    private CacheManager cacheManager = new CacheManager();
    private SessionManager sessionManager = new SessionManager();
    private ReportWebAttr reportWebAttr = new ReportWebAttr();
    // printer group name -> ArrayList of printer names
    private ListMap printerGroupListMap = new ListMap();
    // printer alias -> printer name
    private ListMap printerAliasListMap = new ListMap();

    public BasicManager getBasicManager() {
        return basicManager;
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public ReportWebAttr getReportWebAttr() {
        return reportWebAttr;
    }

    public ListMap getPrinterGroupListMap() {
        return printerGroupListMap;
    }

    public ListMap getPrinterAliasListMap() {
        return printerAliasListMap;
    }
}
