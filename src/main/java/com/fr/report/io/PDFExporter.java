/*
 * Renders report pages into a PDF on the exporter's output stream, using iText for the document
 * and a PDFGraphics2D to paint each page. Every exportReport and exportWorkBook overload ends in
 * exportReport(Iterator, ReportExportAttr), which opens the document on the first page and closes
 * it after the last. Fonts are resolved through one static MyFontMapper that prepareFontMapper
 * builds on first use by scanning font directories. Because that mapper is shared, insertDirectory
 * and setEmbeded change it for every later export in the process.
 */
package com.fr.report.io;

import com.fr.report.Report;
import com.fr.report.ReportExportAttr;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;
import com.fr.report.io.pdf.MyFontMapper;
import com.fr.report.io.pdf.PDFGraphics2D;
import com.fr.util.OperatingSystem;
import com.fr.util.Utils;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 这个类负责将WorkBook写入PDF流.
 */
public class PDFExporter extends AbstractExporter {

    /**
     * 构造函数
     *
     * @param path 文件路径
     * @throws IOException 文件导出异常
     */
    public PDFExporter(String path) throws IOException {
        this(new File(path));
    }

    /**
     * 构造函数
     *
     * @param file 文件
     * @throws IOException 文件导出异常
     */
    public PDFExporter(File file) throws IOException {
        this(new FileOutputStream(file));
    }

    /**
     * 构造函数
     *
     * @param out 输出流
     */
    public PDFExporter(OutputStream out) {
        super(out);
    }

    /**
     * 导出
     *
     * @param workBook 工作簿
     * @throws Exception 文件导出异常
     */
    public void exportWorkBook(WorkBook workBook) throws Exception {
        // A WorkBook is passed on as a Report, so its page iterator and export attributes are
        // used.
        exportReport(workBook);
    }

    /**
     * 导出
     *
     * @param report 报表
     * @throws Exception 文件导出异常
     */
    public void exportReport(Report report) throws Exception {
        // Uses the report's own export attributes, so its PDF printing and copy settings apply.
        exportReport(report.generateReportPageIterator(), report.getReportExportAttr());
    }

    /**
     * 导出
     *
     * @param reportPages 页面信息
     * @throws Exception 文件导出异常
     */
    public void exportReport(Iterator reportPages) throws Exception {
        // With no export attributes, only the default permission bits are granted.
        exportReport(reportPages, null);
    }

    /**
     * 导出报表
     *
     * @param reportPages      页面信息
     * @param reportExportAttr 导出属性
     * @throws Exception 文件导出异常
     */
    public void exportReport(Iterator reportPages, ReportExportAttr reportExportAttr) throws Exception {
        Document doc = null;
        PdfWriter writer = null;
        // Fetching the mapper first means the first export in the process pays for the directory
        // scan.
        FontMapper fontMapper = prepareFontMapper();
        while (reportPages.hasNext()) {
            ReportPage rp = (ReportPage) reportPages.next();
            // Page sizes are scaled by 3/4, so an 800 by 1000 page becomes a 600 by 750 rectangle,
            // matching the 0.75 scale applied to the graphics below.
            float width = ((float) rp.getWidth()) * 3 / 4;
            float height = ((float) rp.getHeight()) * 3 / 4;
            // The document is created from the first page's size. Each later page sets its own
            // size before it is started.
            if (doc == null) {
                doc = new Document(new Rectangle(width, height));
                // The writer is bound and encryption is set before open is called, since iText
                // refuses encryption changes once the document is open.
                writer = PdfWriter.getInstance(doc, this.getOutputStream());

                //默认权限, 打印和复制按导出属性另行开放
                int permission = 1832;
                // Printing adds bits 0x804 and copying adds 0x10 to the default; both stay off
                // when reportExportAttr is null.
                if (reportExportAttr != null) {
                    if (reportExportAttr.isPDFPrinting()) {
                        permission = permission | 0x804;
                    }
                    if (reportExportAttr.isPDFCopy()) {
                        permission = permission | 0x10;
                    }
                }
                // The permissions are applied through encryption with null user and owner
                // passwords.
                writer.setEncryption(false, null, null, permission);

                doc.open();
            } else {
                doc.setPageSize(new Rectangle(width, height));
                doc.newPage();
            }
            // Each page gets a new graphics on the writer's direct content, sized to the scaled
            // page; the 0.75 scale lets printPaint draw in unscaled page units.
            Graphics2D g = new PDFGraphics2D(writer.getDirectContent(), width, height, fontMapper);
            g.scale(0.75, 0.75);
            rp.printPaint(g);
            g.dispose();
        }
        // With no pages the document is never created, so nothing is written to the stream.
        if (doc != null) {
            doc.close();
        }
    }

    /**
     * 插入路径
     *
     * @param directory 路径
     */
    public void insertDirectory(String directory) {
        // Adds the directory and all its subdirectories to the shared mapper, creating the mapper
        // first if needed.
        MyFontMapper mapper = prepareFontMapper();
        InsertDirectory(mapper, new File(directory));
    }

    /**
     * 设置字体嵌入
     *
     * @param embeded 是否需要嵌入
     */
    public void setEmbeded(boolean embeded) {
        // Sets the embedding flag on the font parameters of every alias that has them, skipping
        // the rest; the change is made on the shared mapper, so it holds for later exports too.
        MyFontMapper mapper = prepareFontMapper();
        HashMap map = mapper.getAliases();
        Iterator i = map.keySet().iterator();
        while (i.hasNext()) {
            String fontName = (String) i.next();
            if (fontName == null) {
                continue;
            }
            MyFontMapper.BaseFontParameters p = mapper.getBaseFontParameters(fontName);
            if (p == null) {
                continue;
            }
            p.embedded = embeded;
        }
    }

    private static MyFontMapper fontMapper = null;

    private static MyFontMapper prepareFontMapper() {
        // The mapper is built once and cached in a static field; later calls return the cached one
        // unchanged.
        if (fontMapper != null) {
            return fontMapper;
        }
        fontMapper = new MyFontMapper();
        if (OperatingSystem.isWindows()) {
            String libPath = System.getProperty("java.library.path");
            String splitChar = ";";
            // Each java.library.path entry, split on ';', contributes its "Fonts" subdirectory
            // when there is one.
            String[] pathArray = Utils.splitString(libPath, splitChar);
            for (int i = 0; i < pathArray.length; i++) {
                File file = new File(pathArray[i]);
                InsertDirectory(fontMapper, new File(file, "Fonts"));
            }
            //找到的字体过少时, 再插入系统字体目录
            if (fontMapper.getMapper().isEmpty() || fontMapper.getMapper().size() <= 8) {
                // Here too few means 8 or fewer mapper entries; InsertDirectory ignores whichever
                // of the two directories does not exist.
                InsertDirectory(fontMapper, new File("C:\\WINNT\\Fonts"));
                InsertDirectory(fontMapper, new File("C:\\windows\\Fonts"));
            }
            String path = System.getProperty("java.home");
            if (path != null) {
                // The runtime's lib/fonts directory is scanned last on Windows.
                File file = new File(path + File.separator + "lib" + File.separator + "fonts");
                if (file.exists() && file.isDirectory()) {
                    InsertDirectory(fontMapper, file);
                }
            }

            // When the escaped default font name has parameters, a BaseFont built from them
            // becomes the mapper's default font; a failure to create it is ignored and leaves the
            // default as it was.
            MyFontMapper.BaseFontParameters defaultParas = fontMapper.getBaseFontParameters("\u5b8b\u4f53");
            if (defaultParas != null) {
                try {
                    MyFontMapper.defaultFont = BaseFont.createFont(
                            defaultParas.fontName,
                            defaultParas.encoding,
                            defaultParas.embedded,
                            defaultParas.cached,
                            defaultParas.ttfAfm,
                            defaultParas.pfb);
                } catch (Exception e) {

                }
            }
        } else {
            // Outside Windows, four fixed directories are scanned instead, and InsertDirectory
            // skips any that are missing.
            InsertDirectory(fontMapper, new File("/usr/X11R6/lib/X11/fonts"));
            InsertDirectory(fontMapper, new File("/usr/share/fonts"));
            InsertDirectory(fontMapper, new File("/usr/X/lib/X11/fonts/TrueType"));
            InsertDirectory(fontMapper, new File("/usr/openwin/lib/X11/fonts/TrueType"));

            MyFontMapper.BaseFontParameters defaultParas = fontMapper.getBaseFontParameters("\u5b8b\u4f53");
            if (defaultParas != null) {
                try {
                    MyFontMapper.defaultFont = BaseFont.createFont(
                            defaultParas.fontName,
                            defaultParas.encoding,
                            defaultParas.embedded,
                            defaultParas.cached,
                            defaultParas.ttfAfm,
                            defaultParas.pfb);
                } catch (Exception e) {

                }
            }
            // If the named default font was not found, a fallback is chosen among aliases whose
            // first character code is above 256: the last one seen containing character code 23435
            // after its first position, or else the last such alias. Which alias comes last
            // depends on HashMap iteration order.
            String songtyi = null;
            String defaultName = null;
            HashMap map = fontMapper.getAliases();
            Iterator i = map.keySet().iterator();
            while (i.hasNext()) {
                String key = (String) i.next();
                if (key == null) {
                    continue;
                }
                if (key.charAt(0) <= 256) {
                    continue;
                }
                defaultName = key;
                if (key.indexOf(23435) > 0) {
                    songtyi = key;
                }
            }
            if (defaultParas == null) {
                String defaultFontName = songtyi == null ? defaultName : songtyi;
                defaultParas = fontMapper.getBaseFontParameters(defaultFontName);
                if (defaultParas != null) {
                    try {
                        MyFontMapper.defaultFont = BaseFont.createFont(
                                defaultParas.fontName,
                                defaultParas.encoding,
                                defaultParas.embedded,
                                defaultParas.cached,
                                defaultParas.ttfAfm,
                                defaultParas.pfb);
                    } catch (Exception e) {

                    }
                }
            }
        }
        return fontMapper;
    }

    private static void InsertDirectory(MyFontMapper mapper, File file) {
        // Adds the directory to the mapper and then recurses into each of its entries; plain files
        // and missing paths stop at this check.
        if (file == null || !file.exists() || !file.isDirectory()) {
            return;
        }
        mapper.insertDirectory(file.getAbsolutePath());
        File[] subfiles = file.listFiles();
        for (int i = 0; i < subfiles.length; i++) {
            InsertDirectory(mapper, subfiles[i]);
        }
    }
}
