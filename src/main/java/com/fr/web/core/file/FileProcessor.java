/*
 * Answers the file operations the dispatcher passes on, chosen by the "op" parameter, each on a
 * file under the web root's WEB-INF/reportlets. The path is checked for parent segments before any
 * file is made from it. The operation then does one of three things: lists a directory as XML,
 * sends a file's bytes unchanged, or writes the content as a UTF-8 template and answers "true".
 * Missing files, refused saves and unknown operations get an error page instead of an exception.
 */
package com.fr.web.core.file;

import com.fr.base.core.BaseXMLUtils;
import com.fr.util.Utils;
import com.fr.web.core.ReportDispatcher;
import com.fr.web.core.WebUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The file requests of the report server on the templates under WEB-INF/reportlets; "path" is
 * relative to that directory:
 * fr_file_list lists a directory, fr_file_open sends a file, fr_file_save writes the "content"
 * parameter into a template (.cpt) file.
 */
public class FileProcessor {

    public void dealWithRequest(HttpServletRequest req, HttpServletResponse res, String realRootPath) throws Exception {
        // The op name is compared in lower case, so "FR_FILE_LIST" matches too.
        String op = WebUtils.getHTTPParameter(req, "op").toLowerCase();
        String path = WebUtils.getHTTPParameter(req, "path");
        // An empty path names the reportlets directory itself.
        if (path == null) {
            path = "";
        }
        if (ReportDispatcher.hasParentSegment(path)) {
            WebUtils.error(req, res, new StringBuffer().append("Error path: ").append(path).toString());
            return;
        }
        // `realRootPath` must end in a separator, as `ReportServlet.init` makes it.
        File file = new File(new StringBuffer().append(realRootPath).append("WEB-INF/reportlets").toString(), path);

        if (op.equals("fr_file_list")) {
            if (!file.isDirectory()) {
                WebUtils.error(req, res, new StringBuffer().append("Not found directory: ").append(path).toString());
                return;
            }
            res.setContentType("text/xml");
            PrintWriter writer = WebUtils.createPrintWriter(res, "UTF-8");
            writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            writer.println(new StringBuffer().append("<FileList path=\"").append(BaseXMLUtils.xmlAttrEncode(path)).append("\">").toString());
            File[] files = file.listFiles();
            // `listFiles` gives null on an I/O error, and that is answered as an empty list.
            // Entries come in no set order.
            for (int i = 0; files != null && i < files.length; i++) {
                // `xmlAttrEncode` keeps quotes and ampersands in names from breaking the
                // attribute. Length is in bytes; `lastModified` is in milliseconds since the
                // epoch.
                writer.println(new StringBuffer().append("<File name=\"").append(BaseXMLUtils.xmlAttrEncode(files[i].getName()))
                        .append("\" directory=\"").append(files[i].isDirectory())
                        .append("\" length=\"").append(files[i].length())
                        .append("\" lastModified=\"").append(files[i].lastModified()).append("\"/>").toString());
            }
            writer.println("</FileList>");
            writer.flush();
            writer.close();
        } else if (op.equals("fr_file_open")) {
            if (!file.isFile()) {
                WebUtils.error(req, res, new StringBuffer().append("Not found file: ").append(path).toString());
                return;
            }
            // The file is sent byte for byte, so it keeps whatever encoding it was saved in.
            res.setContentType("text/xml");
            InputStream input = new FileInputStream(file);
            OutputStream output = res.getOutputStream();
            Utils.copyBinaryTo(input, output);
            input.close();
            output.close();
        } else if (op.equals("fr_file_save")) {
            String content = WebUtils.getHTTPParameter(req, "content");
            // only templates: other files there (e.g. classes) are loaded as reportlets
            if (content == null || !path.toLowerCase().endsWith(".cpt")) {
                WebUtils.error(req, res, new StringBuffer().append("Cannot save: ").append(path).toString());
                return;
            }
            // Missing parent directories are created first. An existing file is overwritten.
            Utils.mkdirs(file.getParentFile());
            PrintWriter fileWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
            fileWriter.print(content);
            fileWriter.close();

            res.setContentType("text/plain");
            PrintWriter writer = WebUtils.createPrintWriter(res, "UTF-8");
            // The body "true" tells the client the save went through.
            writer.print(true);
            writer.flush();
            writer.close();
        } else {
            WebUtils.error(req, res, new StringBuffer().append("Unknown operation: ").append(op).toString());
        }
    }
}
