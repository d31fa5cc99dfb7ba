/*
 * Routes each request handed to dealWithRequest to a handler picked by its op parameter, and
 * builds and keeps the server-side state those handlers share. A reportlet request loads or reuses
 * a Reportlet through initReportletFromPath, creates its Report, and stores it under a fresh
 * session ID in sessionIDMap. Later calls such as page, image, export, print, e-mail and the
 * edit/verify/calculate family find that report again by the sessionID parameter. Any request that
 * carries a sessionID first goes through applySessionID, which ages out and caps the stored
 * sessions. The PDF print check and the session-based PDF export share a per-session flag, so the
 * check must come before the export that releases it.
 */
package com.fr.web.core;

import com.fr.base.BaseUtils;
import com.fr.base.Registration;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.list.IntList;
import com.fr.base.core.util.ListMap;
import com.fr.cell.core.GUIHelper;
import com.fr.cell.locale.CellInter;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.ReportWebAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.PNGImageIO;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.gif.GIFEncoder;
import com.fr.report.io.CSVExporter;
import com.fr.report.io.ExcelExporter;
import com.fr.report.io.Exporter;
import com.fr.report.io.PDFExporter;
import com.fr.report.io.SVGExporter;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;
import com.fr.report.io.TextExporter;
import com.fr.report.parameter.Parameter;
import com.fr.report.write.ValueVerifier;
import com.fr.report.write.ValueVerifierGroup;
import com.fr.util.Utils;
import com.fr.web.Reportlet;
import com.fr.web.ReportletConfig;
import com.fr.web.ReportletException;
import com.fr.web.TemplateReportlet;
import com.fr.web.config.BasicManager;
import com.fr.web.config.CacheManager;
import com.fr.web.config.ReportServerManager;
import com.fr.web.config.SessionManager;
import com.fr.web.core.file.FileProcessor;
import com.fr.web.core.write.WriteProcessor;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.GrayFilter;

/**
 * 分发处理Report
 */
public class ReportDispatcher {
    /**
     * Servlet configuration; it is wrapped in a ReportletConfigImpl for each new reportlet and
     * supplies the ServletContext used to read templates when no file is found on disk.
     */
    private ServletConfig config;
    /**
     * Web application root on disk. Paths are built by plain concatenation, e.g. realRootPath +
     * "WEB-INF/classes/", so this value must already end with a separator.
     */
    private String realRootPath;
    /**
     * Cache of loaded reportlets, keyed by the reportlet parameter exactly as requested and
     * holding InitedReportlet entries; the constructor replaces this default with the map it is
     * given.
     */
    private Map initedReportletMap = new ListMap();
    /**
     * Source of server settings: character encodings, session timeout and registration, cache
     * directory, mail settings, printer aliases and toolbar icons.
     */
    private ReportServerManager reportServerManager;
    // sessionID map
    private Map sessionIDMap = new HashMap();

    /**
     * Keeps the given maps by reference rather than copying them, so the caller and anything else
     * holding these maps see the same sessions and reportlet cache as this dispatcher.
     */
    public ReportDispatcher(ServletConfig config, String realRootPath, Map sessionIDMap, Map initedReportletMap, ReportServerManager reportServerManager) {
        this.config = config;
        this.realRootPath = realRootPath;
        this.sessionIDMap = sessionIDMap;
        this.initedReportletMap = initedReportletMap;
        this.reportServerManager = reportServerManager;
    }

    /**
     * The default content type is set before dispatch; handlers that send images, XML or downloads
     * override it, and an op that matches no branch returns an empty text/html body.
     */
    public void dealWithRequest(HttpServletRequest req, HttpServletResponse res) throws Exception {
        res.setContentType("text/html");

        // A sessionID is optional here. Requests that start a report (no op, op=reportlet, edit,
        // grid) arrive without one; page, image, export and print calls carry one.
        String sessionID = (String) WebUtils.getHTTPParameter(req, "sessionID");
        if (sessionID != null) {
            applySessionID(sessionID);
            // Pruning runs before this check. A session removed for age or by the cap therefore
            // gets the timeout page in this same request instead of reaching its handler.
            if (false == sessionIDMap.containsKey(sessionID)) {
                // 代表session已经过期了
                PrintWriter writer = WebUtils.createPrintWriter(res, reportServerManager.getBasicManager().getServerCharacterEncoding());
                Hashtable hash = WebUtils.createTemplateHash(req);
                hash.put("charset", reportServerManager.getBasicManager().getServerCharacterEncoding());
                ReportUtils.dealWithTemplate("/com/fr/web/core/sessionTimeout.html", writer, hash);
                writer.flush();
                writer.close();
                return;
            }
        }

        // With no op at all, the request is treated as op=reportlet.
        String op = (String) WebUtils.getHTTPParameter(req, "op");

        if (op == null)
            dealWithReportlet(req, res);
        else {
            // Lower-casing makes every op name case-insensitive, so "ReportPage" and "reportpage"
            // reach the same handler.
            op = op.toLowerCase();
            if (op.equals("reportpage"))
                dealWithReportPage(req, res);
            else if (op.equals("reportlet"))
                dealWithReportlet(req, res);
            else if (op.equals("resource"))
                dealWithResource(req, res);
            else if (op.equals("image"))
                dealWithImage(req, res);
            else if (op.equals("export"))
                dealWithExport(req, res);
            else if (op.equals("fr_pdfprint"))
                dealWithPDFPrint(req, res);
            else if (op.equals("print") || op.startsWith("print_"))
                dealWithPrint(req, res, op.equals("print"));
            else if (op.equals("email"))
                dealWithEmail(req, res);
            else if (op.equals("closesessionid"))
                dealWithCloseSession(sessionID);
            else if ("write".equals(op) || op.startsWith("write_")) {
                WriteProcessor writeProcessor = new WriteProcessor(this);
                writeProcessor.dealWithRequest(req, res);
            } else if ("edit".equals(op))
                dealWithEditReport(req, res);
            else if (op.equals("grid"))
                dealWithGridReport(req, res);
            else if (op.equals("edit_getxml"))
                dealWithEditGetContent(req, res);
            else if (op.equals("edit_gettable"))
                dealWithReportHtml(req, res);
            else if (op.startsWith("write_"))
                return;
            else if (op.startsWith("edit_"))
                dealWithEditSaveContent(req, res);
            else if (op.startsWith("fr_file_")) {
                FileProcessor fileProcessor = new FileProcessor();
                fileProcessor.dealWithRequest(req, res, realRootPath);
            } else if (op.equals("verify"))
                dealWithVerify(req, res);
            else if (op.equals("calculate"))
                dealWithCalculate(req, res);
            else if (op.equals("recalculate"))
                dealWithRecalculate(req, res);
        }
    }

    /**
     * Synchronized on this dispatcher, so two requests never run the age pruning and the cap
     * trimming on the map at the same time. Any exception is logged and swallowed, so a pruning
     * failure never stops the request.
     */
    private synchronized void applySessionID(String sessionID) {
        try {
            // Called with the requested ID before any pruning, so the current session is handled
            // first.
            WebUtils.setSessionIDInforNewLastTime(this.sessionIDMap, sessionID);
            long currentTime = System.currentTimeMillis();

            SessionManager sessionManager = reportServerManager.getSessionManager();
            // 清除旧的, 过期了的sessionID
            long sessionOutTime = currentTime - sessionManager.getSessionTimeout();
            // The keys are copied to an array so entries can be removed from the map while looping
            // over them.
            Object[] keys = sessionIDMap.keySet().toArray();
            final int sessionCount = keys.length;
            for (int i = sessionCount - 1; i >= 0; i--) {
                Object sessionIDObject = keys[i];
                SessionIDInfor sessionIDInfor = (SessionIDInfor) sessionIDMap.get(sessionIDObject);
                // Age pruning applies only when the snapshot held more than 50 sessions, and it
                // never removes the requesting session. sessionCount is taken before any removal,
                // so with 60 sessions at the start every stale entry goes, even after the count
                // drops below 50. With 40 sessions, none are removed by age.
                if (sessionIDInfor.getLastTime() < sessionOutTime && !ComparatorUtils.equals(sessionID, sessionIDObject) && sessionCount > 50) {
                    sessionIDMap.remove(sessionIDObject);
                    sessionIDInfor.clear();
                }
            }

            // Upper bound on live sessions. It is 3 without a registration; a registration value
            // of -1 means unlimited; values below 3 are raised to 3; any other value is used as
            // is.
            int sessionNumber = 3;
            Registration registration = sessionManager.getRegistration();
            if (registration != null) {
                if (registration.getSessionNumber() == -1) {
                    sessionNumber = Integer.MAX_VALUE;
                } else if (registration.getSessionNumber() < 3) {
                    sessionNumber = 3;
                } else {
                    sessionNumber = registration.getSessionNumber();
                }
            }
            // When over the cap, the oldest sessions are dropped until exactly sessionNumber
            // remain.
            if (sessionIDMap.size() > sessionNumber) {
                // 保存sessionNumber个会话
                keys = sessionIDMap.keySet().toArray();
                // 对keys进行排序
                Comparator keysTimeCompartor = new Comparator() {
                    public int compare(Object o1, Object o2) {
                        String sessionID1 = (String) o1;
                        String sessionID2 = (String) o2;
                        SessionIDInfor firstIDInfor = (SessionIDInfor) sessionIDMap.get(sessionID1);
                        long firstTime = firstIDInfor.getLastTime();
                        SessionIDInfor secondIDInfor = (SessionIDInfor) sessionIDMap.get(sessionID2);
                        long secondTime = secondIDInfor.getLastTime();
                        if (firstTime < secondTime) {
                            return -1;
                        } else if (firstTime > secondTime) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                };
                Arrays.sort(keys, keysTimeCompartor);
                // 清除前面的
                for (int i = keys.length - sessionNumber - 1; i >= 0; i--) {
                    SessionIDInfor sessionIDInfor = (SessionIDInfor) sessionIDMap.get(keys[i]);
                    sessionIDMap.remove(keys[i]);
                    sessionIDInfor.clear();
                }
            }

            BasicManager basicManager = reportServerManager.getBasicManager();
            if (initedReportletMap.size() > basicManager.getMaxReportletCount()) {
            }

        } catch (Exception exp) {
            ExpManager.printStackTrace(exp);
        }
    }

    /**
     * The entry is cleared only if it existed; removing an absent or null key from the map does
     * nothing.
     */
    private void dealWithCloseSession(String sessionID) {
        SessionIDInfor sessionIDInfor = (SessionIDInfor) sessionIDMap.get(sessionID);
        sessionIDMap.remove(sessionID);
        if (sessionIDInfor != null) {
            sessionIDInfor.clear();
        }
    }

    /**
     * 处理"?reportlet=xxx"的情况
     */
    private void dealWithReportlet(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The reportlet path is decoded with the browser character encoding, so non-ASCII template
        // names arrive intact.
        String reportletPath = WebUtils.getHTTPParameter(req,
                "reportlet", reportServerManager.getBasicManager().getBrowserCharacterEncoding());
        if (reportletPath == null) {
            WebUtils.error(req, res, new StringBuffer().append("Not found reportlet path: ").append(reportletPath).toString());
            return;
        }
        // A null result means initReportletFromPath has already written an error page, so this
        // method only stops.
        Reportlet reportlet = initReportletFromPath(realRootPath, reportletPath, req, res, config, initedReportletMap);
        if (reportlet == null)
            return;

        Report report;
        try {
            // A null report is turned into an exception so it is reported through the same error
            // page as a failing createReport.
            report = reportlet.createReport(WebUtils.createReportletRequest(req, reportServerManager.getBasicManager().getBrowserCharacterEncoding()));
            if (report == null)
                throw new NullPointerException();
        } catch (Exception exp) {
            WebUtils.error(req, res, exp);
            return;
        }

        // With a format parameter, the report is exported directly and no session is created. Here
        // the output is embedded unless fr_embedded is "false", the opposite default of op=export.
        String format = (String) WebUtils.getHTTPParameter(req, "format");
        if (format != null) {
            boolean isEmbeded = true;
            String embedded = (String) WebUtils.getHTTPParameter(req, "fr_embedded");
            if (embedded != null && embedded.equalsIgnoreCase("false"))
                isEmbeded = false;

            dealWithExportInner(req, res, report, format, isEmbeded);
            return;
        }

        // a report with parameters, none of them given: its parameter form first. Asked of a copy:
        // asking copies the table data anew, without the values the reportlet set on them
        Parameter[] parameters = ((Report) report.clone()).getParameters();
        // The form is skipped when the report declares no parameters, or when at least one
        // declared name is present in the request. For parameters A and B, a request carrying only
        // B=1 counts as given.
        boolean isParameterGiven = parameters == null || parameters.length == 0;
        for (int i = 0; !isParameterGiven && i < parameters.length; i++)
            isParameterGiven = req.getParameter(parameters[i].getName()) != null;
        if (!isParameterGiven) {
            showParameterHTML(req, res, this, parameters, reportServerManager.getBasicManager().getBrowserCharacterEncoding());
            return;
        }

        // Session IDs are generated until one is unused, so an existing session is never
        // overwritten.
        long lastTime = System.currentTimeMillis();
        String sessionID;
        do {
            sessionID = WebUtils.createSessionID();
        } while (sessionIDMap.containsKey(sessionID));

        // The request parameters are stored with the session together with the reportlet path and
        // the created report, so later page, export and parameter-form calls can rebuild context
        // from the ID alone.
        Map parameterMap = WebUtils.createSessionIDParameterMap(req, reportServerManager.getBasicManager().getBrowserCharacterEncoding());
        SessionIDInfor sessionIDInfor = new SessionIDInfor(lastTime, reportletPath, parameterMap, report);
        sessionIDMap.put(sessionID, sessionIDInfor);
        // The first page (index 0) is rendered at once; further pages are fetched through
        // op=reportpage with the new session ID.
        dealWithReportPageInner(req, res, sessionID, 0);
    }

    /**
     * 处理通过javascript的方式加载reportPage得情况: ?op=reportpage&sessionID=xx&pn=xx
     */
    private void dealWithReportPage(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // pn is a zero-based page number that defaults to 0. A non-numeric pn throws
        // NumberFormatException out of dealWithRequest.
        String sessionID = (String) WebUtils.getHTTPParameter(req, "sessionID");
        int pn = 0;
        String pnValue = (String) WebUtils.getHTTPParameter(req, "pn");
        if (pnValue != null)
            pn = Integer.parseInt(pnValue);

        dealWithReportPageInner(req, res, sessionID, pn);
    }

    /**
     * Does nothing further when the session is missing, because getDynamicReportPages has already
     * written the timeout message.
     */
    private void dealWithReportPageInner(HttpServletRequest req, HttpServletResponse res, String sessionID, int pn) {
        SessionIDInfor sessionIDInfor = getDynamicReportPages(sessionID, res);
        if (sessionIDInfor == null)
            return;

        // The writer is given the index that the session reports for the requested page, not the
        // raw pn, together with the total page count for navigation.
        IndexAndReportPage indexAndReportPage = sessionIDInfor.getIndexAndReportPage(pn);
        HTMLReportPageWriter htmlReportPageWriter = new HTMLReportPageWriter(req, res,
                indexAndReportPage.getReportPage(), sessionID, indexAndReportPage.getIndex(), sessionIDInfor.getDynamicReportPageSize(), sessionIDInfor, reportServerManager, false);
        htmlReportPageWriter.writePage();
    }

    /**
     * Sends one image of a session's report as PNG (the default) or GIF. For any other format
     * nothing is encoded, and the response is only flushed and closed.
     */
    private void dealWithImage(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String sessionID = (String) WebUtils.getHTTPParameter(req, "sessionID");
        SessionIDInfor sessionIDInfor = getDynamicReportPages(sessionID, res);
        if (sessionIDInfor == null)
            return;

        int pn = 0;
        String pnValue = (String) WebUtils.getHTTPParameter(req, "pn");
        if (pnValue != null)
            pn = Integer.parseInt(pnValue);

        IndexAndReportPage indexAndReportPage = sessionIDInfor.getIndexAndReportPage(pn);
        pn = indexAndReportPage.getIndex();

        String format = (String) WebUtils.getHTTPParameter(req, "format");
        if (format == null)
            format = "png";

        OutputStream output = res.getOutputStream();
        // -1 is passed to getBufferedImage when the request names no imageIndex.
        int imageIndex = -1;
        String imageIndexString = (String) WebUtils.getHTTPParameter(req, "imageIndex");
        if (imageIndexString != null) {
            imageIndex = Integer.parseInt(imageIndexString);
        }
        BufferedImage image = sessionIDInfor.getBufferedImage(imageIndex);
        if (format.equalsIgnoreCase("png")) {
            res.setContentType("image/png");
            PNGImageIO.write(image, "png", output);
        } else if (format.equalsIgnoreCase("gif")) {
            res.setContentType("image/gif");
            GIFEncoder gifEncoder = new GIFEncoder(image, output);
            gifEncoder.encode();
        }

        output.flush();
        output.close();
    }

    /**
     * Serves a named resource. Images and other binaries are copied as bytes, text types are run
     * through the template engine, and names ending in _toolbaricon are drawn from the configured
     * toolbar icons.
     */
    private void dealWithResource(HttpServletRequest req, HttpServletResponse res) {
        boolean isTextFile = false;
        boolean isImage = false;

        boolean disabled = false;
        // Boolean.valueOf yields true only for "true" in any case; any other value leaves the
        // image in colour.
        String disabledString = (String) WebUtils.getHTTPParameter(req, "disabled");
        if (disabledString != null)
            disabled = Boolean.valueOf(disabledString).booleanValue();

        String resourceName = (String) WebUtils.getHTTPParameter(req, "resource");
        // Names with a ".." path segment are refused before any lookup, so the resource cannot
        // resolve outside the resource folders.
        if (resourceName != null && hasParentSegment(resourceName)) {
            WebUtils.error(req, res, new StringBuffer().append("Error resource: ").append(resourceName).toString());
            return;
        }
        String lowerName = resourceName.toLowerCase();

        if (lowerName.endsWith(".png")) {
            isImage = true;
            res.setContentType("image/png");
        } else if (lowerName.endsWith(".gif")) {
            isImage = true;
            res.setContentType("image/gif");
        } else if (lowerName.endsWith(".jpg")) {
            isImage = true;
            res.setContentType("image/jpeg");
        } else if (lowerName.endsWith(".js")) {
            isTextFile = true;
            res.setContentType("application/x-javascript");
        } else if (lowerName.endsWith(".css")) {
            isTextFile = true;
            res.setContentType("text/css");
        } else if (lowerName.endsWith(".xml")) {
            isTextFile = true;
            res.setContentType("text/xml");
        } else if (lowerName.endsWith(".swf")) {
            res.setContentType("application/x-shockwave-flash");
        } else if (lowerName.endsWith(".xls")) {
            res.setContentType("application/vnd.ms-excel");
        } else if (lowerName.endsWith("_toolbaricon")) {
            res.setContentType("image/gif");
            String toolbarIconResource = resourceName.substring(0, resourceName.length() - ("_toolbaricon".length()));
            Image iconImage = getReportServerManager().getReportWebAttr().getToolbarIconImage(toolbarIconResource);
            // The image is waited for first so that getWidth and getHeight return real sizes when
            // the buffer is allocated.
            Utils.waitForImage(iconImage);
            if (disabled)
                iconImage = GrayFilter.createDisabledImage(iconImage);

            int iWidth = iconImage.getWidth(null);
            int iHeight = iconImage.getHeight(null);

            // The icon is redrawn into an ARGB buffer because GIFEncoder works on a BufferedImage,
            // and a greyed Image produced by GrayFilter is not one.
            BufferedImage bufImage = new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = bufImage.createGraphics();
            g2d.drawImage(iconImage, 0, 0, iWidth, iHeight, null);
            g2d.dispose();
            try {
                OutputStream output = res.getOutputStream();
                GIFEncoder gifEncoder = new GIFEncoder(bufImage, output);
                gifEncoder.encode();
                output.flush();
                output.close();
            } catch (Exception exp) {
                ExpManager.printStackTrace(exp);
                WebUtils.error(req, res, exp);
            }
            return;
        } else if (lowerName.endsWith(".exe")) {
            res.setContentType("application/x-msdownload");
        } else {
            // Any other extension is treated as HTML text and passed through the template engine.
            isTextFile = true;
            res.setContentType("text/html");
        }

        try {
            // Text resources are written through dealWithTemplate with the request's template
            // hash, so placeholders in .js, .css, .xml and HTML files are filled per request.
            if (isTextFile) {
                PrintWriter writer = WebUtils.createPrintWriter(res, reportServerManager.getBasicManager().getServerCharacterEncoding());
                Hashtable hash = WebUtils.createTemplateHash(req);
                ReportUtils.dealWithTemplate(resourceName, writer, hash);
                writer.close();

            } else {
                // A leading separator is added so the name can be appended to a folder path, e.g.
                // "images/a.png" becomes File.separator + "images/a.png".
                if (resourceName.startsWith("/") == false && resourceName.startsWith("\\") == false)
                    resourceName = new StringBuffer().append(File.separator).append(resourceName).toString();
                // WEB-INF/resources is searched first; the Resources folder under the web root is
                // tried only when the first lookup returns null.
                InputStream resouceInputStream = Utils.createInputStream(resourceName, new StringBuffer().append(realRootPath).append("WEB-INF/").append("resources").toString());
                if (resouceInputStream == null)
                    resouceInputStream = Utils.createInputStream(resourceName, new StringBuffer().append(realRootPath).append("Resources").toString());
                // The disabled flag affects images only. A greyed image is re-encoded as GIF, and
                // the content type is switched to match whatever the file's own format was.
                if (disabled && isImage) {
                    res.setContentType("image/gif");
                    Image iconImage = BaseUtils.readImage(resouceInputStream);
                    Utils.waitForImage(iconImage);
                    iconImage = GrayFilter.createDisabledImage(iconImage);

                    int iWidth = iconImage.getWidth(null);
                    int iHeight = iconImage.getHeight(null);

                    BufferedImage bufImage = new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g2d = bufImage.createGraphics();
                    g2d.drawImage(iconImage, 0, 0, iWidth, iHeight, null);
                    g2d.dispose();
                    try {
                        OutputStream output = res.getOutputStream();
                        GIFEncoder gifEncoder = new GIFEncoder(bufImage, output);
                        gifEncoder.encode();
                        output.flush();
                        output.close();
                    } catch (Exception exp) {
                        ExpManager.printStackTrace(exp);
                        WebUtils.error(req, res, exp);
                    }
                    return;
                }
                OutputStream output = res.getOutputStream();
                Utils.copyBinaryTo(resouceInputStream, output);
                output.close();
                resouceInputStream.close();
            }
        } catch (Exception exp) {
            System.err.println(new StringBuffer().append("Error resource: ").append(resourceName).toString());
            ExpManager.printStackTrace(exp);
            WebUtils.error(req, res, exp);
        }
    }

    /**
     * Splits on both slash kinds and trims each segment, so "a/ ../b" and "a\\..\\b" are caught,
     * while "a..b" and "..." are not.
     */
    public static boolean hasParentSegment(String path) {
        String[] segments = path.split("[/\\\\]");
        for (int i = 0; i < segments.length; i++) {
            if ("..".equals(segments[i].trim())) {
                return true;
            }
        }
        return false;
    }

    private void writeImageToClient() {
    }

    /**
     * With isCheck=true, answers a script whether a session-based PDF export may start. Otherwise
     * it writes an OBJECT element whose src loads op=export with format=pdf for the same session.
     */
    private void dealWithPDFPrint(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String isCheck = (String) WebUtils.getHTTPParameter(req, "isCheck");
        if (isCheck != null && isCheck.equals("true")) {
            res.setContentType("text/html");
            PrintWriter writer = WebUtils.createPrintWriter(res, reportServerManager.getBasicManager().getServerCharacterEncoding());
            String sessionID = (String) WebUtils.getHTTPParameter(req, "sessionID");
            SessionIDInfor sessionIDInfor = getDynamicReportPages(sessionID, res);
            if (sessionIDInfor != null) {
                // 检查是否是在同一时间有其他PDF在检查
                int sleepTimes = 0;
                // Polls once a second while another check holds this session's flag. The flag is
                // released only after a session-based PDF export in dealWithExportInner.
                while (sessionIDInfor.isCheckedPDFPrint()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException interruptedException) {
                    }
                    sleepTimes++;
                    // The loop ends after 301 waits, about five minutes, and the caller then gets
                    // "error_2" instead of the flag.
                    if (sleepTimes > 300) {
                        // 等待5分钟肯定要超时了。
                        break;
                    }
                }
                if (sleepTimes > 300) {
                    writer.print("error_2");
                } else {
                    // Taking the flag here makes a second check for the same session wait until
                    // the export triggered by this one finishes.
                    sessionIDInfor.setCheckedPDFPrint(true);

                    writer.print("ok");
                }
            } else {
                // "error_1" marks a missing session; the timeout text from getDynamicReportPages
                // is written into the same response before it.
                writer.print("error_1");
            }
            writer.flush();
            writer.close();
        } else {
            res.setContentType("text/html");
            Hashtable hash = WebUtils.createTemplateHash(req);
            // codebase=true gives a full-size viewer whose codebase points to an installer served
            // through op=resource. Without it the object is zero-sized and only loads the PDF.
            String codebase = (String) WebUtils.getHTTPParameter(req, "codebase");
            if (codebase != null && codebase.equals("true")) {
                // PDF Object的codebase指向AdobeReader.exe, 供客户端下载
                String objectObj = "<OBJECT ID='PDFReader' WIDTH='100%' HEIGHT='100%' CLASSID='CLSID:CA8A9780-280D-11CF-A24D-444553540000'";
                objectObj = new StringBuffer().append(objectObj).append(" codebase=\"").append(hash.get("ServletURL")).append("?op=resource&resource=/AdobeReader.exe\">").toString();
                objectObj = new StringBuffer().append(objectObj).append("<param name='src' value='").append(hash.get("ServletURL")).append("?op=export&sessionID=").append(WebUtils.getHTTPParameter(req, "sessionID")).append("&format=pdf'></OBJECT>").toString();
                PrintWriter writer = WebUtils.createPrintWriter(res, reportServerManager.getBasicManager().getServerCharacterEncoding());
                writer.print(objectObj);
                writer.flush();
                writer.close();
            } else {
                String objectObj = "<OBJECT ID='PDFReader' WIDTH='0' HEIGHT='0' CLASSID='CLSID:CA8A9780-280D-11CF-A24D-444553540000'>";
                objectObj = new StringBuffer().append(objectObj).append("<param name='src' value='").append(hash.get("ServletURL")).append("?op=export&sessionID=").append(WebUtils.getHTTPParameter(req, "sessionID")).append("&format=pdf'></OBJECT>").toString();
                PrintWriter writer = WebUtils.createPrintWriter(res, reportServerManager.getBasicManager().getServerCharacterEncoding());
                writer.print(objectObj);
                writer.flush();
                writer.close();
            }
        }
    }

    private void dealWithPrint(HttpServletRequest req, HttpServletResponse res) throws Exception {
        dealWithPrint(req, res, true);
    }

    /**
     * Sends the selected pages of a session to a printer attached to the server. isTag picks
     * between an HTML result page and a bare true/false body.
     */
    private void dealWithPrint(HttpServletRequest req, HttpServletResponse res, boolean isTag) throws Exception {
        String sessionID = (String) WebUtils.getHTTPParameter(req, "sessionID");
        SessionIDInfor sessionIDInfor = getDynamicReportPages(sessionID, res);
        if (sessionIDInfor == null)
            return;

        Iterator reportPageIterator = null;
        // range is "all" for every page, "current" for the zero-based pageIndex, or "specify" for
        // a list of page numbers.
        String range = (String) WebUtils.getHTTPParameter(req, "range");
        if (range.equals("all")) {
            reportPageIterator = sessionIDInfor.toIterator();
        } else if (range.equals("current")) {
            int pageIndex = Integer.parseInt((String) WebUtils.getHTTPParameter(req, "pageIndex"));
            List reportPageList = new ArrayList();
            reportPageList.add(sessionIDInfor.getIndexAndReportPage(pageIndex).getReportPage());
            reportPageIterator = reportPageList.iterator();
        } else if (range.equals("specify")) {
            String specifiedString = (String) WebUtils.getHTTPParameter(req, "specify");
            List reportPageList = new ArrayList();
            // The list holds one-based page numbers separated by commas. It is sorted and
            // duplicates are removed, so "3,1,3" becomes pages 1 and 3, read as indices 0 and 2.
            IntList intList = IntList.toIntListDecimal(specifiedString, ',');
            intList.sort();
            intList.removeEqual();
            for (int i = 0; i < intList.size(); i++) {
                reportPageList.add(sessionIDInfor.getIndexAndReportPage(intList.get(i) - 1).getReportPage());
            }
            reportPageIterator = reportPageList.iterator();
        }

        PrintWriter writer = WebUtils.createPrintWriter(res, reportServerManager.getBasicManager().getServerCharacterEncoding());
        if (isTag) {
            res.setContentType("text/html");
            writer.println("<html><head>");
            writer.println("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\">");
            writer.println(new StringBuffer().append("<link rel='stylesheet' href='").append(WebUtils.createHttpFullURL(req)).append("?op=resource&resource=/com/fr/web/core/reportPage.css' type='text/css'>").toString());

            writer.println(new StringBuffer().append("<title>").append(CellInter.getLocText("Server Print")).append("</title>").toString());
            writer.println("</head><body bgcolor='#FFFFFF'><center>");
        }

        try {
            String tmpServerPrinter = (String) WebUtils.getHTTPParameter(req, "serverPrinter");
            //服务器指定打印
            ReportServerManager reportServerManager = getReportServerManager();
            ListMap printerAliasListMap = reportServerManager.getPrinterAliasListMap();
            // A printer alias configured on the server is replaced by the printer name it maps to;
            // an unknown name is kept as given.
            if (printerAliasListMap != null && printerAliasListMap.get(tmpServerPrinter) != null) {
                tmpServerPrinter = printerAliasListMap.get(tmpServerPrinter).toString();
            }

            // A non-empty printer name prints to that printer; otherwise the pages go to the
            // default printer.
            if (tmpServerPrinter != null && tmpServerPrinter.length() > 0) {
                GraphHelper.print(reportPageIterator, false, tmpServerPrinter);
            } else {
                GraphHelper.print(reportPageIterator, false);
            }

            if (isTag)
                writer.println(new StringBuffer().append(CellInter.getLocText("Print")).append(" ").append(CellInter.getLocText("Successfully")).append(".</center>").toString());
            else
                writer.print(true);
        } catch (PrinterException exp) {
            exp.printStackTrace();
            if (isTag)
                writer.println(new StringBuffer().append(CellInter.getLocText("Print")).append(" ").append(CellInter.getLocText("Failed")).append(".</center>").toString());
            else
                writer.print(false);
        }
        if (isTag) {
            writer.println("<br>");
            writer.println(new StringBuffer().append("<form><center><input type='button' value='").append(CellInter.getLocText("Close")).append("'").append(" onClick='window.close();'></form></center>").toString());
            writer.println("</body></html>");
        }
        writer.flush();
        writer.close();
    }

    /**
     * Exports the report stored in a session. Here the output is an attachment unless fr_embedded
     * is "true".
     */
    private void dealWithExport(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String sessionID = (String) WebUtils.getHTTPParameter(req, "sessionID");
        SessionIDInfor sessionIDInfor = getDynamicReportPages(sessionID, res);
        if (sessionIDInfor == null)
            return;

        Report report = sessionIDInfor.getReport();
        boolean isEmbeded = false;
        String embedded = (String) WebUtils.getHTTPParameter(req, "fr_embedded");
        if (embedded != null && embedded.equalsIgnoreCase("true"))
            isEmbeded = true;

        dealWithExportInner(req, res, report, (String) WebUtils.getHTTPParameter(req, "format"), isEmbeded);
    }

    /**
     * Writes the report in the requested format (PDF, Excel, SVG, CSV or Text, matched without
     * regard to case) straight to the response. Any other format gets an error page.
     */
    private void dealWithExportInner(HttpServletRequest req, HttpServletResponse res, Report report, String format, boolean isEmbeded) throws Exception {
        // reset clears the content type and any buffered output set earlier, so only the export's
        // own headers reach the client.
        res.reset();
        Exporter exporter;
        if (format.equalsIgnoreCase("PDF")) {
            res.setContentType("application/pdf");
            res.setHeader("extension", "pdf");
            // Embedded PDFs avoid "attachment", so the browser can show them inside the page
            // instead of offering a download.
            if (isEmbeded) // 嵌入式显示时不用attachment
                res.setHeader("Content-Disposition", "anyword; filename=report.pdf");
            else
                res.setHeader("Content-disposition", "attachment; filename=report.pdf");
            exporter = new PDFExporter(res.getOutputStream());
        } else if (format.equalsIgnoreCase("Excel")) {
            res.setContentType("application/x-excel");
            res.setHeader("extension", "xls");
            res.setHeader("Content-disposition", "attachment; filename=report.xls");
            exporter = new ExcelExporter(res.getOutputStream());
        } else if (format.equalsIgnoreCase("SVG")) {
            res.setContentType("image/svg+xml");
            res.setHeader("extension", "svg");
            res.setHeader("Content-disposition", "attachment; filename=report.svg");
            exporter = new SVGExporter(res.getOutputStream());
        } else if (format.equalsIgnoreCase("CSV")) {
            res.setContentType("application/octet-stream");
            res.setHeader("extension", "csv");
            res.setHeader("Content-disposition", "attachment; filename=report.csv");
            exporter = new CSVExporter(res.getOutputStream());
        } else if (format.equalsIgnoreCase("Text")) {
            res.setContentType("application/octet-stream");
            res.setHeader("extension", "txt");
            res.setHeader("Content-disposition", "attachment; filename=report.txt");
            exporter = new TextExporter(res.getOutputStream());
        } else {
            WebUtils.error(req, res, new StringBuffer().append("Cannot recognize the specifed export format:").append(format).toString());
            return;
        }
        // 有sessionID时, PDF按已分好的页导出
        String sessionID = (String) WebUtils.getHTTPParameter(req, "sessionID");
        if (sessionID != null) {
            SessionIDInfor sessionIDInfor = (SessionIDInfor) sessionIDMap.get(sessionID);
            if (exporter instanceof PDFExporter) {
                try {
                    ((PDFExporter) exporter).exportReport(sessionIDInfor.toIterator());
                } catch (Exception exp) {
                    ExpManager.printStackTrace(exp);
                    WebUtils.error(req, res, exp);
                }
                // The PDF check flag is cleared even when the export failed, so a following
                // fr_pdfprint check does not wait out its five minutes.
                sessionIDInfor.setCheckedPDFPrint(false);
                return;
            }
        }

        try {
            exporter.exportReport(report);
        } catch (Exception exp) {
            ExpManager.printStackTrace(exp);
            WebUtils.error(req, res, exp);
        }
    }

    /**
     * Exports a session's report to a file in the cache directory and mails it as an attachment.
     * Each outcome is written as a small HTML page with Back and Close buttons.
     */
    private void dealWithEmail(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String sessionID = (String) WebUtils.getHTTPParameter(req, "sessionID");
        res.setContentType("text/html");

        PrintWriter writer = WebUtils.createPrintWriter(res, reportServerManager.getBasicManager().getServerCharacterEncoding());
        writer.println("<html><head>");
        writer.println("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\">");
        writer.println(new StringBuffer().append("<link rel='stylesheet' href='").append(WebUtils.createHttpFullURL(req)).append("?op=resource&resource=/com/fr/web/core/reportPage.css' type='text/css'>").toString());
        writer.println(new StringBuffer().append("<title>").append(CellInter.getLocText("Email")).append("</title>").toString());
        writer.println("</head><body>");

        // The HTML head is already written; for a missing session the timeout text follows it and
        // the page is left without a closing body.
        SessionIDInfor sessionIDInfor = getDynamicReportPages(sessionID, res);
        if (sessionIDInfor == null)
            return;

        String reportletPath = sessionIDInfor.getReportletPath();
        String ext = "";
        String format = (String) WebUtils.getHTTPParameter(req, "format");
        if (format.equalsIgnoreCase("PDF"))
            ext = "pdf";
        else if (format.equalsIgnoreCase("Excel"))
            ext = "xls";
        else if (format.equalsIgnoreCase("SVG"))
            ext = "svg";
        else if (format.equalsIgnoreCase("HTML"))
            ext = "zip";
        else if (format.equalsIgnoreCase("CSV"))
            ext = "csv";
        else if (format.equalsIgnoreCase("Text"))
            ext = "txt";

        CacheManager cacheManager = reportServerManager.getCacheManager();
        // The file lives at cache/_<millis>/<reportletPath>.<ext>. Because the reportlet path can
        // contain folders, the parent directories are created below.
        File attachFile = new File(cacheManager.getCacheDirectory(), new StringBuffer().append("_").append(System.currentTimeMillis()).append(File.separator).append(reportletPath).append(".").append(ext).toString());

        // If that name is taken, a new timestamp with a counter suffix is tried, e.g. report_0.pdf
        // and then report_1.pdf, until a free name is found.
        int i = 0;
        while (attachFile.exists()) {
            attachFile = new File(cacheManager.getCacheDirectory(), new StringBuffer().append("_").append(System.currentTimeMillis()).append(File.separator).append(reportletPath).append("_").append(i).append(".").append(ext).toString());
            i++;
        }
        Utils.mkdirs(attachFile.getParentFile());
        FileOutputStream attachFileOutput = new FileOutputStream(attachFile);

        Exporter exporter = null;
        if (format.equalsIgnoreCase("PDF"))
            exporter = new PDFExporter(attachFileOutput);
        else if (format.equalsIgnoreCase("Excel"))
            exporter = new ExcelExporter(attachFileOutput);
        else if (format.equalsIgnoreCase("SVG"))
            exporter = new SVGExporter(attachFileOutput);
        else if (format.equalsIgnoreCase("CSV"))
            exporter = new CSVExporter(attachFileOutput);
        else if (format.equalsIgnoreCase("Text"))
            exporter = new TextExporter(attachFileOutput);

        try {
            if (exporter != null) {
                // As with direct export, PDF uses the session's paginated pages and the other
                // formats use the stored Report.
                if (exporter instanceof PDFExporter)
                    ((PDFExporter) exporter).exportReport(sessionIDInfor.toIterator());
                else
                    exporter.exportReport(sessionIDInfor.getReport());
            }
            // The attachment and its timestamped folder are only marked for deletion when the JVM
            // exits; they stay in the cache until then.
            attachFile.deleteOnExit();
            attachFile.getParentFile().deleteOnExit();
        } catch (Exception exp) {
            ExpManager.printStackTrace(exp);
            writer.println("<form><input type=\"button\" value=\"Back\" onClick=\"history.back();\">");
            writer.println("<input type=\"button\" value=\"Close\" onClick=\"window.close();\"></form>");
            writer.println("<pre>");
            exp.printStackTrace(writer);
            writer.println("</pre>");
            writer.println("<br>");
            writer.println("</body></html>");
            writer.flush();
            writer.close();
            return;
        }

        // The SMTP host and credentials come from the server's web attributes; the recipients,
        // sender, subject and body come from the request.
        try {
            ReportWebAttr reportWebAttr = reportServerManager.getReportWebAttr();
            MailHelper.setSMTPHost(reportWebAttr.getMailHost(), reportWebAttr.getUser(), reportWebAttr.getPassword());

            MailHelper.send((String) WebUtils.getHTTPParameter(req, "to"),
                    (String) WebUtils.getHTTPParameter(req, "cc"),
                    (String) WebUtils.getHTTPParameter(req, "bcc"),
                    (String) WebUtils.getHTTPParameter(req, "from"),
                    (String) WebUtils.getHTTPParameter(req, "subject"),
                    (String) WebUtils.getHTTPParameter(req, "message"),
                    attachFile);
            writer.println("Send successfully...<br>");
        } catch (Exception exp) {
            ExpManager.printStackTrace(exp);
            writer.println("<form><input type=\"button\" value=\"Back\" onClick=\"history.back();\">");
            writer.println("<input type=\"button\" value=\"Close\" onClick=\"window.close();\"></form>");
            writer.println("<p>");
            writer.println("<pre>");
            writer.println("Send failed...");
            exp.printStackTrace(writer);
            writer.println("</pre>");
            writer.println("</body></html>");
            writer.flush();
            writer.close();
            return;
        }

        writer.println("<form><input type=\"button\" value=\"Back\" onClick=\"history.back();\">");
        writer.println("<input type=\"button\" value=\"Close\" onClick=\"window.close();\"></form>");
        writer.println("</body></html>");
        writer.flush();
        writer.close();
    }

    /**
     * Resolves a reportlet name to an initialised Reportlet and caches it in initedReportletMap. A
     * plain dotted name is a class; anything with a slash or backslash, or ending in .cpt, is a
     * template path. Returns null after writing an error page.
     */
    public static Reportlet initReportletFromPath(String realRootPath, String reportletPath, HttpServletRequest req, HttpServletResponse res, ServletConfig config, Map initedReportletMap) throws Exception {
        Reportlet reportlet;
        // The cache is keyed by the path exactly as requested, so "a/b.cpt" and "a\\b.cpt" are
        // cached as separate entries.
        InitedReportlet initedReportlet = (InitedReportlet) initedReportletMap.get(reportletPath);

        // 如果reportletPath只是字符串, 就认为是class的方式, 否则是模板路径的方式

        File reportletFile;
        // 如果只是字符串, 即不包含路径, 不以".cpt"结束
        if (reportletPath.indexOf("/") == -1 &&
                reportletPath.indexOf("\\") == -1 &&
                !reportletPath.toLowerCase().endsWith(".cpt")) {
            // Dots become folders: "demo.SalesReport" is looked for as demo/SalesReport.class
            // under WEB-INF/classes, then Reportlets, then WEB-INF/reportlets.
            String newReportletPath = Utils.replaceAllString(reportletPath, ".", "/");
            reportletFile = new File(new StringBuffer().append(realRootPath).append("WEB-INF/classes/").append(newReportletPath).append(".class").toString());

            if (!reportletFile.exists())
                reportletFile = new File(new StringBuffer().append(realRootPath).append("Reportlets/").append(newReportletPath).append(".class").toString());

            if (!reportletFile.exists())
                reportletFile = new File(new StringBuffer().append(realRootPath).append("WEB-INF/").append("reportlets").append("/").append(newReportletPath).append(".class").toString());
        } else {
            // 认为是包含路径
            String newReportletPath = Utils.replaceAllString(reportletPath, "\\", "/");
            // Template paths containing a ".." segment are refused before any file is built from
            // them.
            if (hasParentSegment(newReportletPath)) {
                WebUtils.error(req, res, new StringBuffer().append("Error reportlet: ").append(reportletPath).toString());
                return null;
            }

            if (newReportletPath.startsWith("/") == false)
                newReportletPath = new StringBuffer().append("/").append(newReportletPath).toString();

            // Templates are looked for under WEB-INF/reportlets first and under Reportlets second.
            reportletFile = new File(new StringBuffer().append(realRootPath).append("WEB-INF/").append("reportlets").append(newReportletPath).toString());

            if (!reportletFile.exists())
                reportletFile = new File(new StringBuffer().append(realRootPath).append("Reportlets").append(newReportletPath).toString());
        }

        // A cached reportlet is reused when its file is gone, or when the file's modification time
        // equals the recorded one; otherwise it is loaded again.
        if (initedReportlet != null) {
            if (!reportletFile.exists()) {
                return initedReportlet.getReportlet();
            } else if (reportletFile.lastModified() == initedReportlet.getLastModifiedTime()) {
                return initedReportlet.getReportlet();
            }
        }

        if (reportletFile.exists()) {
            if (reportletPath.indexOf("/") == -1 &&
                    reportletPath.indexOf("\\") == -1 &&
                    !reportletPath.toLowerCase().endsWith(".cpt")) {
                // A new class loader over the three class folders, parented to this class's
                // loader, is made for each load, so a replaced .class file is read again rather
                // than served from an older loader.
                URLClassLoader urlClassLoader = new URLClassLoader(new URL[]
                        {
                                new File(new StringBuffer().append(realRootPath).append("WEB-INF/classes").toString()).toURL(),
                                new File(new StringBuffer().append(realRootPath).append("WEB-INF/").append("reportlets").toString()).toURL(),
                                new File(new StringBuffer().append(realRootPath).append("Reportlets").toString()).toURL()
                        },
                        // 以ReportDispatcher的ClassLoader为parent
                        ReportDispatcher.class.getClassLoader());
                try {
                    // Loading or instantiation failures are printed and turned into null, which
                    // leads to the "Not found reportlet" page below.
                    reportlet = (Reportlet) Class.forName(reportletPath, true, urlClassLoader).newInstance();
                } catch (Exception exp) {
                    exp.printStackTrace();
                    reportlet = null;
                }
            } else {
                reportlet = new TemplateReportlet(reportletFile);
            }
        } else {
            // 文件不存在时, 类名从classpath加载, 模板从ServletContext读取
            if (reportletPath.indexOf("/") == -1 &&
                    reportletPath.indexOf("\\") == -1 &&
                    !reportletPath.toLowerCase().endsWith(".cpt") &&
                    !reportletPath.toLowerCase().endsWith(".fwb")) {
                try {
                    // Without a class file on disk, the class is loaded through FRCoreContext, so
                    // reportlets on the normal classpath are still found.
                    reportlet = (Reportlet) FRCoreContext.classForNameWithClasses(reportletPath).newInstance();
                } catch (Exception exp) {
                    exp.printStackTrace();
                    reportlet = null;
                }
            } else {
                String newReportletPath = Utils.replaceAllString(reportletPath, "\\", "/");
                if (!newReportletPath.startsWith("/")) {
                    newReportletPath = new StringBuffer().append("/").append(newReportletPath).toString();
                }
                InputStream reportletInputStream = config.getServletContext().getResourceAsStream(new StringBuffer().append("/WEB-INF/reportlets").append(newReportletPath).toString());
                reportlet = new TemplateReportlet(reportletInputStream);
            }
        }

        if (reportlet == null) {
            WebUtils.error(req, res, new StringBuffer().append("Not found reportlet: ").append(reportletPath).toString());
            return null;
        }
        // Each new reportlet is initialised with the servlet configuration; an init failure is
        // reported and nothing is cached.
        ReportletConfig reportletConf = new ReportletConfigImpl(config);
        try {
            reportlet.init(reportletConf);
        } catch (ReportletException reportletException) {
            ExpManager.printStackTrace(reportletException);
            WebUtils.error(req, res, reportletException);
            return null;
        }

        initedReportletMap.put(reportletPath, new InitedReportlet(reportlet, 0));

        return reportlet;
    }


    public void dealWithWriteReport(HttpServletRequest req, HttpServletResponse res) throws Exception {
    }

    /**
     * Renders the edit page template for a reportlet. It fills in a toolbar of script links, the
     * request parameters to pass back, and optional jspURL, back_url and web-app name values.
     */
    public void dealWithEditReport(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String reportletPath = (String) WebUtils.getHTTPParameter(req,
                "reportlet", reportServerManager.getBasicManager().getBrowserCharacterEncoding());
        if (reportletPath == null) {
            WebUtils.error(req, res, new StringBuffer().append("Not found reportlet: ").append(reportletPath).toString());
            return;
        }
        res.setContentType("text/html");
        Hashtable hash = WebUtils.createTemplateHash(req);
        hash.put("reportlet", reportletPath);

        StringBuffer toolBarBuf = new StringBuffer();
        toolBarBuf.append("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" height=\"22px\"  bgcolor=\"#EEEEEE\"><tr>");
        toolBarBuf.append("<td id=\"toolbarTD\" class=\"toolbar_link_text\" align=\"left\" width=\"100%");
        toolBarBuf.append("\" nowrap>");
        // Each icon calls a script function that the edit.html page is expected to define:
        // writeData, insertRow and removeRow.
        toolBarBuf.append(createToolbarIcon(req, "/com/fr/web/images/file/save.png", "writeData()", "提交数据"));
        toolBarBuf.append(createToolbarIcon(req, "/com/fr/design/images/edit/insertRow_B.png", "insertRow()", "插入行"));
        toolBarBuf.append(createToolbarIcon(req, "/com/fr/design/images/edit/deleteRow.png", "removeRow()", "删除行"));
        toolBarBuf.append("</td></tr></table>");

        hash.put("toolbar", toolBarBuf);


        //allParams是为了在返回的时候传递参数
        String allParams = WebUtils.createSessionIDParameterString(req, reportServerManager.getBasicManager().getBrowserCharacterEncoding());
        // Rebuilds the parameter string without empty pieces and without any piece starting with
        // "jspURL". "&a=1&jspURL=x&b=2" becomes "a=1&b=2" once substring(1) drops the leading "&".
        String[] array = allParams.split("&");
        allParams = "";
        for (int i = 0; i < array.length; i++) {
            if (array[i].startsWith("jspURL")) {
                continue;
            }
            if (array[i].length() == 0) {
                continue;
            }
            allParams = new StringBuffer().append(allParams).append("&").append(array[i]).toString();
        }
        allParams = allParams.substring(1);
        hash.put("allParams", allParams);

        String jspURL = (String) WebUtils.getHTTPParameter(req, "jspURL", reportServerManager.getBasicManager().getBrowserCharacterEncoding());
        if (jspURL != null)
            hash.put("jspURL", jspURL);
        String back_url = (String) WebUtils.getHTTPParameter(req, "back_url", reportServerManager.getBasicManager().getBrowserCharacterEncoding());
        if(back_url != null){
            hash.put("back_url", back_url);
        }
        // The context path lets the template build links relative to the web application.
        String webapp_name = req.getContextPath();
        if (webapp_name != null) {
            hash.put("webapp_name", webapp_name);
        }
        PrintWriter writer = WebUtils.createPrintWriter(res, reportServerManager.getBasicManager().getServerCharacterEncoding());
        ReportUtils.dealWithTemplate("/com/fr/web/core/edit.html", writer, hash);
        writer.flush();
        writer.close();
    }

    /**
     * Builds one toolbar link: an anchor that runs the given script call, a 16-pixel icon loaded
     * through the resource URL, an optional label, and trailing spaces.
     */
    private String createToolbarIcon(HttpServletRequest req, String iconPath, String method, String text) {
        StringBuffer tBuf = new StringBuffer();
        tBuf.append(new StringBuffer().append("<a href=\"javascript:").append(method).append(";\">").toString());
        tBuf.append("<img src=\"").append(WebUtils.createResourceURL(WebUtils.createHttpFullURL(req), iconPath)).append("\" align=\"absmiddle\" height=\"16\" border=\"0\">");

        if (text != null) {
            tBuf.append("&nbsp;");
            tBuf.append(text);
        }
        tBuf.append("</a>&nbsp;&nbsp;");

        return tBuf.toString();
    }

    /**
     * Shows a freshly created report as a grid page. The grid.html template is written first, then
     * the executed report's cells, then the style rules gathered while writing them.
     */
    public void dealWithGridReport(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String reportletPath = (String) WebUtils.getHTTPParameter(req,
                "reportlet", reportServerManager.getBasicManager().getBrowserCharacterEncoding());
        if (reportletPath == null) {
            WebUtils.error(req, res, new StringBuffer().append("Not found reportlet: ").append(reportletPath).toString());
            return;
        }
        Reportlet reportlet = initReportletFromPath(realRootPath, reportletPath, req, res, config, initedReportletMap);
        if (reportlet == null)
            return;

        Report report;
        try {
            report = reportlet.createReport(WebUtils.createReportletRequest(req, reportServerManager.getBasicManager().getBrowserCharacterEncoding()));
            if (report == null)
                throw new NullPointerException();
        } catch (Exception exp) {
            WebUtils.error(req, res, exp);
            return;
        }

        res.setContentType("text/html");
        Hashtable hash = WebUtils.createTemplateHash(req);
        PrintWriter writer = WebUtils.createPrintWriter(res, reportServerManager.getBasicManager().getServerCharacterEncoding());
        ReportUtils.dealWithTemplate("/com/fr/web/core/grid.html", writer, hash);

        // Styles are collected while the cells are written and output after the closing body tag,
        // so the template must leave the body open.
        StringBuffer styleBuf = GridHTMLReportWriter.writeReport(report.execute(), req, writer);
        writer.println("</body>");
        writer.println("<style type=\"text/css\">");
        writer.println(styleBuf);
        writer.println("</style>");
        writer.println("</html>");
        writer.flush();
        writer.close();
    }

    //取回编辑用的内容.
    public void dealWithEditGetContent(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String reportletPath = (String) WebUtils.getHTTPParameter(req,
                "reportlet", reportServerManager.getBasicManager().getBrowserCharacterEncoding());
        if (reportletPath == null) {
            WebUtils.error(req, res, new StringBuffer().append("Not found reportlet: ").append(reportletPath).toString());
            return;
        }
        // The content type is set before the reportlet is loaded, so an error page from that step
        // is also sent as text/xml.
        res.setContentType("text/xml");
        Reportlet reportlet = initReportletFromPath(realRootPath, reportletPath, req, res, config, initedReportletMap);
        if (reportlet == null)
            return;

        Report report;
        try {
            report = reportlet.createReport(WebUtils.createReportletRequest(req, reportServerManager.getBasicManager().getBrowserCharacterEncoding()));
            if (report == null)
                throw new NullPointerException();
        } catch (Exception exp) {
            WebUtils.error(req, res, exp);
            return;
        }

        //先在服务器把实例化的report运算一遍
        report = report.execute();

        // A new session is created for each fetch, so every editor load works on its own copy.
        long lastTime = System.currentTimeMillis();
        String sesionID;
        do {
            sesionID = WebUtils.createSessionID();
        } while (sessionIDMap.containsKey(sesionID));

        Map parameterMap = WebUtils.createSessionIDParameterMap(req, reportServerManager.getBasicManager().getBrowserCharacterEncoding());
        SessionIDInfor sessionIDInfor = new SessionIDInfor(lastTime, reportletPath, parameterMap, report);
        sessionIDMap.put(sesionID, sessionIDInfor);
        // The session ID goes out as a response header and has to be set before the body stream is
        // opened, because headers cannot follow the body.
        res.setHeader("sessionID", sesionID);
        OutputStream output = res.getOutputStream();
        TemplateExporter templateExporter = new TemplateExporter(output);
        templateExporter.exportReport(report);
        output.close();
    }

    //得到一段报表的HTML格式.
    public void dealWithReportHtml(HttpServletRequest req, HttpServletResponse res) throws Exception {
        int reportIndex = Integer.parseInt((String) WebUtils.getHTTPParameter(req, "reportIndex"));
        String sessionID = (String) WebUtils.getHTTPParameter(req, "sessionID");
        SessionIDInfor infor = (SessionIDInfor) sessionIDMap.get(sessionID);
        Report report = infor.getReport();

        if (report instanceof WorkBook)
            report = ((WorkBook) report).getReport(reportIndex);

        res.setContentType("text/plain");
        PrintWriter writer = WebUtils.createPrintWriter(res, reportServerManager.getBasicManager().getServerCharacterEncoding());

        HTMLWriterUtils.writeReport(writer, report, reportIndex);

        writer.close();
    }

    /**
     * Hands the request to a method named "savecontent" taking (request, response) on the
     * reportlet's class. If the method is missing or throws, an error page shows the exception
     * message.
     */
    public void dealWithEditSaveContent(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String reportletPath = (String) WebUtils.getHTTPParameter(req,
                "reportlet", reportServerManager.getBasicManager().getBrowserCharacterEncoding());
        if (reportletPath == null) {
            WebUtils.error(req, res, new StringBuffer().append("Not found reportlet: ").append(reportletPath).toString());
            return;
        }
        Reportlet reportlet = initReportletFromPath(realRootPath, reportletPath, req, res, config, initedReportletMap);
        if (reportlet == null)
            return;

        try {
            Method saveContentMethod = Utils.getDeclaredMethod(reportlet.getClass(), "savecontent",
                    new Class[]{HttpServletRequest.class, HttpServletResponse.class});
            saveContentMethod.invoke(reportlet, req, res);
        } catch (Exception exp) {
            WebUtils.error(req, res, exp.getMessage());
            return;
        }
    }

    // 运行数据校验．
    public void dealWithVerify(HttpServletRequest req, HttpServletResponse res) {
        int sheetIndex = Integer.parseInt((String) WebUtils.getHTTPParameter(req, "sheetIndex"));
        String sessionID = (String) WebUtils.getHTTPParameter(req, "sessionID");
        SessionIDInfor infor = (SessionIDInfor) sessionIDMap.get(sessionID);
        Report storedReport = infor.getReport();

        String xml = (String) WebUtils.getHTTPParameter(req, "xml", reportServerManager.getBasicManager().getBrowserCharacterEncoding());
        // getBytes with no argument uses the platform default charset, while dealWithCalculate
        // reads its XML as UTF-8.
        ByteArrayInputStream input = new ByteArrayInputStream(xml.getBytes());
        TemplateImporter importer = new TemplateImporter(input);

        try {
            Report report = importer.generateReport();
            input.close();

            //用从编辑器中传送过来的sheet替换storedReport副本中的对应sheet.
            if (storedReport instanceof WorkBook) {
                storedReport = (Report) storedReport.clone();
                ((WorkBook) storedReport).setReport(sheetIndex, report);
            }

            // The failed verifiers come from the report imported from the request, across all its
            // sheets when it is a WorkBook.
            List valueVerifyResultList = new ArrayList();
            if (report instanceof WorkBook) {
                WorkBook workBook = (WorkBook) report;
                for (int r = 0; r < workBook.getReportCount(); r++) {
                    Report tmpReport = workBook.getReport(r);
                    ValueVerifier[] tmpValueVerifier = tmpReport.checkFailedValueVerifiers();
                    if (tmpValueVerifier != null) {
                        for (int v = 0; v < tmpValueVerifier.length; v++) {
                            valueVerifyResultList.add(tmpValueVerifier[v]);
                        }
                    }
                }
            } else {
                ValueVerifier[] tmpValueVerifier = report.checkFailedValueVerifiers();
                if (tmpValueVerifier != null) {
                    for (int v = 0; v < tmpValueVerifier.length; v++) {
                        valueVerifyResultList.add(tmpValueVerifier[v]);
                    }
                }
            }

            // An empty WorkSheet carries the failed verifiers, so the XML reply holds no cell
            // content, only the verifier group.
            WorkSheet workSheet = new WorkSheet();
            ValueVerifierGroup valueVerifierGroup = new ValueVerifierGroup();
            for (int i = 0; i < valueVerifyResultList.size(); i++) {
                valueVerifierGroup.addValueVerifier((ValueVerifier) valueVerifyResultList.get(i));
            }
            workSheet.setValueVerifierGroup(valueVerifierGroup);

            res.setContentType("text/xml");
            OutputStream output = res.getOutputStream();
            TemplateExporter templateExporter = new TemplateExporter(output);
            templateExporter.exportReport(workSheet);
            output.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 重新计算
    public void dealWithCalculate(HttpServletRequest req, HttpServletResponse res) {
        String sessionID = (String) WebUtils.getHTTPParameter(req, "sessionID");
        SessionIDInfor infor = (SessionIDInfor) sessionIDMap.get(sessionID);

        // The XML parameter is decoded as UTF8 and turned into bytes as UTF8; only if that charset
        // is unsupported does it fall back to the platform default.
        String xml = (String) WebUtils.getHTTPParameter(req, "xml", "UTF8");
        ByteArrayInputStream input;
        try {
            input = new ByteArrayInputStream(xml.getBytes("UTF8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            input = new ByteArrayInputStream(xml.getBytes());
        }
        TemplateImporter importer = new TemplateImporter(input);

        try {
            Report report = importer.generateReport();
            input.close();

            // Recalculation happens before export, and the session copy is replaced only after the
            // response is written. If the export throws, the session keeps its old report.
            report.recalculate();

            res.setContentType("text/xml");
            OutputStream output = res.getOutputStream();
            TemplateExporter templateExporter = new TemplateExporter(output);
            templateExporter.exportReport(report);
            output.close();

            //重算之后, 要把原来保存的report一起更换
            infor.setReport(report);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 重新计算
    public void dealWithRecalculate(HttpServletRequest req, HttpServletResponse res) {
        String sessionID = (String) WebUtils.getHTTPParameter(req, "sessionID");
        SessionIDInfor infor = (SessionIDInfor) sessionIDMap.get(sessionID);
        Report oldReport = infor.getReport();

        Report tmpReport = oldReport;
        try {
            // The clone is a snapshot from before the edit, used for the comparison. If cloning
            // fails, the snapshot is the report itself and the comparison finds no changes.
            tmpReport = (Report) oldReport.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        String id = (String) WebUtils.getHTTPParameter(req, "id");
        String value = (String) WebUtils.getHTTPParameter(req, "value");
        // id has the form sheet_column_row, so "0_2_5" means sheet 0, column 2, row 5, all
        // zero-based.
        String[] ids = id.split("_");

        int sheetIndex = Integer.parseInt(ids[0]);
        int columnIndex = Integer.parseInt(ids[1]);
        int rowIndex = Integer.parseInt(ids[2]);

        //把从编辑器中传送过来的数据更换值.
        if (oldReport instanceof WorkBook) {
            ((WorkBook) oldReport).getReport(sheetIndex).setCellValue(columnIndex, rowIndex, GUIHelper.convertGeneralStringAccordingToExcel(value));
        }

        // The edited report is recalculated in place and kept as the session's report.
        oldReport.recalculate();
        infor.setReport(oldReport);

        WorkBook exportWorkBook = new WorkBook();
        // The reply holds one WorkSheet per sheet, in the same order, even when a sheet has no
        // changes, so sheet positions on the client still line up.
        if (oldReport instanceof WorkBook && tmpReport instanceof WorkBook) {

            WorkBook oldWorkBook = (WorkBook) oldReport;
            WorkBook tmpWorkBook = (WorkBook) tmpReport;

            int reportCount = oldWorkBook.getReportCount();

            for (int ri = 0; ri < reportCount; ri++) {
                Report oldSubReport = oldWorkBook.getReport(ri);
                Report tmpSubReport = tmpWorkBook.getReport(ri);

                WorkSheet exportWorkSheet = new WorkSheet();
                exportWorkBook.addReport(exportWorkSheet);

                // Cells are paired by their position in each sheet's element list, so this relies
                // on the original and the snapshot listing their cells in the same order.
                int ceCount = oldSubReport.getCellElementCount();
                for (int ci = 0; ci < ceCount; ci++) {
                    CellElement oldCellElement = oldSubReport.getCellElement(ci);
                    CellElement tmpCellElement = tmpSubReport.getCellElement(ci);

                    Object oldValue = oldCellElement.getValue();
                    Object tmpValue = tmpCellElement.getValue();
                    // Cells count as changed when their values differ, treating null on one side
                    // only as a difference. Formulas with equal definitions are then compared by
                    // their computed results.
                    if (oldValue == null ? tmpValue != null : !oldValue.equals(tmpValue)) {
                        exportWorkSheet.addCellElement(oldCellElement);
                    } else {
                        if (oldCellElement.getValue() instanceof Formula) {
                            Formula oldFormula = (Formula) oldCellElement.getValue();
                            Formula tmpFormula = (Formula) tmpCellElement.getValue();

                            if (!oldFormula.getResult().equals(tmpFormula.getResult())) {
                                exportWorkSheet.addCellElement(oldCellElement);
                            }
                        }
                    }
                }
            }
        }

        try {
            res.setContentType("text/xml");
            OutputStream output = res.getOutputStream();
            TemplateExporter templateExporter = new TemplateExporter(output);
            templateExporter.exportReport(exportWorkBook);
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a session by ID. When it is missing and a response is given, a localized "Session
     * timeout" message is written. Passing a null response gives a silent lookup.
     */
    public SessionIDInfor getDynamicReportPages(String sessionID, HttpServletResponse res) {
        SessionIDInfor sessionIDInfor = (SessionIDInfor) sessionIDMap.get(sessionID);
        if (sessionIDInfor == null && res != null) {
            try {
                PrintWriter writer = WebUtils.createPrintWriter(res, reportServerManager.getBasicManager().getServerCharacterEncoding());
                writer.println(new StringBuffer().append("<center>").append(CellInter.getLocText("Session timeout")).append(".</center>").toString());
                writer.flush();
                writer.close();
            } catch (IOException ioe) {
                ExpManager.printStackTrace(ioe);
            }
        }
        return sessionIDInfor;
    }

    public ServletConfig getServletConfig() {
        return config;
    }

    public Map getInitedReportletMap() {
        return initedReportletMap;
    }

    public Map getSessionIDMap() {
        return sessionIDMap;
    }

    public String getRealRootPath() {
        return realRootPath;
    }

    public ReportServerManager getReportServerManager() {
        return reportServerManager;
    }

    /**
     * Renders the parameter form. The form posts back to ?reportlet=<path>, with the path taken
     * from the request or, failing that, from the session named by sessionID.
     */
    public static void showParameterHTML(HttpServletRequest req, HttpServletResponse res, ReportDispatcher reportDispatcher, Parameter[] parameters, String browserCharacterEncoding) {
        Hashtable hash = WebUtils.createTemplateHash(req);
        String reportlet = (String) WebUtils.getHTTPParameter(req, "reportlet", browserCharacterEncoding);
        if (reportlet == null) {
            String sessionID = (String) WebUtils.getHTTPParameter(req, "sessionID", browserCharacterEncoding);
            SessionIDInfor sessionIDInfor = reportDispatcher.getDynamicReportPages(sessionID, res);
            if (sessionIDInfor == null)
                return;
            reportlet = sessionIDInfor.getReportletPath();
        }
        // The reportlet path is appended to the action URL as given, without further encoding.
        hash.put("parameter.action", new StringBuffer().append(WebUtils.createHttpFullURL(req)).append("?reportlet=").append(reportlet).toString());

        if (parameters != null && parameters.length > 0) {
            StringBuffer listBuf = new StringBuffer();
            for (int i = 0; i < parameters.length; i++) {
                Parameter parameter = parameters[i];
                listBuf.append("<tr><td ");
                // The first row gets the td1/td2 cell classes and every later row td3/td4, so the
                // template's stylesheet can mark the first row.
                if (i == 0)
                    listBuf.append("class=\"td1\"");
                else
                    listBuf.append("class=\"td3\"");
                listBuf.append("><b>");
                listBuf.append(parameter.getName());
                listBuf.append("</b></td><td ");
                if (i == 0)
                    listBuf.append("class=\"td2\"");
                else
                    listBuf.append("class=\"td4\"");
                listBuf.append(">");
                // Each text field is named after its parameter, so submitting the form supplies
                // the names that the given-parameter check in dealWithReportlet looks for.
                listBuf.append("&nbsp;<input type=\"text\" name=\"").append(parameter.getName()).append("\" size=\"36\">");
                listBuf.append("</td></tr>");
            }
            // When there are no parameters, parameter.list is left out of the hash and the
            // template's list stays empty.
            hash.put("parameter.list", listBuf.toString());
        }

        try {
            res.setContentType("text/html");
            PrintWriter writer = WebUtils.createPrintWriter(res, reportDispatcher.getReportServerManager().getBasicManager().getServerCharacterEncoding());
            ReportUtils.dealWithTemplate("/com/fr/web/core/parameters.html", writer, hash);
            writer.flush();
            writer.close();
        } catch (IOException ioe) {
            ExpManager.printStackTrace(ioe);
        }

    }
}
