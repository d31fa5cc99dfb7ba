/*
 * Turns a linear report template into a computed report: execute clones the sheet, resolves
 * bound-column float elements and the paginate script, assigns default parent cells, loads formula
 * parameters into one Calculator, hands the clone to LinearExecuter for expansion, rebuilds the
 * cells from its result, then styles them and optionally grows row heights. The expansion records
 * are kept in the hiberarchy map, which getExpandedColumnRowList later reads by parent cell.
 * setDefaultParent, setLeftParent and setUpParent search leftward and upward for the nearest
 * qualifying LinearDSColumn cell. LinearReportAttr is read and written alongside the sheet's own
 * XML.
 */
package com.fr.report;

import com.fr.base.ColumnRow;
import com.fr.base.core.ExpManager;
import com.fr.data.TableData;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.core.ColumnRowIndexGroup;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ExpandedCellInfor;
import com.fr.report.core.LinearExecuter;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.painter.BindColumnPainter;
import com.fr.report.painter.core.LinearDSColumn;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 带模板数据集的补充报表
 */

public class LinearReport extends WorkSheet {


    /**
     * Paging settings for this sheet; readXML recreates it if it was set to null, but the setter
     * accepts null, and writeXML then skips it.
     */
    private LinearReportAttr linearReportAttr = new LinearReportAttr();
    /**
     * Keyed by ColumnRow.toString() of a parent cell, with ExpandedCellInfor values; filled by the
     * LinearExecuter that execute creates and read by getExpandedColumnRowList.
     */
    private Map hiberarchy = new HashMap(); //用于放置扩展好的单元格经过扩展处理后的 Columnrow


    public LinearReport() {
        super();
        setAutoRecalculate(false); //初始为false
    }

    public LinearReportAttr getLinearReportAttr() {
        return linearReportAttr;
    }

    public void setLinearReportAttr(LinearReportAttr linearReportAttr) {
        this.linearReportAttr = linearReportAttr;
    }


    /**
     * Left empty: this report does its calculation in execute, and the constructor already turns
     * auto recalculation off.
     */
    public void recalculate() {

    }


    /**
     * 将Report经过公式运算和扩展，产生新的完成计算的Report
     *
     * @return 参见接口方法注释
     */
    public Report execute() {

        LinearReport report = null;

        try {
            // All later steps work on the clone; if cloning throws, the method returns null, since
            // report is still unset.
            report = (LinearReport) this.clone();
        } catch (CloneNotSupportedException ex) {
            return report;
        }

        Calculator calculator = new Calculator(report);
        //处理所有的FloatElement
        int elementCount = report.getFloatElementCount();
        for (int i = 0; i < elementCount; i++) {
            FloatElement fe = report.getFloatElement(i);
            Object feValue = fe.getValue();
            if (feValue instanceof BindColumnPainter) {
                BindColumnPainter bindValue = (BindColumnPainter) feValue;
                // The bound column's data set is looked up by name in the inherited
                // parameterTableDataMap; with no match the float element keeps its painter value.
                TableData htmlPreParamData = (TableData) parameterTableDataMap.get(bindValue.getDSName());
                if (htmlPreParamData != null) {
                    fe.setValue(bindValue.getResult(calculator, htmlPreParamData, report));
                }
            }
        }

        String paginateScript = report.getPaginateScript();
        if (paginateScript != null && paginateScript.length() > 0) {
            try {
                // A failing paginate script is only logged, and execution continues.
                calculator.eval(paginateScript);
            } catch (Exception ex) {
                ExpManager.printStackTrace(ex);
            }
        }

        // Runs before expansion so every cell has a CellExpandAttr with a direction and its
        // default parents resolved.
        report.setDefaultParent();

        // 把report中的单元格按照先行后列的顺序排序，保证公式计算的正确
        report.sortCellElements();

        //把表单参数放到Calculator里面
        Parameter[] parameters = report.getFormulaParameters();
        if (parameters != null) {
            for (int i = 0; i < parameters.length; i++) {
                try {
                    // Each parameter is exposed to formulas under its name with a leading $, e.g.
                    // a parameter area becomes $area; a failure on one is logged and the rest are
                    // still set.
                    calculator.set("$" + parameters[i].getName(), parameters[i].getValue());
                } catch (Exception ex) {
                    ExpManager.printStackTrace(ex);
                }
            }
        }

        // 对所有单元格进行行列扩展，扩展结果记录在hiberarchy中
        LinearExecuter executer = new LinearExecuter(report, parameterTableDataMap, calculator, this.hiberarchy);
        // The executer receives this object's hiberarchy map, so the expansion records land where
        // getExpandedColumnRowList on this object looks them up.
        executer.expandAll();

        //新的linearReport生成，在此
        report.removeAllCellElements();
        // The template cells are cleared first so the report holds only the cells the executer
        // builds from the expansion.
        executer.constructNewLinearReport(report);

        // 对大模板外框样式进行处理
        int cellCount = report.getCellElementCount();
        for (int i = 0; i < cellCount; i++) {
            // Runs on the rebuilt cells, so styles apply to expanded positions rather than
            // template ones.
            ReportHelper.applyCellElementForPaint(calculator, report.getCellElement(i), true, false);
        }

        //根据设置是否自适应高度，自行计算设置一次行高
        if (report.getReportSettings().isShrinkRowHeightToFitContent()) {
            // Both lists are taken from the finished report, so widths and heights reflect the
            // expanded layout; heights only ever grow in this loop.
            DynamicValueList rowHeightList = ReportHelper.getRowHeightList(report);
            DynamicValueList columnWidthList = ReportHelper.getColumnWidthList(report);
            for (int i = 0, size = report.getCellElementCount(); i < size; i++) {
                CellElement cellElement = report.getCellElement(i);
                double preferredHeight =
                        PaintUtil.analyzeCellElementPreferredHeight(cellElement,
                                columnWidthList.getRangeValue(cellElement.getColumn(),
                                        cellElement.getColumn() + cellElement.getColumnSpan()));
                // A single-row cell raises its own row to the preferred height if that is larger.
                if (cellElement.getRowSpan() == 1) {
                    rowHeightList.set(cellElement.getRow(), Math.max(preferredHeight, rowHeightList.get(cellElement.getRow())));
                } else {
                    int endRow = cellElement.getRow() + cellElement.getRowSpan() - 1;
                    // For a multi-row cell only the last spanned row grows, by what the preferred
                    // height exceeds the range value of the rows from the start row to endRow;
                    // e.g. preferred 60 with a range value of 45 asks for 15, kept only if above
                    // the end row's current height.
                    rowHeightList.set(endRow, Math.max(preferredHeight - rowHeightList.getRangeValue(cellElement.getRow(), endRow), rowHeightList.get(endRow)));
                }
            }
        }
        return report;
    }

    /**
     * 设置每个单元格的默认父格
     */
    public void setDefaultParent() {
        // Every cell ends with a CellExpandAttr; the default-parent flags then trigger the
        // searches.
        int eleCount = this.getCellElementCount();
        //先设置默认扩展方向
        for (int p = 0; p < eleCount; p++) {
            CellElement ele = this.getCellElement(p);
            if (ele == null) {
                continue;
            }
            //得先初始化CellExpandAttr以得到其扩展信息
            Object value = ele.getValue();
            if (value instanceof LinearDSColumn) {
                int ty = ((LinearDSColumn) value).getType();
                // Data columns of type 0 or 3 always get direction 2, overriding any direction
                // already set.
                if (ty == 0 || ty == 3) {
                    if (ele.getCellExpandAttr() == null) {
                        ele.setCellExpandAttr(new CellExpandAttr());
                    }
                    ele.getCellExpandAttr().setDirection(2);
                }
            }

            // Other cells keep an existing attribute; only cells without one get direction 2.
            if (ele.getCellExpandAttr() == null) { //拼出默认扩展方向
                CellExpandAttr attr = new CellExpandAttr();
                attr.setDirection(2);
                ele.setCellExpandAttr(attr);
            }
            CellExpandAttr eleAttr = ele.getCellExpandAttr();
            if (eleAttr.isLeftParentDefault()) { //默认扩展父格
                eleAttr.setLeftParentColumnRow(null); //进入方法前先清空LeftParentColumnRow
                // Clearing first means a cell with no qualifying neighbour ends with no left
                // parent instead of a stale one.
                this.setLeftParent(this, ele);
            }
            if (eleAttr.isUpParentDefault()) { //默认扩展父格
                eleAttr.setUpParentColumnRow(null); //进入方法前先清空UpParentColumnRow
                this.setUpParent(this, ele);
            }
        }
    }

    /**
     * 给Report中的每一个元素找左父格
     *
     * @param ele Report元素，可能为数据列，字典列，报表公式，报表元素等等，不过这里只考虑数据列 and 字典列
     */
    private void setLeftParent(LinearReport report, CellElement ele) {

        int row = ele.getRow();
        int column = ele.getColumn();
        int rowSpan = ele.getRowSpan();
        CellExpandAttr parentAttr = ele.getCellExpandAttr();
        // The parent is written into a copy of the cell's attribute that replaces it on the cell,
        // so the previous attribute object is not modified; if cloning throws, the cell gets the
        // blank attribute created here.
        CellExpandAttr newParentAttr = new CellExpandAttr();

        try {
            newParentAttr = (CellExpandAttr) parentAttr.clone();
        } catch (CloneNotSupportedException ex) {
            ExpManager.printStackTrace(ex);
        }
        ele.setCellExpandAttr(newParentAttr);

        //再搜寻找左父格
        boolean isNeedBreak = false;
        // Scans each spanned row from the column just left of the cell towards column 0 and stops
        // at the first data column with direction 0 and type 1 or 2; e.g. a cell at column 3, rows
        // 5-6 checks columns 2, 1, 0 in row 5 before any in row 6.
        for (int i = 0; i < rowSpan; i++) {
            for (int j = column - 1; j >= 0; j--) {
                CellElement cc = report.getCellElement(j, row + i);
                if (cc == null) continue;

                CellExpandAttr ccattr = cc.getCellExpandAttr();
                Object ccvalue = cc.getValue();

                // 扩展方向和类型满足条件的数据列可以作为父格
                if (ccvalue instanceof LinearDSColumn && ccattr != null) {
                    if (ccattr.getDirection() == 0) {
                        if (((LinearDSColumn) ccvalue).getType() == 1
                                || ((LinearDSColumn) ccvalue).getType() == 2) {
                            newParentAttr.setLeftParentColumnRow(new ColumnRow(cc.getColumn(), cc.getRow()));
                            isNeedBreak = true;
                            break;
                        }
                    }
                }
            }
            // Ends the outer loop too, so the nearest match in the topmost spanned row wins.
            if ( isNeedBreak ) break;
        }
    }

    /**
     * 给Report中的每一个元素找上父格
     *
     * @param ele Report元素，可能为数据列，字典列，报表公式，报表元素等等，不过这里只考虑数据列 and 字典列
     */
    private void setUpParent(LinearReport report, CellElement ele) {
        int row = ele.getRow();
        int column = ele.getColumn();
        int columnSpan = ele.getColumnSpan();
        CellExpandAttr parentAttr = ele.getCellExpandAttr();
        CellExpandAttr newParentAttr = new CellExpandAttr();
        // Same copy-then-replace step as in setLeftParent.
        try {
            newParentAttr = (CellExpandAttr) parentAttr.clone();
        } catch (CloneNotSupportedException ex) {
            ExpManager.printStackTrace(ex);
        }
        ele.setCellExpandAttr(newParentAttr);

        //再搜寻找上父格
        boolean isNeedBreak = false;
        // Mirror of the left search: each spanned column is scanned upward from the row above the
        // cell, only direction 1 with type 1 or 2 qualifies, and the first match ends the whole
        // search.
        for (int i = 0; i < columnSpan; i++) {
            for (int j = row - 1; j >= 0; j--) {
                CellElement cc = report.getCellElement(column + i, j);
                if (cc == null) continue;

                CellExpandAttr ccattr = cc.getCellExpandAttr();
                Object ccvalue = cc.getValue();

                // 扩展方向和类型满足条件的数据列可以作为父格
                if (ccvalue instanceof LinearDSColumn && ccattr != null) {
                    if (ccattr.getDirection() == 1) {
                        if (((LinearDSColumn) ccvalue).getType() == 1
                                || ((LinearDSColumn) ccvalue).getType() == 2) {
                            newParentAttr.setUpParentColumnRow(new ColumnRow(cc.getColumn(), cc.getRow()));
                            isNeedBreak = true;
                            break;
                        }
                    }
                }
            }
            if ( isNeedBreak ) break;
        }
    }

    /**
     * 返回指定父格值的扩展单元格列表
     *
     * @param parentCRValue 指定父格值
     */
    public List getExpandedColumnRowList(ColumnRow parentCRValue) {
        // Same as the three-argument form with no parents or offsets, which is the only case that
        // returns records.
        return this.getExpandedColumnRowList(parentCRValue, null, null);
    }

    /**
     * 返回指定父格值的扩展单元格列表
     *
     * @param parentCRValue 指定父格值
     */
    public List getExpandedColumnRowList(ColumnRow parentCRValue, ColumnRowIndexGroup lParents) {
        // A non-null lParents always yields an empty list.
        return this.getExpandedColumnRowList(parentCRValue, lParents, null);
    }

    /**
     * 返回指定父格值的扩展单元格列表，仅在lParents和lOffsets都为null时有结果
     *
     * @param parentCRValue 指定父格值
     * @param lParents 指定的父格
     * @param lOffsets 指定的偏移
     */
    public List getExpandedColumnRowList(ColumnRow parentCRValue,
                                         ColumnRowIndexGroup lParents, int[] lOffsets) {
        List resultList = new ArrayList();
        //先得到所有的合乎条件的 columnRow 链
        ExpandedCellInfor cellInfor = (ExpandedCellInfor) this.hiberarchy.get(parentCRValue.toString());
        // Any other combination, or a parent cell with no record, returns a new empty list; a null
        // parentCRValue throws NullPointerException at toString.
        if (cellInfor != null && lParents == null && lOffsets == null) {
            List result = cellInfor.getSpecifiedColumnRowList(null, null);
            resultList = result;
        }
        return resultList;
    }

    /**
     * 读取父类属性后再读取LinearReportAttr
     */
    public void readXML(Element element) {
        super.readXML(element);
        NodeList chiNodes = element.getChildNodes();
        for (int i = 0; i < chiNodes.getLength(); i++) {
            Node node = chiNodes.item(i);
            if (node instanceof Element) {
                Element ele = (Element) node;
                String nodeName = ele.getNodeName();
                // Both tag names fill the same attribute object; writeXML always writes
                // LinearReportAttr.
                if ("LinearReportAttr".equals(nodeName) || "ComplexSheetAttr".equals(nodeName)) {
                    if (this.linearReportAttr == null) {
                        this.linearReportAttr = new LinearReportAttr();
                    }
                    this.linearReportAttr.readXML(ele);
                }
            }
        }
    }

    /**
     * 写出父类信息，之后写出LinearReportAttr
     */
    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        // Written after the parent's XML, matching readXML, which reads the parent first and then
        // scans child elements.
        if (linearReportAttr != null) {
            linearReportAttr.writeXML(writer);
        }
    }

}
