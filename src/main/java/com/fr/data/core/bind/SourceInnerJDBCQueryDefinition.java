package com.fr.data.core.bind;

import com.fr.data.impl.DBTableData;

import org.w3c.dom.Element;

/**
 * An inner source read from the older TableDataDefinition element, which holds a JDBC database
 * and a query directly. It is written back as an ordinary inner definition.
 */
public class SourceInnerJDBCQueryDefinition extends SourceInnerDefinition {

    public SourceInnerJDBCQueryDefinition() {
    }

    /**
     * A TableData child is read as in SourceInnerDefinition; otherwise the element's Database
     * (or JDBCDatabase) and Query make a DBTableData.
     */
    public void readXML(Element element) {
        super.readXML(element);
        // Returning here keeps a table data read from a TableData child from being replaced by the
        // older layout.
        if (this.getTableData() != null) {
            return;
        }
        // The whole element goes to DBTableData, because the older layout keeps Database and Query
        // at this level, not in a child.
        DBTableData tableData = new DBTableData();
        tableData.readXML(element);
        this.setTableData(tableData);
    }
}
