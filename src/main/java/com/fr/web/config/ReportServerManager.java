package com.fr.web.config;

import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.util.ListMap;
import com.fr.report.ReportWebAttr;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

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

    /**
     * The server-wide web attributes are read from resources/config.xml under the real path
     * (WEB-INF), a ReportWebAttr element, if there is one.
     */
    public ReportServerManager() {
        // ReportServlet.init sets this before building the manager, with a trailing separator so
        // "resources" joins as a directory name. It is null when the application is not unpacked.
        String realPath = FRCoreContext.getFRCoreContext().getRealPath();
        File xmlFile = new File(realPath + "resources", "config.xml");
        // With no real path or no file, reportWebAttr keeps its defaults.
        if (realPath == null || !xmlFile.exists()) {
            return;
        }
        try {
            InputStream input = new FileInputStream(xmlFile);
            // A read or parse failure is printed and the defaults are kept, so the constructor
            // never throws.
            reportWebAttr.readXML(BaseCoreUtils.parseXML(input, "UTF8").getDocumentElement());
            input.close();
        } catch (Exception exp) {
            ExpManager.printStackTrace(exp);
        }
    }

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

    /**
     * The field itself is returned, so changes made through it change the server's printers.
     */
    public ListMap getPrinterGroupListMap() {
        return printerGroupListMap;
    }

    public ListMap getPrinterAliasListMap() {
        return printerAliasListMap;
    }
}
