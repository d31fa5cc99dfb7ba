/*
 * Serves reports. `init` builds the server settings and one `ReportDispatcher`, and every GET or
 * POST request goes through `dealWithRequest` to that dispatcher. The unpacked web root, when
 * known, is stored in the core context before `ReportServerManager` is built, because that
 * constructor reads the path from the context to find its config file.
 */
package com.fr.web;

import com.fr.base.core.FRCoreContext;
import com.fr.base.core.util.ListMap;
import com.fr.web.config.ReportServerManager;
import com.fr.web.core.ReportDispatcher;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The report server: hands every request to a ReportDispatcher, which reads the templates under
 * WEB-INF/reportlets.
 */
public class ReportServlet extends HttpServlet {
    private ReportServerManager reportServerManager;
    private ReportDispatcher reportDispatcher;

    public void init() throws ServletException {
        // null when the web application is not unpacked: templates are then read as resources
        String realRootPath = getServletContext().getRealPath("/");
        if (realRootPath != null) {
            // Relative paths are appended straight onto this root, so it must end in a separator:
            // "/opt/app" becomes "/opt/app/".
            if (!realRootPath.endsWith("/") && !realRootPath.endsWith(File.separator)) {
                realRootPath = realRootPath + "/";
            }
            FRCoreContext.getFRCoreContext().setRealPath(realRootPath);
        }
        reportServerManager = new ReportServerManager();
        // The root is passed on even when it is null. The map is synchronized because one servlet
        // instance serves concurrent requests.
        reportDispatcher = new ReportDispatcher(getServletConfig(), realRootPath, new Hashtable(),
                Collections.synchronizedMap(new ListMap()), reportServerManager);
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        dealWithRequest(req, res);
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        dealWithRequest(req, res);
    }

    private void dealWithRequest(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        // parameters are decoded in the encoding the server's pages send them in
        if (req.getCharacterEncoding() == null) {
            // The container decodes parameters in this encoding only if it is set before any
            // parameter is read, so it is set before dispatching.
            req.setCharacterEncoding(reportServerManager.getBasicManager().getBrowserCharacterEncoding());
        }
        try {
            reportDispatcher.dealWithRequest(req, res);
        } catch (Exception exp) {
            // Any exception from the dispatcher reaches the container as a `ServletException`,
            // with that exception as its cause.
            throw new ServletException(exp);
        }
    }
}
