/*
 * Lays out a header or footer's left, center and right element lists into positioned paintables
 * for one page, then draws them. The constructor fills in page-number texts and computes positions
 * at once; paint compares the shared total-page counter with the value seen at the last layout and
 * redoes the layout when it changed, so the total can be set after construction. Left lines start
 * at x = 0, center lines are centered in the width, right lines end at the right edge, and each
 * line break moves down by the tallest element of the finished line.
 */
package com.fr.report.core.headerfooter;

import com.fr.base.background.Background;
import com.fr.report.ReportHF;
import com.fr.report.core.ObjectInteger;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * HF部件在页面上的显示信息。包括位置、背景等。
 * 
 */
public class ReportHFPaintable implements Cloneable, Serializable {
	private Background background = null;
	private double hfWidth = 0;
	private double hfHeight = 0;
	/**
	 * Positioned paintables from the last layout, left elements first, then center, then right;
	 * newline elements never get added.
	 */
	private List hfPaintableList = new ArrayList();
	private ReportHF reportHF;
	private int pageIndex;
	/**
	 * Shared mutable counter for the total page count, whose value may be changed by other holders
	 * after construction.
	 */
	private ObjectInteger numberOfPage = new ObjectInteger(0);

	// 用于记录最后一次计算位置时numberOfPage的值，
	// 用于paint的时候进行对比，看看numberOfPage是否被改变了。
	private int lastNumberOfPage = -1;

	public ReportHFPaintable(ReportHF reportHF, double hfWidth,
			double hfHeight, int pageIndex, ObjectInteger numberOfPage) {
		// Only the background reference is captured here; a background later set on reportHF is
		// not picked up.
		this.background = reportHF.getBackground();
		this.hfWidth = hfWidth;
		this.hfHeight = hfHeight;
		this.reportHF = reportHF;
		this.pageIndex = pageIndex;
		this.numberOfPage = numberOfPage;
		// Recording the counter's value now lets paint detect a later change and lay out again.
		this.lastNumberOfPage = numberOfPage.getValue();
		this.caculateElementLocation(this.reportHF, this.pageIndex, this.numberOfPage.getValue());
	}

	/*
	 * 设置该报表一共打印的页数，这是一个被延迟计算的值，因此将这个变量用ObjectInteger传入。
	 * 之后可以通过ObjectInteger修改这个变量的值，paint时会按新值重新计算。
	 */
	public void setNumberOfPage(ObjectInteger numberOfPage) {
		// Swapping in a new counter leaves lastNumberOfPage untouched, so the next paint lays out
		// again only if the new counter's value differs from the last recorded one.
		this.numberOfPage = numberOfPage;
	}

	public double getHFWidth() {
		return this.hfWidth;
	}

	public double getHFHeight() {
		return this.hfHeight;
	}

	public Background getBackground() {
		return this.background;
	}

	public List getHFPaintableList() {
		return this.hfPaintableList;
	}

	/**
	 * Image elements get an image paintable and text elements, subclasses included, a text
	 * paintable; any other type gets a text paintable over an empty default text element.
	 */
	private HFPaintable createPaintable(HFElement element){
		if (element instanceof ImageHFElement) {
			return new ImageHFPaintable((ImageHFElement) element);
		} else if (element instanceof TextHFElement) {
			return new TextHFPaintable((TextHFElement) element);
		} else {
			return new TextHFPaintable(new TextHFElement());
		}		
	}
	
	/**
	 * 根据HFElement计算每个HFElement的显示位置
	 * 
	 * @param reportHF
	 */
	private void caculateElementLocation(ReportHF reportHF, int pageIndex, int numberOfPage) {
		// 先重新计算所有页号，之后再计算位置。
		this.recaculatePageIndexNumber(reportHF.getLeftList(), pageIndex, numberOfPage);
		// Texts are refreshed before layout because a page-number element's measured width depends
		// on the number it shows.
		this.recaculatePageIndexNumber(reportHF.getCenterList(), pageIndex, numberOfPage);
		this.recaculatePageIndexNumber(reportHF.getRightList(), pageIndex, numberOfPage);
		
		// Clearing first keeps paintables from an earlier layout out of the list when paint
		// triggers a new layout.
		this.hfPaintableList.clear();
		HFPaintable hfPaintable = null;

		// 开始计算各个hf的位置，先是左排
		double prevWidth = 0;
		double prevHeight = 0;
		ArrayList currentLinePaintables = new ArrayList();
		List list = reportHF.getLeftList();
		for (int i = 0; i < list.size(); i++) {
			HFElement hfElement = (HFElement) list.get(i);
			hfPaintable = this.createPaintable(hfElement);
			// Left elements are placed as they are read, since their x depends only on what
			// precedes them; center and right wait for the whole line because their x depends on
			// the line's total width.
			hfPaintable.setPaintLocation(new Point2D.Double(prevWidth, prevHeight));
			// Newline elements also add their width here, but the reset below sets x back to 0.
			prevWidth = prevWidth + hfElement.getSize().getWidth();

			// Line height is the tallest element on the line: heights 12 and 18 move the next line
			// down by 18. An empty line, such as a leading newline or two in a row, advances by
			// the newline element's own height.
			if (hfElement instanceof NewLineHFElement) {
				prevWidth = 0;
				// 计算该行最大高度
				if (currentLinePaintables.size() > 0) {
					double height = 0;
					for (int j = 0; j < currentLinePaintables.size(); j++) {
						HFPaintable paintable = (HFPaintable) currentLinePaintables.get(j);
						double d = paintable.getHFElement().getSize().getHeight();
						height = Math.max(height, d);
					}
					prevHeight = prevHeight + height;
				} else {
					prevHeight = prevHeight + hfElement.getSize().getHeight();
				}
				currentLinePaintables.clear();
			} else {
				currentLinePaintables.add(hfPaintable);
				this.hfPaintableList.add(hfPaintable);
			}
		}

		// 再计算中排
		prevWidth = 0;
		prevHeight = 0;
		currentLinePaintables.clear();
		list = reportHF.getCenterList();
		for (int i = 0; i < list.size(); i++) {
			HFElement hfElement = (HFElement) list.get(i);
			hfPaintable = this.createPaintable(hfElement);

			if (hfElement instanceof NewLineHFElement) {
				// 先输出当前行
				if (currentLinePaintables.size() > 0) {
					double width = 0;
					for (int j = 0; j < currentLinePaintables.size(); j++) {
						HFPaintable paintable = (HFPaintable) currentLinePaintables.get(j);
						double d = paintable.getHFElement().getSize().getWidth();
						width = width + d;
					}

					// The cast applies before the halving, so integer division truncates: width
					// 100 and a 35-wide line give 65 / 2 = 32. A line wider than the area gets a
					// negative x.
					prevWidth = (int)(this.hfWidth - width) / 2;
					double x = prevWidth;
					for (int j = 0; j < currentLinePaintables.size(); j++) {
						HFPaintable paintable = (HFPaintable) currentLinePaintables.get(j);
						paintable.setPaintLocation(new Point2D.Double(x, prevHeight));
						x = x + paintable.getHFElement().getSize().getWidth();
					}
				}

				// 计算该行最大高度
				if (currentLinePaintables.size() > 0) {
					double height = 0;
					for (int j = 0; j < currentLinePaintables.size(); j++) {
						HFPaintable paintable = (HFPaintable) currentLinePaintables.get(j);
						double d = paintable.getHFElement().getSize().getHeight();
						height = Math.max(height, d);
					}
					prevHeight = prevHeight + height;
				} else {
					prevHeight = prevHeight + hfElement.getSize().getHeight();
				}
				currentLinePaintables.clear();
			} else {
				currentLinePaintables.add(hfPaintable);
				this.hfPaintableList.add(hfPaintable);
			}
		}
		// The last center line has no trailing newline, so it is positioned here; without this
		// block its paintables would get no location from this method.
		if (currentLinePaintables.size() > 0) {
			// 先输出当前行
			double width = 0;
			for (int j = 0; j < currentLinePaintables.size(); j++) {
				HFPaintable paintable = (HFPaintable) currentLinePaintables.get(j);
				double d = paintable.getHFElement().getSize().getWidth();
				width = width + d;
			}

			prevWidth = (int)(this.hfWidth - width) / 2;
			double x = prevWidth;
			for (int i = 0; i < currentLinePaintables.size(); i++) {
				HFPaintable paintable = (HFPaintable) currentLinePaintables.get(i);
				paintable.setPaintLocation(new Point2D.Double(x, prevHeight));
				x = x + paintable.getHFElement().getSize().getWidth();
			}
			currentLinePaintables.clear();
		}

		// 再计算右排
		prevWidth = 0;
		prevHeight = 0;
		currentLinePaintables.clear();
		list = reportHF.getRightList();
		for (int i = 0; i < list.size(); i++) {
			HFElement hfElement = (HFElement) list.get(i);
			hfPaintable = this.createPaintable(hfElement);

			if (hfElement instanceof NewLineHFElement) {
				// 先输出当前行
				if (currentLinePaintables.size() > 0) {
					double width = 0;
					for (int j = 0; j < currentLinePaintables.size(); j++) {
						HFPaintable paintable = (HFPaintable) currentLinePaintables.get(j);
						double d = paintable.getHFElement().getSize().getWidth();
						width = width + d;
					}

					// No rounding here: width 100 and a 35-wide line start at 65, so the line's
					// last element ends exactly at the right edge.
					prevWidth = this.hfWidth - width;
					double x = prevWidth;
					for (int j = 0; j < currentLinePaintables.size(); j++) {
						HFPaintable paintable = (HFPaintable) currentLinePaintables.get(j);
						paintable.setPaintLocation(new Point2D.Double(x, prevHeight));
						x = x + paintable.getHFElement().getSize().getWidth();
					}
				}

				// 计算该行最大高度
				if (currentLinePaintables.size() > 0) {
					double height = 0;
					for (int j = 0; j < currentLinePaintables.size(); j++) {
						HFPaintable paintable = (HFPaintable) currentLinePaintables.get(j);
						double d = paintable.getHFElement().getSize().getHeight();
						height = Math.max(height, d);
					}
					prevHeight = prevHeight + height;
				} else {
					prevHeight = prevHeight + hfElement.getSize().getHeight();
				}
				currentLinePaintables.clear();
			} else {
				currentLinePaintables.add(hfPaintable);
				this.hfPaintableList.add(hfPaintable);
			}
		}
		// Positions the final right line, which has no closing newline.
		if (currentLinePaintables.size() > 0) {
			// 先输出当前行
			double width = 0;
			for (int i = 0; i < currentLinePaintables.size(); i++) {
				HFPaintable paintable = (HFPaintable) currentLinePaintables.get(i);
				double d = paintable.getHFElement().getSize().getWidth();
				width = width + d;
			}

			prevWidth = this.hfWidth - width;
			double x = prevWidth;
			for (int i = 0; i < currentLinePaintables.size(); i++) {
				HFPaintable paintable = (HFPaintable) currentLinePaintables.get(i);
				paintable.setPaintLocation(new Point2D.Double(x, prevHeight));
				x = x + paintable.getHFElement().getSize().getWidth();
			}
			currentLinePaintables.clear();
		}

	}
	
	/**
	 * Cached lazily on first use by recaculatePageIndexNumber through loadClass. The exact class
	 * comparison means subclasses of these element types are not matched.
	 */
	static Class pageNumberHFElementClass;
	static Class numberOfPageHFElementClass;	
	
	/**
	 * Writes pageIndex into page-number elements and numberOfPage into total-page elements as
	 * plain decimal text; pageIndex 3 becomes "3", used exactly as passed with no offset added.
	 */
	private void recaculatePageIndexNumber(List list, int pageIndex, int numberOfPage){
		for(int i = 0; i < list.size(); i++){
			HFElement hfElement = (HFElement)list.get(i);
			
			if(hfElement.getClass().equals((ReportHFPaintable.pageNumberHFElementClass == null) ? (ReportHFPaintable.pageNumberHFElementClass = ReportHFPaintable.loadClass("com.fr.report.core.headerfooter.PageNumberHFElement")) : ReportHFPaintable.pageNumberHFElementClass)){
				((PageNumberHFElement)hfElement).setText(""+pageIndex);
			}else if(hfElement.getClass().equals((ReportHFPaintable.numberOfPageHFElementClass == null) ? (ReportHFPaintable.numberOfPageHFElementClass = ReportHFPaintable.loadClass("com.fr.report.core.headerfooter.NumberOfPageHFElement")) : ReportHFPaintable.numberOfPageHFElementClass)){
				((NumberOfPageHFElement)hfElement).setText(""+numberOfPage);
			}
		}
	}
	
	public void paint(Graphics2D g2d, Rectangle2D pageRect) {
		// A changed counter means the total-page texts and therefore widths and positions are
		// stale, so the layout is redone before drawing.
		if(this.numberOfPage.getValue() != this.lastNumberOfPage){
			//页码数改变了。要清空一下重新计算一下hfpaintable.
			this.hfPaintableList.clear();
			this.lastNumberOfPage = this.numberOfPage.getValue();
			this.caculateElementLocation(this.reportHF, this.pageIndex, this.numberOfPage.getValue());
		}
		// Drawing on a copy keeps the clip and translation from leaking to the caller's graphics;
		// the copy is disposed at the end.
		Graphics2D cg2d = (Graphics2D) g2d.create();
		cg2d.clip(pageRect);
		// 先移动到位置
		cg2d.translate(pageRect.getX(), pageRect.getY());

		// 画具体元素
		// 画背景
		if (this.background != null) {
			// After the translation, the background rectangle and every element location are
			// relative to the top-left corner of pageRect.
			this.background.paint(cg2d, new Rectangle2D.Double(0, 0, pageRect.getWidth(), pageRect.getHeight()));
		}

		for (int i = 0; i < this.hfPaintableList.size(); i++) {
			HFPaintable hfPaintable = (HFPaintable) this.hfPaintableList.get(i);
			hfPaintable.paint(cg2d);
		}

		// 释放graphics
		cg2d.dispose();
	}

	/**
	 * The copy from super.clone is shallow, so the paintable list, reportHF and page counter stay
	 * shared with the original; only the background is cloned.
	 */
	public Object clone() throws CloneNotSupportedException {
		ReportHFPaintable rhp = (ReportHFPaintable) super.clone();
		if (this.getBackground() != null) { 
			rhp.background = (Background) this.getBackground().clone(); 
		}
		return rhp;
	}
	
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookup can sit
	 * inside the inline class comparisons.
	 */
	static Class loadClass(String str){
		try{
			return Class.forName(str);
		}catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
