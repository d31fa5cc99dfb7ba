package com.fr.report.write;

import com.fr.cell.locale.CellInter;

import java.io.Serializable;

/**
 * Bind Data Consistency.
 *
 */
 
public class BindDataConsistency implements Cloneable, Serializable {
	/**
 	  * Report name.
 	  */
	private String reportName;

	/**
 	  * Cell Name.
 	  */
	private String cellName;
	
	/**
 	  * The row index of cell.
 	  */	
    private int rowIndex;
    
    /**
 	  * The column index of cell.
 	  */
    private int columnIndex;
    
    /**
 	  * Reason.
 	  */
    private Object reason;

    /**
 	  * Selected Report Index.
 	  */    
    private int selectedReportIndex;
    
	/**
	 * Constructor.
	 * 
	 * @param cellName		 	The specified cell name.
	 * @param columnIndex		The specified column index.
	 * @param rowIndex			The specified row index.
	 * @param reason			The specified reason.
	 */
    public BindDataConsistency(String cellName, int columnIndex, int rowIndex, Object reason) {
        // The report name stays null, which makes toString leave out the report segment.
        this(null, cellName, columnIndex, rowIndex, reason);
    }    
    
	/**
	 * Constructor.
 	 * 
	 * @param reportName			Report name.
	 * @param cellName		 		The specified cell name.
	 * @param columnIndex			The specified column index.
	 * @param rowIndex				The specified row index.
	 * @param reason				The specified reason.
	 */
    public BindDataConsistency(String reportName, String cellName, int columnIndex, int rowIndex, Object reason) {
        // Values go through the setters, so a subclass overriding them sees the constructor's
        // values too.
        this.setReportName(reportName);
        this.setCellName(cellName);
        this.setRowIndex(rowIndex);        
        this.setColumnIndex(columnIndex);
        this.setReason(reason);
    }

	/**
	 * Specify the report name.
	 * 
	 * @param reportName			Report name.
	 */
    public void setReportName(String reportName) {
    	this.reportName = reportName;
    }
    
	/**
	 * Return the report name.
	 * 
	 * @return the report name.
	 */
    public String getReportName() {
    	return this.reportName;
    }
    
	/**
	 * Specify the cell name.
	 * 
	 * @param cellName		The specified cell name.
	 */
    public void setCellName(String cellName) {
        this.cellName = cellName;
    }

	/**
	 * Return the name of the cell.
	 * 
	 * @return the name of the cell.
	 */
    public String getCellName() {
        return cellName;
    }

	/**
	 * Specify the row index of the cell.
	 * 
	 * @param rowIndex		The specified row index.
	 */
    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

	/**
	 * Return the row index of the cell.
	 * 
	 * @return the row index of the cell.
	 */
    public int getRowIndex() {
        return this.rowIndex;
    }

	/**
	 * Specify the column index of the cell.
	 * 
	 * @param columnIndex			the specified column index of the cell.
	 */    
    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

	/**
	 * Return the column index of the cell.
	 * 
	 * @return the column index of the cell.
	 */
    public int getColumnIndex() {
        return this.columnIndex;
    }

	/**
	 * Specify the reason.
	 * 
     * @param reason        The specified reason.
	 */
    public void setReason(Object reason) {
        this.reason = reason;
    }

	/**
	 * Return the reason.
	 * 
	 * @return the reason.
	 */
    public Object getReason() {
        return reason;
    }

	/**
	 * Specify the selected report index.
	 * 
	 * @param selectedReportIndex			the specified the selected report index.
	 */    
    public void setSelectedReportIndex(int selectedReportIndex) {
    	this.selectedReportIndex = selectedReportIndex;
    }
    
	/**
	 * Return the selected report index.
	 * 
	 * @return the selected report index.
	 */
    public int getSelectedReportIndex() {
    	return this.selectedReportIndex;
    }
    
	/**
	 * Return this class in the form of string
	 * 
	 * @return the string format.
	 */
    public String toString() {
    	// Output looks like "[Error]-report-cell-reason", with the word localised and the report
    	// part present only when the name is not null.
    	StringBuffer sb = new StringBuffer("[");
    	
    	sb.append(CellInter.getLocText("Error"));
    	sb.append("]-");
    	if(this.getReportName() != null) {
	    	sb.append(this.getReportName());
	    	sb.append("-");
    	}
    	// A null cell name or reason shows as the text "null".
    	sb.append(this.getCellName());
    	sb.append("-");
    	sb.append(this.getReason());
    	return sb.toString();
    }
    
	/**
	 * Clone
	 */    
    public Object clone() throws CloneNotSupportedException {
    	// Shallow copy: the reason object is shared between the original and the clone.
    	BindDataConsistency ins = (BindDataConsistency)super.clone();
    	
    	return ins;
    }
}
