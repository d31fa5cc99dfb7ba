/*
 * Reads templates exactly as TemplateImporter does; its two constructors just pass the file or
 * stream through.
 */
package com.fr.report.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class TemplateXMLImporter extends TemplateImporter {
	public TemplateXMLImporter(File file) throws FileNotFoundException {
		super(file);
	}
	
	public TemplateXMLImporter(InputStream in) {
		super(in);
	}
}
