package com.fr.report;

import com.fr.report.compositeElement.CompositeGUIAttr;
import com.fr.report.event.CellElementListener;
import com.fr.report.event.ColumnListener;
import com.fr.report.event.RowListener;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 *  这是一个复合元素,它以一个矩阵的方式存放单元格元素.
 */
public interface CompositeElement extends Cloneable, Serializable {

	/**
	 *	获取该元素列, 在元素内部坐标, 从零开始.
	 *	@return 列
	 */
	public int getColumn();


	/**
	 *	设置该元素列, 在元素内部坐标, 从零开始.
	 *	@param column 列
	 */
	public void setColumn(int column);


	/**
	 *	获取该元素行, 在元素内部坐标, 从零开始.
	 *	@return 行
	 */
	public int getRow();


	/**
	 *	设置该元素行, 在元素内部坐标, 从零开始.
	 *	@param row 行
	 */
	public void setRow(int row);


	/**
	 *	获取该元素包含的列数.
	 *	@return 包含列数
	 */
	public int getColumnCount();


	/**
	 *	设置该元素包含的列数.
	 *	@param columnCount 列数
	 */
	public void setColumnCount(int columnCount);


	/**
	 *	获取该元素包含的行数.
	 *	@return 包含行数
	 */
	public int getRowCount();


	/**
	 *	设置该元素包含的行数.
	 *	@param rowCount 行数
	 */
	public void setRowCount(int rowCount);


	/**
	 *	获取与Composite界面相关的对象.
	 *	@return 界面相关属性
	 */
	public CompositeGUIAttr getCompositeGUIAttr();


	/**
	 *	设置与Composite界面相关的对象.
	 *	@param compositeGUIAttr  界面相关属性
	 */
	public void setCompositeGUIAttr(CompositeGUIAttr compositeGUIAttr);


	/**
	 *	获取包含元素个数.
	 *	@return 包含元素个数
	 */
	public int getCellElementCount();


	/**
	 *	根据指定索引获得单元格元素.
	 *	@param index 索引
	 *	@return 单元格元素
	 */
	public CellElement getCellElement(int index);


	/**
	 *	根据指定行列坐标值获得单元格元素.
	 *	@param column 列坐标
	 *	@param row 行坐标
	 *	@return 单元格元素
	 */
	public CellElement getCellElement(int column, int row);


	/**
	 *	加入一个单元格元素.
	 *	@param ce 需要加入的单元格元素
	 */
	public void addCellElement(CellElement ce);


	/**
	 *	加入一个单元格元素.
	 *	@param ce 需要加入的单元格元素
	 *	@param sup 是否强制加入
	 */
	public void addCellElement(CellElement ce, boolean sup);


	/**
	 *	删除一个单元格元素.
	 *	@param cellElement 需要删除的单元格元素
	 */
	public boolean removeCellElement(CellElement cellElement);


	/**
	 *	删除一个行列坐标指定的单元格元素.
	 *	@param column 单元格列坐标
	 *	@param row 单元格行坐标
	 */
	public CellElement removeCellElement(int column, int row);


	/**
	 *	删除所有范围内的元素.
	 */
	public void removeAllCellElements();


	/**
	 *	插入一列.
	 *	@param index 第几列
	 */
	public void insertColumn(int index);


	/**
	 *	插入一行.
	 *	@param index 第几行
	 */
	public void insertRow(int index);


	/**
	 *	删除一列.
	 *	@param index 第几列
	 */
	public void removeColumn(int index);


	/**
	 *	删除多列.
	 *	@param startIndex 开始列
	 *	@param endIndex 删除到哪一列
	 */
	public void removeColumnRange(int startIndex, int endIndex);


	/**
	 *	删除一行.
	 *	@param index 第几行
	 */
	public void removeRow(int index);


	/**
	 *	删除多行.
	 *	@param startIndex 开始行
	 *	@param endIndex 删除到哪一行
	 */
	public void removeRowRange(int startIndex, int endIndex);


	/**
	 *	加入一个CellElement事件监听.
	 *	@param listener 单元格事件监听
	 */
	public void addCellElementListener(CellElementListener listener);


	/**
	 *	删除一个CellElement事件监听.
	 *	@param listener 单元格事件监听
	 */
	public void removeCellElementListener(CellElementListener listener);


	/**
	 *	获取所有CellElement事件监听.
	 *	@return 单元格事件监听
	 */
	public CellElementListener[] getCellElementListenerArray();


	/**
	 *	根据指定引用和索引范围发出一个CellElementAdded事件.
	 *	@param source 事件引用.
	 *	@param startIndex 开始索引
	 *	@param endIndex 结束索引
	 */
	public void fireCellElementIntervalAdded(Object source, int startIndex, int endIndex);


	/**
	 *	根据指定引用和索引范围发出一个CellElementRemoved事件.
	 *	@param source 事件引用.
	 *	@param startIndex 开始索引
	 *	@param endIndex 结束索引
	 */
	public void fireCellElementRemoved(Object source, int startIndex, int endIndex);


	/**
	 *	加入一个Column事件监听.
	 *	@param listener 列事件监听
	 */
	public void addColumnListener(ColumnListener listener);


	/**
	 *	删除一个Column事件监听.
	 *	@param listener 列事件监听
	 */
	public void removeColumnListener(ColumnListener listener); 


	/**
	 *	获取所有Column事件监听.
	 *	@return 列事件监听
	 */
	public ColumnListener[] getColumnListenerArray();


	/**
	 *	根据指定引用和索引范围发出一个ColumnInserted事件.
	 *	@param source 事件引用.
	 *	@param startIndex 开始索引
	 *	@param endIndex 结束索引
	 */
	public void fireColumnInserted(Object source, int startIndex, int endIndex);


	/**
	 *	根据指定引用和索引范围发出一个ColumnRemoved事件.
	 *	@param source 事件引用.
	 *	@param startIndex 开始索引
	 *	@param endIndex 结束索引
	 */
	public void fireColumnRemoved(Object source, int startIndex, int endIndex);


	/**
	 *	加入一个Row事件监听.
	 *	@param listener 行事件监听
	 */
	public void addRowListener(RowListener listener); 


	/**
	 *	删除一个Row事件监听.
	 *	@param listener 行事件监听
	 */
	public void removeRowListener(RowListener listener); 


	/**
	 *	获取所有Row事件监听.
	 *	@return 行事件监听
	 */
	public RowListener[] getRowListenerArray();


	/**
	 *	根据指定引用和索引范围发出一个RowInserted事件.
	 *	@param source 事件引用.
	 *	@param startIndex 开始索引
	 *	@param endIndex 结束索引
	 */
	public void fireRowInserted(Object source, int startIndex, int endIndex);


	/**
	 *	根据指定引用和索引范围发出一个RowRemoved事件.
	 *	@param source 事件引用.
	 *	@param startIndex 开始索引
	 *	@param endIndex 结束索引
	 */
	public void fireRowRemoved(Object source, int startIndex, int endIndex);


	/**
	 *	执行组合元素.
	 *	@param composite 要执行的报表数据
	 */
	public void execute(CompositeReport composite);


	/**
	 *	读取Composite元素.
	 * 	@param dom 读取元素Dom
	 */
	public void readXML(Element dom);


	/**
	 *	输出XML,该元素持久化输出为xml.
	 *	@param writer xml输出流
	 */
	public void writeXML(PrintWriter writer);


	/**
	 * 	克隆元素.
	 *	@return 返回元素克隆后形成的新对象
	 *	@throws CloneNotSupportedException 元素不支持克隆异常
	 */
	public Object clone() throws CloneNotSupportedException;
}
