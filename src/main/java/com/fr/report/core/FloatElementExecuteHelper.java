/*
 * Holds a FloatElement with the column and row where it ends, plus its distance from the left edge
 * of that last column and from the top edge of that last row. The start column and row are not
 * stored but read from the element on each call, so they follow any later change to it. The
 * constructor routes every value through its setter.
 */
package com.fr.report.core;

import com.fr.report.FloatElement;

public class FloatElementExecuteHelper {
  
  private FloatElement floatElement;
  
  private int endColumn;
  
  private int endRow;
  
  //相对于最后一列左边距的距离
  private double endLeftDistance;
  
  //相对于最后一行上边距的距离
  private double endTopDistance;
  
  public FloatElementExecuteHelper(FloatElement floatElement, int endColumn, int endRow, double endLeftDistance, double endTopDistance) {
    setFloatElement(floatElement);
    setEndColumn(endColumn);
    setEndRow(endRow);
    setEndLeftDistance(endLeftDistance);
    setEndTopDistance(endTopDistance);
  }

  public FloatElement getFloatElement() {
    return this.floatElement;
  }

  public void setFloatElement(FloatElement floatElement) {
    this.floatElement = floatElement;
  }
  
  /**
   * Dereferences floatElement, so a null element makes this throw NullPointerException.
   */
  public int getCol() {
    return this.floatElement.getColumn();
  }
  
  public int getRow() {
    return this.floatElement.getRow();
  }

  /**
   * Pairs with getEndLeftDistance to locate the right end inside the last column.
   */
  public int getEndColumn() {
    return this.endColumn;
  }

  public void setEndColumn(int endColumn) {
    this.endColumn = endColumn;
  }
  
  public int getEndRow() {
    return this.endRow;
  }

  public void setEndRow(int endRow) {
    this.endRow = endRow;
  }
  
  public double getEndLeftDistance() {
    return this.endLeftDistance;
  }
  
  public void setEndLeftDistance(double endLeftDistance) {
    this.endLeftDistance = endLeftDistance;
  }
  
  public double getEndTopDistance() {
    return this.endTopDistance;
  }
  
  public void setEndTopDistance(double endTopDistance) {
    this.endTopDistance = endTopDistance;
  }
  
}
