package com.fr.report.core;

import com.fr.report.core.headerfooter.ReportHFPaintable;
import com.fr.report.core.paint.PaintElement;

import java.awt.print.Printable;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 抽象的报表页.
 *
 */
public abstract class ReportPageCore implements Printable,Cloneable,Serializable {
	/**
	 * 取得此页的页眉(ReportHFPaintable).
	 * @return 页眉
	 */
	public ReportHFPaintable getHeaderPaintable() {
		return headerPaintable;
	}

	/**
	 * 设置此页的页眉(ReportHFPaintable).
	 * @param hp 页眉
	 */
	public void setHeaderPaintable(ReportHFPaintable hp) {
		this.headerPaintable=hp;
	}

	/**
	 * 得到此页的页脚(ReportHFPaintable)
	 * @return 页脚
	 */
	public ReportHFPaintable getFooterPaintable() {
		return footerPaintable;
	}
	/**
	 * 设置此页的页脚(ReportHFPaintable)
	 * @param fp 页脚
	 */
	public void setFooterPaintable(ReportHFPaintable fp) {
		this.footerPaintable=fp;
	}

	/**
	 * 得到列宽.
	 * @return 列宽
	 */
	public double[] getColumnWidthArray() {
		// A new page starts with this as null until set.
		return columnWidthArray;
	}

	/**
	 * 设置列宽.
	 * @param cw 列宽
	 */
	public void setColumnWidthArray(double[] cw) {
		this.columnWidthArray=cw;
	}

	/**
	 * 得到行高.
	 * @return double[] 行高
	 */
	public double[] getRowHeightArray() {
		return rowHeightArray;
	}

	/**
	 * 设置行高
	 * @param rh double[] 行高
	 */
	public void setRowHeightArray(double[] rh) {
		this.rowHeightArray=rh;
	}

	/**
	 * 加入一个绘制的对象.
	 * @param pe 绘制的对象
	 */
	public void addPaintElement(PaintElement pe){
		// Paint elements keep their insertion order, and getPaintElement indexes that order.
		paintElementList.add(pe);
	}

	/**
	 * 删除出一个绘制的对象.
	 * @param pe 绘制的对象
	 */
	public void removePaintElement(PaintElement pe){
		// Only the first equal element is removed; nothing happens if it is absent.
		paintElementList.remove(pe);
	}

	/**
	 * 取得一定的绘制对象.
	 * @param i 序号
	 * @return 绘制的对象
	 */
	public PaintElement getPaintElement(int i){
		return (PaintElement) paintElementList.get(i);
	}

	/**
	 * 得到对象总数.
	 * @return 对象总数
	 */
	public int getPaintElementCount() {
		return paintElementList.size();
	}

	/**
	 * 清除所有对象.
	 */
	public void clearPaintElement() {
		paintElementList.clear();
	}

	private ReportHFPaintable headerPaintable;
	private ReportHFPaintable footerPaintable;
	protected double[] columnWidthArray;
	protected double[] rowHeightArray;
	private List paintElementList = new ArrayList();
}
