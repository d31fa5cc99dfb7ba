/*
 * Holds the output stream for exporters: the constructor stores the given stream through
 * setOutputStream, and subclasses write to whatever getOutputStream returns, which a caller may
 * replace later.
 */
package com.fr.report.io;

import java.io.OutputStream;

/**
 *
 * 抽象导出类, 报表导出成文件都继承该类
 */
public abstract class AbstractExporter implements Exporter {

    private OutputStream outputStream;

    public AbstractExporter(OutputStream outputStream) {
        setOutputStream(outputStream);
    }

    /**
     * 获得输出流
     *
     * @return 输出流
     */
    public OutputStream getOutputStream() {
        return this.outputStream;
    }

    /**
     * 设置输出流
     *
     * @param outputStream 输出流
     */
    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }
}
