/*
 * Paints report pages into a single SVG document through Batik's SVGGraphics2D and writes it to
 * the output stream as UTF-8 text. Pages are stacked from top to bottom at their own sizes, so the
 * result is one tall image.
 */
package com.fr.report.io;

import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;

import java.awt.Graphics2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * 这个类负责将WorkBook写入SVG(XML)流.
 */
public class SVGExporter extends AbstractExporter {

    public SVGExporter(String path) throws IOException {
        this(new File(path));
    }

    public SVGExporter(File file) throws IOException {
        this(new FileOutputStream(file));
    }

    public SVGExporter(OutputStream out) {
        super(out);
    }

    public void exportWorkBook(WorkBook workBook) throws Exception {
        exportReport(workBook.generateReportPageIterator());
    }

    public void exportReport(Report report) throws Exception {
        exportReport(report.generateReportPageIterator());
    }

    public void exportReport(Iterator reportPages) throws Exception {
        DOMImplementation domImpl =
                GenericDOMImplementation.getDOMImplementation();

        Document document = domImpl.createDocument(null, "svg", null);

        SVGGraphics2D svgGenerator = new SVGGraphics2D(document);

        // yPos is the top of the next page; pages 600 and 800 high start at 0 and 600.
        int yPos = 0;
        while (reportPages.hasNext()) {
            ReportPage rp = (ReportPage) reportPages.next();
            double width = rp.getWidth();
            double height = rp.getHeight();
            // Each page draws through a child graphics offset to yPos and limited to the page
            // size, with sizes truncated to int.
            Graphics2D g = (Graphics2D) svgGenerator.create(0, yPos, (int) width, (int) height);
            rp.paint(g);
            yPos = yPos + (int) height;
            g.dispose();
        }

        Writer out = new OutputStreamWriter(this.getOutputStream(), "UTF-8");
        // The true flag makes Batik write styles as CSS style attributes; closing the writer
        // afterwards also closes the exporter's output stream.
        svgGenerator.stream(out, true);
        out.flush();
        out.close();
    }
}
