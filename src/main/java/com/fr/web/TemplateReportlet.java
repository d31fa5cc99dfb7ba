/*
 * Imports a template once in init, into a Report built by TemplateImporter. The source is a stream
 * given directly, a file opened in the constructor, or a path resolved through the config.
 * createReport then clones that Report for each request and copies matching request parameter
 * values into the clone. init must succeed before createReport, since report stays null until
 * then.
 */
package com.fr.web;

import com.fr.base.core.ExpManager;
import com.fr.report.Report;
import com.fr.report.io.TemplateImporter;
import com.fr.report.parameter.Parameter;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class TemplateReportlet extends GenericReportlet {
    
    /**
     * init reads this stream and closes it, so the template is imported from it once per instance.
     */
    private InputStream templateInputStream = null;
    
    private String templatePath = null;
    
    private Report report;
    
    public TemplateReportlet(InputStream templateInputStream) {
        this.templateInputStream = templateInputStream;
    }
    
    /**
     * If the file cannot be opened, the error is printed and the stream stays null. templatePath
     * is also unset, so init has no source to import from.
     */
    public TemplateReportlet(File templateFile) {
        
        try {
            templateInputStream = new FileInputStream(templateFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The path is kept and the template is looked up in init, first under
     * /WEB-INF/reportlets, then under ../Reportlets.
     */
    public TemplateReportlet(String templatePath) {
        
        // Normalises separators and adds a leading slash, for example "dir\\a" becomes "/dir/a".
        // This lets the path be appended directly to the lookup prefixes in init.
        String path = Utils.replaceAllString(templatePath, "\\", "/");
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        
        this.templatePath = path;
    }
    
    public void init(ReportletConfig reportletConfig) throws ReportletException {
        super.init(reportletConfig);
        // The path lookup runs only when no stream was supplied. The second location is tried only
        // when the first lookup returns null.
        if (templateInputStream == null && templatePath != null) {
            templateInputStream = getReportletConfig().getResourceAsStream("/WEB-INF/reportlets" + templatePath);
            
            if (templateInputStream == null) {
                
                templateInputStream = getReportletConfig().getResourceAsStream("../Reportlets" + templatePath);
            }
        }
        // Any failure, including one while closing the stream, is printed and rethrown as a
        // ReportletException with the original message.
        try {
            TemplateImporter importer = new TemplateImporter(templateInputStream);
            report = importer.generateReport();
            templateInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ReportletException(e.getMessage());
        }
    }
    
    public Report createReport(ReportletRequest req) throws ReportletException {
        
        Report clonedReport = null;
        
        try {
            // Cloning keeps the imported template untouched, so parameter values set for one
            // request do not carry over to the next. If cloning is not supported, the shared
            // report is returned with no request values applied.
            clonedReport = (Report) report.clone();
        } catch (CloneNotSupportedException e) {
            
            e.printStackTrace();
            return report;
        }
        
        try {
            Parameter[] parameters = clonedReport.getParameters();
            if (parameters != null) {
                // Only parameters whose name maps to a non-null request value are overwritten; the
                // rest keep the values from the template. An exception part-way through is
                // printed, and the partly updated clone is still returned.
                for (int i = 0; i < parameters.length; i++) {
                    Parameter parameter = parameters[i];
                    Object value = req.getParameter(parameter.getName());
                    if (value != null) {
                        parameter.setValue(value);
                    }
                }
            } else {
                return clonedReport;
            }
        } catch (Exception e) {
            ExpManager.printStackTrace(e);
        }
        
        return clonedReport;
    }
    
}
