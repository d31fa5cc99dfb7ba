/*
 * Pairs a cell being expanded with the ColumnRow it held before expansion, so that related values
 * can be set on the cell before it is placed. clone copies the object and then replaces each
 * non-null field with its own clone.
 */
package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.report.CellElement;

import java.io.Serializable;

/**
 * 因为扩展过程中需要先实例单元格再放到组件类中,而在放入组件类之前有一些与组件有关联的对
 * 象没有更新(主要是相对ColumnRow(列数和行数)), 为了保持扩充时的一致性,在这个类中保存这些数
 * 据,用于在实例单元格在赋值部分这些有关联的变量.最后再将实例单元格放入组件类.
 */

public class ExpandTmpCEElement implements Cloneable, Serializable {
  // 需要扩充的单元格
  private CellElement cellElement;

  // 扩充前相应的对象的单元格位置
  private ColumnRow oldColumnRow;

  /**
   * Both references are stored as given, without copying.
   */
  public ExpandTmpCEElement(CellElement cellElement, ColumnRow oldColumnRow) {
    this.cellElement = cellElement;
    this.oldColumnRow = oldColumnRow;
  }

  /**
   * 得到当前扩充的单元格
   */
  public CellElement getCellElement() {
    return this.cellElement;
  }

  public void setCellElement(CellElement cellElement) {
    this.cellElement = cellElement;
  }

  /**
   * 得到扩充前单元格扩充前相应的对象的单元格位置
   */
  public ColumnRow getOldColumnRow() {
    return this.oldColumnRow;
  }

  public void setOldColumnRow(ColumnRow oldColumnRow) {
    this.oldColumnRow = oldColumnRow;
  }

  // clone 深度复制
  public Object clone() throws CloneNotSupportedException {
    // super.clone gives a shallow copy that still shares both references; the following steps
    // replace them, while null fields stay null.
    ExpandTmpCEElement etcee = (ExpandTmpCEElement) super.clone();

    if (this.cellElement != null)
      etcee.setCellElement((CellElement) this.cellElement.clone());

    if (this.oldColumnRow != null)
      etcee.setOldColumnRow((ColumnRow) this.oldColumnRow.clone());

    return etcee;
  }
}
