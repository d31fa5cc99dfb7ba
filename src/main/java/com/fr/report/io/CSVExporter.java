package com.fr.report.io;

import com.fr.report.Report;
import com.fr.report.io.core.IOHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 *
 * 导出csv文件格式
 */
public class CSVExporter extends AbstractExporter{


    /**
     * 构造函数
     * @param path 文件路径
     * @throws IOException 文件导出异常
     */
    public CSVExporter(String path) throws IOException {
        // A relative path resolves against the process working directory, as java.io.File does.
        this(new File(path));
    }

    /**
     * 构造函数
     * @param file 文件
     * @throws IOException IO错误
     */
    public CSVExporter(File file) throws IOException {
        this(new FileOutputStream(file));
    }

    /**
     * 构造函数, 注意要考虑传入的输出流要经过缓冲
     * @param out 输出流
     */
    public CSVExporter(OutputStream out){
        super(out);
    }

    /**
     * 导出报表
     * @param rp 报表
     * @throws Exception 文件导出异常
     */
    public void exportReport(Report rp) throws Exception{
        // Exports the executed result rather than the template, with ',' passed to IOHelper as the
        // field separator.
        IOHelper.innerExportReport(rp.execute(), super.getOutputStream(), ',');
    }
}
