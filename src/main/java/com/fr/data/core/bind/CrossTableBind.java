/*
 * Binds a data source to a cross-table definition and turns its row, column and summary columns
 * into column index arrays and sort-order arrays through the inherited createColumnIndexArray.
 * readXML loads the definition from a child element with the definition's tag, and writeXML writes
 * it back after the inherited bind data. The row and column index arrays line up entry by entry
 * with their sort-order arrays, since each pair comes from the same SortColumn array in the same
 * order.
 */
package com.fr.data.core.bind;

import com.fr.base.core.ComparatorUtils;
import com.fr.data.core.define.CrossSummaryColumn;
import com.fr.data.core.define.CrossTableDataDefinition;
import com.fr.data.core.define.SortColumn;
import com.fr.data.util.SortOrder;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 交叉表绑定数据: the bound data with the row, column and summary columns of a
 * CrossTableDataDefinition.
 */
public class CrossTableBind extends AbstractBind {

    /**
     * Null until readXML meets a definition element or clone copies one; the create methods read
     * it directly, so it must be set before they are called.
     */
    private CrossTableDataDefinition crossTableDataDefinition;

    public CrossTableBind() {
        super();
    }

    public CrossTableDataDefinition getCrossTableDataDefinition() {
        return this.crossTableDataDefinition;
    }

    /**
     * @throws Exception when the data cannot be read or lacks a row column
     */
    public int[] createRowColumnIndexArray() throws Exception {
        return createColumnIndexArray(getNames(crossTableDataDefinition.getRowColumns()));
    }

    public SortOrder[] createRowSortOrderArray() {
        return getSortOrders(crossTableDataDefinition.getRowColumns());
    }

    /**
     * @throws Exception when the data cannot be read or lacks a column column
     */
    public int[] createColColumnIndexArray() throws Exception {
        return createColumnIndexArray(getNames(crossTableDataDefinition.getColColumns()));
    }

    public SortOrder[] createColSortOrderArray() {
        return getSortOrders(crossTableDataDefinition.getColColumns());
    }

    /**
     * @throws Exception when the data cannot be read or lacks a summary column
     */
    public int[] createSummayColumnIndex() throws Exception {
        CrossSummaryColumn[] columns = crossTableDataDefinition.getCrossSummaryColumns();
        // A null summary array gives an empty names array, so the loop does nothing and an empty
        // list of names is passed on.
        String[] names = new String[columns == null ? 0 : columns.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = columns[i].getName();
        }
        return createColumnIndexArray(names);
    }

    private static String[] getNames(SortColumn[] columns) {
        // Null columns give an empty array rather than null, here and in getSortOrders.
        String[] names = new String[columns == null ? 0 : columns.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = columns[i].getName();
        }
        return names;
    }

    private static SortOrder[] getSortOrders(SortColumn[] columns) {
        SortOrder[] orders = new SortOrder[columns == null ? 0 : columns.length];
        for (int i = 0; i < orders.length; i++) {
            orders[i] = columns[i].getSortOrder();
        }
        return orders;
    }

    public void readXML(Element ma) {
        super.readXML(ma);
        NodeList children = ma.getChildNodes();
        // Each matching child replaces the field with a newly read definition, so with several
        // such elements the last one wins; with none, the field keeps its previous value.
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node instanceof Element
                    && ((Element)node).getNodeName().equals(CrossTableDataDefinition.TAG)) {
                crossTableDataDefinition = new CrossTableDataDefinition();
                crossTableDataDefinition.readXML((Element)node);
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        // Nothing is written for a null definition, so reading the output into a fresh bind leaves
        // its field null.
        if (crossTableDataDefinition != null) {
            crossTableDataDefinition.writeXML(writer);
        }
    }

    public boolean equals(Object obj) {
        // The && chain stops at the first false, and the instanceof test comes before the cast, so
        // any other type gives false.
        return super.equals(obj) && obj instanceof CrossTableBind
               && ComparatorUtils.equals(((CrossTableBind)obj).getCrossTableDataDefinition(), this.getCrossTableDataDefinition());
    }

    public Object clone() throws CloneNotSupportedException {
        CrossTableBind cloned = (CrossTableBind)super.clone();
        // The copy gets its own definition, so editing its columns leaves this bind unchanged.
        if (this.crossTableDataDefinition != null) {
            cloned.crossTableDataDefinition = (CrossTableDataDefinition)this.crossTableDataDefinition.clone();
        }
        return cloned;
    }
}
