/*
 * Writes one report page as a complete HTML document. It clears the session's image cache, then
 * fills a template hash with the charset, session ID, reportlet path, title, toolbar data, page
 * content and a close-session URL. It then renders the /com/fr/web/core/page.html template into
 * the response. The request, response, session state and grid flag are fixed per writer, and the
 * page and page index come from HTMLWriter.
 */
package com.fr.web.core;

import com.fr.base.core.ExpManager;
import com.fr.cell.locale.CellInter;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportWebAttr;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.core.HTMLWriter;
import com.fr.web.config.ReportServerManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HTMLReportPageWriter extends HTMLWriter {
    
    private SessionIDInfor sessionIDInfor;
    
    private ReportServerManager reportServerManager;
    
    private HttpServletRequest req;
    
    private HttpServletResponse res;
    
    /**
     * Passed unchanged to HTMLWriterUtils.writePage to choose how the page body is written.
     */
    private boolean isGrid = false;
    
    private String sessionID;
    
    public HTMLReportPageWriter(HttpServletRequest req, HttpServletResponse res, ReportPage reportPage, String sessionID, int pn, int pc,
            SessionIDInfor sessionIDInfor, ReportServerManager reportServerManager, boolean isGrid) {
        super(reportPage, pn, pc);
        this.setHttpServletRequest(req);
        this.setHttpServletResponse(res);
        this.sessionIDInfor = sessionIDInfor;
        this.reportServerManager = reportServerManager;
        this.isGrid = isGrid;
        this.sessionID = sessionID;
    }
    
    public void setHttpServletRequest(HttpServletRequest req) {
        this.req = req;
    }
    
    public void setHttpServletResponse(HttpServletResponse res) {
        this.res = res;
    }
    
    public void writePage() {
        
        // Drops images from the previously written page. SessionIDInfor.addBufferedImage numbers
        // images by list position from zero, so numbering restarts for this page.
        sessionIDInfor.clearImage();
        
        Hashtable hash = WebUtils.createTemplateHash(req);
        hash.put("charset", reportServerManager.getBasicManager().getServerCharacterEncoding());
        hash.put("sessionID", sessionID);
        hash.put("reportlet", sessionIDInfor.getReportletPath());
        Report report = sessionIDInfor.getReport();
        ReportWebAttr reportWebAttr = report.getReportWebAttr();
        // The report's own web attributes are used only when they exist and specify a toolbar;
        // otherwise the server-wide attributes apply. When the chosen attributes have no title,
        // the localized "Reportlet" text is used.
        if (reportWebAttr == null || !reportWebAttr.isSpecifiedToolbar()) {
            reportWebAttr = reportServerManager.getReportWebAttr();
        }
        if (reportWebAttr.getTitle() != null) {
            hash.put("reportlet.title", reportWebAttr.getTitle());
        } else {
            hash.put("reportlet.title", CellInter.getLocText("Reportlet"));
        }
        
        String httpURL = WebUtils.createHttpFullURL(req);
        
        HTMLWriterUtils.writePageToolBar(httpURL, getReportPage(), sessionIDInfor, reportServerManager, getPageIndex(), sessionID, req
                .getHeader("user-agent"), hash);
        
        StringBuffer pageBuf = HTMLWriterUtils.writePage(getReportPage(), this.isGrid, sessionIDInfor, req, sessionID, getPageIndex(), WebUtils
                .createHttpFullURL(req));
        
        hash.put("report.content", pageBuf);
        
        // The URL that ends this session. For session ID 42 it is the full request URL followed by
        // ?op=closeSessionID&sessionID=42.
        hash.put("location", WebUtils.createHttpFullURL(req) + "?op=closeSessionID&sessionID=" + sessionID);
        
        try {
            // The writer uses the same server encoding placed under "charset", so the declared
            // charset matches the bytes written. An I/O failure is only printed, and the response
            // may already be partly written.
            PrintWriter writer = WebUtils.createPrintWriter(res, reportServerManager.getBasicManager().getServerCharacterEncoding());
            ReportUtils.dealWithTemplate("/com/fr/web/core/page.html", writer, hash);
            writer.flush();
            writer.close();
        } catch (IOException ioe) {
            ExpManager.printStackTrace(ioe);
        }
    }
    
}
