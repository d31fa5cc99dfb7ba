/*
 * Adds no behaviour to DefaultParameter, but writeXML records this subclass's name in the class
 * attribute.
 */
package com.fr.report.parameter;

/**
 * 超链接和子报表传给目标报表的参数。类型为11时值是一个公式, 在链接所在的单元格处计算。
 */
public class ReportletParameter extends DefaultParameter {

    public ReportletParameter() {
        super();
    }

    public ReportletParameter(String name, Object value) {
        super(name, value);
    }
}
