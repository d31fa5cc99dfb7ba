/*
 * Binds a data source to a group-and-sort definition and derives what grouping needs: the data
 * sorted on its group columns, index arrays of the group and summary columns, and each summary
 * column's function per group and for the whole data. Every array builder goes through
 * getGroupColumnArray or getSummaryColumnArray, which turn a missing definition or column list
 * into an empty array. readXML loads the definition, and writeXML writes it back after the
 * inherited bind data.
 */
package com.fr.data.core.bind;

import com.fr.base.core.ComparatorUtils;
import com.fr.data.TableData;
import com.fr.data.core.define.GroupColumn;
import com.fr.data.core.define.GroupSortTableDataDefinition;
import com.fr.data.core.define.SummaryColumn;
import com.fr.data.impl.alter.SortAlter;
import com.fr.data.util.function.DataFunction;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 分组报表绑定数据: the bound data, grouped by the group columns and summed up by the summary
 * columns of a GroupSortTableDataDefinition.
 */
public class GroupTableBind extends AbstractBind {

    /**
     * Null until readXML reads a definition element or clone copies one; the private getters keep
     * the array builders from failing when it is null.
     */
    private GroupSortTableDataDefinition groupSortTableDataDefinition;

    public GroupTableBind() {
        super();
    }

    /**
     * The data of the bind, sorted by the group columns whose order is ascending (1) or
     * descending (2), so that the rows of a group follow each other.
     */
    public TableData createTableData() throws Exception {
        TableData tableData = super.createTableData();
        GroupColumn[] groupColumns = this.getGroupColumnArray();

        // The names of the data just read are gathered and passed with the group column names, to
        // find each group column's index.
        String[] columnNames = new String[tableData.getColumnCount()];
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = tableData.getColumnName(i);
        }
        int[] indexArray = createColumnIndexArray(columnNames, this.createGroupColumnNameArray());
        List sortIndexList = new ArrayList();
        List ascList = new ArrayList();
        // Example: group columns A ascending (1), B unsorted (0) and C descending (2), at indexes
        // 3, 0 and 5, give sortIndexes {3, 5} and sortAsc {true, false}, so B is skipped.
        for (int i = 0; i < groupColumns.length; i++) {
            // A null sort order counts as 0, and any order other than 1 or 2 leaves that column
            // unsorted.
            int order = groupColumns[i].getSortOrder() == null ? 0 : groupColumns[i].getSortOrder().getOrder();
            if (order == 1 || order == 2) {
                sortIndexList.add(new Integer(indexArray[i]));
                ascList.add(Boolean.valueOf(order == 1));
            }
        }
        // With no sorted group column, the data is returned as read, without a SortAlter wrapper.
        if (sortIndexList.isEmpty()) {
            return tableData;
        }
        // The lists become parallel primitive arrays: sortAsc[i] gives the direction of column
        // sortIndexes[i].
        int[] sortIndexes = new int[sortIndexList.size()];
        boolean[] sortAsc = new boolean[sortIndexes.length];
        for (int i = 0; i < sortIndexes.length; i++) {
            sortIndexes[i] = ((Integer)sortIndexList.get(i)).intValue();
            sortAsc[i] = ((Boolean)ascList.get(i)).booleanValue();
        }
        return new SortAlter(tableData, sortIndexes, sortAsc);
    }

    /**
     * @throws Exception when the data cannot be read or lacks a group column
     */
    public int[] createGroupColumnIndexArray() throws Exception {
        return createColumnIndexArray(this.createGroupColumnNameArray());
    }

    public String[] createGroupColumnNameArray() {
        GroupColumn[] groupColumns = this.getGroupColumnArray();
        // Names come in group column order, the same order createGroupColumnIndexArray and
        // createTableData use.
        String[] names = new String[groupColumns.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = groupColumns[i].getName();
        }
        return names;
    }

    /**
     * @throws Exception when the data cannot be read or lacks a summary column
     */
    public int[] createSummaryColumnIndexArray() throws Exception {
        return createColumnIndexArray(this.createSummaryColumnNameArray());
    }

    public String[] createSummaryColumnNameArray() {
        SummaryColumn[] summaryColumns = this.getSummaryColumnArray();
        String[] names = new String[summaryColumns.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = summaryColumns[i].getName();
        }
        return names;
    }

    /**
     * The function of each summary column for its group, in the order of the summary columns.
     */
    public DataFunction[] createSubFunctionArray() {
        SummaryColumn[] summaryColumns = this.getSummaryColumnArray();
        // Entry i belongs to summary column i, matching the summary name and index arrays; each
        // function is passed on as is, even when null.
        DataFunction[] functions = new DataFunction[summaryColumns.length];
        for (int i = 0; i < functions.length; i++) {
            functions[i] = summaryColumns[i].getSubFunction();
        }
        return functions;
    }

    /**
     * The function of each summary column for the whole data.
     */
    public DataFunction[] createGrandFunctionArray() {
        SummaryColumn[] summaryColumns = this.getSummaryColumnArray();
        DataFunction[] functions = new DataFunction[summaryColumns.length];
        for (int i = 0; i < functions.length; i++) {
            functions[i] = summaryColumns[i].getGrandFunction();
        }
        return functions;
    }

    private GroupColumn[] getGroupColumnArray() {
        // Falls back to a new empty array, so callers loop zero times instead of failing on a
        // missing definition or column list.
        if (groupSortTableDataDefinition == null || groupSortTableDataDefinition.getGroupColumnArray() == null) {
            return new GroupColumn[0];
        }
        return groupSortTableDataDefinition.getGroupColumnArray();
    }

    private SummaryColumn[] getSummaryColumnArray() {
        if (groupSortTableDataDefinition == null || groupSortTableDataDefinition.getSummaryColumnArray() == null) {
            return new SummaryColumn[0];
        }
        return groupSortTableDataDefinition.getSummaryColumnArray();
    }

    public void readXML(Element ma) {
        super.readXML(ma);
        NodeList children = ma.getChildNodes();
        // Each matching child replaces the definition, so the last one read wins.
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node instanceof Element
                    && ((Element)node).getNodeName().equals(GroupSortTableDataDefinition.TAG)) {
                groupSortTableDataDefinition = new GroupSortTableDataDefinition();
                groupSortTableDataDefinition.readXML((Element)node);
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        if (groupSortTableDataDefinition != null) {
            groupSortTableDataDefinition.writeXML(writer);
        }
    }

    public boolean equals(Object obj) {
        // Compares the definition fields directly; super.equals must hold first, and the
        // instanceof test comes before the cast.
        return super.equals(obj) && obj instanceof GroupTableBind
               && ComparatorUtils.equals(((GroupTableBind)obj).groupSortTableDataDefinition, this.groupSortTableDataDefinition);
    }

    public Object clone() throws CloneNotSupportedException {
        GroupTableBind cloned = (GroupTableBind)super.clone();
        // The copy gets its own definition, so changing its columns does not change this bind.
        if (this.groupSortTableDataDefinition != null) {
            cloned.groupSortTableDataDefinition = (GroupSortTableDataDefinition)this.groupSortTableDataDefinition.clone();
        }
        return cloned;
    }
}
