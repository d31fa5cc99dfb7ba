/*
 * Captures one snapshot of a report editor for undo: the report, the cell selection, the selected
 * floating element index and both scroll positions. When caching is requested, the constructor
 * serializes the report to a uniquely named file in the shared cache directory and then drops the
 * in-memory reference. After that, getReport rebuilds a fresh copy from disk on each call. If
 * writing fails, the report stays in memory instead. The scalar fields are fixed at construction
 * and are only read through getters.
 */
package com.fr.cell.undo;

import com.fr.base.core.FRCoreContext;
import com.fr.cell.CellSelection;
import com.fr.report.Report;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

	public class ReportState implements Serializable,Cloneable{
    private Report report;
    
    private CellSelection cellSelection = null;
    private int selectedFloatElementIndex = -1;
    private int verticalValue = 0;
    private int horizontalValue = 0;
    
    private boolean isCacheable = true;
    
    private File cacheDirectory = null;
    private File cacheFile = null;

    
    public ReportState(Report report, CellSelection cellSelection, 
                               int selectedFloatElementIndex, int verticalValue, int horizontalValue, boolean isCacheable){
    	this.report = report;
    	this.isCacheable = isCacheable;
    	this.cellSelection = cellSelection;
    	this.selectedFloatElementIndex = selectedFloatElementIndex;
    	this.verticalValue = verticalValue;
    	this.horizontalValue = horizontalValue;
    	
        // Caching trades memory for disk: on success only the file holds the report until
        // getReport reads it back.
        if(this.isCacheable) {
            try {
                cacheFile = new File(getCacheDirectory(), "Undo" + System.currentTimeMillis() + "_" + (int)(Math.random() * 1000));
                int i = 0;
                // On a name clash a counter is appended and the name is retried, e.g.
                // Undo<millis>_<rand> becomes Undo<millis>_<rand>0, then Undo<millis>_<rand>1,
                // until no file of that name exists.
                while(cacheFile.exists()) {
                    cacheFile = new File(getCacheDirectory(), "Undo" + System.currentTimeMillis() + "_" + (int)(Math.random() * 1000) + i);
                    i++;
                }
                FileOutputStream fos = new FileOutputStream(cacheFile);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(this.report);
                oos.flush();
                oos.close();
                // Asks the JVM to delete the snapshot file when it exits normally.
                cacheFile.deleteOnExit();
                // Cleared only after the write has completed, so a failure above leaves the live
                // report in place.
                this.report = null;
           } catch (Throwable t) {
                // Any failure, errors included, restores the constructor argument, so getReport
                // falls back to the in-memory report.
                this.report = report;
            }
        }
    }
    
    public Report getReport(){
        // A null report with caching on means the report lives in cacheFile, and each call
        // deserializes a new Report object.
        if(isCacheable && report == null) {
            if(cacheFile == null || !cacheFile.exists()) {
                return null;
            }else {
                try {
                    ObjectInputStream ois = new ObjectInputStream(new FileInputStream(cacheFile));
                    Report todoReport = (Report) ois.readObject();
                    ois.close();
                    return todoReport;
                } catch (Throwable t) {
                     // A read failure is only printed; control falls through and returns the
                     // field, which is null on this path.
                     t.printStackTrace();                }
            }
        }
        return report;
    }
    
    public CellSelection getCellSelection(){
    	return cellSelection;
    }
    
    
    public int getSelectedFloatElementIndex(){
    	return selectedFloatElementIndex;
    }
    
    public int getVerticalValue(){
    	return verticalValue;
    }
    
    
    public int getHorizontalValue(){
    	return horizontalValue;
    }
    
    private File getCacheDirectory() {
        // The directory is resolved once per instance, created if needed and registered for
        // deletion at exit.
        if(this.cacheDirectory == null) {
            cacheDirectory = FRCoreContext.getFRCoreContext().getCacheDirectory();
            Utils.mkdirs(cacheDirectory);
            cacheDirectory.deleteOnExit();
        }
        return cacheDirectory;
    }
    
	/**
	 * This is a shallow copy: the clone shares the report reference, the selection and the cache
	 * file with this state.
	 */
	public Object clone()throws CloneNotSupportedException  {
		return super.clone();
	}
}
