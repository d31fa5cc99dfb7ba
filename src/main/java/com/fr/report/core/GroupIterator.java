/*
 * Lays out a grouped report into pages on a background thread while a consumer pulls finished
 * pages through hasNext and next. The constructor reads the template once. It records the default
 * row height of every band, splits the columns into slices that fit the paper width, lays out the
 * report and page headers, and then starts the thread. run turns each typed data row into band
 * cells evaluated by the shared Calculator and passes them to addCellElementListToReportPage,
 * which appends, splits or moves them onto the current page row, one ReportPage per column slice.
 * The flags waitingThread, enableGet and isCheckedRowOver coordinate the two threads over
 * groupListPageAndHeightList.
 */
package com.fr.report.core;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.list.DoubleList;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.data.core.GroupTableData;
import com.fr.data.core.GroupTableDataImpl;
import com.fr.data.core.GroupTableRow;
import com.fr.data.core.bind.BindUtils;
import com.fr.data.util.function.DataFunction;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.GroupReport;
import com.fr.report.GroupReportAttr;
import com.fr.report.Margin;
import com.fr.report.PaperSize;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.headerfooter.ReportHFPaintable;
import com.fr.report.core.paint.CellPaintElement;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.core.paint.SeparatorPainter;
import com.fr.report.core.util.CellElementComparator;
import com.fr.report.painter.BindColumnPainter;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The Iterator side hands out ReportPage objects and the Runnable side is the layout thread that
 * the constructor starts on this same instance, so the fields below are written by one thread and
 * read by the other.
 */
public class GroupIterator implements Iterator, Runnable {
    /**
     * Template whose band rows, row heights, column widths and settings drive every layout step;
     * band cells are cloned or evaluated into copies before they are painted.
     */
    private GroupReport groupReport;
    /**
     * Map from dataset name to TableData, read only in the constructor to fill float elements
     * holding a BindColumnPainter; a null map skips that step.
     */
    private Map parameterTableDataMap;
    //Source cell elements of every detail row
    private List orgDetailElementList = new ArrayList();
    /**
     * Table column indices the data is grouped by, in the order their header bands appear in the
     * template; footers are read in the reverse order. Null or empty means there are no group
     * bands.
     */
    private int[] groupColumnIndices;
    /**
     * Table column indices that carry sub and grand summaries; position i here also selects
     * pageFooterDataFunction[i], lastPageFooterDataFunction[i] and pageFooterLastData[i], so the
     * arrays line up by index.
     */
    private int[] summaryColumnIndices;
    //Hashtable which saves grouped column's default row height : DoubleList is the height list for each row
    private Hashtable defaultGroupHeaderRowHeightHash = new Hashtable();
    /**
     * Template heights of the detail rows; run and makeupBlankRowDetailArea clone it for each row
     * because shrinkToFit and the split path change the list they are given.
     */
    private DoubleList defaultDetailRowHeightList = new DoubleList();
    /**
     * Group footer heights, keyed like the header hash by the boxed group column index.
     */
    private Hashtable defaultGroupFooterRowHeightHash = new Hashtable();
    private DoubleList defaultFooterRowHeightList = new DoubleList();
    /**
     * Report footer heights, indexed from 0 by row within the report footer band and read by
     * addGrandFooterElementRowHeightListToCurrent.
     */
    private DoubleList defaultReportFooterRowHeightList = new DoubleList();
    //Float elements whose row and column are calculated in advance.
    private List floatElementExecuteHelperList;
    private boolean isReportHeaderAdded = false;
    //Column width list of the report.
    private DynamicValueList columnWidthList;
    /**
     * Column boundaries of the slices printed side by side. Slice j covers columns from get(j) up
     * to, but not including, get(j + 1), so there are size() - 1 slices and each page row holds
     * that many ReportPage objects.
     */
    private IntList columnSepIndexList = new IntList();
    //Generated pages, each entry is a set of pages split by columns.
    private List groupListPageAndHeightList = new CacheObjectList();
    /**
     * Page row the layout thread is filling; null until the first band is placed, then replaced
     * each time generateReportPageAndRowHeightList opens a new one.
     */
    private GroupListPageAndHeight currentGroupListPageAndHeight;
    //Paint height is used to calculate the detail ce and header+footer ce's correct height.
    private double paperPaintHeight;
    //True when all rows have been laid out.
    private boolean isCheckedRowOver = false;

    /**
     * Row source built over the report's TableData; it yields rows tagged with a type and carries
     * running sub and grand summaries per summary column.
     */
    private GroupTableData groupTableData;
    /**
     * Evaluates every formula. Column values, summaries and the $$ counters are set into it before
     * each band is evaluated, so the order of the set calls and the cell evaluation matters
     * throughout.
     */
    private Calculator calculator;

    /**
     * Row read ahead in the constructor so the report and page header formulas see the first row's
     * column values; run takes it before reading on, then clears it.
     */
    private GroupTableRow firstGroupTableRow;
    /**
     * Unique column names in table column order; the variables "$" + name, "$$" + name and "$$$" +
     * name are all built from this list by column index.
     */
    private List columnNameList = new ArrayList();
    /**
     * Count of ReportPage objects created so far, one per column slice of each page row; it
     * becomes the total page count at the end of run.
     */
    private int numberOfPage = 0;
    /**
     * Single holder given to every page returned by next, so the headers and footers of pages
     * already handed out read the final count once run sets it.
     */
    private ObjectInteger objectIntegerNumberOfpage = new ObjectInteger(1);
    //Total page number, set once the data rows are laid out.
    private ObjectInteger totalPageNumber = new ObjectInteger(1);
    //True once all data rows are laid out, so a page the final footers open raises totalPageNumber.
    private boolean finalFootersLaidOut = false;
    /**
     * Slice index of the page last returned from the head page row; -1 before the first call to
     * next.
     */
    private int nextColumnIndex = -1;
    /**
     * Page counter starting at 1; $$page_number is reportPageIndex + firstPageNumber - 1, so with
     * first page number 1 the two are equal.
     */
    private int reportPageIndex = 0;
    //Detail no. of in the report
    private int detailSerialNumber = 0;
    /**
     * Copies of the grand functions that sum a page's detail rows except the newest, so a page
     * footer can leave out a row that moves to the next page.
     */
    private DataFunction[] lastPageFooterDataFunction;
    /**
     * Copies of the grand functions that sum every detail row placed on the current page.
     */
    private DataFunction[] pageFooterDataFunction;
    /**
     * Value of the newest detail row per summary column, added to lastPageFooterDataFunction only
     * when the next detail row arrives.
     */
    private Object[] pageFooterLastData;
    //True while the detail row just summed is being placed, so a new page takes that row along.
    private boolean lastDetailRowMoves = false;
    //Cells of the previously added rows, kept to merge same cells vertically.
    private List lastRowCellElementList;
    //Detail no. within one set of group
    private int groupDetail_number = 0;
    //Detail no. within a page
    private int pageDetail_number = 0;
    /**
     * Unevaluated source cells of the band being placed; addCellElementListToReportPage
     * re-evaluates them when it moves the band to a new page, so each band fills this list before
     * it is placed.
     */
    private ArrayList formerCellElementList = new ArrayList();

    //1 once the last data row has been read.
    private int isLastPage = 0;
    /**
     * When set, the page footer is pushed to the bottom of the printable height by a filler row;
     * turning it on also forces pageFooterAfterReportFooter in the constructor.
     */
    private boolean pageFooterAtBottom = false;
    /**
     * When set, the last page footer is added after the report footer instead of before it.
     */
    private boolean pageFooterAfterReportFooter = false;
    //Set to stop the layout thread.
    private boolean stopThread = false;
    //Set to pause the layout thread until the iterator reads the pages.
    private boolean waitingThread = false;
    //False while the total page number is still unknown, so pages are held back.
    private boolean enableGet = true;

    /**
     * Constructor.
     *
     * @param groupReport           the group report.
     * @param parameterTableDataMap hash table of dsName and TableData.
     */
    public GroupIterator(GroupReport groupReport, Map parameterTableDataMap) {
        this.groupReport = groupReport;
        this.parameterTableDataMap = parameterTableDataMap;

        // One Calculator serves the whole layout; it is bound to the report and keeps its
        // variables from row to row and page to page.
        calculator = new Calculator(this.groupReport);

        String paginateScript = this.groupReport.getPaginateScript();
        // The paginate script runs before any cell is evaluated, so what it defines is visible to
        // every formula; a failing script is printed and the layout goes on.
        if ((paginateScript != null) && (paginateScript.length() > 0)) {
            try {
                calculator.eval(paginateScript);
            } catch (Exception e) {
                ExpManager.printStackTrace(e);
            }
        }
        int cellElementCount = groupReport.getCellElementCount();
        for (int i = 0; i < cellElementCount; i++) {
            CellElement ce = groupReport.getCellElement(i);
            Object value = ce.getValue();
            // A formula mentioning $$totalPage_number needs the final count, so pages are held
            // back until run ends. The page list becomes a plain ArrayList that keeps every page
            // row. The scan stops at the first such cell.
            if (value instanceof Formula && ((Formula) value).getContent().indexOf("$$totalPage_number") != -1) {
                enableGet = false;
                groupListPageAndHeightList = new ArrayList();
                break;
            }
        }

        // Float elements holding a BindColumnPainter are replaced by its result for the dataset
        // named in the painter; a name missing from the map leaves the element as it is, and any
        // exception ends the rest of this loop.
        if (parameterTableDataMap != null) {
            try {
                int floatElementCount = this.groupReport.getFloatElementCount();
                for (int i = 0; i < floatElementCount; i++) {
                    FloatElement floatEle = this.groupReport.getFloatElement(i);
                    Object floatObject = floatEle.getValue();
                    if (floatObject instanceof BindColumnPainter) {
                        BindColumnPainter bcp = (BindColumnPainter) floatObject;
                        TableData data = (TableData) parameterTableDataMap.get(bcp.getDSName());
                        if (data != null) {
                            floatEle.setValue(bcp.getResult(calculator, data, this.groupReport));
                        }
                    }
                }
            } catch (Exception e) {
                ExpManager.printStackTrace(e);
            }
        }
        // Float elements and their positions are computed now and painted later, on the first page
        // row that generateReportPageAndRowHeightList creates.
        floatElementExecuteHelperList = ReportHelper.calculateLastColRowAndFlowElementExecuteHelper(this.groupReport);
        pageFooterAtBottom = groupReport.getGroupReportAttr().isPageFooterAtBottom();
        pageFooterAfterReportFooter = groupReport.getGroupReportAttr().isPageFooterAfterReportFooter();
        if (pageFooterAtBottom) {
            pageFooterAfterReportFooter = true;
        }

        groupColumnIndices = this.groupReport.getGroupColumnIndexs();
        summaryColumnIndices = this.groupReport.getSummaryColumnIndexs();

        TableData tableData = this.groupReport.getTableData();
        // Wraps the table so rows arrive as group header, detail and group footer rows, with sub
        // and grand summaries computed by the report's data functions.
        groupTableData = new GroupTableDataImpl(
                tableData,
                groupColumnIndices,
                summaryColumnIndices,
                this.groupReport.getSubDataFunctions(),
                this.groupReport.getGrandDataFunctions()
        );

        DataFunction[] grandDatafunctions = this.groupReport.getGrandDataFunctions();
        // Each grand function is cloned twice so the two page-footer accumulators keep state apart
        // from the template and from each other; a clone failure leaves that slot null.
        if (grandDatafunctions != null) {
            pageFooterDataFunction = new DataFunction[grandDatafunctions.length];
            lastPageFooterDataFunction = new DataFunction[grandDatafunctions.length];
            pageFooterLastData = new Object[grandDatafunctions.length];
            for (int i = 0; i < grandDatafunctions.length; i++) {
                try {
                    pageFooterDataFunction[i] = (DataFunction) grandDatafunctions[i].clone();
                    lastPageFooterDataFunction[i] = (DataFunction) grandDatafunctions[i].clone();
                } catch (CloneNotSupportedException e) {
                    ExpManager.printStackTrace(e);
                }
            }
        }

        //Set Parameter In Calculator
        Parameter[] formulaParas = this.groupReport.getFormulaParameters();
        if (formulaParas != null) {
            for (int i = 0; i < formulaParas.length; i++) {
                try {
                    // Formula parameters are set as "$" + name before any band is evaluated; a
                    // failing set is printed and skipped.
                    calculator.set("$" + formulaParas[i].getName(), formulaParas[i].getValue());
                } catch (Exception e) {
                    ExpManager.printStackTrace(e);
                }
            }
        }

        // Cache the column names, making names which equal another one unique.
        int columnCount = groupTableData.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            String columnName = BindUtils.getOnlyColumnName(columnNameList, groupTableData.getColumnName(i));
            columnNameList.add(columnName);
        }
        //Initial values of the built-in variables.
        try {
            //init group detail number
            calculator.set("$$groupDetail_number", new Integer(0));
            //init page detail number
            calculator.set("$$pageDetail_number", new Integer(0));
            //init detail number
            calculator.set("$$detail_number", new Integer(0));
            //init current number of pages.
            calculator.set("$$page_number", new Integer(this.groupReport.getReportSettings().getFirstPageNumber()));
            //total page number, filled in when the layout is finished
            calculator.set("$$totalPage_number", totalPageNumber);
            // Both summary variables start at 0 so header formulas using them can be evaluated
            // before any row arrives; "$$" + name later holds the sub summary and "$$$" + name the
            // grand summary.
            if (summaryColumnIndices != null && summaryColumnIndices.length > 0) {
                for (int i = 0; i < summaryColumnIndices.length; i++) {
                    calculator.set("$$" + columnNameList.get(summaryColumnIndices[i]), new Integer(0));
                    calculator.set("$$$" + columnNameList.get(summaryColumnIndices[i]), new Integer(0));
                }
            }
        } catch (Exception e) {
            ExpManager.printStackTrace(e);
        }

        // Reads one row now so the report and page headers laid out below see real column values;
        // only column values are set, and summaries keep their 0 until run.
        if (groupTableData.hasNextRow()) {
            firstGroupTableRow = groupTableData.nextRow();
            int firstRowColumnCount = firstGroupTableRow.getColumnCount();
            for (int i = 0; i < firstRowColumnCount; i++) {
                try {
                    calculator.set("$" + columnNameList.get(i), firstGroupTableRow.get(i));
                } catch (Exception e) {
                    ExpManager.printStackTrace(e);
                }
            }
        }

        //take out the PaperSize,orientation and margin of the settings
        ReportSettings reportSettings = this.groupReport.getReportSettings();
        PaperSize paperSize = reportSettings.getPaperSize();
        double width = paperSize.getWidth();
        double height = paperSize.getHeight();
        // Orientation 1 with portrait-shaped paper swaps the sides. Example: an 8.5 by 11 paper
        // gives width 11 and height 8.5.
        if (reportSettings.getOrientation() == 1 && paperSize.getWidth() < paperSize.getHeight()) {
            width = Math.max(paperSize.getWidth(), paperSize.getHeight());
            height = Math.min(paperSize.getWidth(), paperSize.getHeight());
        }
        // Printable width in pixels; the factor 72 * 4 / 3 equals 96. Example: width 8.5 with left
        // and right margins of 0.75 gives (8.5 - 1.5) * 96 = 672.
        double paperPaintWidth = (width
                - reportSettings.getMargin().getLeft()
                - reportSettings.getMargin().getRight()) * 72D * 4D / 3D;
        // Printable height for bands: paper height less the top and bottom margins and the page
        // header and footer areas, in the same pixel unit. Every fit check during layout compares
        // against this value.
        paperPaintHeight = (height
                - reportSettings.getMargin().getTop()
                - reportSettings.getMargin().getBottom()
                - reportSettings.getHeaderHeight()
                - reportSettings.getFooterHeight()) * 72D * 4D / 3D;
        //Get column width list
        columnWidthList = ReportHelper.getColumnWidthList(this.groupReport);
        //reportHeader
        int rowIdx = -1;
        // rowIdx walks the template rows in band order: report header, page header, group headers,
        // detail, group footers, page footer, report footer. It is pre-incremented, so it starts
        // at -1 and ends on the last row read.
        int rowCount = groupReport.getReportHeaderRowCount();
        double[] reportHeaderHeightList = new double[rowCount];
        for (int i = 0; i < rowCount; i++) {
            rowIdx++;
            reportHeaderHeightList[i] = ReportHelper.getRowHeightList(this.groupReport).get(rowIdx);
        }
        // Page header rows are skipped here; calculateHeaderElementListAndHeightList reads their
        // heights itself.
        rowIdx += this.groupReport.getPageHeaderRowCount();
        //Default group header row heights
        if (groupColumnIndices != null && groupColumnIndices.length > 0) {
            for (int i = 0; i < groupColumnIndices.length; i++) {
                rowCount = this.groupReport.getGroupHeaderRowCount(groupColumnIndices[i]);
                DoubleList rowHeightList = new DoubleList();
                for (int j = 0; j < rowCount; j++) {
                    rowIdx++;
                    rowHeightList.add(ReportHelper.getRowHeightList(this.groupReport).get(rowIdx));
                }
                defaultGroupHeaderRowHeightHash.put(new Integer(groupColumnIndices[i]), rowHeightList);
            }
        }
        //Detail source elements and default detail row heights.
        rowCount = this.groupReport.getDetailRowCount();
        for (int i = 0; i < rowCount; i++) {
            // Each detail cell gets its row within the detail band, because all later placement
            // and shrinkToFit index heights by rows relative to the band.
            CellElementRow cer = GroupReportHelper.getDetailCERow(this.groupReport, i);
            for (int j = 0; j < cer.count(); j++) {
                CellElement cel = cer.getCellElement(j);
                cel.setRow(i);
                Object rowIndex = cel;
                Object valueObject = cel.getValue();
                if (valueObject != null && valueObject instanceof Formula) {
                    String formulaString = ((Formula) valueObject).getContent();
                    // A formula whose content after its first character is exactly "$" plus a
                    // column name is kept as a GroupFormulColumnIndex; run then copies that
                    // column's value into the cell without evaluating. Example: a leading
                    // character then "$Amount", with Amount at column 3, becomes index 3.
                    if (formulaString.length() > 1) {
                        //A formula that is only a column reference is replaced by the column index.
                        for (int k = 0; k < columnNameList.size(); k++) {
                            String columnName = (String) columnNameList.get(k);
                            if (ComparatorUtils.equals(new StringBuffer().append("$").append(columnName).toString(), formulaString.substring(1).trim())) {
                                rowIndex = new GroupFormulColumnIndex(cer.getCellElement(j), k);
                                break;
                            }
                        }
                    }
                }
                // Either form is cloned before storing; a clone failure drops that cell from the
                // detail list.
                try {
                    if (rowIndex instanceof CellElement) {
                        orgDetailElementList.add(((CellElement) rowIndex).clone());
                    } else if (rowIndex instanceof GroupFormulColumnIndex) {
                        orgDetailElementList.add(((GroupFormulColumnIndex) rowIndex).clone());
                    }
                } catch (CloneNotSupportedException e) {
                    ExpManager.printStackTrace(e);
                }
            }
            rowIdx++;
            // One detail height is read per detail row, after the row's cells.
            defaultDetailRowHeightList.add(ReportHelper.getRowHeightList(this.groupReport).get(rowIdx));
        }
        //Sort the detail source elements by position.
        Collections.sort(orgDetailElementList, new CellElementComparator());

        //Default group footer row heights (from bottom up)
        if (groupColumnIndices != null && groupColumnIndices.length > 0) {
            // Footers are read from the last group back to the first, so the template must hold
            // the innermost group's footer first below the detail band.
            for (int i = groupColumnIndices.length - 1; i >= 0; i--) {
                rowCount = this.groupReport.getGroupFooterRowCount(groupColumnIndices[i]);
                DoubleList rowHeightList = new DoubleList();
                for (int j = 0; j < rowCount; j++) {
                    rowIdx++;
                    rowHeightList.add(ReportHelper.getRowHeightList(this.groupReport).get(rowIdx));
                }
                defaultGroupFooterRowHeightHash.put(new Integer(groupColumnIndices[i]), rowHeightList);
            }
        }
        //Page footer row heights
        rowCount = groupReport.getPageFooterRowCount();
        for (int i = 0; i < rowCount; i++) {
            rowIdx++;
            defaultFooterRowHeightList.add(ReportHelper.getRowHeightList(this.groupReport).get(rowIdx));
        }
        //reportFooter rowHeightSet
        rowCount = groupReport.getReportFooterRowCount();
        for (int i = 0; i < rowCount; i++) {
            rowIdx++;
            defaultReportFooterRowHeightList.add(ReportHelper.getRowHeightList(this.groupReport).get(rowIdx));
        }

        //Slice column index of the list
        columnSepIndexList.add(0);
        // Column count, one past the last used column index; it becomes the closing boundary of
        // the last slice.
        int lastColumn = this.groupReport.getLastColumn() + 1;
        double slice = 0D;
        // Greedy slicing: a new slice starts at the first column that would push the running width
        // past the printable width. Example: three columns of 300 with width 672 run 300, 600,
        // then 900 > 672, so 2 is added and the list ends [0, 2, 3].
        for (int i = 0; i < lastColumn; i++) {
            double columnWidth = ReportHelper.getColumnWidthList(this.groupReport).get(i);
            if (slice + columnWidth > paperPaintWidth) {
                columnSepIndexList.add(i);
                slice = 0D;
            }
            slice += columnWidth;
        }
        columnSepIndexList.add(lastColumn);

        if (!isReportHeaderAdded) {
            isReportHeaderAdded = true;
            //Add the report header
            List rhCEList = new ArrayList();
            DoubleList rhRowHeightList = new DoubleList();
            rowCount = groupReport.getReportHeaderRowCount();
            for (int i = 0; i < rowCount; i++) {
                CellElementRow cer = GroupReportHelper.getReportHeaderCERow(this.groupReport, i);
                for (int j = 0; j < cer.count(); j++) {
                    // Report header cells are evaluated now, with the first row's column values
                    // already set above.
                    CellElement clonedCE = ReportHelper.cloneCellElementForPaint(calculator, cer.getCellElement(j));
                    clonedCE.setRow(i);
                    rhCEList.add(clonedCE);
                }
                // Report header rows are the first template rows, so row i's height sits at index
                // i.
                rhRowHeightList.add(ReportHelper.getRowHeightList(this.groupReport).get(i));
            }
            Collections.sort(rhCEList, new CellElementComparator());
            // Heights can only grow here; shrinkToFit raises rows to fit their content.
            if (groupReport.getReportSettings().isShrinkRowHeightToFitContent()) {
                shrinkToFit(rhRowHeightList, rhCEList);
            }
            // withHeader is false, so an empty report header adds nothing; otherwise the first
            // page row is opened without a page header, because the page header is appended as
            // ordinary rows next.
            addCellElementListToReportPage(rhCEList, rhRowHeightList, false, false);
            // The page header is placed here only when the table has at least one row.
            if (firstGroupTableRow != null) {
                //add the page header
                CellElementListAndHeightList celAndRowHeightList = calculateHeaderElementListAndHeightList();
                addCellElementListToReportPage(celAndRowHeightList.getCellElementList(), celAndRowHeightList.getRowHeightList(), false, false);
            }
        }
        // The thread starts only after every field above is set; priority 3 is below
        // Thread.NORM_PRIORITY, which is 5.
        Thread thread = new Thread(this);
        thread.setPriority(3);
        thread.start();

    }

    /**
     * Calculate the page header cell elements and row heights.
     *
     * @return the cell elements and their row heights.
     */
    private synchronized CellElementListAndHeightList calculateHeaderElementListAndHeightList() {
        List resultCellElementList = new ArrayList();
        DoubleList resultRowHeightList = new DoubleList();
        // Page header rows follow the report header rows in the template, so row i's height sits
        // at index reportHeaderRowCount + i. Cells are evaluated now, so they carry the
        // $$page_number current at the call; generateReportPageAndRowHeightList calls this right
        // after advancing the page counter.
        int header_rowCount = groupReport.getReportHeaderRowCount();
        int rowCount = groupReport.getPageHeaderRowCount();
        for (int i = 0; i < rowCount; i++) {
            CellElementRow cer = GroupReportHelper.getPageHeaderCERow(groupReport, i);
            for (int j = 0; j < cer.count(); j++) {
                CellElement clonedCE = ReportHelper.cloneCellElementForPaint(calculator, cer.getCellElement(j));
                // Rows are renumbered from 0 within the band before sorting and shrinking.
                clonedCE.setRow(i);
                resultCellElementList.add(clonedCE);
            }
            resultRowHeightList.add(ReportHelper.getRowHeightList(groupReport).get(header_rowCount));
            header_rowCount++;
        }
        Collections.sort(resultCellElementList, new CellElementComparator());
        if (groupReport.getReportSettings().isShrinkRowHeightToFitContent()) {
            shrinkToFit(resultRowHeightList, resultCellElementList);
        }
        return new CellElementListAndHeightList(resultCellElementList, resultRowHeightList);

    }

    /**
     * Calculate the page footer ce and height list.
     *
     * @return the cell elements and their row heights.
     */
    private synchronized CellElementListAndHeightList calculateFooterElementListAndHeightList() {
        List resultCellElementList = new ArrayList();
        DoubleList resultRowHeightList = new DoubleList();
        // Finds the first page footer row: report header, page header, every group header, the
        // detail rows and every group footer come before it. Example: 1 + 1 + two group headers of
        // 1 + 2 detail rows + two group footers of 1 gives index 8.
        int rowIdx = groupReport.getReportHeaderRowCount();
        rowIdx += groupReport.getPageHeaderRowCount();
        if (groupColumnIndices != null) {
            for (int i = 0; i < groupColumnIndices.length; i++) {
                rowIdx += groupReport.getGroupHeaderRowCount(groupColumnIndices[i]);
            }
        }
        int footer_rowIdx = rowIdx + groupReport.getDetailRowCount();
        if (groupColumnIndices != null) {
            for (int i = 0; i < groupColumnIndices.length; i++) {
                footer_rowIdx += groupReport.getGroupFooterRowCount(groupColumnIndices[i]);
            }
        }
        int rowCount = groupReport.getPageFooterRowCount();
        for (int i = 0; i < rowCount; i++) {
            CellElementRow cer = GroupReportHelper.getPageFooterCERow(groupReport, i);
            for (int j = 0; j < cer.count(); j++) {
                CellElement cel = null;
                try {
                    // On a clone failure the template cell itself is evaluated and stored.
                    cel = (CellElement) cer.getCellElement(j).clone();
                } catch (CloneNotSupportedException e) {
                    ExpManager.printStackTrace(e);
                    cel = cer.getCellElement(j);
                }
                // This evaluation is not the final one: addFooterElementRowHeightListToCurrent
                // evaluates the stored cells again when the page closes, with the page sums in
                // place.
                ReportHelper.applyCellElementForPaint(calculator, cel, true, true);
                cel.setRow(i);
                resultCellElementList.add(cel);
            }
            // footer_rowIdx advances with i, so row i of the page footer takes the template height
            // at the first footer index plus i.
            resultRowHeightList.add(ReportHelper.getRowHeightList(groupReport).get(footer_rowIdx));
            footer_rowIdx++;
        }
        Collections.sort(resultCellElementList, new CellElementComparator());
        if (groupReport.getReportSettings().isShrinkRowHeightToFitContent()) {
            shrinkToFit(resultRowHeightList, resultCellElementList);
        }
        return new CellElementListAndHeightList(resultCellElementList, resultRowHeightList);
    }

    public boolean isStopThread() {
        return stopThread;
    }

    /**
     * Asks the layout thread to stop at its next loop check; run clears the flag when it starts,
     * so a request made before that point is dropped.
     */
    public void setStopThread(boolean stopThread) {
        this.stopThread = stopThread;
    }

    /**
     * Thread Function
     */
    public void run() {
        stopThread = false;
        readLoop:
        while (true) {
            // On stop the base table is released and run returns at once without the final
            // footers, so isCheckedRowOver stays false and enableGet keeps its value.
            if (stopThread) {
                if ((groupTableData instanceof GroupTableDataImpl)) {
                    TableData baseTableData = ((GroupTableDataImpl) groupTableData).getBaseTableData();
                    try {
                        baseTableData.release();
                    } catch (Exception e) {
                        ExpManager.printStackTrace(e);
                    }
                }
                return;
            }
            // While paused the thread polls every 300 ms until hasNext clears the flag; an
            // interrupt ends the sleep and the loop goes on to read a row.
            if (waitingThread) {
                try {
                    Thread.sleep(300);
                    continue;
                } catch (InterruptedException e) {
                    ExpManager.printStackTrace(e);
                }
            }
            GroupTableRow theRow;
            // The read-ahead row from the constructor comes first so it is not lost.
            if (firstGroupTableRow != null || groupTableData.hasNextRow()) {
                if (firstGroupTableRow != null) {
                    theRow = firstGroupTableRow;
                    firstGroupTableRow = null;
                } else {
                    theRow = groupTableData.nextRow();
                }
                // Column variables are set for every row type, so group header and footer formulas
                // see the values of the row that triggered them.
                for (int i = 0; i < groupTableData.getColumnCount(); i++) {
                    try {
                        calculator.set("$" + columnNameList.get(i), theRow.get(i));
                    } catch (Exception e) {
                        ExpManager.printStackTrace(e);
                    }
                }
                if (summaryColumnIndices != null && summaryColumnIndices.length > 0) {
                    for (int i = 0; i < summaryColumnIndices.length; i++) {
                        try {
                            // Sub and grand summaries of this row replace the previous ones before
                            // any band cell is evaluated.
                            calculator.set("$$" + columnNameList.get(summaryColumnIndices[i]), theRow.getSummary(summaryColumnIndices[i]));
                            calculator.set("$$$" + columnNameList.get(summaryColumnIndices[i]), theRow.getGrandSummary(summaryColumnIndices[i]));
                        } catch (Exception e) {
                            ExpManager.printStackTrace(e);
                        }
                    }
                }
                if ((groupTableData instanceof GroupTableDataImpl)) {
                    // Once the underlying table reports its last line, $$isLastPage becomes 1 and
                    // stays 1 for the rest of the layout.
                    if (((GroupTableDataImpl) groupTableData).isReadedLastLine()) {
                        isLastPage = 1;
                    }
                    try {
                        calculator.set("$$isLastPage", new Integer(isLastPage));
                    } catch (Exception e) {
                        ExpManager.printStackTrace(e);
                    }
                }
                int rowType = theRow.getType();
                // Row types, as handled below: 1 opens a group, 2 is a detail row, 3 closes a
                // group, 4 ends the data.
                switch (rowType) {
                    case 1: {
                        GroupReportAttr groupReportAttr = groupReport.getGroupReportAttr();
                        // With a forced break every N details, a band waits for a new page row
                        // once the current one holds N detail rows. Example: N = 10 puts details 1
                        // to 10 on one page row and starts the next before detail 11.
                        if (groupReportAttr.getPageBreakAfterDetailRepeatTimes() > 0) {
                            // Before the first band the page row is still null, which skips the
                            // check.
                            if (currentGroupListPageAndHeight != null && currentGroupListPageAndHeight.getDetailRowNumber() >= groupReportAttr.getPageBreakAfterDetailRepeatTimes()) {
                                //Start a new page, with the page header.
                                currentGroupListPageAndHeight = generateReportPageAndRowHeightList(true);
                                groupListPageAndHeightList.add(currentGroupListPageAndHeight);
                            }
                        }
                        //Reset the detail number of the group
                        groupDetail_number = 0;
                        try {
                            calculator.set("$$groupDetail_number", new Integer(groupDetail_number));
                        } catch (Exception e) {
                            ExpManager.printStackTrace(e);
                        }
                        int currentGroupColumnIndex = theRow.getGroupColumnIndex();
                        // A header row without a group column adds no cells.
                        if (currentGroupColumnIndex != -1) {
                            //Group header cell elements and row heights
                            List cellElementList = new ArrayList();
                            DoubleList rowHeightList = new DoubleList();
                            // Template heights for this group header; a fresh list is built from
                            // them so shrinkToFit cannot change the stored copy.
                            DoubleList tmpRowHeightList = (DoubleList) defaultGroupHeaderRowHeightHash.get(new Integer(currentGroupColumnIndex));
                            int rowCount = groupReport.getGroupHeaderRowCount(currentGroupColumnIndex);
                            //Keep the source elements, to recalculate them on a new page.
                            formerCellElementList.clear();
                            for (int i = 0; i < rowCount; i++) {
                                CellElementRow tmpRow = GroupReportHelper.getGroupHeaderCERow(groupReport, currentGroupColumnIndex, i);
                                for (int j = 0; j < tmpRow.count(); j++) {
                                    CellElement cel = tmpRow.getCellElement(j);
                                    try {
                                        // An unevaluated clone goes to formerCellElementList and
                                        // an evaluated clone to the band, so a move to a new page
                                        // can rebuild the band with that page's counters.
                                        CellElement clonedCel = (CellElement) cel.clone();
                                        clonedCel.setRow(i);
                                        formerCellElementList.add(clonedCel);
                                    } catch (CloneNotSupportedException e) {
                                        ExpManager.printStackTrace(e);
                                    }
                                    CellElement clonedCE = ReportHelper.cloneCellElementForPaint(calculator, cel);
                                    clonedCE.setRow(i);
                                    cellElementList.add(clonedCE);
                                }
                                rowHeightList.add(tmpRowHeightList.get(i));
                            }
                            Collections.sort(cellElementList, new CellElementComparator());
                            if (groupReport.getReportSettings().isShrinkRowHeightToFitContent()) {
                                shrinkToFit(rowHeightList, cellElementList);
                            }
                            // withHeader true: a new page row opened for this band gets the page
                            // header.
                            addCellElementListToReportPage(cellElementList, rowHeightList, true, false);
                        }
                        break;
                    }
                    case 2: {
                        GroupReportAttr groupReportAttr = groupReport.getGroupReportAttr();
                        if (groupReportAttr.getPageBreakAfterDetailRepeatTimes() > 0) {
                            if (currentGroupListPageAndHeight != null && currentGroupListPageAndHeight.getDetailRowNumber() >= groupReportAttr.getPageBreakAfterDetailRepeatTimes()) {
                                //Start a new page, with the page header.
                                currentGroupListPageAndHeight = generateReportPageAndRowHeightList(true);
                                groupListPageAndHeightList.add(currentGroupListPageAndHeight);
                            }
                        }
                        // Counters rise before the cells are evaluated, so the first detail shows
                        // 1 for all three numbers; $$pageDetail_number is reset to 0 whenever a
                        // page row opens.
                        detailSerialNumber++;
                        try {
                            calculator.set("$$detail_number", new Integer(detailSerialNumber));
                        } catch (Exception e) {
                            ExpManager.printStackTrace(e);
                        }
                        groupDetail_number++;
                        try {
                            calculator.set("$$groupDetail_number", new Integer(groupDetail_number));
                        } catch (Exception e) {
                            ExpManager.printStackTrace(e);
                        }
                        pageDetail_number++;
                        try {
                            calculator.set("$$pageDetail_number", new Integer(pageDetail_number));
                        } catch (Exception e) {
                            ExpManager.printStackTrace(e);
                        }
                        // Page sums are kept only when there is a page footer.
                        // pageFooterDataFunction takes every row, and lastPageFooterDataFunction
                        // gets the previous row's value, so it lags by one. Example: values 5, 7
                        // and 3 leave sums of 15 and 12, with pageFooterLastData 3.
                        if (groupReport.getPageFooterRowCount() > 0) {
                            if (summaryColumnIndices != null && summaryColumnIndices.length > 0) {
                                for (int i = 0; i < summaryColumnIndices.length; i++) {
                                    pageFooterDataFunction[i].addData(theRow.get(summaryColumnIndices[i]));
                                    //The previous row's value, used when this row moves to the next page.
                                    if (pageFooterLastData[i] != null) {
                                        lastPageFooterDataFunction[i].addData(pageFooterLastData[i]);
                                    }
                                    pageFooterLastData[i] = theRow.get(summaryColumnIndices[i]);
                                }
                            }
                        }
                        // Set while this row is placed, so a page row opened for it closes the old
                        // page with the lagging sum; the forced break above runs before the row
                        // enters the sums and therefore uses the full sum.
                        lastDetailRowMoves = true;
                        //Detail cell elements and row heights.
                        List cellElementList = new ArrayList();
                        DoubleList rowHeightList;
                        try {
                            // Cloned because shrinkToFit and the split path change the list they
                            // are given.
                            rowHeightList = (DoubleList) defaultDetailRowHeightList.clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                            rowHeightList = defaultDetailRowHeightList;
                        }
                        formerCellElementList.clear();
                        for (int i = 0; i < orgDetailElementList.size(); i++) {
                            Object rowIndex = orgDetailElementList.get(i);
                            CellElement cel = null;
                            // Column references get the raw column value set directly on the
                            // stored element, without formula evaluation.
                            if (rowIndex instanceof GroupFormulColumnIndex) {
                                GroupFormulColumnIndex gfci = (GroupFormulColumnIndex) rowIndex;
                                cel = gfci.getCellElement();
                                cel.setValue(theRow.get(gfci.getColumnIndex()));
                            } else if (rowIndex instanceof CellElement) {
                                cel = (CellElement) rowIndex;
                            }
                            // The source element, not the evaluated copy, is kept so a move to a
                            // new page re-evaluates it with that page's counters.
                            formerCellElementList.add(cel);
                            CellElement tmpCE = ReportHelper.cloneCellElementForPaint(calculator, cel);
                            cellElementList.add(tmpCE);
                        }
                        // No sort is needed: orgDetailElementList was sorted once in the
                        // constructor.
                        if (groupReport.getReportSettings().isShrinkRowHeightToFitContent()) {
                            shrinkToFit(rowHeightList, cellElementList);
                        }
                        // isDetailRow true makes a page break during placement set
                        // $$pageDetail_number to 1 for this row.
                        addCellElementListToReportPage(cellElementList, rowHeightList, true, true);
                        lastDetailRowMoves = false;
                        // The detail count goes to the page row where the detail ended up, which
                        // may be a new one opened during placement.
                        currentGroupListPageAndHeight.setDetailRowNumber(currentGroupListPageAndHeight.getDetailRowNumber() + 1);
                        //Pause after every 2000 details until the pages are read.
                        if (detailSerialNumber % 2000 == 0) {
                            waitingThread = true;
                            if ((groupTableData instanceof GroupTableDataImpl)) {
                                TableData baseTableData = ((GroupTableDataImpl) groupTableData).getBaseTableData();
                                try {
                                    baseTableData.release();
                                } catch (Exception e) {
                                    ExpManager.printStackTrace(e);
                                }
                            }
                        }
                        break;
                    }
                    case 3: {
                        GroupReportAttr groupReportAttr = groupReport.getGroupReportAttr();
                        if (groupReportAttr.getPageBreakAfterDetailRepeatTimes() > 0) {
                            // Same forced break as for the other bands, applied before the group
                            // footer is placed.
                            if (currentGroupListPageAndHeight.getDetailRowNumber() >= groupReportAttr.getPageBreakAfterDetailRepeatTimes()) {
                                //Start a new page, with the page header.
                                currentGroupListPageAndHeight = generateReportPageAndRowHeightList(true);
                                groupListPageAndHeightList.add(currentGroupListPageAndHeight);
                            }
                        }
                        int currentGroupColumnIndex = theRow.getGroupColumnIndex();
                        if (currentGroupColumnIndex != -1) {
                            //Group footer cell elements and row heights
                            List cellElementList = new ArrayList();
                            DoubleList rowHeightList = new DoubleList();
                            DoubleList tmpRowHeightList = (DoubleList) defaultGroupFooterRowHeightHash.get(new Integer(currentGroupColumnIndex));
                            //Keep the source elements, to recalculate them on a new page.
                            formerCellElementList.clear();
                            int rowCount = groupReport.getGroupFooterRowCount(currentGroupColumnIndex);
                            for (int i = 0; i < rowCount; i++) {
                                CellElementRow tmpRow = GroupReportHelper.getGroupFooterCERow(groupReport, currentGroupColumnIndex, i);
                                for (int j = 0; j < tmpRow.count(); j++) {
                                    CellElement cel = tmpRow.getCellElement(j);
                                    try {
                                        CellElement clonedCEl = (CellElement) cel.clone();
                                        clonedCEl.setRow(i);
                                        formerCellElementList.add(clonedCEl);
                                    } catch (CloneNotSupportedException e) {
                                        ExpManager.printStackTrace(e);
                                    }
                                    // Footer cells are evaluated with the values of the row that
                                    // closed the group, including its summaries.
                                    CellElement clonedCE = ReportHelper.cloneCellElementForPaint(calculator, cel);
                                    clonedCE.setRow(i);
                                    cellElementList.add(clonedCE);
                                }
                                rowHeightList.add(tmpRowHeightList.get(i));
                            }
                            Collections.sort(cellElementList, new CellElementComparator());
                            if (groupReport.getReportSettings().isShrinkRowHeightToFitContent()) {
                                shrinkToFit(rowHeightList, cellElementList);
                            }
                            addCellElementListToReportPage(cellElementList, rowHeightList, true, false);
                        }
                        break;
                    }
                    case 4: {
                        // Merge state is dropped so the report footer does not merge with the last
                        // detail cells; the labelled break leaves the read loop.
                        lastRowCellElementList = null;
                        break readLoop;
                    }
                    // Other row types are skipped.
                    default:
                        break;
                }
            } else {
                // No row is left: $$isLastPage is updated one last time and the loop ends.
                if ((groupTableData instanceof GroupTableDataImpl)) {
                    if (((GroupTableDataImpl) groupTableData).isReadedLastLine()) {
                        isLastPage = 1;
                    }
                    try {
                        calculator.set("$$isLastPage", new Integer(isLastPage));
                    } catch (Exception e) {
                        ExpManager.printStackTrace(e);
                    }
                }
                break;
            }
        }

        // Formulas read totalPageNumber when they are evaluated, so the final footers get the page
        // count so far; a page they open raises it before it is evaluated further.
        totalPageNumber.setValue(numberOfPage);
        finalFootersLaidOut = true;

        //Fill up the detail area of the last page with blank rows
        makeupBlankRowDetailArea(currentGroupListPageAndHeight);

        // By default the last page footer comes before the report footer; fullFooter is true
        // because no row moves to another page.
        if (!pageFooterAfterReportFooter) {
            //add the page footer
            addFooterElementRowHeightListToCurrent(true);
        }

        //add the report footer
        addGrandFooterElementRowHeightListToCurrent();
        // When configured, the last page row gets its page footer after the report footer. Its row
        // heights are then copied to each slice page, whereas earlier page rows got theirs when
        // the next one opened.
        if (currentGroupListPageAndHeight != null) {
            if (pageFooterAfterReportFooter) {
                //add the page footer
                addFooterElementRowHeightListToCurrent(true);
            }
            applyCurrentPageReportPageRowHeightList(currentGroupListPageAndHeight, paperPaintHeight);
        }
        //The report header and footer go on the last page.
        List lastReportPageList = currentGroupListPageAndHeight.getReportPageList();
        ReportPage lastPage = (ReportPage) lastReportPageList.get(lastReportPageList.size() - 1);
        // The last two boundaries give the column range of the last slice, whose page is the last
        // page of the report.
        int sepIndex = columnSepIndexList.get(columnSepIndexList.size() - 2);
        int sepIndexEnd = columnSepIndexList.get(columnSepIndexList.size() - 1);
        // Header kind 2 replaces whatever header the last page already had, with that page's
        // number and the count at this point; footer kind 2 below does the same.
        if (groupReport.getHeader(2) != null) {
            try {
                ReportHF rhf = (ReportHF) groupReport.getHeader(2).clone();
                lastPage.setHeaderPaintable(new ReportHFPaintable(
                        rhf,
                        columnWidthList.getRangeValue(sepIndex, sepIndexEnd),
                        groupReport.getReportSettings().getHeaderHeight() * 72D * 4D / 3D,
                        reportPageIndex + groupReport.getReportSettings().getFirstPageNumber() - 1,
                        new ObjectInteger(numberOfPage)
                ));
            } catch (CloneNotSupportedException e) {
                ExpManager.printStackTrace(e);
            }
        }

        if (groupReport.getFooter(2) != null) {
            try {
                ReportHF rhf = (ReportHF) groupReport.getFooter(2).clone();
                lastPage.setFooterPaintable(new ReportHFPaintable(
                        rhf,
                        columnWidthList.getRangeValue(sepIndex, sepIndexEnd),
                        groupReport.getReportSettings().getFooterHeight() * 72D * 4D / 3D,
                        reportPageIndex + groupReport.getReportSettings().getFirstPageNumber() - 1,
                        new ObjectInteger(numberOfPage)
                ));
            } catch (CloneNotSupportedException e) {
                ExpManager.printStackTrace(e);
            }

        }
        // The shared holder used by next now reads the final count.
        objectIntegerNumberOfpage.setValue(numberOfPage);
        //Give every generated page the final page count.
        // next() removes handed-out rows meanwhile; the list's lock holds it off during the loop.
        synchronized (groupListPageAndHeightList) {
            // Each header and footer paintable gets a new holder with the final count, replacing
            // the count it was built with.
            for (int i = 0, size = groupListPageAndHeightList.size(); i < size; i++) {
                GroupListPageAndHeight tmpGLPAH = (GroupListPageAndHeight) groupListPageAndHeightList.get(i);
                List reportPageList = tmpGLPAH.getReportPageList();
                for (int j = 0, length = reportPageList.size(); j < length; j++) {
                    ReportPage rp = ((ReportPage) reportPageList.get(j));
                    if (rp.getHeaderPaintable() != null) {
                        rp.getHeaderPaintable().setNumberOfPage(new ObjectInteger(numberOfPage));
                    }
                    if (rp.getFooterPaintable() != null) {
                        rp.getFooterPaintable().setNumberOfPage(new ObjectInteger(numberOfPage));
                    }

                }
            }
        }
        // Set last: isCheckedRowOver lets hasNext hand out the final page row and then return
        // false, and enableGet releases pages held back for $$totalPage_number.
        isCheckedRowOver = true;
        enableGet = true;
    }

    /**
     * Add the page footer to the current pages.
     *
     * @param fullFooter true to use the sums including the last detail row, false to use the sums without it.
     */
    private synchronized void addFooterElementRowHeightListToCurrent(boolean fullFooter) {
        // Holds the grand sums, which are restored after the footer is evaluated.
        Hashtable currentSumHash = new Hashtable();
        GroupListPageAndHeight currentGLPAH = currentGroupListPageAndHeight;
        // With no page row yet, one is opened with the page header so the footer has a place.
        if (currentGroupListPageAndHeight == null) {
            this.currentGroupListPageAndHeight = generateReportPageAndRowHeightList(true);
            currentGLPAH = this.currentGroupListPageAndHeight;
        }
        // A page row without footer rows gets nothing, and its sums are left untouched.
        if (currentGLPAH.getFooterRowHeightList().size() > 0) {
            DoubleList rhList = currentGLPAH.getRowHeightList();
            double paintH = paperPaintHeight;
            // Filler row equal to the space left above the footer. Example: printable 1000, used
            // 700 and footer 50 give a 250 filler, so the footer starts at 950.
            if (pageFooterAtBottom) {
                rhList.add(paintH - rhList.toSum() - currentGLPAH.getFooterRowHeightList().toSum());
            }
            if (summaryColumnIndices != null && summaryColumnIndices.length > 0) {
                for (int i = 0; i < summaryColumnIndices.length; i++) {
                    try {
                        // For the footer, "$$$" + name holds the page sum instead of the grand
                        // sum: the lagging sum when the newest row moves on, otherwise the full
                        // sum. The result becomes a Double through its text, so a non-numeric
                        // result throws and the rest of this column's step is skipped.
                        String signKey = "$$$" + columnNameList.get(summaryColumnIndices[i]);
                        currentSumHash.put(signKey, calculator.eval(signKey));
                        if (!fullFooter) {
                            calculator.set(signKey, new Double(Double.parseDouble(lastPageFooterDataFunction[i].getResult() + "")));
                        } else {
                            calculator.set(signKey, new Double(Double.parseDouble(pageFooterDataFunction[i].getResult() + "")));
                        }
                        // Both accumulators restart for the next page.
                        pageFooterDataFunction[i].reset();
                        lastPageFooterDataFunction[i].reset();
                        //The last row belongs to the next page's sum.
                        if (!fullFooter) {
                            pageFooterDataFunction[i].addData(pageFooterLastData[i]);
                        } else {
                            // With a full footer the newest row already counts here, so it must
                            // not reach the next page's lagging sum. Example: 5, 7 and 3 with 3
                            // moving gives a footer of 12, and the next page starts with 3.
                            pageFooterLastData[i] = null;
                        }
                    } catch (Exception e) {
                        ExpManager.printStackTrace(e);
                    }
                }
            }
            // Footer cells are evaluated in place with the page sums, replacing the values set
            // when the page row was opened.
            List footerCEList = currentGLPAH.getFooterCellElementList();
            for (int i = 0; i < footerCEList.size(); i++) {
                CellElement cel = (CellElement) footerCEList.get(i);
                ReportHelper.applyCellElementForPaint(calculator, cel);
            }
            // Appended without a fit check: fit tests elsewhere subtract the footer height to keep
            // its space free.
            appendSmallSumHeightCellElementListToCurrentPage(currentGLPAH, footerCEList, currentGLPAH.getFooterRowHeightList());
            //Restore the grand sums.
            if (summaryColumnIndices != null && summaryColumnIndices.length > 0) {
                for (int i = 0; i < summaryColumnIndices.length; i++) {
                    try {
                        String signKey = "$$$" + columnNameList.get(summaryColumnIndices[i]);
                        // Puts the saved grand sums back so later bands see grand totals again.
                        calculator.set(signKey, currentSumHash.remove(signKey));
                    } catch (Exception e) {
                        ExpManager.printStackTrace(e);
                    }
                }
            }
        }
    }

    private synchronized void addGrandFooterElementRowHeightListToCurrent() {
        // Report footer rows are evaluated with the final sums; their source cells go to
        // formerCellElementList so the band can be re-evaluated if it moves to a new page.
        int reportFootRows = groupReport.getReportFooterRowCount();
        if (reportFootRows > 0) {

            List resultCellElementList = new ArrayList();
            DoubleList resultRowHeightList = new DoubleList();
            formerCellElementList.clear();
            for (int i = 0; i < reportFootRows; i++) {
                CellElementRow cer = GroupReportHelper.getReportFooterCERow(groupReport, i);
                for (int j = 0; j < cer.count(); j++) {
                    CellElement cel = cer.getCellElement(j);
                    try {
                        CellElement clonedCEL = (CellElement) cel.clone();
                        clonedCEL.setRow(i);
                        formerCellElementList.add(clonedCEL);
                    } catch (CloneNotSupportedException e) {
                        ExpManager.printStackTrace(e);
                    }
                    CellElement clonedCE = ReportHelper.cloneCellElementForPaint(calculator, cel);
                    clonedCE.setRow(i);
                    resultCellElementList.add(clonedCE);
                }
                // Heights come from the list recorded in the constructor, indexed by row within
                // the band.
                resultRowHeightList.add(defaultReportFooterRowHeightList.get(i));
            }
            Collections.sort(resultCellElementList, new CellElementComparator());
            if (groupReport.getReportSettings().isShrinkRowHeightToFitContent()) {
                shrinkToFit(resultRowHeightList, resultCellElementList);
            }
            addCellElementListToReportPage(resultCellElementList, resultRowHeightList, true, false);
        }
    }


    /**
     * Whether there is a next page, waiting for the layout thread if needed.
     *
     * @return true if a next page is available.
     */
    public boolean hasNext() {
        while (true) {
            // While pages are held back, waitingThread is cleared on each pass so the layout runs
            // to the end; the call polls every 200 ms until run sets enableGet.
            if (!enableGet) {
                waitingThread = false;
                try {
                    Thread.sleep(200);
                    continue;
                } catch (InterruptedException e) {
                    ExpManager.printStackTrace(e);
                }
            }
            // Only laid-out page rows are handed out: all but the one the layout thread is still
            // filling, every one once the layout is over. A later laid-out row exists, or the
            // first one still has unread column slices.
            int laidOut = groupListPageAndHeightList.size() - (isCheckedRowOver ? 0 : 1);
            // A row after the head is laid out. Example: three page rows while layout runs give
            // laidOut 2, so a page is ready.
            if (laidOut > 1) {
                return true;
            }
            if (laidOut == 1) {
                GroupListPageAndHeight glpah = (GroupListPageAndHeight) groupListPageAndHeightList.get(0);
                // Unread slices remain in the head row. Example: with two slices, after next
                // returned slice 0, nextColumnIndex 0 is below 1.
                if (glpah.getReportPageList().size() - 1 > nextColumnIndex) {
                    return true;
                }
            }
            // Nothing is ready, so a layout paused after 2000 details is released before this call
            // waits.
            waitingThread = false;
            // Layout has finished and every slice has been read.
            if (isCheckedRowOver) {
                return false;
            }
            // Polls every 100 ms until a page is ready or the layout ends.
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                ExpManager.printStackTrace(e);
            }
        }
    }

    /**
     * Return the next page.
     *
     * @return the next ReportPage.
     */
    public Object next() {
        ReportPage nextReportPage = null;
        // Returns the next slice of the head page row; when the head is used up, returns slice 0
        // of the second row and drops the head. Example: rows of two slices come out as row 1
        // slice 0, row 1 slice 1, then row 2 slice 0.
        if (groupListPageAndHeightList.size() > 0) {
            GroupListPageAndHeight glpah = (GroupListPageAndHeight) groupListPageAndHeightList.get(0);
            if (glpah.getReportPageList().size() - 1 > nextColumnIndex) {
                nextColumnIndex++;
                nextReportPage = (ReportPage) glpah.getReportPageList().get(nextColumnIndex);
            } else if (glpah.getReportPageList().size() - 1 == nextColumnIndex) {
                nextColumnIndex = 0;
                if (groupListPageAndHeightList.size() > 1) {
                    nextReportPage = (ReportPage) ((GroupListPageAndHeight) groupListPageAndHeightList.get(1)).getReportPageList().get(nextColumnIndex);
                    groupListPageAndHeightList.remove(0);
                }
            }
        }
        // With nothing to take, an empty ReportPage is returned rather than null.
        if (nextReportPage == null) {
            nextReportPage = new ReportPage();
        }

        //Point the header and footer at the shared page count.
        objectIntegerNumberOfpage.setValue(numberOfPage);
        // Every returned page shares objectIntegerNumberOfpage instead of the holder set when it
        // was built, so later updates reach pages already handed out.
        if (nextReportPage.getHeaderPaintable() != null) {
            nextReportPage.getHeaderPaintable().setNumberOfPage(objectIntegerNumberOfpage);
        }
        if (nextReportPage.getFooterPaintable() != null) {
            nextReportPage.getFooterPaintable().setNumberOfPage(objectIntegerNumberOfpage);
        }

        return nextReportPage;
    }

    /**
     * Not supported.
     */
    public void remove() {

    }

    /**
     * Calculate the paint width of one column slice.
     *
     * @param columnSepIndex index of the column slice.
     * @return the column width.
     */
    private synchronized double getPageSepIndexReportPaintColumnWidth(int columnSepIndex) {
        // Sum of the widths in slice columnSepIndex. Example: boundaries [0, 2, 3] and widths of
        // 300 give 600 for slice 0 and 300 for slice 1.
        int sepIndex = columnSepIndexList.get(columnSepIndex);
        int sepIndexEnd = columnSepIndexList.get(columnSepIndex + 1);
        double columnWidth = 0D;
        for (int i = 0; i < sepIndexEnd - sepIndex; i++) {
            columnWidth += columnWidthList.get(sepIndex + i);
        }
        return columnWidth;
    }

    /**
     * Enlarge the row heights so that the content of the cells fits.
     *
     * @param rowHeightList the row heights to adjust.
     * @param cellElements  the cell elements to check.
     */
    private void shrinkToFit(DoubleList rowHeightList, List cellElements) {
        // Heights only grow here. Each cell with a String or SeparatorPainter value asks for its
        // preferred height at its spanned width, and other values are skipped. Rows are indexed by
        // the cell's row within the band, so cells must carry band-relative rows.
        for (int i = 0, len = cellElements.size(); i < len; i++) {
            CellElement ce = (CellElement) cellElements.get(i);
            Object value = ce.getValue();
            if (value != null) {
                double availableWidth = columnWidthList.getRangeValue(ce.getColumn(), ce.getColumn() + ce.getColumnSpan());
                double preferredHeight = 0;
                if (value instanceof SeparatorPainter) {
                    preferredHeight = ((SeparatorPainter) value).analyzePreferredHeight(availableWidth);
                } else if (value instanceof String) {
                    preferredHeight = PaintUtil.analyzeCellElementPreferredHeight(ce, availableWidth);
                }
                if (preferredHeight != 0) {
                    // A one-row cell raises its row to the larger of the two heights.
                    if (ce.getRowSpan() == 1) {
                        rowHeightList.set(ce.getRow(), Math.max(preferredHeight, rowHeightList.get(ce.getRow())));
                    } else {
                        int rowSpan = ce.getRowSpan();
                        int currentRow = ce.getRow();
                        int nextRow = currentRow + rowSpan - 1;
                        // A spanning cell spreads its shortfall evenly over its rows. Example: two
                        // rows of 20 and a preferred height of 70 give a shortfall of 30, so each
                        // row becomes 35.
                        double delta = preferredHeight - rowHeightList.toRangeSum(ce.getRow(), nextRow + 1);
                        if (delta > 0) {
                            delta = delta / rowSpan;
                            for (int m = currentRow; m <= nextRow; m++) {
                                rowHeightList.set(m, rowHeightList.get(m) + delta);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Finish the current pages and create the pages of the next page row, one per column slice.
     *
     * @param withHeader Whether to add the page header to the new pages.
     * @return the new pages and their heights.
     */
    private synchronized GroupListPageAndHeight generateReportPageAndRowHeightList(boolean withHeader) {
        //Cells are not merged across pages.
        lastRowCellElementList = null;
        // A page opened by the final footers counts before the closed page's footer and the
        // footers re-evaluated for the new page are evaluated.
        if (finalFootersLaidOut) {
            // Example: 8 pages so far and two slices, that is three boundaries, set the total to
            // 10.
            totalPageNumber.setValue(numberOfPage + columnSepIndexList.size() - 1);
        }
        // The page being closed gets its page footer with sums that leave out the last detail row
        // only when that row moves to the new page.
        if (currentGroupListPageAndHeight != null) {
            addFooterElementRowHeightListToCurrent(!lastDetailRowMoves);
            // Row heights go to the closing page row's slice pages only now, after its footer and
            // any filler row are added.
            applyCurrentPageReportPageRowHeightList(currentGroupListPageAndHeight, paperPaintHeight);
        }
        //$$pageDetail_number
        pageDetail_number = 0;
        try {
            calculator.set("$$pageDetail_number", new Integer(pageDetail_number));
        } catch (Exception e) {
            ExpManager.printStackTrace(e);
        }
        //$$page_number
        reportPageIndex++;
        try {
            // The first slice takes the next page number, and each further slice takes one more.
            // Example: with first page number 1 and two slices, page rows give pages 1 and 2, then
            // 3 and 4.
            calculator.set("$$page_number", new Integer(reportPageIndex + groupReport.getReportSettings().getFirstPageNumber() - 1));
        } catch (Exception e) {
            ExpManager.printStackTrace(e);
        }
        List headerCellElementList = new ArrayList();
        DoubleList headerRowHeightList = new DoubleList();
        if (withHeader) {
            // The page header is evaluated once per page row, after the first slice's number is
            // set, so every slice shows that number.
            CellElementListAndHeightList celAndRowHeightList = calculateHeaderElementListAndHeightList();
            headerCellElementList = celAndRowHeightList.getCellElementList();
            headerRowHeightList = celAndRowHeightList.getRowHeightList();
        }
        List reportPageList = new ArrayList();
        DoubleList rowHeightList = new DoubleList();
        //One ReportPage for each column slice.
        for (int j = 0, length = columnSepIndexList.size() - 1; j < length; j++) {
            ReportPage reportPage = new ReportPage();
            reportPageList.add(reportPage);
            numberOfPage++;
            if (j > 0) {
                reportPageIndex++;
                try {
                    calculator.set("$$page_number", new Integer(reportPageIndex + groupReport.getReportSettings().getFirstPageNumber() - 1));
                } catch (Exception e) {
                    ExpManager.printStackTrace(e);
                }
            }
            int sepIndex = columnSepIndexList.get(j);
            int sepIndexEnd = columnSepIndexList.get(j + 1);
            // Each slice page gets only its own column widths.
            double[] columnWidthArray = new double[sepIndexEnd - sepIndex];
            for (int i = 0; i < columnWidthArray.length; i++) {
                columnWidthArray[i] = columnWidthList.get(sepIndex + i);
            }
            reportPage.setColumnWidthArray(columnWidthArray);
            //Settings page parameters: to page pixel units.
            ReportSettings reportSettings = groupReport.getReportSettings();
            PaperSize paperSize = reportSettings.getPaperSize();
            double width = paperSize.getWidth();
            double height = paperSize.getHeight();
            // Same orientation swap as in the constructor; page size, margins and header and
            // footer heights go to pixels with the factor 96.
            if (reportSettings.getOrientation() == 1 && paperSize.getWidth() < paperSize.getHeight()) {
                width = Math.max(paperSize.getWidth(), paperSize.getHeight());
                height = Math.min(paperSize.getWidth(), paperSize.getHeight());
            }
            reportPage.setOrientation(reportSettings.getOrientation());
            reportPage.setWidth(width * 72D * 4D / 3D);
            reportPage.setHeight(height * 72D * 4D / 3D);
            //Margin
            Margin reportMargin = reportSettings.getMargin();
            reportPage.setMarginTop(reportMargin.getTop() * 72D * 4D / 3D);
            reportPage.setMarginLeft(reportMargin.getLeft() * 72D * 4D / 3D);
            reportPage.setMarginBottom(reportMargin.getBottom() * 72D * 4D / 3D);
            reportPage.setMarginRight(reportMargin.getRight() * 72D * 4D / 3D);
            reportPage.setHorizontalCenterOnPage(reportSettings.isHorizontalCenterOnPage());
            reportPage.setVerticalCenterOnPage(reportSettings.isVerticalCenterOnPage());
            //Report headers and footers
            reportPage.setHeaderHeight(reportSettings.getHeaderHeight() * 72D * 4D / 3D);
            reportPage.setFooterHeight(reportSettings.getFooterHeight() * 72D * 4D / 3D);
            //Get the background paint
            if (reportSettings.isPrintBackground()) {
                reportPage.setBackground(reportSettings.getBackground());
            }

            if (withHeader) {
                // rowHeightList is still empty, so the header starts at the top; paintRect spans
                // the slice width by the header height.
                Rectangle2D paintRect = new Rectangle2D.Double(0D, 0D, getPageSepIndexReportPaintColumnWidth(j), rowHeightList.toSum() + headerRowHeightList.toSum());
                //Add the page header cells
                for (int i = 0; i < headerCellElementList.size(); i++) {
                    CellElement ce = (CellElement) headerCellElementList.get(i);
                    Rectangle2D cellRect = new Rectangle2D.Double(
                            columnWidthList.getRangeValue(columnSepIndexList.get(j), ce.getColumn()),
                            rowHeightList.toSum() + headerRowHeightList.toRangeSum(0, ce.getRow()),
                            columnWidthList.getRangeValue(ce.getColumn(), ce.getColumn() + ce.getColumnSpan()),
                            headerRowHeightList.toRangeSum(ce.getRow(), ce.getRow() + ce.getRowSpan())
                    );
                    // Cells outside this slice's area give an empty intersection and are skipped;
                    // the clip is moved into the cell's own coordinates.
                    Rectangle2D clipRect = paintRect.createIntersection(cellRect);
                    clipRect.setRect(clipRect.getX() - cellRect.getX(), clipRect.getY() - cellRect.getY(), clipRect.getWidth(), clipRect.getHeight());
                    if (!(clipRect.getWidth() <= 0 || clipRect.getHeight() <= 0)) {
                        reportPage.addPaintElement(ReportHelper.generateCellPaintElement(ce, cellRect, clipRect));
                    }
                }
            }

            //Header and footer: first page, then odd/even, then default
            ReportHF header = null;
            ReportHF footer = null;
            // The checks use reportPageIndex, the counter before the first page number is added,
            // so odd and even follow the counter and kind 1 applies only to the page with counter
            // 1.
            if (reportPageIndex == 1) {
                if (groupReport.getHeader(1) != null) {
                    try {
                        header = (ReportHF) groupReport.getHeader(1).clone();
                    } catch (CloneNotSupportedException e) {
                        ExpManager.printStackTrace(e);
                    }
                }
                if (groupReport.getFooter(1) != null) {
                    try {
                        footer = (ReportHF) groupReport.getFooter(1).clone();
                    } catch (CloneNotSupportedException e) {
                        ExpManager.printStackTrace(e);
                    }
                }
            }
            if (reportPageIndex % 2 != 0) {
                if (header == null && groupReport.getHeader(3) != null) {
                    try {
                        header = (ReportHF) groupReport.getHeader(3).clone();
                    } catch (CloneNotSupportedException e) {
                        ExpManager.printStackTrace(e);
                    }
                }
                if (footer == null && groupReport.getFooter(3) != null) {
                    try {
                        footer = (ReportHF) groupReport.getFooter(3).clone();
                    } catch (CloneNotSupportedException e) {
                        ExpManager.printStackTrace(e);
                    }
                }

            } else if (reportPageIndex % 2 == 0) {
                if (header == null && groupReport.getHeader(4) != null) {
                    try {
                        header = (ReportHF) groupReport.getHeader(4).clone();
                    } catch (CloneNotSupportedException e) {
                        ExpManager.printStackTrace(e);
                    }
                }
                if (footer == null && groupReport.getFooter(4) != null) {
                    try {
                        footer = (ReportHF) groupReport.getFooter(4).clone();
                    } catch (CloneNotSupportedException e) {
                        ExpManager.printStackTrace(e);
                    }
                }
            }
            if (header == null) {
                try {
                    header = (ReportHF) groupReport.getHeader(0).clone();
                } catch (CloneNotSupportedException e) {
                    ExpManager.printStackTrace(e);
                }
            }
            if (footer == null) {
                try {
                    footer = (ReportHF) groupReport.getFooter(0).clone();
                } catch (CloneNotSupportedException e) {
                    ExpManager.printStackTrace(e);
                }
            }

            // Each slice page gets a paintable with the slice width, its page number and the page
            // count so far; the end of run and next later replace that count.
            reportPage.setHeaderPaintable(new ReportHFPaintable(
                    header,
                    columnWidthList.getRangeValue(sepIndex, sepIndexEnd),
                    groupReport.getReportSettings().getHeaderHeight() * 72D * 4D / 3D,
                    reportPageIndex + groupReport.getReportSettings().getFirstPageNumber() - 1,
                    new ObjectInteger(numberOfPage)
            ));
            reportPage.setFooterPaintable(new ReportHFPaintable(
                    footer,
                    columnWidthList.getRangeValue(sepIndex, sepIndexEnd),
                    groupReport.getReportSettings().getFooterHeight() * 72D * 4D / 3D,
                    reportPageIndex + groupReport.getReportSettings().getFirstPageNumber() - 1,
                    new ObjectInteger(numberOfPage)
            ));
        }
        if (withHeader) {
            // Header rows become the first rows of the new page row, so bands are placed below
            // them and fit checks count them.
            rowHeightList.add(headerRowHeightList);
        }
        // The page footer is evaluated once per page row and kept with it; its height is reserved
        // in fit checks until addFooterElementRowHeightListToCurrent paints it.
        CellElementListAndHeightList footerListAndHeight = calculateFooterElementListAndHeightList();
        List footerCellElementList = footerListAndHeight.getCellElementList();
        DoubleList footerRowHeightList = footerListAndHeight.getRowHeightList();
        //Float elements are painted once, on the first generated page.
        if (floatElementExecuteHelperList != null) {
            for (int i = 0; i < floatElementExecuteHelperList.size(); i++) {
                FloatElement floatElement = ((FloatElementExecuteHelper) floatElementExecuteHelperList.get(i)).getFloatElement();
                ReportPage firstPage = (ReportPage) reportPageList.get(0);
                DynamicValueList reportRowHeightList = ReportHelper.getRowHeightList(groupReport);
                // Positions use the template's full row heights and column widths plus the
                // element's offsets, not the laid-out rows.
                firstPage.addPaintElement(ReportHelper.generateFloatPaintElement(floatElement,
                        new Rectangle2D.Double(
                                columnWidthList.getRangeValue(0, floatElement.getColumn()) + floatElement.getLeftDistance(),
                                reportRowHeightList.getRangeValue(0, floatElement.getRow()) + floatElement.getTopDistance(),
                                floatElement.getSize().getWidth(),
                                floatElement.getSize().getHeight()
                        ), null));
            }
            // Cleared so no later page row paints them again.
            floatElementExecuteHelperList = null;
        }
        return new GroupListPageAndHeight(reportPageList, rowHeightList, headerRowHeightList, footerCellElementList, footerRowHeightList);
    }

    /**
     * Add cell elements to the current page, starting a new page when they do not fit.
     *
     * @param cellElementList the cell elements to add.
     * @param rowHeightList   the row heights of the cell elements.
     * @param withHeader      whether a new page gets the page header.
     * @param isDetailRow     whether the elements form a detail row.
     */
    public void addCellElementListToReportPage(List cellElementList, DoubleList rowHeightList, boolean withHeader, boolean isDetailRow) {
        // An empty band still goes on when withHeader is true, which can open the first page row.
        if (cellElementList == null || cellElementList.size() == 0) {
            if (!withHeader) {
                return;
            }
        }
        if (currentGroupListPageAndHeight == null) {
            currentGroupListPageAndHeight = generateReportPageAndRowHeightList(withHeader);
            groupListPageAndHeightList.add(currentGroupListPageAndHeight);
        }
        // Strict test against the space left above the footer. Example: printable 1000, used 600
        // and footer 100 leave 300; a 250 band is appended and a 300 band is not.
        if (rowHeightList.toSum() < paperPaintHeight - currentGroupListPageAndHeight.getRowHeightList().toSum() - currentGroupListPageAndHeight.getFooterRowHeightList().toSum()) {
            appendSmallSumHeightCellElementListToCurrentPage(currentGroupListPageAndHeight, cellElementList, rowHeightList);
            return;
        }
        double currentRowHeightSum = currentGroupListPageAndHeight.getRowHeightList().toSum();
        // For a band that is too tall, it is split if the page is under 60% full or its used
        // height is below its header height. Example: with printable 1000, 500 used splits the
        // band and 700 used moves it.
        if (currentRowHeightSum < paperPaintHeight * 0.6 || currentRowHeightSum < currentGroupListPageAndHeight.getHeaderRowHeightList().toSum()) {
            appendLargeCellElementListToCurrentPage(cellElementList, rowHeightList, isDetailRow);
            return;
        }
        if (currentGroupListPageAndHeight.getRowHeightList().size() > 0) {
            //Start a new page.
            currentGroupListPageAndHeight = generateReportPageAndRowHeightList(withHeader);
            // A moved detail row is the first on its page; other bands keep the 0 set when the
            // page row opened.
            if (isDetailRow) {
                pageDetail_number = 1;
            }
            try {
                calculator.set("$$pageDetail_number", new Integer(pageDetail_number));
            } catch (Exception e) {
                ExpManager.printStackTrace(e);
            }
            //Recalculate the source elements for the new page.
            List formerElementList = new ArrayList();
            int formerElementListLth = formerCellElementList.size();
            for (int i = 0; i < formerElementListLth; i++) {
                CellElement cel = (CellElement) formerCellElementList.get(i);
                CellElement celModified = ReportHelper.cloneCellElementForPaint(calculator, cel);
                formerElementList.add(celModified);
            }
            groupListPageAndHeightList.add(currentGroupListPageAndHeight);
            // On the fresh page the band is compared with the height less the footer; a band still
            // too tall is split.
            if (rowHeightList.toSum() < paperPaintHeight - currentGroupListPageAndHeight.getFooterRowHeightList().toSum()) {
                appendSmallSumHeightCellElementListToCurrentPage(currentGroupListPageAndHeight, formerElementList, rowHeightList);
                return;
            } else {
                appendLargeCellElementListToCurrentPage(formerElementList, rowHeightList, isDetailRow);
                return;
            }
        }
    }

    /**
     * Add cell elements which fit into the remaining height to the given pages.
     *
     * @param listPage        the pages to add to.
     * @param cellElementList the cell elements to add.
     * @param rowHeightList   the row heights of the cell elements.
     */
    private synchronized void appendSmallSumHeightCellElementListToCurrentPage(GroupListPageAndHeight listPage, List cellElementList, DoubleList rowHeightList) {
        List reportPageList = listPage.getReportPageList();
        DoubleList currentRowHeightList = listPage.getRowHeightList();
        // footerRowHeightSum stays 0, so each paint area ends at the bottom of the band.
        double footerRowHeightSum = 0;
        for (int i = 0; i < reportPageList.size(); i++) {

            double dynaFooterRowHeightSum = Math.max(footerRowHeightSum, rowHeightList.toSum());

            Rectangle2D paintRect = new Rectangle2D.Double(0D, 0D, getPageSepIndexReportPaintColumnWidth(i), currentRowHeightList.toSum() + dynaFooterRowHeightSum);
            for (int j = 0; j < cellElementList.size(); j++) {
                CellElement ce = (CellElement) cellElementList.get(j);
                // x is measured from the slice's first column and y from the band's top on the
                // page.
                Rectangle2D cellRect = new Rectangle2D.Double(
                        columnWidthList.getRangeValue(columnSepIndexList.get(i), ce.getColumn()),
                        currentRowHeightList.toSum() + rowHeightList.toRangeSum(0, ce.getRow()),
                        columnWidthList.getRangeValue(ce.getColumn(), ce.getColumn() + ce.getColumnSpan()),
                        rowHeightList.toRangeSum(ce.getRow(), ce.getRow() + ce.getRowSpan())
                );
                Rectangle2D clipRect = paintRect.createIntersection(cellRect);
                clipRect.setRect(clipRect.getX() - cellRect.getX(), clipRect.getY() - cellRect.getY(), clipRect.getWidth(), clipRect.getHeight());
                if (!(clipRect.getWidth() <= 0 || clipRect.getHeight() <= 0)) {
                    boolean merged = false;
                    // Vertical merge, only for cells that allow it. Remembered cells are scanned
                    // from newest to oldest. The first one with the same column and span whose
                    // painted bottom equals this cell's top is extended if its value is equal, or
                    // dropped if not. Bottoms must match exactly as doubles.
                    if (lastRowCellElementList != null && lastRowCellElementList.size() > 0 && ce.getCellGroupAttr().isMergeSameCellsVertically()) {
                        for (int p = lastRowCellElementList.size() - 1; p >= 0; p--) {
                            CellPaintElementAndCellElementForMerge cpecemp = (CellPaintElementAndCellElementForMerge) lastRowCellElementList.get(p);
                            CellElement mergeCE = cpecemp.getCellElement();
                            CellPaintElement mergeCPE = cpecemp.getCellPaintElement();
                            //The cell directly above in the same column.
                            if (mergeCE.getColumn() == ce.getColumn() && mergeCE.getColumnSpan() == ce.getColumnSpan() && mergeCPE.getPaintRectangle().getY() + mergeCPE.getPaintRectangle().getHeight() == cellRect.getY()) {
                                if (ComparatorUtils.equals(mergeCE.getValue(), ce.getValue())) {
                                    merged = true;
                                    //Extend the cell above instead of painting a new one.
                                    Rectangle2D bef_paintRect = mergeCPE.getPaintRectangle();
                                    bef_paintRect.setRect(bef_paintRect.getX(), bef_paintRect.getY(), bef_paintRect.getWidth(), bef_paintRect.getHeight() + cellRect.getHeight());
                                    Rectangle2D bef_clipRect = mergeCPE.getClipRectangle();
                                    bef_clipRect.setRect(bef_clipRect.getX(), bef_clipRect.getY(), bef_clipRect.getWidth(), bef_clipRect.getHeight() + clipRect.getHeight());
                                    break;
                                } else {
                                    lastRowCellElementList.remove(p);
                                    break;
                                }
                            }
                        }
                    }
                    if (!merged) {
                        boolean withSame = false;
                        // Created again after a page break or the end of data sets it to null.
                        if (lastRowCellElementList == null) {
                            lastRowCellElementList = new ArrayList();
                        }
                        // A remembered cell with the same column, span and value anywhere in the
                        // list keeps this one from being remembered.
                        for (int p = 0; p < lastRowCellElementList.size(); p++) {
                            CellPaintElementAndCellElementForMerge cpecemp = (CellPaintElementAndCellElementForMerge) lastRowCellElementList.get(p);
                            CellElement mergeCE = cpecemp.getCellElement();
                            if (mergeCE.getColumn() == ce.getColumn() && mergeCE.getColumnSpan() == ce.getColumnSpan()) {
                                if (ComparatorUtils.equals(mergeCE.getValue(), ce.getValue())) {
                                    withSame = true;
                                    break;
                                }
                            }
                        }
                        // The cell is painted on this slice's page and may become a merge target
                        // for the cell below.
                        CellPaintElement cellPaintElement = ReportHelper.generateCellPaintElement(ce, cellRect, clipRect);
                        ((ReportPage) reportPageList.get(i)).addPaintElement(cellPaintElement);
                        if (!withSame) {
                            CellPaintElementAndCellElementForMerge cpecemp = new CellPaintElementAndCellElementForMerge(ce, cellPaintElement);
                            lastRowCellElementList.add(cpecemp);
                        }
                    }
                }
            }
        }
        // Heights are appended after every slice is painted, so all slices use the same band top.
        currentRowHeightList.add(rowHeightList);
    }


    /**
     * Add cell elements which do not fit into the remaining height, splitting them over several pages.
     *
     * @param cellElementList the cell elements to add.
     * @param rowHeightList   the row heights of the cell elements.
     * @param isDetailRow     whether the elements form a detail row.
     */
    private synchronized void appendLargeCellElementListToCurrentPage(List cellElementList, DoubleList rowHeightList, boolean isDetailRow) {
        // Top of the band's unpainted rows on the current page; it changes when a row spills onto
        // a new page.
        double inputCurrentRowHeight = currentGroupListPageAndHeight.getRowHeightList().toSum();
        // First band row not yet painted.
        int rowIndex = 0;
        for (int i = 0; i < rowHeightList.size(); i++) {
            // Rows that fit are only reserved here; they are painted when a later row overflows,
            // or at the end.
            if (rowHeightList.get(i) <= paperPaintHeight - currentGroupListPageAndHeight.getRowHeightList().toSum() - currentGroupListPageAndHeight.getFooterRowHeightList().toSum()) {
                currentGroupListPageAndHeight.getRowHeightList().add(rowHeightList.get(i));
            } else {
                //Paint the rows which already fit on the current page.
                if (currentGroupListPageAndHeight.getRowHeightList().size() > 0) {
                    for (int k = 0; k < currentGroupListPageAndHeight.getReportPageList().size(); k++) {
                        // The clip area covers the rows used so far on this page.
                        Rectangle2D paintRect = new Rectangle2D.Double(0, 0, getPageSepIndexReportPaintColumnWidth(k), currentGroupListPageAndHeight.getRowHeightList().toSum());
                        for (int j = 0; j < cellElementList.size(); j++) {
                            CellElement ce = (CellElement) cellElementList.get(j);
                            if (ReportUtils.intersects(columnSepIndexList.get(k), rowIndex, columnSepIndexList.get(k + 1) - columnSepIndexList.get(k), currentGroupListPageAndHeight.getRowHeightList().size(), ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan())) {
                                Rectangle2D cellRect = new Rectangle2D.Double(
                                        columnWidthList.getRangeValue(columnSepIndexList.get(k), ce.getColumn()),
                                        inputCurrentRowHeight + rowHeightList.toRangeSum(rowIndex, ce.getRow()),
                                        columnWidthList.getRangeValue(ce.getColumn(), ce.getColumn() + ce.getColumnSpan()),
                                        rowHeightList.toRangeSum(ce.getRow(), ce.getRow() + ce.getRowSpan())
                                );
                                Rectangle2D clipRect = paintRect.createIntersection(cellRect);
                                clipRect.setRect(clipRect.getX() - cellRect.getX(), clipRect.getY() - cellRect.getY(), clipRect.getWidth(), clipRect.getHeight());
                                ((ReportPage) (currentGroupListPageAndHeight.getReportPageList()).get(k)).addPaintElement(ReportHelper.generateCellPaintElement(ce, cellRect, clipRect));
                            }
                        }
                    }
                }
                rowIndex = i;
                double currentHeight = currentGroupListPageAndHeight.getRowHeightList().toSum();
                double cellHeight = rowHeightList.get(i);
                //Height of the row that is still to be placed.
                double cellHeightLeft = cellHeight;
                int currentPageNumber = 0;
                double currentHeaderRowHeightSum = 0D;
                // Pages are filled until the rest fits. Example: printable 1000, footer 100, 500
                // used and a 1200 row: 400 fills this page, a new page with a 50 header leaves
                // 850, and the remaining 800 goes on it.
                while (cellHeightLeft > paperPaintHeight - currentGroupListPageAndHeight.getRowHeightList().toSum() - currentGroupListPageAndHeight.getFooterRowHeightList().toSum()) {
                    for (int k = 0; k < currentGroupListPageAndHeight.getReportPageList().size(); k++) {
                        // After the first page the paint area starts below the page header.
                        if (cellHeightLeft != cellHeight) {
                            currentHeaderRowHeightSum = currentGroupListPageAndHeight.getHeaderRowHeightList().toSum();
                        }
                        // The clip area spans the slice width from below the header down to the
                        // footer.
                        Rectangle2D paintRect = new Rectangle2D.Double(0,
                                currentHeaderRowHeightSum,
                                getPageSepIndexReportPaintColumnWidth(k),
                                paperPaintHeight - currentHeaderRowHeightSum - currentGroupListPageAndHeight.getFooterRowHeightList().toSum());
                        for (int j = 0; j < cellElementList.size(); j++) {
                            CellElement ce = (CellElement) cellElementList.get(j);
                            if (ReportUtils.intersects(columnSepIndexList.get(k), rowIndex, columnSepIndexList.get(k + 1) - columnSepIndexList.get(k), 1, ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan())) {
                                Object value = ce.getValue();
                                // A SeparatorPainter gets a break position for this page and may
                                // need a taller row, which raises the row's height in
                                // rowHeightList.
                                if (value instanceof SeparatorPainter) {
                                    ((SeparatorPainter) value).addSeparatorValue((currentPageNumber + 1) * (paperPaintHeight - currentHeaderRowHeightSum - currentGroupListPageAndHeight.getFooterRowHeightList().toSum()) - inputCurrentRowHeight + currentHeaderRowHeightSum);

                                    double availableWidth = columnWidthList.getRangeValue(ce.getColumn(), ce.getColumn() + ce.getColumnSpan());
                                    double preferredHeight = ((SeparatorPainter) value).analyzePreferredHeight(availableWidth);
                                    if (preferredHeight != 0) {
                                        if (ce.getRowSpan() == 1) {
                                            DoubleList dList = rowHeightList;
                                            int rowNo = ce.getRow();
                                            dList.set(rowNo, Math.max(preferredHeight, dList.get(ce.getRow())));
                                        } else {
                                            int nextRow = ce.getRow() + ce.getRowSpan() - 1;
                                            DoubleList dList = rowHeightList;
                                            int rowNo = nextRow;
                                            dList.set(rowNo, Math.max(preferredHeight - rowHeightList.toRangeSum(ce.getRow(), nextRow), dList.get(i)));
                                        }
                                    }
                                }
                                // y moves the row up by one page height for each page already
                                // filled, so the next part shows in the clip area.
                                Rectangle2D cellRect = new Rectangle2D.Double(
                                        columnWidthList.getRangeValue(columnSepIndexList.get(k), ce.getColumn()),
                                        inputCurrentRowHeight + rowHeightList.toRangeSum(ce.getRow(), i) - (currentPageNumber) * (paperPaintHeight - currentHeaderRowHeightSum - currentGroupListPageAndHeight.getFooterRowHeightList().toSum()),
                                        columnWidthList.getRangeValue(ce.getColumn(), ce.getColumn() + ce.getColumnSpan()),
                                        rowHeightList.toRangeSum(ce.getRow(), ce.getRow() + ce.getRowSpan())
                                );
                                Rectangle2D clipRect = paintRect.createIntersection(cellRect);
                                clipRect.setRect(clipRect.getX() - cellRect.getX(), clipRect.getY() - cellRect.getY(), clipRect.getWidth(), clipRect.getHeight());
                                ((ReportPage) (currentGroupListPageAndHeight.getReportPageList()).get(k)).addPaintElement(ReportHelper.generateCellPaintElement(ce, cellRect, clipRect));
                            }
                        }

                    }
                    // Height added by a separator is added to what is left.
                    cellHeightLeft += (rowHeightList.get(i) - cellHeight);
                    cellHeight = rowHeightList.get(i);
                    // The space left on this page is taken from the remainder and then reserved as
                    // a row that fills it.
                    cellHeightLeft -= (paperPaintHeight - currentGroupListPageAndHeight.getRowHeightList().toSum() - currentGroupListPageAndHeight.getFooterRowHeightList().toSum());
                    //The row fills the rest of this page.
                    currentGroupListPageAndHeight.getRowHeightList().add((paperPaintHeight - currentGroupListPageAndHeight.getRowHeightList().toSum() - currentGroupListPageAndHeight.getFooterRowHeightList().toSum()));

                    // The new page row always gets the page header, whatever the caller asked for.
                    currentGroupListPageAndHeight = generateReportPageAndRowHeightList(true);
                    if (isDetailRow) {
                        pageDetail_number = 1;
                    }

                    try {
                        calculator.set("$$pageDetail_number", new Integer(pageDetail_number));
                    } catch (Exception e) {
                        ExpManager.printStackTrace(e);
                    }

                    groupListPageAndHeightList.add(currentGroupListPageAndHeight);
                    currentPageNumber++;
                }
                // Header height of the page where the remainder goes.
                currentHeaderRowHeightSum = currentHeaderRowHeightSum == 0 ? currentGroupListPageAndHeight.getHeaderRowHeightList().toSum() : currentHeaderRowHeightSum;
                // A leftover part becomes a row on the new page, and rows after it are placed from
                // that height.
                if (cellHeightLeft > 0) {
                    //Rest of the row on the new page.
                    inputCurrentRowHeight = cellHeightLeft;
                    currentGroupListPageAndHeight.getRowHeightList().add(cellHeightLeft);
                    for (int k = 0; k < currentGroupListPageAndHeight.getReportPageList().size(); k++) {
                        // The clip area starts below this page's header.
                        Rectangle2D paintRect = new Rectangle2D.Double(0, currentHeaderRowHeightSum, getPageSepIndexReportPaintColumnWidth(k), currentGroupListPageAndHeight.getRowHeightList().toSum());
                        for (int j = 0; j < cellElementList.size(); j++) {
                            CellElement ce = (CellElement) cellElementList.get(j);
                            if (ReportUtils.intersects(columnSepIndexList.get(k), rowIndex, columnSepIndexList.get(k + 1) - columnSepIndexList.get(k), 1, ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan())) {
                                Rectangle2D cellRect = new Rectangle2D.Double(
                                        columnWidthList.getRangeValue(columnSepIndexList.get(k), ce.getColumn()),
                                        rowHeightList.toRangeSum(ce.getRow(), rowIndex) - (currentPageNumber) * (paperPaintHeight - currentHeaderRowHeightSum - currentGroupListPageAndHeight.getFooterRowHeightList().toSum()) + currentHeight,
                                        columnWidthList.getRangeValue(ce.getColumn(), ce.getColumn() + ce.getColumnSpan()),
                                        rowHeightList.toRangeSum(ce.getRow(), ce.getRow() + ce.getRowSpan())
                                );
                                Rectangle2D clipRect = paintRect.createIntersection(cellRect);
                                clipRect.setRect(clipRect.getX() - cellRect.getX(), clipRect.getY() - cellRect.getY(), clipRect.getWidth(), clipRect.getHeight());
                                ((ReportPage) (currentGroupListPageAndHeight.getReportPageList()).get(k)).addPaintElement(ReportHelper.generateCellPaintElement(ce, cellRect, clipRect));
                            }
                        }
                    }
                } else {
                    // Nothing is left over, so later rows start at the top offset 0.
                    inputCurrentRowHeight = 0;
                }
                // The next band row is now the first unpainted one.
                rowIndex++;
            }
        }
        // Paints the rows reserved after the last overflow, or the whole band when no row
        // overflowed.
        if (currentGroupListPageAndHeight.getRowHeightList().size() > 0) {
            for (int k = 0; k < currentGroupListPageAndHeight.getReportPageList().size(); k++) {
                Rectangle2D paintRect = new Rectangle2D.Double(0D, 0D, getPageSepIndexReportPaintColumnWidth(k), currentGroupListPageAndHeight.getRowHeightList().toSum());
                for (int j = 0; j < cellElementList.size(); j++) {
                    CellElement ce = (CellElement) cellElementList.get(j);
                    if (ReportUtils.intersects(columnSepIndexList.get(k), rowIndex, columnSepIndexList.get(k + 1) - columnSepIndexList.get(k), currentGroupListPageAndHeight.getRowHeightList().size(), ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan())) {
                        Rectangle2D cellRect = new Rectangle2D.Double(
                                columnWidthList.getRangeValue(columnSepIndexList.get(k), ce.getColumn()),
                                inputCurrentRowHeight + rowHeightList.toRangeSum(rowIndex, ce.getRow()),
                                columnWidthList.getRangeValue(ce.getColumn(), ce.getColumn() + ce.getColumnSpan()),
                                rowHeightList.toRangeSum(ce.getRow(), ce.getRow() + ce.getRowSpan())
                        );
                        Rectangle2D clipRect = paintRect.createIntersection(cellRect);
                        clipRect.setRect(clipRect.getX() - cellRect.getX(), clipRect.getY() - cellRect.getY(), clipRect.getWidth(), clipRect.getHeight());
                        ((ReportPage) (currentGroupListPageAndHeight.getReportPageList()).get(k)).addPaintElement(ReportHelper.generateCellPaintElement(ce, cellRect, clipRect));
                    }
                }
            }
        }
    }

    /**
     * Fill the detail area of the last page with blank detail rows.
     *
     * @param glpah the pages of the last page row.
     */
    public void makeupBlankRowDetailArea(GroupListPageAndHeight glpah) {
        GroupReportAttr groupReportAttr = groupReport.getGroupReportAttr();
        // Applies only with a forced break every N details and the make-up option. Example: N = 10
        // and 7 details on the last page row give three blank rows; after 27 details they get
        // $$detail_number 28 to 30.
        if (groupReportAttr.getPageBreakAfterDetailRepeatTimes() > 0 && groupReportAttr.isMakeUpBlankDetailAreaOnLastPage()) {
            if (glpah.getDetailRowNumber() < groupReportAttr.getPageBreakAfterDetailRepeatTimes()) {
                for (int i = glpah.getDetailRowNumber(); i < groupReportAttr.getPageBreakAfterDetailRepeatTimes(); i++) {
                    detailSerialNumber++;
                    try {
                        calculator.set("$$detail_number", new Integer(detailSerialNumber));
                    } catch (Exception e) {
                        ExpManager.printStackTrace(e);
                    }
                    List cellElementList = new ArrayList();
                    DoubleList rowHeightList;
                    try {
                        // Cloned so shrinkToFit changes only this row's heights.
                        rowHeightList = (DoubleList) defaultDetailRowHeightList.clone();
                    } catch (CloneNotSupportedException e) {
                        rowHeightList = defaultDetailRowHeightList;
                    }
                    for (int j = 0; j < orgDetailElementList.size(); j++) {
                        Object rowIndex = orgDetailElementList.get(j);
                        CellElement cel = null;
                        if (rowIndex instanceof GroupFormulColumnIndex) {
                            GroupFormulColumnIndex gfci = (GroupFormulColumnIndex) rowIndex;
                            cel = gfci.getCellElement();
                        } else if (rowIndex instanceof CellElement) {
                            cel = (CellElement) rowIndex;
                        }
                        if (cel != null) {
                            //Only formulas using $$detail_number keep their value.
                            if (cel.getValue() instanceof Formula) {
                                if (((Formula) cel.getValue()).getContent().indexOf("$$detail_number") == -1) {
                                    // Values are cleared on the stored source elements, which no
                                    // later detail row reads.
                                    cel.setValue("");
                                }
                            } else {
                                cel.setValue("");
                            }
                            //Blank rows are never merged.
                            cel.getCellGroupAttr().setMergeSameCellsVertically(false);
                            // The blank cell is evaluated so a $$detail_number formula shows this
                            // row's number.
                            CellElement clonedCE = ReportHelper.cloneCellElementForPaint(calculator, cel);
                            cellElementList.add(clonedCE);

                        }
                    }
                    if (groupReport.getReportSettings().isShrinkRowHeightToFitContent()) {
                        shrinkToFit(rowHeightList, cellElementList);
                    }
                    //Add the blank row only if it fits on the current page.
                    double surplusCurrentPageHeight = paperPaintHeight - currentGroupListPageAndHeight.getRowHeightList().toSum() - currentGroupListPageAndHeight.getFooterRowHeightList().toSum();
                    // A blank row taller than the space left is skipped.
                    if (rowHeightList.toSum() <= surplusCurrentPageHeight) {
                        addCellElementListToReportPage(cellElementList, rowHeightList, true, true);
                    }
                }
            }
        }
    }

    /**
     * Set the row heights of the given pages.
     *
     * @param listPage    the pages and their row heights.
     * @param paintHeight the paint height of the page, not used.
     */
    public void applyCurrentPageReportPageRowHeightList(GroupListPageAndHeight listPage, double paintHeight) {
        // Copies the page row's heights to every slice page, so all slices share one row layout.
        List reportPageList = listPage.getReportPageList();
        for (int i = 0, size = reportPageList.size(); i < size; i++) {
            ((ReportPage) reportPageList.get(i)).setRowHeightArray(listPage.getRowHeightList().toDoubleArray());
        }
    }

    /**
     * Pairs a band's cells with their row heights, with rows numbered from 0 within the band, as
     * returned by the page header and footer builders.
     */
    class CellElementListAndHeightList {
        private List cellElementList;
        private DoubleList rowHeightList;

        public CellElementListAndHeightList(List cellElementList, DoubleList rowHeightList) {
            this.cellElementList = cellElementList;
            this.rowHeightList = rowHeightList;
        }

        public List getCellElementList() {
            return cellElementList;
        }

        public void setCellElementList(List cellElementList) {
            this.cellElementList = cellElementList;
        }

        public DoubleList getRowHeightList() {
            return rowHeightList;
        }

        public void setRowHeightList(DoubleList rowHeightList) {
            this.rowHeightList = rowHeightList;
        }
    }

    /**
     * Remembers a painted cell together with its source, so a cell below with the same value can
     * extend the painted rectangles in place instead of painting again.
     */
    class CellPaintElementAndCellElementForMerge implements Cloneable, Serializable {
        private CellElement cellElement;
        private CellPaintElement cellPaintElement;

        public CellPaintElementAndCellElementForMerge(CellElement ce, CellPaintElement cpe) {
            this.setCellElement(ce);
            this.setCellPaintElement(cpe);
        }

        public CellPaintElement getCellPaintElement() {
            return cellPaintElement;
        }

        public void setCellPaintElement(CellPaintElement cellPaintElement) {
            this.cellPaintElement = cellPaintElement;
        }

        public CellElement getCellElement() {
            return cellElement;
        }

        public void setCellElement(CellElement cellElement) {
            this.cellElement = cellElement;
        }

    }
}
