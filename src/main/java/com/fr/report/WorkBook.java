package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.base.XMLObject;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.data.TableData;
import com.fr.report.core.ParameterHelper;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.ScriptUtil;
import com.fr.report.event.CellElementListener;
import com.fr.report.event.ColumnListener;
import com.fr.report.event.ColumnWidthListener;
import com.fr.report.event.RowHeightListener;
import com.fr.report.event.RowListener;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.write.BindDataConsistency;
import com.fr.report.write.ValueVerifier;
import com.fr.report.write.ValueVerifierGroup;

import java.awt.print.PrinterException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A workbook composed of many sheets
 * 
 */
public class WorkBook implements Report {

    /**
     * This field is separate from the sheet list, and nothing in this class reads it apart from
     * its getter.
     */
    private WorkBook workBook;

    /**
     * @return the workBook
     */
    public WorkBook getWorkBook() {
        return this.workBook;
    }

    /**
     * @param workBook
     */
    public void setWorkBook(WorkBook workBook) {
        this.workBook = workBook;
    }

    /**
     * sheetNameList and reportList are parallel lists. Entry i of one belongs to entry i of the
     * other, so every add, set and remove must change both at the same index.
     */
    private List sheetNameList = new ArrayList();
    private List reportList = new ArrayList();

    private boolean autoRecalculate = true;

    private boolean containPreparedFunction = false;

    private int selectedIndex = 0; //Index of the currently selected reportPool in the workbook

    private Object temporaryObject = null; //Temporary object


    /**
     * TableDataName
     * 
     * @return the iterator
     */
    public Iterator getTableDataNameIterator() {
        return getCurrentReport().getTableDataNameIterator();
    }


    /**
     * get tableData
     * 
     * @param tableDataName TableData name
     * @return TableData
     */
    public TableData getTableData(String tableDataName) {
        return getCurrentReport().getTableData(tableDataName);
    }


    /**
     * TableData name, TableData
     * 
     * @param tableDataName TableData name
     * @param tableData TableData
     */
    public void putTableData(String tableDataName, TableData tableData) {
        getCurrentReport().putTableData(tableDataName, tableData);
    }


    /**
     * Rename the TableData
     * 
     * @param oldName
     * @param newName
     * @return the result of the current report's rename
     */
    public boolean renameTableData(String oldName, String newName) {
        return getCurrentReport().renameTableData(oldName, newName);
    }


    /**
     * Remove tableData
     * 
     * @param tableDataName TableData name
     */
    public void removeTableData(String tableDataName) {
        getCurrentReport().removeTableData(tableDataName);
    }


    /**
     * All tableData has been deleted
     */
    public void clearAllTableData() {
        getCurrentReport().clearAllTableData();
    }


    /**
     * Add a ReportPool and the name of the ReportPool is Sheet+ ReportPool Serial Number
     * 
     * @param report WorkSheet
     */
    public void addReport(Report report) {
        // With two sheets present the new one is named "Sheet3". Names are not checked for
        // duplicates, so this can repeat a name left over after a removal.
        addReport("Sheet" + (getReportCount() + 1), report);
    }


    /**
     * Add a ReportPool and set the name of ReportPool
     * 
     * @param name reportPool name
     * @param report report
     */
    public void addReport(String name, Report report) {
        sheetNameList.add(name);
        reportList.add(report);
        // The sheet is told which workbook owns it. The set methods below do the same for
        // replacement sheets.
        report.setWorkBook(this);
    }


    /**
     * Add a work table, use Report to store the work table
     * 
     * @param sheet WorkSheet
     */
    public void addWorkSheet(WorkSheet sheet) {
        addReport(sheet);
    }


    /**
     * Add a work table, use Report to store the work table, and set the name of the WorkSheet
     * 
     * @param name WorkSheet name
     * @param sheet WorkSheet
     */
    public void addWorkSheet(String name, WorkSheet sheet) {
        addReport(name, sheet);
    }


    /**
     * Add a ReportPool to the specified position and set the name of the ReportPool
     * 
     * @param index appointed location
     * @param report WorkSheet
     */
    public void addReport(int index, Report report) {
        // The default name comes from the position, not the count. Inserting at index 0 gives
        // "Sheet1" even if a sheet of that name already exists.
        addReport(index, "Sheet" + (index + 1), report);
    }


    /**
     * Add a ReportPool to the specified position and set the name of ReportPool
     * 
     * @param index position
     * @param name report pool name
     * @param report WorkSheet
     */
    public void addReport(int index, String name, Report report) {
        // The name is inserted before the report. If index is out of range, this line throws first
        // and the two lists stay the same length.
        sheetNameList.add(index, name);
        reportList.add(index, report);
        report.setWorkBook(this);
    }


    /**
     * Return the corresponding sheet name
     * 
     * @param i index
     * @return ReportPool Name
     */
    public String getSheetName(int i) {
        // A null or empty name falls back to "Sheet" plus the zero-based index, so index 2 gives
        // "Sheet2". The add methods, by contrast, number from 1.
        String s = (String) sheetNameList.get(i);
        if (s == null || s.length() <= 0) {
            s = "Sheet" + i;
        }

        return s;
    }


    /**
     * Set the sheet's name
     * 
     * @param index index
     * @param name sheet name
     */
    public void setSheetName(int index, String name) {
        sheetNameList.set(index, name);
    }


    /**
     * Return the ReportPool at this index
     * 
     * @param index index of the ReportPool to retrieve
     * @return report pagecache
     */
    public Report getReport(int index) {
        return (Report) reportList.get(index);
    }


    /**
     * sets the ReportPool corresponding to this index
     * 
     * @param index position
     * @param report
     */
    public void setReport(int index, Report report) {
        reportList.set(index, report);
        report.setWorkBook(this);
    }


    /**
     * Get the WorkSheet corresponding to this index
     * 
     * @param index position
     * @return WorkSheet
     */
    public WorkSheet getWorkSheet(int index) {
        return (WorkSheet) getReport(index);
    }


    /**
     * sets the WorkSheet corresponding to this index
     * 
     * @param index sequence number
     * @param sheet workSheet
     */
    public void setWorkSheet(int index, WorkSheet sheet) {
        setReport(index, sheet);
    }


    /**
     * sets the sheet name and report corresponding to the index
     * 
     * @param index index
     * @param name work table name
     * @param report pagecache
     */
    public void setReport(int index, String name, Report report) {
        sheetNameList.set(index, name);
        reportList.set(index, report);
        report.setWorkBook(this);
    }


    /**
     * return the index of this ReportPool
     * 
     * @param report pagecache
     * @return the index of the ReportPool object, returning -1 if missing
     */
    public int indexOfReport(Report report) {

        for (int i = 0; i < reportList.size(); i++) {
            // Matches by identity (==), not equals(), so only the exact instance stored here is
            // found.
            if (report == reportList.get(i)) {
                return i;
            }
        }

        return -1;
    }


    /**
     * Remove the ReportPool
     * 
     * @param name Sheet Name
     */
    public void removeReport(String name) {

        // Sheet names may repeat; indexOf removes only the first sheet with this name.
        int index = sheetNameList.indexOf(name);
        if (index != -1) {
            sheetNameList.remove(index);
            reportList.remove(index);
        }
    }


    /**
     * all WorkSheet are removed
     */
    public void removeReports() {
        // selectedIndex is left unchanged here. Until new sheets are added, getCurrentReport falls
        // back to a new WorkSheet.
        sheetNameList.clear();
        reportList.clear();
    }


    /**
     * Remove the work table
     * 
     * @param index index position
     */
    public void removeReport(int index) {
        // Both lists are shortened at the same index. selectedIndex is left unchanged here.
        reportList.remove(index);
        sheetNameList.remove(index);
    }


    /**
     * return the number of spreadsheets
     * 
     * @return size of reportPool
     */
    public int getReportCount() {
        return reportList.size();
    }


    /**
     * return the number of spreadsheets
     * 
     * @return ReportPool的大小
     */
    public int getWorkSheetCount() {
        return getReportCount();
    }


    /**
     * Calculate the data
     */
    public void recalculate() {
        // Any Throwable from recalculation is printed and swallowed; callers get no signal of
        // failure.
        try {
            ReportHelper.recalculate(this, false);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Whether the WorkBook spreadsheet recalculates automatically
     * 
     * @return whether recalculates automatically
     */
    public boolean isAutoRecalculate() {
        return autoRecalculate;
    }


    /**
     * Misspelled variant of setAutoRecalculate: whether the spreadsheet is recalculated automatically
     * when the data is changed
     * 
     * @param autoRecalcaculate recalculated automatically
     */
    public void setAutoRecalcaculate(boolean autoRecalcaculate) {
        // Delegates to setAutoRecalculate, so both spellings set the same flag.
        this.setAutoRecalculate(autoRecalcaculate);
    }


    /**
     * Whether the WorkBook spreadsheet needs to be recalculated automatically
     * 
     * @param autoRecalculate whether calculates automatically
     */
    public void setAutoRecalculate(boolean autoRecalculate) {
        this.autoRecalculate = autoRecalculate;
    }


    /**
     * Check all table values and check if the rules are followed
     * 
     * @return ValueVerifier[] array
     */
    public ValueVerifier[] checkValueVerifiers() {

        List valueVerifierList = new ArrayList();
        // A single Calculator is shared across all sheets. Its current report is switched per
        // sheet before that sheet's expressions are evaluated.
        Calculator calculator = new Calculator();
        calculator.setCurrentWorkBook(this);
        for (int i = 0; i < reportList.size(); i++) {
            Report report = getReport(i);
            ValueVerifierGroup group = report.getValueVerifierGroup();
            if (group == null || group.getValueVerifierCount() == 0) {
                continue;
            }
            calculator.setCurrentReport(report);
            int sum = group.getValueVerifierCount();
            for (int j = 0; j < sum; j++) {
                ValueVerifier verifier = group.getValueVerifier(j);
                try {
                    // The overall result is evaluated first. If any later evaluation throws, the
                    // setters before it have already updated this verifier.
                    verifier.setResult(calculator.eval(ReportUtils.getNewExpression(verifier)));
                    verifier.setLeftResult(calculator.eval(verifier.getLeftExpression()));
                    verifier.setLeftSheetColumnRows(ScriptUtil.analyzeSheetColumnRows(verifier.getLeftExpression(), report, this));
                    verifier.setRightResult(calculator.eval(verifier.getRightExpression()));
                    verifier.setRightSheetColumnRows(ScriptUtil.analyzeSheetColumnRows(verifier.getRightExpression(), report, this));

                    // If the result is not correct, put the ValueVerifier into the list to facilitate the user view
                    if (Boolean.FALSE.equals(verifier.getResult())) {
                        valueVerifierList.add(verifier);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    try {
                        // Resolution failure tips
                        ValueVerifier verifierClone = (ValueVerifier) verifier.clone();
                        verifierClone.setMessage(verifierClone.getMessage() + "  Parse Error: " + e.getMessage());
                        valueVerifierList.add(verifierClone);
                    } catch (CloneNotSupportedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        // Returns an empty array, never null, when every rule passes or no sheet has verifiers.
        ValueVerifier[] valueVerifiers = new ValueVerifier[valueVerifierList.size()];

        valueVerifierList.toArray(valueVerifiers);

        return valueVerifiers;
    }


    /**
     * Whether the calculation formula contains the delay calculation function
     * 
     * @return whether delay calculation functions are contained
     */
    public boolean isContainPreparedFunction() {
        return containPreparedFunction;
    }


    /**
     * Set whether the formula contains the delay calculation function
     * 
     * @param containPreparedFunction whether delay calculation functions are contained
     */
    public void setContainPreparedFunction(boolean containPreparedFunction) {
        this.containPreparedFunction = containPreparedFunction;
    }


    /**
     * return temporaryObject
     * 
     * @return Temporarily store objects
     */
    public Object getTemporaryObject() {
        return temporaryObject;
    }


    /**
     * sets the stored object
     * 
     * @param temporaryObject Temporarily store objects
     */
    public void setTemporaryObject(Object temporaryObject) {
        this.temporaryObject = temporaryObject;
    }


    /**
     * Returns the serial number of the currently viewed ReportPool
     * 
     * @return The index of the currently selected ReportPool
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }


    /**
     * sets the number of the currently viewed report pool
     * 
     * @param selectedIndex The index of the currently selected ReportPool
     */
    public void setSelectedIndex(int selectedIndex) {
        // Out-of-range values are ignored and the previous selection is kept, so selectedIndex can
        // only be set within the current sheet count.
        if (selectedIndex < 0 || selectedIndex >= this.getReportCount()) {
            return;
        }
        this.selectedIndex = selectedIndex;
    }


    /**
     * return the currently selected ReportPool
     * 
     * @return currently selected ReportPool
     */
    public Report getSelectedReport() {
        // Unlike getCurrentReport, this returns null when nothing valid is selected.
        if (selectedIndex < 0 || selectedIndex >= reportList.size()) {
            return null;
        }

        return (Report) reportList.get(selectedIndex);

    }


    /**
     * Every per-sheet getter and setter in this class goes through here. When selectedIndex is out
     * of range, for example in an empty workbook, a new WorkSheet is returned each call. Writes
     * made through it are then discarded, and reads return a fresh sheet's defaults.
     */
    private Report getCurrentReport() {
        if (selectedIndex < 0 || selectedIndex >= reportList.size()) {
            return new WorkSheet();
        }

        return (Report) reportList.get(selectedIndex);
    }


    /**
     * return the ReportSettings
     * 
     * @return ReportSetting
     */
    public ReportSettings getReportSettings() {
        return getCurrentReport().getReportSettings();
    }


    /**
     * return the tablegui property
     * 
     * @return tableGUIAttr
     */
    public ReportGUIAttr getReportGUIAttr() {
        return getCurrentReport().getReportGUIAttr();
    }


    /**
     * return to the report's web properties
     * 
     * @return reportWebAttr
     */
    public ReportWebAttr getReportWebAttr() {
        return getCurrentReport().getReportWebAttr();
    }


    /**
     * return the worksheet export properties
     * 
     * @return reportExportAttr
     */
    public ReportExportAttr getReportExportAttr() {
        return getCurrentReport().getReportExportAttr();
    }


    /**
     * return reportWriteAttr
     * 
     * @return reportWriteAttr
     */
    public ReportWriteAttr getReportWriteAttr() {
        return getCurrentReport().getReportWriteAttr();
    }


    /**
     * set reportWriteAttr
     * 
     * @param reportWriteAttr reportWriteAttr
     */
    public void setReportWriteAttr(ReportWriteAttr reportWriteAttr) {
        getCurrentReport().setReportWriteAttr(reportWriteAttr);
    }


    /**
     * return the valueVerifierGroup
     * 
     * @return ValueVerifierGroup
     */
    public ValueVerifierGroup getValueVerifierGroup() {
        return getCurrentReport().getValueVerifierGroup();
    }


    /**
     * Set ValueVerifierGroup
     * 
     * @param valueVerifierGroup ValueVerifierGroup
     */
    public void setValueVerifierGroup(ValueVerifierGroup valueVerifierGroup) {
        getCurrentReport().setValueVerifierGroup(valueVerifierGroup);
    }


    /**
     * Check each data, check if the rules are followed, only return verification failure object
     * 
     * @return ValueVerifier[]
     */
    public ValueVerifier[] checkFailedValueVerifiers() {
        return getCurrentReport().checkFailedValueVerifiers();
    }


    /**
     * Check the consistency of data, such as Fill dataSet name is correct
     * 
     * @return BindDataConsistency[]
     */
    public BindDataConsistency[] checkBindDataConsistency() {
        int sum = getReportCount();
        ArrayList list = new ArrayList();
        for (int i = 0; i < sum; i++) {
            Report r = getReport(i);
            // Only LinearReport sheets are checked; other report types are skipped.
            if (r instanceof LinearReport) {
                LinearReport linearR = (LinearReport) r;
                BindDataConsistency[] checked = linearR.checkBindDataConsistency();
                if (checked != null) {
                    for (int j = 0; j < checked.length; j++) {
                        // Each result is stamped with its sheet's index and name so the caller can
                        // tell which sheet it came from.
                        checked[j].setSelectedReportIndex(i);
                        checked[j].setReportName(getSheetName(i));
                    }
                    for (int j = 0; j < checked.length; j++) {
                        list.add(checked[j]);
                    }
                }
            }
        }
        if (list.size() > 0) {
            BindDataConsistency[] bindDataConsitency = new BindDataConsistency[list.size()];
            list.toArray(bindDataConsitency);
            return bindDataConsitency;
        }
        // Returns null rather than an empty array when no sheet reports a problem.
        return null;
    }


    /**
     * return the header at position 0
     * 
     * @return Header
     */
    public ReportHF getHeader() {
        // Position 0 is passed as the alignment code; its meaning is defined by the sheet's header
        // storage.
        return getCurrentReport().getHeader(0);
    }


    /**
     * return the footer at position 0
     * 
     * @return Footer
     */
    public ReportHF getFooter() {
        return getCurrentReport().getFooter(0);
    }


    /**
     * return the pageheader corresponding to the pageheader location encoding
     * 
     * @param align pageheader location encoding
     * @return Header
     */
    public ReportHF getHeader(int align) {
        return getCurrentReport().getHeader(align);
    }


    /**
     * return the footer corresponding to the footer location encoding
     * 
     * @param align footer location encoding
     * @return footer
     */
    public ReportHF getFooter(int align) {
        return getCurrentReport().getFooter(align);
    }


    /**
     * sets the pageheader corresponding to the pageheader encoding
     * 
     * @param align pageheader location encoding
     * @param header Header
     */
    public void setHeader(int align, ReportHF header) {
        getCurrentReport().setHeader(align, header);
    }


    /**
     * sets the page footer corresponding to the footer location encoding
     * 
     * @param align footer location encoding
     * @param footer footer
     */
    public void setFooter(int align, ReportHF footer) {
        getCurrentReport().setFooter(align, footer);
    }


    /**
     * Number of CellElement
     * 
     * @return the number
     */
    public int getCellElementSize() {
        return getCellElementCount();
    }


    /**
     * Number of CellElement
     * 
     * @return the number
     */
    public int getCellElementCount() {
        return getCurrentReport().getCellElementCount();
    }


    /**
     * Return cellElement
     * 
     * @param index the index
     * @return CellElement
     */
    public CellElement getCellElementAt(int index) {
        // Same as getCellElement(int); both read from the selected sheet.
        return getCurrentReport().getCellElement(index);
    }


    /**
     * Return cellElement
     * 
     * @param index the index
     * @return the cellElement
     */
    public CellElement getCellElement(int index) {
        return getCurrentReport().getCellElement(index);
    }


    /**
     * Return cellElement
     * 
     * @param column the column
     * @param row the row
     * @return cellElement
     */
    public CellElement getCellElement(int column, int row) {
        return getCurrentReport().getCellElement(column, row);
    }


    /**
     * Add cellElement
     * 
     * @param ce cellElement
     */
    public void addCellElement(CellElement ce) {
        getCurrentReport().addCellElement(ce);
    }


    /**
     * Add cellElement
     * 
     * @param ce cellElement
     * @param triggerEvent trigger or not
     */
    public void addCellElement(CellElement ce, boolean triggerEvent) {
        getCurrentReport().addCellElement(ce, triggerEvent);
    }


    /**
     * Return cellElement
     * 
     * @param cellElementName cellElement name
     * @return cellElement
     */
    public CellElement getCellElement(String cellElementName) {
        return getCurrentReport().getCellElement(cellElementName);
    }


    /**
     * Return the value obtained
     * 
     * @param column column position number
     * @param row row position number
     * @return cell content
     */
    public Object getCellValue(int column, int row) {
        return getCurrentReport().getCellValue(column, row);
    }


    /**
     * Set the cell value
     * 
     * @param column column position number
     * @param row row position number
     * @param value cell content
     */
    public void setCellValue(int column, int row, Object value) {
        getCurrentReport().setCellValue(column, row, value);
    }


    /**
     * Remove CellElement
     * 
     * @param ce CellElement
     * @return whether successfully removed
     */
    public boolean removeCellElement(CellElement ce) {
        return getCurrentReport().removeCellElement(ce);
    }


    /**
     * Remove CellElement
     * 
     * @param index CellElement的索引
     * @return 移除的cellElement
     */
    public CellElement removeCellElement(int index) {
        return getCurrentReport().removeCellElement(index);
    }


    /**
     * Remove CellElement
     * 
     * @param column column
     * @param row row value
     * @return removed cellElement
     */
    public CellElement removeCellElement(int column, int row) {
        return getCurrentReport().removeCellElement(column, row);
    }


    /**
     * Remove all CellElements
     */
    public void removeAllCellElements() {
        getCurrentReport().removeAllCellElements();
    }


    /**
     * Add CellElement event monitor
     * 
     * @param l CellElementListener
     */
    public void addCellElementListener(CellElementListener l) {
        getCurrentReport().addCellElementListener(l);
    }


    /**
     * Remove CellElement event monitor
     * 
     * @param l CellElementListener
     */
    public void removeCellElementListener(CellElementListener l) {
        getCurrentReport().removeCellElementListener(l);
    }


    /**
     * Get all CellElement event monitors
     * 
     * @return all cellElementListener
     */
    public CellElementListener[] getCellElementListeners() {
        return getCurrentReport().getCellElementListeners();
    }


    /**
     * Insert a column before the column
     * 
     * @param column column position
     */
    public void insertColumn(int column) {
        getCurrentReport().insertColumn(column);
    }


    /**
     * Insert a line before the specified line
     * 
     * @param row row position
     */
    public void insertRow(int row) {
        getCurrentReport().insertRow(row);
    }


    /**
     * Vertically delete a column
     * 
     * @param column column position
     */
    public void removeColumn(int column) {
        getCurrentReport().removeColumn(column);
    }


    /**
     * Vertically delete a range of columns
     * 
     * @param start the initial position of the column
     * @param sum Number of columns
     */
    public void removeColumnRange(int start, int sum) {
        getCurrentReport().removeColumnRange(start, sum);
    }


    /**
     * Horizontally delete a row
     * 
     * @param row row position
     */
    public void removeRow(int row) {
        getCurrentReport().removeRow(row);
    }


    /**
     * Delete the specified start position and number of rows
     * 
     * @param start the initial position of the row
     * @param sum Number of rows
     */
    public void removeRowRange(int start, int sum) {
        getCurrentReport().removeRowRange(start, sum);
    }


    /**
     * Add a column event
     * 
     * @param l ColumnListener
     */
    public void addColumnListener(ColumnListener l) {
        getCurrentReport().addColumnListener(l);
    }


    /**
     * Remove a column event
     * 
     * @param l ColumnListener
     */
    public void removeColumnListener(ColumnListener l) {
        getCurrentReport().removeColumnListener(l);
    }


    /**
     * Return all column event monitors
     * 
     * @return all columnListener
     */
    public ColumnListener[] getColumnListeners() {
        return getCurrentReport().getColumnListeners();
    }


    /**
     * Add a line of events
     * 
     * @param l RowListener
     */
    public void addRowListener(RowListener l) {
        getCurrentReport().addRowListener(l);
    }


    /**
     * Remove a line of events
     * 
     * @param l RowListener
     */
    public void removeRowListener(RowListener l) {
        getCurrentReport().removeRowListener(l);
    }


    /**
     * Return all row event monitors
     * 
     * @return rowListener[]
     */
    public RowListener[] getRowListeners() {
        return getCurrentReport().getRowListeners();
    }


    /**
     * Add Column Width Listener
     * 
     * @param l ColumnWidthListener
     */
    public void addColumnWidthListener(ColumnWidthListener l) {
        getCurrentReport().addColumnWidthListener(l);
    }


    /**
     * Remove ColumnWidthListener
     * 
     * @param l ColumnWidthListener
     */
    public void removeColumnWidthListener(ColumnWidthListener l) {
        getCurrentReport().removeColumnWidthListener(l);
    }


    /**
     * Return all column width listeners
     * 
     * @return columnWidthListeners
     */
    public ColumnWidthListener[] getColumnWidthListeners() {
        return getCurrentReport().getColumnWidthListeners();
    }


    /**
     * Add RowHeightListener
     * 
     * @param l RowHeightListener
     */
    public void addRowHeightListener(RowHeightListener l) {
        getCurrentReport().addRowHeightListener(l);
    }


    /**
     * Remove rowHeightListener
     * 
     * @param l RowHeightListener
     */
    public void removeRowHeightListener(RowHeightListener l) {
        getCurrentReport().removeRowHeightListener(l);
    }


    /**
     * Return all row height listeners
     * 
     * @return rowHeightListeners
     */
    public RowHeightListener[] getRowHeightListeners() {
        return getCurrentReport().getRowHeightListeners();
    }


    /**
     * Return floatElement by name
     * 
     * @param elementName float elementName
     * @return floatElement
     */
    public FloatElement getFloatElement(String elementName) {
        return getCurrentReport().getFloatElement(elementName);
    }


    /**
     * Delete floatElement by name
     * 
     * @param elementName float elementName
     * @return floatElement
     */
    public FloatElement removeFloatElement(String elementName) {
        return getCurrentReport().removeFloatElement(elementName);
    }


    /**
     * Delete floatElement
     * 
     * @param floatElement floatElement
     * @return whether successfully removed
     */
    public boolean removeFloatElement(FloatElement floatElement) {
        return getCurrentReport().removeFloatElement(floatElement);
    }


    /**
     * Delete all float elements
     */
    public void removeAllFloatElements() {
        getCurrentReport().removeAllFloatElements();
    }


    /**
     * return the number of floatElement
     * 
     * @return the number
     */
    public int getFloatElementCount() {
        return getCurrentReport().getFloatElementCount();
    }


    /**
     * Return floatElement
     * 
     * @param index index
     * @return floatElement
     */
    public FloatElement getFloatElement(int index) {
        return getCurrentReport().getFloatElement(index);
    }


    /**
     * Add float element
     * 
     * @param ele float element
     */
    public void addFloatElement(FloatElement ele) {
        getCurrentReport().addFloatElement(ele);
    }


    /**
     * return all formula parameters on the sheet
     * 
     * @return Parameter[ ]
     */
    public Parameter[] getFormulaParameters() {
        return getCurrentReport().getFormulaParameters();
    }


    /**
     * Set all formula parameters
     * 
     * @param formulaParameters formulaParameters
     */
    public void setFormulaParameters(Parameter[] formulaParameters) {
        getCurrentReport().setFormulaParameters(formulaParameters);
    }


    /**
     * Get all parameters contained in the spreadsheet
     * 
     * @return Parameter[ ]
     */
    public Parameter[] getParameters() throws Exception {
        List totalParaList = new ArrayList();
        int size = getReportCount();
        for (int i = 0; i < size; i++) {
            Report report = getReport(i);
            Parameter[] paras = report.getParameters();
            // Parameters from all sheets are merged into one list through ParameterHelper.
            ParameterHelper.addParametersToParameterList(totalParaList, paras);
        }
        if (totalParaList.size() > 0) {
            Parameter[] totalParas = new Parameter[totalParaList.size()];
            totalParaList.toArray(totalParas);
            return totalParas;
        }
        // Returns null, not an empty array, when no sheet has parameters.
        return null;
    }


    /**
     * Get the paginated script
     * 
     * @return Paginated script
     */
    public String getPaginateScript() {
        return getCurrentReport().getPaginateScript();
    }


    /**
     * sets the paginated script
     * 
     * @param paginateScript Paginated script
     */
    public void setPaginateScript(String paginateScript) {
        getCurrentReport().setPaginateScript(paginateScript);
    }


    /**
     * Return the height of this line
     * 
     * @param row line number
     * @return the height of the line
     */
    public double getRowHeight(int row) {
        return getCurrentReport().getRowHeight(row);
    }


    /**
     * Set the height of this line
     * 
     * @param row line number
     * @param height line height
     */
    public void setRowHeight(int row, double height) {
        getCurrentReport().setRowHeight(row, height);
    }


    /**
     * Return the width of this column
     * 
     * @param column column sequence number
     * @return column width
     */
    public double getColumnWidth(int column) {
        return getCurrentReport().getColumnWidth(column);
    }


    /**
     * set the width of this column
     * 
     * @param column column sequence number
     * @param width column width
     */
    public void setColumnWidth(int column, double width) {
        getCurrentReport().setColumnWidth(column, width);
    }


    /**
     * Bring this float element to top level
     * 
     * @param floatElement float element
     */
    public void bringFloatElementToFront(FloatElement floatElement) {
        getCurrentReport().bringFloatElementToFront(floatElement);
    }


    /**
     * Send this element to the bottom
     * @param floatElement float element
     */
    public void sendFloatElementToBack(FloatElement floatElement) {
        getCurrentReport().sendFloatElementToBack(floatElement);
    }


    /**
     * Bring this element one level forward
     * @param floatElement float element
     */
    public void bringFloatElementForward(FloatElement floatElement) {
        getCurrentReport().bringFloatElementForward(floatElement);
    }


    /**
     * Send this element one level backward
     * @param floatElement float element
     */
    public void sendFloatElementBackward(FloatElement floatElement) {
        getCurrentReport().sendFloatElementBackward(floatElement);
    }


    /**
     * Return the last column in this spreadsheet
     * @return the last column in this table
     */
    public int getLastColumn() {
        return getCurrentReport().getLastColumn();
    }


    /**
     * Return the last line of this form
     * @return the last line of this form
     */
    public int getLastRow() {
        return getCurrentReport().getLastRow();
    }


    /**
     * Execute every report on a clone of this workbook
     * 
     * @return the executed workbook, or null if cloning failed
     */
    public Report execute() {
        WorkBook book = null;
        try {
            // Execution works on a clone, so this workbook's sheets are left as they are. Returns
            // null if cloning fails.
            book = (WorkBook) this.clone();
        } catch (CloneNotSupportedException e) {
            return book;
        }

        for (int i = 0; i < reportList.size(); i++) {
            // The clone has the same sheet count as this workbook, so index i matches. Each cloned
            // sheet is replaced by its executed result, and setReport re-parents it to the clone.
            book.setReport(i, (book.getReport(i)).execute());
        }
        return book;
    }


    /**
     * Generate a paginated iterator over all executed sheets
     * 
     * @return Iterator Iterator Paging processing of WorkSheet
     */
    public Iterator generateReportPageIterator() {
        // Pages come from the executed copy, not from the sheets held by this workbook.
        WorkBook book = (WorkBook) execute();
        int size = book.getReportCount();
        List list = new ArrayList();
        for (int i = 0; i < size; i++) {
            Report report = book.getReport(i);
            if (report != null) {
                // Null sheets are skipped, so they add no pages.
                list.add(report.generateReportPageIterator());
            }
        }
        return new MultiIterator(list);
    }


    /**
     * Print the report without the print settings dialog
     * 
     * @exception PrinterException verbose error message
     */
    public void print() throws PrinterException {
        this.print(false);
    }


    /**
     * Print the report, optionally showing the print settings dialog
     * 
     * @param hasDialog Flags whether to use the print settings dialog
     * @exception PrinterException verbose error message
     */
    public void print(boolean hasDialog) throws PrinterException {
        this.print(hasDialog, null);
    }


    /**
     * Pass the parameter Boolean value, print the report according to the corresponding print mode, jobName is the print job name
     * 
     * @param hasDialog Flags to set the print settings dialog
     * @param jobName print job name
     * @exception PrinterException verbose error message
     */
    public void print(boolean hasDialog, String jobName) throws PrinterException {
        // The copies value 0 is passed through unchanged to GraphHelper.print.
        this.print(hasDialog, jobName, 0);
    }


    /**
     * Print the report, optionally showing the print settings dialog
     * 
     * @param hasDialog parameter Logo dialog
     * @param jobName print job name
     * @param copies Number of copies for printing
     * @exception PrinterException verbose error message
     */
    public void print(boolean hasDialog, String jobName, int copies) throws PrinterException {
        // Unlike generateReportPageIterator, this does not call execute() first. It pages the
        // sheets held in reportList, skipping null ones.
        List list = new ArrayList();
        for (int i = 0; i < reportList.size(); i++) {
            Report report = (Report) this.reportList.get(i);
            if (report != null) {
                list.add(report.generateReportPageIterator());
            }
        }
        Iterator iter = new MultiIterator(list);
        GraphHelper.print(iter, hasDialog, jobName, copies);
    }


    /**
     * read xml file And generate spreadsheet's properties
     * 
     * @param tableNode XML table nodes
     */
    public void readXML(Element tableNode) {
        NodeList rootList = tableNode.getChildNodes();
        for (int i = 0; i < rootList.getLength(); i++) {
            Node reportNode = rootList.item(i);
            if (reportNode instanceof Element) {
                Element ele = (Element) reportNode;
                String tagName = ele.getTagName();
                if ("Report".equals(tagName)) {
                    Report report = null;
                    String className = null;
                    // The sheet's class comes from the "class" attribute and is instantiated
                    // through ReportXMLUtils before its content is read.
                    if ((className = BaseUtils.getAttrValue(ele, "class")) != null) {
                        report = ReportXMLUtils.readReportFromClassName(className);
                    }
                    report.readXML(ele);
                    // "name" takes precedence over "title"
                    String name = "";
                    String title = null;
                    if ((title = BaseUtils.getAttrValue(ele, "title")) != null) {
                        name = title;
                    }
                    String sheetName = null;
                    // Read after "title", so "name" wins when both are present.
                    if ((sheetName = BaseUtils.getAttrValue(ele, "name")) != null) {
                        name = sheetName;
                    }

                    addReport(name, report);
                    report.setWorkBook(this);
                } else if (tagName.equals("WorkBookAttributes")) {
                    String autoRecalculate = null;
                    if ((autoRecalculate = BaseUtils.getAttrValue(ele, "autoRecalculate")) != null) {
                        // Boolean.valueOf treats any value other than "true" (ignoring case) as
                        // false.
                        setAutoRecalculate(Boolean.valueOf(autoRecalculate).booleanValue());
                    }
                    // The misspelled attribute name is also accepted. It is read second, so it
                    // wins if both are present.
                    if ((autoRecalculate = BaseUtils.getAttrValue(ele, "autoRecalcaculate")) != null) {
                        setAutoRecalculate(Boolean.valueOf(autoRecalculate).booleanValue());
                    }
                    String regForumulaPre = null;
                    if ((regForumulaPre = BaseUtils.getAttrValue(ele, "containPreparedFunction")) != null) {
                        setContainPreparedFunction(Boolean.valueOf(regForumulaPre).booleanValue());
                    }

                } else if ("TemporaryObject".equals(tagName)) {
                    XMLObject xmlObject = null;
                    String className = null;
                    // If the class attribute is missing or instantiation fails, null is stored and
                    // any previous temporary object is replaced. If readXML throws after
                    // instantiation, the partly read object is still stored.
                    if ((className = BaseUtils.getAttrValue(ele, "class")) != null) {
                        try {
                            xmlObject = (XMLObject) FRCoreContext.classForName(className).newInstance();
                            xmlObject.readXML(ele);
                        } catch (Exception e) {
                            ExpManager.printStackTrace(e);
                        }
                    }
                    setTemporaryObject(xmlObject);
                }
            }
        }
    }


    /**
     * generate file attribute contents
     * 
     * @param writer printWriter
     */
    public void writeXML(PrintWriter writer) {
        /** WorkBookAttributes */
        writer.println("<WorkBookAttributes autoRecalculate=\"" + isAutoRecalculate() + "\"" + " containPreparedFunction=\"" + isContainPreparedFunction() + "\" />");

        // Sheets are written in list order, which readXML restores by appending each one in turn.
        int size = getReportCount();
        for (int i = 0; i < size; i++) {
            Report report = getReport(i);
            // Null sheets are not written, so after a reload the later sheets move down one index.
            if (report != null) {
                // Names are written through getSheetName, so empty names are saved as their
                // "Sheet" fallback. Only "name" is written, never "title". The value is
                // attribute-encoded because names are free text.
                writer.println("<Report class=\"" + report.getClass().getName() + "\"" + " name=\"" + BaseXMLUtils.xmlAttrEncode(getSheetName(i)) + "\">");
                report.writeXML(writer);
                writer.println("</Report>");
            }
        }
        // Only XMLObject instances are persisted; any other temporary object is lost on save.
        if (temporaryObject != null && temporaryObject instanceof XMLObject) {
            writer.println("<TemporaryObject class=\"" + temporaryObject.getClass().getName() + "\">");
            XMLObject tmpObj = (XMLObject) temporaryObject;
            tmpObj.writeXML(writer);
            writer.println("</TemporaryObject>");

        }
    }


    /**
     * Clone, should be aware that reportPool deep clone
     * 
     * @return clone object
     */
    public Object clone() throws CloneNotSupportedException {

        // super.clone() copies fields shallowly. temporaryObject, the workBook field and
        // selectedIndex are shared or copied as they are, while the two lists are replaced below.
        WorkBook book = (WorkBook) super.clone();

        List sheetNameCloneList = new ArrayList();
        List reportCloneList = new ArrayList();
        for (int i = 0; i < this.getReportCount(); i++) {
            // Names are copied through getSheetName, so empty names become their "Sheet" fallback
            // in the clone.
            sheetNameCloneList.add(this.getSheetName(i));
            Report reportClone = (Report) this.getReport(i).clone();
            reportCloneList.add(reportClone);
            // Each cloned sheet is pointed at the new book, so it does not refer back to this one.
            reportClone.setWorkBook(book);
        }

        // New lists are used so that adding or removing sheets on the clone does not affect this
        // workbook.
        book.sheetNameList = sheetNameCloneList;
        book.reportList = reportCloneList;
        return book;
    }

    /**
     * Inner, non-static class, so each instance holds a reference to the WorkBook that created it.
     */
    class MultiIterator implements Iterator {

        private int currentIndex = -1;
        private List iteratorList = null;


        /**
         * Concatenates the given iterators in list order. An empty list leaves currentIndex at -1,
         * so hasNext() is false from the start.
         */
        public MultiIterator(List iteratorList) {
            this.iteratorList = iteratorList;
            if (this.iteratorList.size() > 0) {
                currentIndex = 0;
            }
        }


        public boolean hasNext() {

            // Skips past exhausted iterators and leaves currentIndex on the first one that still
            // has elements. next() relies on this, so hasNext() must be called before each next().
            for (; currentIndex >= 0; currentIndex++) {
                if (currentIndex >= iteratorList.size()) {
                    break;
                }
                Iterator iter = (Iterator) iteratorList.get(currentIndex);
                if (!iter.hasNext()) {
                    continue;
                }
                return true;
            }
            return false;
        }


        public Object next() {
            Object obj = null;
            // Past the last iterator, or when the list is empty, this returns null instead of
            // throwing NoSuchElementException.
            if (currentIndex >= 0 && currentIndex < iteratorList.size()) {
                Iterator iter = (Iterator) iteratorList.get(currentIndex);
                obj = iter.next();
            }
            return obj;
        }


        /**
         * Removal is not supported and does nothing.
         */
        public void remove() {
        }

    }
}
