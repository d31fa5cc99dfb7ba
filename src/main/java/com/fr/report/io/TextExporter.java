/*
 * Exports a report's computed result as tab-separated text: exportReport executes the report and
 * hands the result, the output stream and a tab delimiter to IOHelper.innerExportReport.
 */
package com.fr.report.io;

import com.fr.report.Report;
import com.fr.report.io.core.IOHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TextExporter extends AbstractExporter {
    public TextExporter(String fileName) throws IOException {
    	this(new File(fileName));
    }
    
    public TextExporter(File file) throws IOException {
    	this(new FileOutputStream(file));
    }
    
    public TextExporter(OutputStream out) {
    	super(out);
    }
    
    public void exportReport(Report report) throws Exception {
        IOHelper.innerExportReport(report.execute(), getOutputStream(), '\t');
    }
}
