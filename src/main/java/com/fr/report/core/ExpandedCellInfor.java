/*
 * Keeps three parallel x-by-y tables for expanded cells: at each slot a list of ColumnRow values,
 * a self ColumnRowIndexGroup and a parent ColumnRowIndexGroup, where entry k of a list is read
 * together with index k of a group. The add and set methods check x against rowCount and y against
 * columnCount; out-of-range calls return false or null and change nothing. Queries scan the slots
 * row by row: getSpecifiedColumnRowList picks list entries whose indexes match a given group or
 * parameter values, and getColumnRowIndexGroupAccordingToColumnRowExpanded goes from a ColumnRow
 * back to its parent indexes plus its own.
 */
package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.base.core.ComparatorUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpandedCellInfor implements Serializable, Cloneable {

  /**
   * 元素i1,i2对应着命令i1个参数里的第i2个参数值是的单元格列
   * 所对应的扩展列相对于该单元格是有层级关系的,该层级关系
   * 由同二维数组parent2D记录
   */
  private List[][] columnRowList2D;

  /**
   * 对应于columnRowList2D是的AP扩展Group
   */
  private ColumnRowIndexGroup[][] self2D;

  /**
   * 对应于self2D是的AP扩展Group的父Group
   */
  private ColumnRowIndexGroup[][] parent2D;

  private int rowCount;
  private int columnCount;

  /**
   * Constructs the tables with the specified size.
   * 
   * @param x Describe the count of rows
   * @param y Describe the count of columns
   */
  public ExpandedCellInfor(int x, int y) {
    rowCount = x;
    columnCount = y;
    // Slots start null; lists and self groups are created when first needed.
    columnRowList2D = new List[x][y];
    self2D = new ColumnRowIndexGroup[x][y];
    parent2D = new ColumnRowIndexGroup[x][y];
  }

  /**
   * Appends the specified column to the end of this list.
   */
  public boolean addExpandedColumnRowToList(int x, int y, ColumnRow e) {
    if (x < 0 || x >= rowCount || y < 0 || y >= columnCount)
      return false;

    if (columnRowList2D[x][y] == null)
      columnRowList2D[x][y] = new ArrayList();

    columnRowList2D[x][y].add(e);
    return true;
  }

  /**
   * get an ArrayList contains the specified elements.
   */
  public List getExpandedColumnRowList(int x, int y) {
    if (x < 0 || x >= rowCount || y < 0 || y >= columnCount)
      return null;

    // Returns a fresh copy, so changes by the caller don't reach the table; an in-range empty slot
    // gives an empty list, an out-of-range one null.
    List result = new ArrayList();

    if (columnRowList2D[x][y] != null)
      result.addAll(columnRowList2D[x][y]);

    return result;
  }

  public List getAllExpandedColumnRowList() {
    List result = new ArrayList();

    // Row-major order: every column of row 0 comes before row 1.
    for (int i = 0; i < rowCount; i++) {
      for (int j = 0; j < columnCount; j++) {
        if (columnRowList2D[i][j] != null)
          result.addAll(columnRowList2D[i][j]);
      }
    }
    return result;
  }

  /**
   * Get the list which contains all the elements of the operational cells
   * needed to be assigned other values. 'self' is the operational cell; 'other'
   * is all the elements in the database.All the elements in result will have
   * the same value as the operational cells
   */
  public List getSpecifiedColumnRowList(ColumnRowIndexGroup self,
      int[] colParam) {
    List result = new ArrayList();

    for (int i = 0; i < rowCount; i++) {
      for (int j = 0; j < columnCount; j++) {
        ColumnRowIndexGroup parent = parent2D[i][j];

        if (self == null) {
          List arrList = columnRowList2D[i][j];
          if (arrList != null) {
            // With colParam null the whole list is taken; otherwise entry k is taken when parent
            // index k equals any colParam value, and break keeps it to once. Example: parent
            // indexes 2 and 5 with colParam {5} add arrList.get(1).
            if (colParam == null) {
              result.addAll(arrList);
            } else if (parent != null) {
              for (int k = 0; k < parent.getColumnRowIndexCount(); k++)
                for (int d = 0; d < colParam.length; d++) {
                  if (parent.getColumnRowIndex(k).getIndex() == colParam[d]) {
                    result.add(arrList.get(k));
                    break;
                  }
                }
            }
          }
        } else {
          // With a given self group, slots without a parent group add nothing.
          if (parent != null) {
            if (matchColumnRowIndexGroup(self, parent)) {
              List arrList = columnRowList2D[i][j];
              if (arrList != null) {
                ColumnRowIndexGroup other = self2D[i][j];
                boolean haveSameArea = false;

                // For each self index, the slot's own indexes are walked while their ColumnRow
                // equals it; equal indexes add the matching list entry, and the first differing
                // ColumnRow ends the inner walk.
                for (int k = 0; k < self.getColumnRowIndexCount(); k++) {
                  ColumnRowIndex selfIndex = self.getColumnRowIndex(k);
                  for (int d = 0; d < other.getColumnRowIndexCount(); d++) {
                    ColumnRowIndex otherIndex = other.getColumnRowIndex(d);
                    if (ComparatorUtils.equals(selfIndex.getColumnRow(),
                        otherIndex.getColumnRow())) {
                      haveSameArea = true;
                      if (selfIndex.getIndex() == otherIndex.getIndex())
                        result.add(arrList.get(d));
                    } else {
                      break;
                    }
                  }
                }

                // Only when no ColumnRow is shared does selection fall back to colParam, as in the
                // null-self branch.
                if (!haveSameArea) {
                  if (colParam == null) {
                    result.addAll(arrList);
                  } else if (parent != null) {
                    for (int k = 0; k < parent.getColumnRowIndexCount(); k++) {
                      for (int d = 0; d < colParam.length; d++) {
                        if (parent.getColumnRowIndex(k).getIndex() == colParam[d]) {
                          result.add(arrList.get(k));
                          break;
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return result;
  }

  private boolean matchColumnRowIndexGroup(ColumnRowIndexGroup target,
      ColumnRowIndexGroup source) {
    // A missing group on either side counts as a match.
    if (target == null || source == null)
      return true;

    for (int i = 0; i < target.getColumnRowIndexCount(); i++) {
      ColumnRowIndex tmp_tar = target.getColumnRowIndex(i);
      for (int j = 0; j < source.getColumnRowIndexCount(); j++) {
        ColumnRowIndex tmp_sou = source.getColumnRowIndex(j);
        // Only pairs with equal ColumnRows are compared, and their indexes must agree. Example:
        // target (A,1) against source (A,2),(B,0) gives false; against (B,0) alone, true.
        if (tmp_tar.getColumnRow().equals(tmp_sou.getColumnRow())) {
          if (tmp_tar.getIndex() != tmp_sou.getIndex()) {
            return false;
          }
        }
      }
    }

    return true;
  }


  /**
   * 对于一般操作参单元扩展，每次新扩展的的显示坐标点及自审扩展参数依赖巷组是容易知道的
   * Add the specified column and package to the end of this list.
   */
  public boolean addSelfInforToList(int x, int y, ColumnRowIndex selfIndex) {
    if (x < 0 || x >= rowCount || y < 0 || y >= columnCount)
      return false;

    ColumnRowIndexGroup self = self2D[x][y];
    if (self == null) {
      self = new ColumnRowIndexGroup();
      self2D[x][y] = self;
    }

    self.addColumnRowIndex(selfIndex);

    return true;
  }

  public boolean setSelfInfor(int x, int y, ColumnRowIndexGroup self) {
    if (x < 0 || x >= rowCount || y < 0 || y >= columnCount)
      return false;

    // The group replaces the slot as given; null is accepted.
    self2D[x][y] = self;

    return true;
  }

  public ColumnRowIndexGroup getSelfInfor(int x, int y) {
    if (x < 0 || x >= rowCount || y < 0 || y >= columnCount)
      return null;

    // Even a read creates and stores an empty group, so this getter can fill the slot.
    if (self2D[x][y] == null)
      self2D[x][y] = new ColumnRowIndexGroup();

    return self2D[x][y];
  }

  /**
   * Determined the relation bettware the columnRowPackage of this operational
   * cell and others
   */
  public boolean setParentInfor(int x, int y, ColumnRowIndexGroup parent) {
    if (x < 0 || x >= rowCount || y < 0 || y >= columnCount)
      return false;

    parent2D[x][y] = parent;

    return true;
  }

  /**
   * 由该列所处的合并后的某行的坐标值推出该对应的扩展cell所处位置也是扩展命令行上
   */
  public int getIndexInPackage(int key_index) {
    // Walks row 0's self groups, subtracting each count until key_index falls inside one, and
    // returns the offset within it. Example: counts 3 and 2 with key 4 give 1. Each visited group
    // must be non-null.
    for (int j = 0; j < self2D[0].length; j++) {
      if (key_index < self2D[0][j].getColumnRowIndexCount()) {
        return key_index;
      }

      key_index -= self2D[0][j].getColumnRowIndexCount();
    }

    return -1;
  }

  public ColumnRowIndexGroup getParentInfor(int key_index) {
    for (int j = 0; j < parent2D[0].length; j++) {
      // Same walk as getIndexInPackage, returning that group's parent; with counts 3 and 2, key 4
      // gives parent2D[0][1], past the total null.
      if (key_index < self2D[0][j].getColumnRowIndexCount()) {
        return parent2D[0][j];
      }

      key_index -= self2D[0][j].getColumnRowIndexCount();
    }

    return null;
  }

  public ColumnRowIndexGroup getColumnRowIndexGroupAccordingToColumnRowExpanded(
      ColumnRow cr) {
    for (int i = 0; i < rowCount; i++) {
      for (int j = 0; j < columnCount; j++) {
        List arrList = columnRowList2D[i][j];
        if (arrList == null)
          continue;
        for (int k = 0; k < arrList.size(); k++) {
          // The first equal entry in row-major order wins; the result holds the slot's parent
          // indexes followed by self index k, so self2D must hold at least k + 1 indexes.
          if (ComparatorUtils.equals(arrList.get(k), cr)) {
            ColumnRowIndexGroup result = new ColumnRowIndexGroup();
            result.addAllColumnRowIndex(parent2D[i][j]);
            result.addColumnRowIndex(self2D[i][j].getColumnRowIndex(k));
            return result;
          }
        }
      }
    }

    return null;
  }

}
