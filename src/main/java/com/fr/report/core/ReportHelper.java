/*
 * Static helpers that prepare a report model and cut it into printable pages.
 * executeCompositeReport and fillData evaluate formulas, execute embedded composite blocks and
 * shift the grid around them, and raise row heights to fit content; fillData also repeats
 * cross-table headers at page breaks. innerGeneratePages reads the resulting positions and sizes
 * and turns cells, composite-block cells and floating elements into per-page paint elements. The
 * lists from getRowHeightList and getColumnWidthList are the report's own live lists, so every
 * method that sets a height or width changes the report itself. Sub-reports are loaded from the
 * reportlet directory and either wrapped in painters or merged into the host sheet by
 * removeSubReportToGenerate.
 */
package com.fr.report.core;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.core.ExpManager;
import com.fr.base.core.FRCoreContext;
import com.fr.data.factory.MapFactory;
import com.fr.report.AbstractReport;
import com.fr.report.CellElement;
import com.fr.report.CompositeElement;
import com.fr.report.CompositeReport;
import com.fr.report.FloatElement;
import com.fr.report.Margin;
import com.fr.report.PaperSize;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.compositeElement.CrossCompositeElement;
import com.fr.report.core.cadapter.CellAdapter;
import com.fr.report.core.cadapter.CompositeCellAdapter;
import com.fr.report.core.cadapter.ReportCellAdapter;
import com.fr.report.core.headerfooter.ReportHFPaintable;
import com.fr.report.core.paint.CellPaintElement;
import com.fr.report.core.paint.FloatPaintElement;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.core.paint.ReportSeparatorPainter;
import com.fr.report.core.paint.TextSeparatorPainter;
import com.fr.report.highlight.DefaultHighlight;
import com.fr.report.highlight.Highlight;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.hyperlink.Hyperlink;
import com.fr.report.hyperlink.ReportletHyperlink;
import com.fr.report.hyperlink.WebHyperlink;
import com.fr.report.io.TemplateImporter;
import com.fr.report.painter.BarcodePainter;
import com.fr.report.painter.SubReportPainter;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.PreparedFunction;
import com.fr.report.script.PreparedFunctionFactory;
import com.fr.report.script.core.bsh.Interpreter;
import com.fr.util.Utils;
import com.fr.web.Reportlet;
import com.fr.web.TemplateReportlet;
import com.fr.web.core.ReportletConfigImpl;
import com.fr.web.core.ReportletRequestImp;

import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;

/**
 * All members are static and the class keeps no state; every effect lands on the reports, elements
 * and lists passed in.
 */
public class ReportHelper { 

	/**
	 * 根据报表的所有设置，来解析出来所有的ReportPage。
	 *
	 * @param report 报表
	 */
	public static List innerGeneratePages(Report report) {
		
		//获得报表中浮动元素的位置信息
		List floatHelpers = calculateLastColRowAndFlowElementExecuteHelper(report);				
		
		// Works out the printable area from paper size, margins and header and footer heights,
		// then cuts the columns and rows into bands that fit it. Each pair of bands becomes a
		// ReportPage. Every cell, composite-block cell and float is then attached as a paint
		// element to each page it touches, and cloned header and footer painters are added last.
		ReportSettings reportSettings = report.getReportSettings();
		PaperSize paperSize = reportSettings.getPaperSize();
		Margin margin = reportSettings.getMargin();
		double width = paperSize.getWidth();	
		double height = paperSize.getHeight();
		//横向的纸张，将高度和宽度交换一下
		if (reportSettings.getOrientation() == 1 
			&& paperSize.getWidth() < paperSize.getHeight()) {
			// The swap only happens for orientation 1 when the paper is taller than it is wide, so
			// a paper size already stored wider than tall is used as it is.
			width = Math.max(paperSize.getWidth(), paperSize.getHeight());
			height = Math.min(paperSize.getWidth(), paperSize.getHeight());
		} 
		
		//打印分页用像素来记录 那需要把报表里的东西都转换为像素再来分页
		double maxWidth = (width - margin.getLeft() - margin.getRight()) * 72 *4 /3; 
		// Both limits are the printable area scaled by 72*4/3 = 96, the same scale as the list
		// values they are compared with. For example, width 8.5 with left and right margins of
		// 0.75 gives (8.5 - 1.5) * 96 = 672. The height also subtracts the header and footer
		// heights, so body rows only fill the space between them.
		double maxHeight = (height - margin.getTop() - margin.getBottom() - reportSettings.getHeaderHeight() - reportSettings.getFooterHeight()) * 72 *4 /3;
		
		//先获得列宽px、行高px的list
		DynamicValueList columnWidthList = getColumnWidthList(report);
		// These are the report's live lists; this method only reads them and never changes a
		// height or width.
		DynamicValueList rowHeightList = getRowHeightList(report);
		
		//首先按列分，放到一个列表中
		List xBreaks = new ArrayList(); 
		// Greedy banding: xBreaks holds the first column of each band, plus a final exclusive end.
		// Columns are added until the running width exceeds maxWidth, and the column that
		// overflows starts the next band. With maxWidth 200 and three 72-wide columns the totals
		// are 72, 144 and 216, so a break is recorded at column 2 and xBreaks ends as [0, 2, 3].
		xBreaks.add(new Integer(0));		
		double tempWidthAfterPage = 0;
		// getLastColumn returns an index, so adding 1 turns it into the exclusive end used by the
		// loop and by the closing break.
		int lastCol = report.getLastColumn() + 1;
		for (int i = 0; i < lastCol; i++) {
			tempWidthAfterPage += columnWidthList.get(i);
			if (tempWidthAfterPage > maxWidth) {
				xBreaks.add(new Integer(i));
				// The counter restarts with the width of the column that overflowed, because that
				// column is the first one on the new page and has to be counted there.
				tempWidthAfterPage = columnWidthList.get(i);
			}
		}		
		// The closing exclusive end lets each pair of consecutive entries describe a band, the
		// last band included.
		xBreaks.add(new Integer(lastCol));
		
		//然后按行分，放到一个列表中
		List yBreaks = new ArrayList();
		// Rows are banded against maxHeight in exactly the same way, giving yBreaks.
		yBreaks.add(new Integer(0));
		double tempHeightAfterPage = 0;
		int lastRow = report.getLastRow() + 1;
		for (int i = 0; i < lastRow; i++) {
			tempHeightAfterPage += rowHeightList.get(i);
			if (tempHeightAfterPage > maxHeight) {
				yBreaks.add(new Integer(i));
				tempHeightAfterPage = rowHeightList.get(i);
			}
		}		
		yBreaks.add(new Integer(lastRow));
		
		//List分页
		List pages = ReportPageCacheList.createReportPageCacheList();
		//各页所含的行、列范围
		List pageInfoList = new ArrayList();
		
		//按页序生成各页，并记录每页的起始行、列情况			
		if (reportSettings.getPageOrder() == 0) {
			// Page order 0 takes each column band in the outer loop and walks every row band
			// inside it, so pages run down one column band before moving right. Any other order
			// value walks across each row band first.
			for (int i = 1; i < xBreaks.size(); i++) {
				int xStart = ((Integer)xBreaks.get(i - 1)).intValue();
				int xEnd = ((Integer)xBreaks.get(i)).intValue();
				// Holds the widths of only this band's columns, so the page can lay out its own
				// grid starting from index 0.
				double[] columnPtWidth = new double[xEnd - xStart];
				for (int j = xStart, index = 0; j < xEnd; j++, index++) {
					columnPtWidth[index] = columnWidthList.get(j);
				}
				for (int j = 1; j < yBreaks.size(); j++) {
					int yStart = ((Integer)yBreaks.get(j - 1)).intValue();
					int yEnd = ((Integer)yBreaks.get(j)).intValue();
					double[] rowPtHeight = new double[yEnd - yStart];
					for (int k = yStart, index = 0; k < yEnd; k++, index++) {
						rowPtHeight[index] = rowHeightList.get(k);
					}					
					
					// Every page gets the full paper size and margins; only the column and row
					// arrays differ from page to page.
					ReportPage tempPage = createReportPage(report, width, height, columnPtWidth, rowPtHeight);
					pages.add(tempPage);
					// pageInfoList stays index-aligned with pages. Entry i is the grid rectangle
					// of page i (first column, first row, column count, row count), and the
					// placement loops below depend on this when they call pages.get(i).
					pageInfoList.add(new Rectangle(xStart, yStart, xEnd - xStart, yEnd - yStart));
				}
			}
		} else {	
			for (int i = 1; i < yBreaks.size(); i++) {
				int yStart = ((Integer)yBreaks.get(i - 1)).intValue();
				int yEnd = ((Integer)yBreaks.get(i)).intValue();
				double[] rowPtHeight = new double[yEnd - yStart];
				for (int j = yStart, index = 0; j < yEnd; j++, index++) {
					rowPtHeight[index] = rowHeightList.get(j);
				}
				
				for (int j = 1; j < xBreaks.size(); j++) {
					int xStart = ((Integer)xBreaks.get(j - 1)).intValue();
					int xEnd = ((Integer)xBreaks.get(j)).intValue();
					double[] columnPtWidth = new double[xEnd - xStart];
					for (int k = xStart, index = 0; k < xEnd; k++, index++) {
						columnPtWidth[index] = columnWidthList.get(k);
					}
					
					ReportPage tempPage = createReportPage(report, width, height, columnPtWidth, rowPtHeight);
					pages.add(tempPage);
					pageInfoList.add(new Rectangle(xStart, yStart, xEnd - xStart, yEnd - yStart));
				}
			}
		}
		
		// Each cell is tested against every page rectangle. A cell spanning a page break therefore
		// yields one paint element per page it touches, each with the same full-size rectangle but
		// a different clip.
		int cellLength = report.getCellElementCount();
		//将每个单元格放到与之接触的page上，生成PaintElement
		for (int d = 0; d < cellLength; d++) {
			CellElement ele = report.getCellElement(d);
			// The rectangle is in grid units: x is the column, y the row, width the column span
			// and height the row span.
			Rectangle eleRect = new Rectangle(ele.getColumn(), ele.getRow(), ele.getColumnSpan(), ele.getRowSpan());			
			//每个ele的范围与之接触了的page都要声明
			for (int i = 0; i < pageInfoList.size(); i++) {
				Rectangle pageRect = (Rectangle)pageInfoList.get(i);
				int xStart = pageRect.x;
				int yStart = pageRect.y;
				if (pageRect.contains(eleRect)) {
					// The paint rectangle is placed relative to the page's first column and row
					// and sized from the summed widths and heights of every spanned column and
					// row. getRangeValue(a, b) sums entries a up to but not including b, as its
					// use for spans here shows.
					Rectangle2D rect = new Rectangle2D.Double(
								columnWidthList.getRangeValue(xStart, ele.getColumn()),
								rowHeightList.getRangeValue(yStart, ele.getRow()),
								columnWidthList.getRangeValue(ele.getColumn(), ele.getColumn() + ele.getColumnSpan()),
								rowHeightList.getRangeValue(ele.getRow(), ele.getRow() + ele.getRowSpan()));
			        // A cell that lies wholly on this page is drawn uncut, so the clip covers the
			        // whole rectangle from the cell's own origin.
			        Rectangle2D cliprect = new Rectangle2D.Double(
			        			0,
			        			0,
			        			rect.getWidth(),
			        			rect.getHeight());
					((ReportPage)pages.get(i)).addPaintElement(generateCellPaintElement(ele, rect, cliprect));				
				} else if (pageRect.intersects(eleRect)) {
					// The cell is only partly on this page. The paint rectangle is still the whole
					// cell, and the clip, in the cell's own coordinates, selects the part that
					// falls on this page.
					Rectangle inter = pageRect.intersection(eleRect);					
					//放到paintElement里面的rect是整个元素跨越的全部大小，不管跨越了几页，偏移坐标会减去这页的起始偏移
					Rectangle2D.Double rect = new Rectangle2D.Double(
							columnWidthList.getRangeValue(xStart, ele.getColumn()),
							rowHeightList.getRangeValue(yStart, ele.getRow()),
							columnWidthList.getRangeValue(ele.getColumn(), ele.getColumn() + ele.getColumnSpan()),
				        	rowHeightList.getRangeValue(ele.getRow(), ele.getRow() + ele.getRowSpan()));
					double cliprectX = 0.0;
					if (pageRect.x > eleRect.x) {
						// When the cell starts on an earlier page, the clip begins after the
						// widths of the cell's columns that lie left of this page. Example: a cell
						// at column 3 spanning 3 columns, on a page starting at column 4 and
						// covering columns 4 and 5, gets clip x = width of column 3 and clip width
						// = widths of columns 4 and 5.
						cliprectX = columnWidthList.getRangeValue(eleRect.x, pageRect.x);
					}
					// The width covers only the intersected columns, so each page draws just its
					// own share of the cell.
					double cliprectWidth = columnWidthList.getRangeValue(inter.x, inter.x + inter.width);
					double cliprectY = 0.0;
					if (pageRect.y > eleRect.y) {
						cliprectY = rowHeightList.getRangeValue(eleRect.y, pageRect.y);
					}
					double cliprectHeight = rowHeightList.getRangeValue(inter.y, inter.y + inter.height);
					Rectangle2D.Double cliprect = new Rectangle2D.Double(
							cliprectX,
							cliprectY, 
							cliprectWidth, 
							cliprectHeight);
					((ReportPage)pages.get(i)).addPaintElement(generateCellPaintElement(ele, rect, cliprect));
				}
			}
		}
					
		
		//第2种, 嵌入报表
		int cpLenth = 0;
		// Cells inside composite blocks are stored relative to their block, so they go through the
		// same page test after conversion to report coordinates.
		if(report instanceof CompositeReport){
			CompositeReport cReport = (CompositeReport)report;
			cpLenth = cReport.getCompositeElementCount();
			for(int i = 0; i < cpLenth; i++){
				CompositeElement cEle = (CompositeElement)cReport.getCompositeElement(i);
				int length = cEle.getCellElementCount();
				for (int j = 0; j < length; j++) {
					CellElement ele = (CellElement)cEle.getCellElement(j);
					//需要根据CompositeElement重新确定每个CellElement的真实行/列
					ele.setColumn(ele.getColumn() + cEle.getColumn());
					ele.setRow(ele.getRow() + cEle.getRow());
					
					//普通的单元格元素放在它的跨越上的所有page里面 
					Rectangle eleRect = new Rectangle(ele.getColumn(), ele.getRow(), ele.getColumnSpan(), ele.getRowSpan());			
					//每个ele的范围与与之接触的page都要声明
					for (int k = 0; k < pageInfoList.size(); k++) {
						Rectangle pageRect = (Rectangle)pageInfoList.get(k);
						int xStart = pageRect.x;
						int yStart = pageRect.y;
						if (pageRect.contains(eleRect)) {
							Rectangle2D rect = new Rectangle2D.Double(
										columnWidthList.getRangeValue(xStart, ele.getColumn()),
										rowHeightList.getRangeValue(yStart, ele.getRow()),
										columnWidthList.getRangeValue(ele.getColumn(), ele.getColumn() + ele.getColumnSpan()),
										rowHeightList.getRangeValue(ele.getRow(), ele.getRow() + ele.getRowSpan()));
					        Rectangle2D cliprect = new Rectangle2D.Double(
					        			0,
					        			0,
					        			rect.getWidth(),
					        			rect.getHeight());
							((ReportPage)pages.get(k)).addPaintElement(generateCellPaintElement(ele, rect, cliprect));				
						} else if (pageRect.intersects(eleRect)) {
							Rectangle inter = pageRect.intersection(eleRect);					
							//放到paintElement里面的rect是整个元素的rect，不管跨越了几页，偏移坐标会减去这页的起始偏移
							Rectangle2D.Double rect = new Rectangle2D.Double(
									columnWidthList.getRangeValue(xStart, ele.getColumn()),
									rowHeightList.getRangeValue(yStart, ele.getRow()),
									columnWidthList.getRangeValue(ele.getColumn(), ele.getColumn() + ele.getColumnSpan()),
						        	rowHeightList.getRangeValue(ele.getRow(), ele.getRow() + ele.getRowSpan()));
							double cliprectX = 0.0;
							if (pageRect.x > eleRect.x) {
								cliprectX = columnWidthList.getRangeValue(eleRect.x, pageRect.x);
							}
							double cliprectWidth = columnWidthList.getRangeValue(inter.x, inter.x + inter.width);
							double cliprectY = 0.0;
							if (pageRect.y > eleRect.y) {
								cliprectY = rowHeightList.getRangeValue(eleRect.y, pageRect.y);
							}
							double cliprectHeight = rowHeightList.getRangeValue(inter.y, inter.y + inter.height);
							Rectangle2D.Double cliprect = new Rectangle2D.Double(
									cliprectX,
									cliprectY, 
									cliprectWidth, 
									cliprectHeight);
							((ReportPage)pages.get(k)).addPaintElement(generateCellPaintElement(ele, rect, cliprect));
						}
					}
					// The shift is undone after placement. Without this, the block's cells would
					// move by the block offset every time pages are generated.
					ele.setColumn(ele.getColumn() - cEle.getColumn());
					ele.setRow(ele.getRow() - cEle.getRow());
				}
			}
		}
		
		//再将浮动元素放到规定的page上
		for (int i = 0; i < floatHelpers.size(); i++) {
			// Floats use the end column and row computed by
			// calculateLastColRowAndFlowElementExecuteHelper, so their grid rectangle covers every
			// column and row that the float's size reaches.
			FloatElementExecuteHelper helper = (FloatElementExecuteHelper)floatHelpers.get(i);
			FloatElement ele = helper.getFloatElement();
			// Width and height are the exclusive end minus the start, so a float inside a single
			// column gets grid width 1.
			Rectangle eleRect = new Rectangle(ele.getColumn(), ele.getRow(), helper.getEndColumn() - ele.getColumn(), helper.getEndRow() - ele.getRow());
			//元素的范围与之接触的page都要声明
			for (int j = 0; j < pageInfoList.size(); j++) {
				Rectangle pageRect = (Rectangle)pageInfoList.get(j);
				int xStart = pageRect.x;
				int yStart = pageRect.y;
				if (pageRect.contains(eleRect)) {
					//单独在一页上一个浮动元素偏移是相对于绝对偏移的。
					Rectangle2D rect = new Rectangle2D.Double(
							columnWidthList.getRangeValue(xStart, ele.getColumn()) + ele.getLeftDistance(),
							rowHeightList.getRangeValue(yStart, ele.getRow()) + ele.getTopDistance(),				
							ele.getSize().getWidth(),
							ele.getSize().getHeight());
					ReportPage page = (ReportPage)pages.get(j);
					// A float anchored in the first column or row can have a negative left or top
					// distance, which puts its rectangle left of or above the page origin. Only
					// that case is clipped here, by the amount that sticks out.
					if ((ele.getColumn() == 0 && rect.getX() < 0) || (ele.getRow() == 0 && rect.getY() < 0) ) {
						double x, y, clipWidth, clipHeight;
						if (ele.getColumn() == 0 && rect.getX() < 0) {
							// Example: a rect x of -10 on a float 100 wide gives clip x 10 and
							// clip width 90, so the part before the page edge is not drawn.
							x = Math.abs(rect.getX());
							clipWidth = ele.getSize().getWidth() - Math.abs(rect.getX());
						} else {
							x = 0.0;
							clipWidth = ele.getSize().getWidth();
						}
						
						if (ele.getRow() == 0 && rect.getY() < 0) {
							y = Math.abs(rect.getY());
							clipHeight = ele.getSize().getHeight() - Math.abs(rect.getY());
						} else {
							y = 0.0;
							clipHeight = ele.getSize().getHeight();
						}
						Rectangle2D cliprect = new Rectangle2D.Double(x, y, clipWidth, clipHeight);
						page.addPaintElement(generateFloatPaintElement(ele, rect, cliprect));
					} else {
						// A float that sits fully inside the page without sticking out gets no
						// clip rectangle at all.
						page.addPaintElement(generateFloatPaintElement(ele, rect, null));
					}
				} else if (pageRect.intersects(eleRect)) {
					// The float is split across pages. rect keeps the float's full size, placed
					// from this page's origin plus the float's own offsets, and the clip is worked
					// out separately for each axis.
					Rectangle inter = pageRect.intersection(eleRect);
					//单独在一页上一个元素偏移是相对于绝对偏移的。
					Rectangle2D rect = new Rectangle2D.Double(
							columnWidthList.getRangeValue(xStart, ele.getColumn()) + ele.getLeftDistance(),
							rowHeightList.getRangeValue(yStart, ele.getRow()) + ele.getTopDistance(),				
							ele.getSize().getWidth(),
							ele.getSize().getHeight());
					double cliprectX = 0.0;
					// A negative x means the float began on an earlier page. The clip then skips
					// the widths from the float's anchor column up to the first shared column,
					// less the left distance that rect already includes.
					if (rect.getX() < 0) {
						cliprectX = columnWidthList.getRangeValue(Math.min(pageRect.x, eleRect.x), inter.x) - ele.getLeftDistance();
					}
					
					double cliprectY = 0.0;
					if (rect.getY() < 0) {
						cliprectY = rowHeightList.getRangeValue(Math.min(pageRect.y, eleRect.y), inter.y) - ele.getTopDistance();
					}					
					
					double cliprectWidth = 0.0;
					// If the float's column range lies entirely on this page, the full width is
					// used. Otherwise, when it began earlier, the visible width is what remains
					// after the earlier pages' share; when it begins on this page, it is the width
					// of the intersected columns minus the left distance.
					if (inter.getWidth() == eleRect.getWidth()) {
						cliprectWidth = rect.getWidth();
					} else if (rect.getX() < 0) {
						cliprectWidth = ele.getSize().getWidth() - (columnWidthList.getRangeValue(ele.getColumn(), inter.x) - ele.getLeftDistance());
					} else {
						cliprectWidth = columnWidthList.getRangeValue(inter.x, inter.x + inter.width) - ele.getLeftDistance();
					}

					
					double cliprectHeight = 0.0;
					// Heights follow the same three cases as the widths above, using rows and the
					// top distance.
					if (inter.getHeight() == eleRect.getHeight()) {
						cliprectHeight = rect.getHeight();
					} else if (rect.getY() < 0) {
						cliprectHeight = ele.getSize().getHeight() - (rowHeightList.getRangeValue(ele.getRow(), inter.y) - ele.getTopDistance());
					} else {
						cliprectHeight = rowHeightList.getRangeValue(inter.y, inter.y + inter.height) - ele.getTopDistance();
					}
					Rectangle2D.Double cliprect = new Rectangle2D.Double(
						cliprectX,
						cliprectY,
						cliprectWidth,
						cliprectHeight
					);
					((ReportPage)pages.get(j)).addPaintElement(generateFloatPaintElement(ele, rect, cliprect));
				}
			}
		}
		
		// Pages are numbered in list order, starting from the configured first page number; each
		// header and footer painter also gets the total page count.
		int pageNumber = reportSettings.getFirstPageNumber();
		for (int i = 0; i < pages.size(); i++) {
			ReportPage rp = (ReportPage) pages.get(i);
			ReportHF header = null;
			ReportHF footer = null;
			try{
				// Header 0 and footer 0 are cloned for each page, so every page's painter owns its
				// own copy.
				header = (ReportHF) report.getHeader(0).clone();
				footer = (ReportHF) report.getFooter(0).clone();
			}catch(CloneNotSupportedException ex){
				// If cloning fails, the page is left without header and footer painters and the
				// loop moves on to the next page.
				continue;
			}
			// Header and footer heights are scaled by the same factor as the body and given the
			// body width maxWidth, so they line up with the printable area.
			rp.setHeaderPaintable(new ReportHFPaintable(header, maxWidth, reportSettings.getHeaderHeight() * 72*4/3, pageNumber + i, new ObjectInteger(pages.size())));
			rp.setFooterPaintable(new ReportHFPaintable(footer, maxWidth, reportSettings.getFooterHeight() * 72*4/3, pageNumber + i, new ObjectInteger(pages.size())));
		}
		
		return pages;
	}


	/**
	 * Builds an empty page with the paper and margin sizes scaled by 72*4/3 and with this band's
	 * column widths and row heights. Those arrays come from the lists, which are already in the
	 * scaled units, so they are not scaled again.
	 */
	private static ReportPage createReportPage(Report report, double width,
			double height, double[] columnPtWidth, double[] rowPtHeight) {
		ReportSettings reportSettings = report.getReportSettings();
		Margin margin = reportSettings.getMargin();
		ReportPage tempPage = new ReportPage();
		tempPage.setOrientation(reportSettings.getOrientation());
		tempPage.setWidth(width * 72*4/3);
		tempPage.setHeight(height * 72*4/3);
		tempPage.setMarginTop(margin.getTop() * 72*4/3);
		tempPage.setMarginLeft(margin.getLeft() * 72*4/3);
		tempPage.setMarginBottom(margin.getBottom() * 72*4/3);
		tempPage.setMarginRight(margin.getRight() * 72*4/3);
		tempPage.setHorizontalCenterOnPage(reportSettings.isHorizontalCenterOnPage());
		tempPage.setVerticalCenterOnPage(reportSettings.isVerticalCenterOnPage());
		tempPage.setHeaderHeight(reportSettings.getHeaderHeight() * 72*4/3);
		tempPage.setFooterHeight(reportSettings.getFooterHeight() * 72*4/3);
		tempPage.setBackground(reportSettings.getBackground());		
		tempPage.setColumnWidthArray(columnPtWidth);
		tempPage.setRowHeightArray(rowPtHeight);
		return tempPage;
	}
	    
	/**
     * 得到该浮动元素结束的列、行（不包含）以及它在最后一列、行上所占的宽、高。
     * <p/>
     * 第1个Point是结束列、行的坐标。
     * 第2个的x、y是在最后一列、行上的宽、高。
     *
     * @param report  报表
     * @param element 浮动元素
     * @return 返回point和宽高
     */
    public static java.awt.geom.Point2D[] calculateLastColumnAndRowOfFloatElement(Report report, FloatElement element) {
        // Walks the columns from the float's anchor until the summed widths reach the float's
        // width, then walks the rows the same way with the top distance. Each walk starts at minus
        // the float's offset, so the offset inside the anchor column counts against the first
        // column.
        int startColumn = element.getColumn();
        int startRow = element.getRow();
        int endColumn = element.getColumn();
        int endRow = element.getRow();
        double recordWidth = 0;
        double recordHeight = 0;
        double left = element.getLeftDistance();
        double top = element.getTopDistance();
        Dimension2D size = element.getSize();
        
        DynamicValueList columnWidthList = getColumnWidthList(report);
        DynamicValueList rowHeightList = getRowHeightList(report);
        
        double tempWidth = -left;
        double tempHeight = -top;
        //循环获得浮动元素的最后列、行和它最后一列、行上的宽、高，至少占一列、一行
        do {
            // The do-while always takes at least one column, so even a zero-width float ends one
            // column after its anchor.
            recordWidth = tempWidth;
            tempWidth += columnWidthList.get(endColumn);
            endColumn++;            
        } while (tempWidth < size.getWidth());
        // Worked example: left distance 10, width 100 and 72-wide columns from anchor c. The
        // totals go -10, 62, 134, so the loop stops after two columns. endColumn is c+2, and
        // recordWidth is 100 - 62 = 38, the width the float uses in its last column, c+1.
        recordWidth = size.getWidth() - recordWidth;
        
        do {
            recordHeight = tempHeight;
            tempHeight += rowHeightList.get(endRow);
            endRow++;
        } while (tempHeight < size.getHeight());
        recordHeight = size.getHeight() - recordHeight;
     
        //得到报表浮动元素最大的列和行的坐标
        Point2D[] coordinates = new Point2D[2];
        // The end column and row are exclusive: the float's last occupied column is endColumn - 1.
        coordinates[0] = new Point(endColumn, endRow);
        coordinates[1] = new Point2D.Double(recordWidth, recordHeight);

        return coordinates;
      }

    /**
     * 得到所有浮动元素的执行helper
     *
     * @param report 报表
     * @return 返回浮动元素执行helper的列表
     */
    public static List calculateLastColRowAndFlowElementExecuteHelper(Report report) {
        int lastColumn = 0;
        int lastRow = 0;
        // 表格中的列、行
        int eleLength = report.getCellElementCount();
        for (int i = 0; i < eleLength; i++) {
            CellElement cellEle = report.getCellElement(i);
            lastColumn = Math.max(lastColumn, cellEle.getColumn() + cellEle.getColumnSpan());
            lastRow = Math.max(lastRow, cellEle.getRow() + cellEle.getRowSpan());
        }

        List rtnList = new ArrayList();
        //得到浮动元素的位置helper
        eleLength = report.getFloatElementCount();
        // Floats are visited from last to first and each helper is inserted at index 0, so the
        // returned list ends up in the report's own float order.
        for (int i = eleLength - 1; i >= 0; i--) {
            FloatElement floatEle = report.getFloatElement(i);
            java.awt.geom.Point2D[] coordinates = calculateLastColumnAndRowOfFloatElement(report, floatEle);
            // Each helper records the float together with its exclusive end column and row and the
            // width and height it takes in that last column and row.
            FloatElementExecuteHelper floatHelper = new FloatElementExecuteHelper(floatEle, (int) coordinates[0].getX(), (int) coordinates[0].getY(), coordinates[1].getX(), coordinates[1].getY());
            rtnList.add(0, floatHelper);
            
            lastColumn = Math.max(lastColumn, (int) coordinates[0].getX());
            lastRow = Math.max(lastRow, (int) coordinates[0].getY());
	    }

        return rtnList;        
    }
    
    /**
     * 执行报表中的公式和嵌套元素，需要时按内容调整行高。
     * @param report : 报表
     */
    public static void executeCompositeReport(CompositeReport report) {
        // Evaluates the report in place. Parameters and the paginate script prime one Calculator,
        // and top-level cells are evaluated. Each composite block is then executed and the grid
        // after it shifted by its growth. When the report setting asks for it, row heights are
        // raised to fit their content.
        Calculator c = new Calculator(report);
        
        //先在计算公式中得到输入的变量值并加到Calculator的“前缀”中
        Parameter[] formulaParams = report.getFormulaParameters();
        if (formulaParams != null) {
            for (int i = 0; i < formulaParams.length; i++) {
                try {
                    // Formula parameters are exposed to expressions under their name prefixed with
                    // $. A failure on one parameter is printed, and the remaining parameters are
                    // still set.
                    c.set("$" + formulaParams[i].getName(), formulaParams[i].getValue());
                } catch (Exception ecp) {
                    ExpManager.printStackTrace(ecp);
                }
            }
        }
        
        String paginateExpr = report.getPaginateScript(); 
        if (paginateExpr != null && paginateExpr.length() > 0) {
            try {
                // The paginate script runs in the same Calculator before any cell is evaluated. A
                // script error is printed, and evaluation continues without it.
                c.eval(paginateExpr);
            } catch (Exception e) {
                ExpManager.printStackTrace(e);
            }
        }

        int cellnum = report.getCellElementCount();
        int cpenum = report.getCompositeElementCount();
        
        for (int i = 0; i < cellnum; i++) {        
            // Top-level cells are evaluated with the default flags, so formula values are replaced
            // by their results.
            applyCellElementForPaint(c, report.getCellElement(i));
        } 
        
        ReportSettings reportSettings = report.getReportSettings();
        for(int i = 0; i < cpenum; i++){
        	CompositeElement cEle = (CompositeElement)report.getCompositeElement(i);	        	 
        	// cellColumn receives the block's row and cellRow its column; the two counts likewise
        	// take the row count first, then the column count. This matches how
        	// adjustElementPositions reads its arguments. The size is read before execute because
        	// execute can change it.
        	int cellColumn = cEle.getRow();
        	int cellRow =  cEle.getColumn();
        	int cellColumnNumber = cEle.getRowCount();
        	int cellRowNumber = cEle.getColumnCount();
        	cEle.execute(report);
        	// Everything after the block moves by the difference between its size after execute
        	// and its size before. Example: a block at row 5 growing from 3 to 7 rows pushes
        	// overlapping cells starting at row 8 or later down by 4.
        	ReportHelper.adjustElementPositions(report, cellColumn, cellRow, cellColumnNumber, cellRowNumber, cEle.getRowCount(), cEle.getColumnCount());
        	// Row heights are only ever raised here. Each block cell's preferred height, computed
        	// at its spanned width, is compared with the current height, and the larger value is
        	// kept.
        	if(reportSettings.isShrinkRowHeightToFitContent()){
        		DynamicValueList rowHeightList = ReportHelper.getRowHeightList(report);
        		DynamicValueList colWidthList = ReportHelper.getColumnWidthList(report);
        		for(int j = 0; j < cEle.getCellElementCount(); j++){
        			CellElement ele = (CellElement)cEle.getCellElement(j);
        			double reserveMost = PaintUtil.analyzeCellElementPreferredHeight(ele, colWidthList.getRangeValue(cEle.getColumn() + ele.getColumn(), cEle.getColumn() + ele.getColumn() + ele.getColumnSpan()));
        			if(ele.getRowSpan() == 1){            				
                        rowHeightList.set(cEle.getRow() + ele.getRow(),
                                Math.max(reserveMost, rowHeightList.get(cEle.getRow() + ele.getRow())));            				
            		}else{
            			// A cell spanning several rows puts its shortfall into its last row, which
            			// becomes the preferred height minus the rows above it in the span, when
            			// that is larger. Example: preferred height 60 over two rows of 19 makes
            			// the last row max(60 - 19, 19) = 41.
            			int lastRow = cEle.getRow() + ele.getRow() + ele.getRowSpan() - 1;
                        rowHeightList.set(lastRow,
                                Math.max(reserveMost - rowHeightList.getRangeValue(cEle.getRow() + ele.getRow(), lastRow),
                                		rowHeightList.get(lastRow)));
            		}        			
        		}        		
        	}
        }
        // Top-level cells are fitted only after every block has been executed and the grid
        // shifted, so their final positions are used.
        if(reportSettings.isShrinkRowHeightToFitContent()){
        	DynamicValueList rowHeightList = ReportHelper.getRowHeightList(report);
    		DynamicValueList colWidthList = ReportHelper.getColumnWidthList(report);
    		for(int k = 0; k < cellnum; k++){
    			CellElement ele = report.getCellElement(k);
    			double reserveMost = PaintUtil.analyzeCellElementPreferredHeight(ele, colWidthList.getRangeValue(ele.getColumn(), ele.getColumn() + ele.getColumnSpan()));
    			if(ele.getRowSpan() == 1){            				
                    rowHeightList.set(ele.getRow(),
                            Math.max(reserveMost, rowHeightList.get(ele.getRow())));            				
        		}else{
        			int lastRow = ele.getRow() + ele.getRowSpan() - 1;
                    rowHeightList.set(lastRow,
                            Math.max(reserveMost - rowHeightList.getRangeValue(ele.getRow(), lastRow),
                            		rowHeightList.get(lastRow)));
        		}
    		}    		
        }   
    }

    /**
     * 执行报表中的公式和嵌套元素，需要时按内容调整行高；
     * 交叉报表跨页时，在新的一页重复其表头。
     * @param report : 报表
     */    
    public static void fillData(CompositeReport report) {
    	// Performs the same evaluation and height fitting as executeCompositeReport. Then, for
    	// each cross-table block, it walks rows and columns against the page area. At each page
    	// break inside the block it inserts repeated copies of the block's header rows or header
    	// columns and moves later elements along.
    	Calculator c = new Calculator(report);
    	 
	    Parameter[] formulaParams = report.getFormulaParameters();
	    if (formulaParams != null) {
	        for (int i = 0; i < formulaParams.length; i++) {
	            try {
	            	c.set("$" + formulaParams[i].getName(), formulaParams[i].getValue());
	            } catch (Exception ecp) {
	                ExpManager.printStackTrace(ecp);
	            }
	        }
	    }
	    
	    String paginateExpr = report.getPaginateScript();
	    if (paginateExpr != null && paginateExpr.length() > 0) {
	        try {
	        	c.eval(paginateExpr);
	        } catch (Exception e) {
	            ExpManager.printStackTrace(e);
	        }
	    }


	    int cellnum = report.getCellElementCount();
	    int cpenum = report.getCompositeElementCount();

        for (int i = 0; i < cellnum; i++) {
        	applyCellElementForPaint(c, report.getCellElement(i));
        }
         
        
        ReportSettings reportSettings = report.getReportSettings();
        for(int i = 0; i < cpenum; i++){
        	CompositeElement cEle = (CompositeElement)report.getCompositeElement(i);	        	 
        	int cellColumn = cEle.getRow();
        	int cellRow =  cEle.getColumn();
        	int cellColumnNumber = cEle.getRowCount();
        	int cellRowNumber = cEle.getColumnCount();
        	cEle.execute(report);
        	ReportHelper.adjustElementPositions(report, cellColumn, cellRow, cellColumnNumber, cellRowNumber, cEle.getRowCount(), cEle.getColumnCount());
        	if(reportSettings.isShrinkRowHeightToFitContent()){
        		DynamicValueList rowHeightList = ReportHelper.getRowHeightList(report);
        		DynamicValueList colWidthList = ReportHelper.getColumnWidthList(report);
        		for(int j = 0; j < cEle.getCellElementCount(); j++){
        			CellElement ele = (CellElement)cEle.getCellElement(j);
        			double reserveMost = PaintUtil.analyzeCellElementPreferredHeight(ele, colWidthList.getRangeValue(cEle.getColumn() + ele.getColumn(), cEle.getColumn() + ele.getColumn() + ele.getColumnSpan()));
        			if(ele.getRowSpan() == 1){            				
                        rowHeightList.set(cEle.getRow() + ele.getRow(),
                                Math.max(reserveMost, rowHeightList.get(cEle.getRow() + ele.getRow())));            				
            		}else{
            			int lastRow = cEle.getRow() + ele.getRow() + ele.getRowSpan() - 1;
                        rowHeightList.set(lastRow,
                                Math.max(reserveMost - rowHeightList.getRangeValue(cEle.getRow() + ele.getRow(), lastRow),
                                		rowHeightList.get(lastRow)));
            		}        			
        		}        		
        	}
        }
        if(reportSettings.isShrinkRowHeightToFitContent()){
        	DynamicValueList rowHeightList = ReportHelper.getRowHeightList(report);
    		DynamicValueList colWidthList = ReportHelper.getColumnWidthList(report);
    		for(int k = 0; k < cellnum; k++){
    			CellElement ele = report.getCellElement(k);
    			double reserveMost = PaintUtil.analyzeCellElementPreferredHeight(ele, colWidthList.getRangeValue(ele.getColumn(), ele.getColumn() + ele.getColumnSpan()));
    			if(ele.getRowSpan() == 1){            				
                    rowHeightList.set(ele.getRow(),
                            Math.max(reserveMost, rowHeightList.get(ele.getRow())));            				
        		}else{
        			int lastRow = ele.getRow() + ele.getRowSpan() - 1;
                    rowHeightList.set(lastRow,
                            Math.max(reserveMost - rowHeightList.getRangeValue(ele.getRow(), lastRow),
                            		rowHeightList.get(lastRow)));
        		}
    		}    		
        }
        
        // rowHeightCache is a snapshot of the fitted heights taken before any header rows are
        // inserted. calculateRowHeightMax starts from these cached values, and the cache gets a
        // matching entry inserted whenever a row is added.
        DynamicValueList rowHeightList = getRowHeightList(report);
    	int lastRow = report.getLastRow() + 1;
    	List rowHeightCache = new ArrayList();
		for (int i = 0; i < lastRow; i++) {
			rowHeightCache.add(new Double(rowHeightList.get(i)));
		}
        for (int i = 0; i < cpenum; i++) {
            CompositeElement cEle = (CompositeElement) report.getCompositeElement(i);
            if (cEle instanceof CrossCompositeElement) {
                CrossCompositeElement cross = (CrossCompositeElement) cEle;
                
                // The printable area is recomputed with the same rules as innerGeneratePages, so
                // the breaks found here fall where the pages will later split.
                PaperSize paperSize = reportSettings.getPaperSize();
        		Margin margin = reportSettings.getMargin();
        		double width = paperSize.getWidth();	
        		double height = paperSize.getHeight();
        		//横向的纸张，将高度和宽度交换一下
        		if (reportSettings.getOrientation() == 1 
        			&& paperSize.getWidth() < paperSize.getHeight()) {
        			width = Math.max(paperSize.getWidth(), paperSize.getHeight());
        			height = Math.min(paperSize.getWidth(), paperSize.getHeight());
        		} 
        		
        		//打印分页用像素来记录 那需要把报表里的东西都转换为像素再来分页
        		double maxWidth = (width - margin.getLeft() - margin.getRight()) * 72 *4 /3; 
        		double maxHeight = (height - margin.getTop() - margin.getBottom() - reportSettings.getHeaderHeight() - reportSettings.getFooterHeight()) * 72 *4 /3;
        		
                DynamicValueList columnWidthList = getColumnWidthList(report);                              
                double tempHeightAfterPage = 0;
                int lastRow1 = report.getLastRow() + 1;
                int lastCol = report.getLastColumn() + 1;
                // cornerCells is a copy of the block's corner cells as they stand before this
                // pass. Further copies are taken from it and added to the block's own list, so
                // corner cells added during the pass are not copied again.
                List cornerCells = new ArrayList();
                List cacheCornerCells = cross.getCornerCellElementList();
                for(int j = 0; j < cacheCornerCells.size(); j++){
                	CellElement ele = (CellElement)cacheCornerCells.get(j);
                	CellElement cornerEle = new CellElement(ele.getColumn(), ele.getRow(), ele.getColumnSpan(), ele.getRowSpan(), ele.getValue());
                	cornerEle.setStyle(ele.getStyle());
                	cornerCells.add(cornerEle);
                }                
                for (int j = 0; j < lastRow1; j++) {                	                	
                	// From the block's first row on, when fitting is enabled, each row's height is
                	// recomputed from the cache and its current contents. Rows shifted by earlier
                	// insertions therefore get heights for what they now hold.
                	if(j >= cEle.getRow() && reportSettings.isShrinkRowHeightToFitContent()){
                		rowHeightList.set(j, calculateRowHeightMax(report, rowHeightCache, j));
                		
                	}                	
                	// This is the same greedy running total as in innerGeneratePages: once it
                	// passes maxHeight, row j is the first row of a new page.
                	tempHeightAfterPage += rowHeightList.get(j);                	
                	//跨页时在新的一页重复列表头
                	if (tempHeightAfterPage > maxHeight) {                		
                		// Headers are repeated only when the break falls below the block's first
                		// row and within the block's rows.
                		if(j > cross.getRow() && j <= cross.getRowCount()+cross.getRow()){                			
                			List hRows = cross.getHeaderRowCellElement();
                			int length = hRows.size();
                			for(int m = 0; m < length; m++){
                				CellElement hr = (CellElement)hRows.get(m);
                				int hrowCell = hr.getRow();
                				int hIndex = hr.getRowSpan();
                				int hcolumnCell = hr.getColumn();
                				// A header-row cell whose span crosses row j is split: the
                				// original keeps the rows before j, and a new cell holding the
                				// rest starts at j. Example: block at row 2, header cell at local
                				// row 1 spanning 4, break at j=5. The original span becomes 5-1-2
                				// = 2, and the new cell starts at local row 3 with span 7-5 = 2.
                				// length is read before the loop, so appended cells are not tested
                				// again.
                				if(hrowCell + cross.getRow() + hIndex > j && hrowCell + cross.getRow() < j){
                					hr.setRowSpan(j - hr.getRow() - cross.getRow());
                					CellElement nhr = new CellElement(hcolumnCell ,j - cross.getRow(), hr.getColumnSpan(), hrowCell + cross.getRow() + hIndex - j, hr.getValue());
                					nhr.setStyle(hr.getStyle());	
                					hRows.add(nhr);
                				}                				
                			}
                			List nHColumn = new ArrayList();
                			List columns = cross.getHeaderColumnCellElement();
                			// One row is inserted at j+k for each column-header row k. The row
                			// count goes from 0 to 1 while the column count stays the same, so the
                			// shifts below move qualifying elements down by one row and never
                			// sideways.
                			for(int k = 0; k < cross.getColumnHeaderColumnCount(); k++){
                				int cellRow = j + k;
                				int cellColumn = cross.getColumn();
                				int cellRowNumber = 0;
                				int cellColumnNumber = cross.getColumnCount();
                				int cellRowNumber1 = 1;
                				int cellColumnNumber1 = cross.getColumnCount();
                				// Because cellRowNumber is 0, the end row is the insertion row
                				// itself, so anything starting at or below j+k that overlaps the
                				// block's columns is moved.
                				int endRow = cellRow + cellRowNumber;
                				int endColumn = cellColumn + cellColumnNumber;                				
                				int eleLength = report.getCellElementCount();
                				//插入一行后，其余单元格重新定位
                				for (int l = 0; l < eleLength; l++) {
                					CellElement ele = (CellElement) report.getCellElement(l);
                					if (ele.getRow() >= endRow) {
                						// 将大于该表头的cell重新定位
                						int minX = ele.getColumn();
                						int maxX = ele.getColumn()+ ele.getColumnSpan();
                						for (int n = minX; n < maxX; n++) {
                							if (n >= cellColumn && n < endColumn) {
                								ele.setRow(ele.getRow() + cellRowNumber1 - cellRowNumber);
                								break;
                							}
                						}
                					}
                					if (ele.getColumn() >= endColumn) {
                						// 将大于该表头的cell重新定位
                						int minY = ele.getRow();
                						int maxY = ele.getRow() + ele.getRowSpan();
                						for (int n = minY; n < maxY; n++) {
                							if (n >= cellRow && n < endRow) {
                								ele.setColumn(ele.getColumn() + cellColumnNumber1 - cellColumnNumber);
                								break;
                							}
                						}
                					}                                    
                                }
                                                               
                                // Other composite blocks starting strictly after the end row and
                                // overlapping the block's columns move down by one row.
                                int cpLenth = report.getCompositeElementCount();
                                //除表头外其他部分处理,在composityEle后面的元素需要重新定位。
                                for (int l = 0; l < cpLenth; l++) {
                                    CompositeElement cpEle = (CompositeElement) report.getCompositeElement(l);
                                    if (cpEle.getRow() > endRow) {
                                        // 将大于该表头的cell重新定位
                                        int minX = cpEle.getColumn();
                                        int maxX = cpEle.getColumn()+ cpEle.getColumnCount();
                                        for (int n = minX; n < maxX; n++) {
                                            if (n > cellColumn && n < endColumn) {
                                                cpEle.setRow(cpEle.getRow() + cellRowNumber1 - cellRowNumber);
                                                break;
                                            }
                                        }
                                    }
                                    if (cpEle.getColumn() >= endColumn) {
                                        // 将大于该表头的cell重新定位
                                        int minY = cpEle.getRow();
                                        int maxY = cpEle.getRow()+ cpEle.getRowCount();
                                        for (int n = minY; n < maxY; n++) {
                                            if (n >= cellRow && n < endRow) {
                                                cpEle.setColumn(cpEle.getColumn()+ cellColumnNumber1 - cellColumnNumber);
                                                break;
                                            }
                                        }
                                    }
                                }
                                
                                // The block's own cells are stored relative to the block, so the
                                // block's origin is added before the same tests are applied, and
                                // the moves are made in local coordinates.
                                for (int l = 0; l < cross.getCellElementCount(); l++){
                                	CellElement ele = (CellElement)cross.getCellElement(l);
                                	if((ele.getRow() + cross.getRow()) >= endRow){
                                		int minX = ele.getColumn() + cross.getColumn();
                                        int maxX = ele.getColumn() + ele.getColumnSpan() + cross.getColumn();
                                        for (int n = minX; n < maxX; n++) {
                                            if (n >= cellColumn && n < endColumn) {
                                                ele.setRow(ele.getRow() + cellRowNumber1 - cellRowNumber);
                                                break;
                                            }
                                        }
                                	}
                                	if((ele.getColumn() + cross.getColumn()) >= endColumn){
                                		int minY = ele.getRow() + cross.getRow();
                                        int maxY = ele.getRow()+ ele.getRowSpan() + cross.getRow();
                                        for (int n = minY; n < maxY; n++) {
                                            if (n >= cellRow && n < endRow) {
                                                ele.setColumn(ele.getColumn()+ cellColumnNumber1 - cellColumnNumber);
                                                break;
                                            }
                                        }
                                	}
                                }
                                
                                // Floats are tested by their anchor column or anchor row only.
                                int floatLength = report.getFloatElementCount();
                                // 浮动元素重新定位
                                for (int l = 0; l < floatLength; l++) {
                                    FloatElement ele = report.getFloatElement(l);
                                    if (ele.getRow() >= endRow) {
                                        // 将大于该表头的cell重新定位
                                        int minGX = ele.getColumn();                                        
                                        if (minGX >= cellColumn && minGX < endColumn) {
                                            ele.setRow(ele.getRow() + cellRowNumber1 - cellRowNumber);
                                            break;
                                        }
                                    }
                                    if (ele.getColumn() >= endColumn) {
                                        // 将大于该表头的cell重新定位
                                        int minGY = ele.getRow();
                                        if (minGY >= cellRow && minGY < endRow) {
                                            ele.setColumn(ele.getColumn() + cellColumnNumber1 - cellColumnNumber);
                                            break;
                                        }
                                    }
                                }
                                
                				// Header-column cells that sit on header row k are copied to the
                				// inserted row, at row j+k less the block's first row, which is
                				// local to the block. They are gathered in nHColumn and added to
                				// the header list only after all k rows are done.
                				for(int m = 0; m < columns.size(); m++){
                					CellElement ele = (CellElement)columns.get(m);
                					if(ele.getRow() == k){
                						CellElement cls = new CellElement(ele.getColumn(), j+k-cEle.getRow(), ele.getColumnSpan(), ele.getRowSpan(), ele.getValue());
                    					cls.setStyle(ele.getStyle());
                    					nHColumn.add(cls);
                					}                					
                    			}
                				// The cache gains an entry for the inserted row holding the height
                				// of header row k, which keeps cache indices aligned with the
                				// shifted grid.
                				rowHeightCache.add(j+k, new Double(rowHeightList.get(cEle.getRow() + k)));               				
                				// The loop bound and the block's row count both grow by one per
                				// inserted row, so the walk continues over the rows that were
                				// pushed down.
                				lastRow1 ++;
                				cross.setAllRowCount(cross.getRowCount()+1);
                			}
                			// Corner cells are repeated at the break too: each copy's row is set
                			// to j plus its stored row minus the block's first row.
                			for(int k = 0; k < cornerCells.size(); k++){
                				CellElement ele = (CellElement)cornerCells.get(k);
                				CellElement cls = new CellElement(ele.getColumn(), ele.getRow(), ele.getColumnSpan(), ele.getRowSpan(), ele.getValue());
            					cls.setStyle(ele.getStyle());
            					cls.setRow(j+cls.getRow() - cross.getRow());
                				cacheCornerCells.add(cls);
                			}
                			int length1 = nHColumn.size();
                			for(int m = 0; m < length1; m++){
                				columns.add(nHColumn.get(m));
                			}
                			// With fitting on, row j, which now holds the first repeated header
                			// row, is refitted. If the current page would still hold that height,
                			// row j is stretched to fill what is left of the page, a filler row is
                			// inserted at j, and the header moves down to start the next page.
                			if(reportSettings.isShrinkRowHeightToFitContent()){
                				double tempCompensationHeight = rowHeightList.get(j);
                				rowHeightList.set(j, calculateRowHeightMax(report, rowHeightCache, j));
                				// Example: maxHeight 1000, rows before j summing to 980 and row j
                				// at 30, so the running total is 1010. If refitting gives 15, then
                				// 1010 - 30 + 15 = 995 fits, and row j is set to 1000 - 1010 + 30
                				// = 20, exactly the space left on the page.
                				if(tempHeightAfterPage - tempCompensationHeight + rowHeightList.get(j) <= maxHeight){
                					rowHeightList.set(j, maxHeight - tempHeightAfterPage + tempCompensationHeight);  
                					rowHeightCache.add(j, new Double(maxHeight - tempHeightAfterPage + tempCompensationHeight));  
                					 
                					// The filler row is inserted with the same shifting rules: the
                					// row count goes from 0 to 1 at row j and the column count
                					// stays the same, so elements only move down.
                					int cellColumn = j;
        	                        int cellRow = cross.getColumn();
        	                        int cellColumnNumber1 = 0;
        	                        int cellRowNumber1 = cross.getColumnCount();
        	                        int cellColumnNumber2 = 1;
        	                        int cellRowNumber2 = cross.getColumnCount();
        	                        int endRow1 = cellColumn + cellColumnNumber1;
        	                        int endColumn1 = cellRow + cellRowNumber1;                			

        	                        // 插入补偿行后，其余元素随之下移
        	                        int eleLength1 = report.getCellElementCount();
        	                        for (int k1 = 0; k1 < eleLength1; k1++) {
        	                            CellElement ele = (CellElement) report.getCellElement(k1);
        	                            if (ele.getRow() >= endRow1) {
        	                            	int minX = ele.getColumn();
        	            					int maxX = ele.getColumn()+ ele.getColumnSpan();        	                            	
        	            					for (int n = minX; n < maxX; n++) {        	                        					
        	        							if (n >= cellRow && n < endColumn1) {
        	        								ele.setRow(ele.getRow() + cellColumnNumber2 - cellColumnNumber1);
        	        								break;
        	        							}
        	        						}
        	            				}
        	                            if (ele.getColumn() >= endColumn1) {
        	                            	int minY = ele.getRow();
        	                                int maxY = ele.getRow()+ ele.getRowSpan();
        	                                for (int n = minY; n < maxY; n++) {
        	                                	if (n >= cellColumn && n < endRow1){
        	                                		ele.setColumn(ele.getColumn() + cellRowNumber2- cellRowNumber1);
        	                                		break;
        	                                	}
        	                                }
        	                            }
        	                        }
        	                        int cpLenth1 = report.getCompositeElementCount();
        	                        // 除表头外其他部分处理,在composityEle后面的元素需要重新定位。
        	                        for (int k1 = 0; k1 < cpLenth1; k1++) {
        	                            CompositeElement cpEle = (CompositeElement) report.getCompositeElement(k1);
        	                            if (cpEle.getRow() > endRow1) {      
        	                            	int minX = cpEle.getColumn();
        	                                int maxX = cpEle.getColumn()+ cpEle.getColumnCount();
        	                                for (int n = minX; n < maxX; n++) {        	                        					
        	        							if (n > cellRow && n < endColumn1) {
        	        								cpEle.setRow(cpEle.getRow() + cellColumnNumber2 - cellColumnNumber1);
        	        								break;
        	        							}
        	        						}
        	                            }
        	                            if (cpEle.getColumn() >= endColumn1) {
        	                            	int minY = cpEle.getRow();
        	                                int maxY = cpEle.getRow()+ cpEle.getRowCount();
        	                                for (int n = minY; n < maxY; n++) {
        	                                	if (n >= cellColumn && n < endRow1){
        	                                		cpEle.setColumn(cpEle.getColumn()+ cellRowNumber2 - cellRowNumber1);
        	                                		break;
        	                                	}
        	                                }
        	                            }
        	                        }        	                      
        	                    	
        	                        for (int k1 = 0; k1 < cross.getCellElementCount(); k1++){
        	                        	CellElement ele = (CellElement)cross.getCellElement(k1);
        	                        	if((ele.getRow() + cross.getRow()) >= endRow1){
        	                        		int minX = ele.getColumn() + cross.getColumn();
                                            int maxX = ele.getColumn() + ele.getColumnSpan() + cross.getColumn();
                                            for (int n = minX; n < maxX; n++) {
                                                if (n >= cellRow && n < endColumn1) {
                                                    ele.setRow(ele.getRow() + cellColumnNumber2 - cellColumnNumber1);
                                                    break;
                                                }
                                            }                              	
        	                        	}
        	                        	if((ele.getColumn() + cross.getColumn()) >= endColumn1){
        	                        		int minY = ele.getRow() + cross.getRow();
                                            int maxY = ele.getRow()+ ele.getRowSpan() + cross.getRow();
                                            for (int n = minY; n < maxY; n++) {
                                                if (n >= cellColumn && n < endRow1) {
                                                    ele.setColumn(ele.getColumn()+ cellRowNumber2 - cellRowNumber1);
                                                    break;
                                                }
                                            }
        	                        	}
        	                        }
    	                        
        	                        // 将大于该表头的float cell重新定位
        	                        int floatLength1 = report.getFloatElementCount();
        	                        for (int k1 = 0; k1 < floatLength1; k1++) {
        	                            FloatElement ele = (FloatElement) report.getFloatElement(k1);
        	                            if (ele.getRow() >= endRow1) {        	                            	                            	
        	                                int minGX = ele.getColumn();                                        
        	                                if (minGX >= cellRow && minGX < endColumn1) {
        	                                    ele.setRow(ele.getRow() + cellColumnNumber2 - cellColumnNumber1);
        	                                    break;
        	                                }
        	                            }
        	                            if (ele.getColumn() >= endColumn1) {        	                            	                            	
        	                                int minGY = ele.getRow();
        	                                if (minGY >= cellColumn && minGY < endRow1) {
        	                                    ele.setColumn(ele.getColumn() + cellRowNumber2 - cellRowNumber1);
        	                                    break;
        	                                }
        	                            }
        	                        }      
        	                        // Each collected header copy whose row is 0 gets an empty data
        	                        // cell, one row high, with the same column and span, at row j
        	                        // less the block's first row.
        	                        int length2 = nHColumn.size();
        	                        for(int k2 = 0; k2 < length2; k2++){
        	                        	CellElement ele = (CellElement)nHColumn.get(k2);
        	                        	if(ele.getRow() == 0){
        		                        	CellElement finalCE = new CellElement(ele.getColumn(), j - cross.getRow(), ele.getColumnSpan(), 1, "");
        		    						cross.getDataElementList().add(finalCE);
        	                        	}
        	                        }
        	                        lastRow1 ++;
                    				cross.setAllRowCount(cross.getRowCount()+1);	                          
        	                        // j is advanced past the filler row, so the page-start reset
        	                        // below and the next iteration deal with the header row it
        	                        // pushed down.
        	                        j++;
                				}        					
                			}
                			// Row j is refitted once more, so the new page's running total starts
                			// from its final height.
                			if(reportSettings.isShrinkRowHeightToFitContent()){
                				rowHeightList.set(j, calculateRowHeightMax(report, rowHeightCache, j));
                			}
                		}                		
                		
                		tempHeightAfterPage = rowHeightList.get(j);
                	}
                }                
                // The corner snapshot is rebuilt from the block's list, which now includes the
                // copies made at row breaks, so column breaks repeat those copies as well.
                cornerCells.clear();                
                for(int j = 0; j < cacheCornerCells.size(); j++){
                	CellElement ele = (CellElement)cacheCornerCells.get(j);
                	CellElement cornerEle = new CellElement(ele.getColumn(), ele.getRow(), ele.getColumnSpan(), ele.getRowSpan(), ele.getValue());
                	cornerEle.setStyle(ele.getStyle());
                	cornerCells.add(cornerEle);
                }                
                // Columns are then walked against maxWidth in the same way. At a break inside the
                // block's columns, header cells crossing column j are split, and one column is
                // inserted for each row-header column, carrying copies of those header cells.
                double tempWidthAfterPage = 0;  
                for (int j = 0; j < lastCol; j++) {
                	tempWidthAfterPage += columnWidthList.get(j);
                	//跨页时在新的一页重复行表头
                	if (tempWidthAfterPage > maxWidth) {                		
                		if(j > cross.getColumn() && j < cross.getColumnCount()+cross.getColumn()){                			
                			List hColumns = cross.getHeaderColumnCellElement();
                			int length = hColumns.size();
                			for(int k = 0; k < length; k++){
                				CellElement hc = (CellElement)hColumns.get(k);
                				int hrowCell = hc.getRow();
                				int hcolumnIndex = hc.getColumnSpan();
                				int hcolumnCell = hc.getColumn();
                				// This is the same split as for rows: the original cell keeps the
                				// columns before j, and a new cell with the remaining span starts
                				// at column j.
                				if(hcolumnCell + cross.getColumn() + hcolumnIndex > j && hcolumnCell + cross.getColumn() < j){
                					hc.setColumnSpan(j - hc.getColumn() - cross.getColumn());
                					CellElement nhc = new CellElement(j - cross.getColumn(), hrowCell, hcolumnCell + cross.getColumn() + hcolumnIndex - j, hc.getRowSpan(), hc.getValue());
                					nhc.setStyle(hc.getStyle());	
                					hColumns.add(nhc);
                				}                				
                			}
                			// Here the row count stays the same and the column count goes from 0
                			// to 1, so elements only move right, by one column.
                			int length1 = cross.getRowHeaderColumnCount();
                			for(int k = 0; k < length1; k++){
                				int cellRow = cross.getRow();
                				int cellColumn = j + k;
                				int cellColumnNumber = 0;
                				int cellRowNumber = cross.getRowCount();
                				int cellColumnNumber1 = 1;
                				int cellRowNumber1 = cross.getRowCount();
                				int endRow = cellRow + cellRowNumber;
                				int endColumn = cellColumn + cellColumnNumber;
                				int eleLength = report.getCellElementCount();
                				//插入一列后，其余单元格重新定位
                				for (int l = 0; l < eleLength; l++) {
                					CellElement ele = (CellElement) report.getCellElement(l);
                					if (ele.getRow() >= endRow) {
                						// 将大于该表头的cell重新定位
                						int minX = ele.getColumn();
                						int maxX = ele.getColumn()+ ele.getColumnSpan();
                						for (int n = minX; n < maxX; n++) {
                							if (n >= cellColumn && n < endColumn) {
                								ele.setRow(ele.getRow() + cellRowNumber1 - cellRowNumber);
                								break;
                							}
                						}
                					}
                					if (ele.getColumn() >= endColumn) {
                						// 将大于该表头的cell重新定位
                						int minY = ele.getRow();
                						int maxY = ele.getRow() + ele.getRowSpan();
                						for (int n = minY; n < maxY; n++) {
                							if (n >= cellRow && n < endRow) {
                								ele.setColumn(ele.getColumn() + cellColumnNumber1 - cellColumnNumber);
                								break;
                							}
                						}
                					}                                    
                                }
                                                               
                                int cpLenth = report.getCompositeElementCount();
                                //除表头外其他部分处理,在composityEle后面的元素需要重新定位。
                                for (int l = 0; l < cpLenth; l++) {
                                    CompositeElement cpEle = (CompositeElement) report.getCompositeElement(l);
                                    if (cpEle.getRow() > endRow) {
                                        // 将大于该表头的cell重新定位
                                        int minX = cpEle.getColumn();
                                        int maxX = cpEle.getColumn()+ cpEle.getColumnCount();
                                        for (int n = minX; n < maxX; n++) {
                                            if (n > cellColumn && n < endColumn) {
                                                cpEle.setRow(cpEle.getRow() + cellRowNumber1- cellRowNumber);
                                                break;
                                            }
                                        }
                                    }
                                    if (cpEle.getColumn() >= endColumn) {
                                        // 将大于该表头的cell重新定位
                                        int minY = cpEle.getRow();
                                        int maxY = cpEle.getRow()+ cpEle.getRowCount();
                                        for (int n = minY; n < maxY; n++) {
                                            if (n >= cellRow && n < endRow) {
                                                cpEle.setColumn(cpEle.getColumn()+ cellColumnNumber1 - cellColumnNumber);
                                                break;
                                            }
                                        }
                                    }
                                }
                                
                                for (int l = 0; l < cross.getCellElementCount(); l++){
                                	CellElement ele = (CellElement)cross.getCellElement(l);                                	
                                	if((ele.getRow() + cross.getRow()) >= endRow){
                                		int minX = ele.getColumn() + cross.getColumn();
                                        int maxX = ele.getColumn() + ele.getColumnSpan() + cross.getColumn();
                                        for (int n = minX; n < maxX; n++) {
                                            if (n >= cellColumn && n < endColumn) {
                                                ele.setRow(ele.getRow() + cellRowNumber1- cellRowNumber);
                                                break;
                                            }
                                        }
                                	}
                                	if((ele.getColumn() + cross.getColumn()) >= endColumn){
                                		int minY = ele.getRow() + cross.getRow();
                                        int maxY = ele.getRow()+ ele.getRowSpan() + cross.getRow();
                                        for (int n = minY; n < maxY; n++) {
                                            if (n >= cellRow && n < endRow) {
                                            	// When one of the block's cells moves right, the
                                            	// width at its new column becomes the larger of its
                                            	// old column's width and the new column's width, so
                                            	// the moved cell is never narrower than it was.
                                            	int tem = ele.getColumn();
                                                ele.setColumn(ele.getColumn()+ cellColumnNumber1 - cellColumnNumber);
                                                // 新位置的列宽取原列与新列中较大者
                                                columnWidthList.set((ele.getColumn() + cross.getColumn()), Math.max(columnWidthList.get((tem + cross.getColumn())), columnWidthList.get(ele.getColumn() + cross.getColumn())));
                                                break;
                                            }
                                        }
                                	}
                                }
                               
                                
                                int floatLength = report.getFloatElementCount();
                                // 浮动元素重新定位
                                for (int l = 0; l < floatLength; l++) {
                                    FloatElement ele = report.getFloatElement(l);
                                    if (ele.getRow() >= endRow) {      
                                        // 将大于该表头的cell重新定位
                                        int minGX = ele.getColumn();                                        
                                        if (minGX >= cellColumn && minGX < endColumn) {
                                            ele.setRow(ele.getRow() + cellRowNumber1- cellRowNumber);
                                            break;
                                        }
                                    }
                                    if (ele.getColumn() >= endColumn) {
                                        // 将大于该表头的cell重新定位                                    	
                                        int minGY = ele.getRow();
                                        if (minGY >= cellRow && minGY < endRow) {
                                            ele.setColumn(ele.getColumn() + cellColumnNumber1 - cellColumnNumber);
                                            break;
                                        }
                                    }
                                }    
                				// Header-row cells in row-header column k are copied to column
                				// j+k, local to the block, and added to the block as data cells.
                				for(int m = 0; m < cross.getHeaderRowCellElement().size(); m++){
                					CellElement ele = (CellElement)cross.getHeaderRowCellElement().get(m);
                					if(ele.getColumn() == k){
                						CellElement finalCE = new CellElement(j+k-cross.getColumn(), ele.getRow(), ele.getColumnSpan(), ele.getRowSpan(), ele.getValue());
                    					finalCE.setStyle(ele.getStyle());
                                        cross.addDataCellElmenent(finalCE);
                					}                					
                    			}
                				// The loop bound and the block's column count grow together, as in
                				// the row case.
                				lastCol ++;
                				cross.setAllColumnCount(cross.getColumnCount()+1);
                			}
                			for(int k = 0; k < cornerCells.size(); k++){
                				CellElement ele = (CellElement)cornerCells.get(k);
                				CellElement cls = new CellElement(ele.getColumn(), ele.getRow(), ele.getColumnSpan(), ele.getRowSpan(), ele.getValue());
            					cls.setStyle(ele.getStyle());
            					cls.setColumn(j+cls.getColumn() - cross.getColumn());
            					cacheCornerCells.add(cls);
                			}                			
                		}
                		// The next page's running width starts with column j, the first column
                		// after the break.
                		tempWidthAfterPage = columnWidthList.get(j);
                	}                	
                }                
            }
        }
    }

    /**
     * Shifts everything that lies after a resized block. The arguments are, in order, the block's
     * start row and start column, its row and column counts before resizing, and its counts after.
     * Elements starting at or below the old end row that overlap the block's columns move down by
     * the row growth. Elements starting at or right of the old end column that overlap its rows
     * move right by the column growth.
     */
    public static void adjustElementPositions(Report report, int cellColumn,
			int cellRow, int cellColumnNumber, int cellRowNumber, int cellColumnNumber1,
			int cellRowNumber1) {
		// Example: a block at row 5, column 2, sized 3 rows by 4 columns, grows to 6 rows. endRow
		// is 8 and endColumn is 6. A cell at row 9 spanning columns 4 to 7 moves to row 12, while
		// a cell at row 9 in column 0 stays where it is.
		int endRow = cellColumn + cellColumnNumber;
        int endColumn = cellRow + cellRowNumber;                			                                 	
    	
        int cellNumber = report.getCellElementCount();
        // 其余单元格重新定位
        for (int l = 0; l < cellNumber; l++) {
            CellElement ele = (CellElement) report.getCellElement(l);
            // The span loop stops at the first column inside the block's range, so an element is
            // moved once however many of its columns overlap.
            if (ele.getRow() >= endRow) {
            	int minX = ele.getColumn();
				int maxX = ele.getColumn()+ ele.getColumnSpan();            	                            	
				for (int n = minX; n < maxX; n++) {        	                        					
					if (n >= cellRow && n < endColumn) {
						ele.setRow(ele.getRow() + cellColumnNumber1 - cellColumnNumber);
						break;
					}
				}
            }
            // An element starting at or right of endColumn cannot overlap the block's columns, so
            // no element is moved both down and right.
            if (ele.getColumn() >= endColumn) {
            	int minY = ele.getRow();
                int maxY = ele.getRow()+ ele.getRowSpan();            	                                            	
               // 将大于该表头的cell重新定位
                for (int n = minY; n < maxY; n++) {
                	if (n >= cellColumn && n < endRow) {
                		ele.setColumn(ele.getColumn() + cellRowNumber1 - cellRowNumber);
                		break;
                	}
                }
            }
        }

        // Composite blocks get the same two tests, using their column and row counts as spans.
        // While its old counts are positive, the resized block itself starts before its own end
        // row and end column, so it is not moved.
        if (report instanceof CompositeReport) {

            CompositeReport cpReport = (CompositeReport) report;
            int cpLenth = cpReport.getCompositeElementCount();
            // 除表头外其他部分处理,在composityEle后面的元素需要重新定位。
            for (int l = 0; l < cpLenth; l++) {
                CompositeElement cpEle = (CompositeElement) cpReport
                        .getCompositeElement(l);
                if (cpEle.getRow() >= endRow){
                	 // 将大于该表头的cell重新定位
                	int minX = cpEle.getColumn();
                    int maxX = cpEle.getColumn()+ cpEle.getColumnCount();
                    for (int n = minX; n < maxX; n++) {        	                        					
						if (n >= cellRow && n < endColumn) {
							cpEle.setRow(cpEle.getRow() + cellColumnNumber1 - cellColumnNumber);
							break;
						}
					}
                }
                if (cpEle.getColumn() >= endColumn) {
                	int minY = cpEle.getRow();
                    int maxY = cpEle.getRow()+ cpEle.getRowCount();            	                                            	
                   // 将大于该表头的cell重新定位
                    for (int n = minY; n < maxY; n++) {
                    	if (n >= cellColumn && n < endRow) {
                    		cpEle.setColumn(cpEle.getColumn() + cellRowNumber1 - cellRowNumber);
                    		break;
                    	}
                    }
                }
            }
        }        

        int floatLength = report.getFloatElementCount();
        // 浮动元素重新定位
        for (int l = 0; l < floatLength; l++) {
            // Floats are tested by their anchor cell only, not by their spanned extent. Every
            // float that qualifies is moved.
            FloatElement ele = report.getFloatElement(l);
            if (ele.getRow() >= endRow) {
            	// 将大于该表头的cell重新定位
                 int minGX = ele.getColumn();                                        
                if (minGX >= cellRow && minGX < endColumn) {
                	ele.setRow(ele.getRow() + cellColumnNumber1- cellColumnNumber);
                }
            }
            if (ele.getColumn() >= endColumn) {
            	// 将大于该表头的cell重新定位
                int minGY = ele.getRow();
                if (minGY >= cellRow && minGY < endRow) {
                	ele.setColumn(ele.getColumn() + cellRowNumber1 - cellRowNumber);
                }
            }
        }              
	}

	/**
     * 得到下一个浮动元素可用的名字
     * @param prefix  前缀
     * @param report  报表
     * @return 元素的名字
     */
    public static String createNextFloatElementName(String prefix, Report report) {
        // Tries prefix+0, prefix+1 and so on, and returns the first name no float in the report
        // uses. With floats named Float0 and Float1, prefix Float yields Float2. Gaps are reused:
        // with Float0 and Float2, it yields Float1.
        int fLength = report.getFloatElementCount();
        int i = 0;

        while (true) {
            String name = prefix + i;
            boolean flag = false;
            for (int j = 0; j < fLength; j++) {
                FloatElement f = report.getFloatElement(j);
                if (f.getName().equals(name)) {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                i++;
            }
            else {
                return name;
            }
        }
    }
    
    /* 判断p与list里面的点是否有交叉 */
	public static boolean intersects(PointStartEnd p, List tList) {		
		// Returns true as soon as p intersects any entry; an empty list gives false.
		for (int i = 0; i < tList.size(); i++) {
			PointStartEnd temp = (PointStartEnd) tList.get(i);
			if (p.intersects(temp)) {
				return true; 
			}
		}
		return false;
	}
    /**
     * Starts from the cached height for this row and raises it to the preferred height of every
     * cell whose span ends on the row, whether the cell is top-level or inside a composite block.
     */
    public static double calculateRowHeightMax(CompositeReport report, List rowHeightCache, int row){
    	double rowHeight = ((Double)rowHeightCache.get(row)).doubleValue();
    	DynamicValueList rowHeightList = ReportHelper.getRowHeightList(report);
		DynamicValueList colWidthList = ReportHelper.getColumnWidthList(report);
    	int cellNumber = report.getCellElementCount();
        // 普通的单元格元素
        for (int l = 0; l < cellNumber; l++) {
            CellElement ele = (CellElement) report.getCellElement(l);
            // Only cells whose last row is this row are counted. A multi-row cell asks only for
            // what the rows above it in its span do not already provide, read from the live list.
            // Example: preferred height 50 over rows of 20 and this row gives 30.
            if (ele.getRow() + ele.getRowSpan() - 1 == row) {
            	double reserveMost = PaintUtil.analyzeCellElementPreferredHeight(ele, colWidthList.getRangeValue(ele.getColumn(), ele.getColumn() + ele.getColumnSpan()));
    			if(ele.getRowSpan() == 1){            				
                    rowHeight =  Math.max(rowHeight, reserveMost);            				
        		}else{
        			rowHeight = Math.max(rowHeight, reserveMost - rowHeightList.getRangeValue(ele.getRow(), ele.getRow() + ele.getRowSpan() - 1));
        		}       			
            }            
        }

        int cpLenth = report.getCompositeElementCount();
        for (int i = 0; i < cpLenth; i++) {
            CompositeElement cpEle = (CompositeElement) report.getCompositeElement(i);
            for (int j = 0; j < cpEle.getCellElementCount(); j++){
            	CellElement ele = (CellElement)cpEle.getCellElement(j);
            	// Composite-block cells are tested with their rows and columns offset by the
            	// block's origin.
            	if(ele.getRow() + cpEle.getRow() + ele.getRowSpan() - 1 == row){
            		double reserveMost = PaintUtil.analyzeCellElementPreferredHeight(ele, colWidthList.getRangeValue(cpEle.getColumn() + ele.getColumn(), cpEle.getColumn() + ele.getColumn() + ele.getColumnSpan()));        			
        			if(ele.getRowSpan() == 1){      			
        				rowHeight = Math.max(rowHeight, reserveMost);            				
            		}else{            			
            			rowHeight = Math.max(rowHeight, reserveMost - rowHeightList.getRangeValue(cpEle.getRow() + ele.getRow(), cpEle.getRow() + ele.getRow() + ele.getRowSpan() - 1));
            		}
            	}            	
        	}           
        }
        return rowHeight;
	}

    /**
     * Sets results on Formula values, and on a barcode's formula data, without replacing the
     * cell's value; a null value is skipped.
     */
    public static void doExecuteFormula(Calculator c, CellElement cellEle) {
        Object o = cellEle.getValue();
        if (o == null) {
            return;
        }
        if (o instanceof Formula) {
            Formula f = (Formula) o;
            // 设下结果
            f.setResult(ScriptUtil.executeFormula(c, f));
        }
        if (o instanceof BarcodePainter) {
            Object content = ((BarcodePainter) o).getData();
            if (content instanceof Formula) {
                Formula f = (Formula) content;
                // 设下结果
                f.setResult(ScriptUtil.executeFormula(c, f));
            }
        }
    }
    
    


    /**
     * 执行表达式之后，返回CellElement执行表达式的全新的拷贝。
     *
     * @param c Calculator
     * @param cellEle 单元格元素
     * @return 执行表达式之后，返回表格元素CellElement执行表达式时候的，全新的拷贝
     */
    public static CellElement cloneCellElementForPaint(Calculator c, CellElement cellEle) {
        // Only the clone is evaluated, so the original cell keeps its formula. If cloning fails,
        // the error is printed and null is returned.
        CellElement rtnCellEle = null;
        try {
            rtnCellEle = (CellElement)cellEle.clone();
        }
        catch (CloneNotSupportedException e) {
            ExpManager.printStackTrace(e);
            return rtnCellEle;
        }
        applyCellElementForPaint(c, rtnCellEle);
        return rtnCellEle;
    }

    /**
     * 将CellElement的Value中的Formula给执行完毕
     * @param c  Calculator
     * @param cellEle 单元格元素
     */
    public static void applyCellElementForPaint(Calculator c, CellElement cellEle) {
        // In the default mode, formula values are replaced by their results and strings stay plain
        // strings.
        applyCellElementForPaint(c, cellEle, false, false);
    }

    /**
     * 将CellElement的Value中的Formula给执行完毕
     * @param c  Calculator
     * @param cellEle 单元格元素
     * @param isOnlyFormula  是否只设置公式的结果，而不替换单元格的值
     * @param isGenerateReport  是否将字符串转换为TextSeparatorPainter
     */
    public static void applyCellElementForPaint(Calculator c, CellElement cellEle, boolean isOnlyFormula, boolean isGenerateReport) {
        // The steps run in a fixed order: formula evaluation, then handling by value type, then
        // the first matching default highlight, then the map lookup, then the hyperlink
        // parameters. Each step sees whatever the earlier steps stored in the cell.
        Object value = cellEle.getValue();
        if (value == null) {
            return;
        }
        if (value instanceof Formula) {
            if (isOnlyFormula) {
                //只设置公式的结果
                ((Formula) value).setResult(ScriptUtil.executeFormula(c, (Formula) (value)));
            }
            else {
                // Replacing the value here lets the type checks below act on the formula's result,
                // for example a result that is a string or a sub-report painter.
                value = ScriptUtil.executeFormula(c, (Formula) value);
                cellEle.setValue(value);
            }
        }
        // Only one of these branches runs, chosen by the value's type after formula evaluation.
        if (value instanceof BarcodePainter) {
            Object content = ((BarcodePainter) value).getData();
            if (content instanceof Formula) {
                //设下计算结果
                ((Formula) content).setResult(ScriptUtil.executeFormula(c, (Formula) content));
            }
        }
        // 当value是一个SubReportPainter的时候，执行子报表
        else if (value instanceof SubReportPainter) {
            // A sub-report painter is replaced by a painter holding the executed sub-report, whose
            // formula parameters are evaluated with this same Calculator.
            cellEle.setValue(applyReportFromReportlet((SubReportPainter) value, c));
        }
        else if(ChartReflectHelper.instanceofChartBindPainter(value)){
            ChartReflectHelper.setModelOfChartBindPainter(value, 1);
        }else if (value instanceof String){
        	//字符串转换为TextSeparatorPainter
        	if (isGenerateReport){
        		// A string becomes a separator painter with the cell's style only when generating
        		// a report; otherwise it stays a plain string.
        		cellEle.setValue(new TextSeparatorPainter((String)value, cellEle.getStyle()));
        	}
        }
        
        HighlightGroup highlightGroup = cellEle.getHighlightGroup();
        if (highlightGroup != null) {
            for (int i = 0; i < highlightGroup.size(); i++) {
                Highlight highlight = highlightGroup.getHighlight(i);
                // Highlights are checked in group order against the current value. The first one
                // that matches and is a DefaultHighlight may replace the value, restyles the cell
                // and stops the loop. A matching highlight of any other kind has no effect here,
                // and the loop goes on.
                if (highlight.eval(cellEle.getValue()) && highlight instanceof DefaultHighlight) {
					//若是DefaultHighlight,还需改变CellElement的值以及样式
					if(((DefaultHighlight)highlight).isValueChanged()){
						cellEle.setValue(((DefaultHighlight)highlight).getValue());
					}
                    ReportUtils.applyDefaultHightlightToStyle(cellEle.getStyle(), (DefaultHighlight) highlight);
	                break;
                }
            }
        }
        
        MapFactory mf = cellEle.getMapFactory();
        if(mf != null) {
        	try {
        		java.util.Map tm = mf.createMap();
        		Object tObject = null;
        		if(cellEle.getValue() instanceof Formula) {
        			// The lookup key is the string form of the formula result while the value is
        			// still a Formula, otherwise of the value itself. A hit replaces the value and
        			// a miss leaves it unchanged. Errors while building the map are printed and
        			// ignored.
        			tObject = tm.get("" + ((Formula)cellEle.getValue()).getResult());
        		}else{
        			tObject = tm.get("" + cellEle.getValue());
        		}
        		if(tObject != null){
        			cellEle.setValue(tObject);
        		}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        // Parameters of reportlet and web hyperlinks are filled in. Type 10 gets the local
        // variable value, which holds the formula result or the original value, not a replacement
        // made by the highlight, map or string step above. Type 11 must hold a Formula, which is
        // evaluated in place.
        if(cellEle.getHyperlink() != null){
        	Parameter[] parameters = null;
        	Hyperlink hd = cellEle.getHyperlink();
        	if(hd instanceof ReportletHyperlink){
        		parameters = ((ReportletHyperlink)hd).getParameters();
        	}else if(hd instanceof WebHyperlink){
        		parameters = ((WebHyperlink)hd).getParameters();
        	}
        	if(parameters != null){
        		for(int i = 0; i < parameters.length; i++){
            		Parameter parameter = parameters[i];
            		int type = parameter.getType();
            		if(type == 10){
            			parameter.setValue(value);
            		}else if(type == 11){
            			Formula tFormula = (Formula)parameter.getValue();
	        			tFormula.setResult(ScriptUtil.executeFormula(c, tFormula));
            		}
            	}
        	}        	
        }        
    }

    /**
     * 根据属性创建单元格绘制元素
     * @param cellele  单元格Element
     * @param rect    矩形
     * @param cliprect   裁剪
     * @return 单元格组件
     */
    public static CellPaintElement generateCellPaintElement(CellElement cellele, Rectangle2D rect, Rectangle2D cliprect) {
        // Copies the cell's style, hyperlink, print-background flag, tooltip and value, together
        // with the given paint and clip rectangles; a null clip is passed through as null.
        CellPaintElement cpe = new CellPaintElement();
        cpe.setPaintRectangle(rect);
        cpe.setClipRectangle(cliprect);
        cpe.setStyle(cellele.getStyle());
        cpe.setHyperlink(cellele.getHyperlink());
        cpe.setPrintBackground(cellele.getCellGUIAttr().isPrintBackground());
        cpe.setTooltipText(cellele.getCellGUIAttr().getTooltipText());
        cpe.setValue(cellele.getValue());
        return cpe;
    }

    /**
     * 生成浮动元素
     * @param floatele   浮动元素
     * @param rect       矩形
     * @param cliprect   裁剪
     * @return 浮动元素组件
     */
    public static FloatPaintElement generateFloatPaintElement(FloatElement floatele, Rectangle2D rect, Rectangle2D cliprect) {

        // Each page gets its own copy of a chart-bound painter, with setModelOfChartBindPainter(…,
        // 1) applied to the copy. Any other value object is passed as it is, so pages showing the
        // same float share it.
        FloatPaintElement fpe = new FloatPaintElement(rect, cliprect);
        Object tValue = floatele.getValue();
        //是ChartBindPainter时复制一份
        if (tValue != null && (ChartReflectHelper.instanceofChartBindPainter(tValue))) {                             	
        	Object clone = ChartReflectHelper.cloneOfChartBindPainter(tValue);
        	ChartReflectHelper.setModelOfChartBindPainter(clone, 1);
        	tValue = clone; 
        }
        
        fpe.setValue(tValue);
        fpe.setStyle(floatele.getStyle());
        fpe.setHyperlink(floatele.getHyperlink());
        return fpe;
    }
    
	/**
	 * 根据文件获得转换后的Reportlet的路径.
	 * <p/>
	 * 模板替换文件分隔符；旧式类名把"."替换为"/"并加上".class"。
	 *
	 * @param filename 文件名
	 * @return 获得转换后的Reportlet的路径
	 */
	public static String converNewReportletPath(String filename) {
		// Template names, ending in .cpt in any case, keep their path with backslashes turned into
		// forward slashes and get a leading separator if they lack one. Anything else is treated
		// as a class name and mapped to a .class path. Example: pkg.MyReport becomes
		// File.separator + pkg/MyReport.class, and reports\sales.cpt becomes File.separator +
		// reports/sales.cpt.
		String filePath = filename;

		if (filename.toLowerCase().endsWith(".cpt")) {
			//new模板，替换文件分隔符。
			filePath = Utils.replaceAllString(filePath, "\\\\", "/");
			filePath = Utils.replaceAllString(filePath, "\\", "/");

			if (!filePath.startsWith("/")) {
				filePath = File.separator + filePath;
			}
		} else {
			//旧式类名，replaceAllString(...,".","/")。
			String tempFileName = Utils.replaceAllString(filePath, ".", "/");
			filePath = File.separator + tempFileName + ".class";
		}
		return filePath;
	}
	

	/**
	 * 从Reportlet的路径读取模板并返回其Parameter；
	 * 不是模板、文件不存在或读取失败时返回null
	 *
	 * @param reportletName reportlet的Name
	 * @return 参数值
	 */
	public static Parameter[] generateTempletReportParametersFromReportletPath(String reportletName) {
		// Only template names are read; class-based reportlet names return null without touching
		// the file system.
		if (!reportletName.toLowerCase().endsWith(".cpt")) {
			return null;
		}

		reportletName = converNewReportletPath(reportletName);
		// The converted path is resolved under the reportlet directory. A missing file, or an
		// import error (which is printed), leaves the result null.
		File templateFile = new File(FRCoreContext.getFRCoreContext().getReportletDirectory(), reportletName);
		Parameter[] parameters = null;
		if (templateFile.exists()) {
			try {
				TemplateImporter importer = new TemplateImporter(templateFile);
				Report report = importer.generateReport();
				parameters = report.getParameters();
			} catch (Exception e) {
				ExpManager.printStackTrace(e);
			}
		}
		return parameters;
	}

	/**
	 * 执行子报表的Reportlet
	 *
	 * @param srp       放子报表用的绘画者
	 * @param calculator 计算器
	 * @return 已执行后的子报表绘画者
	 */
	public static ReportSeparatorPainter applyReportFromReportlet(SubReportPainter srp, Calculator calculator) {
		// Loads the sub-report's reportlet, runs it with the painter's parameters and wraps the
		// result. Any failure while creating or executing the report produces a one-cell sheet
		// showing the exception message instead of a thrown exception.
		String reportletPath = srp.getReportletPath();
		Report subReportTemp = null;

		//先把路径转为实际可访问的java分隔符
		String classPath;
		if(reportletPath.toLowerCase().endsWith(".cpt")){
			classPath = Utils.replaceAllString(reportletPath, "\\\\", "/");
			classPath = Utils.replaceAllString(classPath, "\\", "/");
		}else{
			classPath = Utils.replaceAllString(reportletPath, ".", "/");		
		}
		if(!classPath.startsWith("/")){
			classPath = "/"+classPath;
		}
		
		File currentLocation = FRCoreContext.getFRCoreContext().getReportletDirectory();

		Class reportletClazz = null;
		Reportlet reportlet = null;

		try {
			// The class loader searches the reportlet directory, with this class's loader as its
			// parent.
			URLClassLoader loader = new URLClassLoader(new URL[]{currentLocation.toURL()}, ReportHelper.class.getClassLoader());


			try {
				// The raw path is tried first as a class name. If that fails, the catch below
				// loads it as a template resource instead.
				reportletClazz = Class.forName(reportletPath, true, loader);
				reportlet = (Reportlet) reportletClazz.newInstance();
			}catch(Exception ex){
				//类加载失败时，按模板文件读取
				String filePath = Utils.replaceAllString(reportletPath, "\\\\", "/");
				filePath = Utils.replaceAllString(filePath, "\\", "/");
				// Resource names are relative to the loader's root, so a leading slash is removed.
				if(filePath.startsWith("/")){
					filePath = filePath.substring(1);
				}
				try{
					URL url = loader.findResource(filePath);
					reportlet = new TemplateReportlet(Utils.analyzeURLtoCreateFile(url));
				}catch(Exception exce){
					ExpManager.printStackTrace(exce);
				}
			}
			// init runs for either kind of reportlet. If both loading attempts failed, reportlet
			// is still null, and the error is printed here.
			ReportletConfigImpl config = new ReportletConfigImpl(null);
			reportlet.init(config);
		}catch (Exception ex){
			ExpManager.printStackTrace(ex);
		}

		try {
			// Parameters of type 11 that hold a Formula are evaluated with the caller's
			// Calculator; all other parameters are passed by value.
			ReportletRequestImp request = new ReportletRequestImp();

			Parameter[] Subparameters = srp.getParameters();

			if (Subparameters != null) {
				for (int i = 0; i < Subparameters.length; i++) {
					Parameter tempP = Subparameters[i];
					if (tempP.getType() == 11 && tempP.getValue() instanceof Formula) {
						Object result = ScriptUtil.executeFormula(calculator, (Formula) tempP.getValue());
						request.setParameter(tempP.getName(), result);
					} else {
						request.setParameter(tempP.getName(), tempP.getValue());
					}
				}

			}
			// createReport builds the report for this request, and execute runs it; the executed
			// report is what the painter wraps.
			subReportTemp = reportlet.createReport(request).execute();
		} catch (Exception e) {
			e.printStackTrace();
			// The fallback sheet has one cell at 0,0 holding the message, centred, in a bold
			// 12-point Dialog font.
			WorkSheet tempWB = new WorkSheet();
			CellElement tempCE = new CellElement(0, 0, e.getMessage());
			tempCE.getStyle().setHorizontalAlignment(SwingConstants.CENTER);
			tempCE.getStyle().setFRFont(new FRFont("Dialog", Font.BOLD, 12));
			tempWB.addCellElement(tempCE);
			subReportTemp = tempWB;
		}
		return new ReportSeparatorPainter(subReportTemp);
	}

	/**
	 * 获取指定位置单元格的包装类，位于CompositeElement内时返回CompositeCellAdapter
	 *
	 * @param report 报表
	 * @param column  列
	 * @param row     行
	 * @return 单元格包装类
	 */
	public static CellAdapter getCellAdapter(Report report, int column, int row) {
		// A cell placed directly on the report takes priority. Only when there is none and the
		// position falls inside a composite block is the block's cell wrapped instead.
		CellElement cellele = report.getCellElement(column, row);
		if (cellele == null && report instanceof CompositeReport) {
			CompositeElement cpeleett = ((CompositeReport)report).getCompositeElement(column, row);
			if(cpeleett != null){
				// Coordinates are made local to the block before the lookup, because composite
				// cells are stored relative to the block's origin.
				CellElement tempCellele = cpeleett.getCellElement(column - cpeleett.getColumn(), row - cpeleett.getRow());
                return new CompositeCellAdapter(tempCellele,cpeleett);
			}
		}
		// Otherwise a report adapter is returned even when no cell exists at that position, in
		// which case it holds a null cell.
		return new ReportCellAdapter(cellele, report);
	}

	/**
	 * 得到行高列表
	 *
	 * @param report 报表
	 * @return 行高列表
	 */
	public static DynamicValueList getRowHeightList(Report report) {
		// Returns the report's own list object, not a copy, so set calls made by callers change
		// the report's row heights. For a workbook, the selected sheet's list is used.
		try {
			if (report instanceof AbstractReport) {
				return ((AbstractReport) report).rowHeightList_DEC;
			}else if(report instanceof WorkBook){
				Report tempReport = (Report)((WorkBook)report).getReport(((WorkBook)report).getSelectedIndex());
				if(tempReport instanceof AbstractReport){
					return ((AbstractReport) tempReport).rowHeightList_DEC;
				}
			}
		} catch (Exception e) {
			ExpManager.printStackTrace(e);
		}
		// Any other report type, or an error, gets a new list with default 19.0 that belongs to no
		// report, so changes made to it are lost.
		return new DynamicValueList(19.0);
	}

	/**得到列宽列表
	 * 同上getRowHeightList
	 * @param report 报表
	 * @return  列宽列表
	 */
	public static DynamicValueList getColumnWidthList(Report report) {
		// Uses the same lookup as getRowHeightList, but for column widths; the fallback list has
		// default 72.0.
		try {
			if (report instanceof AbstractReport) {
				return ((AbstractReport) report).columnWidthList_DEC;
			}else if(report instanceof WorkBook){
				Report tempReport = (Report)((WorkBook)report).getReport(((WorkBook)report).getSelectedIndex());
				if(tempReport instanceof AbstractReport){
					return ((AbstractReport) tempReport).columnWidthList_DEC;
				}
			}
		} catch (Exception e) {
			ExpManager.printStackTrace(e);
		}
		return new DynamicValueList(72.0);
	}
    
    /**
	 * 给Report赋值
	 * 
	 * @param report  Report
	 * @param cache 赋值
	 */
	public static void applyParameterNameValuesToReport(Report report, Map cache){ 
		// A null map leaves every parameter untouched.
		if (cache == null) {
			return;
		}
		try{
			Parameter[] paras = report.getParameters();	
	
			for (int i = 0; i < paras.length; i++){
				Parameter para = paras[i]; 
				// Every parameter is overwritten with the map's entry for its name, so a name
				// missing from the map sets that parameter's value to null.
				para.setValue(cache.get(para.getName()));
			}
			
		}catch(Exception e){
			ExpManager.printStackTrace(e);
		}
	}

	/**
	 * Re-evaluates the formula cells of a workbook, or only its selected sheet, in a fresh child
	 * interpreter. Prepared functions are collected first when the workbook contains them. Results
	 * are stored on each Formula, and the cells keep their formulas.
	 */
	public static void recalculate(WorkBook workbook, boolean onlyCurrentPage) throws Exception {
		Interpreter intr = ScriptUtil.getInitInterpreter().createChildInterpreter();
		intr.setWorkBookMap(new HashMap());
		// 支持PreparedFunction
	   	if (workbook != null && workbook.isContainPreparedFunction()) {
		       // Prepared functions are gathered by name across the sheets being recalculated,
		       // then built once each through the factory. Names for which the factory returns
		       // null are left out.
		       Map preparedFunctions = new HashMap();
	
	       	int count = workbook.getReportCount();
	
	       	for (int i = 0; i < count; i++) {
	           	Report r = workbook.getReport(i);
	
	           	if(onlyCurrentPage){
	              	if(i != workbook.getSelectedIndex()){
	                  	continue;
	              	}
	           	}
	
	           	int cellCount = r.getCellElementCount();
	        	for (int j = 0; j < cellCount; j++) {
	            	CellElement ce = r.getCellElement(j);
	            	Object val = ce.getValue();
	            	if (val instanceof Formula) {
	                	String content = ((Formula) val).getContent().substring(1);// 去掉'='
	               		ScriptUtil.createPreparedFunctionList(content, preparedFunctions);
	            	}
	        	}
	
	    	}
	
	    	Iterator iter = preparedFunctions.keySet().iterator();
	    	Map preparedFunctionMap = new HashMap();
	    	// Without a prepared-function factory, the map stays empty but is still installed on
	    	// the interpreter.
	    	PreparedFunctionFactory pff = FRContext.getFRContext().getPreparedFunctionFactory();
	    	if (pff != null) {
	        	while (iter.hasNext()) {
	            	String name = (String) iter.next();
	            	List parameters = (List) preparedFunctions.get(name);
	            	PreparedFunction pf = pff.createPreparedFunction(name, parameters, null, workbook);
	            	if (pf != null) {
	               		preparedFunctionMap.put(name, pf);
	            	}
	        	}
	    	}
	
	    	intr.setPreparedFunctionMap(preparedFunctionMap);
	   	}
		// 放入全局环境Interpreter
		intr.setCurrentWorkBook(workbook);
		// Each sheet's formula parameters are set as $name in the one interpreter shared by all
		// the sheets.
		int count = workbook.getReportCount();
	
	
	    for (int i = 0; i < count; i++) {
	        Report r = workbook.getReport(i);
	        if (onlyCurrentPage) {
	            if (i != workbook.getSelectedIndex()) {
	                continue;
	            }
	        }
	
	        Parameter[] formulaParams = r.getFormulaParameters();
	        if (formulaParams != null) {
	            for (int j = 0; j < formulaParams.length; j++) {
	                intr.set("$" + formulaParams[j].getName(), formulaParams[j].getValue());
	            }
	        }
	
	        int cellCount = r.getCellElementCount();
	        for (int j = 0; j < cellCount; j++) {
	            CellElement ce = r.getCellElement(j);
	            Object val = ce.getValue();
	            if (val instanceof Formula) {
	                Formula f = (Formula) val;
	                try {
	                    // The sheet and the cell's own column and row are passed along with the
	                    // formula.
	                    f.setResult(ScriptUtil.executeFormula(intr, f, workbook, r, ce.getColumn(), ce.getRow()));
	                } catch (Throwable e) {
	                    // 执行公式可能抛出任何异常，这里全部捕获
	                    e.printStackTrace();
	                    // In current-page mode an error ends the sheet's remaining cells;
	                    // otherwise the next cell is still evaluated.
	                    if (onlyCurrentPage) {
	                        break;
	                    }
	
	                }
	            }
	        }
	
	    }	
	}

	
	/**
	 * 把值为子报表WorkSheet的单元格展开合并到外层报表中，递归处理所有子报表。
	 * <p>子报表与容纳它的单元格宽、高不等时，补齐较窄的一方，
	 * 再按两者的列宽、行高拆分合并出新的行列。</p>
	 *
	 * @param rs 报表
	 * @return 合并后的报表，没有子报表时返回原报表
	 */
	public static WorkSheet removeSubReportToGenerate(WorkSheet rs) {
		// Finds the cell with the highest index whose value is a WorkSheet. Only that one is
		// merged per call, and the recursion at the end repeats until none is left.
		int cellLength = rs.getCellElementCount();
		int i = cellLength - 1;
		for ( ; i >= 0; i--){
			Object obj = rs.getCellElement(i).getValue();
			if(obj instanceof WorkSheet){
				break;
			}
		}
		if(i >= 0){
			CellElement cellEle = rs.getCellElement(i);
			WorkSheet cloneReportSheet = null;
			WorkSheet shiftReportSheet = null;
			WorkSheet subReportSheet = null;
			try {
				// cloneReportSheet receives the merged result, shiftReportSheet supplies the
				// host's cells and sizes including any padding row or column, and subReportSheet
				// is a copy of the embedded sheet.
				cloneReportSheet = (WorkSheet)rs.clone();
				shiftReportSheet = (WorkSheet)rs.clone();
				subReportSheet = (WorkSheet)((WorkSheet)cellEle.getValue()).clone();
			} catch (CloneNotSupportedException e) {
				return rs;
			}
			// Only the cells are removed here; the sizes are then rewritten column by column and
			// row by row as the merge proceeds.
			cloneReportSheet.removeAllCellElements();
			//处理列
			int oriStartCol =  cellEle.getColumn();
			// oriEndCol is the host cell's last column, inclusive; the sub-sheet's range runs from
			// 0 to its last column, also inclusive.
			int oriEndCol = oriStartCol + cellEle.getColumnSpan() - 1;
			int startCol = 0;
			int endCol = subReportSheet.getLastColumn();
			double oriColTotolWidth = 0;
			for(int j = oriStartCol; j <= oriEndCol; j++){
				oriColTotolWidth += shiftReportSheet.getColumnWidth(j);
			}
			double subColTotolWidth = 0;
			for(int j = startCol; j <= endCol; j++){
				subColTotolWidth += subReportSheet.getColumnWidth(j);
			}
			//宽度不相等时补齐较窄的一方
			if(Math.abs(oriColTotolWidth - subColTotolWidth) >= 1e-6){
				// The narrower side is padded so both totals match. Either the sub-sheet gets an
				// extra last column, or a column is inserted after the cell's span in both host
				// working copies.
				if(oriColTotolWidth > subColTotolWidth){
					endCol += 1;
					subReportSheet.setColumnWidth(endCol, oriColTotolWidth - subColTotolWidth);
				}else{
					oriEndCol += 1;
					shiftReportSheet.insertColumn(oriEndCol);
					shiftReportSheet.setColumnWidth(oriEndCol, subColTotolWidth - oriColTotolWidth);
					cloneReportSheet.insertColumn(oriEndCol);
					cloneReportSheet.setColumnWidth(oriEndCol, subColTotolWidth - oriColTotolWidth);
				}
			}
			//开始合并列，记录原列、子报表列到新列的映射
			int oriColLength = shiftReportSheet.getLastColumn();
			// oriColMap maps each host column to its column in the result, and subColMap maps each
			// sub-sheet column to an offset from the host cell's first column. Both get an entry
			// past the end, so a span's end can be looked up.
			List oriColMap = new ArrayList(oriColLength + 2);
			List subColMap = new ArrayList( endCol + 2);
			// Host columns up to and including the cell's first column keep their index.
			for(int j = 0; j <= oriStartCol; j++){
				oriColMap.add(j, new Integer(j));
			}
			int oriCol = oriStartCol;
			int cloneCol = oriStartCol;
			int subCol = startCol;
			int destCol = startCol;
			subColMap.add(subCol, new Integer(destCol));

			double oriWidth = shiftReportSheet.getColumnWidth(oriStartCol);
			double result = 0.0;
			// Merges the two sets of column boundaries like a zipper. result carries the part of
			// the current sub column already consumed, and oriWidth what is left of the current
			// host column. Equal totals close both columns. A smaller total closes only the sub
			// column and splits the host column by inserting a column. A larger total closes the
			// host column and examines the same sub column again with its remainder.
			while(subCol <= endCol){
				double total = result + subReportSheet.getColumnWidth(subCol);
				// Widths are compared within 1e-6, so rounding left by the subtractions counts as
				// equal.
				if(Math.abs(total - oriWidth) <= 1e-6){
					cloneReportSheet.setColumnWidth(cloneCol, oriWidth);
					result = 0.0;
					oriCol++;
					oriWidth = shiftReportSheet.getColumnWidth(oriCol);
					cloneCol++;
					oriColMap.add(oriCol, new Integer(cloneCol));
					subCol++;
					destCol++;
					subColMap.add(subCol, new Integer(destCol));
					continue;
				}
				if(total < oriWidth){
					cloneReportSheet.setColumnWidth(cloneCol, total);
					cloneCol++;
					cloneReportSheet.columnWidthList_DEC.insert(cloneCol);
					oriWidth -= total;
					result = 0.0;
					subCol++;
					destCol++;
					subColMap.add(subCol, new Integer(destCol));
					continue;
				}
				// Example: host columns 50 and 50, sub columns 80 and 20. 80 > 50 closes host
				// column 0 at 50 and sets result to 30 - 80, so the next total is 30. 30 < 50
				// writes 30 and splits, leaving 20. Then 20 = 20 closes both. Sub column 0 maps to
				// 0 and sub column 1 to 2, so a cell in sub column 0 spans two result columns.
				cloneReportSheet.setColumnWidth(cloneCol, oriWidth);
				destCol++;
				double rest = total - oriWidth;
				oriCol++;
				oriWidth = shiftReportSheet.getColumnWidth(oriCol);
				cloneCol++;
				oriColMap.add(oriCol, new Integer(cloneCol));
				result = rest - subReportSheet.getColumnWidth(subCol);
			}         
			subColMap.add(subCol, new Integer(destCol));
			// Host columns after the merged range are mapped in order, following the last result
			// column.
			while(oriCol <= oriColLength){
				oriColMap.add(oriCol, new Integer(cloneCol));
				oriCol++;
				cloneCol++;
			}
			oriColMap.add(oriCol, new Integer(cloneCol));
			
			
			//处理行
			int oriStartRow = cellEle.getRow();		
			// Rows are merged with exactly the same steps as columns, using heights instead of
			// widths.
			int oriEndRow = oriStartRow + cellEle.getRowSpan() - 1;	
			int startRow = 0;
			int endRow = subReportSheet.getLastRow();
			double oriRowTotolHeight = 0;
			for(int j = oriStartRow; j <= oriEndRow; j++){
				oriRowTotolHeight += shiftReportSheet.getRowHeight(j);
			}
			double subRowTotolHeight = 0;
			for(int j = startRow; j <= endRow ; j++){
				subRowTotolHeight += subReportSheet.getRowHeight(j);
			}
			//高度不相等时补齐较矮的一方
			if(Math.abs(oriRowTotolHeight - subRowTotolHeight) >= 1e-6){
				if(oriRowTotolHeight > subRowTotolHeight){
					endRow += 1;
					subReportSheet.setRowHeight(endRow, oriRowTotolHeight - subRowTotolHeight);
				}else{
					oriEndRow += 1;
					shiftReportSheet.insertRow(oriEndRow);
					shiftReportSheet.setRowHeight(oriEndRow, subRowTotolHeight - oriRowTotolHeight);
					cloneReportSheet.insertRow(oriEndRow);
					cloneReportSheet.setRowHeight(oriEndRow, subRowTotolHeight - oriRowTotolHeight);
				}
			}	
			//开始合并行，记录原行、子报表行到新行的映射
			int oriRowLength = shiftReportSheet.getLastRow();
			List oriRowMap = new ArrayList(oriRowLength + 2);
			List subRowMap = new ArrayList(endRow + 2);		
			for(int j = 0; j <= oriStartRow; j++){
				oriRowMap.add(j, new Integer(j));
			}			
			int oriRow = oriStartRow;
			int cloneRow = oriStartRow;
			int subRow = startRow;
			int destRow = startRow;
			subRowMap.add(subRow, new Integer(destRow));
			double oriRowHeight = shiftReportSheet.getRowHeight(oriStartRow);
			result = 0.0;
			while(subRow <= endRow){
				double total = result + subReportSheet.getRowHeight(subRow);
				if(Math.abs(total - oriRowHeight) <= 1e-6){
					cloneReportSheet.setRowHeight(cloneRow, oriRowHeight);
					result = 0.0;
					oriRow++;
					oriRowHeight = shiftReportSheet.getRowHeight(oriRow);
					cloneRow++;
					oriRowMap.add(oriRow, new Integer(cloneRow));
					subRow++;
					destRow++;
					subRowMap.add(subRow, new Integer(destRow));
					continue;
				}
				if(total < oriRowHeight){
					cloneReportSheet.setRowHeight(cloneRow, total);
					cloneRow++;
					cloneReportSheet.rowHeightList_DEC.insert(cloneRow);
					oriRowHeight -= total;
					result = 0.0;
					subRow++;
					destRow++;
					subRowMap.add(subRow, new Integer(destRow));
					continue;
				}
				cloneReportSheet.setRowHeight(cloneRow, oriRowHeight);
				destRow++;
				double rest = total - oriRowHeight;
				oriRow++;
				oriRowHeight = shiftReportSheet.getRowHeight(oriRow);
				cloneRow++;
				oriRowMap.add(oriRow, new Integer(cloneRow));   
				result = rest - subReportSheet.getRowHeight(subRow);
			}   
			subRowMap.add(subRow, new Integer(destRow));	
			while(oriRow <= oriRowLength){
				oriRowMap.add(oriRow, new Integer(cloneRow));
				oriRow++;
				cloneRow++;
			}
			oriRowMap.add(oriRow, new Integer(cloneRow));
			// first clone ori Elements
			int oriCellLength = shiftReportSheet.getCellElementCount();
			// Host cells other than the sub-report cell are moved into the result with their start
			// and end mapped through oriColMap and oriRowMap. A host cell over a split column
			// therefore widens its span to cover every piece.
			for(int j = oriCellLength - 1; j >= 0;j--){
				CellElement cell = shiftReportSheet.getCellElement(j);
				// Index i was found in rs and is used here as the same position in the clone's
				// cell list.
				if(j == i){
					continue;
				}
				int cellEleCol = cell.getColumn();
				int cellEleColSpan = cell.getColumnSpan();
				int cellEleRow = cell.getRow();
				int cellEleRowSpan = cell.getRowSpan();
				cell.setColumn((Integer)oriColMap.get(cellEleCol));
				cell.setColumnSpan(((Integer)oriColMap.get(cellEleCol + cellEleColSpan)).intValue() - ((Integer)oriColMap.get(cellEleCol)).intValue());            	
				cell.setRow((Integer)oriRowMap.get(cellEleRow));
				cell.setRowSpan(((Integer)oriRowMap.get(cellEleRow + cellEleRowSpan)).intValue() - ((Integer)oriRowMap.get(cellEleRow)).intValue());
				cloneReportSheet.addCellElement(cell, false);
			}
			//then add subReportSheet Elements
			int subCellLength = subReportSheet.getCellElementCount();
			for(int j = subCellLength - 1; j >= 0;j--){
				CellElement cell = subReportSheet.getCellElement(j);
				int cellEleCol = cell.getColumn();
				int cellEleRow = cell.getRow();
				int cellEleColSpan = cell.getColumnSpan();
				int cellEleRowSpan = cell.getRowSpan();            	            	
				// Sub-sheet cells are mapped through subColMap and subRowMap and then offset by
				// the host cell's first column and row, which places them where the host cell was.
				cell.setColumn(((Integer)subColMap.get(cellEleCol)).intValue() + oriStartCol);
				cell.setColumnSpan(((Integer)subColMap.get(cellEleCol+cellEleColSpan)).intValue() - ((Integer)subColMap.get(cellEleCol)).intValue());
				cell.setRow(((Integer)subRowMap.get(cellEleRow)).intValue() + oriStartRow);
				cell.setRowSpan(((Integer)subRowMap.get(cellEleRow + cellEleRowSpan)).intValue() - ((Integer)subRowMap.get(cellEleRow)).intValue());
				cloneReportSheet.addCellElement(cell,false);
			}											
			//递归处理,多个子报表也处理到位		
			return removeSubReportToGenerate(cloneReportSheet);
		}
		// With no WorkSheet-valued cell left, the sheet is returned as given.
		return rs;	
	}    
    
    
}
