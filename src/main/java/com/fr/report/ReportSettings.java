/*
 * Holds a report's page setup: orientation, paper size, margins, resolution, multi-page print
 * order, centering, first page number, background and whether to print it, header and footer
 * heights, and row-height fitting. Setters store values without checks. clone deep-copies the
 * paper size, margin and background so that the copy can be edited without affecting this one.
 */
package com.fr.report;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;

import java.awt.Color;
import java.io.Serializable;

/**
 * 报表的页面设置，包括纸张的大小、 方向、边距、页眉、页脚、页面背景等信息
 */
public class ReportSettings implements Cloneable, Serializable {
	/**
	 * Orientation and pageOrder take ReportConstants values: PORTRAIT (0) or LANDSCAPE (1), and
	 * TOP_TO_BOTTOM (0) or LEFT_TO_RIGHT (1).
	 */
	private int orientation = ReportConstants.PORTRAIT; //模板的输出方向，横向还是纵向
	private PaperSize paperSize = new PaperSize();	//纸张的大小
	/**
	 * Defaults are a new PaperSize and a Margin built from 0.47, 0.75, 0.47, 0.75. clone calls
	 * clone on both without a null check, so both must be non-null when a copy is made.
	 */
	private Margin margin = new Margin(0.47, 0.75, 0.47, 0.75);	//页边距
	private int resolution = 96;//分辨率
	private int pageOrder = ReportConstants.TOP_TO_BOTTOM;//多页时打印顺序
	
	private boolean isHorizontalCenterOnPage = false; //水平居中
	private boolean isVerticalCenterOnPage = false;	 //竖直居中
	private int firstPageNumber = 1; //起始页码
	/**
	 * Background defaults to a white ColorBackground and, unlike paper size and margin, may be
	 * null.
	 */
	private Background background = new ColorBackground(Color.white); //背景
	private boolean isPrintBackground = true; //是否打印背景，默认打印背景
	
	private double headerHeight = 0.53; //模板的页眉高度
	private double footerHeight = 0.53; //模板的页脚高度
	
	private boolean shrinkRowHeightToFitContent = true; //行高是否自适应
	
	//public methods
	//get/set methods

	public int getOrientation() {
		return orientation;
	}
	
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	
	public PaperSize getPaperSize() {
		return paperSize;
	}
	
	public void setPaperSize(PaperSize paperSize) {
		this.paperSize = paperSize;
	}
	
	public Margin getMargin() {
		return margin;
	}
	
	public void setMargin(Margin margin) {
		this.margin = margin;
	}
	
	public int getResolution() {
		return resolution;
	}
	
	public void setResolution(int resolution) {
		this.resolution = resolution;
	}
	
	public int getPageOrder() {
		return pageOrder;
	}
	
	public void setPageOrder(int pageOrder) {
		this.pageOrder = pageOrder;
	}

	public boolean isShrinkRowHeightToFitContent() {
		return shrinkRowHeightToFitContent;
	}
	
	public void setShrinkRowHeightToFitContent(boolean shrinkRowHeightToFitContent) {
		this.shrinkRowHeightToFitContent = shrinkRowHeightToFitContent;
	}
	
	public boolean isHorizontalCenterOnPage() {
		return isHorizontalCenterOnPage;
	}

	public void setHorizontalCenterOnPage(boolean isHorizontalCenterOnPage) {
		this.isHorizontalCenterOnPage = isHorizontalCenterOnPage;
	}
	
	public boolean isVerticalCenterOnPage() {
		return isVerticalCenterOnPage;
	}

	public void setVerticalCenterOnPage(boolean isVerticalCenterOnPage) {
		this.isVerticalCenterOnPage = isVerticalCenterOnPage;
	}

	public int getFirstPageNumber() {
		return firstPageNumber;
	}
	
	public void setFirstPageNumber(int firstPageNumber) {
		this.firstPageNumber = firstPageNumber;
	}

	public Background getBackground() {
		return background;
	}
	
	public void setBackground(Background background) {
		this.background = background;
	}
	
	public boolean isPrintBackground() {
		return isPrintBackground;
	}
	
	public void setPrintBackground(boolean isPrintBackground) {
		this.isPrintBackground = isPrintBackground;
	}

	public double getHeaderHeight() {
		return headerHeight;
	}
	
	public void setHeaderHeight(double headerHeight) {
		this.headerHeight = headerHeight;
	}
	
	public double getFooterHeight() {
		return footerHeight;
	}
	
	public void setFooterHeight(double footerHeight) {
		this.footerHeight = footerHeight;
	}
	
	public Object clone() throws CloneNotSupportedException {
        ReportSettings reportSettings = (ReportSettings)super.clone();
        // PaperSize and Margin are copied rather than shared, so changing the copy's margin object
        // leaves this one unchanged. A null in either throws NullPointerException here.
        reportSettings.setPaperSize((PaperSize)this.getPaperSize().clone());
        reportSettings.setMargin((Margin)this.getMargin().clone());
        // A null background stays null in the copy; any other background gets its own clone.
        if (this.getBackground() != null) {
        	reportSettings.setBackground((Background) this.getBackground().clone());
        } else {
        	reportSettings.setBackground(null);
        }
        return reportSettings;
    }
}
