/*
 * Keeps a report sheet's cells in one ordered list, answers lookups by name, position, row, column
 * or area, and turns the sheet into printable pages. Lookups scan the list from the front, so
 * where elements overlap the earliest one wins; adds and removals fire interval events that carry
 * list indexes. getParameters collects the sheet's parameters and fills the inherited
 * parameterTableDataMap with one cloned table data per data-source name. execute works on a clone:
 * it runs the paging script, binds formula parameters, fills bound column painters from that map
 * and prepares cells for painting. generateReportPageList then applies print flags, inserts
 * repeated title rows and columns wherever the printable height or width is passed, and hands the
 * sheet to ReportHelper for paging.
 */
package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.cell.locale.CellInter;
import com.fr.data.PublicDatasourceManager;
import com.fr.data.TableData;
import com.fr.data.condition.LiteConditionUtils;
import com.fr.data.core.DataUtils;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.PageReportIterator;
import com.fr.report.core.ParameterHelper;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.ScriptUtil;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.core.util.CellElementComparator;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.painter.BindColumnPainter;
import com.fr.report.painter.core.DSColumn;
import com.fr.report.painter.core.LinearDSColumn;
import com.fr.report.painter.core.SpecifiedGroupAttr;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.PreparedFunction;
import com.fr.report.script.PreparedFunctionFactory;
import com.fr.report.script.core.bsh.Interpreter;

import java.awt.FontMetrics;
import java.awt.Point;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WorkSheet extends AbstractReport {
    /**
     * Ordered store of all cell elements; list position is the index carried by the add and remove
     * events and decides which element wins when several cover one cell.
     */
    private List cellElementList = new ArrayList();
    /**
     * Gates the prepared-function pass in recalculate and is persisted as an attribute only when
     * true.
     */
    private boolean containPreparedFunction = false;
    /**
     * -1 means no repeated title rows; a pair with only one side set is normalised locally during
     * paging, and the fields themselves are never changed there.
     */
    private int startRepeatRow = -1, endRepeatRow = -1;
    /**
     * Same -1 convention as the repeat rows, for repeated title columns.
     */
    private int startRepeatColumn = -1, endRepeatColumn = -1;

    /**
     * With removeOverlap set, every existing element whose rectangle intersects the new one is
     * dropped first; the new element is always appended at the end, so its event index is the old
     * list size.
     */
    public void addCellElement(CellElement newCE, boolean removeOverlap) {
        if (removeOverlap) {
            // Walking from the end lets remove(i) run without shifting the elements still to be
            // visited.
            for (int i = cellElementList.size() - 1; i >= 0; i--) {
                CellElement existCE = (CellElement) cellElementList.get(i);
                // Removals here fire no removal event; only the addition is announced.
                if (ReportUtils.intersects(newCE.getColumn(), newCE.getRow(), newCE.getColumnSpan(),
                        newCE.getRowSpan(), existCE.getColumn(), existCE.getRow(),
                        existCE.getColumnSpan(), existCE.getRowSpan())) {
                    cellElementList.remove(i);
                }
            }
        }

        int addedIndex = cellElementList.size();
        cellElementList.add(newCE);
        this.fireCellElementIntervalAdded(this, addedIndex, addedIndex);
    }

    /**
     * Linear scan that returns the first element whose name matches by ComparatorUtils.equals, or
     * null when none matches.
     */
    public CellElement getCellElement(String cellEleName) {
        for (int i = 0, len = cellElementList.size(); i < len; i++) {
            CellElement curEle = (CellElement) cellElementList.get(i);
            if (ComparatorUtils.equals(curEle.getName(), cellEleName)) {
                return curEle;
            }
        }
        return null;
    }

    //根据col,row获得CellElement的value
    public Object getCellValue(int col, int row) {
        // Any cell inside an element's span counts, not just its top-left corner; the first
        // covering element in list order supplies the value, and null means nothing covers (col,
        // row).
        for (int i = 0; i < this.cellElementList.size(); i++) {
            CellElement ce = (CellElement) this.cellElementList.get(i);
            if (ReportUtils.contains(ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce
                    .getRowSpan(), col, row)) {
                return ce.getValue();
            }
        }

        return null;
    }

    /**
     * Writes into the first element whose span covers (x, y); only when none covers it is a new
     * element created at that spot.
     */
    public void setCellValue(int x, int y, Object value) {
        int index = this.getCellElementCount();
        for (int i = 0; i < index; i++) {
            CellElement ce = this.getCellElement(i);
            if (ReportUtils.contains(ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce
                    .getRowSpan(), x, y)) {
                ce.setValue(value);
                return;
            }
        }

        // After the add, an interval-added event is fired with the list size read before the add,
        // which is the new element's index.
        this.addCellElement(new CellElement(x, y, value));
        this.fireCellElementIntervalAdded(this, index, index);
    }

    /**
     * 根据col,row获得CellElement
     */
    public CellElement getCellElement(int col, int row) {
        // Same first-match-by-coverage rule as getCellValue, but returns the element itself.
        int size = this.getCellElementCount();
        for (int i = 0; i < size; i++) {
            CellElement ce = this.getCellElement(i);
            if (ReportUtils.contains(ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce
                    .getRowSpan(), col, row)) {
                return ce;
            }
        }

        return null;
    }

    /**
     * 获得单元格个数
     */
    public int getCellElementCount() {
        return this.cellElementList.size();
    }

    /**
     * 序号为index的CellElement
     *
     * @param index 序号.
     * @return CellElement
     */
    public CellElement getCellElement(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0..size-1, as List.get does.
        return (CellElement) cellElementList.get(index);
    }

    /**
     * indexOf and remove both match by equals, so the first equal element is the one announced and
     * removed; false means no element matched.
     */
    public boolean removeCellElement(CellElement ce) {
        int index = this.cellElementList.indexOf(ce);
        boolean isRemoved = false;

        if (index >= 0) {
            // The event fires before the removal, so listeners still see the element at that
            // index.
            this.fireCellElementRemoved(this, index, index);
            isRemoved = this.cellElementList.remove(ce);
        }

        return isRemoved;
    }

    /**
     * An out-of-range index fires no event, and the list's remove then throws
     * IndexOutOfBoundsException.
     */
    public CellElement removeCellElement(int index) {
        if ((index >= 0) && (index < this.cellElementList.size())) {
            this.fireCellElementRemoved(this, index, index);
        }

        return (CellElement) cellElementList.remove(index);
    }

    /**
     * Removes only the first element whose span covers (col, row) and returns it; null when
     * nothing covers that cell.
     */
    public CellElement removeCellElement(int col, int row) {
        for (int i = 0; i < cellElementList.size(); i++) {
            CellElement ce = getCellElement(i);
            if (ReportUtils.contains(ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce
                    .getRowSpan(), col, row)) {
                this.fireCellElementRemoved(this, i, i);
                cellElementList.remove(i);
                return ce;
            }
        }

        return null;
    }

    public void removeAllCellElements() {
        // len is the last index, so an empty list gives -1 and no event is fired.
        int len = cellElementList.size() - 1;

        if (len >= 0) {
            this.fireCellElementRemoved(this, 0, len);
        }

        cellElementList.clear();
    }

    /**
     * 恢复成缺省状态的WorkSheet.
     */
    public void reset() {
        // Clears cells and resets the column-width and row-height lists; the repeat ranges and the
        // prepared-function flag keep their values.
        this.removeAllCellElements();
        columnWidthList_DEC.reset();
        rowHeightList_DEC.reset();
    }

    /**
     * 得到worksheet中名为datasheetname的DSColumn的个数
     *
     * @param datasheetname DataSheet名称
     * @return 个数
     */
    private int getDataSheetAvailableTimes(String datasheetname) {
        // Counts only cell elements whose value is a DSColumn for the given name, using compare ==
        // 0; float elements are not counted.
        int times = 0;
        for (int i = 0; i < this.getCellElementCount(); i++) {
            if (getCellElement(i).getValue() instanceof DSColumn) {
                DSColumn dsColumn = (DSColumn) getCellElement(i).getValue();
                if (ComparatorUtils.compare(dsColumn.getDSName(), datasheetname) == 0) {
                    times++;
                }
            }
        }
        return times;
    }

    /**
     * @return 参数
     * @throws Exception
     */
    public Parameter[] getParameters() throws Exception {
        // The map is rebuilt from scratch on every call, and execute later reads it to find the
        // table data for bound columns.
        this.parameterTableDataMap.clear();
        List<Parameter> paraList = new ArrayList<Parameter>();

        // Parameters referenced by the report's own formula settings are added before any cell is
        // looked at.
        ParameterHelper.addReportFormulaParameterToList(paraList, this);

        // cellElement中可能有DSColumn，也可能有普通的工作计算表值
        for (int i = 0; i < this.getCellElementCount(); i++) {
            CellElement cellElement = this.getCellElement(i);
            Object ele = cellElement.getValue();
            if (ele instanceof DSColumn) {
                DSColumn dsColumn = (DSColumn) ele;
                // 把LiteCondition里面的参数都添加到paraList里面去。
                LiteConditionUtils.getAllParameters(dsColumn.getLiteCondition(), paraList);
                // Only cell DSColumns have their specified-group conditions scanned; the
                // float-element loop below reads just the main condition.
                if (dsColumn instanceof LinearDSColumn) {
                    SpecifiedGroupAttr specifiedGroupAttr = ((LinearDSColumn) dsColumn).getSpecifiedGroupAttr();
                    if (specifiedGroupAttr != null) {
                        for (int j = 0; j < specifiedGroupAttr.getGroupCount(); j++) {
                            LiteConditionUtils.getAllParameters(specifiedGroupAttr.getGroup(j).getLiteCondition(), paraList);
                        }
                    }
                }

                String dsName = dsColumn.getDSName();
                // Each data-source name is resolved once; if resolving it throws, no entry is
                // stored, so a later column with the same name tries again.
                if (parameterTableDataMap.get(dsName) == null) {
                    // 得到TableData
                    try {
                        TableData data = this.getTableData(dsName);
                        TableData writedata;
                        // Report-local table data is cloned so the copy handed out through the map
                        // does not share state with the sheet's own definition.
                        if (data != null) {
                            writedata = (TableData) data.clone();
                        } else {
                            PublicDatasourceManager manager = FRContext.getFRContext()
                                    .getPublicDatasourceManager();
                            // The column's condition is pushed into the cloned public data only
                            // when exactly one cell DSColumn uses that name; when two cells use it
                            // the condition is left out, since the one copy is shared by both.
                            if (getDataSheetAvailableTimes(dsColumn.getDSName()) == 1 && dsColumn.getLiteCondition() != null) {
                                writedata = DataUtils.getClonedTableData(manager, dsColumn.getDSName(), dsColumn.getLiteCondition());
                            } else {
                                writedata = DataUtils.getClonedTableData(manager, dsColumn.getDSName(), null);
                            }
                        }
                        parameterTableDataMap.put(dsName, writedata);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Any non-DSColumn cell value is handed to ParameterHelper to pick out the
                // parameters it references.
                ParameterHelper.addValueParameterToList(paraList, cellElement.getValue());
            }
        }
        // Float elements get the same treatment as cells, except that specified groups are not
        // scanned.
        for (int i = 0; i < this.getFloatElementCount(); i++) {
            FloatElement floatElement = this.getFloatElement(i);
            Object ele = floatElement.getValue();
            if (ele instanceof DSColumn) {
                DSColumn dsColumn = (DSColumn) ele;
                // 把LiteCondition里面的参数都添加到paraList里面去。
                LiteConditionUtils.getAllParameters(dsColumn.getLiteCondition(), paraList);
                String dsName = dsColumn.getDSName();
                if (parameterTableDataMap.get(dsName) == null) {
                    // 得到TableData
                    try {
                        TableData data = this.getTableData(dsName);
                        TableData writedata;
                        if (data != null) {
                            writedata = (TableData) data.clone();
                        } else {
                            PublicDatasourceManager manager = FRContext.getFRContext()
                                    .getPublicDatasourceManager();
                            if (getDataSheetAvailableTimes(dsColumn.getDSName()) == 1 && dsColumn.getLiteCondition() != null) {
                                writedata = DataUtils.getClonedTableData(manager, dsColumn.getDSName(), dsColumn.getLiteCondition());
                            } else {
                                writedata = DataUtils.getClonedTableData(manager, dsColumn.getDSName(), null);
                            }
                        }
                        parameterTableDataMap.put(dsName, writedata);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ParameterHelper.addValueParameterToList(paraList, floatElement.getValue());
            }
        }
        // Values that are not TableData, and table data that report no parameters, are skipped.
        for (String dsName : (Set<String>) parameterTableDataMap.keySet()) {
            Object obj = parameterTableDataMap.get(dsName);
            if (!(obj instanceof TableData)) {
                continue;
            }

            Parameter[] tmpParas;
            tmpParas = ((TableData) obj).getParameters();
            if (tmpParas == null) {
                continue;
            }

            ParameterHelper.addParametersToParameterList(paraList, tmpParas);
        }
        // after the copies the cells read, so a value set on a returned parameter reaches them
        for (Iterator tableDataNameItr = this.getTableDataNameIterator(); tableDataNameItr.hasNext();) {
            TableData tabread = this.getTableData((String) (tableDataNameItr.next()));
            TableData tabwrite = tabread;
            ParameterHelper.addTableDataParameterToList(paraList, tabwrite);
        }

        // 返回集合
        Parameter[] parameters = null;
        // An empty result gives null rather than a zero-length array, so callers must check for
        // null.
        if (paraList.size() > 0) {
            parameters = new Parameter[paraList.size()];
            paraList.toArray(parameters);
        }
        return parameters;
    }

    public int getStartRepeatRow() {
        return startRepeatRow;
    }

    public void setStartRepeatRow(int startRepeatRow) {
        this.startRepeatRow = startRepeatRow;
    }

    public int getEndRepeatRow() {
        return endRepeatRow;
    }

    public void setEndRepeatRow(int endRepeatRow) {
        this.endRepeatRow = endRepeatRow;
    }

    public int getStartRepeatColumn() {
        return startRepeatColumn;
    }

    public void setStartRepeatColumn(int startRepeatColumn) {
        this.startRepeatColumn = startRepeatColumn;
    }

    public int getEndRepeatColumn() {
        return endRepeatColumn;
    }

    public void setEndRepeatColumn(int endRepeatColumn) {
        this.endRepeatColumn = endRepeatColumn;
    }

    public boolean isContainPreparedFunction() {
        return containPreparedFunction;
    }

    public void setContainPreparedFunction(boolean b) {
        this.containPreparedFunction = b;
    }

    /**
     * Only grows column i: each element whose starting column is i and whose value is a String is
     * measured in its style's font, falling back to the default style, and the width becomes the
     * larger of the current width and the text width.
     */
    public void adjustColumnPreferredWidth(int i) {
        CellElement ce;
        Object value;
        Style style;
        FontMetrics fm;
        int size = cellElementList.size();
        for (int j = 0; j < size; j++) {
            ce = (CellElement) cellElementList.get(j);
            // An element spanning several columns is counted against its first column alone, with
            // its whole text width.
            if (ce.getColumn() == i) {
                if ((style = ce.getStyle()) == null) {
                    style = FRContext.getFRContext().getDefaultValues().getStyle();
                }

                if ((value = ce.getValue()) instanceof String) {
                    fm = GraphHelper.getFontMetrics(style.getFRFont());
                    this.columnWidthList_DEC.set(
                            i,
                            Math.max(this.columnWidthList_DEC.get(i), fm
                                    .stringWidth((String) value)));
                }
            }
        }
    }

    /**
     * Only grows row i: each element starting in row i is measured for the width of all the
     * columns it spans, and the row is raised when that preferred height is larger than its
     * current height.
     */
    public void adjustRowPreferredHeight(int i) {
        CellElement ce;
        Style style;
        int size = cellElementList.size();
        for (int j = 0; j < size; j++) {
            ce = (CellElement) cellElementList.get(j);
            if (ce.getRow() == i) {
                if ((style = ce.getStyle()) == null) {
                    style = FRContext.getFRContext().getDefaultValues().getStyle();
                }

                int column = ce.getColumn();
                int row = ce.getRow();
                // getRangeValue(column, column + span) sums the widths of the spanned columns; for
                // example span 2 from column 3 adds columns 3 and 4.
                double h = PaintUtil.analyzeCellElementPreferredHeight(ce, columnWidthList_DEC
                        .getRangeValue(column, column + ce.getColumnSpan()));
                if (h > getRowHeight(row)) {
                    this.setRowHeight(i, h);
                }
            }
        }
    }

    public void recalculate() {
        // A child interpreter keeps the names set below away from the shared initial interpreter.
        Interpreter it = ScriptUtil.getInitInterpreter().createChildInterpreter();
        // Only when the flag is set is every formula parsed first to gather the prepared functions
        // it calls, each with its parameter lists.
        if (this.isContainPreparedFunction()) {
            Map functionParameterMap = new HashMap();

            for (int i = 0, size = cellElementList.size(); i < size; i++) {
                CellElement ce = (CellElement) cellElementList.get(i);
                Object value = ce.getValue();
                if (value instanceof Formula) {
                    // The first character of the formula content is dropped before parsing.
                    String content = ((Formula) value).getContent()
                            .substring(1);
                    try {
                        ScriptUtil.createPreparedFunctionList(content, functionParameterMap);
                    } catch (Throwable t) {
                        // A formula that cannot be parsed is logged with the cell's column passed
                        // through convertIntToABC and its 1-based row, and parsing continues with
                        // the next cell.
                        System.out.println(CellInter.getLocText("Import-Unconverted_Formula")
                                + ": " + BaseCoreUtils.convertIntToABC(ce.getColumn() + 1)
                                + (ce.getRow() + 1));
                        t.printStackTrace();
                    }
                }
            }
            Map preparedFunctionMap = new HashMap();
            PreparedFunctionFactory factory = FRContext.getFRContext().getPreparedFunctionFactory();
            // With no factory, an empty map is installed; any name for which the factory returns
            // null is simply left out.
            if (factory != null) {
                for (Iterator functionNameItr = functionParameterMap.keySet().iterator(); functionNameItr
                        .hasNext(); ) {
                    String functionName = (String) functionNameItr.next();
                    List parameterList = (List) functionParameterMap.get(functionName);
                    PreparedFunction function = factory.createPreparedFunction(functionName,
                            parameterList, this, null);
                    if (function != null) {
                        preparedFunctionMap.put(functionName, function);
                    }
                }
            }

            it.setPreparedFunctionMap(preparedFunctionMap);
        }
        // Each formula parameter is bound under its name prefixed with "$"; a failed binding is
        // logged and the rest are still bound.
        Parameter[] parameters = this.getFormulaParameters();
        if (parameters != null) {
            for (int i = 0; i < parameters.length; i++) {
                try {
                    it.set("$" + parameters[i].getName(), parameters[i]
                            .getValue());
                } catch (Exception e) {
                    ExpManager.printStackTrace(e);
                }
            }
        }
        // Formulas are evaluated in list order with their own column and row, and each result is
        // stored on its Formula.
        for (int i = 0, size = cellElementList.size(); i < size; i++) {
            CellElement ce = (CellElement) cellElementList.get(i);
            Object value = ce.getValue();
            if (value instanceof Formula) {
                Formula formular = (Formula) value;
                try {
                    formular.setResult(ScriptUtil.executeFormula(it, formular, getWorkBook(), this, ce.getColumn(),
                            ce.getRow()));
                } catch (Throwable t) {
                    // a failing formula keeps its old result; the others are still computed
                    t.printStackTrace();
                }
            }
        }
    }

    //执行文件并得到执行后的新报表文件
    public Report execute() {
        // Works only on a clone, so the sheet being executed is left unchanged; if cloning is not
        // supported, null is returned.
        WorkSheet newReport = null;
        try {
            newReport = (WorkSheet) (this.clone());
        } catch (CloneNotSupportedException e) {
            return newReport;
        }

        Calculator c = new Calculator(newReport, getWorkBook());

        // 解释分页公式
        String script = newReport.getPaginateScript();
        // The paging script is evaluated before the formula parameters below are set in the
        // calculator.
        if (script != null && script.length() > 0) {
            try {
                c.eval(script);
            } catch (Exception ex) {
                ExpManager.printStackTrace(ex);
            }
        }

        // removeSubReportToGenerate may return a different sheet, so the reference is replaced
        // before sorting and all later steps.
        newReport = ReportHelper.removeSubReportToGenerate(newReport);
        newReport.sortCellElements();

        Parameter[] parameters = newReport.getFormulaParameters();
        if (parameters != null) {
            for (int i = 0; i < parameters.length; i++) {
                try {
                    c.set("$" + parameters[i].getName(), parameters[i].getValue());
                } catch (Exception ex) {
                    ExpManager.printStackTrace(ex);
                }
            }
        }

        // One try covers both loops, so an exception from any painter stops the remaining cells
        // and float elements from being filled.
        if (parameterTableDataMap != null) {
            try {
                int size = newReport.getCellElementCount();
                for (int i = 0; i < size; i++) {
                    CellElement ce = newReport.getCellElement(i);
                    Object value = ce.getValue();
                    if (value instanceof BindColumnPainter) {
                        BindColumnPainter cp = (BindColumnPainter) value;
                        // The lookup uses parameterTableDataMap as getParameters filled it on this
                        // sheet; a painter whose name has no entry keeps its unevaluated value.
                        TableData tableData = (TableData) parameterTableDataMap.get(cp.getDSName());
                        if (tableData != null) {
                            Object painterObj = cp.getResult(c, tableData, newReport);
                            ce.setValue(painterObj);
                        }//当dataSheet为null时，不做任何处理
                    }
                }

                for (int i = 0, floatElementCount = newReport.getFloatElementCount(); i < floatElementCount; i++) {
                    FloatElement floatEle = newReport.getFloatElement(i);
                    Object value = floatEle.getValue();
                    if (value instanceof BindColumnPainter) {
                        BindColumnPainter cp = (BindColumnPainter) value;
                        TableData tableData = (TableData) parameterTableDataMap.get(cp.getDSName());
                        if (tableData != null) {
                            Object painterObj = cp.getResult(c, tableData, newReport);
                            floatEle.setValue(painterObj);
                        }
                    }
                }
            } catch (Exception ex) {
                ExpManager.printStackTrace(ex);
            }
        }

        // 实际的CellElement属性应用，需要考虑样式，字体等等。
        for (int i = 0, size = newReport.getCellElementCount(); i < size; i++) {
            // Runs after the painters are replaced, so the values prepared for painting are the
            // computed results.
            ReportHelper.applyCellElementForPaint(c, (CellElement) newReport.getCellElement(i), true, false);
        }

        //如果 报表设置了(Shrink Row Height To Fit Content)，那么就不能复用之前的行高，重新调整自己的行高
        if (newReport.getReportSettings().isShrinkRowHeightToFitContent()) {
            DynamicValueList rowHeightList = ReportHelper.getRowHeightList(newReport);
            DynamicValueList colWidthList = ReportHelper.getColumnWidthList(newReport);
            for (int i = 0, size = newReport.getCellElementCount(); i < size; i++) {
                CellElement ce = newReport.getCellElement(i);
                //获取该格子宽度内，格子的高度
                double h = PaintUtil.analyzeCellElementPreferredHeight(ce, colWidthList.getRangeValue(ce.getColumn(), ce.getColumn() + ce.getColumnSpan()));
                if (ce.getRowSpan() == 1) {
                    rowHeightList.set(ce.getRow(), Math.max(h, rowHeightList.get(ce.getRow())));
                } else {
                    //对跨度行的格子特殊处理
                    //lastRow 是该格子所跨的最后一行
                    int lastRow = ce.getRow() + ce.getRowSpan() - 1;
                    // Example: a cell spanning two rows of 20 and 30 that needs 70 gives a gap of
                    // 20, so each row gains 10 and becomes 30 and 40.
                    double tempgap = h - rowHeightList.getRangeValue(ce.getRow(), lastRow + 1);
                    if (tempgap > 0) {
                        for (int j = ce.getRow(); j <= lastRow; j++) {
                            rowHeightList.set(j, rowHeightList.get(j) + tempgap / ce.getRowSpan());
                        }
                    }
                }
            }
        }
        return newReport;
    }

    public java.util.Iterator generateReportPageIterator() {
        // Executes first, then pages the executed copy; the iterator walks the page list built
        // from that copy.
        WorkSheet newReport = (WorkSheet) this.execute();

        return new PageReportIterator(this.generateReportPageList(newReport).iterator(), newReport);
    }

    private List generateReportPageList(WorkSheet newReport) {
        // newWorkSheet里面的CellElement的打印属性还是得做处理的
        for (int i = 0, size = newReport.getCellElementCount(); i < size; i++) {
            CellElement ce = newReport.getCellElement(i);
            CellGUIAttr cellGUIAttr = ce.getCellGUIAttr();
            if (cellGUIAttr.isVisible()) {
                if (!cellGUIAttr.isPrintContent()) {
                    ce.setValue("");
                }
                if (!cellGUIAttr.isPrintBackground()) {
                    ce.getStyle().setBackground(null);
                }
            } else {
                ce.setValue("");
                ce.setStyle(null);
            }
        }
        /*
         * 上面处理完了之后，还需要对startRepeatRow，startRepeatColumn, endRepeatRow和endRepeatColumn进行处理。
         */
        int startRepeatRow = newReport.getStartRepeatRow();
        int endRepeatRow = newReport.getEndRepeatRow();
        // Normalisation example: start -1 and end 3 give rows 0..3; start 2 and end -1 give row 2
        // alone.
        if (startRepeatRow >= 0 || endRepeatRow >= 0) {
            // 行坐标示例从0开始
            startRepeatRow = Math.max(0, startRepeatRow);
            if (endRepeatRow < startRepeatRow) {
                endRepeatRow = startRepeatRow;
            }
            // Collects clones of cells whose top-left corner lies in the repeat rows, shifted so
            // the first repeat row becomes row 0; they are the templates copied at every page
            // break.
            List repeatCEs = new ArrayList();
            for (int i = 0, size = newReport.getCellElementCount(); i < size; i++) {
                CellElement ce = newReport.getCellElement(i);
                if (ce != null) {
                    if (ReportUtils.contains(0, startRepeatRow, Integer.MAX_VALUE, endRepeatRow
                            - startRepeatRow + 1, ce.getColumn(), ce.getRow())) {
                        try {
                            CellElement newCE = (CellElement) ce.clone();
                            newCE.setRow(newCE.getRow() - startRepeatRow);
                            repeatCEs.add(newCE);
                        } catch (CloneNotSupportedException e) {
                            //do nothing
                        }
                    }
                }
            }
            ReportSettings settings = newReport.getReportSettings();
            PaperSize paperSize = settings.getPaperSize();
            double pageHeight = paperSize.getHeight();
            // Orientation 1 with paper that is narrower than tall swaps in the shorter side as the
            // page height.
            if (settings.getOrientation() == 1 && paperSize.getWidth() < paperSize.getHeight()) {
                //纸张宽度小于高度时，那么应用LandScape后，高度应该是原本的宽度
                pageHeight = Math.min(paperSize.getWidth(), paperSize.getHeight());
            }

            // 可打印高度，乘以72*4/3换算成与行高相同的单位
            double printableHeight = (pageHeight - settings.getMargin().getTop()
                    - settings.getMargin().getBottom()
                    - settings.getHeaderHeight() - settings
                    .getFooterHeight()) * 72 * 4 / 3;
            // Rows are inserted into this list, while the clone below keeps the original heights,
            // so it can still be indexed by the original row numbers the loop walks.
            DynamicValueList toModifyRowHeightList = ReportHelper.getRowHeightList(newReport);
            DynamicValueList specialRowHeightList = null;
            try {
                specialRowHeightList = (DynamicValueList) ReportHelper.getRowHeightList(
                        newReport).clone();
            } catch (CloneNotSupportedException ex) {
                // 理应不用抛出异常.
            }
            if (specialRowHeightList != null) {
                double orgH, h;// 要操作的两个高度。
                // This reads the normalized local endRepeatRow, so the scan starts from the
                // last repeat row. orgH % printableHeight keeps only the part
                // of the rows above it that falls on the last partial page.
                orgH = toModifyRowHeightList.getRangeValue(0, endRepeatRow);
                if (orgH > 0) {
                    orgH = (orgH % printableHeight);
                }
                h = orgH;
                // lastRow is read once before any insertion, so the loop covers exactly the
                // original rows.
                int lastRow = newReport.getLastRow();
                // Rows are added until the running height passes the printable height, and then a
                // filler row and a copy of the repeat rows are inserted before the row that
                // overflowed.
                for (int i = endRepeatRow, times = 0; i < lastRow + 1; i++) {
                    h += specialRowHeightList.get(i);
                    if (h > printableHeight) { // 高超过纸张可打印高度,需要增维和修正值。
                        // 需要拉伸的行。
                        int tempRow = i + times
                                * (endRepeatRow - startRepeatRow + 1 + 1);
                        for (int j = 0; j < endRepeatRow - startRepeatRow + 1; j++) { // 增加endRepeatRow - startRepeatRow + 1个行
                            toModifyRowHeightList.insert(tempRow);
                        }
                        for (int j = 0; j < endRepeatRow - startRepeatRow + 1; j++) { // 修正这几行的高度，都为重复行的高度
                            toModifyRowHeightList.set(tempRow + j,
                                    toModifyRowHeightList.get(startRepeatRow + j));
                        }
                        // The filler goes in front of the repeat copies and takes up what is left
                        // of the page, so the copies and row i start the next page.
                        toModifyRowHeightList.insert(tempRow);
                        // Example: printable height 100, a running total of 80 before a row of 30
                        // pushes it to 110, so the filler is 100 - 80 = 20.
                        toModifyRowHeightList.set(tempRow, printableHeight
                                - (h - specialRowHeightList.get(i)));
                        // 修正cellElement的行坐标。
                        for (int j = 0, size = newReport.getCellElementCount(); j < size; j++) {
                            CellElement ce = newReport.getCellElement(j);
                            if (ce.getRow() >= tempRow) {
                                ce
                                        .setRow(ce.getRow() + 1 + (endRepeatRow - startRepeatRow + 1));
                            } else if (ce.getRow() + ce.getRowSpan() > tempRow) {
                                ce
                                        .setRowSpan(ce.getRowSpan() + 1 + (endRepeatRow - startRepeatRow + 1));
                            }
                        }

                        for (int j = 0; j < repeatCEs.size(); j++) {
                            CellElement newCE;
                            try {
                                newCE = (CellElement) ((CellElement) repeatCEs.get(j)).clone();
                            } catch (CloneNotSupportedException e) {
                                continue;
                            }
                            // Templates start at row 0, so each copy lands right after the filler,
                            // at tempRow + 1 + its offset in the repeat block.
                            newCE.setRow(newCE.getRow() + tempRow + 1);

                            newReport.addCellElement(newCE, false);
                        }

                        // The new page already holds the repeat rows, so the running height
                        // restarts at their total, and i is decremented so the overflowing row is
                        // counted again on that page.
                        orgH = specialRowHeightList.getRangeValue(startRepeatRow, endRepeatRow + 1);
                        h = orgH;
                        i--;
                        times++;
                    }
                }
            }
        }

        int startRepeatColumn = newReport.getStartRepeatColumn();
        int endRepeatColumn = newReport.getEndRepeatColumn();
        // Mirrors the row pass for columns, with the same normalisation and n + 1 columns inserted
        // at each break.
        if (startRepeatColumn >= 0 || endRepeatColumn >= 0) {
            // 列坐标示例从0开始
            startRepeatColumn = Math.max(0, startRepeatColumn);
            if (endRepeatColumn < startRepeatColumn) {
                endRepeatColumn = startRepeatColumn;
            }
            List repeatCEs = new ArrayList();
            for (int i = 0, size = newReport.getCellElementCount(); i < size; i++) {
                CellElement ce = newReport.getCellElement(i);
                if (ce != null) {
                    if (ReportUtils.contains(startRepeatColumn, 0, endRepeatColumn
                            - startRepeatColumn + 1, Integer.MAX_VALUE, ce
                            .getColumn(), ce.getRow())) {
                        try {
                            CellElement newCE = (CellElement) ce.clone();
                            newCE.setColumn(newCE.getColumn() - startRepeatColumn);
                            repeatCEs.add(newCE);
                        } catch (CloneNotSupportedException e) {
                            //do nothing
                        }
                    }
                }
            }

            ReportSettings settings = newReport.getReportSettings();
            PaperSize paperSize = settings.getPaperSize();
            double pageWidth = paperSize.getWidth();
            // In landscape with portrait-shaped paper the longer side becomes the page width; no
            // header or footer is subtracted for width.
            if (settings.getOrientation() == 1 && paperSize.getWidth() < paperSize.getHeight()) {
                //纸张宽度小于高度时，那么应用LandScape后，宽度应该是原本的高度
                pageWidth = Math.max(paperSize.getWidth(), paperSize.getHeight());
            }

            // 可打印宽度，乘以72*4/3换算成与列宽相同的单位
            double printableWidth = (pageWidth - settings.getMargin().getLeft()
                    - settings.getMargin().getRight()) * 72 * 4 / 3;
            DynamicValueList toModifyColumnWidthList = ReportHelper.getColumnWidthList(newReport);
            DynamicValueList specialColumnWidthList = null;
            try {
                specialColumnWidthList = (DynamicValueList) ReportHelper.getColumnWidthList(
                        newReport).clone();
            } catch (CloneNotSupportedException ex) {
                // 理应不用抛出异常.
            }
            if (specialColumnWidthList != null) {
                double orgW, w;// 要操作的两个宽度。
                // This reads the normalized local endRepeatColumn.
                orgW = toModifyColumnWidthList.getRangeValue(0, endRepeatColumn);
                if (orgW > 0) {
                    orgW = (orgW % printableWidth);
                }
                w = orgW;
                int lastCol = newReport.getLastColumn();
                for (int i = endRepeatColumn, times = 0; i < lastCol + 1; i++) {
                    w += specialColumnWidthList.get(i);
                    if (w > printableWidth) { // 宽超过纸张可打印宽度,需要增维和修正值。
                        // 需要拉伸的列。
                        int tempCol = i + times
                                * (endRepeatColumn - startRepeatColumn + 1 + 1);
                        for (int j = 0; j < endRepeatColumn - startRepeatColumn + 1; j++) { // 增加endRepeatColumn - startRepeatColumn + 1个列
                            toModifyColumnWidthList.insert(tempCol);
                        }
                        for (int j = 0; j < endRepeatColumn - startRepeatColumn + 1; j++) { // 修正这几列的宽度，都为重复列的宽度
                            toModifyColumnWidthList.set(tempCol + j,
                                    toModifyColumnWidthList.get(startRepeatColumn + j));
                        }
                        // The filler column takes up what is left of the page width, so the repeat
                        // copies and column i begin the next page.
                        toModifyColumnWidthList.insert(tempCol);
                        toModifyColumnWidthList.set(tempCol, printableWidth
                                - (w - specialColumnWidthList.get(i)));
                        // 修正cellElement的列坐标。
                        for (int j = 0, size = newReport.getCellElementCount(); j < size; j++) {
                            CellElement ce = newReport.getCellElement(j);
                            // Cells at or right of tempCol move right by n + 1 columns, and cells
                            // that straddle it widen their column span by n + 1.
                            if (ce.getColumn() >= tempCol) {
                                ce
                                        .setColumn(ce.getColumn() + 1 + (endRepeatColumn - startRepeatColumn + 1));
                            } else if (ce.getColumn() + ce.getColumnSpan() > tempCol) {
                                ce
                                        .setColumnSpan(ce.getColumnSpan() + 1 + (endRepeatColumn - startRepeatColumn + 1));
                            }
                        }

                        for (int j = 0; j < repeatCEs.size(); j++) {
                            CellElement newCE;
                            try {
                                newCE = (CellElement) ((CellElement) repeatCEs.get(j)).clone();
                            } catch (CloneNotSupportedException e) {
                                continue;
                            }
                            newCE.setColumn(newCE.getColumn() + tempCol + 1);

                            newReport.addCellElement(newCE, false);
                        }

                        // The running width restarts at the repeat block's width, and i is
                        // decremented so the overflowing column is tried again on the new page.
                        orgW = specialColumnWidthList.getRangeValue(startRepeatColumn,
                                endRepeatColumn + 1);
                        w = orgW;
                        i--;
                        times++;
                    }
                }
            }
        }

        // Paging is left to ReportHelper, on the sheet with repeat rows and columns already
        // inserted.
        return ReportHelper.innerGeneratePages(newReport);
    }

    public int getReportPageCount() {
        // Runs a full execute and paging only to count the pages, so it costs as much as
        // generating them.
        List pageList = this.generateReportPageList((WorkSheet) this.execute());

        return pageList.size();
    }

    /**
     * 获得某行的所有CellElement
     *
     * @param row row坐标.
     * @return CellElement []
     */
    public CellElement[] getRowCellElements(int row) {
        List rowCEs = new ArrayList();

        for (int i = 0, size = getCellElementCount(); i < size; i++) {
            CellElement ce = getCellElement(i);
            // A row is covered when it lies in [row, row + rowSpan); an element spanning rows 2..4
            // is returned for 2, 3 and 4.
            if (ce.getRow() <= row && ce.getRow() + ce.getRowSpan() > row) {
                rowCEs.add(ce);
            }
        }
        CellElement[] ces = new CellElement[rowCEs.size()];
        rowCEs.toArray(ces);
        return ces;
    }

    /**
     * 获得某列的所有CellElement
     *
     * @param column column坐标.
     * @return CellElement[]
     */
    public CellElement[] getColumnCellElements(int column) {
        List columnCEs = new ArrayList();

        for (int i = 0, size = getCellElementCount(); i < size; i++) {
            CellElement ce = getCellElement(i);
            if (ce.getColumn() <= column
                    && ce.getColumn() + ce.getColumnSpan() > column) {
                columnCEs.add(ce);
            }
        }
        CellElement[] ces = new CellElement[columnCEs.size()];
        columnCEs.toArray(ces);
        return ces;
    }

    /**
     * 获得与指定区域相交的所有的CellElement.
     *
     * @param column 起始列.
     * @param row    起始行.
     * @param colSpan 跨列.
     * @param rowSpan 跨行.
     */
    public CellElement[] getCellElements(int column, int row, int colSpan, int rowSpan) {
        List areaCEs = new ArrayList();

        for (int i = 0, size = getCellElementCount(); i < size; i++) {
            CellElement ce = getCellElement(i);
            // Any element whose rectangle overlaps the area in even one cell is returned, not only
            // those lying wholly inside it.
            if (ReportUtils.intersects(column, row, colSpan, rowSpan, ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan())) {
                areaCEs.add(ce);
            }
        }

        CellElement[] ces = new CellElement[areaCEs.size()];
        areaCEs.toArray(ces);
        return ces;
    }

    public int getLastColumn() {
        // left is one past the last cell column, and each float element's computed x is compared
        // against that value; with no float elements the inherited result is returned unchanged.
        int left = super.getLastColumn() + 1;
        int floatElementCount = getFloatElementCount();
        int f_column = -1;
        for (int i = floatElementCount - 1; i >= 0; i--) {
            Object[] points = ReportHelper.calculateLastColumnAndRowOfFloatElement(this, this.getFloatElement(i));
            f_column = Math.max(f_column, ((Point) points[0]).x);
        }
        // Example: inherited last column 4 gives left 5, and a float element whose computed x is 7
        // gives 7 - 1 = 6.
        return Math.max(left, f_column) - 1;
    }

    public void sortCellElements() {
        sortCellElements(new CellElementComparator());
    }

    public void sortCellElements(Comparator comparator) {
        // Sorts in place; list indexes change and no event is fired for the move.
        Collections.sort(cellElementList, comparator);
    }

    public int getLastRow() {
        // Same rule as getLastColumn, using each float element's computed y.
        int left = super.getLastRow() + 1;
        int floatElementCount = getFloatElementCount();
        int f_row = -1;
        for (int i = floatElementCount - 1; i >= 0; i--) {
            Object[] points = ReportHelper.calculateLastColumnAndRowOfFloatElement(this, this.getFloatElement(i));
            f_row = Math.max(f_row, ((Point) points[0]).y);
        }
        return Math.max(left, f_row) - 1;
    }

    public void readXML(Element element) {
        super.readXML(element);
        NodeList nodeList = element.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node instanceof Element) {
                Element ele = (Element) node;
                String tagName = ele.getTagName();

                // Unknown child tags are ignored here; the base class has already read its own
                // content.
                if (tagName.equals("SpreadSheetAttributes")) {
                    // reading start and end repeat
                    String value;
                    // A missing or non-numeric attribute leaves the field's current value in
                    // place.
                    if ((value = BaseUtils.getAttrValue(ele, "startRepeatRow")) != null) {
                        try {
                            this.setStartRepeatRow(Integer.parseInt(value));
                        } catch (NumberFormatException e) {
                            // do nothing
                        }
                    }
                    if ((value = BaseUtils.getAttrValue(ele, "endRepeatRow")) != null) {
                        try {
                            this.setEndRepeatRow(Integer.parseInt(value));
                        } catch (NumberFormatException e) {
                            // do nothing
                        }
                    }
                    if ((value = BaseUtils.getAttrValue(ele, "startRepeatColumn")) != null) {
                        try {
                            this.setStartRepeatColumn(Integer.parseInt(value));
                        } catch (NumberFormatException e) {
                            // do nothing
                        }
                    }
                    if ((value = BaseUtils.getAttrValue(ele, "endRepeatColumn")) != null) {
                        try {
                            this.setEndRepeatColumn(Integer.parseInt(value));
                        } catch (NumberFormatException e) {
                            // do nothing
                        }
                    }
                    if ((value = BaseUtils.getAttrValue(ele, "containPreparedFunction")) != null) {
                        // Boolean.valueOf gives true only for "true", ignoring case; any other
                        // text clears the flag.
                        this.setContainPreparedFunction(Boolean.valueOf(value)
                                .booleanValue());
                    }
                } else if (tagName.equals("CellElementList")) {
                    ReportXMLUtils.readReportCellElementList(ele, this);
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        StringBuffer attrs = new StringBuffer();
        // Attributes equal to the defaults (-1, or false for the flag) are omitted, and readXML
        // then keeps the defaults, so a write and read round-trips.
        if (getStartRepeatRow() != -1) {
            attrs.append(" startRepeatRow=\"" + getStartRepeatRow() + "\"");
        }

        if (getEndRepeatRow() != -1) {
            attrs.append(" endRepeatRow=\"" + getEndRepeatRow() + "\"");
        }

        if (getStartRepeatColumn() != -1) {
            attrs.append(" startRepeatColumn=\"" + getStartRepeatColumn()
                    + "\"");
        }

        if (getEndRepeatColumn() != -1) {
            attrs.append(" endRepeatColumn=\"" + getEndRepeatColumn() + "\"");
        }

        if (isContainPreparedFunction()) {
            attrs.append(" containPreparedFunction=\""
                    + isContainPreparedFunction() + "\"");
        }

        // The attributes element is written only when at least one attribute differs from its
        // default.
        if (attrs.length() > 0) {
            writer.println("<SpreadSheetAttributes" + attrs.toString() + " />");
        }

        int size = this.getCellElementCount();
        // The cell list element is always written, even when there are no cells.
        writer.println("<CellElementList>");
        for (int i = 0; i < size; i++) {
            ReportXMLUtils.writeCellElement(writer, this.getCellElement(i));
        }
        writer.println("</CellElementList>");
    }

    public Object clone() throws CloneNotSupportedException {
        WorkSheet wbCopy = (WorkSheet) super.clone();

        List newCEList = null;
        try {
            // A fresh list of the same runtime class is created by reflection so the copy keeps
            // the list type.
            newCEList = (List) (FRCoreContext.classForName(cellElementList.getClass()
                    .getName()).newInstance());
        } catch (ClassNotFoundException cnfe) {
            ExpManager.printStackTrace(cnfe);
        } catch (InstantiationException ie) {
            ExpManager.printStackTrace(ie);
        } catch (IllegalAccessException iae) {
            ExpManager.printStackTrace(iae);
        }

        // If the list cannot be created, the error is logged and the copy keeps whatever
        // cellElementList super.clone set; otherwise every cell element is cloned, so the copy
        // shares no cells with this sheet.
        if (newCEList != null) {
            for (int i = 0; i < cellElementList.size(); i++) {
                newCEList.add(((CellElement) cellElementList.get(i)).clone());
            }

            wbCopy.cellElementList = newCEList;
        }
        return wbCopy;
    }
}
