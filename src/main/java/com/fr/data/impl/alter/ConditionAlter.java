/*
 * Presents only the source rows that pass a condition group, and filters them lazily. hasRow reads
 * source rows just far enough to answer, keeping a cursor into the source and a list that maps
 * each kept row to its source row index. getValueAt reads through that list, so a row must first
 * have been reached by hasRow or getRowCount.
 */
package com.fr.data.impl.alter;

import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.data.util.ConditionGroup;

/**
 * 条件过滤后的表格
 */
public class ConditionAlter extends AbstractAlter {

	private ConditionGroup conditionGroup;
	//源TableData中下一个要读取的行号
	private int lastLoadRowIndex = 0;
	//过滤后保留的源行号
	private IntList rowmapList = new IntList();

	public ConditionAlter(TableData baseTableData, ConditionGroup conditionGroup) {
		super(baseTableData);

		this.conditionGroup = conditionGroup;
	}

	public ConditionGroup getConditionGroup() {
		return conditionGroup;
	}

	public void setConditionGroup(ConditionGroup conditionGroup) {
		this.conditionGroup = conditionGroup;
	}
	
	/**
	 * 按需读取源TableData并过滤，直到过滤后的行数超过该行或源数据读完
	 * @param row 行数
	 * @return
	 */
	public boolean hasRow(int row) {
		if (rowmapList.size() > row){
			return true;
		}

		//对源TableData进行过滤
		TableData originalTableData = getOriginalTableData();
		// Example: in source rows 0–4, only rows 1 and 3 pass. hasRow(0) reads rows 0 and 1, adds
		// 1 and breaks with the cursor at 2. A later getValueAt(0, c) then reads source row 1.
		while(originalTableData.hasRow(lastLoadRowIndex)) {
			int columnCount = getColumnCount();
			Object[] values = new Object[columnCount];
			for(int j = 0; j < columnCount; j++) {
				values[j] = originalTableData.getValueAt(lastLoadRowIndex, j);
			}
			//conditionGroup是null的时候，相当于不过滤
			if (conditionGroup == null || conditionGroup.eval(values)){
				rowmapList.add(lastLoadRowIndex);
				lastLoadRowIndex ++;
				if (rowmapList.size() > row){
					break;
				}
			} else {
				//这里要自增
				lastLoadRowIndex ++;
			}
		}

		//数组的size大于该行
		return (rowmapList.size() > row);
	}

	/**
	 * 注意这个方法性能有些糟糕，
	 * 其实是一直调用一直读，直到读完的模式，因为数据过滤掉，是不一定知道最后一行是什么的
	 * @return
	 */
	public int getRowCount() {
		//不断的读取
		hasRow(Integer.MAX_VALUE);
		return rowmapList.size();
	}
	
	/**
	 * 先获取映射后的行号，然后对行号进行读取
	 * @param rowIndex 行数。
	 * @param columnIndex 列数。
	 * @return
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		//对行号进行映射
		int oIdx = rowmapList.get(rowIndex);
		return getOriginalTableData().getValueAt(oIdx, columnIndex);
	}
}
