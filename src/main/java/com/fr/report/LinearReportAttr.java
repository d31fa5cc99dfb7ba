/*
 * Holds the paging settings of a linear report: start and end row and column indexes of the block
 * to divide, lists of row and column indexes to copy, and two counts. Every int defaults to -1,
 * which writeXML treats as unset and omits, as it does empty lists; readXML only overwrites values
 * whose attribute is present, so omitted ones keep their current values. The index lists travel as
 * comma-separated strings through the two private helpers, and clone copies them so the copy has
 * its own lists.
 */
package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.base.core.list.IntList;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * 片状报表生成所依赖的报表属性，如分页的行添加，分页的列添加，分页块的起始和终止行，分页块的起始和终止列
 */

public class LinearReportAttr implements Cloneable, Serializable {

    //分页块的行
    private int startRowIndexToDivide = -1;
    /**
     * Saved as attribute sr for the start row and er for this end row; -1 means unset.
     */
    private int endRowIndexToDivide = -1;
    private IntList rowToCopyList = new IntList(); //分页补足行

    //分页块的列
    private int startColumnIndexToDivide = -1;
    /**
     * Saved as sc and ec, with the same -1 convention.
     */
    private int endColumnIndexToDivide = -1;
    /**
     * Column counterpart of rowToCopyList, saved as columnsToCopy.
     */
    private IntList columnToCopyList = new IntList();


    /**
     * Saved as maxRowOrColumn; this class only reads, writes and copies it.
     */
    private int maxRowOrColumnCount = -1;
    /**
     * Saved under columnOrRowCount, the reverse word order of the field name.
     */
    private int rowOrColumnCount = -1;


    public LinearReportAttr() {
    }

    public IntList getColumnToCopyList() {
        return columnToCopyList;
    }

    public void setColumnToCopyList(IntList columnToCopyList) {
        this.columnToCopyList = columnToCopyList;
    }

    public IntList getRowToCopyList() {
        return rowToCopyList;
    }

    public void setRowToCopyList(IntList rowToCopyList) {
        this.rowToCopyList = rowToCopyList;
    }

    public int getEndColumnIndexToDivide() {
        return endColumnIndexToDivide;
    }

    public void setEndColumnIndexToDivide(int endColumn) {
        this.endColumnIndexToDivide = endColumn;
    }

    public int getEndRowIndexToDivide() {
        return endRowIndexToDivide;
    }

    public void setEndRowIndexToDivide(int endRow) {
        this.endRowIndexToDivide = endRow;
    }

    public int getStartColumnIndexToDivide() {
        return startColumnIndexToDivide;
    }

    public void setStartColumnIndexToDivide(int column) {
        this.startColumnIndexToDivide = column;
    }

    public int getStartRowIndexToDivide() {
        return startRowIndexToDivide;
    }

    public void setStartRowIndexToDivide(int row) {
        this.startRowIndexToDivide = row;
    }

    public int getMaxRowOrColumnCount() {
        return maxRowOrColumnCount;
    }

    public void setMaxRowOrColumnCount(int maxRowOrColumnCount) {
        this.maxRowOrColumnCount = maxRowOrColumnCount;
    }

    public int getRowOrColumnCount() {
        return rowOrColumnCount;
    }

    public void setRowOrColumnCount(int rowOrColumnCount) {
        this.rowOrColumnCount = rowOrColumnCount;
    }

    /**
     * 从XML文件读取LinearReportAttr属性
     */
    public void readXML(Element element) {
        String attr;
        if ((attr = BaseUtils.getAttrValue(element, "columnsToCopy")) != null) {
            // The existing list is cleared and refilled, so the attribute replaces rather than
            // extends it.
            convertStringToIntList(attr, this.columnToCopyList);
        }
        if ((attr = BaseUtils.getAttrValue(element, "rowsToCopy")) != null) {
            convertStringToIntList(attr, this.rowToCopyList);
        }
        if ((attr = BaseUtils.getAttrValue(element, "sr")) != null) {
            // A non-numeric value makes Integer.parseInt throw NumberFormatException, leaving
            // later attributes unread.
            this.startRowIndexToDivide = Integer.parseInt(attr);
        }
        if ((attr = BaseUtils.getAttrValue(element, "er")) != null) {
            this.endRowIndexToDivide = Integer.parseInt(attr);
        }
        if ((attr = BaseUtils.getAttrValue(element, "sc")) != null) {
            this.startColumnIndexToDivide = Integer.parseInt(attr);
        }
        if ((attr = BaseUtils.getAttrValue(element, "ec")) != null) {
            this.endColumnIndexToDivide = Integer.parseInt(attr);
        }
        if ((attr = BaseUtils.getAttrValue(element, "maxRowOrColumn")) != null) {
            this.maxRowOrColumnCount = Integer.parseInt(attr);
        }
        if ((attr = BaseUtils.getAttrValue(element, "columnOrRowCount")) != null) {
            this.rowOrColumnCount = Integer.parseInt(attr);
        }
    }

    /**
     * 将LinearReportAttr写入XML文件
     */
    public void writeXML(PrintWriter writer) {
        writer.print("<LinearReportAttr");
        // Empty lists are omitted, so an empty string never reaches convertStringToIntList on
        // read.
        if (this.columnToCopyList.size() > 0) {
            writer.print(" columnsToCopy=\""
                    + convertIntListToString(this.columnToCopyList) + "\"");
        }
        if (this.rowToCopyList.size() > 0) {
            writer.print(" rowsToCopy=\""
                    + convertIntListToString(this.rowToCopyList) + "\"");
        }
        if (this.startRowIndexToDivide > -1) {
            writer.print(" sr=\"" + this.startRowIndexToDivide + "\"");
        }
        if (this.endRowIndexToDivide > -1) {
            writer.print(" er=\"" + this.endRowIndexToDivide + "\"");
        }
        if (this.startColumnIndexToDivide > -1) {
            writer.print(" sc=\"" + this.startColumnIndexToDivide + "\"");
        }
        if (this.endColumnIndexToDivide > -1) {
            writer.print(" ec=\"" + this.endColumnIndexToDivide + "\"");
        }
        if (this.maxRowOrColumnCount > -1) {
            writer.print(" maxRowOrColumn=\"" + this.maxRowOrColumnCount + "\"");
        }
        if (this.rowOrColumnCount > -1) {
            writer.print(" columnOrRowCount=\"" + this.rowOrColumnCount + "\"");
        }
        // Self-closing element with no children; an object with all defaults writes just the tag
        // name.
        writer.println(" />");
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the ints and shares the lists, so both lists are rebuilt element by
        // element to keep the copy independent.
        LinearReportAttr lineAttr = (LinearReportAttr) super.clone();

        IntList clist = new IntList();
        for (int i = 0; i < this.columnToCopyList.size(); ++i) {
            clist.add(this.columnToCopyList.get(i));
        }
        lineAttr.setColumnToCopyList(clist);

        IntList rlist = new IntList();
        for (int i = 0; i < this.rowToCopyList.size(); ++i) {
            rlist.add(this.rowToCopyList.get(i));
        }
        lineAttr.setRowToCopyList(rlist);

        return lineAttr;
    }

    /**
     * 将IntList转换为用','分隔的string
     *
     * @param intList IntList object
     *
     * @return String
     */
    private String convertIntListToString(IntList intList) {
        // A comma follows every element but the last, e.g. 2, 5, 7 becomes "2,5,7", and an empty
        // list gives an empty string.
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < intList.size(); ++i) {
            result.append(intList.get(i));
            if (i != intList.size() - 1)
                result.append(',');
        }

        return result.toString();
    }

    /**
     * 将用','分隔的string转换为IntList
     *
     * @param s        String
     * @param intList  IntList
     */
    private void convertStringToIntList(String s, IntList intList) {
        // Cleared first; if a piece is not an integer, e.g. "2,x", parseInt throws after 2 has
        // been added, leaving the list partly filled.
        intList.clear();

        String[] arrays = s.split(",");
        for (int i = 0; i < arrays.length; ++i) {
            intList.add(Integer.parseInt(arrays[i]));
        }
    }

}
