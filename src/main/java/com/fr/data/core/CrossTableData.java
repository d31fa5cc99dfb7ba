/*
 * Builds a cross-tab from a base table: row and column dimension columns form header combinations,
 * and summary functions accumulate the chosen value columns for each row/column pair. Every getter
 * that needs data first calls checkInData, which scans the base rows once, applies the optional
 * condition filter, fills both combination lists and the function hash, then sorts the lists. The
 * results stay cached for the life of the instance. Totals are written as the marker string
 * "_..T_" in place of dimension values, and getRowLevel and getColumnLevel read the nesting depth
 * back from where that marker starts.
 */
package com.fr.data.core;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.serializable.SerialableLocalCollator;
import com.fr.data.TableData;
import com.fr.data.util.ConditionGroup;
import com.fr.data.util.DefaultComparator;
import com.fr.data.util.SortOrder;
import com.fr.data.util.function.DataFunction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * 交叉报表数据。
 * 根据行列维度对基础数据进行分组汇总。
 *
 */

public class CrossTableData implements Cloneable,Serializable{
	private TableData baseTableData;


    /**
     * Each index array picks base-table columns as dimensions, outermost first, and is paired
     * position by position with the sort-order array that follows it.
     */
    private int[] rowColumnIndexArray;
    private SortOrder[] rowSortOrderArray;
    private int[] colColumnIndexArray;
    private SortOrder[] colSortOrderArray;
    /**
     * summaryColumnIndex[k] feeds a per-cell clone of summaryFunction[k], so summaryFunction needs
     * at least as many entries as summaryColumnIndex.
     */
    private int[] summaryColumnIndex;
    private DataFunction[] summaryFunction;

    /**
     * These flags decide which total combinations checkInData generates; every constructor
     * overwrites the defaults.
     */
    private boolean isShowColumnSubTotal = true;
    private boolean isShowRowSubTotal = true;
    private boolean isShowColumnGrandTotal = true;
    private boolean isShowRowGrandTotal = true;

    /**
     * When null, every base row is counted.
     */
    private ConditionGroup conditionGroup = null;

	/**
	 * Distinct row and column combinations, including totals; after sorting, list positions are
	 * the row and column indexes the getters take.
	 */
	private List rowMultiNameList = new ArrayList();
	private List colMultiNameList = new ArrayList();
	/**
	 * Maps a RowColMultiKey to the DataFunction array accumulating that cell.
	 */
	private Hashtable valueFunctionHash = new Hashtable();

	//比较key
	private RowColMultiKey dataRowColMultiKey = new RowColMultiKey(null, null);
	
	//是否已经CheckIn过数据了, 所有的读取数据动作只在第一次执行getXXX的时候发生
	private boolean isCheckedIn = false;

    /**
     * 生成CrossTableData
     * @param baseTableData 数据来源
     * @param rowColumnIndex 行表头
     * @param rowSortOrder 行表头根据名称的排序
     * @param colColumnIndex 列表头
     * @param colSortOrder 列表头根据名称的排序
     * @param summaryColumnIndex 值
     * @param summaryFunction 汇总函数
     * @param isShowColumnSubTotal 列小计
     * @param isShowRowSubTotal 行小计
     * @param isShowColumnGrandTotal 列总计
     * @param isShowRowGrandTotal 行总计
     */
    public CrossTableData(TableData baseTableData,
    		int rowColumnIndex,
    		SortOrder rowSortOrder,
    		int colColumnIndex,
    		SortOrder colSortOrder,
            int[] summaryColumnIndex,
            DataFunction[] summaryFunction,
            boolean isShowColumnSubTotal,
            boolean isShowRowSubTotal,
            boolean isShowColumnGrandTotal,
            boolean isShowRowGrandTotal) {
        // Wraps the single row and column dimension and its sort order into one-element arrays.
        this(baseTableData, new int[]{rowColumnIndex}, new SortOrder[]{rowSortOrder},
            new int[]{colColumnIndex}, new SortOrder[]{colSortOrder},
            summaryColumnIndex, summaryFunction,
            isShowColumnSubTotal, isShowRowSubTotal,
            isShowColumnGrandTotal, isShowRowGrandTotal);
    }

    /**
     * 生成CrossTableData
     * @param baseTableData 数据来源
     * @param rowColumnIndexArray 行表头
     * @param rowSortOrderArray 行表头根据名称的排序
     * @param colColumnIndexArray 列表头
     * @param colSortOrderArray 列表头根据名称的排序
     * @param summaryColumnIndex 值
     * @param summaryFunction 汇总函数
     * @param isShowColumnSubTotal 列小计
     * @param isShowRowSubTotal 行小计
     * @param isShowColumnGrandTotal 列总计
     * @param isShowRowGrandTotal 行总计
     */
    public CrossTableData(TableData baseTableData,
            int[] rowColumnIndexArray,
            SortOrder[] rowSortOrderArray,
            int[] colColumnIndexArray,
            SortOrder[] colSortOrderArray,
            int[] summaryColumnIndex,
            DataFunction[] summaryFunction,
            boolean isShowColumnSubTotal,
            boolean isShowRowSubTotal,
            boolean isShowColumnGrandTotal,
            boolean isShowRowGrandTotal) {
        // Passes a null condition group, so no base rows are filtered out.
        this(baseTableData, rowColumnIndexArray, rowSortOrderArray,
            colColumnIndexArray, colSortOrderArray,
            summaryColumnIndex, summaryFunction,
            isShowColumnSubTotal, isShowRowSubTotal,
            isShowColumnGrandTotal, isShowRowGrandTotal, null);
    }


    /**
     * 生成CrossTableData
     * @param baseTableData 数据来源
     * @param rowColumnIndexArray 行表头
     * @param rowSortOrderArray 行表头根据名称的排序
     * @param colColumnIndexArray 列表头
     * @param colSortOrderArray 列表头根据名称的排序
     * @param summaryColumnIndex 值
     * @param summaryFunction 汇总函数
     * @param isShowColumnSubTotal 列小计
     * @param isShowRowSubTotal 行小计
     * @param isShowColumnGrandTotal 列总计
     * @param isShowRowGrandTotal 行总计
     * @param conditionGroup 过滤表达式
     */
    public CrossTableData(TableData baseTableData,
            int[] rowColumnIndexArray,
            SortOrder[] rowSortOrderArray,
            int[] colColumnIndexArray,
            SortOrder[] colSortOrderArray,
            int[] summaryColumnIndex,
            DataFunction[] summaryFunction,
            boolean isShowColumnSubTotal,
            boolean isShowRowSubTotal,
            boolean isShowColumnGrandTotal,
            boolean isShowRowGrandTotal,
            ConditionGroup conditionGroup) {

        // Arrays are kept as passed in, not copied, so changing them afterwards changes what
        // checkInData reads.
        this.baseTableData = baseTableData;
        this.rowColumnIndexArray = rowColumnIndexArray;
        this.rowSortOrderArray = rowSortOrderArray;
        this.colColumnIndexArray = colColumnIndexArray;
        this.colSortOrderArray = colSortOrderArray;
        this.summaryColumnIndex = summaryColumnIndex;
        this.summaryFunction = summaryFunction;

        this.isShowColumnSubTotal = isShowColumnSubTotal;
        this.isShowRowSubTotal = isShowRowSubTotal;
        this.isShowColumnGrandTotal = isShowColumnGrandTotal;
        this.isShowRowGrandTotal = isShowRowGrandTotal;

        this.conditionGroup = conditionGroup;
    }


	/**
	 * 取得数据集.
	 * @return 数据集
	 */
	public TableData getRootTableData() {

		return DataUtils.getRootTableData(getBaseTableData());

	}

	/**
	 * 取得基础数据
	 * @return 数据集
	 */
    public TableData getBaseTableData() {
        return this.baseTableData;
    }

    /**
     * 取得列上维度个数
     * @return 列上维度个数
     */
    public int getColumnHeaderCount() {
        return colColumnIndexArray.length;
    }

    /**
     * 取得行上维度个数
     * @return 行上维度个数
     */
    public int getRowHeaderCount() {
        return rowColumnIndexArray.length;
    }

    /**
     * 取得当前数据列数
     * @return 列数
     */
    public int getColumnDataCount() {
    	// The count includes subtotal and grand-total columns; for example, one column dimension
    	// with three values and the grand total gives 4.
    	checkInData();
        return colMultiNameList.size();
    }

    /**
     * 取得当前数据行数
     * @return 行数
     */
    public int getRowDataCount() {
    	checkInData();
        return rowMultiNameList.size();
    }

    /**
     * 取得某一列头指定headerIndex对应的维度名称
     * @param headerIndex 维度索引
     * @param columnIndex 列号
     * @return 维度名称
     */
    public Object getColumnHeaderValueAt(int headerIndex, int columnIndex) {
    	checkInData();
        // headerIndex picks the dimension inside the combination; on a total level the result is
        // the marker "_..T_" rather than a data value.
        return ((MultiName)colMultiNameList.get(columnIndex)).getObjectArray()[headerIndex];
    }

    /**
     * 取得某一行头指定headerIndex对应的维度名称
     * @param headerIndex 维度索引
     * @param rowIndex 行索引
     * @return 维度名称
     */
    public Object getRowHeaderValueAt(int headerIndex, int rowIndex) {
    	checkInData();
        return ((MultiName)rowMultiNameList.get(rowIndex)).getObjectArray()[headerIndex];
    }

    /**
     * 取得某行与某列组合位置对应的汇总值
     * @param rowIndex 行号
     * @param columnIndex 列号
     * @return 汇总值
     */
    public Number[] getDataValueAt(int rowIndex, int columnIndex) {
    	checkInData();
        // Reuses one key object instead of allocating per call; because RowColMultiKey.hashCode is
        // constant, the lookup compares against entries with equals.
        dataRowColMultiKey.setColMultiName((MultiName)colMultiNameList.get(columnIndex));
        dataRowColMultiKey.setRowMultiName((MultiName)rowMultiNameList.get(rowIndex));
        DataFunction[] functions = (DataFunction[])valueFunctionHash.get(dataRowColMultiKey);

        // Null when no filtered base row fell into this row/column pair.
        if (functions == null) {
            return null;
        }

        // One slot per cloned function, in summaryFunction order; results that are not Numbers
        // come back as null.
        Number[] result = new Number[functions.length];
        for (int i = 0; i < functions.length; i++) {
        	Object o = functions[i].getResult();
        	if (o instanceof Number) {
        		result[i] = (Number)o;
        	} else {
        		result[i] = null;
        	}
        }

        return result;
    }


    /**
     * 返回列上的级别
     * @param columnIndex 下标
     * @return 级别
     */
    public int getColumnLevel(int columnIndex) {
    	checkInData();
        Object[] objectArray = ((MultiName)colMultiNameList.get(columnIndex)).getObjectArray();

    	// The first marker position gives the level: with three dimensions, [A, "_..T_", "_..T_"]
    	// gives 1, a grand total of all markers gives 3, and [A, B, C] with no marker gives 0.
    	for (int i = 0; i < objectArray.length; i++) {
        	if (ComparatorUtils.equals(objectArray[i], "_..T_")) {
        		if (i == 0) {
        			return objectArray.length;
        		} else {
        			return i;
        		}
        	}
        }

        return 0;
    }


    /**
     * 返回行上的级别
     * @param rowIndex 下标
     * @return 级别
     */
    public int getRowLevel(int rowIndex) {
    	checkInData();
        Object[] objectArray = ((MultiName)rowMultiNameList.get(rowIndex)).getObjectArray();

        // Same rule as getColumnLevel, applied to the row combination.
        for (int i = 0; i < objectArray.length; i++) {
        	if (ComparatorUtils.equals(objectArray[i], "_..T_")) {
        		if (i == 0) {
        			return objectArray.length;
        		} else {
        			return i;
        		}
        	}
        }

        return 0;
    }

    /** 取得列维度组合的个数.
     * @return 个数
     */
    public int getColMultiNameListSize() {
        // Does not call checkInData, so it reports 0 until some other getter has loaded the data.
        return colMultiNameList.size();
    }

    /** 取得行维度组合的个数.
     * @return 个数
     */
    public int getRowMultiNameListSize() {
        return rowMultiNameList.size();
    }

    /**
     * 读取基础数据, 生成行列维度组合及其汇总值, 并对维度组合排序
     */
    private void checkInData() {
    	// The flag is set only at the end of this method, so the base data is read once and later
    	// changes to it are not picked up.
    	if (isCheckedIn) {
    		return;
    	}

    	rowMultiNameList.clear();
		colMultiNameList.clear();
		valueFunctionHash.clear();

        Object[] rowColumn = new Object[rowColumnIndexArray.length];
        Object[] colColumn = new Object[colColumnIndexArray.length];
        // The whole base row is read because the condition and the dimension and summary indexes
        // may address any column.
        Object[] baseValueArray = new Object[baseTableData.getColumnCount()];

        int rowCount = baseTableData.getRowCount();
        for (int row = 0; row < rowCount; row++) {
	    	for (int i = 0; i < baseValueArray.length; i++) {
	            baseValueArray[i] = baseTableData.getValueAt(row, i);
	        }

	    	//没过condition条件的数据跳过
	        if (conditionGroup != null && !conditionGroup.eval(baseValueArray)) {
	            continue;
	        }

	        // rowDeep is the index of the last real dimension value kept; -1 keeps none and
	        // produces the grand-total row. With dimensions [Region, City] and both flags on, the
	        // row yields [T, T], [Region, T] and [Region, City], where T is the marker.
	        int rowDeep = 0;
	        if (this.isShowRowGrandTotal) {
	        	rowDeep = -1;
	        }
	        for (; rowDeep < rowColumnIndexArray.length; rowDeep++) {
	        	// With subtotals off, the first non-grand-total pass jumps straight to full depth,
	        	// so [Region, City] gives only [T, T] and [Region, City], or just the detail
	        	// combination if the grand total is also off.
	        	if (rowDeep != -1 && !this.isShowRowSubTotal) {
	        		rowDeep = rowColumnIndexArray.length - 1;
	        	}

	        	for (int i = 0; i <= rowDeep; i++) {
	                rowColumn[i] = baseValueArray[rowColumnIndexArray[i]];
	            }
	            for (int i = rowDeep + 1; i < rowColumn.length; i++) {
	                rowColumn[i] = "_..T_";
	            }

		        // MultiName keeps a reference to rowColumn, which is overwritten on the next pass,
		        // so only clones may be stored in the lists or the hash.
		        MultiName rowMultiName = new MultiName(rowColumn);

		        // Column combinations are generated by the same rules as rows, nested inside each
		        // row combination.
		        int colDeep = 0;
		        if (this.isShowColumnGrandTotal) {
		        	colDeep = -1;
		        }
		        for (; colDeep < colColumnIndexArray.length; colDeep++) {
		        	if (colDeep != -1 && !this.isShowColumnSubTotal) {
		        		colDeep = colColumnIndexArray.length - 1;
		        	}

		        	for (int i = 0; i <= colDeep; i++) {
		                colColumn[i] = baseValueArray[colColumnIndexArray[i]];
		            }
		            for (int i = colDeep + 1; i < colColumn.length; i++) {
		                colColumn[i] = "_..T_";
		            }

			        // Shares the colColumn array like rowMultiName above; used only for the lookup
			        // until cloned.
			        MultiName colMultiName = new MultiName(colColumn);

		        RowColMultiKey rowColMultiKey = new RowColMultiKey(rowMultiName, colMultiName);

		        // The temporary key wraps the shared arrays, which is enough for an equals-based
		        // lookup.
		        DataFunction[]  functions = (DataFunction[])valueFunctionHash.get(rowColMultiKey);
		        if (functions == null) {
		        	MultiName colMultiNameClone;
					try {
						// Cloning gives the stored key its own arrays; rowMultiName is replaced by
						// its clone so later columns of this row reuse the stable copy.
						colMultiNameClone = (MultiName)colMultiName.clone();
						rowMultiName = (MultiName)rowMultiName.clone();
					} catch (CloneNotSupportedException e) {
						// If cloning fails, this row/column pair is skipped for this base row.
						continue;
					}

					RowColMultiKey rowColMultiKeyClone = new RowColMultiKey(rowMultiName, colMultiNameClone);

		        	// contains uses MultiName.equals, so each combination is listed once, in
		        	// first-seen order until sorting.
		        	if (!rowMultiNameList.contains(rowMultiName)) {
		                rowMultiNameList.add(rowMultiName);
		            }
		            if (!colMultiNameList.contains(colMultiNameClone)) {
		                colMultiNameList.add(colMultiNameClone);
		            }

					try {
						// Each cell gets its own clones of the template functions so its running
						// results stay separate from other cells.
						functions = new DataFunction[summaryFunction.length];
			            for (int k = 0; k < summaryFunction.length; k++) {
			                functions[k] = (DataFunction)summaryFunction[k].clone();
			            }
					} catch (CloneNotSupportedException e) {
						ExpManager.printStackTrace(e);
					}

		            valueFunctionHash.put(rowColMultiKeyClone, functions);
		        }

		        // Every kept base row adds its values to each combination it belongs to; with two
		        // row and two column dimensions and all flags on, one row updates 3 × 3 = 9 cells.
		        for (int k = 0; k < this.summaryColumnIndex.length; k++) {
		            Object selectedObject = baseValueArray[this.summaryColumnIndex[k]];
		            functions[k].addData(selectedObject);
		        }

		        }
        	}
        }


        //排序
        Collections.sort(rowMultiNameList, new MultiNameComparator(rowSortOrderArray));
        // Both lists are sorted only after all rows are read, so the indexes used by the getters
        // refer to sorted order.
        Collections.sort(colMultiNameList, new MultiNameComparator(colSortOrderArray));

        this.isCheckedIn = true;
    }


    /**
     * Hash key pairing a row and a column combination.
     */
    class RowColMultiKey implements Serializable {
    	private MultiName rowMultiName;
    	private MultiName colMultiName;

        public RowColMultiKey(MultiName rowMultiName,
        		MultiName colMultiName) {
        	this.setRowMultiName(rowMultiName);
        	this.setColMultiName(colMultiName);
        }

		public MultiName getRowMultiName() {
			return rowMultiName;
		}

		public void setRowMultiName(MultiName rowMultiName) {
			this.rowMultiName = rowMultiName;
		}

		public MultiName getColMultiName() {
			return colMultiName;
		}

		public void setColMultiName(MultiName colMultiName) {
			this.colMultiName = colMultiName;
		}

        // 返回常量, 哈希表查找完全依赖equals
        public int hashCode(){
        	return -1;
        }

        /**
         * Keys match when both the row and the column combination are equal element by element
         * through MultiName.equals.
         */
        public boolean equals(Object obj) {
        	if (!(obj instanceof RowColMultiKey)) {
        		return false;
        	}

        	RowColMultiKey key2 = (RowColMultiKey)obj;

            return ComparatorUtils.equals(key2.getRowMultiName(), this.getRowMultiName())
            	&& ComparatorUtils.equals(key2.getColMultiName(), this.getColMultiName());
        }

        /**
         * Both combinations must be non-null here.
         */
        public String toString() {
        	return this.getRowMultiName().toString() + "  ----  " + this.getColMultiName().toString();
        }

    }


    /**
     * Orders combinations dimension by dimension using each dimension's SortOrder.
     */
    class MultiNameComparator implements Comparator {
    	private SortOrder[] sortOrderArray;
        private Comparator localStringComparator;

        public MultiNameComparator(SortOrder[] sortOrderArray) {
        	this.sortOrderArray = sortOrderArray;
	        // Only a default locale exactly equal to Locale.ENGLISH (language only, so en_US does
	        // not match) uses DefaultComparator; any other locale uses a collator for that locale.
	        DefaultComparator defaultComparator = new DefaultComparator();
	        localStringComparator = Locale.getDefault().equals(Locale.ENGLISH) ?
	                (Comparator)defaultComparator :
	                (Comparator)new SerialableLocalCollator(Locale.getDefault());
        }

        public int compare(Object o1, Object o2) {
            MultiName multiName1 = (MultiName)o1;
            MultiName multiName2 = (MultiName)o2;

            Object[] objectArray1 = multiName1.getObjectArray();
            Object[] objectArray2 = multiName2.getObjectArray();

            if (objectArray1 == null || objectArray2 == null) {
            	return 0;
            }

            // Length is taken from the first array; both combinations come from the same dimension
            // count.
            int length = objectArray1.length;
            for (int i = 0; i < length; i++) {
            	//相等, 不用计算比较
            	if (ComparatorUtils.equals(objectArray1[i], objectArray2[i])) {
            		continue;
            	} else{
            		//不相等的时候, 比较的依据是排序依据
            		if( sortOrderArray[i].getOrder() == 0){
            			// Order 0 means unsorted: at the first differing dimension the pair counts
            			// as equal, and since Collections.sort is stable, first-seen order is
            			// kept.
            			return 0;
            		}
            		//合计项要排到最后面。
                	if (sortOrderArray[i].getOrder() == 1) {
                		// For ascending order the total marker sorts after every real value.
                		if (ComparatorUtils.equals(objectArray1[i], "_..T_")) {
                			return 1;
                		} else if (ComparatorUtils.equals(objectArray2[i], "_..T_")) {
                			return -1;
                		}

                		return localStringComparator.compare(objectArray1[i], objectArray2[i]);

                	} else if (sortOrderArray[i].getOrder() == 2) {
                		// For descending order totals still go last; only real values are
                		// reversed.
                		if (ComparatorUtils.equals(objectArray1[i], "_..T_")) {
                			return 1;
                		} else if (ComparatorUtils.equals(objectArray2[i], "_..T_")) {
                			return -1;
                		}

                		return -1 * localStringComparator.compare(objectArray1[i], objectArray2[i]);
                	}
            	}
            }

            // Reached when all dimensions are equal, or when each differing dimension has an order
            // other than 0, 1 or 2.
            return 0;
        }
    }




    /**
     * 行或列上多个维度值组合而成的名称.
     *
     */
	class MultiName implements Serializable, Cloneable{
        /**
         * One value per dimension, outermost first, with "_..T_" filling the levels that are
         * totalled.
         */
        private Object[] objectArray = null;

        public MultiName(Object[] objectArray){
            setObjectArray(objectArray);
        }

        public Object[] getObjectArray() {
            return objectArray;
        }

        public void setObjectArray(Object[] objectArray) {
            this.objectArray = objectArray;
        }

        /**
         * Two names with null arrays are equal to each other; otherwise lengths and every element
         * must match through ComparatorUtils.equals.
         */
        public boolean equals(Object obj){
        	if (!(obj instanceof MultiName)) {
        		return false;
        	}

        	Object[] objectArray2 = ((MultiName)obj).getObjectArray();
        	Object[] objectArray1 = this.getObjectArray();
        	if (objectArray2 == null || objectArray1 == null) {
        		return objectArray2 == null && objectArray1 == null;
        	}

        	if (objectArray2.length != objectArray1.length) {
        		return false;
        	}

        	for (int i = 0; i < objectArray2.length; i++) {
        		if (!ComparatorUtils.equals(objectArray2[i], objectArray1[i])) {
        			return false;
        		}
        	}

        	return true;
        }

        /**
         * Copies the array so the clone no longer follows the caller's scratch array; the elements
         * themselves are shared, not cloned.
         */
        public Object clone() throws CloneNotSupportedException {
        	MultiName multiName = (MultiName)super.clone();
			Object[] objectArray = new Object[this.objectArray.length];
			System.arraycopy(this.objectArray, 0, objectArray, 0, this.objectArray.length);
			multiName.setObjectArray(objectArray);
        	return multiName;
        }

        /**
         * Null elements are skipped, and the remaining values are joined with single spaces.
         */
        public String toString() {
        	if (objectArray == null) {
        		return "";
        	}
        	StringBuffer sb = new StringBuffer();
        	for (int i = 0; i < objectArray.length; i++) {
        		if(objectArray[i] != null){
	        		if (sb.length() > 0) {
	        			sb.append(" ");
	        		}
	        		sb.append(objectArray[i].toString());
        		}
        	}

        	return sb.toString();
        }
    }

}
