/*
 * Holds per-report export options: how many Excel columns and rows to freeze, and whether an
 * exported PDF allows printing and copying. Each option is a plain field with a getter and setter.
 */
package com.fr.report;

import java.io.Serializable;

public class ReportExportAttr implements Cloneable, Serializable{
    private int excelFrozenColumn = 0;  //excel冻结的列数
    private int excelFrozenRow = 0; //excel冻结的行数

    private boolean pdfPrinting = true; //pdf可否打印
    private boolean pdfCopy = true; //pdf是否可复制

    public int getExcelFrozenColumn(){
        return excelFrozenColumn;
    }

    public void setExcelFrozenColumn(int excelFrozenColumn){
        this.excelFrozenColumn = excelFrozenColumn;
    }

    public int getExcelFrozenRow(){
        return excelFrozenRow;
    }

    public void setExcelFrozenRow(int excelFrozenRow){
        this.excelFrozenRow = excelFrozenRow;
    }

    public boolean isPDFPrinting(){
        return pdfPrinting;
    }

    public void setPDFPrinting(boolean pdfPrinting){
        this.pdfPrinting = pdfPrinting;
    }

    public boolean isPDFCopy(){
        return pdfCopy;
    }

    public void setPDFCopy(boolean pdfCopy){
        this.pdfCopy = pdfCopy;
    }

    /**
     * A shallow copy is a full copy here, because all four fields are primitives.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
