package com.fr.web.core;

import com.fr.base.core.ExpManager;
import com.fr.base.core.util.ListMap;
import com.fr.cell.locale.CellInter;
import com.fr.web.ReportletRequest;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Helpers of the report server: request parameters, response writers, URLs and session IDs.
 */
public class WebUtils {
    /**
     * SecureRandom makes session IDs hard to predict from earlier ones. One instance is shared by
     * all threads.
     */
    private static Random random = new SecureRandom();

    public static String getHTTPParameter(HttpServletRequest req, String name) {
        return req.getParameter(name);
    }

    /**
     * The parameter as the browser sent it in browserEncoding: the container decoded it in the
     * request's encoding (ISO-8859-1 when none is set), so its bytes are read again in
     * browserEncoding when the two differ.
     */
    public static String getHTTPParameter(HttpServletRequest req, String name, String browserEncoding) {
        String value = req.getParameter(name);
        // A missing parameter stays null. A null browser encoding keeps the container's decoding.
        if (value == null || browserEncoding == null) {
            return value;
        }
        String requestEncoding = req.getCharacterEncoding();
        if (requestEncoding == null) {
            // The servlet default when no request encoding is set.
            requestEncoding = "ISO-8859-1";
        }
        try {
            // Charsets are compared rather than names, so aliases such as "UTF8" and "UTF-8" count
            // as equal and nothing is decoded twice.
            if (Charset.forName(requestEncoding).equals(Charset.forName(browserEncoding))) {
                return value;
            }
            // Example: é sent in UTF-8 is the bytes C3 A9, which ISO-8859-1 decoded as "Ã©".
            // getBytes in ISO-8859-1 gives C3 A9 back, and reading those as UTF-8 gives é.
            return new String(value.getBytes(requestEncoding), browserEncoding);
        } catch (Exception exp) {
            // an unknown encoding name: the value as the container gave it
            return value;
        }
    }

    /**
     * A writer on the response's output stream in the encoding, which also goes into the
     * Content-Type header.
     */
    public static PrintWriter createPrintWriter(HttpServletResponse res, String encoding) throws IOException {
        // This must be set before anything is written, so the Content-Type header carries the
        // charset.
        res.setCharacterEncoding(encoding);
        // The writer sits on the output stream, so getWriter must not be called on this response
        // afterwards.
        return new PrintWriter(new OutputStreamWriter(res.getOutputStream(), encoding));
    }

    /**
     * The values every page template reads: "ServletURL", the full URL of the report server.
     */
    public static Hashtable createTemplateHash(HttpServletRequest req) {
        Hashtable hash = new Hashtable();
        hash.put("ServletURL", createHttpFullURL(req));
        return hash;
    }

    /**
     * The URL of the report server without query, e.g. http://host:8080/ReportServer.
     */
    public static String createHttpFullURL(HttpServletRequest req) {
        return new StringBuffer().append(req.getScheme()).append("://").append(req.getServerName())
                .append(":").append(req.getServerPort()).append(req.getRequestURI()).toString();
    }

    /**
     * The URL under which the server serves a class path resource (op=resource).
     */
    public static String createResourceURL(String httpURL, String resource) {
        // The resource name is appended as it is, without URL encoding.
        return new StringBuffer().append(httpURL).append("?op=resource&resource=").append(resource).toString();
    }

    /**
     * As createResourceURL; a disabled image is served grayed.
     */
    public static String createResourceURL(String httpURL, String resource, boolean disabled) {
        String url = createResourceURL(httpURL, resource);
        return disabled ? url + "&disabled=true" : url;
    }

    /**
     * The reportlet request holding the HTTP parameters, read in the browser's encoding.
     */
    public static ReportletRequest createReportletRequest(HttpServletRequest req, String browserEncoding) {
        ReportletRequestImp reportletRequest = new ReportletRequestImp(req);
        Enumeration names = req.getParameterNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            // getParameter keeps only the first value of a repeated parameter.
            reportletRequest.setParameter(name, getHTTPParameter(req, name, browserEncoding));
        }
        return reportletRequest;
    }

    /**
     * A new random session ID; callers check that it is not in use yet.
     */
    public static String createSessionID() {
        // Masking the sign bit keeps the number non-negative, so there is no "-". Base 36 gives at
        // most 13 characters of 0-9 and a-z.
        return Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
    }

    /**
     * The parameters a session keeps: all of the request's but "op" and "sessionID".
     */
    public static Map createSessionIDParameterMap(HttpServletRequest req, String browserEncoding) {
        Map parameterMap = new ListMap();
        Enumeration names = req.getParameterNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            // Names are compared ignoring case, so "OP" and "SessionID" are dropped too.
            if (!"op".equalsIgnoreCase(name) && !"sessionID".equalsIgnoreCase(name)) {
                parameterMap.put(name, getHTTPParameter(req, name, browserEncoding));
            }
        }
        return parameterMap;
    }

    /**
     * The session's parameters as a query string, e.g. "reportlet=a.cpt&year=2008", the values
     * URL-encoded in the browser's encoding.
     */
    public static String createSessionIDParameterString(HttpServletRequest req, String browserEncoding) {
        StringBuffer buf = new StringBuffer();
        Iterator entries = createSessionIDParameterMap(req, browserEncoding).entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            if (buf.length() > 0) {
                buf.append("&");
            }
            String value = (String) entry.getValue();
            try {
                value = URLEncoder.encode(value, browserEncoding);
            } catch (UnsupportedEncodingException exp) {
                ExpManager.printStackTrace(exp);
            }
            // Keys are appended without URL encoding.
            buf.append(entry.getKey()).append("=").append(value);
        }
        return buf.toString();
    }

    /**
     * Marks the session as used now, so it does not time out.
     */
    public static void setSessionIDInforNewLastTime(Map sessionIDMap, String sessionID) {
        SessionIDInfor sessionIDInfor = (SessionIDInfor) sessionIDMap.get(sessionID);
        // An unknown or removed ID is ignored.
        if (sessionIDInfor != null) {
            sessionIDInfor.setLastTime(System.currentTimeMillis());
        }
    }

    /**
     * The browser of a User-Agent header: 0 Internet Explorer, 1 Firefox, Chrome, Safari and the
     * other Gecko or WebKit ones, 3 Opera, 2 any other (or none).
     */
    public static int getClientBrowser(String userAgent) {
        if (userAgent == null) {
            return 2;
        }
        // Opera is tested first because some Opera agents also carry "MSIE" or "Gecko". Internet
        // Explorer 11 sends "Trident" without "MSIE".
        if (userAgent.indexOf("Opera") != -1 || userAgent.indexOf("OPR/") != -1) {
            return 3;
        }
        if (userAgent.indexOf("MSIE") != -1 || userAgent.indexOf("Trident") != -1) {
            return 0;
        }
        if (userAgent.indexOf("Gecko") != -1) {
            return 1;
        }
        return 2;
    }

    /**
     * The text with each backslash doubled, to stand in a JavaScript string.
     */
    public static String evadeBackslash(String text) {
        if (text == null) {
            return null;
        }
        // Only backslashes are doubled; quotes and line breaks pass unchanged.
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                buf.append('\\');
            }
            buf.append(c);
        }
        return buf.toString();
    }

    /**
     * Answers the request with an error page showing the message.
     */
    public static void error(HttpServletRequest req, HttpServletResponse res, String message) {
        try {
            res.setContentType("text/html");
            // UTF-8 regardless of the server's encoding. createPrintWriter also puts the charset
            // into the header.
            PrintWriter writer = createPrintWriter(res, "UTF-8");
            writer.println(new StringBuffer().append("<html><head><title>").append(CellInter.getLocText("Error")).append("</title></head><body>").toString());
            // The message is HTML-encoded.
            writer.println(HTMLWriterUtils.htmlEncode(message));
            writer.println("</body></html>");
            writer.flush();
            writer.close();
        } catch (IOException ioe) {
            // A write failure is only logged, so error never throws.
            ExpManager.printStackTrace(ioe);
        }
    }

    /**
     * Answers the request with an error page showing the exception; its stack trace goes to the
     * server's log.
     */
    public static void error(HttpServletRequest req, HttpServletResponse res, Exception exp) {
        ExpManager.printStackTrace(exp);
        // The page shows the class name and message only, not the stack trace.
        error(req, res, exp.toString());
    }
}
