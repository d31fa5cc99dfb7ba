/*
 * Holds the input stream for importers: the constructor stores it through setInputStream, and
 * subclasses read from getInputStream, so the stream can be swapped before a later import.
 */
package com.fr.report.io;

import java.io.InputStream;

/**
 * 抽象导入类, 将文件导入成报表都继承该类
 */
public abstract class AbstractImporter implements Importer {

    private InputStream inputStream = null;  //输入流

    public AbstractImporter(InputStream inputStream) {
        setInputStream(inputStream);
    }

    /**
     * 获得输入流
     *
     * @return 输入流
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * 设置输入流
     *
     * @param inputStream 输入流
     */
    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }
}
