/*
 * Pairs a zero-based page index with its ReportPage, so callers of
 * SessionIDInfor.getIndexAndReportPage learn which index was actually returned when the requested
 * one is clamped.
 */
package com.fr.web.core;

import com.fr.report.ReportPage;

import java.io.Serializable;

public class IndexAndReportPage implements Serializable, Cloneable {
    
    private int index;
    
    private ReportPage reportPage;
    
    public IndexAndReportPage(int index, ReportPage reportPage) {
        this.index = index;
        this.reportPage = reportPage;
    }
    
    public int getIndex() {
        return index;
    }
    
    public void setIndex(int index) {
        this.index = index;
    }
    
    public ReportPage getReportPage() {
        return reportPage;
    }
    
    public void setReportPage(ReportPage reportPage) {
        this.reportPage = reportPage;
    }
    
}
