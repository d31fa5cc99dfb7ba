/*
 * Represents one laid-out page and draws it to a Graphics2D, using its size, margins, header and
 * footer heights, centering flags and background. printPaint splits the page into a header band, a
 * footer band and the content area between them, each inset by the left and right margins. paint
 * fills white first, print scales by 0.75 first, and createImage and writePNGImage render through
 * paint into an ARGB image. Content is drawn in two passes so that cell borders land on top of
 * every element.
 */
package com.fr.report;

import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.ExpManager;
import com.fr.report.core.PNGImageIO;
import com.fr.report.core.ReportPageCore;
import com.fr.report.core.paint.CellPaintElement;
import com.fr.report.core.paint.PaintElement;
import com.fr.report.core.paint.PaintUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 模板书写的类，继承自ReportPageCore
 */
public class ReportPage extends ReportPageCore {
	private int orientation = ReportConstants.PORTRAIT; //模板的输出方向，横向还是纵向
	/**
	 * 72 × 4/3 = 96, so the default width and height are the A4 dimensions from PaperSize
	 * multiplied by 96.
	 */
	private double width = (PaperSize.PAPERSIZE_A4.getWidth() * 72.0 * 4.0 / 3.0); //模板的宽度
	private double height = (PaperSize.PAPERSIZE_A4.getHeight() * 72.0 * 4.0 / 3.0); //模板的高度
	private double marginTop = 0.0;	 //上边沿位置
	private double marginLeft = 0.0; //左边沿位置
	private double marginBottom = 0.0; //底边沿位置
	private double marginRight = 0.0; //最右侧位置
	private boolean isHorizontalCenterOnPage = false; //水平居中
	private boolean isVerticalCenterOnPage = false;	 //竖直居中
	private double headerHeight = 0.0; //模板的页眉高度
	private double footerHeight = 0.0; //模板的页脚高度
	private Background background = null;	//背景
	
	private int pageNumber = 0;	//第n页
	private int numberOfPage = 0;	//共m页
	
	//public methods
	//get/set methods
	
	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public double getWidth() {
		return width;
	}
	
	public void setWidth(double width) {
		this.width = width;
	}
	
	public double getHeight() {
		return height;
	}
	
	public void setHeight(double height) {
		this.height = height;
	}
	
	public double getMarginTop() {
		return marginTop;
	}
	
	public void setMarginTop(double marginTop) {
		this.marginTop = marginTop;
	}
	
	public double getMarginLeft() {
		return marginLeft;
	}
	
	public void setMarginLeft(double marginLeft) {
		this.marginLeft = marginLeft;
	}
	
	public double getMarginBottom() {
		return marginBottom;
	}
	
	public void setMarginBottom(double marginBottom) {
		this.marginBottom = marginBottom;
	}
	
	public double getMarginRight() {
		return marginRight;
	}
	
	public void setMarginRight(double marginRight) {
		this.marginRight = marginRight;
	}
	
	public boolean isHorizontalCenterOnPage() {
		return isHorizontalCenterOnPage;
	}
	
	public void setHorizontalCenterOnPage(boolean isPlaceHorizontalCenterOnPage) {
		this.isHorizontalCenterOnPage = isPlaceHorizontalCenterOnPage;
	}
	
	public boolean isVerticalCenterOnPage() {
		return isVerticalCenterOnPage;
	}
	
	public void setVerticalCenterOnPage(boolean isVerticalCenterOnPage) {
		this.isVerticalCenterOnPage = isVerticalCenterOnPage;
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
	
	public Background getBackground() {
		return background;
	}
	
	public void setBackground(Background background) {
		this.background = background;
	}
	
	public int getPageNumber() {
		return pageNumber;
	}
	
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
	
	public int getNumberOfPage() {
		return numberOfPage;
	}
	
	public void setNumberOfPage(int numberOfPage) {
		this.numberOfPage = numberOfPage;
	}

	/**
	 * 写PNG图片流
	 * @param outputStream 输出流
	 */
	public void writePNGImage(OutputStream outputStream) {
		// An IOException is logged through ExpManager and swallowed, so the caller gets no sign
		// that the stream was left incomplete.
		try {
			PNGImageIO.write((BufferedImage) createImage(), "png", outputStream);
		} catch (IOException ioe) {
		    ExpManager.printStackTrace(ioe);
		}
	}
	
	/**
	 * 创建Image文件
	 * @return 创建的图片
	 */
	public Image createImage() {
		double w = getWidth();
		double h = getHeight();
		// Width and height are truncated to int, so 793.7 becomes 793. A value below 1 makes the
		// BufferedImage constructor throw IllegalArgumentException.
		BufferedImage bufImage = new BufferedImage((int) w, (int) h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = bufImage.createGraphics();
		this.paint(g2d);
		return bufImage;
	}
	
	/**
	 * 页面绘制
	 * @param g 画笔
	 */
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		(new ColorBackground(Color.white)).paint(g2d, new Rectangle2D.Double(0, 0, this.getWidth(), this.getHeight()));
		printPaint(g2d);
	}
	
	/**
	 * 打印
	 * @param g 画笔
	 */
	public void print(Graphics g) {
		// Works on a copy of the graphics so the scale does not leak to the caller. The 0.75
		// factor undoes the 4/3 factor in the default size, mapping 96-per-unit page coordinates
		// onto the 72-per-inch space that Java printing uses.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.scale(0.75, 0.75);
		printPaint(g2d);
		g2d.dispose();
	}
	
	/**
	 * 打印绘制
	 * @param g2d 画笔
	 */
	public void printPaint(Graphics2D g2d) {
		if (this.getHeaderPaintable() != null) {
			this.getHeaderPaintable().paint(
				g2d, 
				new Rectangle2D.Double(
					this.getMarginLeft(),
					this.getMarginTop(),
					this.getWidth() - this.getMarginLeft() - this.getMarginRight(),
					this.getHeaderHeight()
				)
			); 
		}
		
		// The footer band ends at the bottom margin: with height 1123, marginBottom 50 and
		// footerHeight 40, its top is at 1123 − 50 − 40 = 1033.
		if (this.getFooterPaintable() != null) {
			this.getFooterPaintable().paint(
				g2d, 
				new Rectangle2D.Double(
					this.getMarginLeft(),
					this.getHeight() - this.getMarginBottom() - this.getFooterHeight(),
					this.getWidth() - this.getMarginLeft() - this.getMarginRight(),
					this.getFooterHeight()
				)
			); 
		}
		
		// Content takes the space left between the header and footer bands. If the margins and
		// bands add up to more than the page height, the computed height is negative.
		paintContent(
			g2d, 
			new Rectangle2D.Double(
				this.getMarginLeft(),
				this.getMarginTop() + this.getHeaderHeight(),
				this.getWidth() - this.getMarginLeft() - this.getMarginRight(),
				this.getHeight() - this.getMarginTop() - this.getMarginBottom() - this.getHeaderHeight() - this.getFooterHeight()
			)
		);
	}

	/**
	 * 输出内容
	 * @param g 画笔
	 * @param rectangle 区域
	 */
	private void paintContent(Graphics2D g, Rectangle2D rectangle) {
		// A copy is translated and clipped so that the content origin is the area's top-left
		// corner and nothing spills into the header, footer or margins. The copy is disposed at
		// the end.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.translate(rectangle.getX(), rectangle.getY());
		g2d.clip(new Rectangle2D.Double(0.0, 0.0, rectangle.getWidth(), rectangle.getHeight()));
		
		Background background = getBackground();
		if (background != null) {
			background.paint(g2d, new Rectangle2D.Double(0, 0, rectangle.getWidth(), rectangle.getHeight()));
		}
		
		// Content size is the sum of the inherited column widths and row heights. A missing array
		// counts as zero, and a total of zero or less is raised to 1.
		double contentWidth = 0;
		double contentHeight = 0;
		int i = 0;
		if (columnWidthArray != null) {
			for (i = 0; i < columnWidthArray.length; i++) {
				contentWidth += columnWidthArray[i];
			}
		}
		if (rowHeightArray != null) {
			for (i = 0; i < rowHeightArray.length; i++) {
				contentHeight += rowHeightArray[i];
			}
		}
		if (contentWidth <= 0) {
			contentWidth = 1;
		}
		if (contentHeight <= 0) {
			contentHeight = 1;
		}
		
		double placeX = 0.0;
		double placeY = 0.0;
		// Centering offsets by half the spare space: an area 700 wide with content 500 wide gives
		// placeX = 100. Content wider than the area gives a negative offset, and the overflow is
		// clipped on both sides.
		if (this.isHorizontalCenterOnPage()) {
			placeX = (rectangle.getWidth() - contentWidth) / 2.0;
		} 
		if (this.isVerticalCenterOnPage()) {
			placeY = (rectangle.getHeight() - contentHeight) / 2.0;
		} 
		
		g2d.translate(placeX, placeY);
		
		int paintElementCount = getPaintElementCount();
		PaintElement paintElement;
		for (i = 0; i < paintElementCount; i++) {
			paintElement = getPaintElement(i);
			paintElement.paint(g2d);
		}
		
		// Borders are drawn in a second pass, after every element, so a later cell's fill cannot
		// cover an earlier cell's border. A cell with no style uses the default style's borders.
		for (i = 0; i < paintElementCount; i++) {
			paintElement = getPaintElement(i);
			if (paintElement instanceof CellPaintElement) {
				CellPaintElement cellPaintElement = (CellPaintElement) paintElement;
				Style style = cellPaintElement.getStyle();
				if (style == null) {
					style = BaseCoreConstants.defaultStyle;
				}
				PaintUtil.paintBorder(g2d, cellPaintElement.getPaintRectangle(), cellPaintElement.getClipRectangle(), style);
			}
		}
		
		g2d.dispose();
	}
	
	/**
	 * Paints the same page whatever pageFormat and pageIndex are, and reports PAGE_EXISTS.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		print(graphics);
		return Printable.PAGE_EXISTS;
	}
}
