/*
 * Base for objects saved as one UTF-8 XML file: subclasses supply readXML and writeXML for the
 * root element, and readXMLFile and writeXMLFile handle opening, parsing, encoding and closing
 * around them. Errors are printed through ExpManager and not thrown, so callers cannot tell from
 * these methods whether a load or save succeeded.
 */
package com.fr.base;

import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ExpManager;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class XMLFileManager
{

    /**
     * Set by setXmlFile or by readXMLFile once the file exists, before parsing, so it keeps the
     * file even when parsing fails; writeXMLFile leaves it unchanged.
     */
    private File xmlFile;

    public XMLFileManager()
    {
    }

    public File getXmlFile()
    {
        return this.xmlFile;
    }

    public void setXmlFile(File xmlFile)
    {
        this.xmlFile = xmlFile;
    }

    public abstract void readXML(Element ele);

    public abstract void writeXML(PrintWriter writer);

    public void readXMLFile(File xmlFile)
    {
        // A null or missing file does nothing and leaves xmlFile and the loaded state as they
        // were.
        if (xmlFile == null || !xmlFile.exists()) {
            return;
        }

        this.xmlFile = xmlFile;

        InputStream is = null;
        try {
            is = new FileInputStream(xmlFile);

            Document doc = BaseCoreUtils.parseXML(is, "UTF8");
            if (doc == null) {
                return;
            }

            this.readXML(doc.getDocumentElement());
        }
        catch (Exception e) {
            ExpManager.printStackTrace(e);
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    ExpManager.printStackTrace(e);
                }
            }
        }
    }

    public void writeXMLFile(File xmlFile)
    {
        if (xmlFile == null) {
            return;
        }

        File parent = xmlFile.getParentFile();
        if (parent != null && !parent.exists()) {
            Utils.mkdirs(parent);
        }

        try {
            PrintWriter writer;
            try {
                // If the UTF8 charset is unsupported, the writer falls back to the platform
                // default encoding.
                writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(xmlFile), "UTF8"));
            }
            catch (UnsupportedEncodingException e) {
                writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(xmlFile)));
            }

            writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");

            this.writeXML(writer);

            writer.flush();
            writer.close();
        }
        catch (IOException e) {
            ExpManager.printStackTrace(e);
        }
    }
}
