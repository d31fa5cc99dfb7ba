/*
 * Lays out a cross-tab block in two stages. generateTagElements builds a small template grid (the
 * old* lists) from the row and column header counts and the total flags: a corner cell, labelled
 * header cells, Total and Grand Total cells, and one placeholder data cell per detail, subtotal or
 * grand-total slot, each with its own bordered style. execute then asks CrossTableData for the
 * real header values and summary numbers and expands them into result cells (the new* lists). It
 * merges runs of equal header values and copies each cell's style, and the total labels, from the
 * template cell at the matching position. The isExecuted flag decides whether the cell-list and
 * row/column count accessors read the template or the result. Only the template goes to and from
 * XML, and clone copies the cells of every list.
 */
package com.fr.report.compositeElement;

import com.fr.base.BaseUtils;
import com.fr.base.Style;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;
import com.fr.data.TableData;
import com.fr.data.core.CrossTableData;
import com.fr.data.util.SortOrder;
import com.fr.data.util.function.DataFunction;
import com.fr.report.CellElement;
import com.fr.report.CompositeReport;
import com.fr.report.core.style.TableStyleUtil;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 综合块交叉表
 */
public class CrossCompositeElement extends AbstractCompositeElement {

	private TableData tableData;                        //表数据
	// 交叉表的行 交叉和排序
	private int[] rowColumnIndexArray;
	private SortOrder[] rowSortOrderArray;
	// 交叉表的列 交叉和排序
	private int[] colColumnIndexArray;
	private SortOrder[] colSortOrderArray;
	// 交叉表的汇总列及汇总方法
	private int[] summaryColumnIndex;
	private DataFunction[] summaryFunction;
	// 小计与总计的显示
	private boolean isShowColumnSubTotal = true;
	private boolean isShowRowSubTotal = true;
	private boolean isShowColumnGrandTotal = true;
	private boolean isShowRowGrandTotal = true;

	/**
	 * Set by execute and cleared by generateTagElements. While true, the cell lists and
	 * getRowCount/getColumnCount come from the new* fields; otherwise they come from the old*
	 * template fields. readXML leaves it unchanged.
	 */
	private boolean isExecuted = false;
	/**
	 * Template cells, built by generateTagElements or read from XML. execute finds cells here by
	 * exact starting row and column to take styles and total labels, so this template must match
	 * the header counts execute sees.
	 */
	private List oldCornerCellElementList = new ArrayList(); //Corner
	private List oldRowHeaderCellElementList = new ArrayList(); //RowHeader
	private List oldColumnHeaderCellElementList = new ArrayList();//ColumnHeader
	private List oldDataCellElementList = new ArrayList();      //Data
	/**
	 * Both stay 1 until generateTagElements or readXML sets them.
	 */
	private int oldColumnCount = 1;                     //原始报表列数(tag)
	private int oldRowCount = 1;                        //原始报表行数(tag)

	/**
	 * Result cells, cleared and rebuilt by each execute call; addDataCellElmenent also appends to
	 * the data list.
	 */
	private List newCornerCellElementList = new ArrayList(); //Corner
	private List newRowHeaderCellElementList = new ArrayList(); //RowHeader
	private List newColumnHeaderCellElementList = new ArrayList();//ColumnHeader
	private List newDataCellElementList = new ArrayList();      //Data
	/**
	 * Set by execute as header count plus data count, or directly through
	 * setAllColumnCount/setAllRowCount.
	 */
	private int newColumnCount = 1;                     //执行后报表列数
	private int newRowCount = 1;                        //执行后报表行数

	public CrossCompositeElement(){
		super();
	}

	public CrossCompositeElement(int columnCount, int rowCount){
		super(columnCount, rowCount);
	}

	/**
	 * Stores the given arrays and data source by reference. The template is not built here:
	 * generateTagElements must run before execute, and execute needs every one of these set.
	 */
	public CrossCompositeElement(int columnCount, int rowCount,
								 TableData tableData,
								 int[] rowColumnIndexArray,
								 SortOrder[] rowSortOrderArray,
								 int[] colColumnIndexArray,
								 SortOrder[] colSortOrderArray,
								 int[] summaryColumnIndex,
								 DataFunction[] summaryFunction,
								 boolean isShowColumnSubTotal,
								 boolean isShowRowSubTotal,
								 boolean isShowColumnGrandTotal,
								 boolean isShowRowGrandTotal){

		super(columnCount, rowCount);
		this.tableData = tableData;
		this.rowColumnIndexArray=rowColumnIndexArray;
		this.rowSortOrderArray=rowSortOrderArray;
		this.colColumnIndexArray=colColumnIndexArray;
		this.colSortOrderArray=colSortOrderArray;
		this.summaryColumnIndex=summaryColumnIndex;
		this.summaryFunction=summaryFunction;
		this.isShowColumnSubTotal=isShowColumnSubTotal;
		this.isShowRowSubTotal=isShowRowSubTotal;
		this.isShowColumnGrandTotal=isShowColumnGrandTotal;
		this.isShowRowGrandTotal=isShowRowGrandTotal;

	}

	public TableData getTableData() {
		return tableData;
	}

	public void setTableData(TableData tableData) {
		this.tableData = tableData;
	}

	public int[] getRowColumnIndexArray() {
		return rowColumnIndexArray;
	}

	public void setRowColumnIndexArray(int[] rowColumnIndexArray) {
		this.rowColumnIndexArray = rowColumnIndexArray;
	}

	public SortOrder[] getRowSortOrderArray() {
		return rowSortOrderArray;
	}

	public void setRowSortOrderArray(SortOrder[] rowSortOrderArray) {
		this.rowSortOrderArray = rowSortOrderArray;
	}

	public int[] getColColumnIndexArray() {
		return colColumnIndexArray;
	}

	public void setColColumnIndexArray(int[] colColumnIndexArray) {
		this.colColumnIndexArray = colColumnIndexArray;
	}

	public SortOrder[] getColSortOrderArray() {
		return colSortOrderArray;
	}

	public void setColSortOrderArray(SortOrder[] colSortOrderArray) {
		this.colSortOrderArray = colSortOrderArray;
	}

	public int[] getSummaryColumnIndex() {
		return summaryColumnIndex;
	}

	public void setSummaryColumnIndex(int[] summaryColumnIndex) {
		this.summaryColumnIndex = summaryColumnIndex;
	}

	public DataFunction[] getSummaryFunction() {
		return summaryFunction;
	}

	public void setSummaryFunction(DataFunction[] summaryFunction) {
		this.summaryFunction = summaryFunction;
	}

	public boolean isShowColumnSubTotal() {
		return isShowColumnSubTotal;
	}

	public void setShowColumnSubTotal(boolean isShowColumnSubTotal) {
		this.isShowColumnSubTotal = isShowColumnSubTotal;
	}

	public boolean isShowRowSubTotal() {
		return isShowRowSubTotal;
	}

	public void setShowRowSubTotal(boolean isShowRowSubTotal) {
		this.isShowRowSubTotal = isShowRowSubTotal;
	}

	public boolean isShowColumnGrandTotal() {
		return isShowColumnGrandTotal;
	}

	public void setShowColumnGrandTotal(boolean isShowColumnGrandTotal) {
		this.isShowColumnGrandTotal = isShowColumnGrandTotal;
	}

	public boolean isShowRowGrandTotal() {
		return isShowRowGrandTotal;
	}

	public void setShowRowGrandTotal(boolean isShowRowGrandTotal) {
		this.isShowRowGrandTotal = isShowRowGrandTotal;
	}

	/**
	 * Rebuilds the template from the lengths of the row and column index arrays, which must be
	 * non-null, and switches the accessors back to the template. Call it R for the row-header
	 * levels and C for the column-header levels. The CellElement calls here take column, row,
	 * column span and row span, in that order.
	 */
	public void generateTagElements(){
		isExecuted = false;
		Object tempObj = null;

		int dataRowHeaderCount = getRowColumnIndexArray().length;//行头列数
		int dataColumnHeaderCount = getColColumnIndexArray().length;//列头行数

		// headerRow holds R and is used as the first column right of the row headers; headerColumn
		// holds C and is used as the first row below the column headers.
		int headerRow = dataRowHeaderCount;//头列起始列
		int headerColumn = dataColumnHeaderCount;//头行起始行

		CellElement cellElement;
		//角格
		oldCornerCellElementList.clear();
		// The corner spans all R row-header columns and all C column-header rows at the top left.
		cellElement = new CellElement(0, 0, dataRowHeaderCount, dataColumnHeaderCount, "");
		Style style = createStyle();
		style.setHorizontalAlignment(0);
		style.setVerticalAlignment(0);
		cellElement.setStyle(style);

		oldCornerCellElementList.add(cellElement);

		//行头
		oldRowHeaderCellElementList.clear();

		// Level i gets a label at row C spanning R-i rows, with its Total below at row C+R-i
		// spanning R-i columns; level 0 instead gets the Grand Total at row C+R across all R
		// columns. Example R=2, C=1: Row #0 is at column 0 rows 1-2, Row #1 at column 1 row 1,
		// Total at column 1 row 2, and Grand Total at row 3 across columns 0-1. So template row
		// C+k is the detail row for k=0, a subtotal row for 0<k<R, and the grand total for k=R.
		for(int i = 0; i < dataRowHeaderCount; i++){
			tempObj =
					new StringBuffer("Row #").append(i).toString();

			cellElement = new CellElement(i, headerColumn, 1, dataRowHeaderCount-i, tempObj);
			cellElement.getCellGUIAttr().setEditable(false);
			style = createStyle();
			style.setHorizontalAlignment(2);
			style.setVerticalAlignment(0);
			cellElement.setStyle(style);

			oldRowHeaderCellElementList.add(cellElement);

			if(isShowRowGrandTotal() && i == 0){
				cellElement = new CellElement(i, headerRow+dataColumnHeaderCount, dataRowHeaderCount, 1, "Grand Total");
				style = createStyle();
				style.setHorizontalAlignment(2);
				style.setVerticalAlignment(0);
				cellElement.setStyle(style);

				oldRowHeaderCellElementList.add(cellElement);
			}

			if(isShowRowSubTotal() && i > 0){
				cellElement =new CellElement(i,
						(headerRow+dataColumnHeaderCount)-i,
						dataRowHeaderCount-i, 1, "Total");
				style = createStyle();
				style.setHorizontalAlignment(2);
				style.setVerticalAlignment(0);
				cellElement.setStyle(style);

				oldRowHeaderCellElementList.add(cellElement);
			}
		}

		//列头
		oldColumnHeaderCellElementList.clear();

		// Mirrors the row headers with rows and columns swapped. Level i's label sits at row i
		// from column R, spanning C-i columns. Its Total sits at column C+R-i, spanning C-i rows,
		// and the Grand Total at column C+R spans all C rows. Template column R+k is thus the
		// detail column for k=0, a subtotal column for 0<k<C, and the grand total for k=C.
		for(int i = 0; i < dataColumnHeaderCount; i++){
			tempObj = new StringBuffer("Column #").append(i).toString();

			cellElement = new CellElement(headerRow, i, dataColumnHeaderCount-i, 1, tempObj);
			cellElement.getCellGUIAttr().setEditable(false);

			style = createStyle();
			style.setHorizontalAlignment(0);
			style.setVerticalAlignment(0);
			cellElement.setStyle(style);

			oldColumnHeaderCellElementList.add(cellElement);

			if(isShowColumnGrandTotal() && i == 0){
				cellElement = new CellElement(headerColumn+dataRowHeaderCount, i, 1, dataColumnHeaderCount, "Grand Total");
				style = createStyle();
				style.setHorizontalAlignment(0);
				style.setVerticalAlignment(0);
				cellElement.setStyle(style);

				oldColumnHeaderCellElementList.add(cellElement);
			}

			if(isShowColumnSubTotal() && i > 0){
				cellElement = new CellElement((headerColumn + dataRowHeaderCount) - i,
						i, 1, dataColumnHeaderCount-i, "Total");
				style = createStyle();
				style.setHorizontalAlignment(0);
				style.setVerticalAlignment(0);
				cellElement.setStyle(style);

				oldColumnHeaderCellElementList.add(cellElement);
			}
		}

		// Despite the names, dataColumnCount counts data template rows: R, or R+1 with the row
		// grand total. dataRowCount counts data template columns: C, or C+1 with the column grand
		// total. Both match the header layouts above.
		int dataColumnCount = dataRowHeaderCount;
		int dataRowCount = dataColumnHeaderCount;

		//原来的列、行数
		oldColumnCount = dataRowHeaderCount + dataColumnHeaderCount;
		oldRowCount = dataRowHeaderCount + dataColumnHeaderCount;

		//列总计多占一列
		if(isShowColumnGrandTotal()){
			oldColumnCount +=1;
			dataRowCount = dataColumnHeaderCount+1;
		}
		//行总计多占一行
		if(isShowRowGrandTotal()){
			oldRowCount +=1;
			dataColumnCount = dataRowHeaderCount+1;
		}

		//原数据
		oldDataCellElementList.clear();

		// Places one placeholder at column R+j, row C+i, so the data cell for row offset k and
		// column offset m sits at row C+k, column R+m, which is how execute looks it up. The text
		// is the two indices appended, e.g. Data #10 for i=1, j=0.
		for(int i = 0; i < dataColumnCount; i++){
			for(int j = 0; j < dataRowCount; j++){
				tempObj = new StringBuffer("Data #").append(i).append(j).toString();
				cellElement = new CellElement(headerRow+j, headerColumn+i, tempObj);
				cellElement.getCellGUIAttr().setEditable(false);
				style = createStyle();
				cellElement.setStyle(style);

				oldDataCellElementList.add(cellElement);
			}
		}
	}

	/**
	 * Returns 1 if any outer level 0..count-1 holds different header values at data positions from
	 * and to, else 0; with count 0 it returns 0. execute uses it so a header cell grows only when
	 * every enclosing level also matches. For example, value B at level 1 under A and under X at
	 * level 0 stays two separate cells.
	 */
	private int notSameHeader(int from, int to, int count, boolean isRow, CrossTableData crossTableData){
		if(isRow){
			for(int i = 0; i < count; i++){
				if(!crossTableData.getRowHeaderValueAt(i, from).equals(crossTableData.getRowHeaderValueAt(i, to))){
					return 1;
				}
			}
		}else{
			for(int i = 0; i < count; i++){
				if(!crossTableData.getColumnHeaderValueAt(i, from).equals(crossTableData.getColumnHeaderValueAt(i, to))){
					return 1;
				}
			}
		}

		return 0;
	}

	/**
	 * Linear search for the cell whose starting row and column equal the arguments; a position it
	 * merely spans into does not match. Returns null for a null list or no match. Callers in
	 * execute call getStyle or getValue on the result directly, so the template must hold a cell
	 * at every position they ask for.
	 */
	private CellElement getTagCellElement(List tagList, int rowIndex, int columnIndex){
		if(tagList == null){
			return null;
		}

		int rectength = tagList.size();

		for(int i = 0; i < rectength; i++){
			CellElement cellElem = (CellElement)tagList.get(i);
			if(cellElem.getRow() == rowIndex && cellElem.getColumn() == columnIndex){
				return cellElem;
			}
		}

		return null;
	}


	/**
	 *
	 * 执行报表块
	 */
	public void execute(CompositeReport report){
		// Set first so the accessors switch to the result lists rebuilt below.
		isExecuted = true;

		//根据数据生成实际的报表对象
		CrossTableData crossTableData = new CrossTableData(getTableData(),
						getRowColumnIndexArray(),
						getRowSortOrderArray(),
						getColColumnIndexArray(),
						getColSortOrderArray(),
						getSummaryColumnIndex(),
						getSummaryFunction(),
						isShowColumnSubTotal(),
						isShowRowSubTotal(),
						isShowColumnGrandTotal(),
						isShowRowGrandTotal());

		// R and C come from CrossTableData here, while the template lookups below assume the
		// template was built with the same counts.
		int dataRowHeaderCount = crossTableData.getRowHeaderCount();//行头列数
		int dataColumnHeaderCount = crossTableData.getColumnHeaderCount();//列头行数
		// Kept parallel to the header result list being built: every added cell's value is added
		// at the same index, so lastIndexOf on a value finds the most recent cell holding an equal
		// value.
		List headerValue = new ArrayList();

		//角格
		CellElement tagCell;
		CellElement cellElement;
		newCornerCellElementList.clear();
		tagCell =  (CellElement)oldCornerCellElementList.get(0);
		cellElement = new CellElement(0, 0, dataRowHeaderCount, dataColumnHeaderCount, tagCell.getValue());
		cellElement.setStyle(tagCell.getStyle());
		newCornerCellElementList.add(cellElement);

		Object tempObj;
		//行头
		int rowDataCount = crossTableData.getRowDataCount();
		newRowHeaderCellElementList.clear();

		headerValue.clear();
		// Row headers: i walks data rows and j walks header levels, and each value goes at column
		// j, row C+i. A null value leaves that position empty.
		for(int i = 0; i < rowDataCount; i++){
			for(int j = 0; j < dataRowHeaderCount; j++){
				tempObj = crossTableData.getRowHeaderValueAt(j, i);
				if(tempObj == null){
					continue;
				}

				int index = headerValue.lastIndexOf(tempObj);

				// If an ordinary value equal to this one was already placed, that cell is extended
				// one row down only when it is on the same level and notSameHeader finds all outer
				// levels equal between its first data row and row i. Otherwise a new cell starts
				// here, with the level's detail style from template row C.
				if(index != -1){
					cellElement = (CellElement)newRowHeaderCellElementList.get(index);
					if(!cellElement.getValue().equals("_..T_")){
						if(cellElement.getColumn() != j){
							headerValue.add(tempObj);

							tagCell = new CellElement(j, i + dataColumnHeaderCount, tempObj);
							tagCell.setStyle(getTagCellElement(oldRowHeaderCellElementList, dataColumnHeaderCount, j).getStyle());
							newRowHeaderCellElementList.add(tagCell);
						}else{
							if(notSameHeader(cellElement.getRow()-dataColumnHeaderCount, i, j, true, crossTableData) != 0){
								headerValue.add(tempObj);

								tagCell = new CellElement(j, i + dataColumnHeaderCount, tempObj);
								tagCell.setStyle(getTagCellElement(oldRowHeaderCellElementList, dataColumnHeaderCount, j).getStyle());
								newRowHeaderCellElementList.add(tagCell);
							}else{
								cellElement.setRowSpan(cellElement.getRowSpan() + 1);
							}
						}
						continue;
					}

					// The found cell holds the total marker. A marker on another data row starts a
					// new cell styled from the level's template total cell (row C+R-j). A marker
					// further along the same data row widens that cell by one column. Example R=3
					// with values A, marker, marker: the level-1 marker creates a cell, and the
					// level-2 marker raises its column span to 2.
					if(cellElement.getRow() != i +dataColumnHeaderCount){
						headerValue.add(tempObj);
						tagCell = new CellElement(j, i + dataColumnHeaderCount, tempObj);
						tagCell.setStyle(getTagCellElement(oldRowHeaderCellElementList,
								dataColumnHeaderCount+dataRowHeaderCount-j, j).getStyle());
						newRowHeaderCellElementList.add(tagCell);
						continue;
					}

					cellElement.setColumnSpan(cellElement.getColumnSpan() + 1);
				}else{
					// First occurrence of this value: the total marker takes the level's template
					// total style, and any other value takes the detail style at template row C.
					headerValue.add(tempObj);
					tagCell = new CellElement(j, i + dataColumnHeaderCount, tempObj);
					if(ComparatorUtils.equals(tempObj, "_..T_")){
						tagCell.setStyle(getTagCellElement(oldRowHeaderCellElementList, dataColumnHeaderCount+dataRowHeaderCount-j, j).getStyle());
					}else{
						tagCell.setStyle(getTagCellElement(oldRowHeaderCellElementList, dataColumnHeaderCount, j).getStyle());
					}

					newRowHeaderCellElementList.add(tagCell);
				}
			}
		}

		int rectengthN = newRowHeaderCellElementList.size();

		// Only after all merging are marker values replaced by the label of the template total
		// cell at row R+C-column, which is Grand Total for column 0 and Total for deeper levels in
		// a freshly generated template. Replacing them earlier would break the marker comparisons
		// above.
		for(int i = 0; i < rectengthN; i++){
			cellElement = (CellElement)newRowHeaderCellElementList.get(i);

			if(ComparatorUtils.equals(cellElement.getValue(), "_..T_")){
				int column = cellElement.getColumn();
				tagCell = getTagCellElement(oldRowHeaderCellElementList, dataRowHeaderCount+dataColumnHeaderCount-column, column);
				cellElement.setValue(tagCell.getValue());
			}
		}

		//列头
		int columnDataCount = crossTableData.getColumnDataCount();
		newColumnHeaderCellElementList.clear();
		headerValue.clear();
		// Column headers follow the same rules with rows and columns swapped. The value for data
		// column i and level j goes at column R+i, row j. Ordinary values merge rightward under
		// notSameHeader, and markers in the same data column merge downward. Styles come from
		// template column R, or from column R+C-j for markers.
		for(int i = 0; i < columnDataCount; i++){
			for(int j = 0; j < dataColumnHeaderCount; j++){
				tempObj = crossTableData.getColumnHeaderValueAt(j, i);
				if(tempObj == null){
					continue;
				}

				int index = headerValue.lastIndexOf(tempObj);

				if(index != -1){
					cellElement = (CellElement)newColumnHeaderCellElementList.get(index);

					if(!cellElement.getValue().equals("_..T_")){
						if(cellElement.getRow() != j){
							headerValue.add(tempObj);
							tagCell = new CellElement(i + dataRowHeaderCount, j, tempObj);
							tagCell.setStyle(getTagCellElement(oldColumnHeaderCellElementList, j, dataRowHeaderCount).getStyle());
							newColumnHeaderCellElementList.add(tagCell);
						}else{
							if(notSameHeader(cellElement.getColumn()-dataRowHeaderCount, i, j, false, crossTableData) != 0){
								headerValue.add(tempObj);
								tagCell = new CellElement(i + dataRowHeaderCount, j, tempObj);
								tagCell.setStyle(getTagCellElement(oldColumnHeaderCellElementList, j, dataRowHeaderCount).getStyle());
								newColumnHeaderCellElementList.add(tagCell);
							}else{
								cellElement.setColumnSpan(cellElement.getColumnSpan() + 1);
							}
						}
						continue;
					}

					if(cellElement.getColumn() != i+dataRowHeaderCount){
						headerValue.add(tempObj);
						tagCell = new CellElement(i + dataRowHeaderCount, j, tempObj);
						tagCell.setStyle(getTagCellElement(oldColumnHeaderCellElementList, j,
								dataRowHeaderCount+dataColumnHeaderCount-j).getStyle());
						newColumnHeaderCellElementList.add(tagCell);
						continue;
					}

					cellElement.setRowSpan(cellElement.getRowSpan() + 1);
				}else{
					headerValue.add(tempObj);
					tagCell = new CellElement(i + dataRowHeaderCount, j, tempObj);
					if(ComparatorUtils.equals(tempObj, "_..T_")){
						tagCell.setStyle(getTagCellElement(oldColumnHeaderCellElementList, j,
								dataColumnHeaderCount+dataRowHeaderCount-j).getStyle());
					}else{
						tagCell.setStyle(getTagCellElement(oldColumnHeaderCellElementList, j, dataRowHeaderCount).getStyle());
					}
					newColumnHeaderCellElementList.add(tagCell);
				}
			}
		}

		int rectengthC = newColumnHeaderCellElementList.size();

		// Marker values take the label of the template total cell at this row, column R+C-row.
		for(int i = 0; i < rectengthC; i++){
			cellElement = (CellElement)newColumnHeaderCellElementList.get(i);

			if(ComparatorUtils.equals(cellElement.getValue(), "_..T_")){
				int row = cellElement.getRow();
				tagCell = getTagCellElement(oldColumnHeaderCellElementList, row,
						dataRowHeaderCount+dataColumnHeaderCount-row);
				cellElement.setValue(tagCell.getValue());
			}
		}

		//数据
		newDataCellElementList.clear();
		// Each data cell sits at column R+j, row C+i and shows its summary values one per line,
		// e.g. 12 and 5 become 12, a line break, then 5. A null array leaves the cell value null.
		for(int i = 0; i < rowDataCount; i++){
			for(int j = 0; j < columnDataCount; j++){
				Number[] dataValue = crossTableData.getDataValueAt(i, j);
				String resultValue = null;
				if(dataValue != null){
					StringBuffer stringBuffer = new StringBuffer();
					for (int k = 0; k < dataValue.length - 1; k++){
						stringBuffer.append(dataValue[k].toString());
						stringBuffer.append("\n");
					}
					stringBuffer.append(dataValue[dataValue.length - 1].toString());
					resultValue = stringBuffer.toString();
				}

				cellElement = new CellElement(dataRowHeaderCount+j,dataColumnHeaderCount + i ,resultValue);
				// The style comes from template data cell row C+k, column R+m, where k and m count
				// the total markers among this data row's and data column's header values. Example
				// R=2: a detail row has no markers, so k=0; a subtotal row (A, marker) gives k=1;
				// the grand-total row (marker, marker) gives k=2. These match the template rows
				// from generateTagElements.
				int rowIndex = dataColumnHeaderCount;
				int columnIndex = dataRowHeaderCount;
				for(int k = dataRowHeaderCount - 1; k >= 0; k--){
					if(ComparatorUtils.equals(crossTableData.getRowHeaderValueAt(k, i), "_..T_")){
						rowIndex++;
					}
				}
				for(int k = dataColumnHeaderCount - 1; k >= 0; k--){
					if(ComparatorUtils.equals(crossTableData.getColumnHeaderValueAt(k, j), "_..T_")){
						columnIndex++;
					}
				}
				cellElement.setStyle(getTagCellElement(oldDataCellElementList, rowIndex, columnIndex).getStyle());
				newDataCellElementList.add(cellElement);
			}
		}

		// Final size: header levels plus data rows or columns, returned by the count getters while
		// isExecuted is true.
		newColumnCount = dataRowHeaderCount + columnDataCount;
		newRowCount = dataColumnHeaderCount + rowDataCount;
	}

	//一共有多少个cell
	public int getCellElementCount(){
		// Sums the four lists of whichever stage isExecuted selects, which are the same lists
		// getCellElement indexes.
		return getConorCellElementList().size()
				+ getHeaderColumnCellElementList().size()
				+ getHeaderRowCellElementList().size()
				+ getDataCellElementList().size();
	}

	//通过index得到cellElement
	public CellElement getCellElement(int index){
		// Indexes run corner, column headers, row headers, then data, with each range offset by
		// the sizes before it. Example with 1 corner, 3 column-header and 4 row-header cells:
		// index 0 is the corner, 1-3 are column headers, 4-7 are row headers, and 8 is the first
		// data cell. Negative or too-large indexes give null.
		if(index < 0){
			return null;
		}

		int index0 = 0;
		int index1 = index0 + getConorCellElementList().size();
		//角格
		if(index < index1){
			return (CellElement)getConorCellElementList().get(index-index0);
		}
		//列头
		int index2 = index1 + getHeaderColumnCellElementList().size();
		if(index < index2){
			return (CellElement)getHeaderColumnCellElementList().get(index-index1);
		}
		//行头
		int index3 = index2 + getHeaderRowCellElementList().size();
		if(index < index3){
			return (CellElement)getHeaderRowCellElementList().get(index-index2);
		}
		//数据
		int index4 = index3 + getDataCellElementList().size();
		if(index < index4){
			return (CellElement)getDataCellElementList().get(index-index3);
		}

		return null;
	}

	//getRowCount和getColumnCount

	public int getColumnCount(){
		if(isExecuted){
			return newColumnCount;
		}

		return oldColumnCount;
	}

	public int getRowCount(){
		if(isExecuted){
			return newRowCount;
		}

		return oldRowCount;
	}

	/**
	 * These edit methods do nothing, and removeCellElement returns true without changing any list.
	 * Cells change through generateTagElements, execute, readXML, addDataCellElmenent, or the
	 * lists returned by the getters.
	 */
	public void addCellElement(CellElement cellElem, boolean isOptimize){}

	public boolean removeCellElement(CellElement cellElem){ return true; }

	public void insertColumn(int column){}

	public void insertRow(int row){}

	public void removeColumn(int column){}

	public void removeRow(int row){}

	/**
	 * Each of these four returns the live list of the current stage, not a copy.
	 */
	private List getConorCellElementList(){
		if(isExecuted){
			return newCornerCellElementList;
		}
		return oldCornerCellElementList;
	}

	private List getHeaderRowCellElementList(){
		if(isExecuted){
			return newRowHeaderCellElementList;
		}
		return oldRowHeaderCellElementList;
	}

	private List getHeaderColumnCellElementList(){
		if(isExecuted){
			return newColumnHeaderCellElementList;
		}
		return oldColumnHeaderCellElementList;
	}

	private List getDataCellElementList(){
		if(isExecuted){
			return newDataCellElementList;
		}
		return oldDataCellElementList;
	}

	public int getColumnHeaderColumnCount(){
		// Reads the template regardless of isExecuted and returns one more than the largest
		// starting row among the column-header cells. That is C for a generated template, whose
		// cells start in rows 0..C-1, or 0 when the list is empty.
		if (oldColumnHeaderCellElementList.size() > 0){
			int maxRow = 0;
			CellElement cellElement;

			int rectength = oldColumnHeaderCellElementList.size();

			for(int i = 0; i < rectength; i++){
				cellElement = (CellElement)oldColumnHeaderCellElementList.get(i);

				if(maxRow<cellElement.getRow())
				{
					maxRow = cellElement.getRow();
				}
			}

			return maxRow+1;
		}

		return 0;
	}

	public int getRowHeaderColumnCount(){
		// Same over columns: generated row-header cells start in columns 0..R-1, giving R; an
		// empty list gives 0.
		if(oldRowHeaderCellElementList.size() > 0){
			int maxColumn = 0;
			CellElement cellElement;

			int rectength = oldRowHeaderCellElementList.size();

			for(int i = 0; i < rectength; i++){
				cellElement = (CellElement)oldRowHeaderCellElementList.get(i);

				if(maxColumn<cellElement.getColumn()){
					maxColumn = cellElement.getColumn();
				}
			}

			return maxColumn + 1;
		}

		return 0;
	}

	/**
	 * Returns the live list of the current stage, so changes made by the caller affect this
	 * element.
	 */
	public List getHeaderColumnCellElement(){
		return getHeaderColumnCellElementList();
	}

	public List getHeaderRowCellElement(){
		return getHeaderRowCellElementList();
	}

	// 从XML中读取
	public void readXML(Element parentElement){
		// Parent fields are read first, and non-element children are skipped. Location2 supplies
		// the template sizes; each attribute is optional, and a non-numeric value makes
		// Integer.parseInt throw. Each Old*List tag replaces its template list. The CrossTableData
		// tag is accepted and ignored, and neither the result lists nor isExecuted are restored.
		super.readXML(parentElement);

		NodeList childNodes = parentElement.getChildNodes();
		int rectengthC = childNodes.getLength();
		for(int i = 0; i < rectengthC; i++){
			Node childNode = childNodes.item(i);

			if(childNode instanceof Element){
				Element childElement = (Element)childNode;
				String tagName = childElement.getNodeName();

				if(tagName.equals("Location2")){
					String colStr;
					String rowStr;

					//原始数据位置
					colStr = BaseUtils.getAttrValue(childElement, "oldColumnCount");
					if(colStr != null){
						oldColumnCount=Integer.parseInt(colStr);
					}
					rowStr = BaseUtils.getAttrValue(childElement, "oldRowCount");
					if(rowStr != null){
						oldRowCount = Integer.parseInt(rowStr);
					}
				}else if(tagName.equals("OldCornerCellElementList")){
					readCellElementList(childElement, oldCornerCellElementList);
				}else if(tagName.equals("OldRowHeaderCellElementList")){
					readCellElementList(childElement, oldRowHeaderCellElementList);
				}else if(tagName.equals("OldColumnHeaderCellElementList")){
					readCellElementList(childElement, oldColumnHeaderCellElementList);
				}else if(tagName.equals("OldDataCellElementList")){
					readCellElementList(childElement, oldDataCellElementList);
				}else if(tagName.equals("CrossTableData")){

				}
			}
		}
	}

	/**
	 * Clears the target first, so the tag's content replaces the list instead of appending; text
	 * and whitespace nodes between cells are skipped.
	 */
	private void readCellElementList(Element childElement, List cellElementList){
		cellElementList.clear();

		NodeList childNodes = childElement.getChildNodes();
		int rectength = childNodes.getLength();
		for(int i = 0; i < rectength; i++){
			Node childNode = childNodes.item(i);

			if(childNode instanceof Element){
				cellElementList.add(ReportXMLUtils.readCellElement((Element)childNode));
			}
		}
	}

	//输出到对应xml
	public void writeXML(PrintWriter writer){

		// Writes only the template sizes and lists, under the tag names readXML expects. The
		// result of execute is not written, so it must be rebuilt by execute after reading.
		super.writeXML(writer);

		int rectengthC;

		writer.println("<Location2 "+
				"oldColumnCount" + "=\""+oldColumnCount +"\"" +" "+
				"oldRowCount" + "=\""+oldRowCount +"\"" + " />");

		if(oldCornerCellElementList != null){
			writer.println("<OldCornerCellElementList>");

			rectengthC = oldCornerCellElementList.size();

			for(int i = 0; i < rectengthC; i++){
				ReportXMLUtils.writeCellElement(writer, (CellElement)oldCornerCellElementList.get(i));
			}

			writer.println("</OldCornerCellElementList>");
		}

		if(oldRowHeaderCellElementList != null){
			writer.println("<OldRowHeaderCellElementList>");

			rectengthC = oldRowHeaderCellElementList.size();

			for(int i = 0; i < rectengthC; i++){
				ReportXMLUtils.writeCellElement(writer, (CellElement)oldRowHeaderCellElementList.get(i));
			}

			writer.println("</OldRowHeaderCellElementList>");
		}

		if(oldColumnHeaderCellElementList != null){
			writer.println("<OldColumnHeaderCellElementList>");

			rectengthC = oldColumnHeaderCellElementList.size();

			for(int i = 0; i < rectengthC; i++){
				ReportXMLUtils.writeCellElement(writer, (CellElement)oldColumnHeaderCellElementList.get(i));
			}

			writer.println("</OldColumnHeaderCellElementList>");
		}

		if(oldDataCellElementList != null){
			writer.println("<OldDataCellElementList>");

			rectengthC = oldDataCellElementList.size();

			for(int i = 0; i < rectengthC; i++){
				ReportXMLUtils.writeCellElement(writer, (CellElement)oldDataCellElementList.get(i));
			}

			writer.println("</OldDataCellElementList>");
		}
	}

	//clone方法
	public Object clone() throws CloneNotSupportedException{
		// The eight lists are replaced below with new lists of cloned cells, so the copy and this
		// element hold separate lists and cells.
		CrossCompositeElement crossCompositeElement = (CrossCompositeElement)super.clone();

		List cloneList = null;
		int rectength = 0;

		// Template lists are copied into new ArrayLists.
		if(oldCornerCellElementList != null){
			cloneList = new ArrayList();

			rectength = oldCornerCellElementList.size();
			for(int i = 0; i < rectength; i++){
				cloneList.add(((CellElement)oldCornerCellElementList.get(i)).clone());
			}

			crossCompositeElement.oldCornerCellElementList = cloneList;
		}

		if(oldRowHeaderCellElementList != null){
			cloneList = new ArrayList();

			rectength = oldRowHeaderCellElementList.size();
			for(int i = 0; i < rectength; i++){
				cloneList.add(((CellElement)oldRowHeaderCellElementList.get(i)).clone());
			}

			crossCompositeElement.oldRowHeaderCellElementList = cloneList;
		}

		if(oldColumnHeaderCellElementList != null){
			cloneList = new ArrayList();

			rectength = oldColumnHeaderCellElementList.size();
			for(int i = 0; i < rectength; i++){
				cloneList.add(((CellElement)oldColumnHeaderCellElementList.get(i)).clone());
			}

			crossCompositeElement.oldColumnHeaderCellElementList = cloneList;
		}

		if(oldDataCellElementList != null){
			cloneList = new ArrayList();

			rectength = oldDataCellElementList.size();
			for(int i = 0; i < rectength; i++){
				cloneList.add(((CellElement)oldDataCellElementList.get(i)).clone());
			}

			crossCompositeElement.oldDataCellElementList = cloneList;
		}

		// Result lists are recreated as the source list's runtime class, looked up by name through
		// FRCoreContext and instantiated reflectively, then filled with cloned cells.
		if(newCornerCellElementList != null){
			try{
				cloneList =
						(List)FRCoreContext.classForName(newCornerCellElementList.getClass().getName()).newInstance();
			}catch(ClassNotFoundException e){
				ExpManager.printStackTrace(e);
			}catch(InstantiationException e){
				ExpManager.printStackTrace(e);
			}catch(IllegalAccessException e){
				ExpManager.printStackTrace(e);
			}

			rectength = newCornerCellElementList.size();
			for(int i = 0; i < rectength; i++){
				cloneList.add(((CellElement)newCornerCellElementList.get(i)).clone());
			}

			crossCompositeElement.newCornerCellElementList = cloneList;
		}

		if(newRowHeaderCellElementList != null){
			try{
				cloneList =
						(List)FRCoreContext.classForName(newRowHeaderCellElementList.getClass().getName()).newInstance();
			}catch(ClassNotFoundException e){
				ExpManager.printStackTrace(e);
			}catch(InstantiationException e){
				ExpManager.printStackTrace(e);
			}catch(IllegalAccessException e){
				ExpManager.printStackTrace(e);
			}

			rectength = newRowHeaderCellElementList.size();
			for(int i = 0; i < rectength; i++){
				cloneList.add(((CellElement)newRowHeaderCellElementList.get(i)).clone());
			}

			crossCompositeElement.newRowHeaderCellElementList = cloneList;
		}

		if(newColumnHeaderCellElementList != null){
			try{
				cloneList =
						(List)FRCoreContext.classForName(newColumnHeaderCellElementList.getClass().getName()).newInstance();
			}catch(ClassNotFoundException e){
				ExpManager.printStackTrace(e);
			}catch(InstantiationException e){
				ExpManager.printStackTrace(e);
			}catch(IllegalAccessException e){
				ExpManager.printStackTrace(e);
			}

			rectength = newColumnHeaderCellElementList.size();
			for(int i = 0; i < rectength; i++){
				cloneList.add(((CellElement)newColumnHeaderCellElementList.get(i)).clone());
			}

			crossCompositeElement.newColumnHeaderCellElementList = cloneList;
		}

		if(newDataCellElementList != null){
			try{
				cloneList =
						(List)FRCoreContext.classForName(newDataCellElementList.getClass().getName()).newInstance();
			}catch(ClassNotFoundException e){
				ExpManager.printStackTrace(e);
			}catch(InstantiationException e){
				ExpManager.printStackTrace(e);
			}catch(IllegalAccessException e){
				ExpManager.printStackTrace(e);
			}

			rectength = newDataCellElementList.size();
			for(int i = 0; i < rectength; i++){
				cloneList.add(((CellElement)newDataCellElementList.get(i)).clone());
			}

			crossCompositeElement.newDataCellElementList = cloneList;
		}

		return crossCompositeElement;
	}

	/**
	 * These two overwrite the result sizes, which the count getters return only while isExecuted
	 * is true; the next execute overwrites them again.
	 */
	public void setAllRowCount(int rowCount){
		newRowCount = rowCount;
	}

	public void setAllColumnCount(int columnCount){
		newColumnCount = columnCount;
	}

	/**
	 * Appends to the result data list only, so the cell shows through the accessors only while
	 * isExecuted is true, and the next execute clears it.
	 */
	public void addDataCellElmenent(CellElement cellElem){
		newDataCellElementList.add(cellElem);
	}

	public List getCornerCellElementList(){
		return getConorCellElementList();
	}

	public List getDataElementList(){
		return getDataCellElementList();
	}

	/**
	 * Each call makes a fresh Style with a border applied by TableStyleUtil.applyBorder, so every
	 * template cell gets its own Style object; callers then set its alignment codes.
	 */
	private Style createStyle(){
		Style style = new Style();
		TableStyleUtil.applyBorder(style, 1);
		return style;
	}
}
