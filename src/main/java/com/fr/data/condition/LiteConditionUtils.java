/*
 * Static helpers that walk a tree of LiteConditions, going down through ListCondition items and
 * acting on CommonCondition leaves. ColumnRowToValue builds a changed copy, the getAll methods
 * append to a list the caller supplies, and replaceLiteCondition renames columns in the given
 * objects themselves.
 */
package com.fr.data.condition;

import com.fr.base.ColumnRow;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.data.core.define.SelectionColumn;
import com.fr.data.util.Condition;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.parameter.Parameter;

import java.util.List;

public class LiteConditionUtils {

	/**
	 * 将LiteCondition中值为单元格的替换成单元格真实的值
	 * 
	 * @param lc
	 *            需要转换的condition
	 * @param r
	 *            单元格所在的报表
	 * @return 转换后的条件副本，出错时返回空的ListCondition
	 */
	public static LiteCondition ColumnRowToValue(LiteCondition lc, Report r) {

		try {
			// Works on a clone, so the passed condition keeps its cell reference. A ColumnRow
			// value is replaced by the value of that cell in the report, or by null when the cell
			// is absent.
			if (lc instanceof CommonCondition) {
				CommonCondition cc = (CommonCondition) lc.clone();
				Condition condition = cc.getCondition();
				Object obj = condition.getValue();
				if (obj != null && obj instanceof ColumnRow) {
					ColumnRow cr = (ColumnRow) obj;
					CellElement cell = r.getCellElement(cr.getColumn(), cr.getRow());
					if (cell == null) {
						condition.setValue(null);
					} else {
						condition.setValue(cell.getValue());
					}
				}
				return cc;
			} else if (lc instanceof FormulaCondition) {
				return (FormulaCondition) lc.clone();
			} else if (lc instanceof ListCondition) {
				// The clone already holds cloned items, so each item's condition is replaced in
				// the copy by its converted form, recursively.
				ListCondition lstC = (ListCondition) lc.clone();
				JoinCondition jc = null;
				int count = lstC.getJoinConditionCount();
				for (int i = 0; i < count; i++) {
					jc = lstC.getJoinCondition(i);
					jc.setLiteCondition(ColumnRowToValue(jc.getLiteCondition(),
							r));
				}
				return lstC;
			}
		} catch (Exception e) {
		    ExpManager.printStackTrace(e);
		}
		// This is reached for any other condition type and after any exception, such as a null
		// Condition, and gives an empty ListCondition.
		return new ListCondition();
	}

	/**
	 * 获取liteCondition条件中使用的所有参数
	 * 
	 * @param lc 条件
	 * @param parameters 收集参数的列表
	 */
	public static void getAllParameters(LiteCondition lc,
			List parameters) {
		if (lc instanceof CommonCondition) {
			// Only CommonCondition values that are Parameters are collected; FormulaConditions add
			// nothing, and a Parameter used twice is added twice.
			Object value = ((CommonCondition) lc).getCondition().getValue();
			if (value instanceof Parameter) {
				parameters.add((Parameter) value);
			}
		} else if (lc instanceof ListCondition) {
			ListCondition lstCondition = (ListCondition) lc;
			int count = lstCondition.getJoinConditionCount();
			JoinCondition jc;
			for (int i = 0; i < count; i++) {
				jc = lstCondition.getJoinCondition(i);
				LiteConditionUtils.getAllParameters(jc.getLiteCondition(),
						parameters);
			}
		}
	}

	/**
	 * 递归LiteCondition，取出其中所有的非ListCondition类型的LiteCondition
	 * 
	 * @param lc 条件
	 * @param l 收集条件的列表
	 */
	public static void getAllLiteCondition(LiteCondition lc, List l) {
		if (lc == null) {
			return;
		}
		if (lc instanceof ListCondition) {
			ListCondition lstCondition = (ListCondition) lc;
			int count = lstCondition.getJoinConditionCount();
			JoinCondition jc;
			for (int i = 0; i < count; i++) {
				jc = lstCondition.getJoinCondition(i);
				LiteConditionUtils.getAllLiteCondition(jc.getLiteCondition(), l);
			}

		} else {
			// Every leaf is appended in tree order, and the join codes and nesting are lost.
			l.add(lc);
		}
	}


	public static void getAllJoinCondition(LiteCondition lc,
			List list) {
		if (lc == null) {
			return;
		}
		if (lc instanceof CommonCondition) {
			// A lone CommonCondition is wrapped in a new JoinCondition with join 0. Items of a
			// ListCondition are the list's own JoinCondition objects, so changes to them reach the
			// list.
			list.add(new JoinCondition(0, lc));
		} else if (lc instanceof ListCondition) {
			ListCondition lstCondition = (ListCondition) lc;
			int count = lstCondition.getJoinConditionCount();
			for (int i = 0; i < count; i++) {
				// 这里不递归，只处理最外层，若要处理里面的，需要递归
				if (lstCondition.getJoinCondition(i).getLiteCondition() instanceof CommonCondition)
				list.add(lstCondition.getJoinCondition(i));
			}
		}
	}
	
		public static int replaceLiteCondition(LiteCondition liteCondition, String 源列名,
			String 目标列名) {
		int sum = 0;
		// Renames in place and returns how many conditions were renamed: for a ListCondition with
		// CommonConditions on a, a and b, renaming a to c returns 2. Only a CommonCondition or the
		// direct items of a ListCondition are checked, and nested lists are left alone. The
		// SelectionColumn object itself is renamed, so anything that shares it sees the new name.
		if (liteCondition instanceof CommonCondition) {
			SelectionColumn src = ((CommonCondition) liteCondition).getSelectionColumn();
			if (ComparatorUtils.equals(src.getName(), 源列名)) {
				src.setName(目标列名);
				((CommonCondition) liteCondition).setSelectionColumn(src);
				sum++;
			}

		} else if (liteCondition instanceof ListCondition) {
			int size = ((ListCondition) liteCondition).getJoinConditionCount();
			for (int i = 0; i < size; i++) {
				JoinCondition jc = ((ListCondition) liteCondition).getJoinCondition(i);
				LiteCondition lc = jc.getLiteCondition();
				if (lc instanceof CommonCondition) {
					SelectionColumn src = ((CommonCondition) lc).getSelectionColumn();
					if (ComparatorUtils.equals(src.getName(), 源列名)) {
						src.setName(目标列名);
						((CommonCondition) lc).setSelectionColumn(src);
						jc.setLiteCondition(lc);
						((ListCondition) liteCondition).setJoinCondition(i, jc);
						sum++;
					}
				}
			}
			return sum;
		}
		return sum;
	}
}
