/*
 * Holds an expansion distance, a span and an optional pre-expansion ColumnRow for use while
 * expanding cells; it only stores and returns these values.
 */
package com.fr.report.core;

import com.fr.base.ColumnRow;

import java.io.Serializable;

/**
 * 这个类专门用于扩充之中的上下margin 和单元格相对原模板,左右移动的解析
 */
public class ExpandTmpCESpan implements Cloneable, Serializable {

  // 距离扩充源cell单元格的距离
  private int distance = 0;

  // 从上次分隔的跨度
  private int span = 1;

  //扩充前相应的对象的单元格位置
  private ColumnRow oldColumnRow;

  public ExpandTmpCESpan(int distance, int span) {
    // The two-argument form leaves oldColumnRow null.
    this(distance, span, null);
  }

  public ExpandTmpCESpan(int distance, int span, ColumnRow oldColumnRow) {
    this.distance = distance;
    this.span = span;
    this.oldColumnRow = oldColumnRow;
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

  public int getDistance() {
    return this.distance;
  }

  public void setDistance(int distance) {
    this.distance = distance;
  }

  public int getSpan() {
    return this.span;
  }

  public void setSpan(int span) {
    this.span = span;
  }
}
