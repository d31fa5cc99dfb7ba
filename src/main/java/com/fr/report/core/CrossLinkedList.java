/*
 * Keeps report cells in a list whose entries are linked in four directions, up/down and
 * left/right, around one sentinel entry named root. Insertions go through addBefore, which sets a
 * new entry's four links from two neighbours and points those neighbours back at it; the private
 * remove(Entry) makes the neighbours bypass an entry. Most lookups walk the down chain from
 * root.down and, from each entry, the left chain until they come back to root, reading row, column
 * and spans from CellElement values. getColumnObject walks left links first and then down. root
 * and size are transient and are rebuilt on deserialization from the elements written in down
 * order.
 */
package com.fr.report.core;

import com.fr.report.CellElement;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * 链表具体写法：由于报表单元是二维的，用一维链表可能不太合适，所以这里用二维的链表模型：二维列表。从第一行向最后一行将每一组列元素用双向链表连接起来，这里列相是上下方向的，用指向相对方向的指针标记，再，每一行再从前一列向后一列连接各个列元素，这里的行也是左右方向的，再用指向相对方向的指针标记，如果有哪个方向没有元素了，顾名思义，为空!
 */

public class CrossLinkedList extends AbstractList
    implements List, Cloneable, Serializable {

  /**
   * Only the ArrayList constructor sets this, and it keeps the caller's list itself; because the
   * field is not transient, defaultWriteObject writes it too.
   */
  private List cellElementList;

  /**
   * Sentinel with a null element; both chains start and end here, so every walk stops when it
   * comes back to root.
   */
  private transient Entry root = new Entry(null, null, null, null, null);
  /**
   * Counts entries other than root; addBefore raises it and remove(Entry) lowers it.
   */
  private transient int size = 0;

  public CrossLinkedList() {
    // Linking all four pointers to root itself makes root.down == root the empty state that the
    // getters and walks test for.
    root.up = root.down = root.left = root.right = root;
  }

  /**
   * 用给定的单元格列表构造链表，从后往前遍历其中的单元格
   *
   * @param arrayList 单元格列表
   */
  public CrossLinkedList(ArrayList arrayList) {
    cellElementList = arrayList;
    // Visits elements from the last index to the first; each must be a CellElement or the cast
    // throws ClassCastException.
    for (int i = cellElementList.size(); i > 0; i--) {
      CellElement ce = (CellElement) cellElementList.get(i - 1);
      int col = ce.getColumn();
      int row = ce.getRow();
      int colSpan = ce.getColumnSpan();
      int rowSpan = ce.getRowSpan();

      if (root.down == root) addFirst(ce);

    }
  }

  /**
   * 在报表中，这个方法返回作为列头的第一个CellElement
   */
  public Object getColumnfirst() {
    // Same as getFirst: the top entry of the down chain, or NoSuchElementException when empty.
    return getFirst();
  }

  /**
   * 在报表中，这个方法返回作为行头的第一个CellElement
   */
  public Object getRowFist() {
    return getFirst();
  }

  /**
   * 返回列表中的第一个元素
   */
  public Object getFirst() {
    // An empty list has no entry besides the sentinel, so reading root.down would return its null
    // element. Throwing here keeps that null from being returned as a value.
    if (size == 0)
      throw new NoSuchElementException();

    // root.down is the entry reached first by down links; addFirst puts new entries here.
    return root.down.element;
  }

  /**
   * 为报表方便命名而设的方法，同getLast()
   */
  public Object getColumnLast() {
    return getLast();
  }

  /**
   * 返回行方向上的最后一个元素
   */
  public Object getRowLast() {
    if (size == 0)
      throw new NoSuchElementException();

    // root.left is the first entry reached by left links from root, which need not be the same
    // entry as root.up.
    return root.left.element;
  }

  /**
   * 返回列表中的最后一个元素
   */
  public Object getLast() {
    if (size == 0)
      throw new NoSuchElementException();

    // root.up is the last entry in down order; add places new entries here.
    return root.up.element;
  }

  /**
   * 在一列中e的前面插入obj
   */
  private Entry addColumnBefore(Object obj, Entry e) {
    return addBefore(obj, e, null);
  }

  /**
   * 在一行中e的前面插入obj
   */
  private Entry addRowBefore(Object obj, Entry e) {
    return addBefore(obj, null, e);
  }

  /**
   * 在e前拆入obj，如果e是当前列链表的表头，则obj作为新的列链表表头
   */
  private Entry addBefore(Object obj, Entry upEntry, Entry leftEntry) {
    // The constructor takes element, up, down, left, right, so the new entry sits between
    // upEntry.up and upEntry vertically and between leftEntry.left and leftEntry horizontally;
    // both arguments must be non-null.
    Entry newColumnEntry = new Entry(obj, upEntry.up, upEntry, leftEntry.left, leftEntry);

    // All four neighbours are pointed back at the new entry here.
    newColumnEntry.down.up = newColumnEntry;
    newColumnEntry.right.left = newColumnEntry;
    newColumnEntry.up.down = newColumnEntry;
    newColumnEntry.left.right = newColumnEntry;
    size++;
    // modCount is AbstractList's change counter, which its iterators compare to detect changes
    // made during iteration.
    modCount++;

    return newColumnEntry;
  }

  /**
   * Removes and returns the first element from this list.
   *
   * @return the first element from this list.
   */
  public Object removeFirst() {
    // The element is read before unlinking; on an empty list root.down is root, so remove(Entry)
    // throws NoSuchElementException.
    Object obj = root.down.element;
    remove(root.down);
    return obj;
  }

  /**
   * Removes and returns the last element from this list.
   *
   * @return the last element from this list.
   */
  public Object removeLast() {
    Object obj = root.up.element;
    remove(root.up);
    return obj;
  }

  /**
   * 往链表的起始处加入一个元素
   *
   * @param i 页面对象
   */
  public void addFirst(CellElement i) {
    // root.down.up is root, so the new entry becomes root.down. Example: on an empty list both
    // arguments are root and all four links of the new entry point at root.
    addBefore(i, root.down, root.left);

  }

  /**
   * 判断该对象是否存在于列表中
   */
  public boolean contains(Object obj) {
    // indexOfAp gives {-1, -1} for null or no match, so the first slot decides.
    int[] index = indexOfAp(obj);
    if (index[0] != -1)
      return true;
    else
      return false;
  }

  /**
   * 不知道int[]行吗？或者我这里写的有问题，int[0]：列链表行索引
   * int[1]：单元格索引，找不到或参数为空时都为-1
   */
  public int[] indexOfAp(Object obj) {
    int rowIndex = 0, colIndex = 0;
    int[] index = new int[]{-1, -1};
    if (obj == null)
      return index;

    Entry columnHead = root.down;
    while (columnHead != root && columnHead.down != null) {
      Entry elementEntry = columnHead;
      // The inner walk follows left links and stops at the sentinel. colIndex is not reset between
      // rows, so it keeps counting across rows.
      while (elementEntry != root) {
        if (obj.equals(elementEntry.element)) {
          // Example: a match on the second entry of the first left walk gives {0, 1}.
          index[0] = rowIndex;
          index[1] = colIndex;
          return index;
        }
        elementEntry = elementEntry.left;
        colIndex++;
      }
      rowIndex++;
      columnHead = columnHead.down;
    }

    return index;
  }

  /**
   * 返回覆盖指定列、行位置的链表节点，没有找到或参数为负时返回null
   */
  public Object getObject(int colIndex, int rowIndex) {
    if (colIndex < 0 || rowIndex < 0) return null;

    Entry columnEntry = root.down;
    while (columnEntry != root && columnEntry.down != null) {
      // Every element must be a CellElement, or the cast throws ClassCastException.
      CellElement cellEntry = (CellElement) columnEntry.element;
      // The row test excludes the end: row 2 with span 1 matches rowIndex 2 only.
      if (cellEntry.getRow() <= rowIndex && cellEntry.getRow() + cellEntry.getRowSpan()
          > rowIndex) {

        Entry elementEntry = columnEntry;
        while (elementEntry != root) {
          cellEntry = (CellElement) elementEntry.element;
          // Same end-exclusive test for columns: column 3 with span 2 covers colIndex 3 and 4; the
          // Entry node itself is returned, not its element.
          if (cellEntry.getColumn() <= colIndex && cellEntry.getColumn() + cellEntry.getColumnSpan()
              > colIndex)
            return elementEntry;

          elementEntry = elementEntry.left;
        }
      }

      // If no entry on that left walk covers the column, the search goes on down the chain.
      columnEntry = columnEntry.down;
    }
    return null;
  }

  /**
   * 返回按顺序从前到后的某一行的元素数组，没有找到或参数为负时返回null
   */
  public ArrayList getRowObject(int rowIndex) {
    ArrayList rowList = new ArrayList();
    if (rowIndex < 0) return null;

    Entry columnEntry = root.down;
    while (columnEntry != root && columnEntry.down != null) {
      CellElement cellEntry = (CellElement) columnEntry.element;
      if (cellEntry.getRow() <= rowIndex && cellEntry.getRow() + cellEntry.getRowSpan()
          > rowIndex) {

        // columnEntry becomes the cursor: every element on the left walk from the first entry
        // covering rowIndex is collected, and the method returns without looking further down.
        while (columnEntry != root) {
          cellEntry = (CellElement) columnEntry.element;
          rowList.add(cellEntry);
          columnEntry = columnEntry.left;
        }

        return rowList;
      }

      columnEntry = columnEntry.down;
    }

    // Reached when no entry covers the row, including on an empty list.
    return null;
  }

  /**
   * 返回按顺序从前到后的某一列的元素数组，没有找到或参数为负时返回null
   */
  public ArrayList getColumnObject(int colIndex) {
    ArrayList columnList = new ArrayList();
    if (colIndex < 0) return null;

    Entry rowEntry = root.left;
    while (rowEntry != root && rowEntry != null) {
      CellElement cellEntry = (CellElement) rowEntry.element;

      if (cellEntry.getColumn() <= colIndex && cellEntry.getColumn() + cellEntry.getColumnSpan()
          > colIndex) {
        Entry elementEntry = rowEntry;
        while (elementEntry != root) {
          cellEntry = (CellElement) elementEntry.element;
          columnList.add(cellEntry);
          elementEntry = elementEntry.down;
        }
        return columnList;
      }
      rowEntry = rowEntry.left;
    }

    return null;
  }

  public int size() {
    return size;
  }

  /**
   * 往链表尾加入一个新的元素
   */
  public boolean add(Object obj) {
    // The new entry goes between root.up and root, becoming root.up. Example: add(A) then add(B)
    // gives the down order A, B.
    addBefore(obj, root, root.left);
    return true;
  }

  /**
   * 查找某一个元素，找到时删除它并返回true
   */
  public boolean remove(Object obj) {

    // Same walk order as indexOfAp, so the entry removed is the one indexOfAp would report.
    Entry columnEntry = root.down;
    while (columnEntry != root && columnEntry.down != null) {

      Entry elementEntry = columnEntry;
      while (elementEntry != root) {
        // The first match is unlinked. obj must be non-null, or equals throws
        // NullPointerException.
        if (obj.equals(elementEntry.element)) {
          remove(elementEntry);
          return true;
        }

        elementEntry = elementEntry.left;
      }
      columnEntry = columnEntry.down;
    }

    return false;
  }

  public boolean addAll(Collection collection) {
    return addAll(size, collection);
  }

  /**
   * 这个方法没有很确定的定义，也许要删除整个Page链表中的所有元素
   */
  public void clear() {

  }

  public Object get(int index) {
    return entry(index).element;
  }

  /**
   * 替换元素
   */
  public Object set(int index, Object element) {
    Entry e = entry(index);
    Object oldElement = e.element;
    e.element = element;
    return oldElement;
  }

  public void add(int index, Object element) {

  }

  public Object remove(int index) {
    Entry e = entry(index);
    remove(e);
    return e.element;
  }

  private Entry entry(int index) {
    return null;
  }

  public int lastIndexOf(Object o) {
    return -1;
  }

  /**
   * 除去登记在链表中的一个元素, 调整指针
   */
  private void remove(Entry e) {
    // Refusing root keeps the sentinel in place and makes removeFirst and removeLast throw on an
    // empty list.
    if (e == root) throw new NoSuchElementException();
    // Each neighbour is linked past e; e's own links stay as they were.
    e.up.down = e.down;
    e.down.up = e.up;
    e.left.right = e.right;
    e.right.left = e.left;
    size--;
    modCount++;
  }

  public Object clone() {

    return null;
  }

  private void writeObject(ObjectOutputStream s) throws IOException {
    // root and size are transient, so after the default fields the chain is written by hand, with
    // the count first.
    s.defaultWriteObject();
    s.writeInt(size);
    for (Entry e = root.down; e != root; e = e.down)
      s.writeObject(e.element);
  }

  private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
    s.defaultReadObject();
    int n = s.readInt();
    // Transient fields are not restored, so root would be null here; a self-linked sentinel is
    // built as in the no-argument constructor.
    root = new Entry(null, null, null, null, null);
    root.up = root.down = root.left = root.right = root;
    // add appends at root.up, so the written down order is rebuilt and size climbs back to n from
    // its default 0.
    for (int i = 0; i < n; i++)
      add(s.readObject());
  }

  private static class Entry {
    Object element;
    Entry up;
    Entry down;
    Entry left;
    Entry right;

    Entry(Object element, Entry up, Entry down, Entry left, Entry right) {
      this.element = element;
      this.up = up;
      this.down = down;
      this.right = right;
      this.left = left;
    }
  }


}
