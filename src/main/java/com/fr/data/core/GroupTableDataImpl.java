/*
 * Turns a flat table into a stream of rows for a grouped report, reading one base row at a time.
 * Each hasNextRow call that finds its queue empty reads the next base row, compares its group
 * columns with the previous row, and queues subtotal rows for groups that closed, group rows for
 * groups that opened, then the detail row; after the last base row it queues the closing subtotals
 * and one footer. nextRow hands out the queued rows in order, and reset rewinds the reader and
 * clears all running functions.
 */
package com.fr.data.core;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.data.TableData;
import com.fr.data.util.function.DataFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据基础数据进行分组成一维分组数据进行处理
 *
 */
public class GroupTableDataImpl implements GroupTableData{
	/**旧行初始值*/
	private static final String OLD_INIT_TMP_ROW_VALUE = "";
	/**初始值*/
	private static final String INIT_TMP_ROW_VALUE = "";

	
	/**底层的表数据*/
	private TableData baseTableData;
	
	/**决定最终形成的分组列*/
	private int[] groupColumnIndexArray = null;
	/**决定最终形成的汇总列*/
	private int[] summaryColumnIndexArray = null;
	
	/**
	 * Subtotal functions, one per summary column; reset clones them once per group level, and the
	 * clones, not these, receive the row data.
	 */
	private DataFunction[] subFunctionArray = null;
	/**总计用的数据函数*/
	private DataFunction[] grandFunctionArray = null;


	/**用来标记当前读处理的行号*/
	private int tableDataRowIndex = -1;
	/**暂时存放最后操作的旧的一行数据*/
	private Object[] oldTmpRowValueArray = null;
	/**暂时存放当前读取的一行数据*/
	private Object[] tmpRowValueArray = null;
	/**暂时存放所有组,每组中计算的数据函数*/
	private Object[] tmpGroupSubFucntionArray = null;
	

	/**
	 * Set after the first base row is read; until then there is no previous row to compare with,
	 * so every group level opens and no subtotal is closed.
	 */
	private boolean isReadedFirstLine = false;
	
	/**
	 * Set once the base table has no further row; after that hasNextRow only drains the queue.
	 */
	private boolean isReadedLastLine = false;
	
	/**临时结果元素集*/
	private List tmpGroupTableRowList = new ArrayList();
	
	
	/**
	 * No groups and no summaries, so each base row comes out as one detail row and nothing else.
	 */
	public GroupTableDataImpl(TableData baseTableData){
		this(baseTableData, new int[0], new int[0], new DataFunction[0], new DataFunction[0]);
	}
	
	/**
	 * constructor
	 * @param baseTableData
	 * @param groupColumnIndexArray
	 * @param summaryColumnIndexArray
	 * @param subFunctionArray 可能是聚合函数也可能是一般的数据函数
	 * @param grandFunctionArray 可能是聚合函数也可能是一般的数据函数
	 */
	public GroupTableDataImpl(TableData baseTableData, int[] groupColumnIndexArray, int[] summaryColumnIndexArray,
					DataFunction[] subFunctionArray, DataFunction[] grandFunctionArray){
		// The summary index array and both function arrays are parallel: function j summarizes
		// column summaryColumnIndexArray[j], so both function arrays need at least as many
		// entries.
		this.baseTableData = baseTableData;
		this.groupColumnIndexArray = groupColumnIndexArray;
		this.summaryColumnIndexArray = summaryColumnIndexArray;
		this.subFunctionArray = subFunctionArray;
		this.grandFunctionArray = grandFunctionArray;
				
		// reset sizes the row buffers from the base table's column count, so the base table must
		// be non-null before hasNextRow is called.
		reset();
	}
	
	public TableData getBaseTableData() {
		return baseTableData;
	}

	/**
	 * True as soon as the end of the base table is reached, even while queued rows still wait for
	 * nextRow.
	 */
	public boolean isReadedLastLine() {
		return isReadedLastLine;
	}

	public boolean hasNextRow() {
		// A new base row is read only when the queue is empty, so the rows built below always
		// start a fresh queue.
		if(tmpGroupTableRowList.size() > 0){
			return true;
		}
		if(isReadedLastLine){ //已经读取最后行了
			return false;
		}
		
		int columnCount = tmpRowValueArray.length;
		//保存原来行值
		System.arraycopy(tmpRowValueArray, 0, oldTmpRowValueArray, 0, columnCount);
		
		tableDataRowIndex++;
		
		if(baseTableData.hasRow(tableDataRowIndex)){//读取后续行
			for(int i = 0; i < columnCount; i++){
				tmpRowValueArray[i] = baseTableData.getValueAt(tableDataRowIndex, i);
			}
			
			//无分组列时不进行与原行的比对操作
			if(groupColumnIndexArray != null && groupColumnIndexArray.length > 0){
				// t stops at the first group level whose value differs from the previous row; on
				// the first row it stays 0, so every level counts as changed. With groups on
				// columns 0 and 1, after (A,x) the row (A,y) gives t = 1 and the row (B,z) gives t
				// = 0.
				int t = 0;
				//非第一次读，则与原行比较
				if(isReadedFirstLine){
					for(; t < groupColumnIndexArray.length; t++){
						if(!ComparatorUtils.equals(oldTmpRowValueArray[groupColumnIndexArray[t]], tmpRowValueArray[groupColumnIndexArray[t]])){
							break;
						}
					}
				}
				if(t < groupColumnIndexArray.length){ //行变化
					//从内层到外层依次插到首位
					for(int i = groupColumnIndexArray.length - 1; i >= t; i--){
						GroupTableRowImpl groupRow = new GroupTableRowImpl(tmpRowValueArray.length);
						groupRow.setType(GroupTableRow.GROUP);
						groupRow.setGroupColumnIndex(groupColumnIndexArray[i]);
						
						for(int j = 0; j < tmpRowValueArray.length; j++){
							groupRow.set(j, tmpRowValueArray[j]);
						}
						if(summaryColumnIndexArray != null && summaryColumnIndexArray.length > 0){
							for(int j = 0; j < summaryColumnIndexArray.length; j++){
								groupRow.setSummary(summaryColumnIndexArray[j], subFunctionArray[j].getResult());
								groupRow.setGrandSummary(summaryColumnIndexArray[j], grandFunctionArray[j].getResult());
							}
						}
						
						//组行放在最前面,保证从外层开始
						tmpGroupTableRowList.add(0, groupRow);
					}
					/*
					 * 只为发生变化的组及其子组生成小计行
					 */
					if(summaryColumnIndexArray != null && summaryColumnIndexArray.length > 0 && isReadedFirstLine){
						// Subtotals take the previous row's values because they close groups that
						// row belonged to, and their grand value does not yet include the current
						// row. Each is put at the front, innermost first, so for (A,x),(A,y),(B,z)
						// the third row queues subtotal col 1, subtotal col 0, group col 0, group
						// col 1, detail.
						for(int i = t; i < groupColumnIndexArray.length; i++){
							//组小计行
							DataFunction[] groupSubFunction = ((DataFunction[])tmpGroupSubFucntionArray[i]);
							GroupTableRowImpl groupSubRow = new GroupTableRowImpl(tmpRowValueArray.length);
							groupSubRow.setType(GroupTableRow.SUMMARY);
							groupSubRow.setGroupColumnIndex(groupColumnIndexArray[i]);
							
							//组小计列
							for(int j = 0; j < oldTmpRowValueArray.length; j++){
								//只能用旧的行值
								groupSubRow.set(j, oldTmpRowValueArray[j]);
							}
							for(int j = 0; j < summaryColumnIndexArray.length; j++){
								groupSubRow.setSummary(summaryColumnIndexArray[j], groupSubFunction[j].getResult());
								groupSubRow.setGrandSummary(summaryColumnIndexArray[j], grandFunctionArray[j].getResult());								
								//取完结果后，重置该组的小计函数
								groupSubFunction[j].reset();
							}
							
							//小计行插到首位，位于新的组行之前
							tmpGroupTableRowList.add(0, groupSubRow);
						}
					}
				}
				//把当前行数据加到各组的小计函数中
				if(summaryColumnIndexArray != null && summaryColumnIndexArray.length > 0){
					// Added only after the closing subtotals were read and reset, so the current
					// row counts toward the groups it opens and not those just closed; each level
					// gets it, since each keeps its own clones.
					for(int i = 0; i < groupColumnIndexArray.length; i++){
						//组小计行的函数列表
						DataFunction[] groupSubFunction = ((DataFunction[])tmpGroupSubFucntionArray[i]);
						for(int j = 0; j < summaryColumnIndexArray.length; j++){
							groupSubFunction[j].addData(tmpRowValueArray[summaryColumnIndexArray[j]]);
						}
					}
				}
			}
			
			//明细行 中 行数据是直接从表数据中读取
			GroupTableRow detailRow = new GroupTableRowImpl(tmpRowValueArray.length);
			detailRow.setType(GroupTableRow.DETAIL);
			for(int i = 0; i < tmpRowValueArray.length; i++){
				detailRow.set(i, tmpRowValueArray[i]);
			}
			// The detail row goes after any subtotal and group rows already queued.
			tmpGroupTableRowList.add(detailRow);
			
			//把明细行数据加到总计函数中
			if(summaryColumnIndexArray != null && summaryColumnIndexArray.length > 0){
				for(int i = 0; i < summaryColumnIndexArray.length; i++){
					grandFunctionArray[i].addData(tmpRowValueArray[summaryColumnIndexArray[i]]);
					
					// The subtotal so far is that of the innermost group, the whole data without groups.
					DataFunction subFunction = groupColumnIndexArray != null && groupColumnIndexArray.length > 0
							? ((DataFunction[])tmpGroupSubFucntionArray[groupColumnIndexArray.length - 1])[i] : grandFunctionArray[i];
					detailRow.setSummary(summaryColumnIndexArray[i], subFunction.getResult());
					detailRow.setGrandSummary(summaryColumnIndexArray[i], grandFunctionArray[i].getResult());
				}
			}
			
			isReadedFirstLine = true;
		}else{
			//已经读到最后,把最后一组结束行和合计也加上去
			isReadedLastLine = true;

			// Without summary columns the end of data adds nothing. With them, even an empty base
			// table yields one subtotal per group level, if there are groups, and a footer,
			// holding the placeholder initial values.
			if(summaryColumnIndexArray != null && summaryColumnIndexArray.length > 0){
				//子组小计行在父组小计行前，都加在明细后面
				if(groupColumnIndexArray != null && groupColumnIndexArray.length > 0){
					// Closing subtotals are appended innermost first; the previous-row values are
					// those of the last base row, because the copy at the top of this call ran
					// before the failed read. These functions are not reset here; reset does that.
					for(int i = groupColumnIndexArray.length - 1; i >= 0; i--){
						DataFunction[] groupSubFunction = ((DataFunction[])tmpGroupSubFucntionArray[i]);
						//组小计行
						GroupTableRowImpl groupSubRow = new GroupTableRowImpl(tmpRowValueArray.length);
						groupSubRow.setType(GroupTableRow.SUMMARY);
						groupSubRow.setGroupColumnIndex(groupColumnIndexArray[i]);
						
						for(int j = 0; j < oldTmpRowValueArray.length; j++){
							//只能用旧的行值
							groupSubRow.set(j, oldTmpRowValueArray[j]);
						}
						for(int j = 0; j < summaryColumnIndexArray.length; j++){
							groupSubRow.setSummary(summaryColumnIndexArray[j], groupSubFunction[j].getResult());
							groupSubRow.setGrandSummary(summaryColumnIndexArray[j], grandFunctionArray[j].getResult());		
						}
						
						//合计行放在最后
						tmpGroupTableRowList.add(groupSubRow);
					}
				}
				
				//放总计行
				GroupTableRowImpl grandSubRow = new GroupTableRowImpl(tmpRowValueArray.length);
				// The footer carries the last row's values and the final grand result in both
				// summary slots.
				grandSubRow.setType(GroupTableRow.FOOTER);
				for(int j = 0; j < tmpRowValueArray.length; j++){
					grandSubRow.set(j, tmpRowValueArray[j]);
				}
				
				for(int i = 0; i < summaryColumnIndexArray.length; i++){
					grandSubRow.setSummary(summaryColumnIndexArray[i], grandFunctionArray[i].getResult());
					grandSubRow.setGrandSummary(summaryColumnIndexArray[i], grandFunctionArray[i].getResult());
				}
				tmpGroupTableRowList.add(grandSubRow);
				
			}
			
		}

		return (tmpGroupTableRowList.size() > 0);
	}
	
	/**
	 * Returns only rows queued by hasNextRow, so calling it first or after the queue is drained
	 * gives null.
	 */
	public GroupTableRow nextRow() {
		if(tmpGroupTableRowList.size() > 0){
			return (GroupTableRow)tmpGroupTableRowList.remove(0);
		}
		
		return null;
	}

	/**
	 * Rewinds to before the first base row. Each group level gets fresh clones of the sub
	 * functions; a clone that fails leaves a null slot after its stack trace is printed.
	 */
	public void reset() {
		tableDataRowIndex = -1;
		
		if(subFunctionArray != null){
			for(int i = 0; i < subFunctionArray.length; i++){
				subFunctionArray[i].reset();
			}
		}
		if(grandFunctionArray != null){
			for(int i = 0; i < grandFunctionArray.length; i++){
				grandFunctionArray[i].reset();
			}
		}
		
		if(baseTableData != null){
			// Both row buffers are sized to the base column count and filled with the placeholder
			// initial values.
			int columnCount = baseTableData.getColumnCount();
			
			oldTmpRowValueArray = new Object[columnCount];
			for(int i = 0; i < columnCount; i++){
				oldTmpRowValueArray[i] = OLD_INIT_TMP_ROW_VALUE;
			}
			tmpRowValueArray = new Object[columnCount];
			for(int i = 0; i < columnCount; i++){
				tmpRowValueArray[i] = INIT_TMP_ROW_VALUE;
			}
		}
		
		
		
		//为每个分组复制一份小计函数
		if(groupColumnIndexArray != null && groupColumnIndexArray.length > 0){
			tmpGroupSubFucntionArray = new Object[groupColumnIndexArray.length];
			if(subFunctionArray != null){
				for(int i = 0; i < groupColumnIndexArray.length; i++){
					DataFunction[] _functions = new DataFunction[subFunctionArray.length];
					for(int j = 0; j < subFunctionArray.length; j++){
						try{
							_functions[j] = (DataFunction)subFunctionArray[j].clone();
						}catch(CloneNotSupportedException cloneEx){
							ExpManager.printStackTrace(cloneEx);
						}
					}
					tmpGroupSubFucntionArray[i] = _functions;
				}
			}
		}
		
		isReadedFirstLine = false;
		isReadedLastLine = false;
		tmpGroupTableRowList.clear();
	}

	public int getColumnCount() {
		return baseTableData.getColumnCount();
	}

	public String getColumnName(int columnIndex) {
		return baseTableData.getColumnName(columnIndex);
	}

}
