/*
 * Report pane for a GroupReport with rows and columns both set to non-endless. Its mergeCell
 * merges the selected cells separately inside each row band given by
 * GroupReportHelper.endRowForMerge. It sorts the cell elements inside the selection into one list
 * per band. If any band holds more than one element, it asks the user to confirm. It then merges
 * each non-empty list through a ReportCellAdapter and selects the selection's top-left cell.
 */
package com.fr.cell;

import com.fr.cell.core.GridUtils;
import com.fr.cell.locale.CellInter;
import com.fr.report.CellElement;
import com.fr.report.GroupReport;
import com.fr.report.Report;
import com.fr.report.core.GroupReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.cadapter.ReportCellAdapter;

import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Description : 编辑合并报表的面板。
 */
public class JGroupReport extends ReportPane {
    /**
     * 构造函数。
     * @param groupReport GroupReport.
     */
    public JGroupReport(GroupReport groupReport) {
        super();
        // Endless flags are set before setReport, so the pane is bounded when the report is
        // attached.
        setRowEndless(false);
        setColumnEndless(false);
        setReport(groupReport);
    }

    /**
     * 合并分组报表Cell.
     * <br>
     * Description :合并选定区域内的Cell，每一块分别合并。
     * @return 是否合并成功.
     */
    public boolean mergeCell() {
        // Returns false without changing anything if merging is not allowed, if the report is not
        // a GroupReport, or, checked further down, if the selection is a single cell.
        if (!canMergeCell()) {
            return false;
        }
        Report report = getReport();
        if (!(report instanceof GroupReport)) {
            return false;
        }
        CellSelection cs = this.getCellSelection();

        if (cs.getColumnSpan() == 1 && cs.getRowSpan() == 1) {
            return false;  //如果选择了单个cell,不需显示合并单元格对话框
        }
        GroupReport groupReport = (GroupReport) report;
        boolean bool = false;
        // Band i covers rows from endRows[i] up to but not including endRows[i+1]. For example,
        // {0, 3, 8} gives two bands: rows 0 to 2 and rows 3 to 7. An empty array would make the
        // list array size negative and throw.
        int[] endRows = GroupReportHelper.endRowForMerge(groupReport);
        ArrayList[] list = new ArrayList[endRows.length - 1];
        for (int i = 0; i < list.length; i++) {
            list[i] = new ArrayList();
        }

        for (int i = 0, len = groupReport.getCellElementCount(); i < len; i++) {
            CellElement ce = groupReport.getCellElement(i);
            Rectangle rectangle = new Rectangle(ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan());

            for (int e = 1; e < endRows.length; e++) {
                if (ReportUtils.contains(cs.getColumn(), cs.getRow(), cs.getColumnSpan(), cs.getRowSpan(), rectangle.x, rectangle.y, rectangle.width, rectangle.height)) {
                    // An element is placed in a band by its starting row only, even when its row
                    // span reaches into the next band.
                    if (ce.getRow() >= endRows[e - 1] && ce.getRow() < endRows[e]) {
                        list[e - 1].add(ce);
                    }
                }
            }

        }
        for (int i = 0; i < list.length; i++) {
            if (list[i].size() > 1) {
                bool = true;
            }
        }

        // The dialog appears only when at least one band has two or more elements. Cancel returns
        // false before any merge is done.
        if (bool == true) {
            if (JOptionPane.showConfirmDialog(this,
                    CellInter.getLocText("Merge-MergeDes0"),
                    CellInter.getLocText("Merge-Merge_Cell"),
                    JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                return false;
            }
        }

        for (int i = 0; i < list.length; i++) {
            ArrayList l1 = list[i];
            if (l1.size() > 0) {
                // A new adapter is built for each non-empty band, and that band's list is merged
                // on its own.
                ReportCellAdapter reportCellAdapter = new ReportCellAdapter(null, report);
                mergeCellElementList(reportCellAdapter, l1);
            }
        }
        // Selects the top-left cell of the original selection after merging.
        GridUtils.doSelectCell(this, cs.getColumn(), cs.getRow());
        return true;
    }
}
