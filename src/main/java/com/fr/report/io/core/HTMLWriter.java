/*
 * Renders one report page to a PNG image and writes an HTML page that shows it. The public
 * writePage first calls the private writePage, which paints the page and saves
 * images/image_<pageIndex>.png under the temp directory. It then puts an img tag for that image
 * into a Hashtable under "report.page". After that it writes page_<pageIndex>.html by passing the
 * bundled reportPage.html template and that table to ReportUtils.dealWithTemplate. The constructor
 * does not set tempDirectory, so setTempDirectory must be called before writePage.
 */
package com.fr.report.io.core;

import com.fr.base.core.ExpManager;
import com.fr.base.core.GraphHelper;
import com.fr.report.ReportPage;
import com.fr.report.core.PNGImageIO;
import com.fr.report.core.ReportUtils;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;

public class HTMLWriter {

    private ReportPage reportPage;
    private int pageIndex;
    private int totalPage;

    private File tempDirectory;

    protected int imageIndex = 0;

    public HTMLWriter(ReportPage p, int pageIndex, int totalPage){
        setReportPage(p);
        setPageIndex(pageIndex);
        setTotalPage(totalPage);
    }

    /**
     * Writes page_<pageIndex>.html from the bundled template; an IOException here is only logged, so
     * a missing page file raises no error to the caller.
     */
    public void writePage(){
        // The template is loaded by this classpath-style path, not from the temp directory.
        String templatePath = "/com/fr/report/io/core/reportPage.html";
        Hashtable reportPageHash = new Hashtable();

        // This call has to run before the page file is written, because it fills the hash that
        // dealWithTemplate receives.
        writePage(reportPageHash);

        try{
            PrintWriter bw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(tempDirectory, "page_" + getPageIndex() + ".html"))));
            ReportUtils.dealWithTemplate(templatePath, bw, reportPageHash);
            bw.flush();
            bw.close();
        }catch (IOException e){
            ExpManager.printStackTrace(e);
        }
    }

    private void writePage(Hashtable reportPageHash){

        double width = getReportPage().getWidth();
        double height = getReportPage().getHeight();
        // The double size is truncated to whole pixels, so a 595.7 by 842.2 page gives a 595 by
        // 842 image.
        BufferedImage buffImg = new BufferedImage((int)width, (int)height, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g = buffImg.createGraphics();
        // The ARGB image starts out fully transparent, so the page is filled with white before it
        // is painted on top.
        g.setPaint(Color.white);
        Rectangle2D r = new Rectangle2D.Double(0, 0, width, height);
        GraphHelper.fill(g, r);

        getReportPage().paint(g);

        String imgID = createImageID();
        try{
            // The name depends only on the page index. Two writers with the same index and temp
            // directory therefore write to the same image file.
            File imgFile = new File(new File(getTempDirectory(), "images"), imgID);
            if (!imgFile.getParentFile().exists()) {
                Utils.mkdirs(imgFile.getParentFile());
            }
            OutputStream out = new FileOutputStream(imgFile);
            PNGImageIO.write(buffImg, "png", out);
            out.flush();
            out.close();
        }catch(Exception exp){
            // A failed image write is only logged, and the img tag below is still put into the
            // hash.
            ExpManager.printStackTrace(exp);
        }

        StringBuffer sb = new StringBuffer();
        sb.append("<img src=\"images/" + imgID + "\"" +                 " width='" + width + "' height='" + height + "' border='0'>");

        // The tag refers to the image by a path relative to the page file, which sits one level
        // above the images folder.
        reportPageHash.put("report.page", sb.toString());
    }

    public File getTempDirectory() {
        return tempDirectory;
    }

    public void setTempDirectory(File tempDirectory) {
        this.tempDirectory = tempDirectory;
    }

    private String createImageID(){
        // Page 3 gives "image_3.png".
        return "image_" + getPageIndex() + ".png";
    }

    public ReportPage getReportPage() {
        return reportPage;
    }

    public void setReportPage(ReportPage reportPage) {
        this.reportPage = reportPage;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
