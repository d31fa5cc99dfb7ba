/*
 * Base Reportlet that keeps the config given to init and drops it in destroy, leaving createReport
 * to subclasses. getReportletConfig returns null before init and after destroy.
 */
package com.fr.web;

import com.fr.report.Report;

public abstract class GenericReportlet implements Reportlet {

    private ReportletConfig reportletConfig;

    public void init(ReportletConfig config) throws ReportletException {
        this.reportletConfig = config;
    }

    public abstract Report createReport(ReportletRequest req) throws ReportletException;

    public void destroy() {
        reportletConfig = null;
    }

    public ReportletConfig getReportletConfig() {
        return this.reportletConfig;
    }

}
