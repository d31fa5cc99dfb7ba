package com.fr.report.core;

import com.fr.base.core.list.DoubleList;

import java.io.Serializable;
import java.util.List;

/**
 * 分组报表中分组表头，页脚，页，行高的list.
 */

public class GroupListPageAndHeight implements Cloneable, Serializable {
    /**
     * 页的list.
     */
    private List reportPageList;
    /**
     * 行高的list.
     */
    private DoubleList rowHeightList;
    /**
     * 分组表头行高list
     */
    private DoubleList headerRowHeightList;
    /**
     * 分组页脚单元格list
     */
    private List footerCellElementList;
    /**
     * 分组页脚行高list
     */
    private DoubleList footerRowHeightList;
    /**
     * 长格式下明细行数
     */
    private int detailRowNumber = 0;

    /**
     * 构造函数
     *
     * @param reportPageList       页的list
     * @param rowHeightList        行高的list
     * @param headerRowHeightList  分组表头行高list
     * @param footerCellElementList 分组页脚单元格list
     * @param footerRowHeightList  分组页脚行高list
     */
    public GroupListPageAndHeight(List reportPageList,
                                  DoubleList rowHeightList,
								  DoubleList headerRowHeightList,
								  List footerCellElementList,
								  DoubleList	footerRowHeightList) {
        super();
        // All lists are kept by reference, so the caller and this object share them and later
        // edits on either side are seen by both.
        this.reportPageList = reportPageList;
        this.rowHeightList = rowHeightList;
        this.headerRowHeightList = headerRowHeightList;
        this.footerCellElementList = footerCellElementList;
        this.footerRowHeightList = footerRowHeightList;
    }

    /**
     * 获得页的list
     *
     * @return 页的list
     */
    public List getReportPageList() {

        // Returns the stored list itself; changes made through it change this object.
        return reportPageList;
    }

    /**
     * 设置页的list
     *
     * @param reportPageList 页的list
     */
    public void setReportPageList(List reportPageList) {

        this.reportPageList = reportPageList;
    }

    /**
     * 获得行高的list
     *
     * @return 行高的list
     */
    public DoubleList getRowHeightList() {

        return rowHeightList;
    }

    /**
     * 设置行高的list
     *
     * @param rowHeightList 行高的list
     */
    public void setRowHeightList(DoubleList rowHeightList) {

        this.rowHeightList = rowHeightList;
    }

    /**
     * 获取表头行高list
     *
     * @return 表头行高list
     */
    public DoubleList getHeaderRowHeightList() {
        return headerRowHeightList;
    }

    /**
     * 设置表头行高list
     *
     * @param headerRowHeightList 表头行高list
     */
    public void setHeaderRowHeightList(DoubleList headerRowHeightList) {
        this.headerRowHeightList = headerRowHeightList;
    }

    /**
     * 获取页脚单元格list
     *
     * @return 页脚单元格list
     */
    public List getFooterCellElementList() {
        return footerCellElementList;
    }

    /**
     * 设置页脚单元格list
     *
     * @param footerCellElementList 页脚单元格list
     */
    public void setFooterCellElementList(List footerCellElementList) {
        this.footerCellElementList = footerCellElementList;
    }

    /**
     * 获取页脚行高list
     *
     * @return 页脚行高list
     */
    public DoubleList getFooterRowHeightList() {
        return footerRowHeightList;
    }

    /**
     * 设置页脚行高list
     *
     * @param footerRowHeightList 页脚行高list
     */
    public void setFooterRowHeightList(DoubleList footerRowHeightList) {
        this.footerRowHeightList = footerRowHeightList;
    }

    /**
     * 获取长格式下明细行数
     *
     * @return detailRowNumber 长格式下明细行数
     */
    public int getDetailRowNumber() {
        return detailRowNumber;
    }

    /**
     * 设置长格式下明细行数
     *
     * @param i 明细行数
     */
    public void setDetailRowNumber(int i) {
        // Starts at 0 and is not set by the constructor; callers must set it when the long format
        // is used.
        detailRowNumber = i;
    }

}
