/*
 * Per-session paging state for one report: the report, its reportlet path, parameters, a time
 * value, a lazily created page iterator, the pages pulled so far and an image list. Pages are
 * taken from the iterator only when an index beyond the cached ones is requested, then kept so
 * earlier pages can be revisited. DynamicReportPagesIterator walks pages in order through the same
 * two methods. clear empties both caches and, for a GroupIterator, asks it to stop its thread.
 */
package com.fr.web.core;

import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.core.CacheObjectList;
import com.fr.report.core.GroupIterator;
import com.fr.report.core.PageReportIterator;

import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 分页过程中存在session里的东东
 */
public class SessionIDInfor implements Serializable, Cloneable {
    
    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private long lastTime;
    
    private String reportletPath = null;
    
    private Map parameterMap = null;
    
    private Report report;
    
    /**
     * Created on the first call to hasNextReportPage or getIndexAndReportPage, so the first such
     * call must come after a report has been set.
     */
    private Iterator reportPageIterator = null;
    
    /**
     * Images are identified by their position here. clearImage empties the list, so numbering
     * starts again at 0.
     */
    private List buffedImageList = new ArrayList();
    
    /**
     * 历史报表页
     */
    private List reportPageList = new CacheObjectList();
    
    /**
     * 是否使用过PDF预览
     */
    private boolean isCheckedPDFPrint = true;
    
    public SessionIDInfor(long lastTime, String reportletPath, Map parameterMap, Report report) {
        
        this.setLastTime(lastTime);
        this.setReportletPath(reportletPath);
        this.setParameterMap(parameterMap);
        this.setReport(report);
    }
    
    // 初始化分页
    private void initPageIterator() {
        
        // Runs once. When the iterator is a PageReportIterator, the report field is replaced by
        // the iterator's report, so getReport may return a different object from the one given to
        // the constructor once paging starts.
        if (this.reportPageIterator == null) {
            reportPageIterator = report.generateReportPageIterator();
            if (reportPageIterator instanceof PageReportIterator) {
                report = ((PageReportIterator) reportPageIterator).getReport();
            }
        }
    }
    
    public long getLastTime() {
        return lastTime;
    }
    
    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
    
    public String getReportletPath() {
        return reportletPath;
    }
    
    public void setReportletPath(String reportletPath) {
        this.reportletPath = reportletPath;
    }
    
    public Map getParameterMap() {
        return parameterMap;
    }
    
    public void setParameterMap(Map parameterMap) {
        this.parameterMap = parameterMap;
    }
    
    public Report getReport() {
        return report;
    }
    
    public void setReport(Report report) {
        this.report = report;
    }
    
    /**
     * True for indices 1 through the cached page count; with 3 cached pages, index 3 is true and
     * index 0 is false. It does not pull new pages.
     */
    public boolean hasPreviousReportPage(int index) {
        return index > 0 && index <= reportPageList.size();
    }
    
    public boolean hasNextReportPage(int index) {
        
        initPageIterator(); // 不分页的报表中报表页集合没有初始化
        
        // Only at the last cached index does the answer depend on the page iterator; lower indices
        // are true and higher ones false. With nothing cached, index -1 equals size-1 and asks the
        // iterator.
        if (index == reportPageList.size() - 1)
            return reportPageIterator.hasNext();
        
        return index < reportPageList.size() - 1;
    }
    
    public int getDynamicReportPageSize() {
        return this.reportPageList.size();
    }
    
    /**
     * @param index
     *            页码，从0开始
     */
    public IndexAndReportPage getIndexAndReportPage(int index) { // index从0开始
        
        if (index < 0)
            return null;
        
        initPageIterator();
        
        if (index < this.reportPageList.size()) { // 如果之前已经设置过index的reportpage，那直接取
            
            return new IndexAndReportPage(index, (ReportPage) reportPageList.get(index));
        } else { // 没有的话把reportPageList填满到index大小
            
            // Pulls pages until the list contains index. If the iterator runs out, index is
            // clamped to the last page. For example, with 2 cached, a request for 5 and one page
            // left, the list grows to 3 and index 2 is returned.
            while (index >= reportPageList.size()) {
                if (!reportPageIterator.hasNext()) {
                    index = reportPageList.size() - 1;
                    break;
                }
                reportPageList.add(reportPageIterator.next());
            }
            
            return new IndexAndReportPage(index, (ReportPage) reportPageList.get(index));
        }
    }
    
    /**
     * Returns the new image's position, for example 2 for the third image added since the last
     * clear.
     */
    public int addBufferedImage(BufferedImage bi) {
        buffedImageList.add(bi);
        return buffedImageList.size() - 1;
    }
    
    /**
     * The index must be one returned by addBufferedImage since the last clear; otherwise List.get
     * throws.
     */
    public BufferedImage getBufferedImage(int index) {
        return (BufferedImage) buffedImageList.get(index);
    }
    
    public void clearImage() {
        buffedImageList.clear();
    }
    
    public void clear() {
        
        // 释放报表页list资源
        if (reportPageList != null) {
            reportPageList.clear();
        }
        
        // 释放图片缓存资源
        buffedImageList.clear();
        
        // 循环分页的时候
        if (reportPageIterator != null && reportPageIterator instanceof GroupIterator) {
            ((GroupIterator) reportPageIterator).setStopThread(true);
        }
    }
    
    public int reportPageSize() {
        return this.reportPageList.size();
    }
    
    public Iterator toIterator() {
        return new DynamicReportPagesIterator(this);
    }
    
    public boolean isCheckedPDFPrint() {
        return isCheckedPDFPrint;
    }
    
    public void setCheckedPDFPrint(boolean isCheckedPDFPrint) {
        this.isCheckedPDFPrint = isCheckedPDFPrint;
    }
    
    /**
     * 分页后reportPage的迭代器
     */
    class DynamicReportPagesIterator implements Iterator {
        
        /**
         * The index that next() will fetch. hasNext checks rowIndex - 1, the last index returned.
         * At the start that is -1, which asks whether a first page exists.
         */
        private int rowIndex = 0;
        
        SessionIDInfor sessionIDInfor;
        
        public DynamicReportPagesIterator(SessionIDInfor sessionIDInfor) {
            this.sessionIDInfor = sessionIDInfor;
        }
        
        public boolean hasNext() {
            return sessionIDInfor.hasNextReportPage(rowIndex - 1);
        }
        
        public Object next() {
            return sessionIDInfor.getIndexAndReportPage(rowIndex++).getReportPage();
        }
        
        /**
         * Does nothing, so the cached pages are never removed through this iterator.
         */
        public void remove() {
            
        }
    }
}
