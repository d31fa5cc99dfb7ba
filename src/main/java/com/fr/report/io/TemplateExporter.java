/*
 * Writes a report or workbook to the output stream as a UTF-8 XML template: a root element, a
 * Version tag, the object's own writeXML output, then a StyleList. The style list is the
 * SynchronizedStyleList bound to the calling thread. It is fetched before writeXML and read only
 * after it, so the styles it holds at that point are the ones written, and it is unbound in a
 * finally block. exportReport hands any WorkBook to exportWorkBook, so workbooks always get a
 * WorkBook root.
 */
package com.fr.report.io;

import com.fr.base.Style;
import com.fr.base.core.ExpManager;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.io.xml.SynchronizedStyleList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class TemplateExporter extends AbstractExporter {
	public TemplateExporter(File file) throws FileNotFoundException {
		this(new FileOutputStream(file));
	}
	
    public TemplateExporter(OutputStream out) {
    	super(out);
    }
    
    public void exportReport(Report report) throws Exception {
        if (report instanceof WorkBook) {
            exportWorkBook((WorkBook) report);
            return;
        }
		PrintWriter writer = null;
        try {
        	// If the UTF8 charset is unavailable, the writer falls back to the platform default
        	// encoding, while the header below still declares UTF-8.
        	writer = new PrintWriter(new OutputStreamWriter(getOutputStream(), "UTF8"));
		} catch (UnsupportedEncodingException e) {
			ExpManager.printStackTrace(e);
			writer = new PrintWriter(getOutputStream());
		}
        SynchronizedStyleList styleList = SynchronizedStyleList.getSynchronizedCellStyleList(Thread.currentThread());
        
        writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
    	// The concrete class name goes in the class attribute, which TemplateImporter reads back
    	// to instantiate the same report type.
    	writer.println("<Report class=\"" + report.getClass().getName() + "\">");
    	writer.println("<Version>2.0</Version>");
		try {
		report.writeXML(writer);
		
		writer.println("<StyleList>");
		int count = styleList.getStyleCount();
		// Styles are written in index order, and null slots are skipped.
		for(int i=0;i<count;i++) {
			Style style = styleList.getStyle(i);
			if(style != null) {
				style.writeXML(writer);
			}
		}
		writer.println("</StyleList>");
		
    	writer.println("</Report>");
    	writer.flush();
    	// Closing the PrintWriter also closes the wrapped output stream, so an exporter instance
    	// can write only one document.
    	writer.close();
		} finally {
        // Drops this thread's style list so the next export on a pooled thread starts empty, even
        // if writing throws.
        SynchronizedStyleList.removeSynchronizedCellStyleList(Thread.currentThread());
		}
    }

    public void exportWorkBook(WorkBook book) throws Exception {
		PrintWriter writer = null;
        try {
        	writer = new PrintWriter(new OutputStreamWriter(getOutputStream(), "UTF8"));
		} catch (UnsupportedEncodingException e) {
			ExpManager.printStackTrace(e);
			writer = new PrintWriter(getOutputStream());
		}
		
        SynchronizedStyleList styleList = SynchronizedStyleList.getSynchronizedCellStyleList(Thread.currentThread());
        
		try {
    	writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
    	writer.println("<WorkBook>");
    	writer.println("<Version>2.0</Version>");
    	// A null book still yields a well-formed document that holds just the version and the
    	// style list.
    	if(book != null) {
			book.writeXML(writer);
    	}

		writer.println("<StyleList>");
		int count = styleList.getStyleCount();
		for(int i=0;i<count;i++) {
			Style style = styleList.getStyle(i);
			if(style != null) {
				style.writeXML(writer);
			}
		}
		writer.println("</StyleList>");
		
    	writer.println("</WorkBook>");
    	writer.flush();
    	writer.close();
		} finally {
        // Drops this thread's style list even if writing throws.
        SynchronizedStyleList.removeSynchronizedCellStyleList(Thread.currentThread());
		}
    }
}
