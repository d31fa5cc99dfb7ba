/*
 * Presents the source rows in sorted order without copying any values. On the first getValueAt it
 * builds a row map of source indices and sorts it with a merge sort that compares rows column by
 * column. Values are then read through that map. Row count and hasRow come unchanged from the
 * source, because sorting only reorders rows.
 */
package com.fr.data.impl.alter;

import com.fr.base.core.serializable.SerialableLocalCollator;
import com.fr.data.TableData;
import com.fr.data.core.DataUtils;

import java.util.Comparator;
import java.util.Locale;

/**
 * 行排序后的表格模型
 */
public class SortAlter extends AbstractAlter {
	/**
	 * Only using merge sort when the length of Array > INSERTIONSORT_THRESHOLD
	 */
	private static final int INSERTIONSORT_THRESHOLD = 7; 

	private int[] columnIndexArray;
	private boolean[] orderArray;
	private boolean isCheckRowOver = false;
	private int[] rowmap;
	
	public SortAlter(TableData baseTableData, int[] columnIndexArray) {
		this(baseTableData, columnIndexArray, true);
	}

	public SortAlter(
		TableData baseTableData, int[] columnIndexArray, boolean asc
	) {
		this(baseTableData, columnIndexArray, new boolean[]{asc});
	}

	public SortAlter(
		TableData baseTableData, int[] columnIndexArray, boolean[] orderArray
	) {
		super(baseTableData);
		
		this.columnIndexArray = columnIndexArray;
		this.orderArray = orderArray;
	}

	public int[] getColumnIndexArray() {
		return columnIndexArray;
	}

	public boolean[] getOrderArray() {
		return orderArray;
	}

	/**
	 * hasRow(row)方法进行映射后与原TableData行为是一致的
	 * 所以也不需要处理.只要对行数进行映射,其他的方法和原TableData是一致的
	 * @param rowIndex  行数。
	 * @param columnIndex 列数。
	 * @return Object  值。
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		checkInData();
		return getOriginalTableData().getValueAt(rowmap[rowIndex], columnIndex);
	}

	private void checkInData() {
		if (isCheckRowOver) {
			return;
		}

		// Only the sort columns get a comparator, and they all share one collator for the default
		// locale. The loop stops at the first index that is not below the source column count.
		Comparator[] comparaArray = new Comparator[getOriginalTableData().getColumnCount()];
		SerialableLocalCollator collator = new SerialableLocalCollator(Locale.getDefault());
		for (int i = 0; i < columnIndexArray.length && columnIndexArray[i] < comparaArray.length; i++){
			comparaArray[columnIndexArray[i]] = collator;
		}

		rowmap = new int[getOriginalTableData().getRowCount()];
		for(int i = 0; i < rowmap.length; i++) {
			rowmap[i] = i;
		}
		// Sorting starts from the identity map 0..n-1, and the flag set below makes every later
		// call reuse the sorted result.
		mergeSort(orderArray, 0, rowmap.length - 1, comparaArray);
		isCheckRowOver = true;
	}

	private void mergeSort (boolean[] orderArray, int min, int max, Comparator[] comparaArray) {
		// A copy of rowmap serves as the scratch source while rowmap itself receives the result.
		// The upper bound becomes exclusive here.
		mergeSort(rowmap.clone(), rowmap, orderArray, min, max + 1, comparaArray);
	}

	private void mergeSort(
			int[] src, int[] dest, boolean[] orderArray,
			int low, int high, Comparator[] comparaArray
	) {
		int length = high - low;

		// Insertion sort on smallest arrays
		if (length < INSERTIONSORT_THRESHOLD) {
			// Ranges shorter than seven rows are insertion sorted in place within dest.
			for(int i = low; i < high; i++)
				for(int j = i; j > low &&
						compareValue(	dest[j - 1], dest[j], comparaArray, orderArray) > 0; j--) {
					DataUtils.swap(dest, j, j - 1);
				}
			return;
		}
		// Recursively sort halves of src into dest
		int mid = (low + high) >> 1; //the breakpoint
		// The two halves are sorted into src with the arrays' roles swapped. For example, low 0
		// and high 10 give mid 5, so the halves are 0–4 and 5–9.
		mergeSort(dest, src, orderArray, low, mid, comparaArray);
		mergeSort(dest, src, orderArray, mid, high, comparaArray);

		// If list is already sorted, no need to merge
		if (compareValue(src[mid - 1], src[mid], comparaArray, orderArray) <= 0) {
			System.arraycopy(src, low, dest, low, length);
			return;
		}

		// Merge sorted halves into dest
		int p = low;
		int q = mid;
		for(int i = low; i < high; i++) {
			// On ties the left element is taken, which keeps equal rows in their source order.
			if (q < high && (p >= mid ||
					compareValue(	src[p], src[q], comparaArray, orderArray) > 0)) {
				dest[i] = src[q++];
			}
			else {
				dest[i] = src[p++];
			}
		}
	}

	private int compareValue(int row1, int row2, Comparator[] comparaArray, boolean[] orderArray){
		for(int i = 0; i < columnIndexArray.length; i++){
			int result = comparaArray[columnIndexArray[i]].compare(
									getOriginalTableData().getValueAt(row1, columnIndexArray[i]),
									getOriginalTableData().getValueAt(row2, columnIndexArray[i])
								);
			// With columns {1, 4, 2} and orders {true, false}, column 2 reuses orderArray[0] and
			// sorts ascending. A false entry negates the result, which sorts that column
			// descending.
			if (result != 0){
				//orderArray的长度，可能小于columnIndexArray.length，布尔数进行对应
				return orderArray[i % orderArray.length] ? result : -result;
			}
		}
		
		return 0;
	}
}
