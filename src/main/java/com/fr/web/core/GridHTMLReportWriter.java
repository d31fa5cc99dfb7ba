package com.fr.web.core;

import com.fr.report.Report;
import com.fr.report.WorkBook;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

/**
 * Writes an executed report as HTML tables of its cells (op=grid), one table per sheet.
 */
public class GridHTMLReportWriter {

    /**
     * Writes the tables into the page body and returns the styles they use, which the caller
     * writes into the page's style element.
     */
    public static StringBuffer writeReport(Report report, HttpServletRequest req, PrintWriter writer) {
        // A WorkBook gets a name heading and a table for each sheet, indexed from 0. Any other
        // report is written as sheet 0.
        if (report instanceof WorkBook) {
            WorkBook workBook = (WorkBook) report;
            for (int i = 0; i < workBook.getReportCount(); i++) {
                // Sheet names are user text and are HTML-encoded.
                writer.println(new StringBuffer().append("<div class=\"sheetName\">")
                        .append(HTMLWriterUtils.htmlEncode(workBook.getSheetName(i))).append("</div>").toString());
                HTMLWriterUtils.writeReport(writer, workBook.getReport(i), i);
            }
        } else {
            HTMLWriterUtils.writeReport(writer, report, 0);
        }
        // The body is complete here. The styles are returned rather than written.
        writer.flush();

        // the cells carry their own styles; these set the page and the tables around them
        StringBuffer styleBuf = new StringBuffer();
        styleBuf.append("body {margin:8px;font-family:sans-serif;font-size:12px;}\n");
        styleBuf.append(".sheetName {font-weight:bold;margin:12px 0px 4px 0px;}\n");
        styleBuf.append("table td {overflow:hidden;padding:0px 2px;}\n");
        return styleBuf;
    }
}
