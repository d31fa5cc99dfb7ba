/*
 * Models a grouped table report as a stack of sections: report header, page header, one header
 * list per group column, detail, group footers in reverse group order, page footer and report
 * footer, each a list of CellElementRow objects. A cell's absolute row is assigned by walking the
 * sections in that order, and every count, lookup, removal and edit repeats the same walk, so
 * rowHeightList_DEC indexes must follow it too. Row and column edits gather all cells with
 * absolute rows, clear the rows, change the structure and spans, then re-add each cell.
 * generateTagElements builds a default layout, and readXML and writeXML persist the sections.
 */
package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.XMLObject;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.data.PublicDatasourceManager;
import com.fr.data.TableData;
import com.fr.data.condition.LiteConditionUtils;
import com.fr.data.core.BlankTableData;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.bind.BindUtils;
import com.fr.data.util.function.DataFunction;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.CellElementRow;
import com.fr.report.core.GroupIterator;
import com.fr.report.core.GroupReportExecuter;
import com.fr.report.core.GroupReportHelper;
import com.fr.report.core.PageReportIterator;
import com.fr.report.core.ParameterHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.style.GroupTableStyle;
import com.fr.report.core.style.GroupTableStyle_Bold;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.painter.core.DSColumn;
import com.fr.report.parameter.Parameter;

import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Report whose cells live in per-section row lists rather than in a grid. There is no separate row
 * table: a row's number is its position inside its section list plus the sizes of every section
 * walked before it.
 */
public class GroupReport extends AbstractReport {

    /**
     * Source of the column names and column count that generateTagElements and the name arrays
     * use; getParameters also reads its parameters, so it has to be set before that call.
     */
    private TableData tableData;
    /**
     * Positions of the grouping columns in tableData. Array order decides the order of the group
     * header sections (first entry first) and, reversed, of the group footer sections (first entry
     * last). The entries are also the keys the walks look up in the two group hashtables.
     */
    private int[] groupColumnIndexs = null;
    /**
     * Table data columns that receive summary formulas in the group and report footers built by
     * generateTagElements.
     */
    private int[] summaryColumnIndexs = null;
    /**
     * Only tested for being non-null and non-empty in generateTagElements, where it decides
     * whether group footer rows are built at all.
     */
    private DataFunction[] subDataFunctions = null;
    /**
     * Only tested for being non-null and non-empty in generateTagElements, where it decides
     * whether the report footer row is built.
     */
    private DataFunction[] grandDataFunctions = null;

    /**
     * Each section list holds CellElementRow objects in top-to-bottom order. A cell inside them is
     * placed by column only, until a walk stamps it with its absolute row.
     */
    public List reportHeaderRowList_DEC = new ArrayList();
    public List pageHeaderRowList_DEC = new ArrayList();
    /**
     * Maps an Integer group column index to the List of that group's header rows. The walks only
     * visit the keys listed in groupColumnIndexs.
     */
    public Hashtable groupHeaderRowHash_DEC = new Hashtable();
    public List detailRowList_DEC = new ArrayList();
    /**
     * Maps an Integer group column index to the List of that group's footer rows. The walks visit
     * the keys in reverse groupColumnIndexs order.
     */
    public Hashtable groupFooterRowHash_DEC = new Hashtable();
    public List pageFooterRowList_DEC = new ArrayList();
    public List reportFooterRowList_DEC = new ArrayList();

    /**
     * Extra group settings, read and written as the GroupReportAttr XML element; readXML creates a
     * new one when it is null.
     */
    private GroupReportAttr groupReportAttr = new GroupReportAttr();

    public GroupReport() {
    }

    /**
     * Stores the arrays as given and checks neither their lengths nor their ranges. No section
     * rows exist until generateTagElements or readXML fills them.
     */
    public GroupReport(TableData tableData, int[] groupColumnIndexs,
                       int[] summaryColumnIndexs, DataFunction[] subDataFunctions,
                       DataFunction[] grandDataFunctions) {
        this.tableData = tableData;
        this.groupColumnIndexs = groupColumnIndexs;
        this.summaryColumnIndexs = summaryColumnIndexs;
        this.subDataFunctions = subDataFunctions;
        this.grandDataFunctions = grandDataFunctions;
    }

    public TableData getTableData() {
        return tableData;
    }

    public void setTableData(TableData tableData) {
        this.tableData = tableData;
    }

    public int[] getGroupColumnIndexs() {
        return groupColumnIndexs;
    }

    public void setGroupColumnIndexs(int[] groupColumnIndexs) {
        this.groupColumnIndexs = groupColumnIndexs;
    }

    /**
     * Maps each group column index to its table data column name and keeps the array order.
     * Returns null when no group columns are set; needs tableData to be non-null otherwise.
     */
    public String[] getGroupColumnNameArray() {
        if (getGroupColumnIndexs() == null) {
            return null;
        }
        TableData tableData = getTableData();
        int[] groupColumnIndexs = getGroupColumnIndexs();
        String[] groupColumnNameArray = new String[groupColumnIndexs.length];
        for (int i = 0; i < groupColumnNameArray.length; i++) {
            groupColumnNameArray[i] = tableData.getColumnName(groupColumnIndexs[i]);
        }
        return groupColumnNameArray;
    }

    public int[] getSummaryColumnIndexs() {
        return summaryColumnIndexs;
    }

    public void setSummaryColumnIndexs(int[] summaryColumnIndexs) {
        this.summaryColumnIndexs = summaryColumnIndexs;
    }

    /**
     * Same mapping as getGroupColumnNameArray, applied to the summary column indexes; null when
     * none are set.
     */
    public String[] getSummaryColumnNameArray() {
        if (getSummaryColumnIndexs() == null) {
            return null;
        }
        TableData tableData = getTableData();
        int[] summaryColumnIndexs = getSummaryColumnIndexs();
        String[] summaryColumnNameArray = new String[summaryColumnIndexs.length];
        for (int i = 0; i < summaryColumnNameArray.length; i++) {
            summaryColumnNameArray[i] = tableData.getColumnName(summaryColumnIndexs[i]);
        }
        return summaryColumnNameArray;
    }

    public DataFunction[] getSubDataFunctions() {
        return subDataFunctions;
    }

    public void setSubDataFunctions(DataFunction[] subDataFunctions) {
        this.subDataFunctions = subDataFunctions;
    }

    public DataFunction[] getGrandDataFunctions() {
        return grandDataFunctions;
    }

    public void setGrandDataFunctions(DataFunction[] grandDataFunctions) {
        this.grandDataFunctions = grandDataFunctions;
    }

    /**
     * Counts cells with the same section walk that getCellElement(int) uses, so every flat index
     * below this total resolves to a cell there. Group header rows are visited per group column in
     * array order, and group footers in reverse array order.
     */
    public int getCellElementCount() {
        int cellElementCount = 0;
        int reportHeaderRowListSize = reportHeaderRowList_DEC.size();
        for (int i = 0; i < reportHeaderRowListSize; i++) {
            cellElementCount += ((CellElementRow) reportHeaderRowList_DEC.get(i)).count();
        }
        int pageHeaderRowListSize = pageHeaderRowList_DEC.size();
        for (int i = 0; i < pageHeaderRowListSize; i++) {
            cellElementCount += ((CellElementRow) pageHeaderRowList_DEC.get(i)).count();
        }

        // The group header rows of each column are fetched one at a time through
        // GroupReportHelper, using the count from getGroupHeaderRowCount.
        int[] groupColumnIndexs = getGroupColumnIndexs();
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                int headerRowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
                for (int j = 0; j < headerRowCount; j++) {
                    cellElementCount += GroupReportHelper.getGroupHeaderCERow(this,
                            groupColumnIndexs[i], j).count();
                }
            }
        }

        int detailRowListSize = detailRowList_DEC.size();
        for (int i = 0; i < detailRowListSize; i++) {
            cellElementCount += ((CellElementRow) detailRowList_DEC.get(i)).count();
        }

        /*
         * 先循环字段，在看该字段下有几行footer
         */
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            // Reverse order puts the footer rows of the last group column directly under the
            // detail rows, and those of the first group column last.
            for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
                int footerRowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
                for (int j = 0; j < footerRowCount; j++) {
                    cellElementCount += GroupReportHelper.getGroupFooterCERow(this,
                            groupColumnIndexs[i], j).count();
                }
            }
        }

        int pageFooterRowListSize = getPageFooterRowCount();
        for (int i = 0; i < pageFooterRowListSize; i++) {
            cellElementCount += ((CellElementRow) pageFooterRowList_DEC.get(i)).count();
        }

        int reportFooterRowListSize = getReportFooterRowCount();
        for (int i = 0; i < reportFooterRowListSize; i++) {
            cellElementCount += ((CellElementRow) reportFooterRowList_DEC.get(i)).count();
        }

        return cellElementCount;
    }

    /**
     * Resolves a flat index across all sections. For each row in walk order, if the index minus
     * the cells already passed is below the row's count, the cell at that offset is returned with
     * its row set to the absolute row number; otherwise the row's count is added and the row
     * counter moves on. With one report header row of 3 cells and one page header row of 4, index
     * 5 gives offset 2 in row 1.
     */
    public CellElement getCellElement(int index) {
        int countBefore = 0;
        int row = 0;

        int reportHeaderRowListSize = reportHeaderRowList_DEC.size();
        for (int i = 0; i < reportHeaderRowListSize; i++) {
            CellElementRow eltRow = (CellElementRow) reportHeaderRowList_DEC.get(i);
            int endIndex = index - countBefore;
            if (eltRow.count() > endIndex) {
                CellElement cellElement = eltRow.getCellElement(endIndex);
                // setRow writes into the stored cell, so each lookup also refreshes that cell's
                // absolute row. The overlap test in addCellElement reads the row right after
                // calling this.
                cellElement.setRow(row);
                return cellElement;
            }
            row++;
            countBefore += eltRow.count();
        }

        int pageHeaderRowListSize = pageHeaderRowList_DEC.size();
        for (int i = 0; i < pageHeaderRowListSize; i++) {
            CellElementRow eltRow = (CellElementRow) pageHeaderRowList_DEC.get(i);
            int endIndex = index - countBefore;
            if (eltRow.count() > endIndex) {
                CellElement cellElement = eltRow.getCellElement(endIndex);
                cellElement.setRow(row);
                return cellElement;
            } else {
                countBefore += eltRow.count();
                row++;
            }
        }

        // Group header rows are reached by group column index and row offset rather than through a
        // flat list, so the walk nests one loop per group column.
        int[] groupColumnIndexs = getGroupColumnIndexs();
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                int headerRowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
                for (int j = 0; j < headerRowCount; j++) {
                    CellElementRow cERow = GroupReportHelper.getGroupHeaderCERow(this,
                            groupColumnIndexs[i], j);
                    int endIndex = index - countBefore;
                    if (cERow.count() > endIndex) {
                        CellElement cellElement = cERow.getCellElement(endIndex);
                        cellElement.setRow(row);
                        return cellElement;
                    } else {
                        countBefore += cERow.count();
                        row++;
                    }
                }
            }
        }

        int detailRowListSize = detailRowList_DEC.size();
        for (int i = 0; i < detailRowListSize; i++) {
            CellElementRow eltRow = (CellElementRow) detailRowList_DEC.get(i);
            int endIndex = index - countBefore;
            if (eltRow.count() > endIndex) {
                CellElement cellElement = eltRow.getCellElement(endIndex);
                cellElement.setRow(row);
                return cellElement;
            } else {
                countBefore += eltRow.count();
                row++;
            }
        }

        /*
         * 先循环字段，在看该字段下有几行footer
         */
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            // Footers are walked in reverse group order, matching their place under the detail
            // rows.
            for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
                int footerRowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
                for (int j = 0; j < footerRowCount; j++) {
                    CellElementRow cERow = GroupReportHelper.getGroupFooterCERow(this,
                            groupColumnIndexs[i], j);
                    int endIndex = index - countBefore;
                    if (cERow.count() > endIndex) {
                        CellElement cellElement = cERow.getCellElement(endIndex);
                        cellElement.setRow(row);
                        return cellElement;
                    } else {
                        countBefore += cERow.count();
                        row++;
                    }
                }
            }
        }

        int pageFooterRowListSize = getPageFooterRowCount();
        for (int i = 0; i < pageFooterRowListSize; i++) {
            CellElementRow eltRow = (CellElementRow) pageFooterRowList_DEC.get(i);
            int endIndex = index - countBefore;
            if (eltRow.count() > endIndex) {
                CellElement cellElement = eltRow.getCellElement(endIndex);
                cellElement.setRow(row);
                return cellElement;
            } else {
                countBefore += eltRow.count();
                row++;
            }
        }

        int reportFooterRowListSize = getReportFooterRowCount();
        for (int i = 0; i < reportFooterRowListSize; i++) {
            CellElementRow eltRow = (CellElementRow) reportFooterRowList_DEC.get(i);
            int endIndex = index - countBefore;
            if (eltRow.count() > endIndex) {
                CellElement cellElement = eltRow.getCellElement(endIndex);
                cellElement.setRow(row);
                return cellElement;
            } else {
                countBefore += eltRow.count();
                row++;
            }
        }

        // Reached when the index is at or past getCellElementCount().
        return null;
    }

    /**
     * 按给定的名字获取单元格
     *
     * @param name 名字
     * @return 单元格
     */
    public CellElement getCellElement(String name) {
        return null;
    }

    /**
     * 按给定的行列值取对象
     *
     * @param col 列
     * @param row 行
     * @return 单元格
     */
    public CellElement getCellElement(int col, int row) {
        int row1 = 0;

        int reportHeaderRowListSize = reportHeaderRowList_DEC.size();
        for (int i = 0; i < reportHeaderRowListSize; i++) {
            CellElementRow eltRow = (CellElementRow) reportHeaderRowList_DEC.get(i);

            for (int j = 0; j < eltRow.count(); j++) {
                CellElement cellElement = eltRow.getCellElement(j);
                cellElement.setRow(row1);
                Rectangle rc = new Rectangle(cellElement.getColumn(), cellElement.getRow(),
                        cellElement.getColumnSpan(),
                        cellElement.getRowSpan());
                if (rc.contains(col, row)) {
                    return cellElement;
                }
            }

            // The row counter moves once per row object, not per cell, so an empty row still takes
            // a row number.
            row1++;
        }

        int pageHeaderRowListSize = pageHeaderRowList_DEC.size();
        for (int i = 0; i < pageHeaderRowListSize; i++) {
            CellElementRow eltRow = (CellElementRow) pageHeaderRowList_DEC.get(i);

            for (int j = 0; j < eltRow.count(); j++) {
                CellElement cellElement = eltRow.getCellElement(j);
                cellElement.setRow(row1);
                Rectangle rc = new Rectangle(cellElement.getColumn(), cellElement.getRow(),
                        cellElement.getColumnSpan(),
                        cellElement.getRowSpan());
                if (rc.contains(col, row)) {
                    return cellElement;
                }
            }

            row1++;
        }

        // Group header rows take the row numbers that follow the page header, one group column
        // after another in array order.
        int[] groupColumnIndexs = getGroupColumnIndexs();
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                int headerRowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
                for (int j = 0; j < headerRowCount; j++) {
                    CellElementRow cERow = GroupReportHelper.getGroupHeaderCERow(this,
                            groupColumnIndexs[i], j);
                    for (int k = 0; k < cERow.count(); k++) {
                        CellElement cellElement = cERow.getCellElement(k);
                        cellElement.setRow(row1);
                        Rectangle rc = new Rectangle(cellElement.getColumn(), cellElement.getRow(),
                                cellElement.getColumnSpan(),
                                cellElement.getRowSpan());
                        if (rc.contains(col, row)) {
                            return cellElement;
                        }
                    }

                    row1++;
                }
            }
        }

        int detailRowListSize = detailRowList_DEC.size();
        for (int i = 0; i < detailRowListSize; i++) {
            CellElementRow eltRow = (CellElementRow) detailRowList_DEC.get(i);

            for (int j = 0; j < eltRow.count(); j++) {
                CellElement cellElement = eltRow.getCellElement(j);
                cellElement.setRow(row1);
                Rectangle rc = new Rectangle(cellElement.getColumn(), cellElement.getRow(),
                        cellElement.getColumnSpan(),
                        cellElement.getRowSpan());
                if (rc.contains(col, row)) {
                    return cellElement;
                }
            }

            row1++;
        }
        // The footer rows of the last group column come first here, as in every other walk.
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
                int footerRowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
                for (int j = 0; j < footerRowCount; j++) {
                    CellElementRow cERow = GroupReportHelper.getGroupFooterCERow(this,
                            groupColumnIndexs[i], j);
                    for (int k = 0; k < cERow.count(); k++) {
                        CellElement cellElement = cERow.getCellElement(k);
                        cellElement.setRow(row1);
                        Rectangle rc = new Rectangle(cellElement.getColumn(), cellElement.getRow(),
                                cellElement.getColumnSpan(),
                                cellElement.getRowSpan());
                        if (rc.contains(col, row)) {
                            return cellElement;
                        }
                    }

                    row1++;
                }
            }
        }

        int pageFooterRowListSize = getPageFooterRowCount();
        for (int i = 0; i < pageFooterRowListSize; i++) {
            CellElementRow eltRow = (CellElementRow) pageFooterRowList_DEC.get(i);

            for (int j = 0; j < eltRow.count(); j++) {
                CellElement cellElement = eltRow.getCellElement(j);
                cellElement.setRow(row1);
                Rectangle rc = new Rectangle(cellElement.getColumn(), cellElement.getRow(),
                        cellElement.getColumnSpan(),
                        cellElement.getRowSpan());
                if (rc.contains(col, row)) {
                    return cellElement;
                }
            }

            row1++;
        }

        int reportFooterRowListSize = getReportFooterRowCount();
        for (int i = 0; i < reportFooterRowListSize; i++) {
            CellElementRow eltRow = (CellElementRow) reportFooterRowList_DEC.get(i);

            for (int j = 0; j < eltRow.count(); j++) {
                CellElement cellElement = eltRow.getCellElement(j);
                cellElement.setRow(row1);
                Rectangle rc = new Rectangle(cellElement.getColumn(), cellElement.getRow(),
                        cellElement.getColumnSpan(),
                        cellElement.getRowSpan());
                if (rc.contains(col, row)) {
                    return cellElement;
                }
            }

            row1++;
        }
        return null;
    }

    // 添加、删除行或列的做法是先把单元格都放入到一个List中，然后进行插入、删除，最后再加回来。

    /**
     * 在给定行之前插入行
     */
    public void addRowBefore(int row) {
        // Inserts a row at index row, so the old row at that index and everything below it move
        // down by one.
        addGroupRowBeforeAfter(row, true);
    }

    /**
     * Inserts one row before or after the given absolute row. The cells are gathered with their
     * current rows and the last column is read while the cells are still in place. Then
     * inner_addRowBeforeAfter adds an empty row object to the section that owns the row,
     * removeAllCE empties every row, and spans and positions are adjusted in the gathered list.
     * Blank filler cells are made for the columns no span covers, everything is re-added by row
     * number, and the row height list gets a matching entry.
     */
    private void addGroupRowBeforeAfter(int row, boolean before) {
        List ceList = collectAllCellElementToOneList();
        int lastColumn = getLastColumn();
        // This has to run before the cells are re-added so that their shifted rows map onto the
        // enlarged section. The section style it returns is reused for the filler cells.
        Style addStyle = inner_addRowBeforeAfter(row, before);
        // Empties every row object, including the one just inserted, so the only cells that end up
        // in the new row are the fillers added below.
        removeAllCE();

        // 被合并单元格跨过的列，这些列上不需要再补新单元格
        List spannedColumnList = new ArrayList();
        for (int i = 0; i < ceList.size(); i++) {
            CellElement ce = (CellElement) ceList.get(i);
            int ceRow = ce.getRow();
            int ceRowSpan = ce.getRowSpan();
            // Before: a cell that starts above row and still covers it gets one more row of span.
            // For example, a cell at row 2 spanning 3 rows becomes a 4-row span when a row is
            // inserted before row 3, and its columns get no filler. Cells that start at or below
            // row move down one.
            if (before) {
                if (ceRow < row && ceRow + ceRowSpan > row) {
                    ce.setRowSpan(ce.getRowSpan() + 1);
                    for (int j = 0; j < ce.getColumnSpan(); j++) {
                        spannedColumnList.add(new Integer(ce.getColumn() + j));
                    }
                }
                if (ceRow >= row) {
                    ce.setRow(ce.getRow() + 1);
                }
            } else {
                // After: cells below row move down one. A cell that covers both row and row + 1
                // grows by one, such as a cell at row 2 spanning 2 rows when a row is inserted
                // after row 2. A one-row cell at row 2 stays as it is and gets a filler beneath
                // it.
                if (ceRow > row) {
                    ce.setRow(ce.getRow() + 1);
                }
                if (ceRow < row && ceRow + ceRowSpan > row + 1 || ceRow == row && ceRow + ceRowSpan > row + 1) {
                    ce.setRowSpan(ce.getRowSpan() + 1);
                    for (int j = 0; j < ce.getColumnSpan(); j++) {
                        spannedColumnList.add(new Integer(ce.getColumn() + j));
                    }
                }
            }
        }

        // Adds one blank filler on the new row index for each column from 0 to lastColumn that no
        // grown span covers. If the style clone fails, that column's filler is skipped.
        for (int col = 0; col <= lastColumn; col++) {
            if (!spannedColumnList.contains(new Integer(col))) {
                CellElement ce = new CellElement();
                if (before) {
                    ce.setRow(row);
                } else {
                    ce.setRow(row + 1);
                }
                ce.setColumn(col);
                if (addStyle != null) {
                    try {
                        ce.setStyle((Style) addStyle.clone());
                    } catch (CloneNotSupportedException e) {
                        continue;
                    }
                }
                ceList.add(ce);
            }
        }

        // Each gathered cell and filler goes back in through the one-argument addCellElement,
        // which maps it by row onto the section rows that now exist.
        for (int i = 0; i < ceList.size(); i++) {
            addCellElement((CellElement) ceList.get(i));
        }
        // Inserts a height entry at the new row's index, keeping rowHeightList_DEC aligned with
        // the walk's row numbers.
        if (before) {
            rowHeightList_DEC.insert(row);
        } else {
            rowHeightList_DEC.insert(row + 1);
        }
    }

    /**
     * 在给定行所在的报表节中插入一个新行，返回该报表节的样式
     */
    private Style inner_addRowBeforeAfter(int row, boolean before) {
        GroupTableStyle gts = new GroupTableStyle_Bold();
        // The new row gets one blank cell per column up to the current last column; the caller
        // clears these cells again with removeAllCE.
        int columnCount = getLastColumn() + 1;

        int reportHeaderRowListSize = reportHeaderRowList_DEC.size();
        int rowEnd = reportHeaderRowListSize;
        if (rowEnd > row) {
            if (before) {
                reportHeaderRowList_DEC.add(reportHeaderRowListSize + row - rowEnd,
                        createCERowWithStyle(columnCount, gts.getTitleStyle()));
            } else {
                reportHeaderRowList_DEC.add(reportHeaderRowListSize + row - rowEnd + 1,
                        createCERowWithStyle(columnCount, gts.getTitleStyle()));
            }
            // Report header rows use the title style; each other section returns its own style
            // from the same GroupTableStyle_Bold.
            return gts.getTitleStyle();
        }

        int pageHeaderRowListSize = pageHeaderRowList_DEC.size();
        rowEnd += pageHeaderRowListSize;
        if (rowEnd > row) {
            if (before) {
                pageHeaderRowList_DEC.add(pageHeaderRowListSize + row - rowEnd,
                        createCERowWithStyle(columnCount, gts.getHeaderStyle()));
            } else {
                pageHeaderRowList_DEC.add(pageHeaderRowListSize + row - rowEnd + 1,
                        createCERowWithStyle(columnCount, gts.getHeaderStyle()));
            }
            return gts.getHeaderStyle();
        }

        int[] groupColumnIndexs = getGroupColumnIndexs();
        // Each group column's header rows form their own block, so rowEnd grows by one group's
        // count at a time and the new row goes into that group's list.
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                int headerRowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
                rowEnd += headerRowCount;
                if (rowEnd > row) {
                    if (before) {
                        GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC, groupColumnIndexs[i])
                                .add(headerRowCount + row - rowEnd,
                                        createCERowWithStyle(columnCount, gts.getGroupHeaderStyle()));
                    } else {
                        GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC, groupColumnIndexs[i])
                                .add(headerRowCount + row - rowEnd + 1,
                                        createCERowWithStyle(columnCount, gts.getGroupHeaderStyle()));
                    }
                    return gts.getGroupHeaderStyle();
                }
            }
        }

        int detailRowListSize = detailRowList_DEC.size();
        rowEnd += detailRowListSize;
        if (rowEnd > row) {
            if (before) {
                detailRowList_DEC.add(detailRowListSize + row - rowEnd,
                        createCERowWithStyle(columnCount, gts.getDetailStyle()));
            } else {
                detailRowList_DEC.add(detailRowListSize + row - rowEnd + 1,
                        createCERowWithStyle(columnCount, gts.getDetailStyle()));
            }
            return gts.getDetailStyle();
        }

        // Footers are checked in reverse group order, matching their position under the detail
        // rows.
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
                int footerRowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
                rowEnd += footerRowCount;
                if (rowEnd > row) {
                    if (before) {
                        GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC, groupColumnIndexs[i])
                                .add(footerRowCount + row - rowEnd,
                                        createCERowWithStyle(columnCount, gts.getGroupFooterStyle()));
                    } else {
                        GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC, groupColumnIndexs[i])
                                .add(footerRowCount + row - rowEnd + 1,
                                        createCERowWithStyle(columnCount, gts.getGroupFooterStyle()));
                    }
                    return gts.getGroupFooterStyle();
                }
            }
        }

        // Page footer rows and report footer rows both use the footer style.
        int pageFooterRowListSize = getPageFooterRowCount();
        rowEnd += pageFooterRowListSize;
        if (rowEnd > row) {
            if (before) {
                pageFooterRowList_DEC.add(pageFooterRowListSize + row - rowEnd,
                        createCERowWithStyle(columnCount, gts.getFooterStyle()));
            } else {
                pageFooterRowList_DEC.add(pageFooterRowListSize + row - rowEnd + 1,
                        createCERowWithStyle(columnCount, gts.getFooterStyle()));
            }
            return gts.getFooterStyle();
        }

        int reportFooterRowListSize = getReportFooterRowCount();
        rowEnd += reportFooterRowListSize;
        if (rowEnd > row) {
            if (before) {
                reportFooterRowList_DEC.add(reportFooterRowListSize + row - rowEnd,
                        createCERowWithStyle(columnCount, gts.getFooterStyle()));
            } else {
                reportFooterRowList_DEC.add(reportFooterRowListSize + row - rowEnd + 1,
                        createCERowWithStyle(columnCount, gts.getFooterStyle()));
            }
            return gts.getFooterStyle();
        }

        // The row index is at or past the total number of section rows.
        return null;
    }

    /**
     * Builds a detached row of blank cells at columns 0 to columnCount - 1, each set to its own
     * clone of style. A failed clone only prints the trace and leaves that cell's style as it was;
     * a columnCount of 0 gives an empty row.
     */
    private CellElementRow createCERowWithStyle(int columnCount, Style style) {
        CellElementRow eltRow = new CellElementRow();
        for (int i = 0; i < columnCount; i++) {
            CellElement ce = new CellElement(i, 0, "");
            eltRow.addCellElement(ce);
            if (style != null) {
                try {
                    ce.setStyle((Style) style.clone());
                } catch (CloneNotSupportedException e) {
                    ExpManager.printStackTrace(e);
                }
            }
        }
        return eltRow;
    }

    /**
     * 在给定行之后插入行
     */
    public void addRowAfter(int row) {
        // Inserts a row at index row + 1, below the given row.
        addGroupRowBeforeAfter(row, false);
    }

    /**
     * 在给定列之前插入列
     */
    public void addColumnBefore(int col) {
        addGroupColBeforeAfter(col, true);
    }

    /**
     * Column counterpart of addGroupRowBeforeAfter. It gathers the cells with absolute rows, reads
     * the last row while the cells are still present, empties all rows, then shifts or widens
     * cells and adds one filler per uncovered row. The section structure does not change, because
     * columns exist only as cell positions. The column width list gets a matching entry.
     */
    private void addGroupColBeforeAfter(int col, boolean before) {
        GroupTableStyle_Bold gts = new GroupTableStyle_Bold();
        List ceList = collectAllCellElementToOneList();
        int lastRow = getLastRow();
        removeAllCE();

        // 被合并单元格跨过的行，这些行上不需要再补新单元格
        List spannedRowList = new ArrayList();
        for (int i = 0; i < ceList.size(); i++) {
            CellElement ce = (CellElement) ceList.get(i);
            int ceCol = ce.getColumn();
            int ceColSpan = ce.getColumnSpan();
            // Before: cells at or right of col move right. A cell that starts left of col and
            // whose last column reaches col widens by one. For a cell at column 1 spanning 3,
            // inserting before column 2 gives a span of 4, and its rows receive no filler.
            if (before) {
                if (ceCol >= col) {
                    ce.setColumn(ce.getColumn() + 1);
                }
                if (ceCol < col && ceCol + ceColSpan - 1 >= col) {
                    ce.setColumnSpan(ce.getColumnSpan() + 1);
                    for (int j = 0; j < ce.getRowSpan(); j++) {
                        spannedRowList.add(new Integer(ce.getRow() + j));
                    }
                }
            } else {
                // After: cells right of col move right, and a cell covering both col and col + 1
                // widens. The same 3-wide cell at column 1 ends at column 3, so inserting after
                // column 3 leaves it unchanged, and a filler goes into column 4 of its row.
                if (ceCol > col) {
                    ce.setColumn(ce.getColumn() + 1);
                }
                if (ceCol <= col && ceCol + ceColSpan - 1 > col) {
                    ce.setColumnSpan(ce.getColumnSpan() + 1);
                    for (int j = 0; j < ce.getRowSpan(); j++) {
                        spannedRowList.add(new Integer(ce.getRow() + j));
                    }
                }
            }
        }

        // Fillers are created for rows 0 to lastRow. Each takes the style that getStyleFromRow
        // assigns to its row; if the clone fails, that row's filler is skipped.
        for (int row = 0; row <= lastRow; row++) {
            if (!spannedRowList.contains(new Integer(row))) {
                CellElement ce = new CellElement(col, row, "");
                if (!before) {
                    ce.setColumn(col + 1);
                }
                if (getStyleFromRow(gts, row) != null) {
                    try {
                        ce.setStyle((Style) getStyleFromRow(gts, row).clone());
                    } catch (CloneNotSupportedException e) {
                        continue;
                    }
                }
                ceList.add(ce);
            }
        }

        for (int i = 0; i < ceList.size(); i++) {
            addCellElement((CellElement) ceList.get(i));
        }
        if (before) {
            // Inserts a width entry at the new column's index.
            columnWidthList_DEC.insert(col);
        } else {
            columnWidthList_DEC.insert(col + 1);
        }
    }

    /**
     * 按给定行所在的报表节取样式
     */
    private Style getStyleFromRow(GroupTableStyle gts, int row) {
        int rowCount = getPageHeaderRowCount();
        if (row < rowCount) {
            return gts.getHeaderStyle();
        }

        int[] groupColumnIndexs = getGroupColumnIndexs();
        if (groupColumnIndexs != null) {
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                rowCount += getGroupHeaderRowCount(groupColumnIndexs[i]);
            }
        }
        if (row < rowCount) {
            return gts.getGroupHeaderStyle();
        }

        rowCount += detailRowList_DEC.size();
        if (row < rowCount) {
            return gts.getDetailStyle();
        }

        if (groupColumnIndexs != null) {
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                rowCount += getGroupFooterRowCount(groupColumnIndexs[i]);
            }
        }
        if (row < rowCount) {
            return gts.getGroupFooterStyle();
        }
        return gts.getFooterStyle();
    }

    /**
     * 在给定列之后插入列
     */
    public void addColumnAfter(int col) {
        // Inserts a column at index col + 1, to the right of the given column.
        addGroupColBeforeAfter(col, false);
    }

    /**
     * 清空所有报表节中的单元格，保留行
     */
    private void removeAllCE() {
        int reportHeaderRowListSize = reportHeaderRowList_DEC.size();
        for (int i = 0; i < reportHeaderRowListSize; i++) {
            ((CellElementRow) reportHeaderRowList_DEC.get(i)).clear();
        }

        int pageHeaderRowListSize = pageHeaderRowList_DEC.size();
        for (int i = 0; i < pageHeaderRowListSize; i++) {
            ((CellElementRow) pageHeaderRowList_DEC.get(i)).clear();
        }

        int[] groupColumnIndexs = getGroupColumnIndexs();
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                int headerRowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
                for (int j = 0; j < headerRowCount; j++) {
                    GroupReportHelper.getGroupHeaderCERow(this, groupColumnIndexs[i], j).clear();
                }
            }
        }

        int detailRowListSize = detailRowList_DEC.size();
        for (int i = 0; i < detailRowListSize; i++) {
            ((CellElementRow) detailRowList_DEC.get(i)).clear();
        }

        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
                int footerRowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
                for (int j = 0; j < footerRowCount; j++) {
                    GroupReportHelper.getGroupFooterCERow(this, groupColumnIndexs[i], j).clear();
                }
            }
        }

        int pageFooterRowListSize = getPageFooterRowCount();
        for (int i = 0; i < pageFooterRowListSize; i++) {
            ((CellElementRow) pageFooterRowList_DEC.get(i)).clear();
        }

        int reportFooterRowListSize = getReportFooterRowCount();
        for (int i = 0; i < reportFooterRowListSize; i++) {
            ((CellElementRow) reportFooterRowList_DEC.get(i)).clear();
        }
    }

    /**
     * Stamps each cell of a row with that row's absolute number as it is gathered, so the cell
     * keeps its position after the row is cleared.
     */
    private void addCellElementFromRowToList(List ceList, CellElementRow eltRow, int row) {
        for (int i = 0; i < eltRow.count(); i++) {
            CellElement cellElement = eltRow.getCellElement(i);
            cellElement.setRow(row);
            ceList.add(cellElement);
        }
    }

    /**
     * 把所有报表节中的单元格按行号放入一个List
     */
    private List collectAllCellElementToOneList() {
        List ceList = new ArrayList();
        int row = 0;

        int reportHeaderRowListSize = reportHeaderRowList_DEC.size();
        for (int i = 0; i < reportHeaderRowListSize; i++) {
            addCellElementFromRowToList(ceList, (CellElementRow) reportHeaderRowList_DEC.get(i), row);
            row++;
        }

        int pageHeaderRowListSize = pageHeaderRowList_DEC.size();
        for (int i = 0; i < pageHeaderRowListSize; i++) {
            addCellElementFromRowToList(ceList, (CellElementRow) pageHeaderRowList_DEC.get(i), row);
            row++;
        }

        int[] groupColumnIndexs = getGroupColumnIndexs();
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                int headerRowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
                for (int j = 0; j < headerRowCount; j++) {
                    addCellElementFromRowToList(ceList,
                            GroupReportHelper.getGroupHeaderCERow(this, groupColumnIndexs[i], j), row);
                    row++;
                }
            }
        }

        int detailRowListSize = detailRowList_DEC.size();
        for (int i = 0; i < detailRowListSize; i++) {
            addCellElementFromRowToList(ceList, (CellElementRow) detailRowList_DEC.get(i), row);
            row++;
        }

        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
                int footerRowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
                for (int j = 0; j < footerRowCount; j++) {
                    addCellElementFromRowToList(ceList,
                            GroupReportHelper.getGroupFooterCERow(this, groupColumnIndexs[i], j), row);
                    row++;
                }
            }
        }

        int pageFooterRowListSize = getPageFooterRowCount();
        for (int i = 0; i < pageFooterRowListSize; i++) {
            addCellElementFromRowToList(ceList, (CellElementRow) pageFooterRowList_DEC.get(i), row);
            row++;
        }

        int reportFooterRowListSize = getReportFooterRowCount();
        for (int i = 0; i < reportFooterRowListSize; i++) {
            addCellElementFromRowToList(ceList, (CellElementRow) reportFooterRowList_DEC.get(i), row);
            row++;
        }
        return ceList;
    }

    /**
     * 从给定行所在的报表节中移除该行
     */
    private boolean innerRemoveRow_Group(int row) {
        int rowIndex = 0;

        int reportHeaderRowListSize = reportHeaderRowList_DEC.size();
        for (int i = 0; i < reportHeaderRowListSize; i++) {
            if (rowIndex == row) {
                removeReportHeaderRow(i);
                return true;
            }
            rowIndex++;
        }

        int pageHeaderRowListSize = pageHeaderRowList_DEC.size();
        for (int i = 0; i < pageHeaderRowListSize; i++) {
            if (rowIndex == row) {
                removePageHeaderRow(i);
                return true;
            }
            rowIndex++;
        }

        int[] groupColumnIndexs = getGroupColumnIndexs();
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                int headerRowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
                for (int j = 0; j < headerRowCount; j++) {
                    if (rowIndex == row) {
                        removeGroupHeaderRow(groupColumnIndexs[i], j);
                        return true;
                    }
                    rowIndex++;
                }
            }
        }

        int detailRowListSize = detailRowList_DEC.size();
        for (int i = 0; i < detailRowListSize; i++) {
            if (rowIndex == row) {
                removeDetailRow(i);
                return true;
            }
            rowIndex++;
        }

        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
                int footerRowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
                for (int j = 0; j < footerRowCount; j++) {
                    if (rowIndex == row) {
                        removeGroupFooterRow(groupColumnIndexs[i], j);
                        return true;
                    }
                    rowIndex++;
                }
            }
        }

        int pageFooterRowListSize = getPageFooterRowCount();
        for (int i = 0; i < pageFooterRowListSize; i++) {
            if (rowIndex == row) {
                removePageFooterRow(i);
                return true;
            }
            rowIndex++;
        }

        int reportFooterRowListSize = getReportFooterRowCount();
        for (int i = 0; i < reportFooterRowListSize; i++) {
            if (rowIndex == row) {
                removeReportFooterRow(i);
                return true;
            }
            rowIndex++;
        }
        return false;
    }

    /**
     * 返回给定行列上的值
     *
     * @param col 列
     * @param row 行
     * @return 值
     */
    public Object getCellValue(int col, int row) {
        return null;
    }

    /**
     * 设置给定行列上的值
     *
     * @param col   列
     * @param row   行
     * @param value 值
     */
    public void setCellValue(int col, int row, Object value) {
    }

    /**
     * 移除给定行列上的单元格
     *
     * @param col 列
     * @param row 行
     * @return 移除的单元格
     */
    public CellElement removeCellElement(int col, int row) {
        return null;
    }

    /**
     * 移除所有报表节中的行
     */
    public void removeAllCellElements() {
        reportHeaderRowList_DEC.clear();
        pageHeaderRowList_DEC.clear();
        groupHeaderRowHash_DEC.clear();
        detailRowList_DEC.clear();
        groupFooterRowHash_DEC.clear();
        pageFooterRowList_DEC.clear();
        reportFooterRowList_DEC.clear();
    }

    /**
     * 在报表的任意处移除给定行
     */
    public void removeRow(int row) {
        List ceList = collectAllCellElementToOneList();
        removeAllCE();

        CellElement ce;
        int ceRow, ceRowSpan;

        for (int i = ceList.size() - 1; i >= 0; i--) {
            ce = (CellElement) ceList.get(i);
            ceRow = ce.getRow();
            ceRowSpan = ce.getRowSpan();

            if (row >= ceRow && row < ceRow + ceRowSpan) {
                if (row == ceRow) {
                    if (ceRowSpan == 1) {
                        ceList.remove(ce);
                    } else {
                        ce.setRowSpan(ceRowSpan - 1);
                    }
                } else {
                    ce.setRowSpan(ceRowSpan - 1);
                }
            } else if (row < ceRow) {
                ce.setRow(ceRow - 1);
            }
        }

        // The row object has to go before the cells are re-added, so that the moved cells map onto
        // the shortened sections.
        innerRemoveRow_Group(row);

        for (int i = 0; i < ceList.size(); i++) {
            ce = (CellElement) ceList.get(i);
            // false adds each cell without first removing the cells it overlaps.
            addCellElement(ce, false);
        }
        // The height entry and the row-removed notice then follow for the same row.
        rowHeightList_DEC.remove(row);
        fireRowRemoved(this, row, row);
    }

    /**
     * 在报表的任意处移除给定列
     */
    public void removeColumn(int col) {
        List ceList = collectAllCellElementToOneList();
        removeAllCE();

        CellElement ce;
        int ceCol, ceColSpan;

        for (int i = ceList.size() - 1; i >= 0; i--) {
            ce = (CellElement) ceList.get(i);
            ceCol = ce.getColumn();
            ceColSpan = ce.getColumnSpan();

            if (col >= ceCol && col < ceCol + ceColSpan) {
                if (col == ceCol) {
                    if (ceColSpan == 1) {
                        ceList.remove(ce);
                    } else {
                        ce.setColumnSpan(ceColSpan - 1);
                    }
                } else {
                    ce.setColumnSpan(ceColSpan - 1);
                }
            } else if (col < ceCol) {
                ce.setColumn(ceCol - 1);
            }
        }

        for (int i = 0; i < ceList.size(); i++) {
            ce = (CellElement) ceList.get(i);
            addCellElement(ce, false);
        }
        columnWidthList_DEC.remove(col);
        fireColumnRemoved(this, col, col);
    }

    public GroupReportAttr getGroupReportAttr() {
        return groupReportAttr;
    }

    public void setGroupReportAttr(GroupReportAttr groupReportAttr) {
        this.groupReportAttr = groupReportAttr;
    }

    /**
     * 获取报表用到的所有参数
     */
    public Parameter[] getParameters() throws Exception {
        //参数数据集每次都是重新获得
        parameterTableDataMap.clear();

        List list = new ArrayList();

        //普通区域的公式
        ParameterHelper.addReportFormulaParameterToList(list, this);

        //CellElement中的公式
        int elementCount = getCellElementCount();
        // Walks the cells by flat index. A DSColumn adds its condition's parameters and, the first
        // time its dataset name appears, a cloned dataset.
        for (int i = 0; i < elementCount; i++) {
            CellElement ce = getCellElement(i);
            Object cv = ce.getValue();
            if (cv instanceof DSColumn) {
                DSColumn dsColumn = (DSColumn) cv;
                LiteConditionUtils.getAllParameters(dsColumn.getLiteCondition(), list);
                String dsName = dsColumn.getDSName();
                if (parameterTableDataMap.get(dsName) == null) {
                    PublicDatasourceManager datasourceManager = FRContext.getFRContext().getPublicDatasourceManager();
                    try {
                        TableData tabledata = null;
                        // A dataset defined on this report is tried first and cloned; otherwise
                        // the public datasource manager supplies one.
                        tabledata = this.getTableData(dsName);
                        if (null != tabledata) {
                            tabledata = (TableData) tabledata.clone();
                        } else {
                            // The public dataset receives the cell's condition only when this is
                            // the only cell using that dataset name and the condition is non-null;
                            // otherwise it is cloned without a condition.
                            if (getDataSheetAvailableTimes(dsColumn.getDSName()) == 1 && dsColumn.getLiteCondition() != null) {
                                tabledata = DataUtils.getClonedTableData(datasourceManager, dsColumn.getDSName(), dsColumn.getLiteCondition());
                            } else {
                                tabledata = DataUtils.getClonedTableData(datasourceManager, dsColumn.getDSName(), null);
                            }
                        }
                        parameterTableDataMap.put(dsName, tabledata);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Any other cell value is scanned by ParameterHelper.addValueParameterToList.
                ParameterHelper.addValueParameterToList(list, ce.getValue());
            }
        }

        //悬浮元素中的公式
        int floatElementCount = getFloatElementCount();
        // Float elements follow the same rule but ask only the public datasource manager, and
        // their use count still comes from the cells alone.
        for (int i = 0; i < floatElementCount; i++) {
            FloatElement fe = getFloatElement(i);
            Object cv = fe.getValue();
            if (cv instanceof DSColumn) {
                DSColumn dsColumn = (DSColumn) cv;
                LiteConditionUtils.getAllParameters(dsColumn.getLiteCondition(), list);

                String dsName = dsColumn.getDSName();
                if (parameterTableDataMap.get(dsName) == null) {
                    PublicDatasourceManager datasourceManager = FRContext.getFRContext().getPublicDatasourceManager();
                    try {
                        TableData tabledata = null;
                        if (!(getDataSheetAvailableTimes(dsColumn.getDSName()) == 1 && dsColumn.getLiteCondition() != null)) {
                            tabledata = DataUtils.getClonedTableData(datasourceManager, dsColumn.getDSName(), null);
                        } else {
                            tabledata = DataUtils.getClonedTableData(datasourceManager, dsColumn.getDSName(), dsColumn.getLiteCondition());
                        }
                        parameterTableDataMap.put(dsName, tabledata);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ParameterHelper.addValueParameterToList(list, fe.getValue());
            }
        }

        //数据集中的公式
        Parameter[] tdParams = getTableData().getParameters();
        if (tdParams != null) {
            for (int i = 0; i < tdParams.length; i++) {
                list.add(tdParams[i]);
            }
        }

        String key;
        Object value;
        // Parameters of each cached dataset are merged through
        // ParameterHelper.addParametersToParameterList. Values that are not TableData and null
        // parameter arrays are skipped.
        for (Iterator iter = parameterTableDataMap.keySet().iterator(); iter.hasNext();) {
            key = (String)iter.next();
            value = parameterTableDataMap.get(key);
            if (value instanceof TableData) {

                Parameter[] pas = ((TableData) value).getParameters();
                if (pas == null) {
                    continue;
                }
                ParameterHelper.addParametersToParameterList(list, pas);
            }
        }

        // An empty list gives null rather than an empty array.
        if (list.size() > 0) {
            Parameter[] pa = new Parameter[list.size()];
            list.toArray(pa);
            return pa;
        } else {
            return null;
        }
    }

    /**
     * Counts the cells whose DSColumn names dsName, compared with ComparatorUtils.compare. It
     * rescans every cell on each call, so getParameters pays one full scan for each new dataset
     * name; float elements are not counted.
     */
    private int getDataSheetAvailableTimes(String dsName){
        int times = 0;
        for (int i = 0; i < getCellElementCount(); i++) {
            Object cv = this.getCellElement(i).getValue();
            if (cv instanceof DSColumn) {
                DSColumn dsColumn = (DSColumn) cv;
                if (ComparatorUtils.compare(dsColumn.getDSName(), dsName)==0)
                times++;
            }
        }
        return times;
    }

    /**
     * Runs GroupReportExecuter on a clone, so the report's own template cells stay as they are.
     * Returns null if cloning fails.
     */
    public com.fr.report.Report execute() {
        GroupReport report = null;
        try {
            report = (GroupReport) this.clone();
        } catch (CloneNotSupportedException e) {
            return report;
        }
        return new GroupReportExecuter().execute(report);
    }

    /**
     * 生成报表节元素
     */
    public void generateTagElements() {
        // Starts from empty sections, so repeated calls don't stack rows.
        removeAllCellElements();

        TableData tableData = getTableData();

        int[] groupColumnIndexs = getGroupColumnIndexs();
        int[] summaryColumnIndexs = getSummaryColumnIndexs();

        DataFunction[] subDataFunctions = getSubDataFunctions();
        DataFunction[] grandDataFunctions = getGrandDataFunctions();

        int columnCount = tableData.getColumnCount();

        // Each column name goes through BindUtils.getOnlyColumnName together with the names
        // gathered so far, and the result serves as both the header text and the formula
        // reference.
        List columnNameList = new ArrayList();
        for (int i = 0; i < columnCount; i++) {
            String columnName = tableData.getColumnName(i);
            String onlyColumnName = BindUtils.getOnlyColumnName(columnNameList, columnName);
            columnNameList.add(onlyColumnName);
        }

        // Every group column gets an empty header and footer list in both hashtables. The footer
        // lists stay empty when no group footers are built below.
        if (groupColumnIndexs != null) {
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                groupHeaderRowHash_DEC.put(new Integer(groupColumnIndexs[i]), new ArrayList());
                groupFooterRowHash_DEC.put(new Integer(groupColumnIndexs[i]), new ArrayList());
            }
        }

        GroupTableStyle gts = new GroupTableStyle_Bold();
        // Row 0 is the title row that is built next.
        setRowHeight(0, 24.0);

        Style titleStyle = gts.getTitleStyle();
        CellElementRow eltRow = new CellElementRow();
        reportHeaderRowList_DEC.add(eltRow);
        // With four or more columns the title sits near the middle. For an odd count, blanks fill
        // columns 0 to (n - 1) / 2 - 2, a three-column title follows, then blanks; 7 columns give
        // blanks 0 and 1, the title over 2 to 4, and blanks 5 and 6. For an even count the title
        // is two columns wide; 6 columns give blanks 0 and 1, the title over 2 and 3, and blanks 4
        // and 5.
        if (columnCount >= 4) {
            if (columnCount % 2 != 0) {
                int k = 0;
                for (k = 0; k < (columnCount - 1) / 2 - 1; k++) {
                    CellElement ce = new CellElement(k, 0, 1, 1, "");
                    try {
                        ce.setStyle((Style) titleStyle.clone());
                    } catch (CloneNotSupportedException e) {
                        continue;
                    }
                    eltRow.addCellElement(ce);
                }
                // k now equals (n - 1) / 2 - 1, the title's first column, which is 2 for 7
                // columns.
                CellElement ce = new CellElement(k, 0, 3, 1, "Title");
                Style tempStyle = null;
                try {
                    tempStyle = (Style) titleStyle.clone();
                } catch (CloneNotSupportedException e) {
                    ExpManager.printStackTrace(e);
                }
                tempStyle.setHorizontalAlignment(0);
                tempStyle.setVerticalAlignment(0);
                ce.setStyle(tempStyle);
                eltRow.addCellElement(ce);
                // Skips past the three columns the title covers.
                k += 3;
                for (; k < columnCount; k++) {
                    CellElement cellElement = new CellElement(k, 0, 1, 1, "");
                    try {
                        cellElement.setStyle((Style) titleStyle.clone());
                    } catch (CloneNotSupportedException e) {
                        continue;
                    }
                    eltRow.addCellElement(cellElement);
                }
            } else {
                int k = 0;
                for (k = 0; k < columnCount / 2 - 1; k++) {
                    CellElement ce = new CellElement(k, 0, 1, 1, "");
                    try {
                        ce.setStyle((Style) titleStyle.clone());
                    } catch (CloneNotSupportedException e) {
                        continue;
                    }
                    eltRow.addCellElement(ce);
                }
                // k now equals n / 2 - 1, which is 2 for 6 columns.
                CellElement ce = new CellElement(k, 0, 2, 1, "Title");
                Style tempStyle = null;
                try {
                    tempStyle = (Style) titleStyle.clone();
                } catch (CloneNotSupportedException e) {
                    ExpManager.printStackTrace(e);
                }
                tempStyle.setHorizontalAlignment(0);
                tempStyle.setVerticalAlignment(0);
                ce.setStyle(tempStyle);

                eltRow.addCellElement(ce);
                k += 2;
                for (; k < columnCount; k++) {
                    CellElement ce1 = new CellElement(k, 0, 1, 1, "");
                    try {
                        ce1.setStyle((Style) titleStyle.clone());
                    } catch (CloneNotSupportedException e) {
                        ExpManager.printStackTrace(e);
                    }
                    eltRow.addCellElement(ce1);
                }
            }
        }
        else {
            // With fewer than four columns a single title cell spans all of them, for example
            // three columns when n is 3.
            CellElement ce = new CellElement(0, 0, columnCount, 1, "Title");
            Style tempStyle = null;
            try {
                tempStyle = (Style) titleStyle.clone();
            } catch (CloneNotSupportedException e) {
                ExpManager.printStackTrace(e);
            }
            tempStyle.setHorizontalAlignment(0);
            tempStyle.setVerticalAlignment(0);
            ce.setStyle(tempStyle);

            eltRow.addCellElement(ce);
        }
        // With group columns every row uses the same reordering: group columns first, then the
        // rest.
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            Style pageHeaderStyle = gts.getHeaderStyle();
            CellElementRow pageHeaderElementRow = new CellElementRow();
            pageHeaderRowList_DEC.add(pageHeaderElementRow);

            // Non-group columns are placed after the group columns, starting at
            // groupColumnIndexs.length.
            int columnIndex = groupColumnIndexs.length;
            for (int j = 0; j < columnCount; j++) {
                CellElement ce = null;

                // k is the column's position in groupColumnIndexs, which becomes its layout
                // column. With columns A, B, C, D and group indexes {2}, C goes to column 0 and A,
                // B, D to columns 1, 2 and 3.
                int k = checkColumnIndexInGroupColumnIndexArray(groupColumnIndexs, j);

                if (k == -1) {
                    ce = new CellElement(columnIndex, 0, columnNameList.get(j));
                    columnIndex++;
                } else {
                    ce = new CellElement(k, 0, columnNameList.get(j));
                }

                if (ce != null) {
                    if (pageHeaderStyle != null) {
                        try {
                            ce.setStyle((Style) pageHeaderStyle.clone());
                        } catch (CloneNotSupportedException e) {
                            continue;
                        }
                    }
                    pageHeaderElementRow.addCellElement(ce);
                }
            }

            Style groupHeaderStyle = gts.getGroupHeaderStyle();
            // Group i's header row has its "$" formula at column i and blank cells in every other
            // column from 0 to n - 1, so each header row fills the full width.
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                List groupHeaderRowList = new ArrayList();
                CellElementRow eltRow1 = new CellElementRow();
                CellElement ce = new CellElement(i, 0,
                        new Formula("$" + columnNameList.get(groupColumnIndexs[i])));
                if (groupHeaderStyle != null) {
                    try {
                        ce.setStyle((Style) groupHeaderStyle.clone());
                    } catch (CloneNotSupportedException e) {
                        continue;
                    }
                }
                eltRow1.addCellElement(ce);

                for (int j = 0; j < i; j++) {
                    CellElement cellElement = new CellElement(j, 0, "");
                    if (groupHeaderStyle != null) {
                        try {
                            cellElement.setStyle((Style) groupHeaderStyle.clone());
                        } catch (CloneNotSupportedException e) {
                            continue;
                        }
                    }
                    eltRow1.addCellElement(cellElement);
                }
                for (int j = i + 1; j < columnCount; j++) {
                    CellElement cellElement = new CellElement(j, 0, "");
                    if (groupHeaderStyle != null) {
                        try {
                            cellElement.setStyle((Style) groupHeaderStyle.clone());
                        } catch (CloneNotSupportedException e) {
                            continue;
                        }
                    }
                    eltRow1.addCellElement(cellElement);
                }
                groupHeaderRowList.add(eltRow1);
                // Replaces the empty list made earlier for this group column.
                groupHeaderRowHash_DEC.put(new Integer(groupColumnIndexs[i]), groupHeaderRowList);
            }

            Style detailStyle = gts.getDetailStyle();
            CellElementRow detailElementRow = new CellElementRow();
            detailRowList_DEC.add(detailElementRow);

            // Detail cells use the same reordering as the page header, so each formula sits under
            // its column name.
            columnIndex = groupColumnIndexs.length;
            for (int j = 0; j < columnCount; j++) {
                CellElement ce = null;

                int k = checkColumnIndexInGroupColumnIndexArray(groupColumnIndexs, j);

                if (k == -1) {
                    ce = new CellElement(columnIndex, 0, new Formula("$" + columnNameList.get(j)));
                    columnIndex++;
                } else {
                    ce = new CellElement(k, 0, new Formula("$" + columnNameList.get(j)));
                }

                if (ce != null) {
                    if (detailStyle != null) {
                        try {
                            ce.setStyle((Style) detailStyle.clone());
                        } catch (CloneNotSupportedException e) {
                            continue;
                        }
                    }
                    detailElementRow.addCellElement(ce);
                }
            }
            // Group footers are built only when both summary columns and subtotal functions are
            // given; otherwise the group footer lists stay empty.
            if (summaryColumnIndexs != null && summaryColumnIndexs.length > 0 &&
                    subDataFunctions != null && subDataFunctions.length > 0) {

                Style groupFooterStyle = gts.getGroupFooterStyle();
                // Each group gets one footer row with "$$" formulas under summary columns and
                // blanks elsewhere, using the same reordering as the detail row.
                for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
                    List groupFooterRowList = new ArrayList();
                    CellElementRow eltRow2 = new CellElementRow();
                    groupFooterRowList.add(eltRow2);
                    columnIndex = groupColumnIndexs.length;
                    for (int j = 0; j < columnCount; j++) {
                        CellElement ce = null;
                        int k = checkColumnIndexInGroupColumnIndexArray(groupColumnIndexs, j);

                        if (checkColumnIndexInGroupColumnIndexArray(summaryColumnIndexs, j) != -1) {
                            if (k != -1) {
                                ce = new CellElement(k, 0, new Formula("$$" + columnNameList.get(j)));
                            } else {
                                ce = new CellElement(columnIndex, 0, new Formula("$$" + columnNameList.get(j)));
                            }
                        } else {
                            if (k != -1) {
                                ce = new CellElement(k, 0, "");
                            } else {
                                ce = new CellElement(columnIndex, 0, "");
                            }
                        }

                        if (groupFooterStyle != null) {
                            try {
                                ce.setStyle((Style) groupFooterStyle.clone());
                            } catch (CloneNotSupportedException e) {
                                continue;
                            }
                        }

                        eltRow2.addCellElement(ce);

                        // columnIndex moves only for non-group columns, which keeps this row's
                        // placement the same as the detail row's.
                        if (k == -1) {
                            columnIndex++;
                        }
                    }
                    groupFooterRowHash_DEC.put(new Integer(groupColumnIndexs[i]), groupFooterRowList);
                }
            }

            // A single report footer row with "$$$" formulas under summary columns is built only
            // when grand functions are given.
            if (summaryColumnIndexs != null && summaryColumnIndexs.length > 0 &&
                    grandDataFunctions != null && grandDataFunctions.length > 0) {
                Style footerStyle = gts.getFooterStyle();
                CellElementRow eltRow3 = new CellElementRow();
                reportFooterRowList_DEC.add(eltRow3);

                columnIndex = groupColumnIndexs.length;
                for (int j = 0; j < columnCount; j++) {
                    CellElement ce = null;
                    int k = checkColumnIndexInGroupColumnIndexArray(groupColumnIndexs, j);


                    if (checkColumnIndexInGroupColumnIndexArray(summaryColumnIndexs, j) != -1) {
                        if (k != -1) {
                            ce = new CellElement(k, 0, new Formula("$$$" + columnNameList.get(j)));
                        } else {
                            ce = new CellElement(columnIndex, 0, new Formula("$$$" + columnNameList.get(j)));
                        }
                    } else {
                        if (k != -1) {
                            ce = new CellElement(k, 0, "");
                        } else {
                            ce = new CellElement(columnIndex, 0, "");
                        }
                    }

                    if (footerStyle != null) {
                        try {
                            ce.setStyle((Style) footerStyle.clone());
                        } catch (CloneNotSupportedException e) {
                            continue;
                        }
                    }
                    eltRow3.addCellElement(ce);

                    if (k == -1) {
                        columnIndex++;
                    }
                }
            }
        } else {
            Style pageHeaderStyle = gts.getHeaderStyle();
            CellElementRow pageRowEltRow = new CellElementRow();
            pageHeaderRowList_DEC.add(pageRowEltRow);

            for (int i = 0; i < columnCount; i++) {
                CellElement ce = new CellElement(i, 0, columnNameList.get(i));
                if (pageHeaderStyle != null) {
                    try {
                        ce.setStyle((Style) pageHeaderStyle.clone());
                    } catch (CloneNotSupportedException e) {
                        continue;
                    }
                }
                pageRowEltRow.addCellElement(ce);
            }
            Style detailStyle = gts.getDetailStyle();
            CellElementRow eltRow1 = new CellElementRow();
            detailRowList_DEC.add(eltRow1);
            for (int i = 0; i < columnCount; i++) {
                CellElement ce = new CellElement(i, 0, new Formula("$" + columnNameList.get(i)));
                if (detailStyle != null) {
                    try {
                        ce.setStyle((Style) detailStyle.clone());
                    } catch (CloneNotSupportedException e) {
                        continue;
                    }
                }
                eltRow1.addCellElement(ce);
            }
            if (summaryColumnIndexs != null && summaryColumnIndexs.length > 0 &&
                    grandDataFunctions != null && grandDataFunctions.length > 0) {
                Style footerStyle = gts.getFooterStyle();
                CellElementRow eltRow2 = new CellElementRow();
                reportFooterRowList_DEC.add(eltRow2);
                for (int i = 0; i < columnCount; i++) {
                    if (checkColumnIndexInGroupColumnIndexArray(summaryColumnIndexs, i) != -1) {
                        CellElement ce = new CellElement(i, 0, new Formula("$$$" + columnNameList.get(i)));
                        if (footerStyle != null) {
                            ce.setStyle(footerStyle);
                        }
                        eltRow2.addCellElement(ce);
                    } else {
                        CellElement ce = new CellElement(i, 0, "");
                        if (footerStyle != null) {
                            ce.setStyle(footerStyle);
                        }
                        eltRow2.addCellElement(ce);
                    }
                }
            }
        }
    }

    /**
     * 加单元格
     */
    public void addCellElement(CellElement cellElement, boolean removeOriCE) {
        if (cellElement == null) {
            return;
        }
        if (removeOriCE) {
            for (int i = getCellElementCount() - 1; i >= 0; i--) {
                // getCellElement also refreshes ce's row, which the intersection test reads next.
                CellElement ce = getCellElement(i);

                if (ReportUtils.intersects(cellElement.getColumn(), cellElement.getRow(),
                        cellElement.getColumnSpan(), cellElement.getRowSpan(),
                        ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan())) {
                    removeCellElement(ce);
                }
            }
        }

        // row counts row objects in walk order until it equals the cell's target row.
        int row = 0;

        for (int i = 0; i < reportHeaderRowList_DEC.size(); i++) {
            if (row == cellElement.getRow()) {
                addCellElementToRowList(reportHeaderRowList_DEC, i, cellElement);
                return;
            }
            row++;
        }

        for (int i = 0; i < pageHeaderRowList_DEC.size(); i++) {
            if (row == cellElement.getRow()) {
                addCellElementToRowList(pageHeaderRowList_DEC, i, cellElement);
                return;
            }
            row++;
        }

        int[] groupColumnIndexs = getGroupColumnIndexs();

        // Header rows are searched per group column in array order, through the same lists that
        // getGroupHeaderRowCount measures.
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                List rowList = GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC,
                        groupColumnIndexs[i]);
                for (int j = 0; j < rowList.size(); j++) {
                    if (row == cellElement.getRow()) {
                        addCellElementToRowList(rowList, j, cellElement);
                        return;
                    }
                    row++;
                }
            }
        }

        for (int i = 0; i < detailRowList_DEC.size(); i++) {
            if (row == cellElement.getRow()) {
                addCellElementToRowList(detailRowList_DEC, i, cellElement);
                return;
            }
            row++;
        }

        /*
         * 先循环字段，在看该字段下有几行footer
         */
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
                List rowList = GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC,
                        groupColumnIndexs[i]);
                for (int j = 0; j < rowList.size(); j++) {
                    if (row == cellElement.getRow()) {
                        addCellElementToRowList(rowList, j, cellElement);
                        return;
                    }
                    row++;
                }
            }
        }

        for (int i = 0; i < pageFooterRowList_DEC.size(); i++) {
            if (row == cellElement.getRow()) {
                addCellElementToRowList(pageFooterRowList_DEC, i, cellElement);
                return;
            }
            row++;
        }

        for (int i = 0; i < reportFooterRowList_DEC.size(); i++) {
            if (row == cellElement.getRow()) {
                addCellElementToRowList(reportFooterRowList_DEC, i, cellElement);
                return;
            }
            row++;
        }
    }

    /**
     * Rejects a cell whose row span would run past the end of its section list. In a three-row
     * section, a cell at index 1 with span 3 needs rows 1 to 3 but only 2 rows remain, so it is
     * silently dropped. Merged cells therefore stay inside one section, and inside one group
     * column's header or footer list.
     */
    private void addCellElementToRowList(List rowList, int index, CellElement cellElement) {
        if ((rowList.size() - index) < cellElement.getRowSpan()) {
            return;
        }
        ((CellElementRow) rowList.get(index)).addCellElement(cellElement);
    }

    /**
     * Asks every row in every section to remove the cell and reports whether any row did. It does
     * not stop at the first match.
     */
    public boolean removeCellElement(CellElement cellElement) {
        boolean flag = false;

        int reportHeaderRowListSize = reportHeaderRowList_DEC.size();
        for (int i = 0; i < reportHeaderRowListSize; i++) {
            if (((CellElementRow) reportHeaderRowList_DEC.get(i))
                    .removeCellElement(cellElement)) {
                flag = true;
            }
        }

        int pageHeaderRowListSize = pageHeaderRowList_DEC.size();
        for (int i = 0; i < pageHeaderRowListSize; i++) {
            if (((CellElementRow) pageHeaderRowList_DEC.get(i)).removeCellElement(cellElement)) {
                flag = true;
            }
        }

        int[] groupColumnIndexs = getGroupColumnIndexs();

        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                int rowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
                for (int j = 0; j < rowCount; j++) {
                    if (GroupReportHelper.getGroupHeaderCERow(this, groupColumnIndexs[i], j).removeCellElement(cellElement)) {
                        flag = true;
                    }
                }
            }
        }

        int detailRowListSize = detailRowList_DEC.size();
        for (int i = 0; i < detailRowListSize; i++) {
            if (((CellElementRow) detailRowList_DEC.get(i)).removeCellElement(cellElement)) {
                flag = true;
            }
        }

        /*
         * 先循环字段，在循环该字段下有几行footer
         */
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
                int rowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
                for (int j = 0; j < rowCount; j++) {
                    if (GroupReportHelper.getGroupFooterCERow(this, groupColumnIndexs[i], j).removeCellElement(cellElement)) {
                        flag = true;
                    }
                }
            }
        }

        int pageFooterRowListSize = getPageFooterRowCount();
        for (int i = 0; i < pageFooterRowListSize; i++) {
            if (((CellElementRow) pageFooterRowList_DEC.get(i)).removeCellElement(cellElement)) {
                flag = true;
            }
        }

        int reportFooterRowListSize = getReportFooterRowCount();
        for (int i = 0; i < reportFooterRowListSize; i++) {
            if (((CellElementRow) reportFooterRowList_DEC.get(i)).removeCellElement(cellElement)) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * 移除单元格
     */
    public CellElement removeCellElement(int index) {
        int countBefore = 0;
        int row = 0;

        int reportHeaderRowListSize = reportHeaderRowList_DEC.size();
        for (int i = 0; i < reportHeaderRowListSize; i++) {
            CellElementRow eltRow = (CellElementRow) reportHeaderRowList_DEC.get(i);
            int endIndex = index - countBefore;
            if (endIndex < eltRow.count()) {
                CellElement element = eltRow.getCellElement(endIndex);
                element.setRow(row);
                return eltRow.removeCellElement(endIndex);
            }
            row++;
            countBefore += eltRow.count();
        }

        int pageHeaderRowListSize = pageHeaderRowList_DEC.size();
        for (int i = 0; i < pageHeaderRowListSize; i++) {
            CellElementRow eltRow = (CellElementRow) pageHeaderRowList_DEC.get(i);
            int endIndex = index - countBefore;
            if (eltRow.count() > endIndex) {
                CellElement cellElement = eltRow.getCellElement(endIndex);
                cellElement.setRow(row);
                return eltRow.removeCellElement(endIndex);
            } else {
                countBefore += eltRow.count();
                row++;
            }
        }

        int[] groupColumnIndexs = getGroupColumnIndexs();
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                int headerRowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
                for (int j = 0; j < headerRowCount; j++) {
                    CellElementRow cERow = GroupReportHelper.getGroupHeaderCERow(this,
                            groupColumnIndexs[i], j);
                    int endIndex = index - countBefore;
                    if (cERow.count() > endIndex) {
                        CellElement cellElement = cERow.getCellElement(endIndex);
                        cellElement.setRow(row);
                        return cERow.removeCellElement(endIndex);
                    } else {
                        countBefore += cERow.count();
                        row++;
                    }
                }
            }
        }

        int detailRowListSize = detailRowList_DEC.size();
        for (int i = 0; i < detailRowListSize; i++) {
            CellElementRow eltRow = (CellElementRow) detailRowList_DEC.get(i);
            int endIndex = index - countBefore;
            if (eltRow.count() > endIndex) {
                CellElement cellElement = eltRow.getCellElement(endIndex);
                cellElement.setRow(row);
                return eltRow.removeCellElement(endIndex);
            } else {
                countBefore += eltRow.count();
                row++;
            }
        }

        /*
         * 先循环字段，在看该字段下有几行footer
         */
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
                int footerRowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
                for (int j = 0; j < footerRowCount; j++) {
                    CellElementRow cERow = GroupReportHelper.getGroupFooterCERow(this,
                            groupColumnIndexs[i], j);
                    int endIndex = index - countBefore;
                    if (cERow.count() > endIndex) {
                        CellElement cellElement = cERow.getCellElement(endIndex);
                        cellElement.setRow(row);
                        return cERow.removeCellElement(endIndex);
                    } else {
                        countBefore += cERow.count();
                        row++;
                    }
                }
            }
        }

        int pageFooterRowListSize = getPageFooterRowCount();
        for (int i = 0; i < pageFooterRowListSize; i++) {
            CellElementRow eltRow = (CellElementRow) pageFooterRowList_DEC.get(i);
            int endIndex = index - countBefore;
            if (eltRow.count() > endIndex) {
                CellElement cellElement = eltRow.getCellElement(endIndex);
                cellElement.setRow(row);
                return eltRow.removeCellElement(endIndex);
            } else {
                countBefore += eltRow.count();
                row++;
            }
        }

        int reportFooterRowListSize = getReportFooterRowCount();
        for (int i = 0; i < reportFooterRowListSize; i++) {
            CellElementRow eltRow = (CellElementRow) reportFooterRowList_DEC.get(i);
            int endIndex = index - countBefore;
            if (eltRow.count() > endIndex) {
                CellElement cellElement = eltRow.getCellElement(endIndex);
                cellElement.setRow(row);
                return eltRow.removeCellElement(endIndex);
            } else {
                countBefore += eltRow.count();
                row++;
            }
        }

        return null;
    }

    /**
     * Linear search that returns the position of columnIndex in the array, or -1. It is also used
     * on summary indexes, where only the -1 test matters. The array must be non-null.
     */
    private int checkColumnIndexInGroupColumnIndexArray(int[] groupColumnIndexs, int columnIndex) {
        for (int i = 0; i < groupColumnIndexs.length; i++) {
            if (groupColumnIndexs[i] == columnIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 插入列
     */
    public void insertColumn(int col) {
        addColumnBefore(col);
    }

    /**
     * 插入行
     */
    public void insertRow(int row) {
        addRowBefore(row);
    }

    /**
     * 增加目标报表头行
     */
    public void addReportHeaderRow() {
        GroupTableStyle gts = new GroupTableStyle_Bold();

        Style addStyle = gts.getTitleStyle();
        CellElementRow eltRow = createCERowWithStyle(getLastColumn() + 1, addStyle);
        reportHeaderRowList_DEC.add(eltRow);

        // 为新增的行在行高列表中插入一项
        int rowCount = reportHeaderRowList_DEC.size();
        rowHeightList_DEC.insert(rowCount - 1);
    }

    /**
     * 移除目标报表头行
     */
    public void removeReportHeaderRow(int index) {
        reportHeaderRowList_DEC.remove(index);
    }

    /**
     * 清除目标报表头行
     */
    public void clearReportHeaderRow() {
        reportHeaderRowList_DEC.clear();
    }

    /**
     * 获取目标报表头行的数量
     */
    public int getReportHeaderRowCount() {
        return reportHeaderRowList_DEC.size();
    }

    /**
     * 增加目标页头行
     */
    public void addPageHeaderRow() {
        GroupTableStyle gts = new GroupTableStyle_Bold();

        Style addStyle = null;
        try {
            addStyle = (Style) gts.getHeaderStyle().clone();
        } catch (CloneNotSupportedException e) {
            ExpManager.printStackTrace(e);
        }
        CellElementRow eltRow = createCERowWithStyle(getLastColumn() + 1, addStyle);
        pageHeaderRowList_DEC.add(eltRow);

        // 为新增的行在行高列表中插入一项
        int rowCount = reportHeaderRowList_DEC.size() + pageHeaderRowList_DEC.size();
        rowHeightList_DEC.insert(rowCount - 1);
    }

    /**
     * 移除目标页头行
     */
    public void removePageHeaderRow(int index) {
        pageHeaderRowList_DEC.remove(index);
    }

    /**
     * 清除目标页头行
     */
    public void clearPageHeaderRow() {
        pageHeaderRowList_DEC.clear();
    }

    /**
     * 获取目标页头行数量
     */
    public int getPageHeaderRowCount() {
        return pageHeaderRowList_DEC.size();
    }

    /**
     * 增加目标目标组头行
     */
    public void addGroupHeaderRow(int columnIndex) {
        GroupTableStyle gts = new GroupTableStyle_Bold();

        Style addStyle = null;
        try {
            addStyle = (Style) gts.getGroupHeaderStyle().clone();
        } catch (CloneNotSupportedException e) {
            return;
        }
        CellElementRow eltRow = createCERowWithStyle(getLastColumn() + 1, addStyle);
        List groupHeaderRowList = GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC,
                columnIndex);
        groupHeaderRowList.add(eltRow);

        // 为新增的行在行高列表中插入一项
        int rowCount = reportHeaderRowList_DEC.size() + pageHeaderRowList_DEC.size();
        rowCount += getGroupHeaderRowCountThrough(columnIndex);
        rowHeightList_DEC.insert(rowCount - 1);
    }

    /**
     * 移除目标目标组头行
     */
    public void removeGroupHeaderRow(int columnIndex, int index) {
        List groupHeaderRowList = GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC,
                columnIndex);
        groupHeaderRowList.remove(index);
    }

    /**
     * 清除目标目标组头行
     */
    public void clearGroupHeaderRow(int columnIndex) {
        List groupHeaderRowList = GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC,
                columnIndex);
        groupHeaderRowList.clear();
    }

    /**
     * 获取目标目标组头行数量
     */
    public int getGroupHeaderRowCount(int columnIndex) {
        List groupHeaderRowList = GroupReportHelper.getGroupCERowList(groupHeaderRowHash_DEC,
                columnIndex);
        return groupHeaderRowList.size();
    }

    /**
     * 增加目标明细数据行
     */
    public void addDetailRow() {
        GroupTableStyle gts = new GroupTableStyle_Bold();

        Style addStyle = null;
        try {
            addStyle = (Style) gts.getDetailStyle().clone();
        } catch (CloneNotSupportedException e) {
            return;
        }
        CellElementRow eltRow = createCERowWithStyle(getLastColumn() + 1, addStyle);
        detailRowList_DEC.add(eltRow);

        // 为新增的行在行高列表中插入一项
        int rowCount = reportHeaderRowList_DEC.size() + pageHeaderRowList_DEC.size();
        rowCount += getGroupHeaderRowCountThrough(-1);
        rowCount += detailRowList_DEC.size();
        rowHeightList_DEC.insert(rowCount - 1);
    }

    /**
     * 移除目标明细数据行
     */
    public void removeDetailRow(int index) {
        detailRowList_DEC.remove(index);
    }

    /**
     * 清除目标明细数据行
     */
    public void clearDetailRow() {
        detailRowList_DEC.clear();
    }

    /**
     * 获取目标明细数据行数量
     */
    public int getDetailRowCount() {
        return detailRowList_DEC.size();
    }

    /**
     * 增加目标目标组尾行
     */
    public void addGroupFooterRow(int columnIndex) {
        GroupTableStyle gts = new GroupTableStyle_Bold();

        Style addStyle = null;
        try {
            addStyle = (Style) gts.getGroupFooterStyle().clone();
        } catch (CloneNotSupportedException e) {
            return;
        }
        CellElementRow eltRow = createCERowWithStyle(getLastColumn() + 1, addStyle);
        List groupFooterRowList = GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC,
                columnIndex);
        groupFooterRowList.add(eltRow);

        // 为新增的行在行高列表中插入一项
        int rowCount = reportHeaderRowList_DEC.size() + pageHeaderRowList_DEC.size();
        rowCount += getGroupHeaderRowCountThrough(-1);
        rowCount += detailRowList_DEC.size();
        rowCount += getGroupFooterRowCountBackTo(columnIndex);

        rowHeightList_DEC.insert(rowCount - 1);
    }

    /**
     * 移除目标目标组尾行
     */
    public void removeGroupFooterRow(int columnIndex, int index) {
        List groupFooterRowList = GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC,
                columnIndex);
        groupFooterRowList.remove(index);
    }

    /**
     * 清除目标目标组尾行
     */
    public void clearGroupFooterRow(int columnIndex) {
        List groupFooterRowList = GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC,
                columnIndex);
        groupFooterRowList.clear();
    }

    /**
     * 获取目标目标组尾行数量
     */
    public int getGroupFooterRowCount(int columnIndex) {
        List groupFooterRowList = GroupReportHelper.getGroupCERowList(groupFooterRowHash_DEC,
                columnIndex);
        return groupFooterRowList.size();
    }

    /**
     * The group header rows in group column array order, up to and including the group column
     * columnIndex; all of them when columnIndex is not a group column (such as -1).
     */
    private int getGroupHeaderRowCountThrough(int columnIndex) {
        int rowCount = 0;
        int[] groupColumnIndexs = getGroupColumnIndexs();
        // The null test in the loop condition makes a missing group array count zero rows.
        for (int i = 0; groupColumnIndexs != null && i < groupColumnIndexs.length; i++) {
            rowCount += getGroupHeaderRowCount(groupColumnIndexs[i]);
            if (groupColumnIndexs[i] == columnIndex) {
                break;
            }
        }
        return rowCount;
    }

    /**
     * The group footer rows, stacked in reverse, from the last group column back to and including
     * the group column columnIndex; all of them when columnIndex is not a group column (such as -1).
     */
    private int getGroupFooterRowCountBackTo(int columnIndex) {
        int rowCount = 0;
        int[] groupColumnIndexs = getGroupColumnIndexs();
        // A null array starts the index at -1, so the loop body never runs.
        for (int i = groupColumnIndexs == null ? -1 : groupColumnIndexs.length - 1; i >= 0; i--) {
            rowCount += getGroupFooterRowCount(groupColumnIndexs[i]);
            if (groupColumnIndexs[i] == columnIndex) {
                break;
            }
        }
        return rowCount;
    }

    /**
     * 增加目标页尾行
     */
    public void addPageFooterRow() {
        GroupTableStyle gts = new GroupTableStyle_Bold();

        Style addStyle = null;
        try {
            addStyle = (Style) gts.getFooterStyle().clone();
        } catch (CloneNotSupportedException e) {
            return;
        }
        CellElementRow eltRow = createCERowWithStyle(getLastColumn() + 1, addStyle);
        pageFooterRowList_DEC.add(eltRow);

        // 为新增的行在行高列表中插入一项
        int rowCount = reportHeaderRowList_DEC.size() + pageHeaderRowList_DEC.size();
        rowCount += getGroupHeaderRowCountThrough(-1);
        rowCount += detailRowList_DEC.size();
        rowCount += getGroupFooterRowCountBackTo(-1);
        rowCount += pageFooterRowList_DEC.size();

        rowHeightList_DEC.insert(rowCount - 1);
    }

    /**
     * 移除目标页尾行
     */
    public void removePageFooterRow(int index) {
        pageFooterRowList_DEC.remove(index);
    }

    /**
     * 清除目标页尾行
     */
    public void clearPageFooterRow() {
        pageFooterRowList_DEC.clear();
    }

    /**
     * 获取目标页尾行数量
     */
    public int getPageFooterRowCount() {
        return pageFooterRowList_DEC.size();
    }

    /**
     * 增加目标报表尾行
     */
    public void addReportFooterRow() {
        GroupTableStyle gts = new GroupTableStyle_Bold();

        Style addStyle = null;
        try {
            addStyle = (Style) gts.getFooterStyle().clone();
        } catch (CloneNotSupportedException e) {
            return;
        }
        CellElementRow eltRow = createCERowWithStyle(getLastColumn() + 1, addStyle);
        reportFooterRowList_DEC.add(eltRow);

        // 为新增的行在行高列表中插入一项
        int rowCount = reportHeaderRowList_DEC.size() + pageHeaderRowList_DEC.size();
        rowCount += getGroupHeaderRowCountThrough(-1);
        rowCount += detailRowList_DEC.size();
        rowCount += getGroupFooterRowCountBackTo(-1);
        rowCount += pageFooterRowList_DEC.size();
        rowCount += reportFooterRowList_DEC.size();

        rowHeightList_DEC.insert(rowCount - 1);
    }

    /**
     * 移除目标报表尾行
     */
    public void removeReportFooterRow(int index) {
        reportFooterRowList_DEC.remove(index);
    }

    /**
     * 清除目标报表尾行
     */
    public void clearReportFooterRow() {
        reportFooterRowList_DEC.clear();
    }

    /**
     * 获取目标报表尾行数量
     */
    public int getReportFooterRowCount() {
        return reportFooterRowList_DEC.size();
    }

    /**
     * 克隆的实现
     *
     * @return 克隆对象
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        GroupReport groupreport = (GroupReport) super.clone();

        List reportHeaderRowList = new ArrayList();
        int reportHeaderRowListSize = getReportHeaderRowCount();
        for (int i = 0; i < reportHeaderRowListSize; i++) {
            reportHeaderRowList.add(((CellElementRow) reportHeaderRowList_DEC.get(i)).clone());
        }
        groupreport.reportHeaderRowList_DEC = reportHeaderRowList;

        List pageHeaderRowList = new ArrayList();
        int pageHeaderRowListSize = getPageHeaderRowCount();
        for (int i = 0; i < pageHeaderRowListSize; i++) {
            pageHeaderRowList.add(((CellElementRow) pageHeaderRowList_DEC.get(i)).clone());
        }
        groupreport.pageHeaderRowList_DEC = pageHeaderRowList;

        int[] groupColumnIndexs = getGroupColumnIndexs();
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            Hashtable groupHeaderRowHash = new Hashtable();
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                List groupHeaderRowList = new ArrayList();
                int rowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
                for (int j = 0; j < rowCount; j++) {
                    groupHeaderRowList.add(GroupReportHelper.getGroupHeaderCERow(this,
                            groupColumnIndexs[i], j).clone());
                }
                groupHeaderRowHash.put(new Integer(groupColumnIndexs[i]), groupHeaderRowList);
            }
            groupreport.groupHeaderRowHash_DEC = groupHeaderRowHash;

            Hashtable groupFooterRowHash = new Hashtable();
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                List groupFooterRowList = new ArrayList();
                int rowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
                for (int j = 0; j < rowCount; j++) {
                    groupFooterRowList.add(GroupReportHelper.getGroupFooterCERow(this,
                            groupColumnIndexs[i], j).clone());
                }
                groupFooterRowHash.put(new Integer(groupColumnIndexs[i]), groupFooterRowList);
            }
            groupreport.groupFooterRowHash_DEC = groupFooterRowHash;
        }

        List detailRowList = new ArrayList();
        int detailRowListCount = getDetailRowCount();
        for (int i = 0; i < detailRowListCount; i++) {
            detailRowList.add(((CellElementRow) detailRowList_DEC.get(i)).clone());
        }
        groupreport.detailRowList_DEC = detailRowList;

        List pageFooterRowList = new ArrayList();
        int pageFooterRowListCount = getPageFooterRowCount();
        for (int i = 0; i < pageFooterRowListCount; i++) {
            pageFooterRowList.add(((CellElementRow) pageFooterRowList_DEC.get(i)).clone());
        }
        groupreport.pageFooterRowList_DEC = pageFooterRowList;

        List reportFooterRowList = new ArrayList();
        int reportFooterRowListCount = getReportFooterRowCount();
        for (int i = 0; i < reportFooterRowListCount; i++) {
            reportFooterRowList.add(((CellElementRow) reportFooterRowList_DEC.get(i)).clone());
        }
        groupreport.reportFooterRowList_DEC = reportFooterRowList;
        return groupreport;
    }

    /**
     * 取最后一列。
     *
     * @return 整型值，最后一列。
     */
    public int getLastColumn() {
        int maxCol = 0;
        int count = getCellElementCount();
        CellElement ce;
        for (int i = 0; i < count; i++) {
            ce = getCellElement(i);
            maxCol = Math.max(maxCol, ce.getColumn() + ce.getColumnSpan());
        }
        return maxCol - 1;
    }

    /**
     * 取最后一行。
     *
     * @return 整型值，最后一行。
     */
    public int getLastRow() {
        int maxRow1 = super.getLastRow() + 1;
        int rowCount = 0;
        rowCount += pageHeaderRowList_DEC.size();

        int[] groupColumnIndexs = getGroupColumnIndexs();
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                rowCount += getGroupHeaderRowCount(groupColumnIndexs[i]);
            }
        }
        rowCount += detailRowList_DEC.size();

        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
                rowCount += getGroupFooterRowCount(groupColumnIndexs[i]);
            }
        }
        rowCount += getPageFooterRowCount();

        return Math.max(rowCount, maxRow1) - 1;
    }

    /**
     * Pages a clone, or this report itself if cloning fails, through a GroupIterator wrapped in a
     * PageReportIterator. The iterator receives the current parameterTableDataMap, which
     * getParameters fills with dataset clones.
     */
    public Iterator generateReportPageIterator() {
        GroupReport rep = null;
        try {
            rep = (GroupReport) this.clone();
        } catch (CloneNotSupportedException cne) {
            rep = this;
        }
        return new PageReportIterator(new GroupIterator(rep,
                parameterTableDataMap), rep);
    }

    /**
     * 从XML元素中读取报表
     * @param reader XML元素
     */
    public void readXML(Element reader) {
        super.readXML(reader);

        NodeList cn = reader.getChildNodes();
        for (int i = 0; i < cn.getLength(); i++) {
            Node nt = cn.item(i);
            if (!(nt instanceof Element)) {
                continue;
            }
            Element el = (Element) nt;
            String tag = el.getNodeName();

            if (tag.equals("TableData")) {
                String clsName = null;
                clsName = BaseUtils.getAttrValue(el, "class");
                if (clsName != null) {
                    // The name BlankXMLTableData maps to BlankTableData. Any other class name is
                    // loaded by reflection and needs a no-argument constructor and a TableData
                    // type. A failure prints the trace and keeps the previous tableData.
                    if (clsName.equals("BlankXMLTableData")) {
                        tableData = new BlankTableData();
                    } else {
                        try {
                            tableData = (TableData) Class.forName(clsName).newInstance();
                        } catch (Exception e) {
                            ExpManager.printStackTrace(e);
                        }
                    }

                    // Only table data that implements XMLObject reads its own settings from the
                    // element.
                    if (tableData != null && tableData instanceof XMLObject) {
                        ((XMLObject) tableData).readXML(el);
                    }

                }
            } else if (tag.equals("Title")) {
                NodeList rcn = el.getChildNodes();
                for (int ti = 0; ti < rcn.getLength(); ti++) {
                    Node rNt = rcn.item(ti);
                    if (!(rNt instanceof Element)) {
                        continue;
                    }
                    Element row = (Element) rNt;
                    String rowTag = row.getNodeName();
                    if (!rowTag.equals("CellElementRow")) {
                        continue;
                    }

                    reportHeaderRowList_DEC.add(readCellElementRow(row));
                }
            } else if (tag.equals("Header")) {
                NodeList rcn = el.getChildNodes();
                for (int ti = 0; ti < rcn.getLength(); ti++) {
                    Node rNt = rcn.item(ti);
                    if (!(rNt instanceof Element)) {
                        continue;
                    }
                    Element row = (Element) rNt;
                    String rowTag = row.getNodeName();
                    if (!rowTag.equals("CellElementRow")) {
                        continue;
                    }

                    pageHeaderRowList_DEC.add(readCellElementRow(row));
                }
            } else if (tag.equals("GroupHeader")) {
                String temp = null;
                int columnIndex = -1;
                temp = BaseUtils.getAttrValue(el, "columnIndex");
                // A missing columnIndex attribute leaves -1 and the element is skipped; a
                // non-numeric value throws NumberFormatException out of readXML.
                if (temp != null) {
                    columnIndex = Integer.parseInt(temp);
                }
                if (columnIndex == -1) {
                    continue;
                } else {
                    List ceRowList = new ArrayList();
                    NodeList rcn = el.getChildNodes();
                    for (int ti = 0; ti < rcn.getLength(); ti++) {
                        Node rNt = rcn.item(ti);
                        if (!(rNt instanceof Element)) {
                            continue;
                        }
                        Element row = (Element) rNt;
                        String rowTag = row.getNodeName();
                        if (!rowTag.equals("CellElementRow")) {
                            continue;
                        }

                        ceRowList.add(readCellElementRow(row));
                    }
                    // Stored under the parsed index; the walks visit it only if that index is also
                    // in groupColumnIndexs.
                    groupHeaderRowHash_DEC.put(new Integer(columnIndex), ceRowList);
                }

            } else if (tag.equals("Detail")) {
                NodeList rcn = el.getChildNodes();
                for (int ti = 0; ti < rcn.getLength(); ti++) {
                    Node rNt = rcn.item(ti);
                    if (!(rNt instanceof Element)) {
                        continue;
                    }
                    Element row = (Element) rNt;
                    String rowTag = row.getNodeName();
                    if (!rowTag.equals("CellElementRow")) {
                        continue;
                    }

                    detailRowList_DEC.add(readCellElementRow(row));
                }
            } else if (tag.equals("GroupFooter")) {
                String temp = null;
                int columnIndex = -1;
                temp = BaseUtils.getAttrValue(el, "columnIndex");
                if (temp != null) {
                    columnIndex = Integer.parseInt(temp);
                }
                if (columnIndex == -1) {
                    continue;
                } else {
                    List ceRowList = new ArrayList();
                    NodeList rcn = el.getChildNodes();
                    for (int ti = 0; ti < rcn.getLength(); ti++) {
                        Node rNt = rcn.item(ti);
                        if (!(rNt instanceof Element)) {
                            continue;
                        }
                        Element row = (Element) rNt;
                        String rowTag = row.getNodeName();
                        if (!rowTag.equals("CellElementRow")) {
                            continue;
                        }

                        ceRowList.add(readCellElementRow(row));
                    }
                    groupFooterRowHash_DEC.put(new Integer(columnIndex), ceRowList);
                }
            } else if (tag.equals("RFooter")) {
                NodeList rcn = el.getChildNodes();
                for (int ti = 0; ti < rcn.getLength(); ti++) {
                    Node rNt = rcn.item(ti);
                    if (!(rNt instanceof Element)) {
                        continue;
                    }
                    Element row = (Element) rNt;
                    String rowTag = row.getNodeName();
                    if (!rowTag.equals("CellElementRow")) {
                        continue;
                    }

                    // RFooter holds page footer rows, matching the tag writeXML uses for them.
                    CellElementRow eltRow = readCellElementRow(row);
                    pageFooterRowList_DEC.add(eltRow);
                }
            } else if (tag.equals("Footer") || tag.equals("GrandFooter")) {
                NodeList rcn = el.getChildNodes();
                for (int ti = 0; ti < rcn.getLength(); ti++) {
                    Node rNt = rcn.item(ti);
                    if (!(rNt instanceof Element)) {
                        continue;
                    }
                    Element row = (Element) rNt;
                    String rowTag = row.getNodeName();
                    if (!rowTag.equals("CellElementRow")) {
                        continue;
                    }

                    CellElementRow eltRow = readCellElementRow(row);
                    reportFooterRowList_DEC.add(eltRow);
                }
            } else if (tag.equals("GroupReportAttr")) {
                if (groupReportAttr == null) {
                    groupReportAttr = new GroupReportAttr();
                }
                groupReportAttr.readXML(el);
            }
        }
    }

    /**
     * Turns each child element into a cell through ReportXMLUtils.readCellElement, in document
     * order; text nodes are skipped.
     */
    private CellElementRow readCellElementRow(Element reader) {
        NodeList cn = reader.getChildNodes();

        CellElementRow eltRow = new CellElementRow();

        for (int i = 0; i < cn.getLength(); i++) {
            Node nt = cn.item(i);
            if (!(nt instanceof Element)) {
                continue;
            }

            Element el = (Element) nt;

            eltRow.addCellElement(ReportXMLUtils.readCellElement(el));
        }
        return eltRow;
    }

    /**
     * 将Report写入XML
     *
     * @param writer XML输出流
     */
    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        if (tableData != null) {
            DataXMLUtils.writeXMLTableData(writer, tableData);
        }

        // Title holds the report header rows.
        int reportHeaderRowCount = getReportHeaderRowCount();
        if (reportHeaderRowCount > 0) {
            writer.println("<Title>");
            for (int i = 0; i < reportHeaderRowCount; i++) {
                writeCellElementRow(writer, (CellElementRow) reportHeaderRowList_DEC.get(i));
            }
            writer.println("</Title>");
        }

        int pageHeaderRowCount = getPageHeaderRowCount();
        if (pageHeaderRowCount > 0) {
            writer.println("<Header>");
            for (int i = 0; i < pageHeaderRowCount; i++) {
                writeCellElementRow(writer, (CellElementRow) pageHeaderRowList_DEC.get(i));
            }
            writer.println("</Header>");
        }

        int[] groupColumnIndexs = getGroupColumnIndexs();
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                writer.println("<GroupHeader columnIndex=\"" + groupColumnIndexs[i] + "\">");
                int rowCount = getGroupHeaderRowCount(groupColumnIndexs[i]);
                for (int j = 0; j < rowCount; j++) {
                    writeCellElementRow(writer, GroupReportHelper.getGroupHeaderCERow(this,
                            groupColumnIndexs[i], j));
                }
                writer.println("</GroupHeader>");
            }
        }

        int detailRowListCount = getDetailRowCount();
        if (detailRowListCount > 0) {
            writer.println("<Detail>");
            for (int i = 0; i < detailRowListCount; i++) {
                writeCellElementRow(writer, (CellElementRow) detailRowList_DEC.get(i));
            }
            writer.println("</Detail>");
        }

        // Unlike the walks, this loop visits footers in array order; the columnIndex attribute,
        // not the position, ties each block to its group.
        if (groupColumnIndexs != null && groupColumnIndexs.length > 0) {
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                writer.println("<GroupFooter columnIndex=\"" + groupColumnIndexs[i] + "\">");
                int rowCount = getGroupFooterRowCount(groupColumnIndexs[i]);
                for (int j = 0; j < rowCount; j++) {
                    writeCellElementRow(writer, GroupReportHelper.getGroupFooterCERow(this,
                            groupColumnIndexs[i], j));
                }
                writer.println("</GroupFooter>");
            }
        }

        int pageFooterRowListCount = getPageFooterRowCount();
        if (pageFooterRowListCount > 0) {
            // RFooter holds the page footer rows.
            writer.println("<RFooter>");
            for (int i = 0; i < pageFooterRowListCount; i++) {
                writeCellElementRow(writer, (CellElementRow) pageFooterRowList_DEC.get(i));
            }
            writer.println("</RFooter>");
        }

        int reportFooterRowListCount = getReportFooterRowCount();
        if (reportFooterRowListCount > 0) {
            // GrandFooter holds the report footer rows.
            writer.println("<GrandFooter>");
            for (int i = 0; i < reportFooterRowListCount; i++) {
                writeCellElementRow(writer, (CellElementRow) reportFooterRowList_DEC.get(i));
            }
            writer.println("</GrandFooter>");
        }

        if (groupReportAttr != null) {
            groupReportAttr.writeXML(writer);
        }
    }

    /**
     * Wraps a row's cells, in row order, in a CellElementRow element; each cell's own XML comes
     * from ReportXMLUtils.writeCellElement.
     */
    private void writeCellElementRow(PrintWriter writer, CellElementRow row) {
        writer.println("<CellElementRow>");
        int eleCount = row.count();
        for (int i = 0; i < eleCount; i++) {
            CellElement element = row.getCellElement(i);
            ReportXMLUtils.writeCellElement(writer, element);
        }
        writer.println("</CellElementRow>");
    }

}
