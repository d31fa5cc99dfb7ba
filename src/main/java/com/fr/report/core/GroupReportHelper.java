package com.fr.report.core;

import com.fr.report.GroupReport;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 分组报表各区域的行: 报表头, 页头, 组头(按分组列), 明细, 组尾(按分组列), 页尾, 报表尾。
 * 每一行是一个CellElementRow。
 */
public class GroupReportHelper {

    /**
     * The row list of a group column in a header or footer table. A column without rows gets a
     * new empty list, kept in the table so that rows added to it stay there.
     */
    public static List getGroupCERowList(Hashtable rowListTable, int groupColumnIndex) {
        // The tables are keyed by Integer. A key of another type never matches, and a new empty
        // list is stored beside it.
        Integer key = new Integer(groupColumnIndex);
        List rowList = (List) rowListTable.get(key);
        if (rowList == null) {
            rowList = new ArrayList();
            rowListTable.put(key, rowList);
        }
        return rowList;
    }

    public static CellElementRow getListCERow(List rowList, int index) {
        // No padding here: an index outside the list throws.
        return (CellElementRow) rowList.get(index);
    }

    public static CellElementRow getGroupHashtableCERow(Hashtable rowListTable, int groupColumnIndex, int index) {
        // Even a read stores an empty list for a group column that has none, and then throws for
        // any index.
        return getListCERow(getGroupCERowList(rowListTable, groupColumnIndex), index);
    }

    public static CellElementRow getReportHeaderCERow(GroupReport report, int index) {
        return getListCERow(report.reportHeaderRowList_DEC, index);
    }

    public static CellElementRow getPageHeaderCERow(GroupReport report, int index) {
        return getListCERow(report.pageHeaderRowList_DEC, index);
    }

    public static CellElementRow getGroupHeaderCERow(GroupReport report, int groupColumnIndex, int index) {
        return getGroupHashtableCERow(report.groupHeaderRowHash_DEC, groupColumnIndex, index);
    }

    public static CellElementRow getDetailCERow(GroupReport report, int index) {
        return getListCERow(report.detailRowList_DEC, index);
    }

    public static CellElementRow getGroupFooterCERow(GroupReport report, int groupColumnIndex, int index) {
        return getGroupHashtableCERow(report.groupFooterRowHash_DEC, groupColumnIndex, index);
    }

    public static CellElementRow getPageFooterCERow(GroupReport report, int index) {
        return getListCERow(report.pageFooterRowList_DEC, index);
    }

    public static CellElementRow getReportFooterCERow(GroupReport report, int index) {
        return getListCERow(report.reportFooterRowList_DEC, index);
    }

    /**
     * The first row of every band, in the order they are shown, then the row after the last band:
     * cells are merged only within a band. E.g. {0, 3, 7}: rows 0-2 and rows 3-6.
     */
    public static int[] endRowForMerge(GroupReport report) {
        // E.g. report header 1 row, page header 0, one group column with 2 header rows and 1
        // footer row, detail 3, page footer 0, report footer 0: {0, 1, 1, 3, 6, 7, 7, 7}. Empty
        // bands repeat the previous value. The result has 6 + 2 × group columns entries.
        List ends = new ArrayList();
        int row = 0;
        ends.add(new Integer(row));
        row += report.getReportHeaderRowCount();
        ends.add(new Integer(row));
        row += report.getPageHeaderRowCount();
        ends.add(new Integer(row));
        // null means no grouping, so both group loops are skipped.
        int[] groupColumnIndexs = report.getGroupColumnIndexs();
        if (groupColumnIndexs != null) {
            for (int i = 0; i < groupColumnIndexs.length; i++) {
                row += report.getGroupHeaderRowCount(groupColumnIndexs[i]);
                ends.add(new Integer(row));
            }
        }
        row += report.getDetailRowCount();
        ends.add(new Integer(row));
        if (groupColumnIndexs != null) {
            // 组尾按分组的倒序排列
            for (int i = groupColumnIndexs.length - 1; i >= 0; i--) {
                // The footer of the last group column comes right after the detail, mirroring the
                // headers.
                row += report.getGroupFooterRowCount(groupColumnIndexs[i]);
                ends.add(new Integer(row));
            }
        }
        row += report.getPageFooterRowCount();
        ends.add(new Integer(row));
        row += report.getReportFooterRowCount();
        ends.add(new Integer(row));

        int[] result = new int[ends.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) ends.get(i)).intValue();
        }
        return result;
    }
}
