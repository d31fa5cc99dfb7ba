/*
 * Holds the state shared by every concrete report, and saves that state to an XML element tree and
 * reads it back. Named table data sits in two parallel lists kept index-aligned, row heights and
 * column widths sit in two DynamicValueList fields, floating elements sit in an ordered list, and
 * headers and footers are keyed by an Integer page type. Inserting or removing rows and columns
 * walks the cells reached through getCellElementCount and getCellElement, shifting positions,
 * spans, formulas and expand parents before firing listener events. readXML dispatches on child
 * tag names and writeXML emits each section, leaving out many attributes that equal a fixed value.
 */
package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.XMLObject;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.cell.locale.CellInter;
import com.fr.data.PublicDatasourceManager;
import com.fr.data.TableData;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.factory.MapFactory;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.Database;
import com.fr.data.source.sql.SQLTable;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.ScriptUtil;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.event.CellElementEvent;
import com.fr.report.event.CellElementListener;
import com.fr.report.event.ColumnEvent;
import com.fr.report.event.ColumnListener;
import com.fr.report.event.ColumnWidthEvent;
import com.fr.report.event.ColumnWidthListener;
import com.fr.report.event.FloatElementEvent;
import com.fr.report.event.FloatElementListener;
import com.fr.report.event.RowEvent;
import com.fr.report.event.RowHeightEvent;
import com.fr.report.event.RowHeightListener;
import com.fr.report.event.RowListener;
import com.fr.report.io.xml.HFElementXML;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.painter.core.DSColumn;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.write.BindDataConsistency;
import com.fr.report.write.Note;
import com.fr.report.write.ValueVerifier;
import com.fr.report.write.ValueVerifierGroup;
import com.fr.util.Utils;

import java.awt.Color;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * Abstract base implementation of a report object.
 *	
 */
public abstract class AbstractReport implements Report {

    /**
     * Passed with this report to the Calculator in checkFailedValueVerifiers; it stays null until
     * setWorkBook is called, and clone copies only the reference.
     */
    private WorkBook workBook;//当前报表所在的WorkBook对象
    /**
     * Parallel to tableDataList: the name at index i belongs to the table data at index i. Every
     * mutator below adds to, removes from or clears both lists in the same step, so the indexes
     * stay aligned and getTableData can look up by name and read by index.
     */
    private List tableDataNameList = new ArrayList();
    /**
     * Holds the TableData objects themselves; clone calls clone on each entry, so every stored
     * value must support cloning.
     */
    private List tableDataList = new ArrayList();
    /**
     * readPageSetup writes into this object through its setters rather than replacing it, while
     * setReportSettings swaps the whole object and clone gives the copy its own clone.
     */
    private ReportSettings reportSettings = new ReportSettings();
    /**
     * Read and written only through isAutoRecalculate and setAutoRecalculate in this class, and
     * not saved by writeXML.
     */
    private boolean autoRecalculate = true;

    // GUI
    private Hashtable headerHash = new Hashtable();
    /**
     * Both the header and the footer table map an Integer page type to a ReportHF; page type 0 is
     * created on demand by getHeader and getFooter, and any other type exists only after it has
     * been set.
     */
    private Hashtable footerHash = new Hashtable();
    /**
     * readDesignAttributes updates this object through its setters, so attributes missing from the
     * XML keep their current values; setReportGUIAttr replaces the object outright.
     */
    private ReportGUIAttr reportGUIAttr = new ReportGUIAttr();
    private ReportWebAttr reportWebAttr = new ReportWebAttr();
    /**
     * readXML replaces this object with a new one whenever a ReportExportAttr tag appears, so any
     * attribute missing from the tag takes the new object's value instead of the current one.
     */
    private ReportExportAttr reportExportAttr = new ReportExportAttr();
    /**
     * readXML replaces it with an object parsed from the ReportWriteAttr tag, and writeXML lets
     * the object write its own element with no wrapper added.
     */
    private ReportWriteAttr reportWriteAttr = new ReportWriteAttr();
    /**
     * Null until it is set or until readXML meets a ValueVerifierGroup tag;
     * checkFailedValueVerifiers and writeXML treat null the same way as a group with no verifiers.
     */
    private ValueVerifierGroup valueVerifierGroup;

    /**
     * Null means the report has no parameters, and writeXML then omits the FormulaParameters
     * section entirely.
     */
    private Parameter[] formulaParameters = null;
    /**
     * Any object may be stored here, but writeXML only saves it when it implements XMLObject,
     * recording its class name so readXML can create it again.
     */
    private Object temporaryObject = null;
    // 分页过程执行的js脚本
    private String paginateScript = null;

    /**
     * Per-row heights indexed by row number. insertRow and removeRow shift its entries,
     * setRowHeight writes it, and readXML replaces the whole object with one built from the
     * RowHeight tag, which is null when that tag has no defaultValue attribute.
     */
    public DynamicValueList rowHeightList_DEC = new DynamicValueList(19.0, 50);
    /**
     * Per-column widths indexed by column number, handled the same way as the row heights by
     * insertColumn, removeColumn, setColumnWidth and the ColumnWidth tag.
     */
    public DynamicValueList columnWidthList_DEC = new DynamicValueList(72.0, 20);

    /**
     * Each EventListenerList stores pairs of a listener class and a listener; the add, remove and
     * fire methods below key those pairs by the Class objects cached in the static fields at the
     * end of the class.
     */
    private EventListenerList cellElementListenerList = new EventListenerList();

    /**
     * Order matters here: sendFloatElementToBack moves an element to index 0,
     * bringFloatElementToFront moves it to the last index, and writeXML saves the elements in list
     * order.
     */
    private List floatElementList = new ArrayList();
    private EventListenerList floatElementListenerList = new EventListenerList();
    private EventListenerList columnWidthListenerList = new EventListenerList();
    private EventListenerList rowHeightListenerList = new EventListenerList();
    private EventListenerList columnListenerList = new EventListenerList();
    private EventListenerList rowListenerList = new EventListenerList();


    /**
     * Protected so subclasses can fill it; within this class it is only copied into a new HashMap
     * by clone.
     */
    protected Map parameterTableDataMap = new HashMap();

    public WorkBook getWorkBook() {
        return workBook;
    }

    public void setWorkBook(WorkBook workBook) {
        this.workBook = workBook;
    }

    /**
     * Returns the live list's iterator, so adding or removing table data while iterating makes the
     * next step throw ConcurrentModificationException, as ArrayList iterators do.
     */
    public Iterator getTableDataNameIterator() {
        return tableDataNameList.iterator();
    }

    /**
     * Finds the name by equals in the name list and reads the same index from the parallel list.
     * An unknown name gives null, and so does a null name, since putTableData never stores one.
     */
    public TableData getTableData(String tableDataName) {
        int index = tableDataNameList.indexOf(tableDataName);
        if (index == -1) {
            return null;
        }
        return (TableData) tableDataList.get(index);
    }

    /**
     * Acts as put, replace and delete in one method. A null name is ignored; null data removes the
     * pair if the name exists. Otherwise existing data is replaced at its current index, keeping
     * its position, or the new pair is appended, so list order follows first insertion.
     */
    public void putTableData(String tableDataName, TableData tableData) {
        if (tableDataName == null) {
            return;
        }

        int index = tableDataNameList.indexOf(tableDataName);

        if (tableData == null) {
            if (index != -1) {
                tableDataNameList.remove(index);
                tableDataList.remove(index);
            }
        } else {
            if (index != -1) {
                tableDataList.set(index, tableData);
            } else {
                tableDataNameList.add(tableDataName);
                tableDataList.add(tableData);
            }
        }
    }

    /**
     * Only the name list changes, so the table data stays at the same index and the pair keeps its
     * position. Returns false for a null name or an unknown old name. A new name that already
     * exists is not checked, and getTableData would then find the first of the two entries.
     */
    public boolean renameTableData(String oldName, String newName) {
        if (newName == null || oldName == null) {
            return false;
        }
        int index = tableDataNameList.indexOf(oldName);
        if (index != -1) {
            tableDataNameList.set(index, newName);
            return true;
        }
        return false;
    }

    /**
     * Same effect as putTableData with null data: both entries at the matching index are removed,
     * and a null or unknown name does nothing.
     */
    public void removeTableData(String tableDataName) {
        if (tableDataName == null) {
            return;
        }
        int index = tableDataNameList.indexOf(tableDataName);
        if (index != -1) {
            tableDataNameList.remove(index);
            tableDataList.remove(index);
        }
    }

    /**
     * Empties both parallel lists together, so they remain aligned at length zero.
     */
    public void clearAllTableData() {
        tableDataNameList.clear();
        tableDataList.clear();
    }

    public ReportSettings getReportSettings() {
        return reportSettings;
    }

    /**
     * Replaces the settings object by reference; any later readPageSetup writes into whatever
     * object is set here.
     */
    public void setReportSettings(ReportSettings reportSettings) {
        this.reportSettings = reportSettings;
    }

    public ReportGUIAttr getReportGUIAttr() {
        return reportGUIAttr;
    }

    public void setReportGUIAttr(ReportGUIAttr reportGUIAttr) {
        this.reportGUIAttr = reportGUIAttr;
    }

    public ReportWebAttr getReportWebAttr() {
        return reportWebAttr;
    }

    public void setReportWebAttr(ReportWebAttr reportWebAttr) {
        this.reportWebAttr = reportWebAttr;
    }

    public ReportExportAttr getReportExportAttr() {
        return reportExportAttr;
    }

    public void setReportExportAttr(ReportExportAttr reportExportAttr) {
        this.reportExportAttr = reportExportAttr;
    }

    public ReportWriteAttr getReportWriteAttr() {
        return reportWriteAttr;
    }

    public void setReportWriteAttr(ReportWriteAttr reportWriteAttr) {
        this.reportWriteAttr = reportWriteAttr;
    }

    public ValueVerifierGroup getValueVerifierGroup() {
        return valueVerifierGroup;
    }

    public void setValueVerifierGroup(ValueVerifierGroup valueVerifierGroup) {
        this.valueVerifierGroup = valueVerifierGroup;
    }

    /**
     * Evaluates every verifier with one Calculator built from this report and its workbook,
     * storing on each verifier the overall result, both side results and the sheet cell references
     * found in each side expression. Returns null for a missing or empty group; otherwise returns
     * an array, possibly empty, of the verifiers that failed or threw.
     */
    public ValueVerifier[] checkFailedValueVerifiers() {
        if (valueVerifierGroup == null || valueVerifierGroup.getValueVerifierCount() == 0) {
            return null;
        }
        List failedVerfier = new ArrayList();
        Calculator calculator = new Calculator(this, getWorkBook());
        int count = valueVerifierGroup.getValueVerifierCount();
        for (int i = 0; i < count; i++) {
            ValueVerifier vv = valueVerifierGroup.getValueVerifier(i);
            try {
                // An exception in any of these five steps jumps to the catch block, leaving the
                // verifier holding whatever results were set before the step that failed.
                vv.setResult(calculator.eval(ReportUtils.getNewExpression(vv)));
                vv.setLeftResult(calculator.eval(vv.getLeftExpression()));
                vv.setLeftSheetColumnRows(ScriptUtil.analyzeSheetColumnRows(vv.getLeftExpression(), this, null));
                vv.setRightResult(calculator.eval(vv.getRightExpression()));
                vv.setRightSheetColumnRows(ScriptUtil.analyzeSheetColumnRows(vv.getRightExpression(), this, null));


                // Only an exact Boolean.FALSE counts as a failure; a result of Boolean.TRUE, a
                // number or null passes the check.
                if (Boolean.FALSE.equals(vv.getResult())) {
                    failedVerfier.add(vv);
                }
            } catch (Exception ex) {
                try {
                    // A clone is reported in place of the original, so the parse error text is
                    // added only to the returned copy and the verifier held by the group keeps its
                    // own message. If cloning fails, the verifier is left out of the result.
                    vv = (ValueVerifier) vv.clone();
                    vv.setMessage(vv.getMessage() + "  Parse Error: " + ex.getMessage());
                    failedVerfier.add(vv);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        ValueVerifier[] vvs = new ValueVerifier[failedVerfier.size()];
        failedVerfier.toArray(vvs);
        return vvs;
    }

    /**
     * 返回绑定数据不一致的错误列表
     *
     * @return 绑定数据不一致的错误列表, 列表中的内容为BindDataConsistency的实例.
     *         如果没有绑定数据不一致的错误, 则返回null
     */
    public BindDataConsistency[] checkBindDataConsistency() {
        List list = new ArrayList();

        // An empty report returns null before the public datasource manager is fetched, which
        // matches the null returned at the end when no cell has a problem.
        int cellCount = getCellElementCount();
        if (cellCount < 1) {
            return null;
        }
        
        // Public data dictionaries, public table data and databases all come from the global
        // FRContext rather than from the workbook.
        PublicDatasourceManager pdsm = FRContext.getFRContext().getPublicDatasourceManager();

        // Each cell gathers all its problems in one message buffer, so a cell with both a missing
        // dictionary and a missing column yields one entry holding both texts.
        for (int i = 0; i < cellCount; i++) {
            CellElement cell = getCellElement(i);
            int row = cell.getRow();
            int col = cell.getColumn();
            StringBuffer msgBuf = new StringBuffer();

            // The cell's data dictionary is checked by name against the public datasource manager;
            // a cell with no MapFactory skips this check.
            MapFactory mapFactory = cell.getMapFactory();
            if (mapFactory != null) {
                String curMapFactoryName = mapFactory.getName();
                if (pdsm.getMap(curMapFactoryName) == null) {
                    msgBuf.append(CellInter.getLocText("BindeDataCheckR-Not_exist_Data_Dictionary") + '\'' + curMapFactoryName + "' ");
                }
            }

            Object value = cell.getValue();

            // Only cells holding a DSColumn are checked for their bound column. The lookup tries
            // three places in turn: this report's own table data, then public table data, then the
            // tables of every public database, and each later stage runs only if the earlier ones
            // found nothing.
            if (value instanceof DSColumn) {
                DSColumn dscolumn = (DSColumn) value;
                String dsName = dscolumn.getDSName();
                String columnName = dscolumn.getColumnName();
                // 先检查是否是内部数据集(TableData)
                boolean tableDataExist = false;
                // The scan over names stops once a match sets the flag; for a name that matches,
                // every column of that table data is compared with the wanted column name.
                Iterator tableDataIt = getTableDataNameIterator();
                while (tableDataIt.hasNext() && !tableDataExist) {
                    String name = (String) tableDataIt.next();
                    if (ComparatorUtils.equals(name, dsName)) {
                        TableData tableData = getTableData(name);
                        int breakColumnCount = tableData.getColumnCount();
                        for (int dataColumnIndex = 0; dataColumnIndex < tableData.getColumnCount() && breakColumnCount > 0; dataColumnIndex++) {
                            if (ComparatorUtils.equals(tableData.getColumnName(dataColumnIndex), columnName)) {
                                tableDataExist = true;
                            }
                        }
                    }
                }
                // 如果内部数据集不存在则在公共数据集中查
                if (!tableDataExist) {
                    // Public table data is released after its columns have been read; an exception
                    // from release is printed and otherwise ignored.
                    TableData td = pdsm.getTableData(dsName);
                    if (td != null) {
                        int colCount = td.getColumnCount();
                        for (int tdColIndex = 0; tdColIndex < colCount; tdColIndex++) {
                            if (ComparatorUtils.equals(columnName, td.getColumnName(tdColIndex))) {
                                tableDataExist = true;
                                break;
                            }
                        }
                        try {
                            td.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // 数据库的情况
                if (!tableDataExist) {
                    // A dotted name is cut after its first dot, so 'ds.orders' becomes 'orders'
                    // and 'a.b.c' becomes 'b.c'. The shortened name is also the one that appears
                    // in the error message below.
                    int index = dsName.indexOf(".");
                    if (index != -1) {
                        dsName = dsName.substring(index + 1);
                    }
                    // Each public database is opened in turn, its table list read and its
                    // connection closed, until a table whose string form equals the name turns out
                    // to have the wanted column; an exception for one database is printed and the
                    // loop moves on to the next.
                    for (int srcIndex = 0; srcIndex < pdsm.getDatabaseCount() && !tableDataExist; srcIndex++) {
                        Database db = pdsm.getDatabase(srcIndex);
                        try {
                            Connection conn = db.createConnection();
                            SQLTable[] sqlTables = DataUtils.readSQLTableArray(conn);
                            db.closeConnection(conn);
                            if (sqlTables != null) {
                                for (int tableNameIndex = 0; tableNameIndex < sqlTables.length && !tableDataExist; tableNameIndex++) {
                                    if (ComparatorUtils.equals(sqlTables[tableNameIndex].toString(), dsName)) {
                                        // A DBTableData is built from a select statement generated
                                        // for the table name, and here it is used only to read the
                                        // column names.
                                        DBTableData tableData = new DBTableData(db, 0, DataUtils.createSelectSQLFromTableName(dsName));
                                        int columnCount = tableData.getColumnCount();
                                        for (int dataColumnIndex = 0; dataColumnIndex < columnCount && !tableDataExist; dataColumnIndex++) {
                                            if (ComparatorUtils.equals(tableData.getColumnName(dataColumnIndex), columnName)) {
                                                tableDataExist = true;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                // The message joins the possibly shortened data set name and the column name with
                // a dot, inside quotes.
                if (!tableDataExist) {
                    msgBuf.append(CellInter.getLocText("BindeDataCheckR-Not_exist_Segment") + '\'' + dsName + '.' + columnName + '\'');
                }
            }

            String msg = msgBuf.toString();
            if (msg.length() > 0) {
                // The entry keeps the cell's readable name, built from a ColumnRow of its column
                // and row, together with the raw column, the raw row and the combined message.
                String cellName = BaseUtils.convertColumnRowToCellString(new ColumnRow(col, row));
                BindDataConsistency bdce = new BindDataConsistency(cellName, col, row, msg);
                list.add(bdce);
            }
        }

        // Null rather than an empty array is what callers receive when every cell passed.
        BindDataConsistency[] bdces = null;
        if (list.size() > 0) {
            bdces = new BindDataConsistency[list.size()];
            list.toArray(bdces);
        }
        return bdces;
    }

        /**
         * The no-argument header and footer accessors all use page type 0, which is also the only
         * type the typed getters create on demand.
         */
        public ReportHF getHeader() {
            return getHeader(0);
        }

        public void setHeader(ReportHF header) {
            setHeader(0, header);
        }

        public ReportHF getFooter() {
            return getFooter(0);
        }

        public void setFooter(ReportHF footer) {
            setFooter(0, footer);
        }

        /**
         * A missing header for page type 0 is created and stored on first read, so getHeader(0)
         * never returns null. A missing header for any other type returns null and nothing is
         * stored.
         */
        public ReportHF getHeader(int pageType) {
            ReportHF header;
            header = (ReportHF) headerHash.get(new Integer(pageType));
            if (header == null && pageType == 0) {
                header = new ReportHF();
                headerHash.put(new Integer(pageType),header);
            }
            return header;

        }

        /**
         * Passing null removes the entry, since a Hashtable cannot hold null values; for page type
         * 0 the next get then creates a fresh empty ReportHF.
         */
        public void setHeader(int pageType, ReportHF header) {
            if (header == null){
                headerHash.remove(new Integer(pageType));
            } else{
                headerHash.put(new Integer(pageType),header);
            }
        }

        /**
         * Applies the same rules as getHeader(int) to the footer table: type 0 is created on
         * demand, and other missing types give null.
         */
        public ReportHF getFooter(int pageType) {
            ReportHF footer;
            footer = (ReportHF) footerHash.get(new Integer(pageType));
            if (footer == null && pageType == 0) {
                footer = new ReportHF();
                footerHash.put(new Integer(pageType),footer);
            }
            return footer;
        }

        public void setFooter(int pageType, ReportHF footer) {
            if (footer == null) {
                footerHash.remove(new Integer(pageType));
            } else {
                footerHash.put(new Integer(pageType),footer);
            }
        }


    /**
     * Delegates to the two-argument addCellElement, passing true as the second argument.
     */
    public void addCellElement(CellElement cellElement) {
        addCellElement(cellElement, true);
    }

    /**
     * 取第index个单元格元素.
     */
    public CellElement getCellElementAt(int index) {
        // Alias of getCellElement(index), kept under a second name.
        return getCellElement(index);
    }

    /**
     * 单元格元素总数.
     */
    public int getCellElementSize() {
        return getCellElementCount();
    }

    /**
     * 插入列
     */
    public void insertColumn(int insertedColumn) {
        // Negative indexes are ignored. Otherwise the width list gains an entry at the index, each
        // cell at or right of it moves one column right, and a cell that starts left of it but
        // reaches across it grows by one column instead of moving.
        if (insertedColumn < 0) {
            return;
        }

        // 插入一列
        columnWidthList_DEC.insert(insertedColumn);

        // 移动单元格
        int size = getCellElementCount();
        for (int i = 0; i < size; i++) {
            CellElement cellElement = getCellElement(i);
            if (cellElement.getColumn() >= insertedColumn) {
                cellElement.setColumn(cellElement.getColumn() + 1);
            } else {
                // The span test catches a cell that starts before the inserted column but covers
                // it; for example, when inserting at column 2, a cell at column 1 with span 2 has
                // 1 + 2 = 3 > 2, so its span grows to 3, while a cell at column 3 moves to 4.
                if (cellElement.getColumn() + cellElement.getColumnSpan() > insertedColumn) {
                    cellElement.setColumnSpan(cellElement.getColumnSpan() + 1);
                }
            }

            if (cellElement.getValue() instanceof Formula) {
                Formula formula = (Formula) cellElement.getValue();
                // The formula text minus its first character goes to ScriptUtil.moveColumn with
                // the inserted column and a delta of +1, and the result becomes the new content.
                formula.setContent(ScriptUtil.moveColumn(formula.getContent().substring(1), insertedColumn, +1));
            }

            // 展开属性
            CellExpandAttr cea = cellElement.getCellExpandAttr();
            // A left or up expand parent at or after the inserted column has its column raised by
            // one through setColumn on the ColumnRow the expand attribute returns; parents before
            // it are left as they are.
            if (cea != null) {
                ColumnRow leftColumnRow = cea.getLeftParentColumnRow();
                if (leftColumnRow != null) {
                    if (leftColumnRow.getColumn() >= insertedColumn) {
                        leftColumnRow.setColumn(leftColumnRow.getColumn() + 1);
                    }
                }
                ColumnRow upColumnRow = cea.getUpParentColumnRow();
                if (upColumnRow != null) {
                    if (upColumnRow.getColumn() >= insertedColumn) {
                        upColumnRow.setColumn(upColumnRow.getColumn() + 1);
                    }
                }
            }
        }
    }

    /**
     * 插入行
     */
    public void insertRow(int insertedRow) {
        // Mirrors insertColumn for rows: the height list gains an entry, cells at or below the row
        // move down, and a cell starting above but reaching across it grows by one row; for
        // example, inserting at row 5 turns a cell at row 4 with span 2 into span 3.
        if (insertedRow < 0)
            return;

        // 插入一行
        rowHeightList_DEC.insert(insertedRow);

        // 移动单元格
        int size = getCellElementCount();
        for (int i = 0; i < size; i++) {
            CellElement cellElement = getCellElement(i);

            if (cellElement.getRow() >= insertedRow) {
                cellElement.setRow(cellElement.getRow() + 1);
            } else {
                if (cellElement.getRow() + cellElement.getRowSpan() > insertedRow) {
                    cellElement.setRowSpan(cellElement.getRowSpan() + 1);
                }
            }

            if (cellElement.getValue() instanceof Formula) {
                Formula formula = (Formula) cellElement.getValue();
                // Same formula handling as insertColumn, through ScriptUtil.moveRow with the
                // inserted row and a delta of +1.
                formula.setContent(ScriptUtil.moveRow(formula.getContent().substring(1), insertedRow, +1));
            }

            // 展开属性
            CellExpandAttr cea = cellElement.getCellExpandAttr();
            // Expand parents at or after the inserted row move down by one, matching the shift
            // applied to the cells themselves.
            if (cea != null) {
                ColumnRow leftColumnRow = cea.getLeftParentColumnRow();
                if (leftColumnRow != null) {
                    if (leftColumnRow.getRow() >= insertedRow) {
                        leftColumnRow.setRow(leftColumnRow.getRow() + 1);
                    }
                }
                ColumnRow upColumnRow = cea.getUpParentColumnRow();
                if (upColumnRow != null) {
                    if (upColumnRow.getRow() >= insertedRow) {
                        upColumnRow.setRow(upColumnRow.getRow() + 1);
                    }
                }
            }

        }

    }

    /**
     * 删除列
     */
    public void removeColumn(int column) {
        // Negative indexes are ignored. Cells are walked from the highest index down so that
        // removing a cell through removeCellElement does not shift the indexes that are still to
        // be visited.
        if (column < 0) {
            return;
        }

        // 更新单元格
        for (int i = getCellElementCount() - 1; i >= 0; i--) {
            CellElement cellElement = getCellElement(i);
            int oriColumn = cellElement.getColumn();
            int oriColumnSpan = cellElement.getColumnSpan();

            // Three cases apply to a cell covering the removed column. A one-column cell starting
            // there is removed; a wider cell starting there keeps its start and loses one column
            // of span; a cell starting earlier also loses one column of span. For example, when
            // removing column 3: a cell at 3 with span 1 goes, one at 3 with span 2 becomes span
            // 1, and one at 2 with span 3 becomes span 2.
            if (column >= oriColumn && column < oriColumn + oriColumnSpan) {
                if (column == oriColumn) {
                    if (oriColumnSpan == 1) {
                        removeCellElement(cellElement);
                    } else {
                        cellElement.setColumn(oriColumn);
                        cellElement.setColumnSpan(oriColumnSpan - 1);
                    }
                } else {
                    cellElement.setColumnSpan(oriColumnSpan - 1);
                }
            } else {
                // A cell lying wholly to the right moves one column left; for example, column 5
                // becomes column 4 after column 3 is removed.
                if (column < oriColumn) {
                    cellElement.setColumn(oriColumn - 1);
                }
            }

            // 更新公式
            if (cellElement.getValue() instanceof Formula) {
                Formula formula = (Formula) cellElement.getValue();
                formula.setContent(ScriptUtil.moveColumn(formula.getContent().substring(1), column, -1));
            }

            // 展开属性
            CellExpandAttr cea = cellElement.getCellExpandAttr();
            // Expand parents at or after the removed column move left by one, including a parent
            // that pointed at the removed column itself; after removing column 3, a parent at
            // column 3 ends up at column 2.
            if (cea != null) {
                ColumnRow leftColumnRow = cea.getLeftParentColumnRow();
                if (leftColumnRow != null) {
                    if (leftColumnRow.getColumn() >= column) {
                        leftColumnRow.setColumn(leftColumnRow.getColumn() - 1);
                    }
                }
                ColumnRow upColumnRow = cea.getUpParentColumnRow();
                if (upColumnRow != null) {
                    if (upColumnRow.getColumn() >= column) {
                        upColumnRow.setColumn(upColumnRow.getColumn() - 1);
                    }
                }
            }

        }

        // 删除一列
        columnWidthList_DEC.remove(column);
        // Listeners hear of the removal only after both the cells and the width list have changed,
        // with start and end both set to the removed column.
        fireColumnRemoved(this, column, column);
    }

    /**
     * 删除行
     */
    public void removeRow(int row) {
        // Follows the same steps as removeColumn for rows, walking the cells from the highest
        // index down. For example, removing row 2 drops a one-row cell at row 2, shrinks a cell at
        // row 1 with span 3 to span 2, and moves a cell at row 6 to row 5.
        if (row < 0) {
            return;
        }

        // 更新单元格
        Calculator c = null;
        for (int i = getCellElementCount() - 1; i >= 0; i--) {
            CellElement cellElement = getCellElement(i);
            int oriRow = cellElement.getRow();
            int oriRowSpan = cellElement.getRowSpan();

            if (row >= oriRow && row < oriRow + oriRowSpan) {
                if (row == oriRow) {
                    if (oriRowSpan == 1) {
                        removeCellElement(cellElement);
                    } else {
                        cellElement.setRow(oriRow);
                        cellElement.setRowSpan(oriRowSpan - 1);
                    }
                } else {
                    cellElement.setRowSpan(oriRowSpan - 1);
                }
            } else {
                if (row < oriRow) {
                    cellElement.setRow(oriRow - 1);
                }
            }

            // 更新公式
            if (cellElement.getValue() instanceof Formula) {
                Formula formula = (Formula) cellElement.getValue();
                if (c == null)
                    c = new Calculator(this);
                // The formula text minus its first character goes to ScriptUtil.moveRow with the
                // removed row and a delta of -1, and the result replaces the content.
                formula.setContent(ScriptUtil.moveRow(formula.getContent().substring(1), row, -1));
            }

            // 展开属性
            CellExpandAttr cea = cellElement.getCellExpandAttr();
            // Expand parents at or after the removed row move up by one, including a parent on the
            // removed row itself.
            if (cea != null) {
                ColumnRow leftColumnRow = cea.getLeftParentColumnRow();
                if (leftColumnRow != null) {
                    if (leftColumnRow.getRow() >= row) {
                        leftColumnRow.setRow(leftColumnRow.getRow() - 1);
                    }
                }
                ColumnRow upColumnRow = cea.getUpParentColumnRow();
                if (upColumnRow != null) {
                    if (upColumnRow.getRow() >= row) {
                        upColumnRow.setRow(upColumnRow.getRow() - 1);
                    }
                }
            }
        }

        // 删除一行
        rowHeightList_DEC.remove(row);
        // Fires a row removal with start and end both set to the removed row, after the height
        // list entry is gone.
        fireRowRemoved(this, row, row);
    }

    /**
     * 删除列
     */
    public void removeColumnRange(int topColumn, int bottomColumn) {
        // 从大到小的顺序逐列删除
        for (int column = bottomColumn - 1; column >= topColumn; column--) {
            // The end bound is exclusive: removeColumnRange(2, 5) removes columns 4, 3 and then 2.
            // Working from the highest column down keeps the lower columns of the range at their
            // original indexes, and each step fires its own removal event.
            removeColumn(column);
        }
    }

    /**
     * 删除行
     */
    public void removeRowRange(int topRow, int bottomRow) {
        // 从大到小的顺序逐行删除
        for (int row = bottomRow - 1; row >= topRow; row--) {
            // Uses the same exclusive end as removeColumnRange, so removeRowRange(0, 3) removes
            // rows 2, 1 and 0, each with its own event.
            removeRow(row);
        }
    }

    /**
     * The listener class key is loaded and cached in a static field on first use; every add,
     * remove, get and fire method for this kind of listener uses that same Class object, so the
     * key pairs match.
     */
    public void addCellElementListener(CellElementListener l) {
        cellElementListenerList.add((cellElementListenerClass == null)
                ? cellElementListenerClass = loadClass("com.fr.report.event.CellElementListener")
                : cellElementListenerClass, l);
    }

    public void removeCellElementListener(CellElementListener l) {
        cellElementListenerList.remove((cellElementListenerClass == null)
                ? cellElementListenerClass = loadClass("com.fr.report.event.CellElementListener")
                : cellElementListenerClass, l);
    }

    /**
     * EventListenerList.getListeners returns an array typed by the class passed in, which is why
     * the cast to CellElementListener[] holds.
     */
    public CellElementListener[] getCellElementListeners() {
        return (CellElementListener[]) (cellElementListenerList.getListeners(
                (cellElementListenerClass == null)
                        ? cellElementListenerClass = loadClass("com.fr.report.event.CellElementListener")
                        : cellElementListenerClass));
    }

    /**
     * CellElement info fired
     *
     * @param source     the source
     * @param startIndex start index
     * @param endIndex   end index
     */
    protected void fireCellElementIntervalAdded(Object source, int startIndex, int endIndex) {
        // Walks the class-listener pairs from the end, so the most recently added listener is
        // notified first. One event, created with 1 as its second argument, is built lazily and
        // shared by all matching listeners, and none is built when no listener is registered.
        Object[] listeners = cellElementListenerList.getListenerList();
        CellElementEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] ==
                    ((cellElementListenerClass == null)
                            ? (cellElementListenerClass = loadClass("com.fr.report.event.CellElementListener"))
                            : cellElementListenerClass)) {
                if (e == null) {
                    e = new CellElementEvent(source, 1, startIndex, endIndex);
                }
                ((CellElementListener) listeners[i + 1]).intervalAdded(e);
            }
        }
    }

    /**
     * CellElement info fired
     *
     * @param source     the source
     * @param startIndex start index
     * @param endIndex   end index
     */
    protected void fireCellElementRemoved(Object source, int startIndex, int endIndex) {
        // Same walk as the add method, but the shared event is created with 2 and listeners
        // receive intervalRemoved.
        Object[] listeners = cellElementListenerList.getListenerList();
        CellElementEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] ==
                    ((cellElementListenerClass == null)
                            ? (cellElementListenerClass = loadClass("com.fr.report.event.CellElementListener"))
                            : cellElementListenerClass)) {
                if (e == null) {
                    e = new CellElementEvent(source, 2, startIndex, endIndex);
                }
                ((CellElementListener) listeners[i + 1]).intervalRemoved(e);
            }
        }
    }

    /**
     * Column listeners use the same cached-class keying as the cell element listeners.
     */
    public void addColumnListener(ColumnListener l) {
        columnListenerList.add((columnListenerClass == null)
                ? columnListenerClass = loadClass("com.fr.report.event.ColumnListener") : columnListenerClass, l);
    }

    public void removeColumnListener(ColumnListener l) {
        columnListenerList.remove((columnListenerClass == null)
                ? columnListenerClass = loadClass("com.fr.report.event.ColumnListener") : columnListenerClass, l);
    }

    public ColumnListener[] getColumnListeners() {
        return (ColumnListener[]) (columnListenerList.getListeners((columnListenerClass == null)
                ? columnListenerClass = loadClass("com.fr.report.event.ColumnListener") : columnListenerClass));
    }

    /**
     * Column info fired
     *
     * @param source     The source
     * @param startIndex Start index
     * @param endIndex   End index
     */
    protected void fireColumnInserted(Object source, int startIndex, int endIndex) {
        // Same pattern as the cell element fire methods: a reverse walk with one lazily built
        // ColumnEvent created with 1, delivered through columnInserted.
        Object[] listeners = columnListenerList.getListenerList();
        ColumnEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ((columnListenerClass == null)
                    ? columnListenerClass = loadClass("com.fr.report.event.ColumnListener") : columnListenerClass)) {
                if (e == null) {
                    e = new ColumnEvent(source, 1, startIndex, endIndex);
                }
                ((ColumnListener) listeners[i + 1]).columnInserted(e);
            }
        }
    }

    /**
     * Column info fired
     *
     * @param source     The source
     * @param startIndex Start index
     * @param endIndex   End index
     */
    protected void fireColumnRemoved(Object source, int startIndex, int endIndex) {
        // Called by removeColumn; the shared ColumnEvent is created with 2 and delivered through
        // columnRemoved.
        Object[] listeners = columnListenerList.getListenerList();
        ColumnEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ((columnListenerClass == null)
                    ? columnListenerClass = loadClass("com.fr.report.event.ColumnListener") : columnListenerClass)) {
                if (e == null) {
                    e = new ColumnEvent(source, 2, startIndex, endIndex);
                }
                ((ColumnListener) listeners[i + 1]).columnRemoved(e);
            }
        }
    }

    /**
     * Row listeners use the same cached-class keying as the other listener kinds.
     */
    public void addRowListener(RowListener l) {
        rowListenerList.add((rowListenerClass == null)
                ? rowListenerClass = loadClass("com.fr.report.event.RowListener") : rowListenerClass, l);
    }

    public void removeRowListener(RowListener l) {
        rowListenerList.remove((rowListenerClass == null)
                ? rowListenerClass = loadClass("com.fr.report.event.RowListener") : rowListenerClass, l);
    }

    public RowListener[] getRowListeners() {
        return (RowListener[]) (rowListenerList.getListeners((rowListenerClass == null)
                ? rowListenerClass = loadClass("com.fr.report.event.RowListener") : rowListenerClass));
    }

    /**
     * Row info fired
     *
     * @param source     The source
     * @param startIndex Start index
     * @param endIndex   End index
     */
    protected void fireRowInserted(Object source, int startIndex, int endIndex) {
        // A reverse walk with one lazily built RowEvent created with 1, delivered through
        // rowInserted.
        Object[] listeners = rowListenerList.getListenerList();
        RowEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ((rowListenerClass == null)
                    ? rowListenerClass = loadClass("com.fr.report.event.RowListener") : rowListenerClass)) {
                if (e == null) {
                    e = new RowEvent(source, 1, startIndex, endIndex);
                }
                ((RowListener) listeners[i + 1]).rowInserted(e);
            }
        }
    }

    /**
     * Row info fired
     *
     * @param source     The source
     * @param startIndex Start index
     * @param endIndex   End index
     */
    protected void fireRowRemoved(Object source, int startIndex, int endIndex) {
        // Called by removeRow; the shared RowEvent is created with 2 and delivered through
        // rowRemoved.
        Object[] listeners = rowListenerList.getListenerList();
        RowEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ((rowListenerClass == null)
                    ? rowListenerClass = loadClass("com.fr.report.event.RowListener") : rowListenerClass)) {
                if (e == null) {
                    e = new RowEvent(source, 2, startIndex, endIndex);
                }
                ((RowListener) listeners[i + 1]).rowRemoved(e);
            }
        }
    }

    /**
     * 返回参数数组
     */
    public Parameter[] getFormulaParameters() {
        // Returns the stored array itself, so changes made to its elements affect this report
        // directly.
        return this.formulaParameters;
    }

    /**
     * 设置参数数组
     */
    public void setFormulaParameters(Parameter[] formulaParameters) {
        this.formulaParameters = formulaParameters;
    }

    /**
     * 存取临时对象.
     */
    public Object getTemporaryObject() {
        return temporaryObject;
    }

    /**
     * 此函数配合getTemporaryObject方法使用
     */
    public void setTemporaryObject(Object object) {
        // Replaces any earlier temporary object; writeXML persists the new one only if it
        // implements XMLObject.
        temporaryObject = object;
    }

    /**
     * Null or empty means no script; writeXML then writes no ExecuteScript tag.
     */
    public String getPaginateScript() {
        return paginateScript;
    }

    public void setPaginateScript(String paginateScript) {
        this.paginateScript = paginateScript;
    }

    public double getRowHeight(int row) {
        return rowHeightList_DEC.get(row);
    }

    /**
     * Negative heights are clamped to 0 before storing, so -5 is stored as 0. The old height is
     * read before the write so the RowHeightEvent carries both values, and the event fires even
     * when the height has not changed.
     */
    public void setRowHeight(int row, double height) {
        if (height < 0.0) {
            height = 0;
        }
        double oldHeight = getRowHeight(row);
        rowHeightList_DEC.set(row, height);
        fireRowHeightChanged(this, row, oldHeight, height);
    }

    public double getColumnWidth(int column) {
        return columnWidthList_DEC.get(column);
    }

    /**
     * Same rules as setRowHeight: a negative width is stored as 0, and listeners get both the old
     * and the new width even when they are equal.
     */
    public void setColumnWidth(int column, double width) {
        if (width < 0.0) {
            width = 0;
        }
        double oldWidth = getColumnWidth(column);
        columnWidthList_DEC.set(column, width);
        fireColumnWidthChanged(this, column, oldWidth, width);
    }

    /**
     * Appends at the end of the list, the same position bringFloatElementToFront moves to, and
     * reports the new index as both start and end; with three elements already present, the event
     * covers index 3 to 3.
     */
    public void addFloatElement(FloatElement floatElement) {
        int index = floatElementList.size();
        floatElementList.add(floatElement);
        fireFloatElementIntervalAdded(this, index, index);
    }

    public int getFloatElementCount() {
        return floatElementList.size();
    }

    public FloatElement getFloatElement(int index) {
        return (FloatElement) floatElementList.get(index);
    }

    /**
     * A linear search returning the first element whose name equals the argument through
     * ComparatorUtils.equals, or null when none matches.
     */
    public FloatElement getFloatElement(String name) {
        int fecount = getFloatElementCount();
        for (int i = 0; i < fecount; i++) {
            FloatElement fe = getFloatElement(i);
            if (ComparatorUtils.equals(fe.getName(), name)) {
                return fe;
            }
        }
        return null;
    }

    /**
     * Searches from the end, so with duplicate names the last match is removed. Listeners are
     * notified before the element leaves the list, so during intervalRemoved it is still at the
     * reported index.
     */
    public FloatElement removeFloatElement(String name) {
        for (int i = floatElementList.size() - 1; i >= 0; i--) {
            FloatElement floatElement = (FloatElement) floatElementList.get(i);
            if (ComparatorUtils.equals(floatElement.getName(), name)) {
                fireFloatElementRemoved(this, i, i);
                floatElementList.remove(i);
                return floatElement;
            }
        }
        return null;
    }

    /**
     * Listeners are notified before removal here too. List.remove(Object) takes out the first
     * equal element, the same one indexOf found, and the method returns false when the element is
     * absent.
     */
    public boolean removeFloatElement(FloatElement floatElement) {
        int index = floatElementList.indexOf(floatElement);
        boolean removed = false;
        if (index >= 0) {
            fireFloatElementRemoved(this, index, index);
            removed = floatElementList.remove(floatElement);
        }
        return removed;
    }

    /**
     * One event covers the whole range from 0 to size - 1 and is sent before the list is cleared;
     * an empty list sends no event.
     */
    public void removeAllFloatElements() {
        int index = floatElementList.size() - 1;
        if (index >= 0) {
            fireFloatElementRemoved(this, 0, index);
        }
        floatElementList.clear();
    }

    /**
     * Reordering fires no event. An absent element or one already last is left alone; otherwise it
     * moves to the end and those after it shift down, so moving b in [a, b, c] gives [a, c, b].
     */
    public void bringFloatElementToFront(FloatElement f) {
        int index = floatElementList.indexOf(f);
        if (index == -1 || index == floatElementList.size() - 1) {
            return;
        }
        floatElementList.remove(index);
        floatElementList.add(f);
    }

    /**
     * Moves the element to index 0, shifting those before it up by one, so moving c in [a, b, c]
     * gives [c, a, b]; an absent element or one already first is left alone.
     */
    public void sendFloatElementToBack(FloatElement f) {
        int index = floatElementList.indexOf(f);
        if (index == -1 || index == 0) {
            return;
        }
        floatElementList.remove(index);
        floatElementList.add(0, f);
    }

    /**
     * Swaps the element with the next one only, so moving a in [a, b, c] gives [b, a, c]; the last
     * element and absent ones stay put.
     */
    public void bringFloatElementForward(FloatElement f) {
        int index = floatElementList.indexOf(f);
        if (index == -1 || index == floatElementList.size() - 1) {
            return;
        }
        Utils.swap(floatElementList, index, index + 1);
    }

    /**
     * Swaps the element with the previous one, so moving c in [a, b, c] gives [a, c, b]; the first
     * element and absent ones stay put.
     */
    public void sendFloatElementBackward(FloatElement f) {
        int index = floatElementList.indexOf(f);
        if (index == -1 || index == 0) {
            return;
        }
        Utils.swap(floatElementList, index, index - 1);
    }

    /**
     * 返回最后一列
     */
    public int getLastColumn() {
        // Tracks the largest column + span, which is one past the last occupied column, and
        // subtracts one; a cell at column 2 with span 3 gives 5 - 1 = 4. With no cells the result
        // is -1.
        int col = 0;
        for (int i = 0, celllen = getCellElementCount(); i < celllen; i++) {
            CellElement ce = getCellElement(i);
            col = Math.max(col, ce.getColumn() + ce.getColumnSpan());
        }
        return col - 1;
    }

    /**
     * 返回最后一行
     */
    public int getLastRow() {
        // Works like getLastColumn on rows: a lone cell at row 0 with span 1 gives 0, and a report
        // with no cells gives -1.
        int row = 0;
        for (int i = 0, celllen = getCellElementCount(); i < celllen; i++) {
            CellElement ce = getCellElement(i);
            row = Math.max(row, ce.getRow() + ce.getRowSpan());
        }
        return row - 1;
    }

    /**
     * 重算超级报表
     */
    public void recalculate() {

    }

    /**
     * 打印超级报表
     */
    public void print() throws java.awt.print.PrinterException {
        // Prints with no dialog; every print variant passes the iterator from
        // generateReportPageIterator to GraphHelper, which does the printing.
        this.print(false);
    }

    /**
     * 打印超级报表
     *
     * @param showDialog 是否显示打印对话框
     */
    public void print(boolean showDialog) throws java.awt.print.PrinterException {
        GraphHelper.print(generateReportPageIterator(), showDialog);
    }

    /**
     * 打印超级报表到指定的打印机
     *
     * @param showDialog 是否显示打印对话框
     * @param printerName 打印机名字
     */
    public void print(boolean showDialog, String printerName) throws java.awt.print.PrinterException {
        GraphHelper.print(generateReportPageIterator(), showDialog, printerName);
    }

    /**
     * 打印超级报表
     *
     * @param showDialog 是否显示打印对话框
     * @param printerName 打印机名字
     * @param n           打印份数
     */
    public void print(boolean showDialog, String printerName, int n) throws java.awt.print.PrinterException {
        GraphHelper.print(generateReportPageIterator(), showDialog, printerName, n);
    }

    /**
     * 是否自动重算
     *
     * @return true为自动重算
     */
    public boolean isAutoRecalculate() {
        return autoRecalculate;
    }

    /**
     * 设置是否自动重算
     *
     * @param autoRecalculate true为自动重算
     */
    public void setAutoRecalculate(boolean autoRecalculate) {
        this.autoRecalculate = autoRecalculate;
    }

    /**
     * 设置是否自动重算, 方法名错拼, 同setAutoRecalculate
     *
     * @param autoRecalcaculate true为自动重算
     */
    public void setAutoRecalcaculate(boolean autoRecalcaculate) {
        setAutoRecalculate(autoRecalcaculate);
    }

    /**
     * Float element listeners use the same cached-class keying as the other listener kinds.
     */
    public void addFloatElementListener(FloatElementListener l) {
        floatElementListenerList.add((floatElementListenerClass == null)
                ? floatElementListenerClass = loadClass("com.fr.report.event.FloatElementListener") :
                floatElementListenerClass, l);
    }

    public void removeFloatElementListener(FloatElementListener l) {
        floatElementListenerList.remove((floatElementListenerClass == null)
                ? floatElementListenerClass = loadClass("com.fr.report.event.FloatElementListener") :
                floatElementListenerClass, l);
    }

    public FloatElementListener[] getFloatElementListenerArray() {
        FloatElementListener[] fel = (FloatElementListener[]) floatElementListenerList.getListeners((floatElementListenerClass == null)
                ? (floatElementListenerClass = loadClass("com.fr.report.event.FloatElementListener")) : floatElementListenerClass);
        return fel;
    }

    /**
     * FloatElement info fired
     *
     * @param source     The source
     * @param startIndex Start index
     * @param endIndex   End index
     */
    protected void fireFloatElementIntervalAdded(Object source, int startIndex, int endIndex) {
        // A reverse walk with one lazily built FloatElementEvent created with 1; addFloatElement
        // calls it after the element is appended.
        Object[] listeners = floatElementListenerList.getListenerList();
        FloatElementEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ((floatElementListenerClass == null)
                    ? floatElementListenerClass = loadClass("com.fr.report.event.FloatElementListener") : floatElementListenerClass)) {
                if (e == null) {
                    e = new FloatElementEvent(source, 1, startIndex, endIndex);
                }
                ((FloatElementListener) listeners[i + 1]).intervalAdded(e);
            }
        }
    }

    /**
     * FloatElement info fired
     *
     * @param source     The source
     * @param startIndex Start index
     * @param endIndex   End index
     */
    protected void fireFloatElementRemoved(Object source, int startIndex, int endIndex) {
        // The shared event is created with 2; every float-removal method calls this before the
        // list changes, so listeners still see the elements being removed.
        Object[] listeners = floatElementListenerList.getListenerList();
        FloatElementEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] ==
                    ((floatElementListenerClass == null)
                            ? floatElementListenerClass = loadClass("com.fr.report.event.FloatElementListener") :
                            floatElementListenerClass)) {
                if (e == null) {
                    e = new FloatElementEvent(source, 2, startIndex, endIndex);
                }
                ((FloatElementListener) listeners[i + 1]).intervalRemoved(e);
            }
        }
    }

    /**
     * Column width listeners use the same cached-class keying as the other listener kinds.
     */
    public void addColumnWidthListener(ColumnWidthListener l) {
        columnWidthListenerList.add((columnWidthListenerClass == null)
                ? columnWidthListenerClass = loadClass("com.fr.report.event.ColumnWidthListener") :
                columnWidthListenerClass, l);
    }

    public void removeColumnWidthListener(ColumnWidthListener l) {
        columnWidthListenerList.remove((columnWidthListenerClass == null)
                ? columnWidthListenerClass = loadClass("com.fr.report.event.ColumnWidthListener") :
                columnWidthListenerClass, l);
    }

    public ColumnWidthListener[] getColumnWidthListeners() {
        return (ColumnWidthListener[]) columnWidthListenerList.getListeners((columnWidthListenerClass == null)
                ? columnWidthListenerClass = loadClass("com.fr.report.event.ColumnWidthListener") : columnWidthListenerClass);
    }

    /**
     * Column width change info fired
     *
     * @param source    The source
     * @param column    The column
     * @param oldWidth, newWidth, the old width and the new width
     */
    protected void fireColumnWidthChanged(Object source, int column, double oldWidth, double newWidth) {
        // Unlike the interval events, this one carries the column and both widths; it is built
        // once and shared by every matching listener.
        Object[] listeners = columnWidthListenerList.getListenerList();
        ColumnWidthEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ((columnWidthListenerClass == null)
                    ? columnWidthListenerClass = loadClass("com.fr.report.event.ColumnWidthListener") : columnWidthListenerClass)) {
                if (e == null) {
                    e = new ColumnWidthEvent(source, column, oldWidth, newWidth);
                }
                ((ColumnWidthListener) listeners[i + 1]).columnWidthChanged(e);
            }
        }
    }

    public void addRowHeightListener(RowHeightListener l) {
        rowHeightListenerList.add((rowHeightListenerClass == null)
                ? rowHeightListenerClass = loadClass("com.fr.report.event.RowHeightListener") : rowHeightListenerClass, l);
    }

    public void removeRowHeightListener(RowHeightListener l) {
        rowHeightListenerList.remove((rowHeightListenerClass == null)
                ? rowHeightListenerClass = loadClass("com.fr.report.event.RowHeightListener") : rowHeightListenerClass, l);
    }

    public RowHeightListener[] getRowHeightListeners() {
        return (RowHeightListener[]) (rowHeightListenerList.getListeners((rowHeightListenerClass == null)
                ? rowHeightListenerClass = loadClass("com.fr.report.event.RowHeightListener") : rowHeightListenerClass));
    }

    /**
     * Row height change info fired.
     *
     * @param source    The source
     * @param row       The row
     * @param oldHeight, newHeight, the old height and the new height
     */
    protected void fireRowHeightChanged(Object source, int row, double oldHeight, double newHeight) {
        // Carries the row and both heights in one lazily built event shared by every matching
        // listener; setRowHeight calls it after the new height is stored.
        Object[] listeners = rowHeightListenerList.getListenerList();
        RowHeightEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ((rowHeightListenerClass == null)
                    ? rowHeightListenerClass = loadClass("com.fr.report.event.RowHeightListener") : rowHeightListenerClass)) {
                if (e == null) {
                    e = new RowHeightEvent(source, row, oldHeight, newHeight);
                }
                ((RowHeightListener) listeners[i + 1]).rowHeightChanged(e);
            }
        }
    }

    /**
     * Handles only direct child elements and dispatches on their tag names; unknown tags and
     * non-element nodes are skipped, and sections missing from the XML keep their current values.
     * Some tags replace whole objects while PageSetup and DesignAttributes only update the
     * attributes they find.
     */
    public void readXML(Element parentElement) {
        NodeList nodeList = parentElement.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node instanceof Element) {
                Element tagChild = (Element) node;
                String tagName = tagChild.getTagName();

                if (tagName.equals("Version")) {
                    // 此处不做处理
                } else if ("TableDataMap".equals(tagName)) {
                    // readInnerTableDataMap clears all table data before it reads, so this tag
                    // replaces the report's data sets rather than adding to them.
                    readInnerTableDataMap(tagChild);
                } else if (tagName.equals("PageSetup")) {
                    readPageSetup(tagChild);
                } else if (tagName.equals("Parameters") || tagName.equals("FormulaParameters")) {
                    // Both the Parameters and the FormulaParameters tags fill the same array,
                    // while writeXML writes only FormulaParameters.
                    setFormulaParameters(ReportXMLUtils.readParameters(tagChild));
                } else if (tagName.equals("DesignAttributes")) {
                    readDesignAttributes(tagChild);
                } else if (tagName.equals("ValueVerifierGroup")) {
                    // The group is created when first needed and then emptied, so the verifiers
                    // read here replace any held before.
                    if (valueVerifierGroup == null) {
                        valueVerifierGroup = new ValueVerifierGroup();
                    }
                    //清除所有校验
                    valueVerifierGroup.clearValueVerifiers();
                    NodeList children = tagChild.getChildNodes();
                    for (int j = 0; j < children.getLength(); j++) {
                        Node child = children.item(j);
                        if (child instanceof Element) {
                            Element valueVerifier = (Element) child;
                            //节点为ValueVerifier
                            if (valueVerifier.getNodeName().equals("ValueVerifier")) {
                                ValueVerifier vv = new ValueVerifier();
                                // The verifier joins the group before its fields are filled, so
                                // one whose text cannot be split still appears with its initial
                                // type, expression and message.
                                valueVerifierGroup.addValueVerifier(vv);

                                String type;
                                if ((type = BaseUtils.getAttrValue(valueVerifier, "type")) != null) {
                                    // Integer.parseInt throws NumberFormatException on non-numeric
                                    // text, and nothing here catches it, so readXML stops at that
                                    // point.
                                    vv.setType(Integer.parseInt(type));
                                }
                                String exp;
                                if ((exp = BaseUtils.getElementValue(valueVerifier)) != null) {
                                    // The text goes to Utils.splitString with the same ',,.,,'
                                    // joiner that writeXML places between expression and message,
                                    // and both fields are set only when exactly two parts come
                                    // back.
                                    String[] exps = Utils.splitString(exp, ",,.,,");
                                    if (exps != null && exps.length == 2) {
                                        vv.setExpression(exps[0]);
                                        vv.setMessage(exps[1]);
                                    }
                                }
                            }
                        }
                    }
                } else if ("ReportExportAttr".equals(tagName)) {
                    // A new ReportExportAttr is filled only from attributes that are present;
                    // writeXML omits frozen counts of 0 and PDF flags that are true, so those
                    // values must come from the new object.
                    ReportExportAttr exportAttr = new ReportExportAttr();
                    String str;
                    if ((str = BaseUtils.getAttrValue(tagChild, "frozenColumn")) != null) {
                        exportAttr.setExcelFrozenColumn(Integer.parseInt(str));
                    }
                    if ((str = BaseUtils.getAttrValue(tagChild, "frozenRow")) != null) {
                        exportAttr.setExcelFrozenRow(Integer.parseInt(str));
                    }
                    if ((str = BaseUtils.getAttrValue(tagChild, "pdfPrinting")) != null) {
                        // Boolean.valueOf yields true only for the text 'true', ignoring case; any
                        // other text reads as false.
                        exportAttr.setPDFPrinting(Boolean.valueOf(str));
                    }
                    if ((str = BaseUtils.getAttrValue(tagChild, "pdfCopy")) != null) {
                        exportAttr.setPDFCopy(Boolean.valueOf(str));
                    }
                    setReportExportAttr(exportAttr);
                } else if ("ReportWebAttr".equals(tagName)) {
                    // Web and write attributes are each parsed by their own readXML into a new
                    // object, which then replaces the current one.
                    ReportWebAttr report = new ReportWebAttr();
                    report.readXML(tagChild);
                    setReportWebAttr(report);
                } else if ("ReportWriteAttr".equals(tagName)) {
                    ReportWriteAttr report = new ReportWriteAttr();
                    report.readXML(tagChild);
                    setReportWriteAttr(report);
                } else if("ExecuteScript".equals(tagName)) {
                    String script;
                    // An ExecuteScript tag with no text leaves the current script unchanged.
                    if((script = BaseUtils.getElementValue(tagChild)) != null) {
                        setPaginateScript(script);
                    }
                } else if (tagName.equals("RowHeight")) {
                    // 特殊处理
                    rowHeightList_DEC = readDynamicValueList(tagChild);
                } else if (tagName.equals("ColumnWidth")) {
                    // 特殊处理
                    columnWidthList_DEC = readDynamicValueList(tagChild);
                } else if (tagName.equals("FloatElementList")) {
                    // The element and this report are passed to ReportXMLUtils; this method does
                    // not clear the current float element list beforehand.
                    ReportXMLUtils.readReportFloatElementList(tagChild, this);
                } else if ("TemporaryObject".equals(tagName)) {
                    // The class named in the class attribute is loaded through FRCoreContext and
                    // built with its no-argument constructor, and only XMLObject subclasses are
                    // used. A missing attribute, a failed load or a class of the wrong type all
                    // store null, which clears any earlier temporary object.
                    XMLObject object = null;
                    String className;
                    if ((className = BaseUtils.getAttrValue(tagChild, "class")) != null) {
                        try {
                            Class objectClass = FRCoreContext.classForName(className);
                            if (XMLObject.class.isAssignableFrom(objectClass)) {
                                object = (XMLObject) objectClass.newInstance();
                                object.readXML(tagChild);
                            }
                        } catch (Exception ex) {
                            ExpManager.printStackTrace(ex);
                        }
                    }
                    setTemporaryObject(object);
                }
            }
        }
    }

    /**
     * Reads NameTableData children in document order, taking the name attribute and the table data
     * from the TableData child; a later TableData child inside the same NameTableData overwrites
     * an earlier one.
     */
    private void readInnerTableDataMap(Element tdm) {
        // 先清除所有局部数据集, 再逐个添加
        clearAllTableData();

        NodeList nameTableDatas = tdm.getChildNodes();
        for (int j = 0; j < nameTableDatas.getLength(); j++) {
            Node nameTableData = nameTableDatas.item(j);
            if (nameTableData instanceof Element) {
                Element ntdElem = (Element) nameTableData;
                if (ntdElem.getTagName().equals("NameTableData")) {
                    String tblName = null;
                    TableData tableData = null;
                    String temp;
                    if ((temp = BaseUtils.getAttrValue(ntdElem, "name")) != null) {
                        tblName = temp;
                    }

                    //tableData已经不是自己的标签了, 自己只负责NameTableData
                    NodeList tableDatas = ntdElem.getChildNodes();
                    for (int k = 0; k < tableDatas.getLength(); k++) {
                        Node tblDataNode = tableDatas.item(k);
                        if (tblDataNode instanceof Element) {
                            Element tdElem = (Element) tblDataNode;
                            if (tdElem.getNodeName().equals("TableData")) {
                                tableData = DataXMLUtils.readXMLTableData(tdElem);
                            }
                        }
                    }
                    // putTableData ignores a null name and treats null data as removal, so a
                    // NameTableData without a name or without a TableData child adds nothing, and
                    // a repeated name without data even removes the entry read earlier under that
                    // name.
                    putTableData(tblName, tableData);
                } // if (ntdElem.getTagName().equals("NameTableData"))
            } // if (nameTableData instanceof Element)
        } // for (int j=0; j<nameTableDatas.getLength(); j++)
    }

    /**
     * 读取页面设置信息
     */
    private void readPageSetup(Element psElem) {
        // Attributes are written into the current ReportSettings object, so any attribute left out
        // keeps its current value. Numbers are parsed without catching errors, so malformed
        // numeric text throws NumberFormatException out of readXML.
        String temp = null;
        if ((temp = BaseUtils.getAttrValue(psElem, "orientation")) != null) {
            getReportSettings().setOrientation(Integer.parseInt(temp));
        }
        if ((temp = BaseUtils.getAttrValue(psElem, "resolution")) != null) {
            getReportSettings().setResolution(Integer.parseInt(temp));
        }
        if ((temp = BaseUtils.getAttrValue(psElem, "pageOrder")) != null) {
            getReportSettings().setPageOrder(Integer.parseInt(temp));
        }
        if ((temp = BaseUtils.getAttrValue(psElem, "shrinkToFit")) != null) {
            // writeXML only writes shrinkToFit when it is false, so an absent attribute leaves the
            // current setting in place.
            getReportSettings().setShrinkRowHeightToFitContent(Boolean.valueOf(temp));
        }
        if ((temp = BaseUtils.getAttrValue(psElem, "isHorizontalCenterOnPage")) != null) {
            getReportSettings().setHorizontalCenterOnPage(Boolean.valueOf(temp));
        }
        if ((temp = BaseUtils.getAttrValue(psElem, "isVerticalCenterOnPage")) != null) {
            getReportSettings().setVerticalCenterOnPage(Boolean.valueOf(temp));
        }
        if ((temp = BaseUtils.getAttrValue(psElem, "firstPageNumber")) != null) {
            getReportSettings().setFirstPageNumber(Integer.parseInt(temp));
        }
        if ((temp = BaseUtils.getAttrValue(psElem, "headerHeight")) != null) {
            getReportSettings().setHeaderHeight(Double.parseDouble(temp));
        }
        if ((temp = BaseUtils.getAttrValue(psElem, "footerHeight")) != null) {
            getReportSettings().setFooterHeight(Double.parseDouble(temp));
        }
        if ((temp = BaseUtils.getAttrValue(psElem, "printBackground")) != null) {
            getReportSettings().setPrintBackground(Boolean.valueOf(temp));
        }


        // Child elements are handled after the attributes, each one updating its own part of the
        // settings.
        NodeList psChildren = psElem.getChildNodes();
        for (int i = 0; i < psChildren.getLength(); i++) {
            Node psChild = psChildren.item(i);
            if (psChild instanceof Element) {
                Element childElem = (Element) psChild;
                String tagName = childElem.getTagName();
                if (tagName.equals("PaperSize")) {
                    // The width and height go into the PaperSize the settings return; a new one is
                    // created and set only when they return null, and a width or height left out
                    // keeps its value.
                    PaperSize ps = getReportSettings().getPaperSize();
                    if (ps == null) {
                        ps = new PaperSize();
                        getReportSettings().setPaperSize(ps);
                    }

                    // 读取纸张大小
                    if ((temp = BaseUtils.getAttrValue(childElem, "width")) != null) {
                        ps.setWidth(Double.parseDouble(temp));
                    }
                    if ((temp = BaseUtils.getAttrValue(childElem, "height")) != null) {
                        ps.setHeight(Double.parseDouble(temp));
                    }
                } else if (tagName.equals("Margin")) {
                    // Handled like the paper size: the current Margin is updated side by side, and
                    // one is created only when the settings hold none.
                    Margin margin = getReportSettings().getMargin();
                    if (margin == null) {
                        margin = new Margin();
                        getReportSettings().setMargin(margin);
                    }

                    if ((temp = BaseUtils.getAttrValue(childElem, "top")) != null) {
                        margin.setTop(Double.parseDouble(temp));
                    }
                    if ((temp = BaseUtils.getAttrValue(childElem, "left")) != null) {
                        margin.setLeft(Double.parseDouble(temp));
                    }
                    if ((temp = BaseUtils.getAttrValue(childElem, "bottom")) != null) {
                        margin.setBottom(Double.parseDouble(temp));
                    }
                    if ((temp = BaseUtils.getAttrValue(childElem, "right")) != null) {
                        margin.setRight(Double.parseDouble(temp));
                    }
                } else if (tagName.equals("Header")) {
                    if ((temp = BaseUtils.getAttrValue(psElem, "height")) != null) {
                        getReportSettings().setHeaderHeight(Double.parseDouble(temp));
                    }
                    // readReportHF stores a new ReportHF under the element's page type before
                    // filling it, replacing any header held for that type.
                    readReportHF(childElem, true);
                } else if (tagName.equals("Footer")) {
                    if ((temp = BaseUtils.getAttrValue(psElem, "height")) != null) {
                        getReportSettings().setFooterHeight(Double.parseDouble(temp));
                    }
                    readReportHF(childElem, false);
                } else if (tagName.equals("Background")) {
                    // 设置背景
                    Background background = BaseXMLUtils.readBackground(childElem);
                    // The page background read here replaces the current one; writeXML omits it
                    // when it equals a white ColorBackground.
                    getReportSettings().setBackground(background);
                }
            }
        }
    }

    /**
     * 读取页眉或页脚
     */
    private void readReportHF(Element parentElement, boolean isHeader) {
        // A new ReportHF is stored under the reportPageType attribute, or under page type 0 when
        // the attribute is missing, replacing any header or footer held for that type, and is then
        // filled from its child lists.
        ReportHF reportHF = new ReportHF();
        String temp = null;
        if ((temp = BaseUtils.getAttrValue(parentElement, "reportPageType")) != null) {
            if (isHeader) {
                setHeader(Integer.parseInt(temp),reportHF);
            } else {
                setFooter(Integer.parseInt(temp),reportHF);
            }
        }else {
            if(isHeader){
                setHeader(0, reportHF);
            } else {
                setFooter(0, reportHF);
            }
        }

        NodeList children = parentElement.getChildNodes();
        final int len = children.getLength();
        for (int i = 0; i < len; i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                Element childElem = (Element) child;
                String tagName = childElem.getTagName();
                if (tagName.equals("LeftList")) {
                    List left = reportHF.getLeftList();
                    // An empty list is created only when the new ReportHF returns null for this
                    // side; clearing before reading means a repeated LeftList tag keeps only the
                    // last one's elements.
                    if (left == null) {
                        left = new ArrayList();
                        reportHF.setLeftList(left);
                    }
                    left.clear();
                    readHFElement(left, childElem);
                } else if (tagName.equals("CenterList")) {
                    // Handled like the left list: created when missing, cleared, then refilled
                    // from this tag alone.
                    List center = reportHF.getCenterList();
                    if (center == null) {
                        center = new ArrayList();
                        reportHF.setCenterList(center);
                    }
                    center.clear();
                    readHFElement(center, childElem);
                } else if (tagName.equals("RightList")) {
                    // Handled like the left list: created when missing, cleared, then refilled
                    // from this tag alone.
                    List right = reportHF.getRightList();
                    if (right == null) {
                        right = new ArrayList();
                        reportHF.setRightList(right);
                    }
                    right.clear();
                    readHFElement(right, childElem);
                } else if (tagName.equals("Background")) {
                    // 设置背景
                    Background background = BaseXMLUtils.readBackground(childElem);
                    reportHF.setBackground(background);
                }
            }
        }
    }

    /**
     * Appends one HFElement per child element as HFElementXML parses it, in document order;
     * children it returns null for are skipped.
     */
    private void readHFElement(List list, Element parentElement) {
        NodeList children = parentElement.getChildNodes();
        final int len = children.getLength();
        for (int i = 0; i < len; i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                Element childElem = (Element) child;
                HFElement hfElement = HFElementXML.readXML(childElem);
                if (hfElement != null) {
                    list.add(hfElement);
                }
            }
        }
    }

    /**
     * 读取设计属性DesignAttributes
     */
    private void readDesignAttributes(Element daElem) {
        // Follows the readPageSetup pattern: each attribute present updates the current
        // ReportGUIAttr, and absent ones leave it unchanged.
        String temp = null;
        if ((temp = BaseUtils.getAttrValue(daElem, "isEditable")) != null) {
            getReportGUIAttr().setEditable(Boolean.valueOf(temp));
        }
        if ((temp = BaseUtils.getAttrValue(daElem, "tabMoveDirection")) != null) {
            getReportGUIAttr().setTabMoveDirection(Integer.parseInt(temp));
        }
        if ((temp = BaseUtils.getAttrValue(daElem, "enterMoveDirection")) != null) {
            getReportGUIAttr().setEnterMoveDirection(Integer.parseInt(temp));
        }

        NodeList children = daElem.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                Element tagNameElem = (Element) child;
                String tagName = tagNameElem.getNodeName();
                if (tagName.equals("ToolTipText")) {
                    String toolTip = null;
                    if ((toolTip = BaseUtils.getElementValue(tagNameElem)) != null) {
                        getReportGUIAttr().setTooltipText(toolTip);
                    }
                } else if (tagName.equals("Note")) {
                    // As with TemporaryObject, the note class is loaded by name and must be a Note
                    // subclass. A failed load, a wrong type or a missing class attribute leaves
                    // note null, and setNote(null) then clears any existing note.
                    String className = null;
                    Note note = null;
                    if ((className = BaseUtils.getAttrValue(tagNameElem, "class")) != null) {
                        try {
                            Class noteClass = FRCoreContext.classForName(className);
                            if (Note.class.isAssignableFrom(noteClass)) {
                                note = (Note) noteClass.newInstance();
                                note.readXML(tagNameElem);
                            }
                        } catch (Exception ex) {
                            ExpManager.printStackTrace(ex);
                        }
                    }
                    getReportGUIAttr().setNote(note);
                }
            }
        }
    }

    /**
     * Returns null when the element has no defaultValue attribute, and readXML assigns that null
     * straight to the row height or column width field. Otherwise the comma-split pieces set
     * entries by position; a piece that is null or empty leaves its index untouched, so with
     * pieces '20', '' and '30' only indexes 0 and 2 are set.
     */
    private DynamicValueList readDynamicValueList(Element element) {
        // defaultValue 属性
        String temp = null;
        DynamicValueList dvl = null;
        if ((temp = BaseUtils.getAttrValue(element, "defaultValue")) != null) {
            dvl = new DynamicValueList(Double.parseDouble(temp));
        }

        // 一项一个
        String content = null;
        if (dvl != null && (content = BaseUtils.getElementValue(element)) != null) {
            String[] values = Utils.splitString(content, ',');
            for (int j = 0; j < values.length; j++) {
                if (values[j] != null && values[j].length() > 0) {
                    dvl.set(j, Double.parseDouble(values[j]));
                }
            }
        }

        return dvl;
    }

    /**
     * Emits the sections in a fixed order; readXML dispatches on tag names, so order does not
     * matter when reading. Many attributes are written only when they differ from a fixed value,
     * and on reading an absent attribute leaves the target's current value.
     */
    public void writeXML(PrintWriter writer) {
        if (tableDataNameList != null && tableDataNameList.size() > 0) {
            writer.println("<TableDataMap>");
            for (int i = 0; i < tableDataNameList.size(); i++) {
                String tableDataName = (String) tableDataNameList.get(i);
                TableData tableData = (TableData) tableDataList.get(i);
                // The name goes inside an attribute, so it is passed through xmlAttrEncode first;
                // the table data is written inside the element by DataXMLUtils.
                writer.println("<NameTableData name=\"" + BaseXMLUtils.xmlAttrEncode("" + tableDataName) + "\">");
                if (tableData != null) {
                    DataXMLUtils.writeXMLTableData(writer, tableData);
                }
                writer.println("</NameTableData>");
            }
            writer.println("</TableDataMap>");
        }

        // 页面设置相关
        ReportSettings reportSettings = getReportSettings();
        writer.print("<PageSetup");
        // Page attributes are written only when they differ from fixed values: orientation and
        // page order other than 0, resolution other than 96, header or footer height other than
        // 0.53, shrinkToFit and printBackground only when false, and the centering flags only when
        // true.
        if (reportSettings.getOrientation() != 0) {
            writer.print(" orientation=\"" + reportSettings.getOrientation() + "\"");
        }
        if (reportSettings.getResolution() != 96) // 默认分辨率96
        {
            writer.print(" resolution=\"" + reportSettings.getResolution() + "\"");
        }
        if (reportSettings.getPageOrder() != 0) {
            writer.print(" pageOrder=\"" + reportSettings.getPageOrder() + "\"");
        }
        if (!reportSettings.isShrinkRowHeightToFitContent()) {
            writer.print(" shrinkToFit=\"" + reportSettings.isShrinkRowHeightToFitContent() + "\"");
        }
        if (reportSettings.isHorizontalCenterOnPage()) {
            writer.print(" isHorizontalCenterOnPage=\"" + reportSettings.isHorizontalCenterOnPage() + "\"");
        }
        if (reportSettings.isVerticalCenterOnPage()) {
            writer.print(" isVerticalCenterOnPage=\"" + reportSettings.isVerticalCenterOnPage() + "\"");
        }
        if (reportSettings.getHeaderHeight() != 0.53) {
            writer.print(" headerHeight=\"" + reportSettings.getHeaderHeight() + "\"");
        }
        if (reportSettings.getFooterHeight() != 0.53) {
            writer.print(" footerHeight=\"" + reportSettings.getFooterHeight() + "\"");
        }
        // 写入printBackground属性
        if(!reportSettings.isPrintBackground()){
            writer.print(" printBackground=\"" + reportSettings.isPrintBackground() + "\"");
        }
        writer.println(">");

        PaperSize paperSize = reportSettings.getPaperSize();
        // Paper size is written only when it is not equal to PaperSize.PAPERSIZE_A4.
        if (paperSize != null && !paperSize.equals(PaperSize.PAPERSIZE_A4)) {
            writer.println("<PaperSize width=\"" + paperSize.getWidth() + "\"" + " height=\"" + paperSize.getHeight() + "\" />");
        }

        Margin margin = reportSettings.getMargin();
        // The margin is written only when a side differs from 0.47 at top and bottom or 0.75 at
        // left and right, and then all four sides are written together.
        if (margin != null && (
                margin.getTop() != 0.47 ||
                        margin.getLeft() != 0.75 ||
                        margin.getBottom() != 0.47 ||
                        margin.getRight() != 0.75
        )) {
            writer.println("<Margin top=\"" + margin.getTop() + "\"" +
                    " left=\"" + margin.getLeft() + "\"" +
                    " bottom=\"" + margin.getBottom() + "\"" +
                    " right=\"" + margin.getRight() + "\" />");
        }

        // Every header and footer in the tables is written as its own element tagged with its page
        // type, in Hashtable enumeration order, which need not follow page type order.
        Enumeration headerKeys = headerHash.keys();
        while(headerKeys.hasMoreElements()){
            Object obj = headerKeys.nextElement();
            writeHF(writer, (ReportHF)headerHash.get(obj), true, ((Integer)obj).intValue());
        }

        Enumeration footerKeys = footerHash.keys();
        while(footerKeys.hasMoreElements()){
            Object obj = footerKeys.nextElement();
            writeHF(writer, (ReportHF)footerHash.get(obj), false, ((Integer)obj).intValue());
        }

        Background background = reportSettings.getBackground();
        // A background equal to a white ColorBackground is left out; any other is written by
        // BaseXMLUtils.
        if (!(new ColorBackground(Color.white).equals(background))) {
            BaseXMLUtils.writeBackground(writer, background);
        }
        writer.println("</PageSetup>");

        // 写入参数
        Parameter[] fvs = getFormulaParameters();
        if (fvs != null) {
            writer.println("<FormulaParameters>");
            for (int i = 0; i < fvs.length; i++) {
                // Each parameter writes its own XML between the FormulaParameters tags.
                fvs[i].writeXML(writer);
            }
            writer.println("</FormulaParameters>");
        }

        // 设计属性DesignAttributes
        ReportGUIAttr rga = getReportGUIAttr();
        writer.print("<DesignAttributes");
        // isEditable is written only when false, and the move directions only when they differ
        // from ReportConstants.MOVE_DIRECTION_DEFAULT.
        if (!rga.isEditable()) {
            writer.print(" isEditable=\"" + rga.isEditable() + "\"");
        }
        if (rga.getTabMoveDirection() != ReportConstants.MOVE_DIRECTION_DEFAULT) {
            writer.print(" tabMoveDirection=\"" + rga.getTabMoveDirection() + "\"");
        }
        if (rga.getEnterMoveDirection() != ReportConstants.MOVE_DIRECTION_DEFAULT) {
            writer.print(" enterMoveDirection=\"" + rga.getEnterMoveDirection() + "\"");
        }
        writer.println(">");
        if (rga.getTooltipText() != null) {
            writer.println("<ToolTipText>");
            // The tooltip text goes raw into a CDATA section, which readDesignAttributes reads
            // back through BaseUtils.getElementValue.
            writer.println("<![CDATA[" + getReportGUIAttr().getTooltipText() + "]]>");
            writer.println("</ToolTipText>");
        }
        if (rga.getNote() != null) {
            // The note's runtime class name is recorded so readDesignAttributes can load and
            // instantiate the same class before letting it read its own XML.
            writer.println("<Note" + " class=\"" + rga.getNote().getClass().getName() + "\">");
            rga.getNote().writeXML(writer);
            writer.println("</Note>");
        }
        writer.println("</DesignAttributes>");

        ReportWebAttr rwa = getReportWebAttr();
        // Web attributes get their enclosing tag from this method, while the ReportWriteAttr
        // written below gets no wrapper from it.
        if (rwa != null) {
            writer.println("<ReportWebAttr>");
            rwa.writeXML(writer);
            writer.println("</ReportWebAttr>");
        }

        ReportExportAttr rea = getReportExportAttr();
        if (rea != null) {
            writer.print("<ReportExportAttr");
            // Export attributes form one empty element: frozen column and row appear only when
            // non-zero, the two PDF flags only when false.
            if (rea.getExcelFrozenColumn() != 0) {
                writer.print(" frozenColumn=\"" + rea.getExcelFrozenColumn() + "\"");
            }
            if (rea.getExcelFrozenRow() != 0) {
                writer.print(" frozenRow=\"" + rea.getExcelFrozenRow() + "\"");
            }
            if (rea.isPDFPrinting() != true) {
                writer.print(" pdfPrinting=\"" + rea.isPDFPrinting() + "\"");
            }
            if (rea.isPDFCopy() != true) {
                writer.print(" pdfCopy=\"" + rea.isPDFCopy() + "\" ");
            }
            writer.println("/>");
        }

        ReportWriteAttr rwa2 = getReportWriteAttr();
        if (rwa2 != null) {
            rwa2.writeXML(writer);
        }

        // 写入数据校验
        if (valueVerifierGroup != null && valueVerifierGroup.getValueVerifierCount() > 0) {
            writer.println("<ValueVerifierGroup>");
            int count = valueVerifierGroup.getValueVerifierCount();
            for (int i = 0; i < count; i++) {
                ValueVerifier vv = valueVerifierGroup.getValueVerifier(i);
                // Each verifier stores its expression and message in one CDATA text joined by
                // ',,.,,', the same joiner readXML splits on.
                writer.print("<ValueVerifier type=\"" + vv.getType() + "\">");
                writer.print("<![CDATA[");
                writer.print(vv.getExpression() + ",,.,," + vv.getMessage());
                writer.print("]]>");
                writer.println("</ValueVerifier>");
            }
            writer.println("</ValueVerifierGroup>");
        }
        // 分页脚本
        String script = getPaginateScript();
        // A null or empty script writes nothing, and readXML then leaves the current script as it
        // is.
        if(script != null && script.length() > 0) {
            writer.println("<ExecuteScript>");
            writer.print("<![CDATA[");
            writer.print(script);
            writer.println("]]>");
            writer.println("</ExecuteScript>");
        }


        // 行高列宽
        writer.print("<RowHeight");
        // Row heights and column widths are always written, even when every entry holds the
        // default.
        writeDynamicValueList(writer, rowHeightList_DEC);
        writer.println("</RowHeight>");

        writer.print("<ColumnWidth");
        writeDynamicValueList(writer, columnWidthList_DEC);
        writer.println("</ColumnWidth>");

        // 浮动元素
        writer.println("<FloatElementList>");
        // Float elements are written in list order, index 0 first, so the order set by the bring
        // and send methods is kept in the output.
        final int len = getFloatElementCount();
        for (int i = 0; i < len; i++) {
            ReportXMLUtils.writeFloatElement(writer, getFloatElement(i));
        }
        writer.println("</FloatElementList>");

        // 临时对象
        if (temporaryObject != null && temporaryObject instanceof XMLObject) {
            // The runtime class name is written so readXML can create it again; a temporary object
            // that is not an XMLObject is not saved at all.
            writer.println("<TemporaryObject class=\"" + temporaryObject.getClass().getName() + "\">");
            ((XMLObject)temporaryObject).writeXML(writer);
            writer.println("</TemporaryObject>");
        }
    }

    /**
     * Writes one Header or Footer element carrying its page type, then the background and
     * whichever of the three side lists are non-null, in the shape readReportHF reads back.
     */
    private void writeHF(PrintWriter writer, ReportHF reportHF, boolean isHeader, int reportPageType) {
        if (isHeader) {
            writer.print("<Header");
        } else {
            writer.print("<Footer");
        }
        writer.println(" reportPageType=\"" + reportPageType + "\">");

        // 写入页眉背景
        Background background = reportHF.getBackground();
        // Unlike the page background in writeXML, the header or footer background is written here
        // with no white-background check.
        BaseXMLUtils.writeBackground(writer, background);

        // 写入页眉左部分
        List list = reportHF.getLeftList();
        if (list != null) {
            writeHFElementList(writer, list, "LeftList");
        }

        // 写入页眉中间部分
        list = reportHF.getCenterList();
        if (list != null) {
            writeHFElementList(writer, list, "CenterList");
        }

        // 写入页眉右部分
        list = reportHF.getRightList();
        if (list != null) {
            writeHFElementList(writer, list, "RightList");
        }
        if (isHeader) {
            writer.println("</Header>");
        } else {
            writer.println("</Footer>");
        }
    }

    /**
     * Wraps the elements in the given side tag; an empty list still writes an empty tag, which
     * readReportHF turns into an empty list.
     */
    private void writeHFElementList(PrintWriter writer, List list, String tagName) {
        writer.println("<" + tagName + ">");
        for (int i = 0; i < list.size(); i++) {
            HFElementXML.writeXML(writer, (HFElement) list.get(i));
        }
        writer.println("</" + tagName + ">");
    }

    /**
     * Must be called right after an opening tag name printed without its closing '>', because this
     * method adds the defaultValue attribute and then closes the tag. trimToSize runs first, then
     * entries 0 through getLastIndex are joined by commas inside CDATA, so entries 20.0 and 30.0
     * become '20.0,30.0'.
     */
    private void writeDynamicValueList(PrintWriter writer, DynamicValueList list) {
        list.trimToSize();

        // defaultValue 属性
        writer.println(" defaultValue=\"" + list.getDefaultValue() + "\">");

        // 一项一个
        StringBuffer buf = new StringBuffer();
        int lastIndex = list.getLastIndex();
        for (int j = 0; j <= lastIndex; j++) {
            if (j != 0)
                buf.append(",");
            buf.append(list.get(j));
        }
        writer.print("<![CDATA[");
        writer.print(buf.toString());
        writer.println("]]>");
    }

    /**
     * Starts from super.clone, which copies field references, then gives the copy its own table
     * data lists, settings, GUI, web and write attributes, header and footer tables, formula
     * parameters, size lists and float element list.
     */
    public Object clone() throws CloneNotSupportedException {
        AbstractReport obj = (AbstractReport) super.clone();

        // Names are strings, so the name list is copied entry by entry, while each TableData in
        // the parallel list is cloned.
        List tableDataNameList=new ArrayList();
		for(int i=0;i<this.tableDataNameList.size();i++) {
			tableDataNameList.add(this.tableDataNameList.get(i));
        }
		obj.tableDataNameList=tableDataNameList;

        List tableDataList=new ArrayList();
		for(int i=0;i<this.tableDataList.size();i++) {
			tableDataList.add(((TableData)this.tableDataList.get(i)).clone());
        }
		obj.tableDataList=tableDataList;
        // its own map, so the table data another copy gathers for its parameters is not read here
        obj.parameterTableDataMap = new HashMap(parameterTableDataMap);

        obj.setReportSettings((ReportSettings) getReportSettings().clone());
        obj.setReportGUIAttr((ReportGUIAttr) getReportGUIAttr().clone());
        obj.setReportWebAttr((ReportWebAttr) getReportWebAttr().clone());
        obj.setReportWriteAttr((ReportWriteAttr) getReportWriteAttr().clone());

        // Header and footer tables are rebuilt with each ReportHF cloned under the same Integer
        // key.
        Hashtable my = new Hashtable();
        Enumeration ide = headerHash.keys();
        while(ide.hasMoreElements()){
            Object keys = ide.nextElement();
            my.put(keys, ((ReportHF)headerHash.get(keys)).clone());
        }
        obj.headerHash = my;

        my = new Hashtable();
        ide = footerHash.keys();
        while(ide.hasMoreElements()){
            Object keys = ide.nextElement();
            my.put(keys, ((ReportHF)footerHash.get(keys)).clone());
        }
        obj.footerHash = my;

        // A null parameter array stays as the null reference super.clone already copied.
        Parameter[] formulaParameters = getFormulaParameters();
        if (formulaParameters != null) {
            Parameter[] clonedFormulaParameters = new Parameter[formulaParameters.length];
            for (int i = 0; i < formulaParameters.length; i++) {
                clonedFormulaParameters[i] = (Parameter) formulaParameters[i].clone();
            }
            obj.setFormulaParameters(clonedFormulaParameters);
        }

        // Both size lists are cloned, so resizing rows or columns on the copy leaves this report's
        // sizes unchanged.
        obj.rowHeightList_DEC = (DynamicValueList) rowHeightList_DEC.clone();
        obj.columnWidthList_DEC = (DynamicValueList) columnWidthList_DEC.clone();

        List list = null;
        try {
            // The new float list is made from the current list's runtime class through
            // FRCoreContext.classForName and its no-argument constructor; if that fails the error
            // is printed and the copy keeps the reference super.clone copied.
            list = (List) FRCoreContext.classForName(floatElementList.getClass().getName()).newInstance();
        } catch (ClassNotFoundException ex) {
            ExpManager.printStackTrace(ex);
        } catch (InstantiationException ex) {
            ExpManager.printStackTrace(ex);
        } catch (IllegalAccessException ex) {
            ExpManager.printStackTrace(ex);
        }

        if (list != null) {
            final int len = getFloatElementCount();
            for (int i = 0; i < len; i++) {
                list.add(getFloatElement(i).clone());
            }
            obj.floatElementList = list;
        }
        return obj;
    }

    /**
     * Cached listener class keys, filled by loadClass on first use by any instance and then shared
     * by every report.
     */
    static Class cellElementListenerClass;
    static Class columnListenerClass;
    static Class rowListenerClass;
    static Class floatElementListenerClass;
    static Class columnWidthListenerClass;
    static Class rowHeightListenerClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, which lets
     * callers use this inside expressions without a try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
