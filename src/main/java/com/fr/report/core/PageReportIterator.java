/*
 * Forwards every Iterator call, remove included, to the wrapped page iterator. It keeps the report
 * given at construction, so code walking the pages can reach it.
 */
package com.fr.report.core;

import com.fr.report.Report;

import java.util.Iterator;

/**
 * 报表分页的迭代器, 同时记住生成这些页的(执行后的)报表
 */
public class PageReportIterator implements Iterator {
    private Iterator pageIterator;
    private Report report;

    public PageReportIterator(Iterator pageIterator, Report report) {
        this.pageIterator = pageIterator;
        this.report = report;
    }

    /**
     * The report the pages come from.
     */
    public Report getReport() {
        return report;
    }

    public boolean hasNext() {
        return pageIterator.hasNext();
    }

    public Object next() {
        return pageIterator.next();
    }

    public void remove() {
        // Whether removal works depends on the wrapped iterator.
        pageIterator.remove();
    }
}
