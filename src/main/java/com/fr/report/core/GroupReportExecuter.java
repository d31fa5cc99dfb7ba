/*
 * Turns a grouped report template into one flat executed WorkSheet. execute copies every template
 * band into cloned rows and records each row's height. It rewrites header, detail and footer cells
 * whose formula names a column into GroupFormulColumnIndex markers. It then walks the rows of a
 * GroupTableDataImpl built over the template's table data and writes the band that matches each
 * row's type. During that walk a shared Calculator holds parameters, current values and summaries,
 * and a merge list joins equal cells vertically. Page and report footers follow, and row heights
 * may then grow to fit content.
 */
package com.fr.report.core;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.data.TableData;
import com.fr.data.core.GroupTableData;
import com.fr.data.core.GroupTableDataImpl;
import com.fr.data.core.GroupTableRow;
import com.fr.data.factory.MapFactory;
import com.fr.data.util.function.DataFunction;
import com.fr.report.CellElement;
import com.fr.report.GroupReport;
import com.fr.report.Report;
import com.fr.report.ReportSettings;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.highlight.DefaultHighlight;
import com.fr.report.highlight.Highlight;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.painter.BindColumnPainter;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * group 表工作对象
 */
public class GroupReportExecuter {

	public GroupReportExecuter() {

	}

	/**
	 * 执行分组报表,生成执行后的工作表
	 */
	public Report execute(GroupReport worksheet) {
		// Output sheet; every band row is written at currentExecSheetRowIndex, which only ever
		// moves forward.
		WorkSheet execsheet = new WorkSheet();

		int[] groupColumnIndexs = worksheet.getGroupColumnIndexs();
		int[] summaryColumnIndexs = worksheet.getSummaryColumnIndexs();
		DataFunction[] subDataFunctions = worksheet.getSubDataFunctions();
		DataFunction[] grandDataFunctions = worksheet.getGrandDataFunctions();

		int detailNumber = 0;

		TableData originTableData = worksheet.getTableData();
		// The grouping wrapper yields header, data, footer and separator rows in one stream,
		// consumed by the while loop further down.
		GroupTableData tableData = new GroupTableDataImpl(originTableData, groupColumnIndexs, summaryColumnIndexs,
				subDataFunctions, grandDataFunctions);
		// Position i holds the name of column i, so a formula naming a column can be turned into
		// that column's index, and calculator variables can be named per column.
		List columnNameList = new ArrayList();
		int originColumnCount = tableData.getColumnCount();

		for (int i = 0; i < originColumnCount; i++) {
			String originColumnName = tableData.getColumnName(i);
			columnNameList.add(originColumnName);
		}

		// 设置执行表的格式属性参数
		ReportSettings reportSettings = worksheet.getReportSettings();

		// Without settings the executed sheet keeps the defaults of a new WorkSheet, and the
		// row-height shrink step at the end is skipped.
		if (reportSettings != null) {
			try {
				// 克隆格式属性,执行表不改变格式设置
				execsheet.setReportSettings((ReportSettings) reportSettings.clone());
			} catch (CloneNotSupportedException e) {
				ExpManager.printStackTrace(e);
			}
		}

		Calculator calculator = new Calculator(execsheet);
		Parameter[] parameters = worksheet.getFormulaParameters();
		if (parameters != null) {
			Parameter[] execparams = new Parameter[parameters.length];
			for (int i = 0; i < parameters.length; i++) {
				try {
					execparams[i] = (Parameter) parameters[i].clone();
					// A parameter named rate becomes the calculator variable $rate; if cloning one
					// fails, it is logged and its slot in execparams stays null.
					calculator.set("$" + execparams[i].getName(), execparams[i].getValue());
				} catch (Exception e) {
					ExpManager.printStackTrace(e);
				}
			}
			execsheet.setFormulaParameters(execparams);
		}
		// 列宽列表
		execsheet.columnWidthList_DEC = ReportHelper.getColumnWidthList(worksheet);
		// 1 报表布局的原始数据区
		List reportHeaderRowList = new ArrayList();
		List pageHeaderRowList = new ArrayList();
		Hashtable groupHeaderRowListTable = new Hashtable();
		List detailRowList = new ArrayList();
		Hashtable groupFooterRowListTable = new Hashtable();
		List pageFooterRowList = new ArrayList();
		List reportFooterRowList = new ArrayList();
		Hashtable rowHeightTable = new Hashtable();
		// Sections are read in template layout order: report header, page header, group headers,
		// detail, group footers, page footer, report footer. Reordering these loops would pair
		// rows with the wrong heights.
		int heightIndex = 0; // 对应的行高索引

		// 2 报表封装原始数据(先复制,把原来的原始数据区数据复制 )
		and: {
			// 2.1 报表标头
			for (int i = 0; i < worksheet.getReportHeaderRowCount(); i++) {
				try {
					CellElementRow cerow = GroupReportHelper.getReportHeaderCERow(worksheet, i);
					cerow = (CellElementRow) cerow.clone();

					reportHeaderRowList.add(cerow);
					// The key is the cloned row object itself, so later lookups only succeed with
					// the same instance taken back out of these lists.
					rowHeightTable.put(cerow, new Double(ReportHelper.getRowHeightList(worksheet).get(heightIndex)));
					heightIndex++;
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}

			// 2.2 页标头
			for (int i = 0; i < worksheet.getPageHeaderRowCount(); i++) {
				try {
					CellElementRow cerow = GroupReportHelper.getPageHeaderCERow(worksheet, i);
					cerow = (CellElementRow) cerow.clone();

					pageHeaderRowList.add(cerow);
					rowHeightTable.put(cerow, new Double(ReportHelper.getRowHeightList(worksheet).get(heightIndex)));
					heightIndex++;
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}

			// 2.3 组标头
			if (groupColumnIndexs != null) {

				// One list per group column, keyed by the column index as an Integer, filled in
				// groupColumnIndexs order.
				for (int column = 0, count = groupColumnIndexs.length; column < count; column++) {

					List groupHeaderRowList = new ArrayList();
					groupHeaderRowListTable.put(new Integer(groupColumnIndexs[column]), groupHeaderRowList);

					for (int row = 0, rowcount = worksheet.getGroupHeaderRowCount(groupColumnIndexs[column]); row < rowcount; row++) {
						try {
							CellElementRow cerow = GroupReportHelper.getGroupHeaderCERow(worksheet,
									groupColumnIndexs[column], row);

							cerow = (CellElementRow) cerow.clone();

							groupHeaderRowList.add(cerow);
							rowHeightTable.put(cerow, new Double(
									ReportHelper.getRowHeightList(worksheet).get(heightIndex)));
							heightIndex++;
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// 2.4 细节行

			for (int i = 0; i < worksheet.getDetailRowCount(); i++) {
				try {
					CellElementRow cerow = GroupReportHelper.getDetailCERow(worksheet, i);
					cerow = (CellElementRow) cerow.clone();

					detailRowList.add(cerow);
					rowHeightTable.put(cerow, new Double(ReportHelper.getRowHeightList(worksheet).get(heightIndex)));
					heightIndex++;
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}

			// 2.5 组脚注
			if (groupColumnIndexs != null) {

				// Footers are read from the last group column back to the first, matching the
				// order their rows take in the height list.
				for (int column = groupColumnIndexs.length - 1; column >= 0; column--) {

					List groupFooterRowList = new ArrayList();
					groupFooterRowListTable.put(new Integer(groupColumnIndexs[column]), groupFooterRowList);

					for (int row = 0, rowcount = worksheet.getGroupFooterRowCount(groupColumnIndexs[column]); row < rowcount; row++) {
						try {
							CellElementRow cerow = GroupReportHelper.getGroupFooterCERow(worksheet,
									groupColumnIndexs[column], row);

							cerow = (CellElementRow) cerow.clone();

							groupFooterRowList.add(cerow);
							rowHeightTable.put(cerow, new Double(
									ReportHelper.getRowHeightList(worksheet).get(heightIndex)));
							heightIndex++;
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// 2.6 页脚注
			for (int i = 0; i < worksheet.getPageFooterRowCount(); i++) {
				try {
					CellElementRow cerow = GroupReportHelper.getPageFooterCERow(worksheet, i);
					cerow = (CellElementRow) cerow.clone();

					pageFooterRowList.add(cerow);
					rowHeightTable.put(cerow, new Double(ReportHelper.getRowHeightList(worksheet).get(heightIndex)));
					heightIndex++;
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}

			// 2.7 报表脚注
			for (int i = 0; i < worksheet.getReportFooterRowCount(); i++) {
				try {
					CellElementRow cerow = GroupReportHelper.getReportFooterCERow(worksheet, i);
					cerow = (CellElementRow) cerow.clone();

					reportFooterRowList.add(cerow);
					rowHeightTable.put(cerow, new Double(ReportHelper.getRowHeightList(worksheet).get(heightIndex)));
					heightIndex++;
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		}

		int currentExecSheetRowIndex = 0;

		// 3 把报表标头写入新表

		// 3.1 报表布局的原始表头写入执行表

		for (int i = 0; i < worksheet.getReportHeaderRowCount(); i++) {
			// Report header cells are evaluated once, while the calculator holds only the
			// parameters, because no data row has been read yet.
			CellElementRow cerow = GroupReportHelper.getListCERow(reportHeaderRowList, i);
			for (int col = 0; col < cerow.count(); col++) {

				CellElement ce = cerow.getCellElement(col);
				ReportHelper.applyCellElementForPaint(calculator, ce);
				ce.setRow(currentExecSheetRowIndex);
				execsheet.addCellElement(ce, false);
			}

			int h = ((Double) rowHeightTable.get(cerow)).intValue();
			execsheet.setRowHeight(currentExecSheetRowIndex, h);

			currentExecSheetRowIndex++;
		}

		//
		// 3.2 写执行表的页标头
		//
		for (int i = 0; i < worksheet.getPageHeaderRowCount(); i++) {

			CellElementRow cerow = GroupReportHelper.getListCERow(pageHeaderRowList, i);
			for (int col = 0; col < cerow.count(); col++) {

				CellElement temp_ce;
				try {
					// Cells are cloned so that evaluating and re-positioning them does not alter
					// the stored page header row.
					temp_ce = (CellElement) cerow.getCellElement(col).clone();
				} catch (CloneNotSupportedException cnse) {
					continue;
				}

				CellElement ce = temp_ce;

				ReportHelper.applyCellElementForPaint(calculator, ce);
				ce.setRow(currentExecSheetRowIndex);
				execsheet.addCellElement(ce, false);
			}

			int h = ((Double) rowHeightTable.get(cerow)).intValue();
			execsheet.setRowHeight(currentExecSheetRowIndex, h);

			currentExecSheetRowIndex++;

		}

		//
		// 3.3 写组头(执行表的入栈组头)
		//
		if (groupColumnIndexs != null) {
			// Header cells are matched with the $ prefix, so a cell whose formula is =$Region
			// becomes a marker that is filled from the current data row.
			for (int col = groupColumnIndexs.length - 1; col >= 0; col--) {

				for (int i = 0, rowCount = worksheet.getGroupHeaderRowCount(groupColumnIndexs[col]); i < rowCount; i++) {
					setSimpleFormulaCellElementRow(columnNameList, GroupReportHelper
							.getGroupHashtableCERow(groupHeaderRowListTable, groupColumnIndexs[col], i), "$");
				}
			}
		}

		//
		// 3.4 写执行表的细节行
		//

		for (int row = 0, count = worksheet.getDetailRowCount(); row < count; row++) {

			// 注意,这里并没有写,
			// 因为由原始数据区的细节行移入执行表的时候,每行都有些改变,
			// 因此只能根据每一行的数据内容,以它为当前行的属性,重新布局
			setSimpleFormulaCellElementRow(columnNameList, GroupReportHelper.getListCERow(
					detailRowList, row), "$");
		}

		//
		// 3.5 写组脚注
		//
		if (groupColumnIndexs != null) {
			for (int column = groupColumnIndexs.length - 1; column >= 0; column--) {

				for (int row = 0, rowcount = worksheet.getGroupFooterRowCount(groupColumnIndexs[column]); row < rowcount; row++) {
					// Footer cells are matched with $$, so =$$Amount becomes a marker that is
					// later filled from the group summary of column Amount.
					setSimpleFormulaCellElementRow(columnNameList, GroupReportHelper
							.getGroupHashtableCERow(groupFooterRowListTable, groupColumnIndexs[column], row), "$$");
				}
			}
		}

		//
		// 遍历每行数据
		//
		Map nameValueMap = new Hashtable();
		// Cells that may still merge vertically; shared across all bands, and cleared only when a
		// group header has rows or a separator row arrives.
		List mergeList = new ArrayList();
		while (tableData.hasNextRow()) {
			GroupTableRow currentRow = tableData.nextRow();

			//
			// 把当前行的数据加入数据表
			//
			for (int col = 0, cellCount = tableData.getColumnCount(); col < cellCount; col++) {
				try {
					Object oldValue = currentRow.get(col);

					// 加入替代数据表,供替代用
					if (oldValue != null) {
						nameValueMap.put(columnNameList.get(col), oldValue);
					} else {
						// Nulls become empty strings in nameValueMap, while the calculator on the
						// next line still receives the raw value, null included.
						nameValueMap.put(columnNameList.get(col), "");
					}

					calculator.set("$" + columnNameList.get(col), oldValue);

				} catch (Exception e) {
					ExpManager.printStackTrace(e);
				}
			}

			//
			// 初始化小计或总计中的$列名变量(如$$$概况,$C列名等)
			//
			if (summaryColumnIndexs != null && summaryColumnIndexs.length > 0) {

				// For a summary column named Amount, $$Amount is set to the current group summary
				// and $$$Amount to the grand summary.
				for (int col = 0, cellCount = summaryColumnIndexs.length; col < cellCount; col++) {

					try {
						Object tempvalue = currentRow.getSummary(summaryColumnIndexs[col]);
						calculator.set("$$" + columnNameList.get(summaryColumnIndexs[col]), tempvalue);

						tempvalue = currentRow.getGrandSummary(summaryColumnIndexs[col]);
						calculator.set("$$$" + columnNameList.get(summaryColumnIndexs[col]), tempvalue);

					} catch (Exception e) {
						ExpManager.printStackTrace(e);
					}
				}
			}

			// 组标头行
			if (currentRow.getType() == 1) {
				// The group column tells which header band to write, since each group column has
				// its own list of header rows.
				int groupColumn = currentRow.getGroupColumnIndex();

				// Clearing only when rows will be written keeps cells of the previous group from
				// merging into the new header; a header with no rows leaves merging running.
				int rowCount = worksheet.getGroupHeaderRowCount(groupColumn);
				// 换列后,把上列的垂直合并的过程重置
				if (rowCount > 0) {
					// 重置冲突检测
					mergeList.clear();
				}
				for (int i = 0; i < rowCount; i++) {
					CellElementRow cerow = GroupReportHelper.getGroupHashtableCERow(groupHeaderRowListTable,
							groupColumn, i);

					// Unlike the other bands, this one is checked for a missing height, and the
					// current sheet height is kept when none is found.
					Double newRowHeight = (Double) rowHeightTable.get(cerow);

					if (newRowHeight != null) {
						execsheet.setRowHeight(currentExecSheetRowIndex, newRowHeight);
					}

					for (int col = 0, count = cerow.count(); col < count; col++) {

						CellElement temp_ce;
						try {
							temp_ce = (CellElement) cerow.getCellElement(col).clone();
						} catch (CloneNotSupportedException cnse) {
							continue;
						}

						CellElement ce = temp_ce;
						Object columnIndex = ce.getValue();

						// A cell is filled in one of three ways: a column marker takes the row's
						// raw value, a bound painter computes its result, and any other cell is
						// evaluated by the calculator.
						if (columnIndex instanceof GroupFormulColumnIndex) {
							ce.setValue(currentRow.get(((GroupFormulColumnIndex) columnIndex).getColumnIndex()));
						} else if (ce.getValue() instanceof BindColumnPainter) {
							ce.setValue(((BindColumnPainter) ce.getValue()).getResult(calculator, originTableData,
									worksheet));
						} else {
							ReportHelper.applyCellElementForPaint(calculator, ce);
						}

						ce.setRow(currentExecSheetRowIndex);
						applyHighlightGroupAndMapfactory(ce);
						addCellElementForVerticalMerge(execsheet, mergeList, ce);

					}

					currentExecSheetRowIndex++;
				}

				continue;
			}

			// 数据行
			if (currentRow.getType() == 2) {

				// Counts data rows, not sheet rows, starting at 1, so a detail band two rows tall
				// still advances $$detail_number by one per data row.
				detailNumber++;
				try {
					calculator.set("$$detail_number", new Integer(detailNumber));
				} catch (Exception e) {
					ExpManager.printStackTrace(e);
				}

				int rowCount = worksheet.getDetailRowCount();
				for (int i = 0; i < rowCount; i++) {

					CellElementRow cerow = GroupReportHelper.getListCERow(detailRowList, i);

					// The cast has no null check, so every detail row must have its height entry
					// from section 2.4.
					execsheet.setRowHeight(currentExecSheetRowIndex, ((Double) rowHeightTable.get(cerow)));

					for (int col = 0, count = cerow.count(); col < count; col++) {

						CellElement temp_ce;
						try {
							temp_ce = (CellElement) cerow.getCellElement(col).clone();
						} catch (CloneNotSupportedException cnse) {
							continue;
						}

						CellElement ce = temp_ce;

						if (ce.getValue() instanceof GroupFormulColumnIndex) {
							ce.setValue(currentRow.get(((GroupFormulColumnIndex) ce.getValue()).getColumnIndex()));
						} else if (ce.getValue() instanceof BindColumnPainter) {
							ce.setValue(((BindColumnPainter) ce.getValue()).getResult(calculator, originTableData,
									worksheet));
						} else {

							ReportHelper.applyCellElementForPaint(calculator, ce);

						}

						ce.setRow(currentExecSheetRowIndex);
						applyHighlightGroupAndMapfactory(ce);
						addCellElementForVerticalMerge(execsheet, mergeList, ce);

					}

					currentExecSheetRowIndex++;
				}

				continue;
			}

			// 组脚注行
			if (currentRow.getType() == 3) {

				int groupColumn = currentRow.getGroupColumnIndex();

				int rowCount = worksheet.getGroupFooterRowCount(groupColumn);
				for (int i = 0; i < rowCount; i++) {

					CellElementRow cerow = GroupReportHelper.getGroupHashtableCERow(groupFooterRowListTable,
							groupColumn, i);

					execsheet.setRowHeight(currentExecSheetRowIndex, ((Double) rowHeightTable.get(cerow)));

					for (int col = 0, count = cerow.count(); col < count; col++) {

						CellElement temp_ce;
						try {
							temp_ce = (CellElement) cerow.getCellElement(col).clone();
						} catch (CloneNotSupportedException cnse) {
							continue;
						}

						CellElement ce = temp_ce;

						if (ce.getValue() instanceof GroupFormulColumnIndex) {
							// In footers a column marker takes the group summary, not the raw
							// value, which is why footers were rewritten with the $$ prefix.
							ce.setValue(currentRow.getSummary(((GroupFormulColumnIndex) ce.getValue()).getColumnIndex()));
						} else if (ce.getValue() instanceof BindColumnPainter) {
							ce.setValue(((BindColumnPainter) ce.getValue()).getResult(calculator, originTableData,
									worksheet));
						} else {
							ReportHelper.applyCellElementForPaint(calculator, ce);
						}

						ce.setRow(currentExecSheetRowIndex);
						applyHighlightGroupAndMapfactory(ce);
						addCellElementForVerticalMerge(execsheet, mergeList, ce);

					}

					currentExecSheetRowIndex++;
				}

				continue;
			}

			// A separator row writes nothing and only stops merging across the boundary.
			if (currentRow.getType() == 4) {

				// 换列的分割线
				mergeList.clear();
				continue;
			}
		}

		// 处理报表的页脚注和报表脚注
		//
		// 3.6 写执行表的页脚注
		int rowCount = worksheet.getPageFooterRowCount();
		// Page footer rows are written once, after all data; the calculator still holds the last
		// data row's values when they are evaluated.
		for (int i = 0; i < rowCount; i++) {

			CellElementRow cerow = GroupReportHelper.getListCERow(pageFooterRowList, i);

			execsheet.setRowHeight(currentExecSheetRowIndex, ((Double) rowHeightTable.get(cerow)));

			for (int col = 0, count = cerow.count(); col < count; col++) {

				CellElement temp_ce;
				try {
					temp_ce = (CellElement) cerow.getCellElement(col).clone();
				} catch (CloneNotSupportedException cnse) {
					continue;
				}

				CellElement ce = temp_ce;

				// No column-marker branch here, because page and report footer cells were never
				// rewritten into markers.
				if (ce.getValue() instanceof BindColumnPainter) {
					ce.setValue(((BindColumnPainter) ce.getValue()).getResult(calculator, originTableData, worksheet));
				} else {
					ReportHelper.applyCellElementForPaint(calculator, ce);
				}

				ce.setRow(currentExecSheetRowIndex);
				applyHighlightGroupAndMapfactory(ce);
				// The merge list is not cleared first, so a footer cell marked for merging can
				// join the last data cell above it if column, span and value match.
				addCellElementForVerticalMerge(execsheet, mergeList, ce);

			}

			currentExecSheetRowIndex++;
		}

		// 3.7 写执行表的报表脚注
		for (int i = 0; i < worksheet.getReportFooterRowCount(); i++) {

			CellElementRow cerow = GroupReportHelper.getListCERow(reportFooterRowList, i);
			execsheet.setRowHeight(currentExecSheetRowIndex, ((Double) rowHeightTable.get(cerow)));

			for (int col = 0, count = cerow.count(); col < count; col++) {

				CellElement temp_ce;
				try {
					temp_ce = (CellElement) cerow.getCellElement(col).clone();
				} catch (CloneNotSupportedException cnse) {
					continue;
				}

				CellElement ce = temp_ce;

				if (ce.getValue() instanceof BindColumnPainter) {
					ce.setValue(((BindColumnPainter) ce.getValue()).getResult(calculator, originTableData, worksheet));
				} else {
					ReportHelper.applyCellElementForPaint(calculator, ce);
				}

				ce.setRow(currentExecSheetRowIndex);
				applyHighlightGroupAndMapfactory(ce);
				addCellElementForVerticalMerge(execsheet, mergeList, ce);

			}

			currentExecSheetRowIndex++;
		}

		DynamicValueList rowHeightList = ReportHelper.getRowHeightList(execsheet);

		// 收缩行高的时候考虑扩大后的列宽
		if (reportSettings != null && reportSettings.isShrinkRowHeightToFitContent()) {
			int eCount = execsheet.getCellElementCount();
			for (int i = 0; i < eCount; i++) {
				CellElement ce = execsheet.getCellElement(i);
				double ceLgh = PaintUtil.analyzeCellElementPreferredHeight(ce, ReportHelper.getColumnWidthList(execsheet)
						.getRangeValue(ce.getColumn(), ce.getColumn() + ce.getColumnSpan()));
				// A one-row cell raises its own row's height. A spanning cell starting at row 5
				// with span 3 gives r = 7; only row 7 grows, by whatever the preferred height
				// exceeds the heights from row 5 onward.
				if (ce.getRowSpan() == 1) {
					execsheet.setRowHeight(ce.getRow(), Math.max(ceLgh, execsheet.getRowHeight(ce.getRow())));
				} else {
					int r = ce.getRow() + ce.getRowSpan() - 1;
					execsheet.setRowHeight(r, Math.max(ceLgh
							- rowHeightList.getRangeValue(ce.getRow(), r), execsheet.getRowHeight(r)));
				}
			}
		}

		try {
			// The source data is released only after every band is written; a failure is printed
			// and the sheet is still returned.
			originTableData.release();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return execsheet;
	}

	/**
	 * Applies conditional formats and value mapping to one placed cell, before it is merged and
	 * added. Only the first DefaultHighlight whose condition holds is applied; a matching
	 * highlight of another type is passed over.
	 */
	private void applyHighlightGroupAndMapfactory(CellElement ce) {

		// 条件格式
		HighlightGroup hgp = ce.getHighlightGroup();
		if (hgp != null) {
			for (int m = 0; m < hgp.size(); m++) {
				Highlight h = hgp.getHighlight(m);
				boolean conditionOK = h.eval(ce.getValue());
				if (conditionOK && h instanceof DefaultHighlight) {
					// 有效条件, 直接设置格式后
					if (((DefaultHighlight) h).isValueChanged()) {
						ce.setValue(((DefaultHighlight) h).getValue());
					}
					ReportUtils.applyDefaultHightlightToStyle(ce.getStyle(), (DefaultHighlight) h);
					break;
				}
			}
		}

		// 映射关系
		MapFactory map = ce.getMapFactory();
		if (map != null) {
			try {
				Map kv = map.createMap();
				// Lookup uses the value's string form, so an Integer 3 matches key "3", and a null
				// value is looked up as "null".
				Object mapedV = kv.get("" + ce.getValue());
				if (mapedV != null) {
					ce.setValue(mapedV);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 应用替代 参数..当把这个行变成数据库中的一行时候需要做的工作
	 */
	private void setSimpleFormulaCellElementRow(List columnNameList_RECE, CellElementRow cerow, String prefix) {

		// Rewrites, in place, cells whose formula names a column into GroupFormulColumnIndex
		// markers. The first character of the content is dropped and the rest trimmed; with prefix
		// $, content =$Name matches the column Name at index 2 and becomes
		// GroupFormulColumnIndex(2). Content of length 0 or 1 is left alone.
		for (int i = 0; i < cerow.count(); i++) {
			CellElement ce = cerow.getCellElement(i);
			Object value = ce.getValue();
			if (value != null && value instanceof Formula) {
				String s = ((Formula) (value)).getContent();

				if (s.length() > 1) {

					for (int index = 0; index < columnNameList_RECE.size(); index++) {
						String columnName = (String) columnNameList_RECE.get(index);
						if (ComparatorUtils.equals(prefix + columnName, s.substring(1).trim())) {
							ce.setValue(new GroupFormulColumnIndex(index));
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Adds a cell to the sheet, first trying to extend an earlier equal cell in the same column
	 * and span. For values A, A, B in one column: the second A raises the first A's row span from
	 * 1 to 2, then B removes A from the list and takes its place.
	 */
	private void addCellElementForVerticalMerge(Report execsheet, List mergeList, CellElement ce) {

		if (ce.getCellGroupAttr().isMergeSameCellsVertically()) {
			boolean isChange = false;
			// Walking from the newest entry lets a removal at n leave the indexes still to be
			// visited unchanged.
			for (int n = mergeList.size() - 1; n >= 0; n--) {
				CellElement mergeCE = (CellElement) mergeList.get(n);
				if (mergeCE.getColumn() == ce.getColumn() && mergeCE.getColumnSpan() == ce.getColumnSpan()) {
					if (ComparatorUtils.equals(mergeCE.getValue(), ce.getValue())) {

						mergeCE.setRowSpan(mergeCE.getRowSpan() + ce.getRowSpan());
						isChange = true;
						break;
					} else {
						mergeList.remove(n);
					}
				}
			}
			if (!isChange) {
				mergeList.add(ce);
			}
		}
		// The cell is added in every case, including when its value was merged into an earlier
		// cell's span.
		execsheet.addCellElement(ce, false);
	}
}
