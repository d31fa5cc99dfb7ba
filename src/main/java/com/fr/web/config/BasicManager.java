package com.fr.web.config;

/**
 * The basic settings of the report server: the encodings of its pages and of what the browser
 * sends, and how many reportlets it keeps loaded.
 */
public class BasicManager {
    // the encoding the server writes its pages in
    private String serverCharacterEncoding = "UTF-8";
    // the encoding the browser sends parameters in: the pages' own
    private String browserCharacterEncoding = "UTF-8";
    /**
     * Fixed at 100, since the class has no setter.
     */
    private int maxReportletCount = 100;

    public String getServerCharacterEncoding() {
        return serverCharacterEncoding;
    }

    /**
     * ReportServlet sets this as the request encoding when the browser sent none.
     */
    public String getBrowserCharacterEncoding() {
        return browserCharacterEncoding;
    }

    public int getMaxReportletCount() {
        return maxReportletCount;
    }
}
