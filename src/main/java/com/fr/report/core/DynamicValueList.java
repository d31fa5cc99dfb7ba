package com.fr.report.core;

import java.io.Serializable;

/**
 * 可变长度的double数组，未赋值的位置返回默认值
 */
public class DynamicValueList implements Cloneable, Serializable {
  /**
   * The array buffer into which the values are stored.
   */
  private double[] intArray;

  /**
   * 默认值，如果索引大于数组长度，则返回此值，此值默认为1
   */
  private double defaultValue = 1;

  /**
   * 用给定的默认值和数组构造
   *
   * @param arr the array buffer whose elements are to be placed into this list.
   * @param df Describe the default value
   */
  public DynamicValueList(double df, double arr[]) {
    defaultValue = df;
    intArray = arr;
  }

  /**
   * Constructs an empty list with the specified initial capacity.
   *
   *@param initialCapacity the initial capacity of the double array.
   *@param df the default value for unassigned elements.
   */
  public DynamicValueList(double df, int initialCapacity) {
    if (initialCapacity < 0)
      throw new IllegalArgumentException("Illegal Capacity: " +
          initialCapacity);

    defaultValue = df;
    this.intArray = createIntArray(initialCapacity);
  }

  /**
   * Constructs a empty list with default capacity and the default value.
   *@param df the default value for unassigned elements.
   */
  public DynamicValueList(double df) {
    this(df, 10);
  }

  /**
   * 去掉数组尾端等于默认值的元素
   */
  public void trimToSize() {
    // 从数组尾端往前寻找第一个有效元素的的索引
    int i;
    for (i = intArray.length - 1; i >= 0; i--) {
      // Scans backward for the last value different from defaultValue. i ends at -1 when every
      // slot equals the default.
      if (intArray[i] != defaultValue) break;
    }

    // Did we find some "invalid" elements then?
    if (i < intArray.length - 1) {
      double oldData[] = intArray;
      // Keeps slots 0..i. For example, {3, 1, 1} with default 1 becomes {3}.
      intArray = createIntArray(i + 1);
      System.arraycopy(oldData, 0, intArray, 0, intArray.length);
    }
  }

  //-------------------------------------------
  // Get Values methods
  //-------------------------------------------

  // 获得默认值
  public double getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(double df) {
    defaultValue = df;
  }

  // 返回有效(或最大可能有效)元素的索引值，没有元素返回-1
  public int getLastIndex() {
    // Trimming first means a trailing run of default values does not count. The result is -1 when
    // no slot holds a non-default value.
    this.trimToSize();
    return intArray.length - 1;
  }

  // 根据索引值返回数组对应项值，如果索引为负或索引大于数组长度则返回默认值
  public double get(int i) {
    // Any index outside the array reads as the default, so callers never see an out-of-bounds
    // error from get.
    if (i < 0 ||  i > intArray.length - 1)
      return defaultValue;
    else
      return intArray[i];
  }

  //-------------------------------------------
  // Set Values methods
  //-------------------------------------------

  // 设置某个索引值位置的数值，如果索引为负，则什么都不设置;不是调整数组大小，而是负责增大数组长度
  public void set(int i, double v) {
    if (i < 0)   return;

    // Grows the array by doubling until index i fits; a negative i was already ignored above.
    checkIntArrayBounds(i);
    intArray[i] = v;
  }

  // 在某个索引值之前插入一个空元素
  public void insert(int i) {
    this.insert(i, 1);
  }

  // 在某个索引值之前插入若干空元素
  public void insert(int i, int count) {
    if (i < 0 || count <= 0)   return;

    // Grows the array when i is past its end, so the copies below always have i within the old
    // length.
    checkIntArrayBounds(i);

    double OldIntArray[] = intArray;
    // 设置新的数组
    this.intArray = new double[OldIntArray.length + count];

    // 设置defaultValue
    for(int x = i; x < i + count; x++)
      intArray[x] = defaultValue;

    System.arraycopy(OldIntArray, 0, intArray, 0, i);
    // The tail shifts right by count. Inserting 2 at index 1 in {a, b, c} gives {a, d, d, b, c},
    // where d is the default.
    System.arraycopy(OldIntArray, i , intArray, i + count, OldIntArray.length - i);
  }

  // 删除某个索引值位置的元素
  public void remove(int i) {
    if (i < 0 || i > intArray.length - 1)
      return;

    double OldIntArray[] = intArray;
    // 设置新的数组
    this.intArray = new double[intArray.length - 1];

    System.arraycopy(OldIntArray, 0, intArray, 0, i);
    // Shifts the tail left by one, overwriting slot i.
    System.arraycopy(OldIntArray, i + 1 , intArray, i, OldIntArray.length - (i+1));
  }

  // 删除两个索引值间的元素(包括边界)
  public void removeRange(int fromIndex, int toIndex) {
    if (fromIndex < 0 || toIndex < 0 || fromIndex >= intArray.length
        || toIndex >= intArray.length || fromIndex > toIndex) return;

    double OldIntArray[] = intArray;
    // 设置新的数组
    this.intArray = new double[OldIntArray.length - (toIndex - fromIndex + 1)];

    System.arraycopy(OldIntArray, 0, intArray, 0, fromIndex);
    System.arraycopy(OldIntArray, toIndex + 1 , intArray, fromIndex, OldIntArray.length - (toIndex+1));
  }

  // 数组全部项值设为默认值
  public void reset() {
    for(int i = 0; i < intArray.length; i++) {
      intArray[i] = defaultValue;
    }
  }

  public double getRangeValueFromZero(int index) {
    return getRangeValue(0, index);
  }

  // 获得一个索引范围内的数值总和，逐一累加
  public double getRangeValue(int fromIndex, int toIndex) {
    double sum = 0;

    int m = Math.min(fromIndex, toIndex);
    int n = Math.max(fromIndex, toIndex);

    // The upper bound is exclusive: getRangeValue(0, 3) sums slots 0, 1 and 2. Swapped bounds give
    // the negated sum.
    for(int i = m; i < n; i++) {
      sum += this.get(i);
    }

    if (fromIndex <= toIndex) {
      return sum;
    }else {
      return -sum;
    }
  }

  // 从0开始累加，返回累计值首次超过v时的索引值
  public int getValueIndex(double v) {
    return getValueIndex(v, 0);
  }

  // 从index开始累加，返回累计值首次超过v时的索引值
  public int getValueIndex(double v, int index) {
    double value = 0;

    // There is no upper bound on this loop. It ends only once the running sum passes v, so a
    // default value of zero or less with no larger stored values never terminates.
    for(int i = index; ;i++) {
      value += this.get(i);
      if (value > v) {
        return i;
      }
    }
  }

  //-------------------------------------------
  // Tool methods
  //-------------------------------------------
  /**
   * 索引值超出数组长度时，反复加倍数组直到能容纳该索引
   */
  private void checkIntArrayBounds(int index) {
    while (index >= intArray.length)
      doubleIntArray();
  }

  /**
   * 创建新的有固定长度的数组
   *
   * @param num 新的数组长度
   */
  private double[] createIntArray(int num) {
    double newOne[] = new double[num];
    for(int i = 0; i < newOne.length; i++)
      newOne[i] = defaultValue;
    return newOne;
  }

  /**
   * Increases the capacity of the DynamicValueList
   */
  private void doubleIntArray() {
    double oldData[] = intArray;
    // Starts at 10 slots when growing from an empty array; otherwise it doubles the length.
    this.intArray = new double[Math.max(10, intArray.length * 2)];
    System.arraycopy(oldData, 0, intArray, 0, oldData.length);

    for(int i = oldData.length; i < intArray.length; i++)
      intArray[i] = defaultValue;
  }

  /**
   * 返回副本，数组内容会被复制
   *
   * @return a clone of this instance.
   */
  public Object clone() throws CloneNotSupportedException {
    // 先去掉尾端的默认值，这样克隆的时候比较容易
    this.trimToSize();

    DynamicValueList result = (DynamicValueList) super.clone();

    // The copy gets its own array, so writes to one instance never reach the other.
    double[] newIntArray = new double[intArray.length];
    System.arraycopy(intArray, 0, newIntArray, 0, newIntArray.length);

    result.intArray = newIntArray;
    return result;
  }
}
