/*
 * Writes exactly the XML of TemplateExporter; it only adds the stream constructor.
 */
package com.fr.report.io;

import java.io.OutputStream;

public class TemplateXMLExporter extends TemplateExporter {
    public TemplateXMLExporter(OutputStream out) {
    	super(out);
    }
}
