/*
 * Expands a template report whose cells name left and up parent cells into a concrete grid, then
 * writes that grid into a new Report. The constructor indexes the template cells in dataList,
 * records parent→son pairs and sorts the cells into levels. expandAll computes each cell's values
 * into datas level by level and seeds targetDataList from them. It then expands one template cell
 * at a time by inserting or overwriting rows or columns, applies the LinearReportAttr splitting
 * and fills searchHiberarchyMap. constructNewLinearReport and convertAmbigousNameToNewText read
 * that map, so expandAll must run first; rowHeightList and columnWidthList follow every inserted
 * row and column.
 */
package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.list.DoubleList;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.condition.LiteCondition;
import com.fr.data.condition.LiteConditionUtils;
import com.fr.data.util.Condition;
import com.fr.data.util.function.DataFunction;
import com.fr.report.CellElement;
import com.fr.report.LinearReport;
import com.fr.report.LinearReportAttr;
import com.fr.report.Report;
import com.fr.report.ReportWriteAttr;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.hyperlink.ReportletHyperlink;
import com.fr.report.painter.core.ColumnRowIsFirst;
import com.fr.report.painter.core.ConditionListGroup;
import com.fr.report.painter.core.ExpandNumber;
import com.fr.report.painter.core.ExpandSerial;
import com.fr.report.painter.core.LinearDSColumn;
import com.fr.report.painter.core.SpecifiedGroupAttr;
import com.fr.report.parameter.Parameter;
import com.fr.report.parameter.ReportletParameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.FunctionHelper;
import com.fr.report.write.InsertAttr;
import com.fr.util.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The helper types at the end are non-static inner classes, so their instances belong to one
 * executer. The grid lists are raw ElementArrayList rows whose entries are cast on every read.
 */
public class LinearExecuter{
	private LinearReport report; //星型报表
	private Map parameterTableDataMap; //参数面板表数据
	/**
	 * Each entry is a two-element CellElement array holding parent then son. The parent slot is
	 * null for a cell with neither a left nor an up parent, and a cell with both parents
	 * contributes two entries.
	 */
	private List parentToSonRelationList = new ArrayList(); //Cellelemnt的父子关系
	/**
	 * Index k holds the cells at depth k, with level 0 holding the roots. fillReportWithData and
	 * buildSearchHiberarchy walk it in this order, which is what lets a son read its parent's
	 * results. Only cells with a CellExpandAttr ever reach it.
	 */
	private List hiberarchyRelationList = new ArrayList(); //分层Cellelement
	/**
	 * Keyed by the text of a template ColumnRow. The map is the caller's own object: it is cleared
	 * in the constructor and filled at the end of expandAll, so the caller sees the result without
	 * a getter.
	 */
	private Map searchHiberarchyMap = new HashMap(); //用于搜索的层次结构
	/**
	 * Indexed [template row][template column] and allocated by fillReportWithData. A null slot
	 * means that cell's values are not computed yet. fillReportWithData uses this to defer serial
	 * cells, and generateDataObject uses it when reading parents.
	 */
	private DataObject [][] datas; //报表数据
	/**
	 * Template grid with one row list per report row. The anchor slot of a cell holds the
	 * CellElement, and every other slot the cell covers holds a LinearTmpCESpan with its offsets
	 * from the anchor. It is not changed after the constructor.
	 */
	private ElementArrayList dataList = new ElementArrayList();
	/**
	 * Working grid that expansion edits in place. Entries are ValueAndCellElement (final),
	 * PackageDataAndCellElement (waiting to expand), DataObjectAndCellElement (waiting for its
	 * parent to split it), LinearTmpCESpan or null. Row and column indexes shift as blocks are
	 * inserted.
	 */
	private ElementArrayList targetDataList = new ElementArrayList(); //报表数据扩展
	/**
	 * Row heights of targetDataList. It starts from the template and gets copied heights wherever
	 * expandTopToBottom inserts rows, so index i keeps describing working row i.
	 */
	private DoubleList rowHeightList = new DoubleList();
	/**
	 * Column widths, kept in step with targetDataList in the same way by expandLeftToRight and by
	 * the splitting in modifyReportWithLinearReportAttr.
	 */
	private DoubleList columnWidthList = new DoubleList();
	/**
	 * Passed to every condition evaluation against table data.
	 */
	private Calculator calculator;

	/**
	 * Copies the template's heights and widths and resolves each cell's parent ColumnRows into
	 * CellElements. It then places the cells in dataList and builds the parent→son pairs and the
	 * levels from them. Nothing is computed from table data here; that waits for expandAll.
	 */
	public LinearExecuter(LinearReport report, Map parameterTableDataMap, Calculator calculator, Map searchHiberarchyMap){
		this.report = report;
		this.parameterTableDataMap = parameterTableDataMap;
		this.calculator = calculator;
		this.searchHiberarchyMap = searchHiberarchyMap;
		// Entries left in the caller's map from an earlier run are dropped before this run fills
		// it.
		this.searchHiberarchyMap.clear();
		// getLastRow is the last index, so one more gives the count: a last row of 4 yields 5
		// heights.
		int maxRowCount = report.getLastRow() + 1;
		int maxColumnCount = report.getLastColumn() + 1;
		int i;
		for(i = 0; i < maxRowCount; i++){
			rowHeightList.add(report.getRowHeight(i));
		}
		for(i = 0; i < maxColumnCount; i++){
			columnWidthList.add(report.getColumnWidth(i));
		}
		
		int maxColumn = 0;
		
		int cellelementCount = report.getCellElementCount();
		for(i = 0; i < cellelementCount; i++){
			CellElement cellElement = report.getCellElement(i);
			CellExpandAttr cellExpandAttr = cellElement.getCellExpandAttr();
			if(cellExpandAttr != null){
				ColumnRow leftParentColumnRow = cellExpandAttr.getLeftParentColumnRow();
				// A missing ColumnRow or a coordinate of -1 means no left parent, so any resolved
				// parent left from before is cleared.
				if(leftParentColumnRow != null && leftParentColumnRow.getColumn() != -1 && leftParentColumnRow.getRow() != -1){
					CellElement leftParentCellElement = report.getCellElement(leftParentColumnRow.getColumn(), leftParentColumnRow.getRow());
					// A cell naming its own position, or an empty position, gets no parent. This
					// keeps the relation pairs free of self loops.
					if(leftParentCellElement != null && !leftParentCellElement.equals(cellElement)){
						cellExpandAttr.setLeftParentCellElement(leftParentCellElement);
					}
					else{
						cellExpandAttr.setLeftParentCellElement(null);
					}
				}
				else{
					cellExpandAttr.setLeftParentCellElement(null);
				}
				ColumnRow upParentColumnRow = cellExpandAttr.getUpParentColumnRow();
				if(upParentColumnRow != null && upParentColumnRow.getColumn() != -1 && upParentColumnRow.getRow() != -1){
					CellElement upParentCellElement = report.getCellElement(upParentColumnRow.getColumn(), upParentColumnRow.getRow());
					if(upParentCellElement != null && !upParentCellElement.equals(cellElement)){
						cellExpandAttr.setUpParentCellElement(upParentCellElement);
					}
					else{
						cellExpandAttr.setUpParentCellElement(null);
					}
				}
				else{
					cellExpandAttr.setUpParentCellElement(null);
				}
			}
			// The cell is placed after its parents are resolved, so buildRelation can read them
			// from the grid.
			this.addCellElement(cellElement);
			maxColumn = Math.max(maxColumn, cellElement.getColumn() + cellElement.getColumnSpan());
		}
		// buildRelation reads dataList, and convertP2sToHiberarchy reads the pairs it makes, so
		// this order cannot change.
		buildRelation();
		convertP2sToHiberarchy();
	}
	
	/**
	 * Anchors the cell at its row and column and marks the other covered slots with a
	 * LinearTmpCESpan holding the column offset, then the row offset. A cell at row 2, column 1
	 * spanning two rows and two columns fills (2,1) with the cell, and (2,2), (3,1), (3,2) with
	 * offsets (1,0), (0,1) and (1,1). A null cell is ignored.
	 */
	private void addCellElement(CellElement cellElement){
		if(cellElement == null){
			return;
		}
		// Grows dataList first so every row the cell covers exists before it is read.
		this.adjustMaxRowCount(cellElement.getRow() + cellElement.getRowSpan());
		int row = cellElement.getRow();
		int column = cellElement.getColumn();
		int rowSpan = cellElement.getRowSpan();
		int columnSpan = cellElement.getColumnSpan();
		ElementArrayList arrList;
		for(int i = row; i < row + rowSpan; i++){
			for(int j = column; j < column + columnSpan; j++){
				arrList = (ElementArrayList)this.dataList.get(i);
				if(i == row && j == column){
					arrList.set(j, cellElement);
				}
				else{
					arrList.set(j, new LinearTmpCESpan(cellElement, j - column, i - row));
				}
			}
		}
	}
	
	/**
	 * Walks dataList row by row, left to right, and records pairs for each anchor cell that has a
	 * CellExpandAttr. It adds one pair per resolved parent, or a single (null, cell) pair for a
	 * root. Span markers and cells without the attribute get no pair, so they never enter the
	 * levels.
	 */
	private void buildRelation(){
		int i, j;
		ElementArrayList arrList;
		for(i = 0; i < this.dataList.size(); i++){
			arrList = (ElementArrayList)this.dataList.get(i);
			for(j = 0; j < arrList.size(); j++){
				Object o = arrList.get(j);
				if(o instanceof CellElement){
					CellElement cellElement = (CellElement)o;
					CellExpandAttr cellExpandAttr = cellElement.getCellExpandAttr();
					if(cellExpandAttr != null){
						if(cellExpandAttr.getLeftParentCellElement() != null){
							buildRelationBetweenCellElement(cellExpandAttr.getLeftParentCellElement(), cellElement);
						}
						if(cellExpandAttr.getUpParentCellElement() != null){
							buildRelationBetweenCellElement(cellExpandAttr.getUpParentCellElement(), cellElement);
						}
						if(cellExpandAttr.getUpParentCellElement() == null && cellExpandAttr.getLeftParentCellElement() == null){
							buildRelationBetweenCellElement(null, cellElement);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Adds the pair unless the same pair is already listed. Equality is by reference on both
	 * slots, and the linear scan makes building quadratic in the number of pairs.
	 */
	private void buildRelationBetweenCellElement(CellElement parentCellElement, CellElement sonCellElement){
		int i;
		CellElement tmpArr[];
		CellElement arr[] = new CellElement[2];
		arr[0] = parentCellElement;
		arr[1] = sonCellElement;
		for(i = 0; i < parentToSonRelationList.size(); i++){
			tmpArr = (CellElement [])parentToSonRelationList.get(i);
			if(tmpArr[0] == parentCellElement && tmpArr[1] == sonCellElement){
				return;
			}
		}
		parentToSonRelationList.add(arr);
	}
	
	/**
	 * Turns parent→son pairs into levels: level 0 holds roots, and a son goes one level below its
	 * parent. It works on a copy so parentToSonRelationList stays whole. Each pass removes at most
	 * one pair and restarts the scan. If a pass places no pair, for example because of a cycle
	 * that does not go through null, the pairs left are dropped and the while loop ends.
	 */
	private void convertP2sToHiberarchy(){
		int i;
		CellElement arr[];
		List parentToSonRelationList1 = new ArrayList();
		for(i = 0; i < parentToSonRelationList.size(); i++){
			parentToSonRelationList1.add(((CellElement [])parentToSonRelationList.get(i)).clone());
		}
		while(parentToSonRelationList1.size() > 0){
			int sizeBeforePass = parentToSonRelationList1.size();
			for(i = 0; i < parentToSonRelationList1.size(); i++){
				arr = (CellElement [])parentToSonRelationList1.get(i);
				// A root pair puts its son in level 0, creating that level on first use, and ends
				// the pass.
				if(arr[0] == null){
					if(hiberarchyRelationList.size() == 0){
						List listTmp = new ArrayList();
						this.hiberarchyRelationList.add(listTmp);
						listTmp.add(arr[1]);
					}
					else{
						List listTmp = (ArrayList)this.hiberarchyRelationList.get(0);
						listTmp.add(arr[1]);
					}
					parentToSonRelationList1.remove(i);
					break;
				}
				else{
					// A pair with a real parent is only tried once level 0 exists;
					// checkCellElementInList decides whether it can be placed yet.
					if(hiberarchyRelationList.size() != 0){
						if(checkCellElementInList(arr[0], arr[1])){
							parentToSonRelationList1.remove(i);
							break;
						}
					}
				}
			}
			if(parentToSonRelationList1.size() == sizeBeforePass){
				break;
			}
		}
	}
	
	/**
	 * Places the son one level below its parent. Note that parentIndex receives the son's level
	 * and sonIndex receives the parent's level. Returns false while the parent is in no level, so
	 * the pair waits for a later pass; otherwise returns true, so the pair is removed.
	 */
	private boolean checkCellElementInList(CellElement parentCellElement, CellElement sonCellElement){
		int parentIndex, sonIndex;
		parentIndex = getListIndex(sonCellElement);
		sonIndex = getListIndex(parentCellElement);
		if(sonIndex == -1){
			return false;
		}
		// Only a son that is unplaced, or not deeper than its parent, moves; a son already deeper
		// stays where it is.
		if(parentIndex < sonIndex + 1){
			// An unplaced son is added at parent level + 1, and a new level is appended when the
			// parent sits in the last one.
			if(parentIndex == -1 || parentIndex >= sonIndex + 1){
				if(sonIndex + 1 < this.hiberarchyRelationList.size()){
					List listTmp = (ArrayList)this.hiberarchyRelationList.get(sonIndex + 1);
					listTmp.add(sonCellElement);
				}
				else{
					List listTmp = new ArrayList();
					this.hiberarchyRelationList.add(listTmp);
					listTmp.add(sonCellElement);
				}
			}
			else{
				// The son sits at or above its parent's level, so it is removed from its level and
				// added one below the parent. With the parent at level 1 and the son at level 0,
				// the son ends up in level 2.
				List listTmp = (ArrayList)this.hiberarchyRelationList.get(parentIndex);
				listTmp.remove(sonCellElement);
				if(sonIndex + 1 < this.hiberarchyRelationList.size()){
					listTmp = (ArrayList)this.hiberarchyRelationList.get(sonIndex + 1);
					listTmp.add(sonCellElement);
				}
				else{
					listTmp = new ArrayList();
					this.hiberarchyRelationList.add(listTmp);
					listTmp.add(sonCellElement);
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns the first level, searched from level 0, that holds a cell at the same row and
	 * column, or -1 if none does. Matching is by position, not by reference.
	 */
	private int getListIndex(CellElement cellElement){
		int i, j;
		CellElement cellElement1;
		for(i = 0; i < hiberarchyRelationList.size(); i++){
			List listTmp = (ArrayList)hiberarchyRelationList.get(i);
			for(j = 0; j < listTmp.size(); j++){
				cellElement1 = (CellElement)listTmp.get(j);
				if(cellElement.getRow() == cellElement1.getRow() && cellElement.getColumn() == cellElement1.getColumn()){
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Allocates datas from the template size and computes each level cell's DataObject in level
	 * order, so a parent's result exists before its sons read it. A serial cell whose start or end
	 * reference points at an uncomputed data or number cell is put aside. Such cells are computed
	 * after all levels, in the order they were put aside, with no second check.
	 */
	private void fillReportWithData(){
		int i, j;
		List tmpCellElementList = new ArrayList();
		
		int column = report.getLastColumn();
		this.datas = new DataObject[report.getLastRow() + 1][column + 1];
		for(i = 0; i < this.hiberarchyRelationList.size(); i++){
			List tmpL = (List)this.hiberarchyRelationList.get(i);
			for(j = 0; j < tmpL.size(); j++){
				CellElement tmpCE = (CellElement)tmpL.get(j);
				CellExpandAttr tmpCEA = tmpCE.getCellExpandAttr();
				ColumnRow tmpCR1 = tmpCEA.getLeftParentColumnRow();
				ColumnRow tmpCR2 = tmpCEA.getUpParentColumnRow();
				// Cells reach the levels only through buildRelation, which requires a
				// CellExpandAttr, so this test holds for each of them. Every level cell is
				// therefore computed, either here or after the levels.
				if(tmpCE.getValue() instanceof LinearDSColumn || tmpCE.getValue() instanceof ExpandNumber || tmpCE.getCellExpandAttr() != null){
					if(tmpCE.getValue() instanceof ExpandSerial){
						ExpandSerial expandSerial = (ExpandSerial)tmpCE.getValue();
						ColumnRowIsFirst columnRowIsFirst = expandSerial.getStartColumnRowIsFirst();
						
						// The start reference is checked against the template grid. If it names a
						// data or number cell whose datas slot is still null, this cell is
						// deferred.
						if(columnRowIsFirst != null){
							int c = columnRowIsFirst.getColumn();
							int r = columnRowIsFirst.getRow();
							Object obj = getObjectFromList2D(c, r, this.dataList);
							if(obj != null && obj instanceof CellElement){
								Object obj1 = ((CellElement)obj).getValue();
								if(obj1 != null && (obj1 instanceof LinearDSColumn || obj1 instanceof ExpandNumber)){
									if(this.datas[r][c] == null){
										tmpCellElementList.add(tmpCE);
										continue;
									}
								}
							}
						}
						
						// The end reference gets the same check, so either reference alone can
						// defer the cell.
						columnRowIsFirst = expandSerial.getEndColumnRowIsFirst();
						if(columnRowIsFirst != null){
							int c = columnRowIsFirst.getColumn();
							int r = columnRowIsFirst.getRow();
							Object obj = getObjectFromList2D(c, r, this.dataList);
							if(obj != null && obj instanceof CellElement){
								Object obj1 = ((CellElement)obj).getValue();
								if(obj1 != null && (obj1 instanceof LinearDSColumn || obj1 instanceof ExpandNumber)){
									if(this.datas[r][c] == null){
										tmpCellElementList.add(tmpCE);
										continue;
									}
								}
							}
						}
					}
					
					generateDataObject(tmpCE, tmpCR1, tmpCR2);
				}
			}
		}
		// Deferred cells are computed here from their own parent ColumnRows, after every level has
		// filled datas.
		for(i = 0; i < tmpCellElementList.size(); i++){
			CellElement cellElement = (CellElement)tmpCellElementList.get(i);
			CellExpandAttr cellExpandAttr = cellElement.getCellExpandAttr();
			generateDataObject(cellElement, cellExpandAttr.getLeftParentColumnRow(), cellExpandAttr.getUpParentColumnRow());
		}
	}
	
	/**
	 * Bounds-checked read of a grid; note that the column comes before the row. Returns null for a
	 * row or column outside the lists.
	 */
	private Object getObjectFromList2D(int column, int row, ElementArrayList arrayList){
		ElementArrayList arrTmp;
		if(arrayList.size() > row){
			arrTmp = (ElementArrayList)arrayList.get(row);
			if(arrTmp.size() > column){
				return arrTmp.get(column);
			}
		}
		return null;
	}
	
	/**
	 * Registers a new DataObject in datas and collects the parents' package grids. One of three
	 * builders then fills it by value type, and finally every value is numbered. A parent
	 * ColumnRow whose cell is not computed yet gives null packages, as if there were no parent.
	 */
	private void generateDataObject(CellElement cellElement, ColumnRow leftParentColumnRow, ColumnRow upParentColumnRow){
		int j;
		DataObject dataObject = new DataObject();
		CellExpandAttr cellExpandAttr = cellElement.getCellExpandAttr();
		int row = cellElement.getRow();
		int column = cellElement.getColumn();
		// Stored before building, so the slot is non-null even when a builder leaves the package
		// grid null.
		this.datas[row][column] = dataObject;
		PackageData leftPackageDatas[][] = null, upPackageDatas[][] = null;
		if(leftParentColumnRow != null){
			DataObject tmpDataObject = this.datas[leftParentColumnRow.getRow()][leftParentColumnRow.getColumn()];
			// The instanceof test also rejects a null slot.
			if(tmpDataObject instanceof DataObject){
				leftPackageDatas = tmpDataObject.getPackageData();
			}
		}
		else{
			// With no left parent cell but some left conditions, a 1x1 placeholder package carries
			// one value per condition, each with an empty ListCondition. The builders therefore
			// see one parent value per condition.
			List leftLiteConditionList = cellExpandAttr.getLeftLiteConditionList();
			if(leftLiteConditionList != null && leftLiteConditionList.size() > 0){
				leftPackageDatas = new PackageData[1][1];
				PackageData leftPackageData = new PackageData();
				leftPackageDatas[0][0] = leftPackageData;
				int length = leftLiteConditionList.size();
				ValueObject [] valueObjects = new ValueObject[length];
				leftPackageData.setValues(valueObjects);
				for(j = 0; j < length; j++){
					ValueObject valueObject = new ValueObject();
					valueObjects[j] = valueObject;
					valueObject.setLiteCondition(new ListCondition());
				}
			}
		}
		
		if(upParentColumnRow != null ){
			DataObject tmpDataObject = this.datas[upParentColumnRow.getRow()][upParentColumnRow.getColumn()];
			if(tmpDataObject instanceof DataObject){
				upPackageDatas = tmpDataObject.getPackageData();
			}
		}
		else{
			List upLiteConditionList = cellExpandAttr.getUpLiteConditionList();
			if(upLiteConditionList != null && upLiteConditionList.size() > 0){
				upPackageDatas = new PackageData[1][1];
				PackageData upPackageData = new PackageData();
				upPackageDatas[0][0] = upPackageData;
				int length = upLiteConditionList.size();
				ValueObject [] valueObjects = new ValueObject[length];
				upPackageData.setValues(valueObjects);
				for(j = 0; j < length; j++){
					ValueObject valueObject = new ValueObject();
					valueObjects[j] = valueObject;
					valueObject.setLiteCondition(new ListCondition());
				}
			}
		}
		
		
		// ExpandNumber is tested first. Every other value that is not a LinearDSColumn is copied
		// as it is by generateDataObjectFromGeneral.
		if(cellElement.getValue() instanceof ExpandNumber){ 
			generateDataObjectFromExpandNumber(dataObject, cellElement, leftPackageDatas, upPackageDatas);
		}
		else if(cellElement.getValue() instanceof LinearDSColumn){
			generateDataObjectFromLinearDSColumn2(dataObject, cellElement, leftParentColumnRow, upParentColumnRow, leftPackageDatas, upPackageDatas);
		}
		else{
			generateDataObjectFromGeneral(dataObject, cellElement, leftPackageDatas, upPackageDatas);
		}
		// A builder that set no grid, such as one for an ExpandNumber that is not an ExpandSerial,
		// leaves nothing to number.
		PackageData [][] tmpPackageDatas = dataObject.getPackageData();
		if(tmpPackageDatas == null){
			return;
		}
		int r, valueIndexInDataObject = -1, valueIndexInPackageData = -1;
		// For each package row r, valueIndexInDataObject counts the values across all packages of
		// that row, while the in-package index restarts for each package. A row with packages of 2
		// and 3 values gets row indexes 0 to 4 and package indexes 0,1 and 0,1,2. The expanders
		// use the row index to pick the matching son package.
		for(r = 0; r < tmpPackageDatas.length; r++){
			PackageData [] tmpPDs = tmpPackageDatas[r];
			valueIndexInDataObject = 0;
			valueIndexInPackageData++;
			valueIndexInPackageData = -1;
			for(int c = 0; c < tmpPDs.length; c++){
				PackageData tmpPD = tmpPDs[c];
				valueIndexInPackageData++;
				// Null packages are skipped, so nothing is counted or numbered for them.
				if(tmpPD == null){
					continue;
				}
				ValueObject tmpVOs [] = tmpPD.getValues();
				ColumnRow packagePositionInDataObject = new ColumnRow(c, r);
				for(j = 0; j < tmpVOs.length; j++){
					ValueObject valueObject = tmpVOs[j];
					valueObject.setValueIndexInDataObject(valueIndexInDataObject);
					valueObject.setValueIndexInPackageData(j);
					valueObject.setPackagePositionInDataObject(packagePositionInDataObject);
					valueIndexInDataObject++;
				}
			}
		}
	}
	
	/**
	 * Fills a serial number column for ExpandSerial values; other ExpandNumber values leave the
	 * grid unset. With no parent, the serial yields one package holding all results. With a
	 * parent, it yields one single-value package per parent value.
	 */
	private void generateDataObjectFromExpandNumber(DataObject dataObject, CellElement cellElement, PackageData leftPackageDatas[][], PackageData upPackageDatas[][]){
		Object value = cellElement.getValue();
		int i, j;
		Object result[];
		
		// With both parents the up parent is dropped, so the serial follows the left parent only.
		if(leftPackageDatas != null && upPackageDatas != null){
			upPackageDatas = null;
		}
		
		if(value instanceof ExpandSerial){
			ExpandSerial expandSerial = (ExpandSerial)value;
			ExpandSerial tmpExpandSerial = new ExpandSerial();
			// Works on a clone so the start and end lists set below do not alter the template's
			// ExpandSerial. If cloning fails, the fresh ExpandSerial made above is used instead.
			try {
				tmpExpandSerial = (ExpandSerial)expandSerial.clone();
			} catch (CloneNotSupportedException e) {
				ExpManager.printStackTrace(e);
			}
			
			// The start number comes from a referenced cell's first or last computed value, and is
			// then adjusted by the start operation when one is set.
			if(tmpExpandSerial.getStartColumnRowIsFirst() != null){
				IntList startNumberList = new IntList();
				convertColumnRowIsFirstToIntList(tmpExpandSerial.getStartColumnRowIsFirst(), startNumberList);
				tmpExpandSerial.setStartNumberList(startNumberList);
				if(tmpExpandSerial.getStartOp() != 0){
					additionalOperation(tmpExpandSerial.getStartOp(), tmpExpandSerial.getStartOpValue(), startNumberList);
				}
			}
			
			if(tmpExpandSerial.getEndColumnRowIsFirst() != null){
				IntList endNumberList = new IntList();
				convertColumnRowIsFirstToIntList(tmpExpandSerial.getEndColumnRowIsFirst(), endNumberList);
				tmpExpandSerial.setEndNumberList(endNumberList);
				if(tmpExpandSerial.getEndOp() != 0){
					additionalOperation(tmpExpandSerial.getEndOp(), tmpExpandSerial.getEndOpValue(), endNumberList);
				}
			}
			// With no parent, all results go into one package, which fillTargetDataList later
			// hands to expandAll as an expandable cell.
			if(leftPackageDatas == null && upPackageDatas == null){
				result = tmpExpandSerial.getResult();
				PackageData dataObject3[][] = new PackageData[1][1];
				PackageData tmpPackageData = new PackageData();
				dataObject3[0][0] = tmpPackageData;
				ValueObject[] labelvalueObjects = new ValueObject[result.length];
				tmpPackageData.setValues(labelvalueObjects);
				for(i = 0; i < result.length; i++){ //只是一个数字
					ValueObject valueObject = new ValueObject();
					valueObject.setValue(result[i]);
					labelvalueObjects[i] = valueObject;
				}
				dataObject.setPackageData(dataObject3);
				return;
			}
			// Only package row 0 of the parent is read. One slot is made per parent value, lined
			// up with those values in order: packages of 2 and 3 values give 5 slots.
			PackageData [] parentPackageDatas = null;
			if(leftPackageDatas != null){
				parentPackageDatas = leftPackageDatas[0];
			}
			else{
				parentPackageDatas = upPackageDatas[0];
			}
			int totalNumberCount = 0;
			for(i = 0; i < parentPackageDatas.length; i++){
				PackageData parentPackageData = parentPackageDatas[i];
				totalNumberCount += parentPackageData.getValues().length;
			}
			PackageData dataObject3[][] = new PackageData[1][totalNumberCount];
			dataObject.setPackageData(dataObject3);
			// Type 0 runs one serial over all slots. If it yields fewer numbers than there are
			// slots, every remaining slot gets the same filler package: 5 slots and 3 results
			// leave slots 3 and 4 sharing one package.
			if(tmpExpandSerial.getType() == 0){
				tmpExpandSerial.setTotalNumberCount(totalNumberCount);
				result = tmpExpandSerial.getResult();
				for(i = 0; i < result.length && i < totalNumberCount; i++){
					PackageData tmpPackageData = new PackageData();
					dataObject3[0][i] = tmpPackageData;
					ValueObject[] labelvalueObjects = new ValueObject[1];
					tmpPackageData.setValues(labelvalueObjects);
					
					ValueObject valueObject = new ValueObject();
					valueObject.setValue(result[i]);
					labelvalueObjects[0] = valueObject;
				}
				if(totalNumberCount > result.length){
					PackageData tmpPackageData = new PackageData();
					ValueObject[] labelvalueObjects = new ValueObject[1];
					tmpPackageData.setValues(labelvalueObjects);
					ValueObject valueObject = new ValueObject();
					// The filler text is "0" or a second fixed string, chosen by getNumberType.
					if(tmpExpandSerial.getNumberType() == 0){
						valueObject.setValue("0");
					}
					else{
						valueObject.setValue("零");
					}
					labelvalueObjects[0] = valueObject;
					for(i = result.length; i < totalNumberCount; i++){
						dataObject3[0][i] = tmpPackageData;
					}
				}
			}
			else{
				// Other types restart the serial for each parent package, using that package's
				// value count, and tmpTotalNumberCount offsets the slots. Packages of 2 and 3
				// values fill slots 0–1 from the first run and slots 2–4 from the second.
				int tmpTotalNumberCount = 0;
				for(i = 0; i < parentPackageDatas.length; i++){
					PackageData parentPackageData = parentPackageDatas[i];
					int len = parentPackageData.getValues().length;
					ExpandSerial tmpES = new ExpandSerial();
					try {
						tmpES = (ExpandSerial)tmpExpandSerial.clone();
					} catch (CloneNotSupportedException e) {
						ExpManager.printStackTrace(e);
					}
					tmpES.setTotalNumberCount(len);
					result = tmpES.getResult();
					for(j = 0; j < result.length && j < len; j++){
						PackageData tmpPackageData = new PackageData();
						dataObject3[0][j + tmpTotalNumberCount] = tmpPackageData;
						ValueObject[] labelvalueObjects = new ValueObject[1];
						tmpPackageData.setValues(labelvalueObjects);
						
						ValueObject valueObject = new ValueObject();
						valueObject.setValue(result[j]);
						labelvalueObjects[0] = valueObject;
					}
					if(len > result.length){
						PackageData tmpPackageData = new PackageData();
						ValueObject[] labelvalueObjects = new ValueObject[1];
						tmpPackageData.setValues(labelvalueObjects);
						ValueObject valueObject = new ValueObject();
						if(tmpES.getNumberType() == 0){
							valueObject.setValue("0");
						}
						else{
							valueObject.setValue("零");
						}
						labelvalueObjects[0] = valueObject;
						for(j = result.length; j < len; j++){
							dataObject3[0][j + tmpTotalNumberCount] = tmpPackageData;
						}
					}
					tmpTotalNumberCount += len;
				}
				return;
			}
		}
	}
	
	/**
	 * Fills intList with one start or end number read from a referenced template cell. The cell
	 * counts only when it is a LinearDSColumn or ExpandNumber anchor whose datas are computed.
	 * Otherwise, or when the chosen value is not a Number, the number is 0, so the list always
	 * holds exactly one entry afterwards.
	 */
	private void convertColumnRowIsFirstToIntList(ColumnRowIsFirst columnRowIsFirst, IntList intList){
		int column = columnRowIsFirst.getColumn();
		int row = columnRowIsFirst.getRow();
		boolean isFirst = columnRowIsFirst.isFirst();
		intList.clear();
		if(row < dataList.size()){
			ElementArrayList prevArrayList = (ElementArrayList)dataList.get(row);
			if(column < prevArrayList.size()){
				Object dataListObject = prevArrayList.get(column);
				if(dataListObject instanceof CellElement){
					Object tmpObj = ((CellElement)dataListObject).getValue();
					if(tmpObj instanceof LinearDSColumn || tmpObj instanceof ExpandNumber){
						DataObject tmpDataObject = datas[row][column];
						if(tmpDataObject != null){
							PackageData tmpPackageDatas[][] = tmpDataObject.getPackageData();
							if(tmpPackageDatas != null){
								PackageData tmpPackageData;
								// isFirst reads the first value of package [0][0]; otherwise the
								// last value of the last package in the last row is read.
								if(isFirst){
									tmpPackageData = tmpPackageDatas[0][0];
									if(tmpPackageData.getValues().length > 0){
										Object obj = tmpPackageData.getValues()[0].getValue();
										if(obj instanceof Number){
											// The number's text goes through Integer.parseInt, so
											// only values printed as plain integers pass; text
											// such as 3.0 throws NumberFormatException to the
											// caller.
											intList.add(Integer.parseInt(obj.toString()));
										}
										else{
											intList.add(0);
										}
									}
								}
								else{
									int m = tmpPackageDatas.length;
									if(m > 0){
										int n = tmpPackageDatas[m - 1].length;
										if(n > 0){
											tmpPackageData = tmpPackageDatas[m - 1][n - 1];
											if(tmpPackageData.getValues().length > 0){
												int c = tmpPackageData.getValues().length;
												Object obj = tmpPackageData.getValues()[c - 1].getValue();
												if(obj instanceof Number){
													intList.add(Integer.parseInt(obj.toString()));
												}
												else{
													intList.add(0);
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
		if(intList.size() == 0){
			intList.add(0);
		}
	}
	
	/**
	 * Applies one arithmetic step to every entry in place: code 1 adds, 2 subtracts, 3 multiplies
	 * and 4 divides with int truncation. Any other code leaves the entry as it is. A start of 7
	 * with code 4 and value 2 becomes 3. Division by zero yields Integer.MAX_VALUE, and the other
	 * steps wrap on int overflow.
	 */
	private void additionalOperation(int startOp, int opValue, IntList startNumberList){
		int i;
		int value;
		for(i = 0; i < startNumberList.size(); i++){
			value = startNumberList.get(i);
			if(startOp == 1){
				value = value + opValue;
			}
			else if(startOp == 2){
				value = value - opValue;
			}
			else if(startOp == 3){
				value = value * opValue;
			}
			else if(startOp == 4){
				if(opValue == 0){
					value = Integer.MAX_VALUE;
				}
				else{
					value = value / opValue;
				}
			}
			startNumberList.set(i, value);
		}
	}
	
	/**
	 * Builds the package grid of a data column cell. Each parent value becomes one slot, which
	 * generatePackageData2 fills from the table rows that value stands for. The grid is leftCount
	 * by upCount with both parents, 1 by count with one parent, and 1x1 with none; left value 1
	 * and up value 2 land in slot [1][2]. Any exception is printed and leaves whatever slots were
	 * already filled.
	 */
	private void generateDataObjectFromLinearDSColumn2(DataObject dataObject, CellElement cellElement, ColumnRow leftParentColumnRow, ColumnRow upParentColumnRow, PackageData left[][], PackageData up[][]){
		LinearDSColumn linearDSColumn = (LinearDSColumn)cellElement.getValue();
		String dsName = linearDSColumn.getDSName();
		// The data set is looked up by name in the parameter map. An unknown name leaves tableData
		// null, and generatePackageData2 then gives empty packages, as for an unknown column.
		TableData tableData = (TableData)this.parameterTableDataMap.get(dsName);
		int i, j;
		CellExpandAttr cellExpandAttr = cellElement.getCellExpandAttr();
		LiteCondition linearDSColumnLiteCondition = linearDSColumn.getLiteCondition();
		// hasLeft and hasUp say whether sons filter within the parent's row groups. That holds
		// when the parent is a data column on the same data set name, or when conditions are set
		// on that side.
		boolean hasLeft = false, hasUp = false;
		
		if(leftParentColumnRow != null){
			Object obj = get2DListValue(this.dataList, leftParentColumnRow.getRow(), leftParentColumnRow.getColumn());
			if(obj instanceof CellElement){
				if(((CellElement)obj).getValue() instanceof LinearDSColumn){
					if(dsName.equals(((LinearDSColumn)((CellElement)obj).getValue()).getDSName())){
						hasLeft = true;
					}
				}
			}
		}
		
		if(upParentColumnRow != null){
			Object obj = get2DListValue(this.dataList, upParentColumnRow.getRow(), upParentColumnRow.getColumn());
			if(obj instanceof CellElement){
				if(((CellElement)obj).getValue() instanceof LinearDSColumn){
					if(dsName.equals(((LinearDSColumn)((CellElement)obj).getValue()).getDSName())){
						hasUp = true;
					}
				}
			}
		}

		// Left conditions replace any left parent packages with a 1x1 package. Each value in it
		// holds the rows one condition selects from the whole table.
		List leftLiteConditionList = cellExpandAttr.getLeftLiteConditionList();
		if(leftLiteConditionList != null && leftLiteConditionList.size() > 0){
			hasLeft = true;
			left = new PackageData[1][1];
			PackageData leftPackageData = new PackageData();
			left[0][0] = leftPackageData;
			int length = leftLiteConditionList.size();
			ValueObject [] valueObjects = new ValueObject[length];
			leftPackageData.setValues(valueObjects);
			for(j = 0; j < length; j++){
				ValueObject valueObject = new ValueObject();
				valueObjects[j] = valueObject;
				valueObject.setValueGroupIntList(((LiteCondition)leftLiteConditionList.get(j)).evalTableData(tableData, null, calculator));
			}
		}

		List upLiteConditionList = cellExpandAttr.getUpLiteConditionList();
		if(upLiteConditionList != null && upLiteConditionList.size() > 0){
			hasUp = true;
			up = new PackageData[1][1];
			PackageData upPackageData = new PackageData();
			up[0][0] = upPackageData;
			int length = upLiteConditionList.size();
			ValueObject [] valueObjects = new ValueObject[length];
			upPackageData.setValues(valueObjects);
			for(j = 0; j < length; j++){
				ValueObject valueObject = new ValueObject();
				valueObjects[j] = valueObject;
				valueObject.setValueGroupIntList(((LiteCondition)upLiteConditionList.get(j)).evalTableData(tableData, null, calculator));
			}
		}


		
		// Only package row 0 of each parent grid is read, and the totals below count its values.
		PackageData leftParentPackageDatas[] = null;
		if(left != null){
			leftParentPackageDatas = left[0];
		}
		PackageData upParentPackageDatas[] = null;
		if(up != null){
			upParentPackageDatas = up[0];
		}
		int leftTotalNumberCount = 0, upTotalNumberCount = 0;
		for(i = 0; leftParentPackageDatas != null && i < leftParentPackageDatas.length; i++){
			PackageData parentPackageData = leftParentPackageDatas[i];
			leftTotalNumberCount += parentPackageData.getValues().length;
		}
		for(i = 0; upParentPackageDatas != null && i < upParentPackageDatas.length; i++){
			PackageData parentPackageData = upParentPackageDatas[i];
			upTotalNumberCount += parentPackageData.getValues().length;
		}
		
		try{
			if(leftTotalNumberCount > 0 && upTotalNumberCount > 0){
				PackageData dataObject3[][] = new PackageData[leftTotalNumberCount][upTotalNumberCount];
				dataObject.setPackageData(dataObject3);
				PackageData leftParentPackageData;
				PackageData upParentPackageData;
				int leftIndex = -1;
				int upIndex = -1;
				for(i = 0; i < leftParentPackageDatas.length; i++){
					leftParentPackageData = leftParentPackageDatas[i];
					ValueObject leftParentValueObjects[] = leftParentPackageData.getValues();
					for(j = 0; j < leftParentValueObjects.length; j++){
						leftIndex++;
						upIndex = -1;
						for(int t = 0; t < upParentPackageDatas.length; t++){
							upParentPackageData = upParentPackageDatas[t];
							ValueObject upParentValueObjects[] = upParentPackageData.getValues();
							for(int k = 0; k < upParentValueObjects.length; k++){
								upIndex++;
								LiteCondition liteCondition;
								// Each slot gets its own copy of the column's condition, or a new
								// ListCondition, because generatePackageData2 sets parent values
								// on the condition's parts for that slot.
								if(linearDSColumnLiteCondition == null){
									liteCondition = new ListCondition();
								}
								else{
									liteCondition = (LiteCondition)linearDSColumnLiteCondition.clone();
								}
								dataObject3[leftIndex][upIndex] = generatePackageData2(cellElement, tableData, liteCondition, leftParentValueObjects[j], upParentValueObjects[k], leftParentColumnRow, upParentColumnRow, hasLeft, hasUp);
							}
						}
					}
				}
				return;
			}
			else if(leftTotalNumberCount > 0 && upTotalNumberCount == 0){
				PackageData dataObject3[][] = new PackageData[1][leftTotalNumberCount];
				dataObject.setPackageData(dataObject3);
				PackageData leftParentPackageData;
				int leftIndex = -1;
				for(i = 0; i < leftParentPackageDatas.length; i++){
					leftParentPackageData = leftParentPackageDatas[i];
					ValueObject leftParentValueObjects[] = leftParentPackageData.getValues();
					for(j = 0; j < leftParentValueObjects.length; j++){
						leftIndex++;
						LiteCondition liteCondition;
						if(linearDSColumnLiteCondition == null){
							liteCondition = new ListCondition();
						}
						else{
							liteCondition = (LiteCondition)linearDSColumnLiteCondition.clone();
						}
						dataObject3[0][leftIndex] = generatePackageData2(cellElement, tableData, liteCondition, leftParentValueObjects[j], null, leftParentColumnRow, null, hasLeft, false);
					}
				}
				return;
			}
			else if(leftTotalNumberCount == 0 && upTotalNumberCount > 0){
				PackageData dataObject3[][] = new PackageData[1][upTotalNumberCount];
				dataObject.setPackageData(dataObject3);
				PackageData upParentPackageData;
				int upIndex = -1;
				for(i = 0; i < upParentPackageDatas.length; i++){
					upParentPackageData = upParentPackageDatas[i];
					ValueObject upParentValueObjects[] = upParentPackageData.getValues();
					for(j = 0; j < upParentValueObjects.length; j++){
						upIndex++;
						LiteCondition liteCondition;
						if(linearDSColumnLiteCondition == null){
							liteCondition = new ListCondition();
						}
						else{
							liteCondition = (LiteCondition)linearDSColumnLiteCondition.clone();
						}
						dataObject3[0][upIndex] = generatePackageData2(cellElement, tableData, liteCondition, null, upParentValueObjects[j], null, upParentColumnRow, false, hasUp);
					}
				}
				return;
			}
			
			
			PackageData dataObject3[][] = new PackageData[1][1];
			dataObject.setPackageData(dataObject3);
			LiteCondition liteCondition;
			if(linearDSColumnLiteCondition == null){
				liteCondition = new ListCondition();
			}
			else{
				liteCondition = (LiteCondition)linearDSColumnLiteCondition.clone();
			}
			dataObject3[0][0] = generatePackageData2(cellElement, tableData, liteCondition, null, null, null, null, false, false);
		}
		catch(Exception e){
			ExpManager.printStackTrace(e);
		}
	}
	
	/**
	 * Computes one package for one pair of parent values. It finds the column by name and narrows
	 * the candidate rows to the parents' row groups, using their intersection when both apply. It
	 * then binds parent values into the condition, evaluates it over the candidates and turns the
	 * matching rows into values by the column's type. An unknown column or a null table gives one
	 * empty value.
	 */
	private PackageData generatePackageData2(CellElement cellElement, TableData tableData, LiteCondition liteCondition, ValueObject left, ValueObject up , ColumnRow leftParentColumnRow, ColumnRow upParentColumnRow, boolean hasLeft, boolean hasUp){
		int i;
		PackageData packageData = new PackageData();
		LinearDSColumn linearDSColumn = (LinearDSColumn)cellElement.getValue();
		int type = linearDSColumn.getType();
		String columnName = linearDSColumn.getColumnName();
		int columnNameIndex = -1;
		
		for(i = 0; tableData != null && i < tableData.getColumnCount(); i++){
			if(tableData.getColumnName(i).equals(columnName)){
				columnNameIndex = i;
				break;
			}
		}
		if(columnNameIndex == -1){
			ValueObject valueObject [] = new ValueObject[1];
			packageData.setValues(valueObject);
			valueObject[0] = new ValueObject();
			return packageData;
		}
		
		// A parent's row group is used only when hasLeft or hasUp is set, so a parent from another
		// data set does not narrow the rows.
		IntList leftIntList = null;
		if(hasLeft){
			leftIntList = left.valueGroupIntList;
		}
		
		IntList upIntList = null;
		if(hasUp){
			upIntList = up.valueGroupIntList;
		}
		
		// With both groups, the candidates are the rows in both: groups {1,4,6} and {4,6,9} leave
		// {4,6}.
		IntList tmpValidValueGroupIntList;
		if(leftIntList == null){
			tmpValidValueGroupIntList = upIntList;
		}
		else if(upIntList == null){
			tmpValidValueGroupIntList = leftIntList;
		}
		else{
			tmpValidValueGroupIntList = IntList.intersectIntList(leftIntList, upIntList);
		}
		
		// Type 0 with no candidate rows takes the value at the parent's first row instead of
		// evaluating the condition. A parent with no first row (-1) gives a bare Object as the
		// value.
		if(type == 0 && (tmpValidValueGroupIntList == null || tmpValidValueGroupIntList.size() == 0)){
			if(left != null && hasLeft){
				ValueObject valueObject [] = new ValueObject[1];
				packageData.setValues(valueObject);
				ValueObject valueObject1 = new ValueObject();
				valueObject[0] = valueObject1;
				int row = left.getFirstValueRowIndex();
				Object obj;
				if(row >= 0){
					obj = tableData.getValueAt(row, columnNameIndex);
				}
				else{
					obj = new Object();
				}
				valueObject1.setValue(obj);
				valueObject1.setFirstValueRowIndex(row);
				return packageData;
			}
			else if(up != null && hasUp){
				ValueObject valueObject [] = new ValueObject[1];
				packageData.setValues(valueObject);
				ValueObject valueObject1 = new ValueObject();
				valueObject[0] = valueObject1;
				int row = up.getFirstValueRowIndex();
				Object obj;
				if(row >= 0){
					obj = tableData.getValueAt(row, columnNameIndex);
				}
				else{
					obj = new Object();
				}
				valueObject1.setValue(obj);
				valueObject1.setFirstValueRowIndex(row);
				return packageData;
			}
		}
		
		
		
		List allLiteConditionList = new ArrayList();
		LiteConditionUtils.getAllLiteCondition(liteCondition, allLiteConditionList);
		//类型转换
		for(i = 0; i < allLiteConditionList.size(); i++){
			LiteCondition tmpLiteCondition = (LiteCondition)allLiteConditionList.get(i);
			if(tmpLiteCondition instanceof CommonCondition){
				Condition tmpCondition = ((CommonCondition)tmpLiteCondition).getCondition();
				Object v = tmpCondition.getValue();
				// A ColumnRow value is bound to the current left or up parent value when it names
				// that parent. Otherwise it is bound to the raw value of the template cell at that
				// position.
				if(v instanceof ColumnRow){
					ColumnRow cr = (ColumnRow)v;
					if(cr.equals(leftParentColumnRow)){
						tmpCondition.setValue(left.getValue());
					}
					else if(cr.equals(upParentColumnRow)){
						tmpCondition.setValue(up.getValue());
					}
					else{
						Object obj = ((ElementArrayList)this.dataList.get(cr.getRow())).get(cr.getColumn());
						if(obj instanceof CellElement){
							tmpCondition.setValue(((CellElement)obj).getValue());
						}
					}
				}
			}
			else if(tmpLiteCondition instanceof FormulaCondition){
				
			}
		}
		
		
		// Evaluates over the candidate rows only; a null candidate list is passed through when
		// neither parent narrows the rows.
		IntList intList = liteCondition.evalTableData(tableData, tmpValidValueGroupIntList, this.calculator);
		List valueObject = new ArrayList();
		int groupCount = intList.size();
		// No matching rows still yields one empty value, so the cell keeps its place in the grid.
		if(groupCount == 0){
			ValueObject valueObject1 [] = new ValueObject[1];
			packageData.setValues(valueObject1);
			valueObject1[0] = new ValueObject();
			return packageData;
		}
		
		// Type 2 yields one value per matching row, in the order evalTableData returned them.
		if(type == 2){
			for(i = 0; i < groupCount; i++){
				int iTmp = intList.get(i);
				Object obj = tableData.getValueAt(iTmp, columnNameIndex);
				ValueObject valueObject1 = new ValueObject();
				valueObject.add(valueObject1);
				valueObject1.setValue(obj);
				valueObject1.setFirstValueRowIndex(iTmp);
			}
		}
		else if(type == 1){
			// Type 1 groups equal values through a HashMap, in order of first appearance, and
			// keeps every row of a group as its valueGroupIntList for the sons. Rows 4, 7 and 9
			// holding A, B and A give A with rows {4,9} and B with rows {7}.
			SpecifiedGroupAttr specifiedGroupAttr = linearDSColumn.getSpecifiedGroupAttr();
			if(specifiedGroupAttr == null){ 
				Object obj;
				Map map = new HashMap();
				int rowIndexInTableData;
				for(i = 0; i < groupCount; i++){
					rowIndexInTableData = intList.get(i);
					obj = tableData.getValueAt(rowIndexInTableData, columnNameIndex);
					Object obj1 = map.get(obj);
					if(obj1 == null){
						IntList gIntList = new IntList();
						gIntList.add(rowIndexInTableData);
						map.put(obj, gIntList);
						ValueObject valueObject1 = new ValueObject();
						valueObject.add(valueObject1);
						valueObject1.setValue(obj);
						valueObject1.setFirstValueRowIndex(rowIndexInTableData);
						valueObject1.setValueGroupIntList(gIntList);
					}
					else{
						((IntList)obj1).add(rowIndexInTableData);
					}
				}
			}
			else{
				// Custom groups are built by conditionGroupFilter2, which also sorts the leftover
				// values itself.
				conditionGroupFilter2(valueObject, specifiedGroupAttr, tableData, intList, columnNameIndex, linearDSColumn.getOrder());
			}
		}
		else if(type == 3){
			// Type 3 feeds every matching value into the data function and yields its single
			// result. That value has no first row and keeps the default empty row group.
			DataFunction df = linearDSColumn.getDataFunction();
			Object obj;
			df.reset();
			for(i = 0; i < groupCount; i++){
				int iTmp = intList.get(i);
				obj = tableData.getValueAt(iTmp, columnNameIndex);
				df.addData(obj);
			}
			ValueObject valueObject1 = new ValueObject();
			valueObject.add(valueObject1);
			valueObject1.setValue(df.getResult());
		}
		else if(type == 0){
			 // Type 0 yields the value of the first matching row only.
			 if(groupCount > 0){
				 int rowIndex = intList.get(0);
				 ValueObject valueObject1 = new ValueObject();
				 valueObject.add(valueObject1);
				 Object obj;
				 if(rowIndex >= 0){
					 obj = tableData.getValueAt(rowIndex, columnNameIndex);
				 }
				 else{
					 obj = new Object();
				 }
				 valueObject1.setValue(obj); 
				 valueObject1.setFirstValueRowIndex(rowIndex);
			 }
			 else if(left != null && hasLeft){
				int row =  left.getFirstValueRowIndex();
				ValueObject valueObject1 = new ValueObject();
				valueObject.add(valueObject1);
				Object obj;
				if(row >= 0){
					obj = tableData.getValueAt(row, columnNameIndex);
				}
				else{
					obj = new Object();
				}
				valueObject1.setValue(obj); 
				valueObject1.setFirstValueRowIndex(row);
			 }
			 else if(up != null && hasUp){
				int row =  up.getFirstValueRowIndex();
				ValueObject valueObject1 = new ValueObject();
				valueObject.add(valueObject1);
				Object obj;
				if(row >= 0){
					obj = tableData.getValueAt(row, columnNameIndex);
				}
				else{
					obj = new Object();
				}
				valueObject1.setValue(obj); 
				valueObject1.setFirstValueRowIndex(row);
			 }
			 else{
				 int row =   -1;
					ValueObject valueObject1 = new ValueObject();
					valueObject.add(valueObject1);
					Object obj;
					if(row >= 0){
						obj = tableData.getValueAt(row, columnNameIndex);
					}
					else{
						obj = new Object();
					}
					valueObject1.setValue(obj); 
					valueObject1.setFirstValueRowIndex(row);
			 }
		}
		ValueObject valueObjectArr[] = new ValueObject[valueObject.size()];
		packageData.setValues(valueObjectArr);
		valueObject.toArray(valueObjectArr);
		// Values are sorted by the column's order unless custom groups are set; custom groups keep
		// their group order.
		if(linearDSColumn.getOrder() != 0 && linearDSColumn.getSpecifiedGroupAttr() == null){
			Arrays.sort(valueObjectArr, new ValueObjectComparator(linearDSColumn.getOrder()));
		}
		return packageData;
	}
	
	/**
	 * Sorts the matching rows into the custom groups. Groups come out in definition order, and an
	 * empty group is emitted only when isForce is set, with first row -1 and an empty row list.
	 * Rows in no group are handled by getOther: 2 groups them by their own value after the named
	 * groups, 0 puts them all in one entry labelled getOdisplay, and any other code drops them.
	 */
	private void conditionGroupFilter2(List valueObjectList, SpecifiedGroupAttr specifiedGroupAttr, TableData tableData, IntList intList, int columnNameIndex, int order){
		int j = specifiedGroupAttr.getOther();
		List conditionGroupList = specifiedGroupAttr.getGroupList();
		int m = conditionGroupList.size();
		int [] firstValueRowIndex = new int[m];
		IntList [] groupIntLists = new IntList[m];
		List otherDisplayList = new ArrayList();
		IntList otherIntList = new IntList();
		
		int k = -1;
		int i, j1;
		
		Map map = new HashMap();
		
		for(i = 0; i < intList.size(); i++){
			j1 = intList.get(i);
			Object obj = tableData.getValueAt(j1, columnNameIndex);
			boolean isInTheGroup = false;
			// Every group is tested, so a row can join several. With groups >10 and <5 and rows
			// holding 12, 3 and 7, the first two rows join one group each and the row holding 7 is
			// left over.
			for(int t = 0; t < m; t++){
				if(((ConditionListGroup)conditionGroupList.get(t)).getLiteCondition().eval(obj, calculator)){
					isInTheGroup = true;
					if(groupIntLists[t] == null){
						firstValueRowIndex[t] = j1;
						groupIntLists[t] = new IntList();
					}
					groupIntLists[t].add(j1);
				}
			}
			if(!isInTheGroup){
				if(j == 2){
					Object obj1 = map.get(obj);
					if(obj1 == null){
						IntList gIntList = new IntList();
						gIntList.add(j1);
						map.put(obj, gIntList);
						ValueObject valueObject1 = new ValueObject();
						otherDisplayList.add(valueObject1);
						valueObject1.setValue(obj);
						valueObject1.setFirstValueRowIndex(j1);
						valueObject1.setValueGroupIntList(gIntList);
					}
					else{
						((IntList)obj1).add(j1);
					}
				}
				else if(j == 0){
					 // k keeps the first leftover row for the leftover entry. It stays -1 when
					 // every row found a group, and the entry is still added.
					 if(k == -1){
						 k = j1;
					 }
					 otherIntList.add(j1);
				}
			}
		}
		for(int t = 0; t < m; t++){
			if(groupIntLists[t] != null){
				ConditionListGroup conditionListGroup = (ConditionListGroup)conditionGroupList.get(t);
				ValueObject valueObject1 = new ValueObject();
				valueObjectList.add(valueObject1);
				valueObject1.setValue(conditionListGroup.getDisplay());
				valueObject1.setFirstValueRowIndex(firstValueRowIndex[t]);
				valueObject1.setValueGroupIntList(groupIntLists[t]);
			}
			else{
				if(specifiedGroupAttr.isForce() && groupIntLists[t] == null){
					ConditionListGroup conditionListGroup = (ConditionListGroup)conditionGroupList.get(t);
					ValueObject valueObject1 = new ValueObject();
					valueObjectList.add(valueObject1);
					valueObject1.setValue(conditionListGroup.getDisplay());
					valueObject1.setFirstValueRowIndex(-1);
					valueObject1.setValueGroupIntList(new IntList());
				}
			}
		}
		// Leftover value groups are sorted by the column's order before being appended after the
		// named groups.
		if(j == 2){
			if(order != 0){
				Collections.sort(otherDisplayList, new ValueObjectComparator(order));
			}
			valueObjectList.addAll(otherDisplayList);
		}
		else if(j == 0){
			ValueObject valueObject1 = new ValueObject();
			valueObjectList.add(valueObject1);
			valueObject1.setValue(specifiedGroupAttr.getOdisplay());
			valueObject1.setFirstValueRowIndex(k);
			valueObject1.setValueGroupIntList(otherIntList);
		}
	}
	
	/**
	 * Fills every slot of a grid shaped like the parents with its own clone of one ValueObject
	 * holding the cell's raw value. The shape is leftCount by upCount with both parents, 1 by
	 * count with one parent, and a single package with none. The clones keep per-slot numbering
	 * apart while sharing the raw value.
	 */
	private void generateDataObjectFromGeneral(DataObject dataObject, CellElement cellElement, PackageData left[][], PackageData up[][]){
		int i;
		ValueObject tmpValueObject = new ValueObject();
		tmpValueObject.setValue(cellElement.getValue());
		
		ValueObject valueObject [] = new ValueObject[1];
		valueObject[0] = tmpValueObject;
		PackageData packageData = new PackageData();
		packageData.setValues(valueObject);
		
		if(left != null || up != null){
			if(left != null && up != null){
				PackageData leftParentPackageDatas[] = left[0];
				PackageData upParentPackageDatas[] = up[0];
				int leftTotalNumberCount = 0, upTotalNumberCount = 0;
				for(i = 0; i < leftParentPackageDatas.length; i++){
					leftTotalNumberCount += leftParentPackageDatas[i].getValues().length;
				}
				for(i = 0; i < upParentPackageDatas.length; i++){
					upTotalNumberCount += upParentPackageDatas[i].getValues().length;
				}
				
				// With no left values this grid has no rows and setPackageData is never reached,
				// so the DataObject keeps a null grid.
				PackageData dataObject3[][] = new PackageData[leftTotalNumberCount][upTotalNumberCount];
				for(i = 0; i < leftTotalNumberCount; i++){
					for(int j = 0; j < upTotalNumberCount; j++){
						ValueObject tmpVO = null;
						ValueObject vs[] = packageData.getValues();
						try {
							tmpVO = (ValueObject)vs[0].clone();
						} catch (CloneNotSupportedException e) {
							ExpManager.printStackTrace(e);
						}
						ValueObject [] tmpVs = new ValueObject[1];
						tmpVs[0] = tmpVO;
						dataObject3[i][j] = new PackageData(tmpVs);
					}
					dataObject.setPackageData(dataObject3);
				}
				return;
			}
			else{
				PackageData parentPackageDatas[] = null;
				if(left != null){
					parentPackageDatas = left[0];
				}
				else{
					parentPackageDatas = up[0];
				}
				int totalNumberCount = 0;
				for(i = 0; i < parentPackageDatas.length; i++){
					PackageData parentPackageData = parentPackageDatas[i];
					totalNumberCount += parentPackageData.getValues().length;
				}
				PackageData dataObject3[][] = new PackageData[1][totalNumberCount];
				for(i = 0; i < totalNumberCount; i++){
					ValueObject tmpVO = null;
					ValueObject vs[] = packageData.getValues();
					try {
						tmpVO = (ValueObject)vs[0].clone();
					} catch (CloneNotSupportedException e) {
						ExpManager.printStackTrace(e);
					}
					ValueObject [] tmpVs = new ValueObject[1];
					tmpVs[0] = tmpVO;
					dataObject3[0][i] = new PackageData(tmpVs);
				}
				dataObject.setPackageData(dataObject3);
				return;
			}
		}
		else{
			PackageData dataObject3[][] = new PackageData[1][1];
			dataObject3[0][0] = packageData;
			dataObject.setPackageData(dataObject3);
		}
	}
	
	/**
	 * Seeds targetDataList from the template cells and their computed datas. Data and number cells
	 * whose grid is a single package become PackageDataAndCellElement for expandAll; larger grids
	 * become DataObjectAndCellElement until a parent splits them. Formula and other expandable
	 * cells become plain values when their grid is missing or a single package. Other covered
	 * slots get LinearTmpCESpan markers.
	 */
	private void fillTargetDataList(){
		this.targetDataList.clear();
		int i, j;
		ElementArrayList arrTmp;
		int maxRowCount = report.getLastRow();
		for(i = 0; i <= maxRowCount; i++){
			arrTmp = new ElementArrayList();
			this.targetDataList.add(arrTmp);
		}
		int count = report.getCellElementCount();
		for(i = 0; i < count; i++){
			CellElement cellElement = report.getCellElement(i);
			int row = cellElement.getRow();
			int column = cellElement.getColumn();
			int rowSpan = cellElement.getRowSpan();
			int columnSpan = cellElement.getColumnSpan();
			Object value = cellElement.getValue();
			Object tmpObj = null;
			// A data cell with no computed grid is skipped, which leaves its slots empty.
			if(value instanceof LinearDSColumn){
				DataObject tmpDataObject = datas[row][column];
				if(tmpDataObject == null || tmpDataObject.getPackageData() == null){
					continue;
				}
				// A data cell's empty single package turns into an empty text value instead of an
				// expandable entry.
				if(tmpDataObject.getPackageData().length == 1 && tmpDataObject.getPackageData()[0].length == 1){
					if(tmpDataObject.getPackageData()[0][0].values.length > 0){
						tmpObj = new PackageDataAndCellElement(tmpDataObject.getPackageData()[0][0], cellElement, rowSpan, columnSpan);
					}
					else{
						tmpObj = new ValueAndCellElement("", cellElement, rowSpan, columnSpan);
					}
				}
				else{
					tmpObj = new DataObjectAndCellElement(tmpDataObject, cellElement, rowSpan, columnSpan);
				}
			}
			else if(value instanceof Formula){
				// A single package contributes its first ValueObject; a cell that was never
				// computed keeps its raw Formula.
				DataObject tmpDataObject = datas[row][column];				
				if(tmpDataObject == null || tmpDataObject.getPackageData() == null){
					tmpObj = new ValueAndCellElement(value, cellElement, rowSpan, columnSpan);
				}
				else{
					PackageData packageDatas[][] = tmpDataObject.getPackageData();
					if(packageDatas.length == 1 && packageDatas[0].length == 1){
						tmpObj = new ValueAndCellElement(packageDatas[0][0].getValues()[0], cellElement, rowSpan, columnSpan);
					}
					else{
						tmpObj = new DataObjectAndCellElement(tmpDataObject, cellElement, rowSpan, columnSpan);
					}
				}	
			}
			else if(value instanceof ExpandNumber){
				DataObject tmpDataObject = datas[row][column];
				if(tmpDataObject == null || tmpDataObject.getPackageData() == null){
					continue;
				}
				if(tmpDataObject.getPackageData().length == 1 && tmpDataObject.getPackageData()[0].length == 1){
					tmpObj = new PackageDataAndCellElement(tmpDataObject.getPackageData()[0][0], cellElement, rowSpan, columnSpan);
				}
				else{
					tmpObj = new DataObjectAndCellElement(tmpDataObject, cellElement, rowSpan, columnSpan);
				}
			}
			else if(cellElement.getCellExpandAttr() != null){
				DataObject tmpDataObject = datas[row][column];
				if(tmpDataObject == null || tmpDataObject.getPackageData() == null){
					tmpObj = new ValueAndCellElement(value, cellElement, rowSpan, columnSpan);
				}
				else{
					PackageData packageDatas[][] = tmpDataObject.getPackageData();
					if(packageDatas.length == 1 && packageDatas[0].length == 1){
						tmpObj = new ValueAndCellElement(packageDatas[0][0].getValues()[0], cellElement, rowSpan, columnSpan);
					}
					else{
						tmpObj = new DataObjectAndCellElement(tmpDataObject, cellElement, rowSpan, columnSpan);
					}
				}
			}
			else{
				tmpObj = new ValueAndCellElement(value, cellElement, rowSpan, columnSpan);
			}
			// The anchor is written first, then every other covered slot gets a marker with its
			// column and row offsets.
			set2DListValue(this.targetDataList, row, column, tmpObj);
			for(int k = 0; k < rowSpan; k++){
				for(j = 0; j < columnSpan; j++){
					if(k == 0 && j == 0){
						continue;
					}
					LinearTmpCESpan tmpLTCESpan = new LinearTmpCESpan(cellElement, j, k);
					set2DListValue(this.targetDataList, row + k, j + column, tmpLTCESpan);
				}
			}
		}
	}
	
	/*
	 * 星型报表扩展
	 */
	public void expandAll(){
		// Expands the grid one template cell at a time. Each pass scans targetDataList for the
		// first PackageDataAndCellElement, expands every occurrence of its template cell in the
		// cell's direction, and restarts, because insertions move everything below or to the
		// right. The loop ends when a pass finds none. The leftover grids are then laid out,
		// LinearReportAttr splitting is applied and the search map is built, in that order.
		this.fillReportWithData();
		this.fillTargetDataList();
		int i, j, k, t;
		boolean needToGoon = false;
		boolean hasDataObjectAndCellElement = false;
		// needToGoon is true when a pass found nothing to expand, so the loop continues while it
		// is false.
		for(;!needToGoon;){
			needToGoon = true;
			hasDataObjectAndCellElement = false;
			
			for(i = 0; i < this.targetDataList.size(); i++){
				ElementArrayList arrList = (ElementArrayList)this.targetDataList.get(i);
				for(j = 0; j < arrList.size(); j++){
					Object obj = arrList.get(j);
					if(obj instanceof PackageDataAndCellElement){
						needToGoon = false;
						PackageDataAndCellElement packageDataAndCellElement = (PackageDataAndCellElement)obj;
						CellElement originalCellElement = packageDataAndCellElement.getCellElement();
						List noParentSonCellElementList = new ArrayList(); //原始单元格的子结点
						this.getSonCellElementFromOriginal(originalCellElement, noParentSonCellElementList);
						//直接子结点
						List directSonList = new ArrayList();
						List directSonColumnRowList = new ArrayList();
						// Direct sons are the DataObjectAndCellElement entries whose left or up
						// parent is this cell, with their positions kept in a parallel list. Their
						// grids are split per value during expansion.
						getDirectSons(originalCellElement, directSonList, directSonColumnRowList);
						
						CellExpandAttr cellExpandAttr = originalCellElement.getCellExpandAttr(); 
						// Direction 0 grows downward. Occurrences are searched from the found row
						// down, and in every row only from the found column rightward.
						if(cellExpandAttr.getDirection() == 0){
							int m, n;
							int firstInsertRow = -1, firstInsertColumn = -1;
							List insertRowList = new ArrayList();
							IntList insertRowCountList = new IntList();
							for(m = i; m < this.targetDataList.size(); m++){
								ElementArrayList tmpArrList = (ElementArrayList)this.targetDataList.get(m);
								for(n = j; n < tmpArrList.size(); n++){
									Object tmpObj = tmpArrList.get(n);
									if(tmpObj instanceof PackageDataAndCellElement && ((PackageDataAndCellElement)tmpObj).getCellElement().equals(originalCellElement)){
										PackageDataAndCellElement tmpPackageDataAndCellElement = (PackageDataAndCellElement)tmpObj;
										ColumnRow cr = new ColumnRow(n, m);
										PackageData packageData = tmpPackageDataAndCellElement.getPackageData();
										// An occurrence with no values is flattened to an empty
										// text value and not expanded.
										if(packageData.getValues().length == 0){
											noneExpand(tmpPackageDataAndCellElement, cr);
											continue;
										}
										ElementArrayList newInsertAreaArrList = new ElementArrayList();
										
										int insertRowCount;
										// The insert area is built once per column and reused for
										// later occurrences in the same column. The gap entries
										// added before it are null, with a count of -1.
										if(n < insertRowList.size() && insertRowList.get(n) != null){
											newInsertAreaArrList = (ElementArrayList)insertRowList.get(n);
											insertRowCount = insertRowCountList.get(n);
										}
										else{
											insertRowCount = generateInsertRowArea(tmpPackageDataAndCellElement, cr, noParentSonCellElementList, newInsertAreaArrList);
											if(n >= insertRowList.size()){
												int len = n - insertRowList.size();
												for(int u = 0; u < len; u++){
													insertRowList.add(null);
													insertRowCountList.add(-1);
												}
												insertRowList.add(n, newInsertAreaArrList);
												insertRowCountList.add(insertRowCount);
											}
											else{
												insertRowList.set(n, newInsertAreaArrList);
												insertRowCountList.set(n, insertRowCount);
											}
										}
										List newDirectSonList = new ArrayList();
									
										// The first occurrence uses the sons' positions as found;
										// later occurrences shift them by their distance from the
										// first occurrence, in rows and columns.
										for(int u = 0; u< directSonColumnRowList.size(); u++){ 
											ColumnRow columnRow = (ColumnRow)directSonColumnRowList.get(u);
											if(firstInsertRow != -1){
												ColumnRow newColumnRow = new ColumnRow(columnRow.getColumn(), columnRow.getRow());
												newColumnRow.setRow(columnRow.getRow() + m - firstInsertRow);
												newColumnRow.setColumn(columnRow.getColumn() + n - firstInsertColumn);
												newDirectSonList.add(newColumnRow);
											}
											else{
												newDirectSonList.add(new ColumnRow(columnRow.getColumn(), columnRow.getRow()));
											}
										}
										if(firstInsertRow == -1){
											firstInsertRow = m;
										}
										if(firstInsertColumn == -1){
											firstInsertColumn = n;
										}
										// Left expand type 1 overwrites rows already present; any
										// other type inserts copies of the insert area.
										if(cellExpandAttr.getLeftExpandType() == 1){
											extendTopToBottom(tmpPackageDataAndCellElement, cr, directSonList, newDirectSonList, newInsertAreaArrList);
										}
										else{
											expandTopToBottom(tmpPackageDataAndCellElement, cr, directSonList, newDirectSonList, newInsertAreaArrList, insertRowCount);
										}
									}
								}
							}
							// Leaves the column loop; the row loop then stops at the needToGoon
							// test below and the pass restarts.
							break;
						}
						else if(cellExpandAttr.getDirection() == 1){
							// Direction 1 grows rightward, scanning the whole grid and caching
							// insert areas per row. Here firstInsertColumn holds the first
							// occurrence's row and firstInsertRow holds its column, so the shift
							// is still the distance in rows and columns.
							int m, n;
							int firstInsertRow = -1, firstInsertColumn = -1;
							List insertColumnList = new ArrayList();
							IntList insertColumnCountList = new IntList();
							for(m = 0; m < this.targetDataList.size(); m++){
								ElementArrayList tmpArrList = (ElementArrayList)this.targetDataList.get(m);
								for(n = 0; n < tmpArrList.size(); n++){
									Object tmpObj = tmpArrList.get(n);
									if(tmpObj instanceof PackageDataAndCellElement && ((PackageDataAndCellElement)tmpObj).getCellElement().equals(originalCellElement)){
										PackageDataAndCellElement tmpPackageDataAndCellElement = (PackageDataAndCellElement)tmpObj;
										ColumnRow cr = new ColumnRow(n, m);
										PackageData packageData = tmpPackageDataAndCellElement.getPackageData();
										if(packageData.getValues().length == 0){
											noneExpand(tmpPackageDataAndCellElement, cr);
											continue;
										}
										ElementArrayList newInsertAreaArrList = new ElementArrayList();
										
										int insertColumnCount;
										if(m < insertColumnList.size() && insertColumnList.get(m) != null){
											newInsertAreaArrList = (ElementArrayList)insertColumnList.get(m);
											insertColumnCount = insertColumnCountList.get(m);
										}
										else{
											insertColumnCount = generateInsertColumnArea(tmpPackageDataAndCellElement, cr, noParentSonCellElementList, newInsertAreaArrList);
											if(m >= insertColumnList.size()){
												int len = m - insertColumnList.size();
												for(int u = 0; u < len; u++){
													insertColumnList.add(null);
													insertColumnCountList.add(-1);
												}
												insertColumnList.add(m, newInsertAreaArrList);
												insertColumnCountList.add(insertColumnCount);
											}
											else{
												insertColumnList.set(m, newInsertAreaArrList);
												insertColumnCountList.set(m, insertColumnCount);
											}
										}
										List newDirectSonList = new ArrayList();
										
										for(int u = 0; u< directSonColumnRowList.size(); u++){ 
											ColumnRow columnRow = (ColumnRow)directSonColumnRowList.get(u);
											if(firstInsertRow != -1){
												ColumnRow newColumnRow = new ColumnRow(columnRow.getColumn(), columnRow.getRow());
												newColumnRow.setRow(columnRow.getRow() + m - firstInsertColumn);
												newColumnRow.setColumn(columnRow.getColumn() + n - firstInsertRow);
												newDirectSonList.add(newColumnRow);
											}
											else{
												newDirectSonList.add(new ColumnRow(columnRow.getColumn(), columnRow.getRow()));
											}
										}
										if(firstInsertColumn == -1){
											firstInsertColumn = m;
										}
										if(firstInsertRow == -1){
											firstInsertRow = n;
										}
										
										// Up expand type 1 overwrites columns already present; any
										// other type inserts copies.
										if(cellExpandAttr.getUpExpandType() == 1){
											extendLeftToRight(tmpPackageDataAndCellElement, cr, directSonList, newDirectSonList, newInsertAreaArrList);
										}
										else{
											expandLeftToRight(tmpPackageDataAndCellElement, cr, directSonList, newDirectSonList, newInsertAreaArrList, insertColumnCount);
										}
									}
								}
							}
							break;
						}
						else{
							// Any other direction flattens every occurrence in place without
							// expanding.
							for(k = 0; k < this.targetDataList.size(); k++){
								ElementArrayList tmpArrList = (ElementArrayList)this.targetDataList.get(k);
								for(t = 0; t < tmpArrList.size(); t++){
									Object tmpObj = tmpArrList.get(t);
									if(tmpObj instanceof PackageDataAndCellElement && ((PackageDataAndCellElement)tmpObj).getCellElement().equals(originalCellElement)){
										noneExpand((PackageDataAndCellElement)tmpObj, new ColumnRow(t, k));
									}
								}
							}
							break;
						}
					}
					else if(obj instanceof DataObjectAndCellElement){
						// This flag is reset every pass, so the final pass, which scans the whole
						// grid, alone decides whether leftover grids are laid out.
						hasDataObjectAndCellElement = true;
					}
				}
				if(!needToGoon){
					break;
				}
			}
		}
		if(hasDataObjectAndCellElement){
			expandDataObjectWithoutCondition();
		}
		
		//此处对星型报表的一些策略
		this.modifyReportWithLinearReportAttr();
		
		// Runs last, after splitting, so the positions it records are final.
		this.buildSearchHiberarchy();
	}
	
	/**
	 * Lays out grids that no parent split. A cell with no left parent position, left expand type 1
	 * and left conditions places its packages downward from its slot, or as a full rows-by-columns
	 * block when the up side matches too. The up side alone places them rightward, and any other
	 * cell gets one empty value. Each package contributes its first value, written over existing
	 * slots without inserting rows. Passes repeat until no non-empty grid is left.
	 */
	private void expandDataObjectWithoutCondition(){
		int i, j, p, q;
		boolean needToGoon = false;
		for(;!needToGoon;){
			needToGoon = true;
			for(i = 0; i < this.targetDataList.size(); i++){
				ElementArrayList arrList = (ElementArrayList)this.targetDataList.get(i);
				for(j = 0; j < arrList.size(); j++){
					Object obj = arrList.get(j);
					if(obj instanceof DataObjectAndCellElement){
						DataObjectAndCellElement dataObjectAndCellElement = (DataObjectAndCellElement)obj;
						int rowSpan = dataObjectAndCellElement.getRowSpan();
						int columnSpan = dataObjectAndCellElement.getColumnSpan();
						PackageData packageDatas[][] = dataObjectAndCellElement.getDataObject().getPackageData();
						int p1 = packageDatas.length;
						if(p1 > 0){
							int q1 = packageDatas[0].length;
							if(q1 > 0){
								needToGoon = false;
								CellElement cellElement = dataObjectAndCellElement.getCellElement();
								CellExpandAttr cellExpandAttr = cellElement.getCellExpandAttr();
								ColumnRow leftParentColumnRow = cellExpandAttr.getLeftParentColumnRow();
								ColumnRow upParentColumnRow = cellExpandAttr.getUpParentColumnRow();
								int leftExpandType = cellExpandAttr.getLeftExpandType();
								int upExpandType = cellExpandAttr.getUpExpandType();
								List leftLiteConditionList2 = cellExpandAttr.getLeftLiteConditionList();
								List upLiteConditionList2 = cellExpandAttr.getUpLiteConditionList();
								if(leftParentColumnRow == null && leftExpandType == 1 && leftLiteConditionList2 != null){
									if(upParentColumnRow == null && upExpandType == 1 && upLiteConditionList2 != null){
										for(p = 0; p < p1; p++){
											for(q = 0; q < q1; q++){
												ValueObject valueObject[] = packageDatas[p][q].getValues();
												ValueObject valueObjectA;
												if(valueObject != null && valueObject.length > 0){
													valueObjectA = valueObject[0];
												}
												else{
													valueObjectA = new ValueObject();
												}
												ValueAndCellElement valueAndCellElement = 
													new ValueAndCellElement(valueObjectA, cellElement, rowSpan, columnSpan);
												this.set2DListValue(this.targetDataList, i + p, j + q, valueAndCellElement);
											}
										}
										continue;
									}
									else{
										// Only package row 0 is used here, laid down one row per
										// package: 3 packages at (i, j) fill rows i, i+1 and i+2
										// in column j.
										for(p = 0; p < q1; p++){
											ValueObject valueObject[] = packageDatas[0][p].getValues();
											ValueObject valueObjectA;
											if(valueObject != null && valueObject.length > 0){
												valueObjectA = valueObject[0];
											}
											else{
												valueObjectA = new ValueObject();
											}
											ValueAndCellElement valueAndCellElement = 
												new ValueAndCellElement(valueObjectA, cellElement, rowSpan, columnSpan);
											this.set2DListValue(this.targetDataList, i + p, j, valueAndCellElement);
										}
										continue;
									}
								}
								else if(upParentColumnRow == null && upExpandType == 1 && upLiteConditionList2 != null){
									// Up-side-only cells lay package row 0 out to the right, one
									// column per package.
									for(p = 0; p < q1; p++){
										ValueObject valueObject[] = packageDatas[0][p].getValues();
										ValueObject valueObjectA;
										if(valueObject != null && valueObject.length > 0){
											valueObjectA = valueObject[0];
										}
										else{
											valueObjectA = new ValueObject();
										}
										ValueAndCellElement valueAndCellElement = 
											new ValueAndCellElement(valueObjectA, cellElement, rowSpan, columnSpan);
										this.set2DListValue(this.targetDataList, i, j + p, valueAndCellElement);
									}
									continue;
								}
								ValueAndCellElement valueAndCellElement = 
									new ValueAndCellElement(new ValueObject(), cellElement, rowSpan, columnSpan);
									this.set2DListValue(this.targetDataList, i, j, valueAndCellElement);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Scans the working grid in row order. Only DataObjectAndCellElement entries count, so sons
	 * already turned into single packages or values are not returned. Positions are stored as
	 * (column l, row k).
	 */
	private void getDirectSons(CellElement cellElement, List returnList, List list){
		int k;
		int l;
		for(k = 0; k < this.targetDataList.size(); k++){
			ElementArrayList arrList = (ElementArrayList)this.targetDataList.get(k);
			for(l = 0; l < arrList.size(); l++){
				Object obj = arrList.get(l);
				if(obj instanceof DataObjectAndCellElement){
					DataObjectAndCellElement dataObjectAndCellElement = (DataObjectAndCellElement)obj;
					CellElement tmpCellElement = dataObjectAndCellElement.getCellElement();
					CellExpandAttr cellExpandAttr = tmpCellElement.getCellExpandAttr();
					if(cellExpandAttr != null){
						if((cellExpandAttr.getLeftParentCellElement() != null && cellExpandAttr.getLeftParentCellElement().equals(cellElement)) ||
								(cellExpandAttr.getUpParentCellElement() != null && cellExpandAttr.getUpParentCellElement().equals(cellElement))){
							returnList.add(obj);
							list.add(new ColumnRow(l, k));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Collects every descendant of the cell among the level cells, in level order, using the
	 * recursive isParentOrNot test.
	 */
	private void getSonCellElementFromOriginal(CellElement originalCellElement, List returnList){
		int k;
		for(k = 0; k < this.hiberarchyRelationList.size(); k++){
			List tmpList = (List)this.hiberarchyRelationList.get(k);
			for(int l = 0; l < tmpList.size(); l++){
				Object obj = tmpList.get(l);
				if(obj instanceof CellElement){
					CellElement tmpCellElement = (CellElement)obj;
					if(isParentOrNot(originalCellElement, tmpCellElement)){
						returnList.add(tmpCellElement);
					}
				}
			}
		}
	}
	
	/**
	 * Builds the block of rows to copy for each further value of the cell at cr, and returns how
	 * many block rows lie above the cell. The block spans the cell's own rows plus every row
	 * holding a descendant's DataObjectAndCellElement. A son one row above a cell at row 5 makes
	 * the block rows 4–5 and the return value 1.
	 */
	private int generateInsertRowArea(PackageDataAndCellElement packageDataAndCellElement, ColumnRow cr, List sonCellElementList, ElementArrayList returnAL){
		int k;
		int l;
		int n;
		Object tmpObj;
		Object obj;
		
		CellElement originalCellElement = packageDataAndCellElement.getCellElement();
		int firstRow = cr.getRow();
		int lastRow = firstRow + packageDataAndCellElement.getRowSpan(); //原行区域不包括lastRow
		int firstColumn = cr.getColumn(); 
		int lastColumn = firstColumn + packageDataAndCellElement.getColumnSpan(); //原列区域不包括lastColumn
		
		int tmpFirstRow = firstRow, tmpLastRow = lastRow;
		
		for(k = 0; k < sonCellElementList.size(); k++){
			CellElement sonCellElement = (CellElement)sonCellElementList.get(k);
			for(l= 0; l < this.targetDataList.size(); l++){
				ElementArrayList arrList = (ElementArrayList)this.targetDataList.get(l);
				for(n = 0; n < arrList.size(); n++){
					obj = arrList.get(n);
					if(obj instanceof DataObjectAndCellElement){
						DataObjectAndCellElement dataObjectAndCellElement = (DataObjectAndCellElement)obj;
						if(dataObjectAndCellElement.getCellElement().equals(sonCellElement)){
							tmpFirstRow = Math.min(tmpFirstRow, l);
							tmpLastRow = Math.max(tmpLastRow, l + dataObjectAndCellElement.getRowSpan());
						}
					}
				}
			}
		}
		
		int returnRowCount = firstRow - tmpFirstRow;
		// Each block row is a copy of the working row with its entries rebuilt as new objects, so
		// inserted copies never share wrappers with the grid.
		for(k = tmpFirstRow; k < tmpLastRow; k++){
			ElementArrayList arrList = (ElementArrayList)this.targetDataList.get(k);
			try{
				ElementArrayList tmpArrList = (ElementArrayList)arrList.clone();
				for(l = tmpArrList.size() - 1; l >= 0; l--){
					obj = tmpArrList.get(l);
					// Inside the cell's own rows, descendants and plain cells to its right keep
					// their values, and the cell itself becomes an empty value to be filled.
					// Descendant grids become null for the sons to fill. Other entries become
					// markers that continue the cell above, or empty values.
					if(k >= firstRow && k < lastRow){
						if(obj instanceof ValueAndCellElement){
							ValueAndCellElement valueAndCellElement = (ValueAndCellElement)obj;
							CellElement tmpCellElement = valueAndCellElement.getCellElement();
							// A kept value is copied. Any other value becomes a marker with top
							// offset 1, which modifySpanBelow later merges into the row span of
							// the cell above.
							if(isParentOrNot(originalCellElement, tmpCellElement) || tmpCellElement.getCellExpandAttr() == null && l >= lastColumn){
								tmpArrList.set(l, new ValueAndCellElement(valueAndCellElement.getValue(), valueAndCellElement.getCellElement(), 
										valueAndCellElement.getRowSpan(), valueAndCellElement.getColumnSpan()));
							}
							else{
								tmpObj = new LinearTmpCESpan(valueAndCellElement.getCellElement(), 0, 1);
								tmpArrList.set(l, tmpObj);
							}
						}
						else if(obj instanceof PackageDataAndCellElement){
							PackageDataAndCellElement packageDataAndCellElement2 = (PackageDataAndCellElement)obj;
							if(l >= firstColumn && l < lastColumn){
								tmpObj = new ValueAndCellElement();
								((ValueAndCellElement)tmpObj).setCellElement(packageDataAndCellElement2.getCellElement());
								((ValueAndCellElement)tmpObj).setRowSpan(packageDataAndCellElement2.getRowSpan());
								((ValueAndCellElement)tmpObj).setColumnSpan(packageDataAndCellElement2.getColumnSpan());
								tmpArrList.set(l, tmpObj);
								continue;
							}
							CellElement tmpCellElement = packageDataAndCellElement2.getCellElement();
							// Another expandable cell in these rows continues the cell above when
							// its left expand type is 0; otherwise it becomes an empty value of
							// its own.
							if(tmpCellElement.getCellExpandAttr().getLeftExpandType() == 0){
								tmpObj = new LinearTmpCESpan(packageDataAndCellElement2.getCellElement(), 0, 1);
								tmpArrList.set(l, tmpObj);
							}
							else{
								tmpObj = new ValueAndCellElement();
								((ValueAndCellElement)tmpObj).setCellElement(tmpCellElement);
								((ValueAndCellElement)tmpObj).setRowSpan(packageDataAndCellElement2.getRowSpan());
								((ValueAndCellElement)tmpObj).setColumnSpan(packageDataAndCellElement2.getColumnSpan());
								tmpArrList.set(l, tmpObj);
							}
						}
						else if(obj instanceof DataObjectAndCellElement){
							DataObjectAndCellElement dataObjectAndCellElement = (DataObjectAndCellElement)obj;
							CellElement tmpCellElement = dataObjectAndCellElement.getCellElement();
							if(isParentOrNot(originalCellElement, tmpCellElement)){
								tmpArrList.set(l, null);
							}
							else{
								tmpObj = new ValueAndCellElement();
								((ValueAndCellElement)tmpObj).setCellElement(tmpCellElement);
								((ValueAndCellElement)tmpObj).setRowSpan(dataObjectAndCellElement.getRowSpan());
								((ValueAndCellElement)tmpObj).setColumnSpan(dataObjectAndCellElement.getColumnSpan());
								tmpArrList.set(l, tmpObj);
							}
						}
						else if(obj instanceof LinearTmpCESpan){
							LinearTmpCESpan linearTmpCESpan = (LinearTmpCESpan)obj;
							tmpObj = new LinearTmpCESpan(linearTmpCESpan.getCellElement(), linearTmpCESpan.getDistanceToLeft(), linearTmpCESpan.getDistanceToTop());
							tmpArrList.set(l, tmpObj);
						}
					}
					else{
						// Rows outside the cell's own rows keep only their values; markers and
						// grids there become null.
						if(obj instanceof ValueAndCellElement){
							ValueAndCellElement valueAndCellElement = (ValueAndCellElement)obj;
							tmpObj = new ValueAndCellElement(valueAndCellElement.getValue(), 
									valueAndCellElement.getCellElement(), valueAndCellElement.getRowSpan(), valueAndCellElement.getColumnSpan());
							tmpArrList.set(l, tmpObj);
						}
						else{
							tmpArrList.set(l, null);
						}
					}
				}
				returnAL.add(tmpArrList);
			}
			catch(CloneNotSupportedException e){
				ExpManager.printStackTrace(e);
				return returnRowCount;
			}
		}
		return returnRowCount;
	}
	
	/**
	 * Column counterpart of generateInsertRowArea. The column block spans the cell's columns plus
	 * every column holding a descendant grid. One row list is built for every working row, with
	 * columns rebased to 0; rows are visited bottom up and added at the front, so returnAL ends up
	 * in top-down order. Returns how many block columns lie left of the cell.
	 */
	private int generateInsertColumnArea(PackageDataAndCellElement packageDataAndCellElement, ColumnRow cr, List sonCellElementList, ElementArrayList returnAL){
		int k;
		int l;
		int n;
		Object tmpObj;
		Object obj;
		
		CellElement originalCellElement = packageDataAndCellElement.getCellElement();
		int firstRow = cr.getRow();
		int lastRow = firstRow + packageDataAndCellElement.getRowSpan(); //原行区域不包括lastRow
		int firstColumn = cr.getColumn(); 
		int lastColumn = firstColumn + packageDataAndCellElement.getColumnSpan(); //原列区域不包括lastColumn
		
		int tmpFirstColumn = firstColumn, tmpLastColumn = lastColumn;
		
		for(k = 0; k < sonCellElementList.size(); k++){
			CellElement sonCellElement = (CellElement)sonCellElementList.get(k);
			for(l= 0; l < this.targetDataList.size(); l++){
				ElementArrayList arrList = (ElementArrayList)this.targetDataList.get(l);
				for(n = 0; n < arrList.size(); n++){
					obj = arrList.get(n);
					if(obj instanceof DataObjectAndCellElement){
						DataObjectAndCellElement dataObjectAndCellElement = (DataObjectAndCellElement)obj;
						if(dataObjectAndCellElement.getCellElement().equals(sonCellElement)){
							tmpFirstColumn = Math.min(tmpFirstColumn, n);
							tmpLastColumn = Math.max(tmpLastColumn, n + dataObjectAndCellElement.getColumnSpan());
						}
					}
				}
			}
		}
		int returnColumnCount = firstColumn - tmpFirstColumn;
		
		for(l = this.targetDataList.size() - 1; l >= 0; l--){
			ElementArrayList arrList = (ElementArrayList)this.targetDataList.get(l);
			ElementArrayList tmpArrList = new ElementArrayList();
			for(n = tmpFirstColumn; n < tmpLastColumn; n++){
				obj = arrList.get(n);
				if(n >= firstColumn && n < lastColumn){
					if(obj instanceof ValueAndCellElement){
						ValueAndCellElement valueAndCellElement = (ValueAndCellElement)obj;
						CellElement tmpCellElement = valueAndCellElement.getCellElement();
						// Plain cells below the cell's rows keep their values, as descendants do.
						// Other values continue the cell to the left through a marker with left
						// offset 1.
						if(isParentOrNot(originalCellElement, tmpCellElement) || tmpCellElement.getCellExpandAttr() == null && l >= lastRow){
							tmpArrList.set(n - tmpFirstColumn, new ValueAndCellElement(valueAndCellElement.getValue(), 
									valueAndCellElement.getCellElement(), valueAndCellElement.getRowSpan(), valueAndCellElement.getColumnSpan()));
						}
						else{
							tmpObj = new LinearTmpCESpan(valueAndCellElement.getCellElement(), 1, 0);
							tmpArrList.set(n - tmpFirstColumn, tmpObj);
						}
					}
					else if(obj instanceof PackageDataAndCellElement){
						PackageDataAndCellElement packageDataAndCellElement2 = (PackageDataAndCellElement)obj;
						if(l >= firstRow && l < lastRow){
							tmpObj = new ValueAndCellElement();
							((ValueAndCellElement)tmpObj).setCellElement(packageDataAndCellElement2.getCellElement());
							((ValueAndCellElement)tmpObj).setRowSpan(packageDataAndCellElement2.getRowSpan());
							((ValueAndCellElement)tmpObj).setColumnSpan(packageDataAndCellElement2.getColumnSpan());
							tmpArrList.set(n - tmpFirstColumn, tmpObj);
							continue;
						}
						CellElement tmpCellElement = packageDataAndCellElement2.getCellElement();
						if(tmpCellElement.getCellExpandAttr().getUpExpandType() == 0){
							tmpObj = new LinearTmpCESpan(packageDataAndCellElement2.getCellElement(), 1, 0);
							tmpArrList.set(n - tmpFirstColumn, tmpObj);
						}
						else{
							tmpObj = new ValueAndCellElement();
							((ValueAndCellElement)tmpObj).setCellElement(packageDataAndCellElement2.getCellElement());
							((ValueAndCellElement)tmpObj).setRowSpan(packageDataAndCellElement2.getRowSpan());
							((ValueAndCellElement)tmpObj).setColumnSpan(packageDataAndCellElement2.getColumnSpan());
							tmpArrList.set(n - tmpFirstColumn, tmpObj);
						}
					}
					else if(obj instanceof DataObjectAndCellElement){
						DataObjectAndCellElement dataObjectAndCellElement = (DataObjectAndCellElement)obj;
						CellElement tmpCellElement = dataObjectAndCellElement.getCellElement();
						// Here a non-descendant grid continues the cell to the left when its up
						// expand type is 0, which the row version does not do.
						if(isParentOrNot(originalCellElement, tmpCellElement)){
							tmpArrList.set(n - tmpFirstColumn, null);
						}
						else if(tmpCellElement.getCellExpandAttr().getUpExpandType() == 0){
							tmpObj = new LinearTmpCESpan(tmpCellElement, 1, 0);
							tmpArrList.set(n - tmpFirstColumn, tmpObj);
						}
						else{							
							tmpObj = new ValueAndCellElement();
							((ValueAndCellElement)tmpObj).setCellElement(dataObjectAndCellElement.getCellElement());
							((ValueAndCellElement)tmpObj).setRowSpan(dataObjectAndCellElement.getRowSpan());
							((ValueAndCellElement)tmpObj).setColumnSpan(dataObjectAndCellElement.getColumnSpan());
							tmpArrList.set(n - tmpFirstColumn, tmpObj);
						}
					}
					else if(obj instanceof LinearTmpCESpan){
						LinearTmpCESpan linearTmpCESpan = (LinearTmpCESpan)obj;
						tmpObj = new LinearTmpCESpan(linearTmpCESpan.getCellElement(), linearTmpCESpan.getDistanceToLeft(), linearTmpCESpan.getDistanceToTop());
						tmpArrList.set(n - tmpFirstColumn, tmpObj);
					}
				}
				else{
					if(obj instanceof ValueAndCellElement){
						ValueAndCellElement valueAndCellElement = (ValueAndCellElement)obj;
						tmpObj = new ValueAndCellElement(valueAndCellElement.getValue(), 
								valueAndCellElement.getCellElement(), valueAndCellElement.getRowSpan(), valueAndCellElement.getColumnSpan());
						tmpArrList.set(n - tmpFirstColumn, tmpObj);
					}
					else{
						tmpArrList.set(n - tmpFirstColumn, null);
					}
				}
			}
			returnAL.add(0, tmpArrList);
		}

		return returnColumnCount;
	}
	
	
	/**
	 * Writes value 0 into the existing rows and, for each further value, inserts a copy of the row
	 * block and fills it. Each direct son receives the part of its grid picked by the value's
	 * index in the DataObject. For a one-row grid that is the package at that column, which stays
	 * expandable; otherwise it is that whole row, as a new one-row grid.
	 */
	private void expandTopToBottom(PackageDataAndCellElement packageDataAndCellElement, ColumnRow cr, List cellElement, List cr2, ElementArrayList insertAreaArrList, int insertRowCount){
		int i, m, j, k;
		int row = -1, column = -1;
		
		PackageData packageData = packageDataAndCellElement.getPackageData();
		CellElement cellElement2 = packageDataAndCellElement.getCellElement();
		int rowSpan = packageDataAndCellElement.getRowSpan();
		int columnSpan = packageDataAndCellElement.getColumnSpan();
		ValueObject valueObjects[] = packageData.getValues();
		
		// ruRow is the first row of the block: the cell's row minus the block rows above it.
		int ruRow = cr.getRow() - insertRowCount;
		Object obj;
		
		ValueObject valueObjectA;
		ElementArrayList tmpArrList;
		ElementArrayList tmpInsertAreaArrList;
		// Block heights are read before any insertion, from the rows the block came from.
		int totalInsertRow = insertAreaArrList.size();
		double tmpRowHeight[] = new double[totalInsertRow];
		for(i = 0; i < totalInsertRow; i++){
			tmpRowHeight[i] = this.rowHeightList.get(ruRow + i);
		}
		
		
		int tmpValueIndexInDataObject;
		int replaceRow, replaceColumn;
		for(i = 0; i < valueObjects.length; i++){
			valueObjectA = valueObjects[i];
			tmpValueIndexInDataObject = valueObjectA.getValueIndexInDataObject();
			if(i == 0){
				ValueAndCellElement valueAndCellElement = 
					new ValueAndCellElement(valueObjectA, cellElement2, rowSpan, columnSpan);
				replaceRow = cr.getRow() + totalInsertRow * i;
				replaceColumn = cr.getColumn(); 
				set2DListValue(this.targetDataList, replaceRow, replaceColumn, valueAndCellElement);
				for(j = 0; j < cellElement.size(); j++){
					DataObjectAndCellElement dataObjectAndCellElement = ((DataObjectAndCellElement)cellElement.get(j));
					CellElement dataObjectAndCellElementCE = dataObjectAndCellElement.getCellElement();
					int rowSpan1 = dataObjectAndCellElement.getRowSpan();
					int columnSpan1 = dataObjectAndCellElement.getColumnSpan();
					ColumnRow dataObjectCR = (ColumnRow)cr2.get(j);
					row = dataObjectCR.getRow();
					column = dataObjectCR.getColumn();
					PackageData packageDatas[][] = dataObjectAndCellElement.getDataObject().getPackageData();
					PackageData dataObject[][];
					if(packageDatas.length == 1){
						PackageData tmpPackageData = packageDatas[0][tmpValueIndexInDataObject];
						PackageDataAndCellElement packageDataAndCellElementMe = new PackageDataAndCellElement(tmpPackageData, dataObjectAndCellElementCE, rowSpan1, columnSpan1);
						this.set2DListValue(this.targetDataList, row, column, packageDataAndCellElementMe);
					}
					else{
						PackageData tmpPackageData[] = packageDatas[tmpValueIndexInDataObject];
						dataObject = new PackageData[1][];
						dataObject[0] = tmpPackageData;
						DataObject dataObjectM = new DataObject();
						dataObjectM.setPackageData(dataObject);
						DataObjectAndCellElement dataObjectAndCellElementMe = 
							new DataObjectAndCellElement(dataObjectM, dataObjectAndCellElementCE, rowSpan1, columnSpan1);
						this.set2DListValue(this.targetDataList, row, column, dataObjectAndCellElementMe);
					}
				}
			}
			else{
				// With the cell at row 5, a two-row block starting at row 5 and three values,
				// value 1 goes into new rows 7–8 and value 2 into rows 9–10; the cell sits at rows
				// 7 and 9.
				replaceRow = ruRow + totalInsertRow * i;
				for(k = 0; k < insertAreaArrList.size(); k++){
					tmpArrList = (ElementArrayList)insertAreaArrList.get(k);
					tmpInsertAreaArrList = new ElementArrayList();
					for(m = 0; m < tmpArrList.size(); m++){
						obj = tmpArrList.get(m);
						if(obj instanceof ValueAndCellElement){
							ValueAndCellElement vacsv = (ValueAndCellElement)obj;
							ValueAndCellElement na = new ValueAndCellElement();
							na.setCellElement(vacsv.getCellElement());
							na.setValue(vacsv.getValue());
							na.setRowSpan(vacsv.getRowSpan());
							na.setColumnSpan(vacsv.getColumnSpan());
							tmpInsertAreaArrList.add(na);
						}
						else if(obj instanceof LinearTmpCESpan){
							LinearTmpCESpan linearTmpCESpan = (LinearTmpCESpan)obj;
							LinearTmpCESpan tmpLTCS = new LinearTmpCESpan(linearTmpCESpan.getCellElement(), linearTmpCESpan.getDistanceToLeft(), linearTmpCESpan.getDistanceToTop());
							tmpInsertAreaArrList.add(tmpLTCS);
						}
						else{
							tmpInsertAreaArrList.add(null);
						}
					}
					// Each inserted row is rebuilt from the block again, so copies for different
					// values share only the values inside, not the wrappers.
					targetDataList.add(replaceRow + k, tmpInsertAreaArrList);
				}
				// The row just above the inserted block is rescanned, so cells spanning across it
				// pick up the markers below and grow their row span.
				modifySpanBelow(replaceRow - 1);
				// Heights are inserted at the same index, so rowHeightList stays aligned with the
				// grid.
				this.addDatasIntoDoubleList(this.rowHeightList, replaceRow, tmpRowHeight);
				ValueAndCellElement valueAndCellElement = 
					new ValueAndCellElement(valueObjectA, cellElement2, rowSpan, columnSpan);
				replaceRow = cr.getRow() + totalInsertRow * i;
				replaceColumn = cr.getColumn(); 
				set2DListValue(this.targetDataList, replaceRow, replaceColumn, valueAndCellElement);
				for(j = 0; j < cellElement.size(); j++){
					DataObjectAndCellElement dataObjectAndCellElement = ((DataObjectAndCellElement)cellElement.get(j));
					CellElement dataObjectAndCellElementCE = dataObjectAndCellElement.getCellElement();
					int rowSpan1 = dataObjectAndCellElement.getRowSpan();
					int columnSpan1 = dataObjectAndCellElement.getColumnSpan();
					ColumnRow dataObjectCR = (ColumnRow)cr2.get(j);
					row = dataObjectCR.getRow() + totalInsertRow * i;
					column = dataObjectCR.getColumn();
					PackageData packageDatas[][] = dataObjectAndCellElement.getDataObject().getPackageData();
					PackageData dataObject[][];
					if(packageDatas.length == 1){
						PackageData tmpPackageData = packageDatas[0][tmpValueIndexInDataObject];
						PackageDataAndCellElement packageDataAndCellElementMe = new PackageDataAndCellElement(tmpPackageData, dataObjectAndCellElementCE, rowSpan1, columnSpan1);
						this.set2DListValue(this.targetDataList, row, column, packageDataAndCellElementMe);
					}
					else{
						PackageData tmpPackageData[] = packageDatas[tmpValueIndexInDataObject];
						dataObject = new PackageData[1][];
						dataObject[0] = tmpPackageData;
						DataObject dataObjectM = new DataObject();
						dataObjectM.setPackageData(dataObject);
						DataObjectAndCellElement dataObjectAndCellElementMe = 
							new DataObjectAndCellElement(dataObjectM, dataObjectAndCellElementCE, rowSpan1, columnSpan1);
						this.set2DListValue(this.targetDataList, row, column, dataObjectAndCellElementMe);
					}
				}
			}
		}
	}
	
	/**
	 * Same placement as expandTopToBottom, but without inserting rows. Value i is written
	 * totalInsertRow * i rows below the cell, over whatever is there, the sons are shifted alike,
	 * and heights are left unchanged. A two-row block and three values put the cell's values at
	 * rows r, r+2 and r+4.
	 */
	private void extendTopToBottom(PackageDataAndCellElement packageDataAndCellElement, ColumnRow cr, List cellElement, List cr2, ElementArrayList insertAreaArrList){
		int i, j;
	
		PackageData packageData = packageDataAndCellElement.getPackageData();
		CellElement cellElement2 = packageDataAndCellElement.getCellElement();
		int rowSpan = packageDataAndCellElement.getRowSpan();
		int columnSpan = packageDataAndCellElement.getColumnSpan();
		ValueObject valueObjects[] = packageData.getValues();
		
		ValueObject valueObjectA;
		int totalInsertRow = insertAreaArrList.size();
		
		int tmpValueIndexInDataObject;
		int replaceRow, replaceColumn;
		for(i = 0; i < valueObjects.length; i++){
			valueObjectA = valueObjects[i];
			tmpValueIndexInDataObject = valueObjectA.getValueIndexInDataObject();
			if(i == 0){
				ValueAndCellElement valueAndCellElement = 
					new ValueAndCellElement(valueObjectA, cellElement2, rowSpan, columnSpan);
				replaceRow = cr.getRow() + totalInsertRow * i;
				replaceColumn = cr.getColumn(); 
				set2DListValue(this.targetDataList, replaceRow, replaceColumn, valueAndCellElement);
				for(j = 0; j < cellElement.size(); j++){
					DataObjectAndCellElement dataObjectAndCellElement = ((DataObjectAndCellElement)cellElement.get(j));
					CellElement dataObjectAndCellElementCE = dataObjectAndCellElement.getCellElement();
					int rowSpan1 = dataObjectAndCellElement.getRowSpan();
					int columnSpan1 = dataObjectAndCellElement.getColumnSpan();
					ColumnRow dataObjectCR = (ColumnRow)cr2.get(j);
					int row = dataObjectCR.getRow();
					int column = dataObjectCR.getColumn();
					PackageData packageDatas[][] = dataObjectAndCellElement.getDataObject().getPackageData();
					PackageData dataObject[][];
					if(packageDatas.length == 1){
						PackageData tmpPackageData = packageDatas[0][tmpValueIndexInDataObject];
						PackageDataAndCellElement packageDataAndCellElementMe = new PackageDataAndCellElement(tmpPackageData, dataObjectAndCellElementCE, rowSpan1, columnSpan1);
						this.set2DListValue(this.targetDataList, row, column, packageDataAndCellElementMe);
					}
					else{
						PackageData tmpPackageData[] = packageDatas[tmpValueIndexInDataObject];
						dataObject = new PackageData[1][];
						dataObject[0] = tmpPackageData;
						DataObject dataObjectM = new DataObject();
						dataObjectM.setPackageData(dataObject);
						DataObjectAndCellElement dataObjectAndCellElementMe = 
							new DataObjectAndCellElement(dataObjectM, dataObjectAndCellElementCE, rowSpan1, columnSpan1);
						this.set2DListValue(this.targetDataList, row, column, dataObjectAndCellElementMe);
					}
				}
			}
			else{
				ValueAndCellElement valueAndCellElement = 
					new ValueAndCellElement(valueObjectA, cellElement2, rowSpan, columnSpan);
				replaceRow = cr.getRow() + totalInsertRow * i;
				replaceColumn = cr.getColumn(); 
				set2DListValue(this.targetDataList, replaceRow, replaceColumn, valueAndCellElement);
				for(j = 0; j < cellElement.size(); j++){
					DataObjectAndCellElement dataObjectAndCellElement = ((DataObjectAndCellElement)cellElement.get(j));
					CellElement dataObjectAndCellElementCE = dataObjectAndCellElement.getCellElement();
					int rowSpan1 = dataObjectAndCellElement.getRowSpan();
					int columnSpan1 = dataObjectAndCellElement.getColumnSpan();
					ColumnRow dataObjectCR = (ColumnRow)cr2.get(j);
					int row = dataObjectCR.getRow() + totalInsertRow * i;
					int column = dataObjectCR.getColumn();
					PackageData packageDatas[][] = dataObjectAndCellElement.getDataObject().getPackageData();
					PackageData dataObject[][];
					if(packageDatas.length == 1){
						PackageData tmpPackageData = packageDatas[0][tmpValueIndexInDataObject];
						PackageDataAndCellElement packageDataAndCellElementMe = new PackageDataAndCellElement(tmpPackageData, dataObjectAndCellElementCE, rowSpan1, columnSpan1);
						this.set2DListValue(this.targetDataList, row, column, packageDataAndCellElementMe);
					}
					else{
						PackageData tmpPackageData[] = packageDatas[tmpValueIndexInDataObject];
						dataObject = new PackageData[1][];
						dataObject[0] = tmpPackageData;
						DataObject dataObjectM = new DataObject();
						dataObjectM.setPackageData(dataObject);
						DataObjectAndCellElement dataObjectAndCellElementMe = 
							new DataObjectAndCellElement(dataObjectM, dataObjectAndCellElementCE, rowSpan1, columnSpan1);
						this.set2DListValue(this.targetDataList, row, column, dataObjectAndCellElementMe);
					}
				}
			}
		}
	}
	
	/**
	 * Column counterpart of expandTopToBottom: each further value inserts a copy of the column
	 * block into every working row, and widths are copied along. For a son with a multi-row grid,
	 * the value's index selects one column of it, giving a new grid with one package per former
	 * row. Index 2 of a 3x4 grid takes [0][2], [1][2] and [2][2].
	 */
	private void expandLeftToRight(PackageDataAndCellElement packageDataAndCellElement, ColumnRow cr, List cellElement, List cr2, ElementArrayList insertAreaArrList, int insertColumnCount){
		int i, m, j, k;
		PackageData packageData = packageDataAndCellElement.getPackageData();
		CellElement cellElement2 = packageDataAndCellElement.getCellElement();
		int rowSpan = packageDataAndCellElement.getRowSpan(); //需要扩展的自己的原区域大小
		int columnSpan = packageDataAndCellElement.getColumnSpan();
		ValueObject valueObjects[] = packageData.getValues(); //数值集合
		
		int ruColumn = cr.getColumn() - insertColumnCount; //插入区域开始列
		Object obj;
		
		ValueObject valueObjectA;
		ElementArrayList tmpArrList;
		ElementArrayList tmpInsertAreaArrList;
		// The block width is the length of the longest block row, and widths are copied from the
		// block's first column onward.
		int maxColumnIndex = 0;
		for(i = 0; i < insertAreaArrList.size(); i++){
			maxColumnIndex = Math.max(((ElementArrayList)insertAreaArrList.get(i)).size(), maxColumnIndex);
		}
		double[] tmpColumnWidth = new double[maxColumnIndex];
		for(i = 0; i < maxColumnIndex; i++){
			tmpColumnWidth[i] = this.columnWidthList.get(ruColumn + i);
		}
		
		int tmpValueIndexInDataObject;
		int replaceRow, replaceColumn;
		for(i = 0; i < valueObjects.length; i++){
			valueObjectA = valueObjects[i];
			tmpValueIndexInDataObject = valueObjectA.getValueIndexInDataObject();
			if(i == 0){
				ValueAndCellElement valueAndCellElement = 
					new ValueAndCellElement(valueObjectA, cellElement2, rowSpan, columnSpan);
				replaceRow = cr.getRow();
				replaceColumn = cr.getColumn() + maxColumnIndex * i; 
				set2DListValue(this.targetDataList, replaceRow, replaceColumn, valueAndCellElement);
				for(j = 0; j < cellElement.size(); j++){
					DataObjectAndCellElement dataObjectAndCellElement = ((DataObjectAndCellElement)cellElement.get(j));
					CellElement dataObjectAndCellElementCE = dataObjectAndCellElement.getCellElement();
					int rowSpan1 = dataObjectAndCellElement.getRowSpan();
					int columnSpan1 = dataObjectAndCellElement.getColumnSpan();
					ColumnRow dataObjectCR = (ColumnRow)cr2.get(j);
					int row = dataObjectCR.getRow();
					int column = dataObjectCR.getColumn();
					PackageData packageDatas[][] = dataObjectAndCellElement.getDataObject().getPackageData();
					PackageData dataObject[][];
					if(packageDatas.length != 1){
						dataObject = new PackageData[1][packageDatas.length];
						for(k = 0; k < packageDatas.length; k++){
							PackageData tmpPackageData2 = packageDatas[k][tmpValueIndexInDataObject];
							dataObject[0][k] = new PackageData(tmpPackageData2.getValues());
						}
						DataObject dataObjectM = new DataObject();
						dataObjectM.setPackageData(dataObject);
						DataObjectAndCellElement dataObjectAndCellElementMe = 
							new DataObjectAndCellElement(dataObjectM, dataObjectAndCellElementCE, rowSpan1, columnSpan1);
						this.set2DListValue(this.targetDataList, row, column, dataObjectAndCellElementMe);
					}
					else{
						PackageData tmpPackageData2 = packageDatas[0][tmpValueIndexInDataObject];
						PackageDataAndCellElement packageDataAndCellElementMe = new PackageDataAndCellElement(tmpPackageData2, dataObjectAndCellElementCE, rowSpan1, columnSpan1);
						this.set2DListValue(this.targetDataList, row, column, packageDataAndCellElementMe);
					}
				}
			}
			else{
				replaceColumn = ruColumn + maxColumnIndex * i;
				// The insert area holds one row list per working row, so row k of the grid takes
				// row k of the area.
				for(k = 0 ; k < this.targetDataList.size(); k++){
					tmpArrList = (ElementArrayList)this.targetDataList.get(k);
					tmpInsertAreaArrList = new ElementArrayList();
					try {
						tmpInsertAreaArrList = (ElementArrayList)((ElementArrayList)insertAreaArrList.get(k)).clone();
					} catch (CloneNotSupportedException e) {
						ExpManager.printStackTrace(e);
					}
					for(m = 0; m < maxColumnIndex; m++){
						obj = tmpInsertAreaArrList.get(m);
						if(obj instanceof ValueAndCellElement){
							ValueAndCellElement vacsv = (ValueAndCellElement)obj;
							ValueAndCellElement na = new ValueAndCellElement();
							na.setCellElement(vacsv.getCellElement());
							na.setValue(vacsv.getValue());
							na.setRowSpan(vacsv.getRowSpan());
							na.setColumnSpan(vacsv.getColumnSpan());
							tmpArrList.add(m + replaceColumn, na);
						}
						else if(obj instanceof LinearTmpCESpan){
							LinearTmpCESpan linearTmpCESpan = (LinearTmpCESpan)obj;
							LinearTmpCESpan tmpLTCS = new LinearTmpCESpan(linearTmpCESpan.getCellElement(), linearTmpCESpan.getDistanceToLeft(), linearTmpCESpan.getDistanceToTop());
							tmpArrList.add(m + replaceColumn, tmpLTCS);
						}
						else{
							tmpArrList.add(m + replaceColumn, null);
						}
						
					}
				}

				// The column just left of the inserted block is rescanned, so cells spanning
				// across it grow their column span.
				modifySpanRight(replaceColumn - 1);
				this.addDatasIntoDoubleList(this.columnWidthList, replaceColumn, tmpColumnWidth);
				ValueAndCellElement valueAndCellElement = 
					new ValueAndCellElement(valueObjectA, cellElement2, rowSpan, columnSpan);
				replaceRow = cr.getRow();
				replaceColumn = cr.getColumn() + maxColumnIndex * i; 
				set2DListValue(this.targetDataList, replaceRow, replaceColumn, valueAndCellElement);
				for(j = 0; j < cellElement.size(); j++){
					DataObjectAndCellElement dataObjectAndCellElement = ((DataObjectAndCellElement)cellElement.get(j));
					CellElement dataObjectAndCellElementCE = dataObjectAndCellElement.getCellElement();
					int rowSpan1 = dataObjectAndCellElement.getRowSpan();
					int columnSpan1 = dataObjectAndCellElement.getColumnSpan();
					ColumnRow dataObjectCR = (ColumnRow)cr2.get(j);
					int row = dataObjectCR.getRow();
					int column = dataObjectCR.getColumn() + maxColumnIndex * i;
					PackageData packageDatas[][] = dataObjectAndCellElement.getDataObject().getPackageData();
					PackageData dataObject[][];
					if(packageDatas.length != 1){
						dataObject = new PackageData[1][packageDatas.length];
						for(k = 0; k < packageDatas.length; k++){
							PackageData tmpPackageData2 = packageDatas[k][tmpValueIndexInDataObject];
							dataObject[0][k] = new PackageData(tmpPackageData2.getValues());
						}
						DataObject dataObjectM = new DataObject();
						dataObjectM.setPackageData(dataObject);
						DataObjectAndCellElement dataObjectAndCellElementMe = 
							new DataObjectAndCellElement(dataObjectM, dataObjectAndCellElementCE, rowSpan1, columnSpan1);
						this.set2DListValue(this.targetDataList, row, column, dataObjectAndCellElementMe);
					}
					else{
						PackageData tmpPackageData2 = packageDatas[0][tmpValueIndexInDataObject];
						PackageDataAndCellElement packageDataAndCellElementMe = new PackageDataAndCellElement(tmpPackageData2, dataObjectAndCellElementCE, rowSpan1, columnSpan1);
						this.set2DListValue(this.targetDataList, row, column, packageDataAndCellElementMe);
					}
				}
			}
		}
	
	}

	/**
	 * Overwriting counterpart of expandLeftToRight: value i goes block-width * i columns right of
	 * the cell, with no insertion and widths unchanged.
	 */
	private void extendLeftToRight(PackageDataAndCellElement packageDataAndCellElement, ColumnRow cr, List cellElement, List cr2, ElementArrayList insertAreaArrList){
		int i, j, k;
		PackageData packageData = packageDataAndCellElement.getPackageData();
		CellElement cellElement2 = packageDataAndCellElement.getCellElement();
		int rowSpan = packageDataAndCellElement.getRowSpan(); //需要扩展的自己的原区域大小
		int columnSpan = packageDataAndCellElement.getColumnSpan();
		ValueObject valueObjects[] = packageData.getValues(); //数值集合
		
		ValueObject valueObjectA;
		int maxColumnIndex = 0;
		for(i = 0; i < insertAreaArrList.size(); i++){
			maxColumnIndex = Math.max(((ElementArrayList)insertAreaArrList.get(i)).size(), maxColumnIndex);
		}
		
		int replaceRow, replaceColumn;
		for(i = 0; i < valueObjects.length; i++){
			valueObjectA = valueObjects[i];
			int tmpValueIndexInDataObject = valueObjectA.getValueIndexInDataObject();
			if(i == 0){
				ValueAndCellElement valueAndCellElement = 
					new ValueAndCellElement(valueObjectA, cellElement2, rowSpan, columnSpan);
				replaceRow = cr.getRow();
				replaceColumn = cr.getColumn() + maxColumnIndex * i; 
				set2DListValue(this.targetDataList, replaceRow, replaceColumn, valueAndCellElement);
				for(j = 0; j < cellElement.size(); j++){
					DataObjectAndCellElement dataObjectAndCellElement = ((DataObjectAndCellElement)cellElement.get(j));
					CellElement dataObjectAndCellElementCE = dataObjectAndCellElement.getCellElement();
					int rowSpan1 = dataObjectAndCellElement.getRowSpan();
					int columnSpan1 = dataObjectAndCellElement.getColumnSpan();
					ColumnRow dataObjectCR = (ColumnRow)cr2.get(j);
					int row = dataObjectCR.getRow();
					int column = dataObjectCR.getColumn();
					PackageData packageDatas[][] = dataObjectAndCellElement.getDataObject().getPackageData();
					PackageData dataObject[][];
					if(packageDatas.length != 1){
						dataObject = new PackageData[1][packageDatas.length];
						for(k = 0; k < packageDatas.length; k++){
							PackageData tmpPackageData2 = packageDatas[k][tmpValueIndexInDataObject];
							dataObject[0][k] = new PackageData(tmpPackageData2.getValues());
						}
						DataObject dataObjectM = new DataObject();
						dataObjectM.setPackageData(dataObject);
						DataObjectAndCellElement dataObjectAndCellElementMe = 
							new DataObjectAndCellElement(dataObjectM, dataObjectAndCellElementCE, rowSpan1, columnSpan1);
						this.set2DListValue(this.targetDataList, row, column, dataObjectAndCellElementMe);
					}
					else{
						PackageData tmpPackageData2 = packageDatas[0][tmpValueIndexInDataObject];
						PackageDataAndCellElement packageDataAndCellElementMe = new PackageDataAndCellElement(tmpPackageData2, dataObjectAndCellElementCE, rowSpan1, columnSpan1);
						this.set2DListValue(this.targetDataList, row, column, packageDataAndCellElementMe);
					}
				}
			}
			else{
				ValueAndCellElement valueAndCellElement = 
					new ValueAndCellElement(valueObjectA, cellElement2, rowSpan, columnSpan);
				replaceRow = cr.getRow();
				replaceColumn = cr.getColumn() + maxColumnIndex * i; 
				set2DListValue(this.targetDataList, replaceRow, replaceColumn, valueAndCellElement);
				for(j = 0; j < cellElement.size(); j++){
					DataObjectAndCellElement dataObjectAndCellElement = ((DataObjectAndCellElement)cellElement.get(j));
					CellElement dataObjectAndCellElementCE = dataObjectAndCellElement.getCellElement();
					int rowSpan1 = dataObjectAndCellElement.getRowSpan();
					int columnSpan1 = dataObjectAndCellElement.getColumnSpan();
					ColumnRow dataObjectCR = (ColumnRow)cr2.get(j);
					int row = dataObjectCR.getRow();
					int column = dataObjectCR.getColumn() + maxColumnIndex * i;
					PackageData packageDatas[][] = dataObjectAndCellElement.getDataObject().getPackageData();
					PackageData dataObject[][];
					if(packageDatas.length != 1){
						dataObject = new PackageData[1][packageDatas.length];
						for(k = 0; k < packageDatas.length; k++){
							PackageData tmpPackageData2 = packageDatas[k][tmpValueIndexInDataObject];
							dataObject[0][k] = new PackageData(tmpPackageData2.getValues());
						}
						DataObject dataObjectM = new DataObject();
						dataObjectM.setPackageData(dataObject);
						DataObjectAndCellElement dataObjectAndCellElementMe = 
							new DataObjectAndCellElement(dataObjectM, dataObjectAndCellElementCE, rowSpan1, columnSpan1);
						this.set2DListValue(this.targetDataList, row, column, dataObjectAndCellElementMe);
					}
					else{
						PackageData tmpPackageData2 = packageDatas[0][tmpValueIndexInDataObject];
						PackageDataAndCellElement packageDataAndCellElementMe = new PackageDataAndCellElement(tmpPackageData2, dataObjectAndCellElementCE, rowSpan1, columnSpan1);
						this.set2DListValue(this.targetDataList, row, column, packageDataAndCellElementMe);
					}
				}
			}
		}
	
	}
	
	/**
	 * Turns an entry that will not expand into a plain value. The value is its single ValueObject,
	 * or else the package text with values joined by commas, which is "" for an empty package.
	 */
	private void noneExpand(PackageDataAndCellElement packageDataAndCellElement, ColumnRow cr){
		CellElement cellElement2 = packageDataAndCellElement.getCellElement();
		PackageData packageData = packageDataAndCellElement.getPackageData();
		int rowSpan = packageDataAndCellElement.getRowSpan();
		int columnSpan = packageDataAndCellElement.getColumnSpan();
		ValueObject valueObjects[] = packageData.getValues();
		Object obj;
		if(valueObjects.length == 1){
			obj = valueObjects[0];
		}
		else{
			obj = packageData.toString();
		}
		ValueAndCellElement valueAndCellElement = new ValueAndCellElement(obj, cellElement2, rowSpan, columnSpan);
		set2DListValue(this.targetDataList, cr.getRow(), cr.getColumn(), valueAndCellElement);
	}
	
	
	/**
	 * A null row is first replaced by an empty row list, and the write is retried once.
	 */
	private void set2DListValue(ElementArrayList arrayList, int row, int column, Object obj){
		ElementArrayList tmpArrayList = (ElementArrayList)arrayList.get(row);
		if(tmpArrayList != null){
			tmpArrayList.set(column, obj);
		}
		else{
			arrayList.set(row, new ElementArrayList());
			set2DListValue(arrayList, row, column, obj);
		}
	}
	
	/**
	 * Returns null when the row list itself is null.
	 */
	private Object get2DListValue(ElementArrayList arrayList, int row, int column){
		ElementArrayList tmpArrayList = (ElementArrayList)arrayList.get(row);
		if(tmpArrayList == null){
			return null;
		}
		return tmpArrayList.get(column);
	}
	
	/**
	 * Recomputes vertical merges after rows are inserted below the given row. For each column it
	 * walks the markers directly below, renumbering their top offsets consecutively, and sets the
	 * row span of the anchor they belong to. An anchor at row 6 with markers in rows 7 and 8 ends
	 * with offsets 1 and 2 and a row span of 3.
	 */
	private void modifySpanBelow(int row){
		int j, m;
		boolean needToGoon;
		int tmpDistanceToTop;
		LinearTmpCESpan linearTmpCESpan, linearTmpCESpan2;
		Object obj1, obj2;
		ElementArrayList tmpArrList;
		int tmpRowSpan;
		ElementArrayList arrList = (ElementArrayList)targetDataList.get(row);
		for(j = 0; j < arrList.size(); j++){
			obj1 = arrList.get(j);
			if(obj1 instanceof LinearTmpCESpan){
				linearTmpCESpan = (LinearTmpCESpan)obj1;
				// A marker that also continues a cell to the left is only renumbered, and only as
				// far as that anchor's existing row span reaches; the anchor's span is not
				// changed.
				if(linearTmpCESpan.getDistanceToLeft() != 0){
					int i = row;
					int tmpDistanceToTop2 = linearTmpCESpan.getDistanceToTop();
					int tmpDistanceToLeft2 = linearTmpCESpan.getDistanceToLeft();
					tmpRowSpan = 0;
					Object obj3 = ((ElementArrayList)targetDataList.get(row - tmpDistanceToTop2)).get(j - tmpDistanceToLeft2);
					if(obj3 instanceof ValueAndCellElement){
						tmpRowSpan = ((ValueAndCellElement)obj3).getRowSpan();
					}
					needToGoon = false;
					i++;
					while(!needToGoon && tmpDistanceToTop2 < tmpRowSpan - 1 ){
						tmpArrList = (ElementArrayList)targetDataList.get(i);
						i++;
						if(tmpArrList != null){
							obj2 = tmpArrList.get(j);
							if(obj2 instanceof LinearTmpCESpan){
								linearTmpCESpan2 = (LinearTmpCESpan)obj2;
								if(linearTmpCESpan2.getDistanceToLeft() == linearTmpCESpan.getDistanceToLeft()){
									tmpDistanceToTop2++;
									linearTmpCESpan2.setDistanceToLeft(tmpDistanceToLeft2);
									linearTmpCESpan2.setDistanceToTop(tmpDistanceToTop2);
									linearTmpCESpan = new LinearTmpCESpan(linearTmpCESpan2.getCellElement(), linearTmpCESpan2.getDistanceToLeft(), linearTmpCESpan2.getDistanceToTop());
									set2DListValue(this.targetDataList, i - 1, j, linearTmpCESpan);
								}
								else{
									needToGoon = true;
								}
							}
							else{
								needToGoon = true;
							}
						}
						else{
							needToGoon = true;
						}
					}
					continue;
				}
				// A marker directly below its anchor extends the anchor found tmpDistanceToTop
				// rows up.
				tmpDistanceToTop = linearTmpCESpan.getDistanceToTop();
				Object obj3 = ((ElementArrayList)targetDataList.get(row - tmpDistanceToTop)).get(j);
				m = row;
				needToGoon = false;
				while(!needToGoon){
					m++;
					tmpArrList = (ElementArrayList)targetDataList.get(m);
					if(tmpArrList == null){
						needToGoon = true;
						break;
					}
					obj2 = tmpArrList.get(j);
					if(obj2 instanceof LinearTmpCESpan){
						linearTmpCESpan2 = (LinearTmpCESpan)obj2;
						if(linearTmpCESpan2.getDistanceToLeft() == linearTmpCESpan.getDistanceToLeft()){
							tmpDistanceToTop++;
							linearTmpCESpan2.setDistanceToLeft(0);
							linearTmpCESpan2.setDistanceToTop(tmpDistanceToTop);
							linearTmpCESpan = new LinearTmpCESpan(linearTmpCESpan2.getCellElement(), linearTmpCESpan2.getDistanceToLeft(), linearTmpCESpan2.getDistanceToTop());
							set2DListValue(this.targetDataList, m, j, linearTmpCESpan);
						}
						else{
							needToGoon = true;
						}
					}
					else{
						needToGoon = true;
					}
				}
				setObjectSpan(obj3, tmpDistanceToTop + 1, -1);
			}
			else{
				// An anchor or an empty slot counts the markers with left offset 0 directly under
				// it; a non-wrapper object is ignored by setObjectSpan.
				m = row;
				tmpDistanceToTop = 0;
				needToGoon = false;
				while(!needToGoon){
					m++;
					tmpArrList = (ElementArrayList)targetDataList.get(m);
					if(tmpArrList == null){
						needToGoon = true;
						break;
					}
					obj2 = tmpArrList.get(j);
					if(obj2 instanceof LinearTmpCESpan){
						linearTmpCESpan2 = (LinearTmpCESpan)obj2;
						if(linearTmpCESpan2.getDistanceToLeft() == 0){
							tmpDistanceToTop++;
							linearTmpCESpan2.setDistanceToLeft(0);
							linearTmpCESpan2.setDistanceToTop(tmpDistanceToTop);
							linearTmpCESpan = new LinearTmpCESpan(linearTmpCESpan2.getCellElement(), linearTmpCESpan2.getDistanceToLeft(), linearTmpCESpan2.getDistanceToTop());
							set2DListValue(this.targetDataList, m, j, linearTmpCESpan);
						}
						else{
							needToGoon = true;
						}
					}
					else{
						needToGoon = true;
					}
				}
				setObjectSpan(obj1, tmpDistanceToTop + 1, -1);
			}
		}
	}
	
	/**
	 * Horizontal counterpart of modifySpanBelow: for each working row it renumbers the markers
	 * right of the given column and sets the anchor's column span.
	 */
	private void modifySpanRight(int column){
		int j, m;
		boolean needToGoon;
		int tmpDistanceToLeft;
		LinearTmpCESpan linearTmpCESpan, linearTmpCESpan2;
		Object obj1, obj2;
		Object obj3;
		int tmpColumnSpan;
		for(j = 0; j < this.targetDataList.size(); j++){
			ElementArrayList arrList = (ElementArrayList)targetDataList.get(j);
			obj1 = arrList.get(column);
			if(obj1 instanceof LinearTmpCESpan){
				linearTmpCESpan = (LinearTmpCESpan)obj1;
				arrList = (ElementArrayList)targetDataList.get(j);
				if(linearTmpCESpan.getDistanceToTop() != 0){
					int i = column;
					
					int tmpDistanceToTop2 = linearTmpCESpan.getDistanceToTop();
					int tmpDistanceToLeft2 = linearTmpCESpan.getDistanceToLeft();
					tmpColumnSpan = 0;
					obj3 = ((ElementArrayList)targetDataList.get(j - tmpDistanceToTop2)).get(column - tmpDistanceToLeft2);
					if(obj3 instanceof ValueAndCellElement){
						tmpColumnSpan = ((ValueAndCellElement)obj3).getColumnSpan();
					}
					needToGoon = false;
					i++;
					
					while(!needToGoon && tmpDistanceToLeft2 < tmpColumnSpan - 1 ){
						obj2 = arrList.get(i);
						i++;
						if(obj2 instanceof LinearTmpCESpan){
							linearTmpCESpan2 = (LinearTmpCESpan)obj2;
							if(linearTmpCESpan2.getDistanceToTop() == linearTmpCESpan.getDistanceToTop()){
								tmpDistanceToLeft2++;
								linearTmpCESpan2.setDistanceToLeft(tmpDistanceToLeft2);
								linearTmpCESpan2.setDistanceToTop(tmpDistanceToTop2);
								linearTmpCESpan = new LinearTmpCESpan(linearTmpCESpan2.getCellElement(), linearTmpCESpan2.getDistanceToLeft(), linearTmpCESpan2.getDistanceToTop());
								set2DListValue(this.targetDataList, j, i - 1, linearTmpCESpan);
							}
							else{
								needToGoon = true;
							}
						}
						else{
							needToGoon = true;
						}
					}
					continue;
				}
				tmpDistanceToLeft = linearTmpCESpan.getDistanceToLeft();
				
				m = column;
				needToGoon = false;
				obj3 = arrList.get(column - tmpDistanceToLeft);
				while(!needToGoon){
					m++;
					obj2 = arrList.get(m);
					if(obj2 instanceof LinearTmpCESpan){
						linearTmpCESpan2 = (LinearTmpCESpan)obj2;
						if(linearTmpCESpan2.getDistanceToTop() == linearTmpCESpan.getDistanceToTop()){
							tmpDistanceToLeft++;
							linearTmpCESpan2.setDistanceToLeft(tmpDistanceToLeft);
							linearTmpCESpan2.setDistanceToTop(0);
							linearTmpCESpan = new LinearTmpCESpan(linearTmpCESpan2.getCellElement(), linearTmpCESpan2.getDistanceToLeft(), linearTmpCESpan2.getDistanceToTop());
							set2DListValue(this.targetDataList, j, m, linearTmpCESpan);
						}
						else{
							needToGoon = true;
						}
					}
					else{
						needToGoon = true;
					}
				}
				setObjectSpan(obj3, -1, tmpDistanceToLeft + 1);
			}
			else{
				m = column;
				tmpDistanceToLeft = 0;
				needToGoon = false;
				while(!needToGoon){
					m++;
					obj2 = arrList.get(m);
				
					if(obj2 instanceof LinearTmpCESpan){
						linearTmpCESpan2 = (LinearTmpCESpan)obj2;
						if(linearTmpCESpan2.getDistanceToTop() == 0){
							tmpDistanceToLeft++;
							linearTmpCESpan2.setDistanceToLeft(tmpDistanceToLeft);
							linearTmpCESpan2.setDistanceToTop(0);
							linearTmpCESpan = new LinearTmpCESpan(linearTmpCESpan2.getCellElement(), linearTmpCESpan2.getDistanceToLeft(), linearTmpCESpan2.getDistanceToTop());
							set2DListValue(this.targetDataList, j, m, linearTmpCESpan);
						}
						else{
							needToGoon = true;
						}
					}
					else{
						needToGoon = true;
					}
				}
				setObjectSpan(obj1, -1, tmpDistanceToLeft + 1);
			}
		}
	}
	
	/**
	 * -1 leaves that span unchanged; objects that are not one of the three wrappers are ignored.
	 */
	private void setObjectSpan(Object obj, int rowSpan, int columnSpan){
		if(obj instanceof ValueAndCellElement){
			ValueAndCellElement valueAndCellElement = (ValueAndCellElement)obj;
			if(rowSpan != -1){
				valueAndCellElement.setRowSpan(rowSpan);
			}
			if(columnSpan != -1){
				valueAndCellElement.setColumnSpan(columnSpan);
			}
		}
		else if(obj instanceof PackageDataAndCellElement){
			PackageDataAndCellElement packageDataAndCellElement = (PackageDataAndCellElement)obj;
			if(rowSpan != -1){
				packageDataAndCellElement.setRowSpan(rowSpan);
			}
			if(columnSpan != -1){
				packageDataAndCellElement.setColumnSpan(columnSpan);
			}
		}
		else if(obj instanceof DataObjectAndCellElement){
			DataObjectAndCellElement dataObjectAndCellElement = (DataObjectAndCellElement)obj;
			if(rowSpan != -1){
				dataObjectAndCellElement.setRowSpan(rowSpan);
			}
			if(columnSpan != -1){
				dataObjectAndCellElement.setColumnSpan(columnSpan);
			}
		}
	}
	
	/**
	 * 判断cellElement是否为cellElement1的父（祖）结点。
	 */
	private boolean isParentOrNot(CellElement cellElement, CellElement cellElement1){
		if(cellElement1 == null){
			return false;
		}
		CellExpandAttr cellExpandAttr = cellElement1.getCellExpandAttr();
		if(cellExpandAttr != null){
			CellElement leftParent = cellExpandAttr.getLeftParentCellElement();
			if(leftParent != null && leftParent. equals(cellElement)){
				return true;
			}
			else{
				// The left ancestor chain is searched fully before the up chain; a null parent
				// ends a branch at the check at the top.
				boolean isParent = isParentOrNot(cellElement, leftParent);
				if(isParent){
					return isParent;
				}
				CellElement upParent = cellExpandAttr.getUpParentCellElement();
				if(upParent != null && upParent.equals(cellElement)){
					return true;
				}
				else{
					isParent = isParentOrNot(cellElement, upParent);
					if(isParent){
						return isParent;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 根据目前扩展的星型报表targetDataList构造一个原标准报表。结构完全不变。值是扩展后的。
	 * @param tmpR origin标准的空报表
	 */
	public void constructNewLinearReport(Report tmpR){
		int i, j;
		for(i = 0; i < this.targetDataList.size(); i++){
			ElementArrayList arrList = (ElementArrayList)this.targetDataList.get(i);
			for(j = 0; j < arrList.size(); j++){
				Object obj = arrList.get(j);
				// Grids still unsplit become a clone of the template cell with its raw value. j--
				// revisits the slot, so the new entry passes through the ValueAndCellElement
				// branch.
				if(obj instanceof DataObjectAndCellElement){
					CellElement originalCellElement = new CellElement();
					try{
						originalCellElement = (CellElement)((DataObjectAndCellElement)obj).getCellElement().clone();
					}
					catch(CloneNotSupportedException e){
						ExpManager.printStackTrace(e);
					}
					ValueAndCellElement valueAndCellElement = new ValueAndCellElement();
					valueAndCellElement.setCellElement(originalCellElement);
					valueAndCellElement.setRowSpan(((DataObjectAndCellElement)obj).getRowSpan());
					valueAndCellElement.setColumnSpan(((DataObjectAndCellElement)obj).getColumnSpan());
					valueAndCellElement.setValue(originalCellElement.getValue());
					this.set2DListValue(this.targetDataList, i, j, valueAndCellElement);
					j--;
				}
				else if(obj instanceof ValueAndCellElement){
					ValueAndCellElement valueAndCellElement = (ValueAndCellElement)obj;
					CellElement current_cellElement = valueAndCellElement.getCellElement();
					Object current_value = valueAndCellElement.getValue();
					Object originalCellElement_value = current_cellElement.getValue();
					// For a data column with a formula, "=$$$" is left untouched and a formula
					// without "$$$" is kept as written. Otherwise each "$$$" is replaced by the
					// value: numbers as their text, other values quoted with inner quotes doubled.
					// The value 12 turns "=A1+$$$" into "=A1+12".
					if(originalCellElement_value instanceof LinearDSColumn){
						String formulaContent = ((LinearDSColumn)originalCellElement_value).getFormula().getContent();
						if(formulaContent.equals("=$$$")){ //公式标志为 =$$$
							continue;
						}
						else if(formulaContent.indexOf("$$$") == -1){
							
						}
						else{
							Object obj1;
							if(current_value instanceof ValueObject){
								obj1 = ((ValueObject)current_value).getValue();
							}
							else{
								obj1 = current_value;
							}
							String str;
							if(obj1 instanceof Number){
								str = current_value.toString();
							}
							else{
								str = "\"" + Utils.replaceAllString(current_value.toString(), "\"", "\"\"") + "\"";
							}
							formulaContent = Utils.replaceAllString(formulaContent, "$$$", str);
						}
						ValueAndCellElement originalValueAndCellElement = new ValueAndCellElement();
						originalValueAndCellElement.setCellElement(current_cellElement);
						originalValueAndCellElement.setColumnSpan(valueAndCellElement.getColumnSpan());
						originalValueAndCellElement.setRowSpan(valueAndCellElement.getRowSpan());
						// The existing ValueObject is reused, so its package position survives for
						// the search map.
						if(current_value instanceof ValueObject){
							((ValueObject)current_value).setValue(new Formula(formulaContent));
							originalValueAndCellElement.setValue(current_value);
						}
						else{
							originalValueAndCellElement.setValue(new ValueObject(new Formula(formulaContent)));
						}
						this.set2DListValue(this.targetDataList, i, j, originalValueAndCellElement);
					}
				}
			}
		}
		
		Calculator cal = null;
		// Second pass: formulas are rewritten through ScriptUtil with the index group of this
		// output position, taken from the search entry of the template anchor.
		for(i = 0; i < this.targetDataList.size(); i++){
			ElementArrayList arrList = (ElementArrayList)this.targetDataList.get(i);
			for(j = 0; j < arrList.size(); j++){
				Object obj = arrList.get(j);
				if(obj instanceof ValueAndCellElement){
					ValueAndCellElement valueAndCellElement = (ValueAndCellElement)obj;
					CellElement originalCellElement = valueAndCellElement.getCellElement();
					Object value = ((ValueAndCellElement)obj).getValue();
					// Lookup by the template anchor's text form. It is filled by
					// buildSearchHiberarchy, which only covers cells in levels. Reading eci below
					// for a cell outside the levels throws, except in the plain formula branch.
					ExpandedCellInfor eci = (ExpandedCellInfor)this.searchHiberarchyMap.get((new ColumnRow(originalCellElement.getColumn(), originalCellElement.getRow())).toString());
					if(value instanceof ValueObject){
						ValueObject valueObject = (ValueObject)value;
						Object obj4 = valueObject.getValue();
						// The first character is dropped before rewriting, so the content is
						// expected to start with "=".
						if(obj4 instanceof Formula){
							if(cal == null){
								cal = new Calculator(tmpR);
							}
							ColumnRowIndexGroup crg = eci.getColumnRowIndexGroupAccordingToColumnRowExpanded(new ColumnRow(j, i));
							String content = ((Formula)obj4).getContent().substring(1);
							content = ScriptUtil.changeFormulaContentComplex(content, this, crg);
							Formula f = new Formula(content);
							valueObject.setValue(f);
						}
						// Reportlet parameters of type 11 get their formula rewritten the same
						// way, and the rest are cloned. The new hyperlink is set on a clone of the
						// cell, so the template cell keeps its own. Any exception here, including
						// a cast failure for another kind of hyperlink, is printed and leaves the
						// cell as it was.
						if(originalCellElement.getHyperlink() != null){
							try{
								CellElement cellElement2 = (CellElement)originalCellElement.clone();
								ReportletHyperlink reportletHyperlink = (ReportletHyperlink)cellElement2.getHyperlink();
								Parameter[] reportletParameters = reportletHyperlink.getParameters();
								if(reportletParameters != null){
									int length = reportletParameters.length;
									Parameter [] tmpReportletParameters = new Parameter[reportletParameters.length];
									for(int k = 0; k < length; k++){
										Parameter parameter = reportletParameters[k];
										if(parameter instanceof ReportletParameter){
											ReportletParameter reportletParameter = (ReportletParameter)parameter;
											if(reportletParameter.getType() == 11){
												ColumnRowIndexGroup crg = eci.getColumnRowIndexGroupAccordingToColumnRowExpanded(new ColumnRow(j, i));
												Formula formula = (Formula)reportletParameter.getValue();
												if(cal == null){
													cal = new Calculator(tmpR);
												}
												String formulaConentStr = formula.getContent();
												if(formulaConentStr.startsWith("=")){
													formulaConentStr = formulaConentStr.substring(1);
												}
												formulaConentStr = ScriptUtil.changeFormulaContentComplex(formulaConentStr, this, crg);
												ReportletParameter tmpReportletParameter = (ReportletParameter)reportletParameter.clone();
												tmpReportletParameter.setValue(new Formula(formulaConentStr));
												tmpReportletParameters[k] = tmpReportletParameter;
											}
											else{
												tmpReportletParameters[k] = (Parameter)reportletParameters[k].clone();
											}
										}
										else{
											tmpReportletParameters[k] = (Parameter)reportletParameters[k].clone();
										}
									}
									ReportletHyperlink reportletHyperlink1 = (ReportletHyperlink)reportletHyperlink.clone();
									reportletHyperlink1.setParameters(tmpReportletParameters);
									
									cellElement2.setHyperlink(reportletHyperlink1);
									valueAndCellElement.setCellElement(cellElement2);
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
					}
					else if(value instanceof Formula){
						if(cal == null){
							cal = new Calculator(tmpR);
						}
						// A bare Formula uses an empty index group when the template anchor has no
						// search entry.
						ColumnRowIndexGroup crg = eci == null ? new ColumnRowIndexGroup() : eci.getColumnRowIndexGroupAccordingToColumnRowExpanded(new ColumnRow(j, i));
						String content = ((Formula)value).getContent().substring(1);
						content = ScriptUtil.changeFormulaContentComplex(content, this, crg);
						Formula f = new Formula(content);
						((ValueAndCellElement)obj).setValue(f);
					}
				}
				else if(obj instanceof DataObjectAndCellElement){
					CellElement originalCellElement = new CellElement();
					try{
						originalCellElement = (CellElement)((DataObjectAndCellElement)obj).getCellElement().clone();
					}
					catch(CloneNotSupportedException e){
						ExpManager.printStackTrace(e);
					}
					ValueAndCellElement valueAndCellElement = new ValueAndCellElement();
					valueAndCellElement.setCellElement(originalCellElement);
					valueAndCellElement.setRowSpan(((DataObjectAndCellElement)obj).getRowSpan());
					valueAndCellElement.setColumnSpan(((DataObjectAndCellElement)obj).getColumnSpan());
					valueAndCellElement.setValue(originalCellElement.getValue());
					this.set2DListValue(this.targetDataList, i, j, valueAndCellElement);
					j--;
				}
			}
		}
		
		// Third pass: every value entry becomes a clone of its template cell, moved to its grid
		// position with the entry's spans. Markers and null slots add nothing, because the spans
		// cover them.
		for(i = 0; i < this.targetDataList.size(); i++){
			ElementArrayList arrList = (ElementArrayList)this.targetDataList.get(i);
			for(j = 0; j < arrList.size(); j++){
				Object obj = arrList.get(j);
				if(obj instanceof ValueAndCellElement){
					CellElement tmpCE = new CellElement();
					try{
						tmpCE = (CellElement)((ValueAndCellElement)obj).getCellElement().clone();
					}
					catch(CloneNotSupportedException e){
						ExpManager.printStackTrace(e);
					}
					tmpCE.setColumn(j);
					tmpCE.setRow(i);
					tmpCE.setRowSpan(((ValueAndCellElement)obj).getRowSpan());
					tmpCE.setColumnSpan(((ValueAndCellElement)obj).getColumnSpan());
					Object ovalue = ((ValueAndCellElement)obj).getValue();
					if(ovalue instanceof Formula){
					}
					if(ovalue instanceof ValueObject){
						Object ocObj = ((ValueObject)ovalue).getValue();
						// BigDecimal values are stored as Double.
						if(ocObj instanceof BigDecimal){
							double d = ((BigDecimal)ocObj).doubleValue();
							tmpCE.setValue(new Double(d));
						}
						else{
							tmpCE.setValue(ocObj);
						}
					}
					else if(ovalue instanceof String){
						// Text that parses as a number is stored as Double, so "3.50" becomes 3.5
						// while "abc" stays text.
						String str = (String)ovalue;
						try{
							tmpCE.setValue(new Double(Double.parseDouble(str)));
						}
						catch(Exception e){
							tmpCE.setValue(str);
						}
					}
					else{
						tmpCE.setValue(ovalue);
					}
					tmpR.addCellElement(tmpCE, false);
				}
			}
		}
		// Heights and widths are copied by working index, which the expanders kept aligned with
		// the grid.
		for(i = 0; i < this.rowHeightList.size(); i++){
			tmpR.setRowHeight(i, this.rowHeightList.get(i));
		}
		for(i = 0; i < this.columnWidthList.size(); i++){
			tmpR.setColumnWidth(i, this.columnWidthList.get(i));
		}
		ReportWriteAttr reportWriteAttr = tmpR.getReportWriteAttr();
		if(reportWriteAttr == null){
			return;
		}
		for(i = 0; i < reportWriteAttr.getInsertAttrCount(); i++){
			InsertAttr insertAttr = reportWriteAttr.getInsertAttr(i);
			for(j = 0; j < insertAttr.getColumnNameValueCount(); j++){
				Object object = insertAttr.getColumnValue(j);
				// A ColumnRow column value in an insert setting is replaced by the list of all
				// positions its template cell expanded to.
				if(object instanceof ColumnRow){
					ExpandedCellInfor columnRowExpandedInfor = (ExpandedCellInfor)this.searchHiberarchyMap.get(object.toString());
					insertAttr.setColumnValue(j, columnRowExpandedInfor.getAllExpandedColumnRowList());
				}
			}
		}
	}
	
	/**
	 * 根据星型参数 modify整个新报表
	 */
	private void modifyReportWithLinearReportAttr(){
		int i;
		// Splits part of the expanded grid into side-by-side or stacked blocks according to
		// LinearReportAttr; with no attribute nothing changes. A start row index above -1 selects
		// row splitting; otherwise a start column index above -1 selects column splitting.
		LinearReportAttr linearReportAttr = report.getLinearReportAttr();
		if (linearReportAttr == null) {
			return;
		}
		int startRowToDivide, startColumnToDivide;
		int lastRowInNewReport, lastColumnInNewReport;
		// Row mode: the rows of the band are cut into blocks, and each block after the first is
		// moved beside the first, m columns further right per block.
		if (linearReportAttr.getStartRowIndexToDivide() > -1) { // 纵向切分，即切行
			int r[] = getActualStartAndEndRow(linearReportAttr.getStartRowIndexToDivide(), linearReportAttr.getEndRowIndexToDivide());
			if(r == null){
				return;
			}
			startRowToDivide = r[0];
			lastRowInNewReport = r[1];
			// The band limits come back as working rows, so template rows 2 to 3 expanded into
			// rows 2 to 11 give 10 rows.
			int totalRowCount = lastRowInNewReport - startRowToDivide + 1;
			
			int rowOrColumnCount = linearReportAttr.getRowOrColumnCount();
			int maxRowOrColumnCount = linearReportAttr.getMaxRowOrColumnCount();
			
			// m is the widest working row from the band's start down, and is used as the width of
			// one block.
			int m = -1;
			for(i = startRowToDivide; i < targetDataList.size(); i++){
				m = Math.max(m, ((ElementArrayList)targetDataList.get(i)).size());
			}
			// A fixed block count gives blocks of ceil(total / count) rows: 10 rows in 3 blocks
			// give blocks of 4, 4 and 2. Fewer rows than blocks leaves the grid unchanged.
			if (rowOrColumnCount > -1) {
				int everyRowCount = totalRowCount / rowOrColumnCount;
				if(everyRowCount == 0){
					return;
				}
				if(totalRowCount % rowOrColumnCount != 0){
					everyRowCount = everyRowCount + 1;
				}
				lastRowInNewReport = startRowToDivide + everyRowCount;
				for(i = 0; i < rowOrColumnCount - 2; i++){
					cutRow(startRowToDivide + everyRowCount, everyRowCount, new ColumnRow(m * (i + 1), startRowToDivide),
							everyRowCount);
				}
				cutRow(startRowToDivide + everyRowCount, totalRowCount - (rowOrColumnCount - 1) * everyRowCount, new ColumnRow(m * (rowOrColumnCount - 1), startRowToDivide),
						everyRowCount);
			} else if (maxRowOrColumnCount > -1) {
				// A maximum block height cuts full blocks while enough rows remain, then the rest.
				// 10 rows with a maximum of 4 give blocks of 4, 4 and 2, and rowOrColumnCount
				// becomes 3.
				lastRowInNewReport = startRowToDivide + maxRowOrColumnCount;
				if(totalRowCount > maxRowOrColumnCount){
					for(i = 1; totalRowCount >= maxRowOrColumnCount * (i + 1); i++){
						cutRow(startRowToDivide + maxRowOrColumnCount, maxRowOrColumnCount, new ColumnRow(m * i, startRowToDivide),
								maxRowOrColumnCount);
					}
					int remainRowCount = totalRowCount - i * maxRowOrColumnCount;
					if(remainRowCount > 0){
						cutRow(startRowToDivide + maxRowOrColumnCount, remainRowCount, new ColumnRow(m * i, startRowToDivide),
								maxRowOrColumnCount);
						i = i + 1;
					}
					rowOrColumnCount = i;
				}
				else if(totalRowCount < maxRowOrColumnCount){
					// A band shorter than the maximum is padded to full height with blank copies
					// of its last row; the same padding row list is inserted at each position.
					ElementArrayList elementArrayList = (ElementArrayList)targetDataList.get(startRowToDivide + totalRowCount - 1);
					ElementArrayList copyElementArrayList = new ElementArrayList();
					for(i = 0; i < elementArrayList.size(); i++){
						Object obj = elementArrayList.get(i);
						if(obj instanceof ValueAndCellElement){
							ValueAndCellElement tmpValueAndCellElement = (ValueAndCellElement)obj;
							copyElementArrayList.add(new ValueAndCellElement("", tmpValueAndCellElement.getCellElement(), tmpValueAndCellElement.getRowSpan(), tmpValueAndCellElement.getColumnSpan()));
						}
						else if(obj instanceof LinearTmpCESpan){
							copyElementArrayList.add(null);
						}
						else{
							copyElementArrayList.add(null);
						}
					}
					for(i = startRowToDivide + totalRowCount; i < startRowToDivide + maxRowOrColumnCount; i++){
						targetDataList.add(i, copyElementArrayList);
					}
				}
			}
			
			// The first m column widths are inserted at column 0 once per extra block.
			double[] rowHeightArr = new double[m];
			for(i = 0; i < rowHeightArr.length; i++){
				rowHeightArr[i] = columnWidthList.get(i);
			}
			for (i = 0; i < rowOrColumnCount - 1; i++) {
				this.addDatasIntoDoubleList(this.columnWidthList, 0, rowHeightArr);
			}
			
			// With more than one block, the rows listed for copying are repeated in each block.
			// Every other row outside the first block has its entry at column m-1 widened by on =
			// (blocks - 1) * m columns and padded with that many null slots; m = 5 and 3 blocks
			// give on = 10.
			if (rowOrColumnCount > 1) {
			
				IntList needToCopyRowList = linearReportAttr.getRowToCopyList();
				int count = needToCopyRowList.size();
				IntList allRowList[] = new IntList [count];
				for (i = 0; i < allRowList.length; i++) {
					allRowList[i] = new IntList();
				}
				
				if(count > 0){
					int everyRowCount = rowOrColumnCount - 1;
					if(everyRowCount > 0){
						for(i = 0 ; i < count; i++){
							IntList list = allRowList[i];
							getAllRowInTargetDataList(list, needToCopyRowList.get(i));
							for(int j = 0; j < list.size(); j++){
								copyRow(list.get(j), everyRowCount);
							}
						}
					}
				}
				
				
				//最后一列的span调整
				int on = (rowOrColumnCount - 1) * m;
				for(i = 0; i < targetDataList.size(); i++){
					if(!contain(allRowList, i) && (i < startRowToDivide || i >= lastRowInNewReport)){
						ElementArrayList elementArrayList = (ElementArrayList)targetDataList.get(i);
						Object obj = elementArrayList.get(m - 1);
						if(obj instanceof ValueAndCellElement){
							ValueAndCellElement li = (ValueAndCellElement)obj;
							li.setColumnSpan(li.getColumnSpan() + on);
						}
						else if(obj instanceof LinearTmpCESpan){
							LinearTmpCESpan ltcs = (LinearTmpCESpan)obj;
							// A marker in the first row of a horizontal span widens its anchor
							// instead.
							if(ltcs.getDistanceToTop() == 0){
								obj = elementArrayList.get(m - 1 - ltcs.getDistanceToLeft());
								if(obj instanceof ValueAndCellElement){
									ValueAndCellElement li = (ValueAndCellElement)obj;
									li.setColumnSpan(li.getColumnSpan() + on);
								}
							}
						}
						for(int t = 0; t < on; t++){
							elementArrayList.add(m, null);
						}
					}
				}
			}
		}
		else if(linearReportAttr.getStartColumnIndexToDivide() > -1){	//横向切分 ，即切列
			// Column mode: the band's columns are cut into blocks stacked below the first. Each
			// block is m rows high, where m counts the rows from the first to the last row that
			// reach the band's start column.
			int c[] = getActualStartAndEndColumn(linearReportAttr.getStartColumnIndexToDivide(), linearReportAttr.getEndColumnIndexToDivide());
			if(c == null){
				return;
			}
			startColumnToDivide = c[0];
			lastColumnInNewReport = c[1];
			int totalColumnCount = lastColumnInNewReport - startColumnToDivide + 1;
			
			int rowOrColumnCount = linearReportAttr.getRowOrColumnCount();
			int maxRowOrColumnCount = linearReportAttr.getMaxRowOrColumnCount();
			
			int startRow = -1, endRow = -1;
			for(i = 0; i < this.targetDataList.size(); i++){
				ElementArrayList elementArrayList = (ElementArrayList)targetDataList.get(i);
				if(elementArrayList.size() >= startColumnToDivide + 1){
					if(startRow == -1){
						startRow = i;
						endRow = i;
					}
					else{
						endRow = i;
					}
				}
			}
			
			int m = endRow - startRow + 1;
			// Block sizes follow row mode: ceil(total / count) per block, or full blocks of the
			// maximum followed by the rest.
			if (rowOrColumnCount > -1) {
				int everyColumnCount = totalColumnCount / rowOrColumnCount;
				if(everyColumnCount == 0){
					return;
				}
				if(totalColumnCount % rowOrColumnCount != 0){
					everyColumnCount = everyColumnCount + 1;
				}
				lastColumnInNewReport = startColumnToDivide + everyColumnCount;
				for(i = 0; i < rowOrColumnCount - 2; i++){
					cutColumn(startColumnToDivide + everyColumnCount, everyColumnCount, new ColumnRow(startColumnToDivide, m * (i + 1)),
							everyColumnCount, endRow);
				}
				cutColumn(startColumnToDivide + everyColumnCount, totalColumnCount - (rowOrColumnCount - 1) * everyColumnCount, new ColumnRow(startColumnToDivide, m * (rowOrColumnCount - 1)),
						everyColumnCount, endRow);
			}
			else if (maxRowOrColumnCount > -1) {
				lastColumnInNewReport = startColumnToDivide + maxRowOrColumnCount;
				if(totalColumnCount > maxRowOrColumnCount){
					for(i = 1; totalColumnCount >= maxRowOrColumnCount * (i + 1); i++){
						cutColumn(startColumnToDivide + maxRowOrColumnCount, maxRowOrColumnCount, new ColumnRow(startColumnToDivide, m * i),
								maxRowOrColumnCount, endRow);
					}
					int remainColumnCount = totalColumnCount - i * maxRowOrColumnCount;
					if(remainColumnCount > 0){
						cutColumn(startColumnToDivide + maxRowOrColumnCount, remainColumnCount, new ColumnRow(startColumnToDivide, m * i),
								maxRowOrColumnCount, endRow);
						i = i + 1;
					}
					rowOrColumnCount = i;
				}
				else if(totalColumnCount < maxRowOrColumnCount){
					// A band narrower than the maximum gets blank copies of the entry at index
					// totalColumnCount - 1, inserted from startColumnToDivide + totalColumnCount
					// onward in each row.
					for(i = startRow; i <= endRow; i++){
						ElementArrayList elementArrayList = (ElementArrayList)targetDataList.get(i);
						Object obj = elementArrayList.get(totalColumnCount - 1);
						ValueAndCellElement tmpValueAndCellElement = null;
						if(obj instanceof ValueAndCellElement){
							tmpValueAndCellElement = (ValueAndCellElement)obj;
							tmpValueAndCellElement = new ValueAndCellElement("", tmpValueAndCellElement.getCellElement(), tmpValueAndCellElement.getRowSpan(), tmpValueAndCellElement.getColumnSpan());
						}
						for(int t = totalColumnCount; t < maxRowOrColumnCount; t++){
							elementArrayList.add(t + startColumnToDivide, tmpValueAndCellElement);
						}
					}
				}
			}
			// As in row mode, the first m column widths are inserted at column 0 once per extra
			// block.
			double[] columnWidthArr = new double[m];
			for(i = 0; i < columnWidthArr.length; i++){
				columnWidthArr[i] = columnWidthList.get(i);
			}
			for (i = 0; i < rowOrColumnCount - 1; i++) {
				this.addDatasIntoDoubleList(this.columnWidthList, 0, columnWidthArr);
			}
			
			if (rowOrColumnCount > 1) {
			
				// Listed columns are copied into every block. Entries of row endRow outside the
				// first block's columns get their row span raised by on = (blocks - 1) * m; a
				// marker with left offset 0 raises its anchor instead.
				IntList needToCopyColumnList = linearReportAttr.getColumnToCopyList();
				int count = needToCopyColumnList.size();
				IntList allColumnList[] = new IntList [count];
				for (i = 0; i < allColumnList.length; i++) {
					allColumnList[i] = new IntList();
				}
				
				if(count > 0){
					int everyRowCount = rowOrColumnCount - 1;
					if(everyRowCount > 0){
						for(i = 0 ; i < count; i++){
							IntList list = allColumnList[i];
							getAllColumnInTargetDataList(list, needToCopyColumnList.get(i));
							for(int j = 0; j < list.size(); j++){
								copyColumn(list.get(j), m, everyRowCount);
							}
						}
					}
				}
				//最后一行的span调整
				int on = (rowOrColumnCount - 1) * m;
				ElementArrayList elementArrayList = (ElementArrayList)targetDataList.get(endRow);
				for(i = 0; i < elementArrayList.size(); i++){
					if(!contain(allColumnList, i) && (i < startColumnToDivide || i >= lastColumnInNewReport)){
						Object obj = elementArrayList.get(i);
						if(obj instanceof ValueAndCellElement){
							ValueAndCellElement li = (ValueAndCellElement)obj;
							li.setRowSpan(li.getRowSpan() + on);
						}
						else if(obj instanceof LinearTmpCESpan){
							LinearTmpCESpan ltcs = (LinearTmpCESpan)obj;
							if(ltcs.getDistanceToLeft() == 0){
								int m2 = endRow - ltcs.getDistanceToTop();
								ElementArrayList tmpArrayList = (ElementArrayList)targetDataList.get(m2);
								obj = tmpArrayList.get(i);
								if(obj instanceof ValueAndCellElement){
									ValueAndCellElement li = (ValueAndCellElement)obj;
									li.setRowSpan(li.getRowSpan() + on);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Maps template rows to working rows. start goes to the first working row holding the start
	 * row's first cell, and end to the last working row holding the end row's first cell; an end
	 * of -1 means the start row. Template row 2 expanded into rows 2 to 7 gives {2, 7}.
	 */
	private int[] getActualStartAndEndRow(int start, int end){
		int arr[] = new int[2];
		int originalLength = dataList.size();
		if(start >= originalLength){
			start = originalLength;
		}
		arr[0] = getFirstRowInTargetDataList(start);
		
		if(end == -1){
			end = start;
		}
		else if(end >= originalLength){
			end = originalLength;
		}
		arr[1] = getLastRowInTargetDataList(end);
		return arr;
	}
	
	/**
	 * Column counterpart of the row mapping, where the template width is the length of the longest
	 * template row.
	 */
	private int[] getActualStartAndEndColumn(int start, int end){
		int arr[] = new int[2];
		int originalLength = -1;
		int i;
		for(i = 0; i < dataList.size(); i++){
			originalLength = Math.max(originalLength, ((ElementArrayList)dataList.get(i)).size());
		}
		if(start >= originalLength){
			start = originalLength;
		}
		arr[0] = getFirstColumnInTargetDataList(start);
		
		if(end == -1){
			end = start;
		}
		else if(end >= originalLength){
			end = originalLength;
		}
		arr[1] = getLastColumnInTargetDataList(end);
		return arr;
	}
	
	/**
	 * Finds the first anchor of template row r and returns the first working row, from r down,
	 * that holds a value of that cell. Rows are only inserted before splitting, so the cell never
	 * moves above r. An empty row or no match returns r.
	 */
	private int getFirstRowInTargetDataList(int r){
		int i, j;
		CellElement cellElement = null;
		ElementArrayList arrList = (ElementArrayList)this.dataList.get(r);
		for(j = 0; j < arrList.size(); j++){
			Object obj = arrList.get(j);
			if(obj instanceof CellElement){
				cellElement = (CellElement)obj;
				break;
			}
		}
		if(cellElement == null){
			return r;
		}
		for(i = r; i < targetDataList.size(); i++){
			arrList = (ElementArrayList)targetDataList.get(i);
			for(j = 0; j < arrList.size(); j++){
				Object obj = arrList.get(j);
				if(obj instanceof ValueAndCellElement && ((ValueAndCellElement)obj).getCellElement().equals(cellElement)){
					return i;
				}
			}
		}
		return r;
	}
	
	/**
	 * Same search from the bottom up, returning the last working row that holds the first anchor
	 * of template row r.
	 */
	private int getLastRowInTargetDataList(int r){
		int i, j;
		CellElement cellElement = null;
		ElementArrayList arrList = (ElementArrayList)this.dataList.get(r);
		for(j = 0; j < arrList.size(); j++){
			Object obj = arrList.get(j);
			if(obj instanceof CellElement){
				cellElement = (CellElement)obj;
				break;
			}
		}
		if(cellElement == null){
			return r;
		}
		for(i = targetDataList.size() - 1; i >= r; i--){
			arrList = (ElementArrayList)targetDataList.get(i);
			for(j = 0; j < arrList.size(); j++){
				Object obj = arrList.get(j);
				if(obj instanceof ValueAndCellElement && ((ValueAndCellElement)obj).getCellElement().equals(cellElement)){
					return i;
				}
			}
		}
		return r;
	}
	
	/**
	 * Finds the topmost template anchor in column c and returns its first column at or right of c,
	 * in the first working row that holds it; otherwise returns c.
	 */
	private int getFirstColumnInTargetDataList(int c){
		int i, j;
		CellElement cellElement = null;
		for(j = 0; j < this.dataList.size(); j++){
			ElementArrayList arrList = (ElementArrayList)this.dataList.get(j);
			Object obj = arrList.get(c);
			if(obj instanceof CellElement){
				cellElement = (CellElement)obj;
				break;
			}
		}
		if(cellElement == null){
			return c;
		}
		for(i = 0; i < targetDataList.size(); i++){
			ElementArrayList arrList = (ElementArrayList)targetDataList.get(i);
			for(j = c; j < arrList.size(); j++){
				Object obj = arrList.get(j);
				if(obj instanceof ValueAndCellElement && ((ValueAndCellElement)obj).getCellElement().equals(cellElement)){
					return j;
				}
			}
		}
		return c;
	}
	
	/**
	 * Returns the rightmost column, at or right of c, holding the topmost anchor of template
	 * column c, taken over all working rows.
	 */
	private int getLastColumnInTargetDataList(int c){
		int i, j;
		int returnValue = c;
		CellElement cellElement = null;
		for(j = 0; j < dataList.size(); j++){
			ElementArrayList arrList = (ElementArrayList)dataList.get(j);
			Object obj = arrList.get(c);
			if(obj instanceof CellElement){
				cellElement = (CellElement)obj;
				break;
			}
		}
		if(cellElement == null){
			return c;
		}
		for(i = 0; i < targetDataList.size(); i++){
			ElementArrayList arrList = (ElementArrayList)targetDataList.get(i);
			for(j = arrList.size() - 1; j >= c; j--){
				Object obj = arrList.get(j);
				if(obj instanceof ValueAndCellElement && ((ValueAndCellElement)obj).getCellElement().equals(cellElement)){
					returnValue = Math.max(returnValue, j);
				}
			}
		}
		return returnValue;
	}
	
	/**
	 * Lists every working row from rowNum down that holds a value or marker of the first anchor in
	 * template row rowNum, each row once. An empty template row gives rowNum alone.
	 */
	private void getAllRowInTargetDataList(IntList list, int rowNum){
		list.clear();
		int i, j;
		CellElement cellElement = null;
		ElementArrayList arrList = (ElementArrayList)this.dataList.get(rowNum);
		for(j = 0; j < arrList.size(); j++){
			Object obj = arrList.get(j);
			if(obj instanceof CellElement){
				cellElement = (CellElement)obj;
				break;
			}
		}
		if(cellElement == null){
			list.add(rowNum);
			return;
		}
		for(i = rowNum; i < targetDataList.size(); i++){
			arrList = (ElementArrayList)targetDataList.get(i);
			for(j = 0; j < arrList.size(); j++){
				Object obj = arrList.get(j);
				if(obj instanceof ValueAndCellElement){
					if(((ValueAndCellElement)obj).getCellElement().equals(cellElement)){
						list.add(i);
						break;
					}
				}
				else if(obj instanceof LinearTmpCESpan){
					if(((LinearTmpCESpan)obj).getCellElement().equals(cellElement)){
						list.add(i);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Lists the working columns holding the topmost anchor of template column columnNum or its
	 * markers. Each row starts searching just right of the last column found, so the list stays
	 * ascending: columns 3 and 5 found in one row make the next row start at 6.
	 */
	private void getAllColumnInTargetDataList(IntList list, int columnNum){
		list.clear();
		int i, j;
		CellElement cellElement = null;
		for(i = 0; i < dataList.size(); i++){
			ElementArrayList arrList = (ElementArrayList)dataList.get(i);
			if(arrList.size() > columnNum && arrList.get(columnNum) != null){
				Object obj = arrList.get(columnNum);
				if(obj instanceof CellElement){
					cellElement = (CellElement)obj;
					break;
				}
			}
		}
		if(cellElement == null){
			list.add(columnNum);
			return;
		}
		for(i = 0; i < targetDataList.size(); i++){
			ElementArrayList arrList = (ElementArrayList)targetDataList.get(i);
			int startIndex = columnNum;
			if(list.size() > 0){
				startIndex = list.get(list.size() - 1) + 1;
			}
			
			for(j = startIndex; j < arrList.size(); j++){
				Object obj = arrList.get(j);
				if(obj instanceof ValueAndCellElement){
					if(((ValueAndCellElement)obj).getCellElement().equals(cellElement)){
						list.add(j);
					}
				}
				else if(obj instanceof LinearTmpCESpan){
					if(((LinearTmpCESpan)obj).getCellElement().equals(cellElement)){
						list.add(j);
					}
				}
			}
		}
	}
	
	/**
	 * Moves maxElementCount rows, starting at orginalRow, onto the right of the block rows
	 * starting at center's row, inserting at center's column. Block rows beyond the moved ones get
	 * blank copies of the last moved row. Moving 2 rows into a block of 4 fills block rows 0 and 1
	 * and puts blanks in rows 2 and 3. Moved rows are removed, so the rows after them shift up.
	 */
	private void cutRow(int orginalRow, int maxElementCount, ColumnRow center, int oneSideElementCount){
		if(maxElementCount == 0){
			return;
		}
		int currentRow = center.getRow();
		int currentColumn = center.getColumn();
		int i, k;
		for(i = 0; i < oneSideElementCount; i++){
			ElementArrayList copyElementArrayList = (ElementArrayList)this.targetDataList.get(orginalRow);
			ElementArrayList contentElementArrayList = (ElementArrayList)targetDataList.get(currentRow + i);
			if(i < maxElementCount){
				for(k = 0; k < copyElementArrayList.size(); k++){
					contentElementArrayList.add(k + currentColumn, copyElementArrayList.get(k));
				}
				// Every moved row but the last is removed at once, so the next source row slides
				// into orginalRow. The last one stays for the blank copies and is removed after
				// the loop.
				if(i < maxElementCount - 1){
					targetDataList.remove(orginalRow);
				}
			}
			else{
				for(k = 0; k < copyElementArrayList.size(); k++){
					Object obj = copyElementArrayList.get(k);
					if(obj instanceof ValueAndCellElement){
						ValueAndCellElement valueAndCellElement = (ValueAndCellElement)obj;
						contentElementArrayList.add(k + currentColumn, new ValueAndCellElement("", valueAndCellElement.getCellElement(), valueAndCellElement.getRowSpan(), valueAndCellElement.getColumnSpan()));
					}
					else{
						contentElementArrayList.add(k + currentColumn, null);
					}
				}
			}
		}
		targetDataList.remove(orginalRow);
	}
	
	/**
	 * Appends copyCount copies of the row's entries after it. Later copies are inserted ahead of
	 * earlier ones, which gives the same result because all copies are equal. The entries are
	 * shared, not cloned.
	 */
	private void copyRow(int row, int copyCount){
		if(row >= targetDataList.size() || copyCount < 1){
			return;
		}
		ElementArrayList copyElementArrayList = (ElementArrayList)targetDataList.get(row);
		if(copyElementArrayList == null){
			return;
		}
		int length = copyElementArrayList.size();
		int i, k;
		for(i = 0; i < copyCount; i++){
			for(k = 0; k < length; k++){
				copyElementArrayList.add(k + length, copyElementArrayList.get(k)); //例如有3列， 0 - 2, 则从3到5都应该add
			}
		}
	}
	
	/**
	 * Cuts up to oneSideElementCount entries, starting at orginalColumn, out of each row up to
	 * endRow, and pads short pieces with a blank copy of their last entry. Each piece is
	 * left-padded with nulls up to center's column and inserted as a new row at center's row,
	 * keeping the pieces in order.
	 */
	private void cutColumn(int orginalColumn, int maxElementCount, ColumnRow center, int oneSideElementCount, int endRow){
		if(maxElementCount == 0){
			return;
		}
		int currentRow = center.getRow();
		int currentColumn = center.getColumn();
		int i, k;
		ElementArrayList copyElementArrayList;
		ElementArrayList contentElementArrayList;
		ElementArrayList tmpArrayList = new ElementArrayList();
		for(i = 0; i <= endRow; i++){
			copyElementArrayList = (ElementArrayList)this.targetDataList.get(i);
			contentElementArrayList = new ElementArrayList();
			int tmp = 0;
			for(k = 0; k < oneSideElementCount && copyElementArrayList.size() > orginalColumn + k; k++){
				contentElementArrayList.add(copyElementArrayList.get(k + orginalColumn));
				tmp = k + 1;
			}
			
			// When a row has nothing at orginalColumn, tmp stays 0 and the padding copies the
			// entry just left of orginalColumn.
			Object obj = copyElementArrayList.get(tmp + orginalColumn - 1);
			ValueAndCellElement valueAndCellElement = null;
			if(obj instanceof ValueAndCellElement){
				valueAndCellElement = (ValueAndCellElement)obj;
				valueAndCellElement = new ValueAndCellElement("", valueAndCellElement.getCellElement(), valueAndCellElement.getRowSpan(), valueAndCellElement.getColumnSpan());
			}
			
			for(k = tmp; k < oneSideElementCount; k++){
				contentElementArrayList.add(k, valueAndCellElement);
			}
			for(k = 0; k < tmp; k++){
				copyElementArrayList.remove(orginalColumn);
			}
			tmpArrayList.add(contentElementArrayList);
		}
		// Pieces are inserted from last to first at the same index, which leaves them in top-down
		// order.
		for(i = tmpArrayList.size() - 1; i >= 0; i--){
			ElementArrayList arrList = (ElementArrayList)tmpArrayList.get(i);
			for(k = 0 ; k < currentColumn; k++){
				arrList.add(0, null);
			}
			targetDataList.add(currentRow, arrList);
		}
	}
	
	/**
	 * Copies the entries of one column in the first maxRowCount rows into the same column of each
	 * stacked block. With 3 rows per block and 2 copies, row 1 goes to rows 4 and 7.
	 */
	private void copyColumn(int originalColumn, int maxRowCount, int copyCount){
		int i, k;
		Object [] copyObj = new Object[maxRowCount];
		for(i = 0; i < maxRowCount; i++){
			copyObj[i] = ((ElementArrayList)targetDataList.get(i)).get(originalColumn);
		}
		for(i = 0; i < copyObj.length; i++){
			for(k = 0; k < copyCount; k++){
				((ElementArrayList)targetDataList.get((k + 1) * maxRowCount + i)).set(originalColumn, copyObj[i]);
			}
		}
	}
	
	private boolean contain(IntList[] list, int currentRow){
		for(int i = 0; i < list.length; i++){
			IntList arr = list[i];
			for(int k = 0; k < arr.size(); k++){
				if(arr.get(k) == currentRow){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Registers every level cell under the text of its template position. Level order matters,
	 * because getExpandedCellInfor reads the parents' entries from this map.
	 */
	private void buildSearchHiberarchy(){
		for(int k = 0; k < this.hiberarchyRelationList.size(); k++){
			List tmpList = (List)this.hiberarchyRelationList.get(k);
			for(int l = 0; l < tmpList.size(); l++){
				CellElement cellElement = (CellElement)tmpList.get(l);
				if(searchHiberarchyMap == null){
					searchHiberarchyMap = new HashMap();
				}
				ExpandedCellInfor expandedCellInfor = getExpandedCellInfor(cellElement);
				searchHiberarchyMap.put((new ColumnRow(cellElement.getColumn(), cellElement.getRow())).toString(), expandedCellInfor);
			}
		}
	}
	
	/**
	 * Records where each value of the cell ended up in the working grid and, per package, the
	 * index group that ties it to its parents. The package grid size comes from datas, and an
	 * empty grid gives null. With both parents, the left parent's info for package row m is
	 * combined with the up parent's info for package column n; a single parent is looked up by n.
	 */
	private ExpandedCellInfor getExpandedCellInfor(CellElement cellElement){
		if(cellElement == null){
			return null;
		}
		int c, r;
		PackageData packageData[][] = datas[cellElement.getRow()][cellElement.getColumn()].getPackageData();
		int p = packageData.length;
		int q = 0;
		if(p > 0){
			q = packageData[0].length;
		}
		if(p == 0 || q == 0){
			return null;
		}
		int valueCount = 0;
		for(r = 0; r < p; r++){
			for(c = 0; c < q; c++){
				PackageData data = packageData[r][c];
				if(data != null && data.getValues() != null){
					valueCount = valueCount + data.getValues().length;
				}
			}
		}
		ExpandedCellInfor expandedCellInfor = new ExpandedCellInfor(p, q);
		
		//分析每个值的内容
		CellExpandAttr cellExpandAttr = cellElement.getCellExpandAttr();
		ColumnRow leftParent = cellExpandAttr.getLeftParentColumnRow();
		ColumnRow upParent = cellExpandAttr.getUpParentColumnRow();
		ExpandedCellInfor leftParentExpandedCellInfor = null;
		ExpandedCellInfor upParentExpandedCellInfor = null;
		ColumnRowIndex tmpColumnRowIndex;
		ValueObject valueObject;
		if(leftParent != null){
			leftParentExpandedCellInfor = (ExpandedCellInfor)this.searchHiberarchyMap.get(leftParent.toString());
		}
		if(upParent != null){
			upParentExpandedCellInfor = (ExpandedCellInfor)this.searchHiberarchyMap.get(upParent.toString());
		}
		Object obj;
		ElementArrayList tmpArrayList;
		ValueObject vob;
		// Scans the working grid for values of this cell and stops once it has seen as many values
		// as the grid holds.
		for(r = 0; r < targetDataList.size(); r++){
			tmpArrayList = (ElementArrayList)targetDataList.get(r);
			for(c = 0; c < tmpArrayList.size(); c++){
				obj = tmpArrayList.get(c);
				if(obj instanceof ValueAndCellElement){
					if(((ValueAndCellElement)obj).getValue() instanceof ValueObject && ((ValueAndCellElement)obj).getCellElement().equals(cellElement)){
						vob = (ValueObject)((ValueAndCellElement)obj).getValue();
						ColumnRow cc = vob.getPackagePositionInDataObject();
						int m = cc.getRow();
						int n = cc.getColumn();
						expandedCellInfor.addExpandedColumnRowToList(m, n, new ColumnRow(c, r));
						valueObject = vob;
						int valueIndexInPackage = valueObject.getValueIndexInPackageData();
						tmpColumnRowIndex = new ColumnRowIndex(cellElement.getColumn(), cellElement.getRow(), valueIndexInPackage);
						expandedCellInfor.getSelfInfor(m, n).addColumnRowIndex(tmpColumnRowIndex);
						ColumnRowIndexGroup columnRowIndexGroup = new ColumnRowIndexGroup();
						expandedCellInfor.setParentInfor(m, n, columnRowIndexGroup);
						// A value in package (1, 2) with both parents takes the left parent's
						// group for 1 and the up parent's group for 2, each followed by that
						// parent's position and index.
						if(leftParentExpandedCellInfor != null && upParentExpandedCellInfor != null){
							columnRowIndexGroup.addAllColumnRowIndex(leftParentExpandedCellInfor.getParentInfor(m));
							columnRowIndexGroup.addColumnRowIndex(new ColumnRowIndex(leftParent, leftParentExpandedCellInfor.getIndexInPackage(m)));
							
							columnRowIndexGroup.addAllColumnRowIndex(upParentExpandedCellInfor.getParentInfor(n));
							columnRowIndexGroup.addColumnRowIndex(new ColumnRowIndex(upParent, upParentExpandedCellInfor.getIndexInPackage(n)));
						}
						else if(leftParentExpandedCellInfor == null && upParentExpandedCellInfor == null){
							
						}
						else if(leftParentExpandedCellInfor != null){
							columnRowIndexGroup.addAllColumnRowIndex(leftParentExpandedCellInfor.getParentInfor(n));
							columnRowIndexGroup.addColumnRowIndex(new ColumnRowIndex(leftParent, leftParentExpandedCellInfor.getIndexInPackage(n)));
						}
						else if(upParentExpandedCellInfor != null){
							columnRowIndexGroup.addAllColumnRowIndex(upParentExpandedCellInfor.getParentInfor(n));
							columnRowIndexGroup.addColumnRowIndex(new ColumnRowIndex(upParent, upParentExpandedCellInfor.getIndexInPackage(n)));
						}
						valueCount--;
						if(valueCount <= 0){
							return expandedCellInfor;
						}
						
					}
				}
			}
		}
		return expandedCellInfor;
	}


	/**
	 * Rewrites a cell reference text into the working positions its cell expanded to, for the
	 * given index group. Prefixes before "!!" and "!" are kept, the rest is split at ":", and each
	 * part becomes a comma list of expanded positions. A part whose cell landed in two rows of one
	 * column yields two references. Anything that is not a reference inside the template grid
	 * returns the trimmed input unchanged.
	 */
	public String convertAmbigousNameToNewText(String text, ColumnRowIndexGroup columnRowIndexGroup){
		if(text == null){
			return text;
		}
		text = text.trim();
		String exps = null;
		String name = text;
		
		int index = name.indexOf("!!");
		if(index != -1){
			exps = name.substring(0, index);
			name = name.substring(index + 2);
		}
		
		index = name.indexOf("!");
		String rexps = null;
		if(index != -1){
			rexps = name.substring(0, index);
			name = name.substring(index + 1);
		}
		if(name == null){
			return text;
		}
		
		StringBuffer newText = new StringBuffer();
		String [] tmp = Utils.splitString(name, ':');
		int i, j;
		for(i = 0; i < tmp.length; i++){
			// -1 in either slot of the analyzed part rejects the whole text.
			int tmpC[] = FunctionHelper.analyzeColumnRow(tmp[i]);
			if(tmpC[0] == -1 || tmpC[1] == -1){
				return text;
			}
			if(i != 0){
				newText.append((":"));
			}
			if(tmpC[1] >= dataList.size()){
				return text;
			}
			ElementArrayList arrList = (ElementArrayList)dataList.get(tmpC[1]);
			if(tmpC[0] >= arrList.size()){
				return text;
			}
			List cr = getExpandedColumnRowList(columnRowIndexGroup, new ColumnRow(tmpC[0], tmpC[1]));
			ColumnRow columnRow;
			for(j = 0; j < cr.size(); j++){
				columnRow = (ColumnRow)cr.get(j);
				// Each position is written as the letters from convertIntToABC for column + 1,
				// followed by row + 1.
				newText.append(ReportUtils.convertIntToABC(columnRow.getColumn() + 1));
				newText.append(columnRow.getRow() + 1);
				if(j != cr.size() - 1){
					newText.append(',');
				}
			}
		}
		StringBuffer returnText = new StringBuffer();
		if(exps != null){
			returnText.append(exps);
			returnText.append("!!");
		}
		if(rexps != null){
			returnText.append(rexps);
			returnText.append("!");
		}
		returnText.append(newText);
		return returnText.toString();
	}
	
	/**
	 * Looks up the search entry of the template position; such entries exist only for level cells,
	 * and only once expandAll has run.
	 */
	private List getExpandedColumnRowList(ColumnRowIndexGroup columnRowIndexGroup, ColumnRow columnRow){
		ExpandedCellInfor expandedCellInfor = (ExpandedCellInfor)this.searchHiberarchyMap.get(columnRow.toString());
		return expandedCellInfor.getSpecifiedColumnRowList(columnRowIndexGroup, null);
	}
	
	
	/**
	 * Appends empty rows until the list holds maxRowCount rows; a smaller value changes nothing.
	 */
	private void adjustMaxRowCount(int maxRowCount){
		if(maxRowCount > this.dataList.size()){ //i从0开始，所以不要=
			for(int i = this.dataList.size(); i < maxRowCount; i++){
				ElementArrayList arrList = new ElementArrayList();
				this.dataList.add(arrList);
			}
		}
	}
	
	/**
	 * Rebuilds the list, handing datas to add once, at the point where old entry index would be
	 * copied, so the block lands before that entry; an index equal to the old size appends. For
	 * widths {10, 20, 30} and index 1, the block goes between 10 and 20. A clone failure is
	 * printed and leaves the list as it was.
	 */
	private void addDatasIntoDoubleList(DoubleList doubleList, int index, double datas[]){
		try {
			int i;
			DoubleList tmpDoubleList = (DoubleList)doubleList.clone();
			doubleList.clear();
			for(i = 0; i < tmpDoubleList.size() + datas.length; i++){
				if(i == index){
					doubleList.add(datas);
				}
				if(i < tmpDoubleList.size()){
					doubleList.add(tmpDoubleList.get(i));
				}
				else{
					return;
				}
			}
		} catch (CloneNotSupportedException e) {
			ExpManager.printStackTrace(e);
		}
	}
	
	/**
	 * One computed value with its bookkeeping: the first table row behind it (-1 when none), the
	 * rows of its group that sons filter by, and the indexes and package position set by
	 * generateDataObject.
	 */
	class ValueObject implements Cloneable, Serializable{
		private Object value;
		private int firstValueRowIndex = -1;
		private IntList valueGroupIntList = new IntList(); //对应的多条记录 而且满足其他条件（除Column=？外）
		
		/**
		 * Set only on the placeholder values made for condition lists.
		 */
		private LiteCondition liteCondition;
		
		private int valueIndexInPackageData;
		private int valueIndexInDataObject;
		private ColumnRow packagePositionInDataObject;
		
		public ValueObject(){
			
		}
		
		public ValueObject(Object value){
			this.value = value;
		}
		
		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}
		
		public int getFirstValueRowIndex() {
			return firstValueRowIndex;
		}

		public void setFirstValueRowIndex(int firstValueRowIndex) {
			this.firstValueRowIndex = firstValueRowIndex;
		}
		
		public IntList getValueGroupIntList() {
			return valueGroupIntList;
		}

		public void setValueGroupIntList(IntList valueGroupIntList) {
			this.valueGroupIntList = valueGroupIntList;
		}

		public LiteCondition getLiteCondition() {
			return liteCondition;
		}

		public void setLiteCondition(LiteCondition liteCondition) {
			this.liteCondition = liteCondition;
		}

		public int getValueIndexInPackageData() {
			return valueIndexInPackageData;
		}

		public void setValueIndexInPackageData(int valueIndexInPackageData) {
			this.valueIndexInPackageData = valueIndexInPackageData;
		}

		public int getValueIndexInDataObject() {
			return valueIndexInDataObject;
		}

		public void setValueIndexInDataObject(int valueIndexInDataObject) {
			this.valueIndexInDataObject = valueIndexInDataObject;
		}

		public ColumnRow getPackagePositionInDataObject() {
			return packagePositionInDataObject;
		}

		public void setPackagePositionInDataObject(
				ColumnRow packagePositionInDataObject) {
			this.packagePositionInDataObject = packagePositionInDataObject;
		}

		/**
		 * A null value prints as an empty string.
		 */
		public String toString(){
			if(this.value == null){
				return "";
			}
			return this.value.toString();
		}
		
		/**
		 * Fields are copied by super.clone; the value and the row group list are shared with the
		 * original, not copied.
		 */
		public Object clone() throws CloneNotSupportedException{
			ValueObject newValueObject = (ValueObject)super.clone();
			newValueObject.setValue(this.value);
			newValueObject.setFirstValueRowIndex(this.firstValueRowIndex);
			newValueObject.setLiteCondition(this.liteCondition);
			newValueObject.setValueIndexInPackageData(this.valueIndexInPackageData);
			newValueObject.setValueIndexInDataObject(this.valueIndexInDataObject);
			newValueObject.setPackagePositionInDataObject(this.packagePositionInDataObject);
			return newValueObject;
		}
	}
	
	/**
	 * Values that expand together from one parent value; a package of n values produces n copies
	 * of its cell.
	 */
	class PackageData implements Cloneable, Serializable{
		private ValueObject values[];
		
		public PackageData(){
			
		}
		
		public PackageData(ValueObject values[]){
			this.values = values;
			
		}

		public ValueObject[] getValues() {
			return values;
		}

		public void setValues(ValueObject[] values) {
			this.values = values;
		}

		/**
		 * Joins the value texts with commas, printing missing values as empty.
		 */
		public String toString(){
			StringBuffer strTmp = new StringBuffer();
			ValueObject vsSon;
			for(int i = 0; i < values.length; i++){
				if(i != 0){
					strTmp.append(',');
				}
				vsSon = values[i];
				if(vsSon == null || vsSon.getValue() == null){
					strTmp.append("");
				}
				else{
					strTmp.append(vsSon.getValue().toString());
				}
			}
			return strTmp.toString();
		}
		
		/**
		 * The clone shares the values array.
		 */
		public Object clone() throws CloneNotSupportedException{
			PackageData newPD = (PackageData)super.clone();
			newPD.setValues(this.values);
			return newPD;
		}
	}
	
	/**
	 * Grid of packages for one template cell. Rows follow left parent values and columns follow up
	 * parent values, so a cell with one parent has a single row.
	 */
	class DataObject implements Cloneable, Serializable{
		private PackageData packageData[][];

		public PackageData[][] getPackageData() {
			return packageData;
		}

		public void setPackageData(PackageData[][] packageData) {
			this.packageData = packageData;
		}
	}
	
	/**
	 * Final entry of the working grid: a value, usually a ValueObject, with its template cell and
	 * current spans.
	 */
	class ValueAndCellElement implements Cloneable, Serializable, CellElementObject{
		private Object value;
		private CellElement cellElement;
		private int rowSpan;
		private int columnSpan;
		
		public ValueAndCellElement(){
			
		}

		public ValueAndCellElement(Object value, CellElement cellElement,
				int rowSpan, int columnSpan) {
			super();
			this.value = value;
			this.cellElement = cellElement;
			this.rowSpan = rowSpan;
			this.columnSpan = columnSpan;
		}

		public CellElement getCellElement() {
			return cellElement;
		}

		public void setCellElement(CellElement cellElement) {
			this.cellElement = cellElement;
		}

		public int getColumnSpan() {
			return columnSpan;
		}

		public void setColumnSpan(int columnSpan) {
			this.columnSpan = columnSpan;
		}

		public int getRowSpan() {
			return rowSpan;
		}

		public void setRowSpan(int rowSpan) {
			this.rowSpan = rowSpan;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}
		
		/**
		 * Clones the template cell but shares the value.
		 */
		public Object clone() throws CloneNotSupportedException{
			ValueAndCellElement newTmpVACS = (ValueAndCellElement)super.clone();
			newTmpVACS.setCellElement((CellElement)this.cellElement.clone());
			newTmpVACS.setColumnSpan(this.columnSpan);
			newTmpVACS.setRowSpan(this.rowSpan);
			newTmpVACS.setValue(this.value);
			return newTmpVACS;
		}
		
		public String toString(){
			return this.value.toString();
		}
		
	}
	
	/**
	 * Working grid entry for a cell whose values are waiting to be expanded by expandAll.
	 */
	class PackageDataAndCellElement implements Cloneable, Serializable, CellElementObject{
		private PackageData packageData;
		private CellElement cellElement;
		private int rowSpan;
		private int columnSpan;
		
		public PackageDataAndCellElement(PackageData packageData,
				CellElement cellElement, int rowSpan, int columnSpan) {
			super();
			this.packageData = packageData;
			this.cellElement = cellElement;
			this.rowSpan = rowSpan;
			this.columnSpan = columnSpan;
		}

		public CellElement getCellElement() {
			return cellElement;
		}

		public void setCellElement(CellElement cellElement) {
			this.cellElement = cellElement;
		}

		public int getColumnSpan() {
			return columnSpan;
		}

		public void setColumnSpan(int columnSpan) {
			this.columnSpan = columnSpan;
		}

		public PackageData getPackageData() {
			return packageData;
		}

		public void setPackageData(PackageData packageData) {
			this.packageData = packageData;
		}

		public int getRowSpan() {
			return rowSpan;
		}

		public void setRowSpan(int rowSpan) {
			this.rowSpan = rowSpan;
		}

		public Object clone() throws CloneNotSupportedException{
			PackageDataAndCellElement tmp = (PackageDataAndCellElement)super.clone();
			tmp.setCellElement((CellElement)this.cellElement.clone());
			tmp.setColumnSpan(this.columnSpan);
			tmp.setRowSpan(this.rowSpan);
			tmp.setPackageData(this.packageData);
			return tmp;
		}
		
		public String toString(){
			return this.packageData.toString();
		}
	}
	
	/**
	 * Working grid entry for a cell whose grid is waiting for its parent's expansion to split it.
	 */
	class DataObjectAndCellElement implements Cloneable, Serializable, CellElementObject{
		private DataObject dataObject;
		private CellElement cellElement;
		private int rowSpan;
		private int columnSpan;
		
		public DataObjectAndCellElement(DataObject dataObject,
				CellElement cellElement, int rowSpan, int columnSpan) {
			super();
			this.dataObject = dataObject;
			this.cellElement = cellElement;
			this.rowSpan = rowSpan;
			this.columnSpan = columnSpan;
		}
		
		public CellElement getCellElement() {
			return cellElement;
		}
		
		public void setCellElement(CellElement cellElement) {
			this.cellElement = cellElement;
		}
		
		public int getColumnSpan() {
			return columnSpan;
		}
		
		public void setColumnSpan(int columnSpan) {
			this.columnSpan = columnSpan;
		}

		public DataObject getDataObject() {
			return dataObject;
		}

		public void setDataObject(DataObject dataObject) {
			this.dataObject = dataObject;
		}
		
		public int getRowSpan() {
			return rowSpan;
		}
		
		public void setRowSpan(int rowSpan) {
			this.rowSpan = rowSpan;
		}
		
		public Object clone() throws CloneNotSupportedException{
			DataObjectAndCellElement tmp = (DataObjectAndCellElement)super.clone();
			tmp.setCellElement((CellElement)this.cellElement.clone());
			tmp.setColumnSpan(this.columnSpan);
			tmp.setRowSpan(this.rowSpan);
			tmp.setDataObject(this.dataObject);
			return tmp;
		}
		
		public String toString(){
			return this.dataObject.toString();
		}
	}
	
	/**
	 * Orders ValueObjects by their values through ComparatorUtils. A sort of 1 keeps that order
	 * and any other value reverses it; pairs that are not both ValueObjects compare equal.
	 */
	class ValueObjectComparator implements Comparator{
		private int sort = 1;
		public ValueObjectComparator(int sort){
			this.sort = sort;
		}
		public int compare(Object o1, Object o2) {
			if(o1 instanceof ValueObject && o2 instanceof ValueObject){
				ValueObject valueObject1 = (ValueObject)o1;
				ValueObject valueObject2 = (ValueObject)o2;
				int sort2 = ComparatorUtils.compare(valueObject1.getValue(), valueObject2.getValue());
				if(sort == 1){
					return sort2;
				}
				else{
					return 0 - sort2;
				}
			}
			return 0;
		}
	}
}
