/*
 * Implements one Swing undoable edit that switches a report pane between two saved ReportState
 * snapshots. Undo applies the old state and redo applies the new one. Either side may be null, in
 * which case only the inherited undo/redo bookkeeping runs. Applying a state replaces the pane's
 * report, selection, selected floating element and scroll positions, then repaints the pane.
 */
package com.fr.cell.undo;

import com.fr.base.core.ExpManager;
import com.fr.cell.ReportPane;
import com.fr.report.Report;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

	public class ReportStateEdit extends AbstractUndoableEdit{
    private ReportPane reportPane;
    private ReportState oldReportState;
    private ReportState newReportState;

    
    public ReportStateEdit(ReportPane reportPane, ReportState oldReportState, ReportState newReportState){
    	super();    	
    	this.reportPane = reportPane;
    	this.oldReportState = oldReportState;
    	this.newReportState = newReportState;    	
    }   
	
    /**
     * 撤消
     * @throws CannotUndoException
     */
    public void undo() throws CannotUndoException{
    	// The inherited call checks canUndo and throws CannotUndoException otherwise, so the same
    	// edit cannot be undone twice in a row.
    	super.undo();
    	if(oldReportState == null) return;
    	try{
    	// A shallow clone is applied; for a cached state, each call still gets a freshly
    	// deserialized Report through getReport.
    	applyReportState((ReportState)(oldReportState.clone()));
    	}catch(CloneNotSupportedException e){
    		ExpManager.printStackTrace(e);
    	}
    }

    /**
     * 重做
     * @throws CannotRedoException
     */
    public void redo() throws CannotRedoException{
    	super.redo();
    	if(newReportState == null) return;
    	try{
    		applyReportState((ReportState)(newReportState.clone()));
    	}catch(CloneNotSupportedException e){
    		ExpManager.printStackTrace(e);
    	}
    }
        
    //应用reportState
    private void applyReportState(ReportState reportState){    	
    		// Read once and reused below, so the floating element is looked up in the same report
    		// that is set on the pane.
    		Report report = reportState.getReport();
        reportPane.setReport(report);
        
			reportPane.setCellSelection(reportState.getCellSelection());
	        
        int index = reportState.getSelectedFloatElementIndex(); 
        // -1 means no floating element was selected; any other index is resolved against the
        // restored report.
        if(index != -1){
            reportPane.setSelectedFloatElement(report.getFloatElement(index));
        }
        
        reportPane.getVerticalScrollBar().setValue(reportState.getVerticalValue());
	        reportPane.getHorizontalScrollBar().setValue(reportState.getHorizontalValue());
        
        //更新界面
        reportPane.repaint();
    }
        
    public ReportState getOldReportState(){
    	return oldReportState;    
    }
    
    public ReportState getNewReportState(){
    	return newReportState;
    }
}
