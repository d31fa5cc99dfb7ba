package com.fr.report.io;

import com.fr.report.Report;
import com.fr.report.WorkBook;

import java.io.InputStream;

/**
 * 把一个输入流(模板, Excel ...)导入成报表
 */
public interface Importer {

    InputStream getInputStream();

    void setInputStream(InputStream inputStream);

    /**
     * 导入成一个报表
     */
    Report generateReport() throws Exception;

    /**
     * 导入成一个模板簿
     */
    WorkBook generateWorkBook() throws Exception;
}
