package com.fr.report.io;

import com.fr.report.Report;

import java.io.OutputStream;

/**
 * 导出报表模板类，所有需要导出的文件格式都需要实现该接口
 * 根据导出的不同类型，需要继承该类
 * 实现不同类型的报表导出
 */
public interface Exporter {

    /**
     * 获得输出流
     *
     * @return 输出流
     */
    OutputStream getOutputStream();

    /**
     * 设置输出流
     *
     * @param outputStream 输出流
     */
    void setOutputStream(OutputStream outputStream);

    /**
     * 导出报表
     *
     * @param report 执行后的报表
     * @throws Exception 异常
     */
    void exportReport(Report report) throws Exception;
}
