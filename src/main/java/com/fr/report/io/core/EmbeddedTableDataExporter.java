/*
 * Exports a template whose table data is copied into EmbeddedTableData snapshots, so the saved
 * file carries the rows themselves. exportReport clones the report and converts, in place on the
 * clone, each sheet of a workbook or else the single report. It then writes the clone through a
 * TemplateExporter on the same output stream. Conversion covers the main table data of a
 * GroupReport, the report's named table data and its parameter table data.
 */
package com.fr.report.io.core;

import com.fr.base.core.ExpManager;
import com.fr.data.TableData;
import com.fr.data.core.DataCoreConstants;
import com.fr.data.core.EmbeddedTableData;
import com.fr.report.GroupReport;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.io.AbstractExporter;
import com.fr.report.io.TemplateExporter;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EmbeddedTableDataExporter extends AbstractExporter {
    public EmbeddedTableDataExporter(String fileName) throws IOException {
    	this(new File(fileName));
    }
    
    public EmbeddedTableDataExporter(File file) throws IOException {
    	this(new FileOutputStream(file));
    }
    
    public EmbeddedTableDataExporter(OutputStream out) {
    	super(out);
    }
    
    public void exportReport(Report report) throws Exception {
        Report clonedReport = (Report) report.clone();
        if (clonedReport instanceof WorkBook) {
            WorkBook cWorkBook = (WorkBook) clonedReport;
            for(int i=0, size=cWorkBook.getReportCount();i<size;i++) {
                Report cReport = cWorkBook.getReport(i);
                // Only the sheets are converted; the workbook object itself is never passed to
                // convertReportWithoutBook.
                convertReportWithoutBook(cReport);
            }
        } else {
            convertReportWithoutBook(clonedReport);
        }
        
        new TemplateExporter(this.getOutputStream()).exportReport(clonedReport);
    }

    private void convertReportWithoutBook(Report report) throws Exception {
        if (report instanceof GroupReport) {
            GroupReport cReport = (GroupReport) report;
            cReport.setTableData(convertTableDataToEmbbed(cReport.getTableData()));
        }
        Iterator i = report.getTableDataNameIterator();
        while (i.hasNext()) {
            String name = (String) i.next();
            // Each name is rebound to its converted copy under the same key.
            report.putTableData(name, convertTableDataToEmbbed(report.getTableData(name)));
        }
        
        // Called ahead of the reflective read of parameterTableDataMap; its return value is
        // unused.
        report.getParameters();

        try {
	        // The field is read by reflection, and its entries are added to the named table data.
	        // If the field is absent or the read fails, the error is logged and the table data
	        // already converted is kept.
	        Field field = Utils.getDeclaredField(report.getClass(), "parameterTableDataMap");
	        field.setAccessible(true);
			Map parameterTableDataMap = (Map) field.get(report);
			Set keyset = parameterTableDataMap.keySet();
			Iterator iter = keyset.iterator();
			while (iter.hasNext()) {
			    String name = (String) iter.next();
			    TableData td = (TableData) parameterTableDataMap.get(name);
			    report.putTableData(name, convertTableDataToEmbbed(td));
			}
		} catch (Exception e) {
            ExpManager.printStackTrace(e);
        }
    }

    /**
     * Null and already embedded data pass through unchanged. Other data is copied column by
     * column, then row by row: for 3 columns and 2 rows, the result gets three typed columns and
     * two lists of three values.
     */
    private TableData convertTableDataToEmbbed(TableData tableData) {
        if (tableData == null || tableData instanceof EmbeddedTableData) {
            return tableData;
        }

        EmbeddedTableData result = new EmbeddedTableData();
        int colCount = tableData.getColumnCount();
        for (int i = 0; i < colCount; i++) {
            result.addColumn(tableData.getColumnName(i),
                    DataCoreConstants.getClassType(tableData.getColumnClass(i)));
        }

        for (int i = 0, row = tableData.getRowCount(); i < row; i++) {
            List rowData = new ArrayList();
            for (int j = 0; j < colCount; j++) {
                rowData.add(tableData.getValueAt(i, j));
            }
            result.addRow(rowData);
        }
        return result;
    }
}
