package com.fr.report.compositeElement;

import java.awt.Color;
import java.io.Serializable;

/**
 * 组件元素表格的交互属性.
 */
public class CompositeGUIAttr implements Cloneable, Serializable {
	/**
	 * All editing permissions start enabled. Only un-merging starts disabled, so a new instance
	 * allows every row and column edit but not splitting merged cells.
	 */
	private boolean isEditable = true;
	private boolean isColumnInsertable = true;
	private boolean isColumnRemoveable = true;
	private boolean isRowInsertable = true;
	private boolean isRowRemoveable = true;
	private boolean isUnMergeable=false;
	
	private Color borderLineColor=Color.blue;
	private int borderLineStyle=8;
	/**
	 * Null is the default, and the setter accepts null as well.
	 */
	private String tooltipText=null;
	
	/**
	 * 获得是否可编辑.
	 * @return 是否可编辑.
	 */
	public boolean isEditable() {
		return isEditable;
	}

	/**
	 * 设置是否可编辑.
	 * @param isEditable 是否可编辑.
	 */
	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	/**
	 * 获得是否可插入列.
	 * @return 是否可插入列.
	 */
	public boolean isColumnInsertable() {
		return isColumnInsertable;
	}

	/**
	 * 设置是否可插入列.
	 * @param isColumnInsertable 是否可插入列.
	 */
	public void setColumnInsertable(boolean isColumnInsertable) {
		this.isColumnInsertable = isColumnInsertable;
	}

	/**
	 * 获得是否可删除列.
	 * @return 是否可删除列.
	 */
	public boolean isColumnRemoveable() {
		return isColumnRemoveable;
	}

	/**
	 * 设置是否可删除列.
	 * @param isColumnRemoveable 是否可删除列.
	 */
	public void setColumnRemoveable(boolean isColumnRemoveable) {
		this.isColumnRemoveable = isColumnRemoveable;
	}

	/**
	 * 获得是否可插入行.
	 * @return 是否可插入行.
	 */
	public boolean isRowInsertable() {
		return isRowInsertable;
	}

	/**
	 * 设置是否可插入行.
	 * @param isRowInsertable 是否可插入行.
	 */
	public void setRowInsertable(boolean isRowInsertable) {
		this.isRowInsertable = isRowInsertable;
	}

	/**
	 * 获得是否可删除行.
	 * @return 是否可删除行.
	 */
	public boolean isRowRemoveable() {
		return isRowRemoveable;
	}

	/**
	 * 设置是否可删除行.
	 * @param isRowRemoveable 是否可删除行.
	 */
	public void setRemoveRowAble(boolean isRowRemoveable) {
		this.isRowRemoveable = isRowRemoveable;
	}
	
	/**
	 * 获得是否可取消单元格合并.
	 * @return 是否可取消单元格合并.
	 *
	 */
	public boolean isUnMergeable() {
		return isUnMergeable;
	}

	/**
	 * 设置是否可取消单元格合并.
	 * @param isUnMergeable 是否可取消单元格合并.
	 */
	public void setUnMergeAble(boolean isUnMergeable) {
		this.isUnMergeable = isUnMergeable;
	}

	/**
	 * 返回边框线颜色.
	 * @return 边框线颜色.
	 */
	public Color getBorderLineColor() {
		return borderLineColor;
	}

	/**
	 * 边框线颜色.
	 * @param color 边框线颜色.
	 */
	public void setBorderLineColor(Color color) {
		this.borderLineColor = color;
	}

	/**
	 * 返回边框线风格.
	 * @return 边框线风格.
	 */
	public int getBorderLineStyle() {
		return borderLineStyle;
	}

	/**
	 * 设置边框线风格.
	 * @param style 边框线风格.
	 */
	public void setBorderLineStyle(int style) {
		// No range check is made, so any int passed in is stored as it is.
		this.borderLineStyle = style;
	}
	
    /**
     * 获取Tooltip文本
     * @return tooltips文本
     */
    public String getTooltipText() {
    	return tooltipText;
    }
    
    /**
     * 设置Tooltip文本
     * @param tooltipText Tooltip文本
     */
    public void setTooltipText(String tooltipText) {
    	this.tooltipText = tooltipText;
    }
    
    /**
	 * 克隆.
	 * @return 克隆的对象.
	 * @exception CloneNotSupportedException 如果不支持克隆.
	 */
	public Object clone() throws CloneNotSupportedException {
		// A shallow copy is enough here. The other fields are primitives, an immutable String and
		// an immutable java.awt.Color, so the copy shares nothing mutable with this object.
		return super.clone();
	}
}
