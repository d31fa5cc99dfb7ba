package com.fr.report;

import com.fr.data.TableData;
import com.fr.report.event.CellElementListener;
import com.fr.report.event.ColumnListener;
import com.fr.report.event.ColumnWidthListener;
import com.fr.report.event.RowHeightListener;
import com.fr.report.event.RowListener;
import com.fr.report.parameter.Parameter;
import com.fr.report.write.BindDataConsistency;
import com.fr.report.write.ValueVerifier;
import com.fr.report.write.ValueVerifierGroup;

import java.awt.print.PrinterException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * 通过这个接口，提供了一个报表操作界面。主要包括添加和获取各种数据，
 * 比如ReportCell, ReportHF, ReportSettings等等。
  */

public interface Report extends Cloneable, Serializable {
    
    /**
     * 返回包含该模板的模板簿对象
     * @return WorkBook
     */
    public WorkBook getWorkBook();
    
    /**
     * 设置模板簿对象
     * @param wb
     */
    public void setWorkBook(WorkBook wb);
    
	/**
	 * Returns an iterator of the names that are used to identify the TableData
	 * @return 数据集名字集合的迭代器
	 */
	public Iterator getTableDataNameIterator();
	
	/**
	 * Get the TableData object by the name string
	 * @param name 数据集名字 
	 * @return TableData
	 */
	public TableData getTableData(String name);
	
	/**
	 * Put the pairs into the Property Table
	 * @param name 数据集名字
	 * @param data 数据集合
	 */
	public void putTableData(String name, TableData data);
	
	/**
	 * Rename the TableData whose name is <code>oldName</code> to <code>newName</code>
	 * @param oldName
	 * @param newName
	 * @return whether renaming succeeds
	 */
	public boolean renameTableData(String oldName, String newName);
	
	/**
	 * Remove the TableData object whose name is <code>name</code>
	 * @param name 数据集名字
	 */
	public void removeTableData(String name);
	
	/**
	 * Clear all the TableData objects.
	 */
	public void clearAllTableData();
	
	/**
	 * 返回ReportSettings对象
	 * @return ReportSettings
	 */
    public ReportSettings getReportSettings();

    /**
     * 返回ReportGUIAttr对象
     * @return ReportGUIAttr
     */
    public ReportGUIAttr getReportGUIAttr();

    /**
     * 获得报表对象的基本信息（WEB相关）
     * @return ReportWebAttr
     */
    public ReportWebAttr getReportWebAttr();

    /**
     *  获得报表对象的扩展信息（EXCEL和CSV导出相关）
     * @return ReportExportAttr
     */
    public ReportExportAttr getReportExportAttr();
    
    /**
     * 获取报表的数据回写属性
     * @return ReportWriteAttr
     */
    public ReportWriteAttr getReportWriteAttr();
    
    /**
     * 设置报表的数据回写属性
     * @param rwa
     */
    public void setReportWriteAttr(ReportWriteAttr rwa);
	
	/**
     * 获取报表的数据回写约束验证器组
     * @return ValueVerifierGroup
	 */
	public ValueVerifierGroup getValueVerifierGroup();
	
    /**
     * 设置报表的数据回写约束验证器组
     * @param vvGrp
     */
	public void setValueVerifierGroup(final ValueVerifierGroup vvGrp);
	
	/**
	 * 提交报表数据回写数据时，验证数据的有效性。
     * @return ValueVerifier[]
	 */
	public ValueVerifier[] checkFailedValueVerifiers();
	
	/**
	 * 提交报表数据回写数据时，验证与之所绑定的数据集的一致性。
	 * @return BindDataConsistency[]
	 */
	public BindDataConsistency[] checkBindDataConsistency();

    /**
     * 返回页眉ReportHF对象
     * @return ReportHF
     */
    public ReportHF getHeader();

    /**
     * 返回页脚ReportHF对象
     * @return ReportHF
     */
    public ReportHF getFooter();
    
    /**
     * 获取对应index的页眉信息
     * @param index 在整个表单中的索引。
     * @return ReportHF
     */
    public ReportHF getHeader(int index);
    
    /**
     * 获取对应index的页脚信息
     * @param index 在整个表单中的索引。
     * @return ReportHF
     */
    public ReportHF getFooter(int index);
    
    /**
     * 设置对应index的页眉信息
     * @param index 在整个表单中的索引。
     */
    public void setHeader(int index, ReportHF hf);
    
    /**
     * 设置对应index的页脚信息
     * @param index 在整个表单中的索引。
     */
    public void setFooter(int index, ReportHF hf);
	
	/**
	 * 返回单元element的个数
     *
	 * @return number value
	 */
	public int getCellElementSize();
	
	/**
	 * 返回单元element的总数
	 * @return number value
	 */
	public int getCellElementCount();
	
	/**
	 * 通过索引取出单元格，相当于按所在宿主中的顺序取值。
	 * @param index
	 * @return ReportCell
	 */
	public CellElement getCellElementAt(int index);
	
	/**
	 *  得到第index个单元格子元素，返回CellElement对象，如果为空则返回null
	 *
	 * @param index 单元格在容器中的下标
	 * @return CellElement 单元格对象
	 */
	public CellElement getCellElement(int index);
	
	/**
	 * 返回给出column和row上得到的ReportCell
	 * @param column
	 * @param row
     * @return CellElement
	 */
	public CellElement getCellElement(int column, int row);
	
	/**
	 * 添加一个个单元element
	 *
	 * @param cell ReportCell object
	 */
	public void addCellElement(CellElement cell);
	
	/**
	 *  添加一个个单元element
	 *
	 * @param cell ReportCell object
	 * @param checkOverlap 是否检查重合区域
	 */
	public void addCellElement(CellElement cell, boolean checkOverlap);
	
	// 增加name的对应检索
	public CellElement getCellElement(String name);

	/**
	 * 返回单元格的值
	 *
	 * @param col 列
	 * @param row 行
	 * @return Object 单元格的值
	 */
	public Object getCellValue(int col, int row);

	/**
	 * 设置单元格的值
	 *
	 * @param col 列
	 * @param row 行
	 * @param obj 单元格的值
	 */
	public void setCellValue(int col, int row, Object obj);
	
	/**
	 * 移除单元格ReportCell
	 * @param cell
	 * @return whether ReportCell was found and removed or not.
	 */
	public boolean removeCellElement(CellElement cell);
	
	/**
	 *  删除第index个单元格子元素
	 *
	 * @param index 下标
	 * @return  删除的单元格子元素
	 */
	public CellElement removeCellElement(int index);
	
	/**
	 *  删除第col和row上的单元element
	 *
	 * @param col 列
	 * @param row 行
	 * @return 单元Element
	 */
	public CellElement removeCellElement(int col, int row);

    /**
     * 删除所有的Cells
     */
    public void removeAllCellElements();

	/**
	 * 添加cellElementListener
	 * @param l
	 */
	public void addCellElementListener(CellElementListener l);

	/**
	 * 移除cellElementListener对象.<br>.
	 *
	 * @param cl CellElement与Cell的监听接口
	 * @see CellElementListener
	 */
	public void removeCellElementListener(CellElementListener cl);

	/**
	 * Returns the cell element listeners.
	 * @return CellElementListener[]
	 */
	public CellElementListener[] getCellElementListeners();
	
	/**
	 * 在指定列中插入空列
	 *
	 * @param col 指定列
	 */
	public void insertColumn(int col);
	
	/**
	 * 在指定行中插入空行
	 *
	 * @param row 指定行
	 */
	public void insertRow(int row);
	
	/**
	 *  删除指定列
	 *
	 * @param col the column of deleting 指定列
	 */
	public void removeColumn(int col);
	
	/**
	 * 删除列范围
	 *
	 * @param from the first column
     * @param to the end column
	 */
	public void removeColumnRange(int from, int to);
	
	/**
	 *  删除指定行
	 *
	 * @param row the row of deleting 指定行
	 */
	public void removeRow(int row);
	
	/**
	 * 删除行范围
	 *
	 * @param from the first row 开始行
     * @param to the end row 结束行
	 */
	public void removeRowRange(int from, int to);
	
	/**
	 * 添加columnListener
	 * @param l
	 */
	public void addColumnListener(ColumnListener l);

	/**
	 * 移除columnListener.<br>
	 *
	 * @param cl Column监听
     *
	 * @see com.fr.report.event.ColumnListener
	 */
	public void removeColumnListener(ColumnListener cl);

	/**
	 * 返回所有已注册的Column监听器.<br>
	 *
	 * @return 所有已添加的监听器
	 * @see com.fr.report.event.ColumnListener
	 */
	public ColumnListener[] getColumnListeners();
	
	/**
	 * 添加rowListener
	 * @param l
	 */
	public void addRowListener(RowListener l);

	/**
	 * 移除rowListener
	 *
	 * @param rl Row监听
	 * @see RowListener
	 */
	public void removeRowListener(RowListener rl);

	/**
	 * 返回所有已注册的Row监听器
	 *
	 * @return 所有已注册的监听器
	 * @see RowListener
	 */
	public RowListener[] getRowListeners();
	
	/**
	 * 加入columnWidthListener
	 * @param l
	 */
	public void addColumnWidthListener(ColumnWidthListener l);
	
	/**
	 * 移除columnWidthListener.<br>
	 *
	 * @param cwl Column width监听
     * 
	 * @see com.fr.report.event.ColumnWidthListener
	 */
	public void removeColumnWidthListener(ColumnWidthListener cwl);
	
	/**
	 * 返回所有已注册的ColumnWidth监听器.<br>
	 *
	 * @return 所有已注册的监听器
	 */
	public ColumnWidthListener[] getColumnWidthListeners();
	
	/**
	 * 添加rowHeightListener
	 * @param l
	 */
	public void addRowHeightListener(RowHeightListener l);

	/**
	 * 移除rowHeightListener.<br>
	 *
	 * @param rhl Row height监听
     *
	 * @see RowHeightListener
	 */
	public void removeRowHeightListener(RowHeightListener rhl);

	/**
	 * 返回所有已注册的RowHeight监听器.<br>
	 *
	 * @return 所有已注册的监听器.
	 * @see RowHeightListener
	 */
	public RowHeightListener[] getRowHeightListeners();
	
	/**
	 * 按字段名称返回FloatElement<br>.
	 *
	 * @param elementName 字段名称
	 * @return FloatElement
	 */
	public FloatElement getFloatElement(String elementName);
	
	/**
	 * 按字段名字删除FloatElement
	 *
	 * @param elementName 字段
     * @return 返回删除的FloatElement
	 */
	public FloatElement removeFloatElement(String elementName);
	
	/**
	 *  移除浮动元素
	 *
	 * @return whether FloatElement was found and deleted or not
	 */
	public boolean removeFloatElement(FloatElement elem);
	
	/**
	 *  删除所有的浮动元素
	 */
	public void removeAllFloatElements();
	
	/**
	 *  返回浮动元素的个数
	 *
	 * @return 返回浮动字段的个数
	 */
	public int getFloatElementCount();
	
	/**
	 * 通过下标返回FloatElement
	 *
	 * @param index 下标
	 * @return FloatElement
	 */
	public FloatElement getFloatElement(int index);
	
	/**
	 * 添加浮动元素
	 * @param elem
	 */
	public void addFloatElement(FloatElement elem);
	
	/**
	 * 得到公式参数
	 *
	 * @return Parameter[]
	 */
	public Parameter[] getFormulaParameters();

	/**
	 * 设置公式参数
	 *
	 * @param parameters 参数
	 */
	public void setFormulaParameters(Parameter[] parameters);
	
	/**
	 * 返回全部参数，包括显式参数和隐式参数，隐式参数就是Web应用服务器中取到的一些的参数，
	 * 可能通过Request||Session||Cookie等取到的，和显式参数相对应。
	 *
	 * @return the array of parameters
     *
     * @throws Exception 如果解析参数出错
	 */
	public Parameter[] getParameters() throws Exception;
	
	/**
	 * 返回临时变量Object<br>
	 *
	 * @return Object
	 */
	public Object getTemporaryObject();

	/**
	 * 设置临时变量Object<br>
	 *
	 */
	public void setTemporaryObject(Object temporaryObject);
	
	/**
	 * 返回HTMLPrePageView的附加属性<br>
	 *
	 * @return String
	 */
	public String getPaginateScript();

	/**
	 * 设置HTMLPrePageView的附加属性<br>
	 *
	 * @param paginateScript 附加属性
	 */
	public void setPaginateScript(String paginateScript);
	
	/**
	 * 根据行号，得到指定行的高<br>
	 *
	 * @param row 行号
	 * @return 行高
	 */
	public double getRowHeight(int row);

	/**
	 * 设置指定行的高.<br>
	 *
	 * @param row 行号
	 * @param height 新的指定行高
	 */
	public void setRowHeight(int row, double height);

	/**
	 * 根据列号，得到指定列的宽.<br>
	 *
	 * @param col 列号
	 * @return 列的宽度
	 */
	public double getColumnWidth(int col);

	/**
	 * 设置指定列宽.<br>
	 *
	 * @param col 列号
	 * @param width 列的新宽度
	 */
	public void setColumnWidth(int col, double width);
	
	/**
	 * 置浮动元素到最前面<br>
	 *
	 * @param elem 浮动元素对象
	 * @see FloatElement
	 */
	public void bringFloatElementToFront(FloatElement elem);

	/**
	 * 置浮动元素到最后面
	 *
	 * @param elem 浮动元素对象
	 * @see FloatElement
	 */
	public void sendFloatElementToBack(FloatElement elem);

	/**
	 * 向前移一次
	 *
	 * @param elem 浮动元素对象
	 * @see FloatElement
	 */
	public void bringFloatElementForward(FloatElement elem);

	/**
	 * 向后移一次
	 *
	 * @param elem 目标元素
	 * @see FloatElement
	 */
	public void sendFloatElementBackward(FloatElement elem);
	
	/**
	 * 返回report最后不为空的单元列
	 * @return 最后不为空的列号，如果都为空，返回-1
	 */
	public int getLastColumn();

	/**
	 * 返回report最后不为空的单元行.<br>
	 *
	 * @return 最后不为空的行号，如果都空返回-1
	 */
	public int getLastRow();
	
	/**
	 * is auto recalculate
	 * @return 是否可以自动重算
	 */
	public boolean isAutoRecalculate();

	/**
	 * 设置是否可以自动重算<br>
	 * 
	 * @param auto The flag 是否可以自动重算
	 */
	public void setAutoRecalculate(boolean auto);
	
	/**
	 * 设置是否可以自动重算<br>
	 * 
	 * @param auto Automatic flag
	 */
	public void setAutoRecalcaculate(boolean auto);
	
	/**
	 * 公式运算过程的辅助方法，运算报表中的公式和单元element、执行数学运算、浮动元素等等.<br>
	 */
	public void recalculate();

	/**
	 * 执行公式运算和扩展，产生新的完成计算的报表
	 *
	 * @return 运算之后的report
	 */
	public Report execute();

	/**
	 * Returns an iterator of the pages, which adapt the pagination of printing.
	 * @return 表单分页迭代器。
	 */
	public Iterator generateReportPageIterator();
	
	/**
	 * 打印Report.<br>
	 *
	 */
	public void print() throws PrinterException;

	/**
	 *  打印报表
	 *
	 * @param showDialog 是否显示对话框
     * @throws PrinterException 打印出错
	 */
    public void print(boolean showDialog) throws PrinterException;
    
	/**
	 *  用指定的模式打印Report
	 *
	 * @param showDialog 是否显示对话框
	 * @param mode 指定的模式
     * @throws PrinterException 打印出错
	 */
	public void print(boolean showDialog, String mode) throws PrinterException;
	
	/**
	 * 用指定的模式打印Report
	 * @param showDialog 是否显示对话框
	 * @param mode 指定的模式
	 * @param mutliPrintCount 打印份数
	 *
     * @throws PrinterException 打印出错
	 */
	public void print(boolean showDialog, String mode, int mutliPrintCount) throws PrinterException;
	
	/**
	 * 根据XML文件读取对应属性<br>
	 *
	 */
	public void readXML(Element ele);

	/**
	 *  写出指定XML.<br>
	 *
     * @param writer 要写出的数据源
	 */
	public void writeXML(PrintWriter writer);
	
	/**
	 * 克隆报表<br>
	 *
	 * @return Object
     * @throws CloneNotSupportedException 克隆出错
	 */
	public Object clone() throws CloneNotSupportedException;
}
