/*
 * Subclass of TemplateReportlet that keeps a caller-supplied stream in its own field and builds a
 * TemplateImporter from it in createTemplateImporter. The superclass is constructed with an empty
 * File.
 */
package com.fr.web.core;

import com.fr.report.io.TemplateImporter;
import com.fr.web.TemplateReportlet;

import java.io.File;
import java.io.InputStream;

/**
 * 输入流创建Reportlet
 */
public class InputTemplateReportlet extends TemplateReportlet {
    
    private InputStream templateInputStream = null;
    
    public InputTemplateReportlet(InputStream templateInputStream) {
        super(new File(""));
        this.templateInputStream = templateInputStream;
    }
    
    protected TemplateImporter createTemplateImporter() throws Exception {
        return new TemplateImporter(templateInputStream);
    }
}
