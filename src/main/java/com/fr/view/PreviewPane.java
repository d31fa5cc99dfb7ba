/*
 * Shows report pages one at a time, with toolbar buttons for paging, page setup, printing and a
 * margin-adjust mode. Pages are pulled lazily from an iterator: stepping past the last cached page
 * takes one more page and appends it to reportPageList, so going back reuses the cache. A report
 * passed in is cloned, and setting or drag edits are written to both the clone and the original
 * before the clone regenerates the pages, which restarts at page one. In margin mode the mouse
 * listener finds the line under the cursor, tracks the drag in page coordinates and applies it on
 * release.
 */
package com.fr.view;

import com.fr.base.core.ExpManager;
import com.fr.base.core.GraphHelper;
import com.fr.cell.locale.CellInter;
import com.fr.dialog.PageSetupDialog;
import com.fr.report.Margin;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.util.Utils;
import com.fr.view.core.InnerPreviewPane;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

public class PreviewPane extends JPanel {
    private JButton nextButton;
    private JButton previousButton;
    private JButton pagesetupButton;
    private JButton printButton;
	
	private InnerPreviewPane innerPreviewPane;

	/**
	 * Holds the report object given to print(Report), while currentReport holds its clone; every
	 * edit below writes the same value to both.
	 */
	private Report backupReport; // 备份的模板
	private Report currentReport; // 当前的模板
		
	private Iterator reportPageIterator = null;
	/**
	 * Pages already taken from the iterator, in order, so earlier pages can be shown again without
	 * regenerating them.
	 */
	private List reportPageList = new ArrayList();

	/**
	 * Index of the shown page in reportPageList; -1 means nothing is shown yet and acts as the
	 * slot just before the first page.
	 */
	private int currentIndex = -1;	
	
    private ActionListener nextActionListener = new ActionListener() {
        /**
         * 转到下一页操作
         *
         * @param evt 动作事件
         */
        public void actionPerformed(ActionEvent evt) {
            showNextPage();
        }
    };	

    private ActionListener previousActionListener = new ActionListener() {
        /**
         * 转到上一页操作
         *
         * @param evt 动作事件
         */
        public void actionPerformed(ActionEvent evt) {
            showPreviousPage();
        }
    };

    private ActionListener pageSetupActionListener = new ActionListener() {
        /**
         * 页面设置事件
         *
         * @param evt 触发事件
         */
        public void actionPerformed(ActionEvent evt) {
            PageSetupDialog dlg = PageSetupDialog.showWindow(SwingUtilities.getWindowAncestor(PreviewPane.this));
            dlg.populate(currentReport);
            dlg.setVisible(true);
            // On OK the dialog's values go to both reports, and the pages are rebuilt from the
            // clone, so the preview returns to its first page.
            if(dlg.getReturnValue() == JOptionPane.OK_OPTION){
            	dlg.update(currentReport);
    			dlg.update(backupReport);            	
            	// 重新生成reportPageIterator
            	print(currentReport.generateReportPageIterator());
            }
        }
    };

    private ActionListener printActionListener = new ActionListener() {
        /**
         * 点击打印按钮的动作事件
         *
         * @param evt 触发事件
         */
        public void actionPerformed(ActionEvent evt) {
        	// Drains the remaining pages into the cache so the printer gets every page, not only
        	// those already viewed; afterwards paging runs from the cache alone.
        	while(reportPageIterator.hasNext()){
        		reportPageList.add(reportPageIterator.next());
        	}
            try {
                GraphHelper.print(reportPageList.iterator());
            } catch (PrinterException ex) {
                ExpManager.printStackTrace(ex); 
                JOptionPane.showMessageDialog(PreviewPane.this, ex.getMessage());
            }
        }
    };
    
    private ActionListener resizeActionListener = new ActionListener() {
        /**
         * 调整边距事件
         *
         * @param evt 触发事件
         */
        public void actionPerformed(ActionEvent evt) {
        	
        	// 反值
        	innerPreviewPane.setAjustMargin(!innerPreviewPane.isAjustMargin());
        	
        	// Registration follows the flag, so the listener is attached only while the mode is on
        	// and each toggle adds or removes it once.
        	if(innerPreviewPane.isAjustMargin()){
        		innerPreviewPane.addMouseListener(marginMouseInputListener);
        		innerPreviewPane.addMouseMotionListener(marginMouseInputListener);
        	}
        	else{
        		innerPreviewPane.removeMouseListener(marginMouseInputListener);
        		innerPreviewPane.removeMouseMotionListener(marginMouseInputListener);
        	}
        	innerPreviewPane.repaint();
            
        }
    };
    
    MouseInputListener marginMouseInputListener = new MouseInputAdapter() {
		// Set by mouseDragged so mouseReleased can tell a plain click from a drag.
		private boolean dragged = false;

		public void mousePressed(MouseEvent e) {
			dragged = false;
        	// A press away from every line stores DEFAULT, so the drags that follow are ignored.
        	innerPreviewPane.setDragType(analyzeMouseOnPosition(e));
        }
        
        public void mouseReleased(MouseEvent e) {
            int dragType = innerPreviewPane.getDragType();
            // A click without movement cancels the drag and leaves the report unchanged.
            if(!dragged){
            	innerPreviewPane.setDragType(InnerPreviewPane.DEFAULT);
            	return;
            }
            
            if(dragType != InnerPreviewPane.DEFAULT){
            	ReportPage reportPage = innerPreviewPane.getReportPage();
            	double width = reportPage.getWidth();
            	double height = reportPage.getHeight();
            	double offsetX = reportPage.getMarginLeft();
            	double value =  innerPreviewPane.getDragXY();
            	
            	Margin margin  = currentReport.getReportSettings().getMargin();
            	Margin backupMargin  = backupReport.getReportSettings().getMargin();

            	if(dragType == InnerPreviewPane.MARGIN_TOP){
            		// Top and left margins are capped at half the page, then the page value is
            		// scaled by 1 / 72 * 3 / 4; e.g. a drop at 96 gives a top margin of 1.0.
            		if(value > height / 2.0){
            			value = height / 2.0;
            		}
            		margin.setTop(Math.max(0, value / 72.0 * 3 / 4));
            		backupMargin.setTop(margin.getTop());
            	}
            	else if(dragType == InnerPreviewPane.MARGIN_LEFT){
            		if(value > width / 2.0){
            			value = width / 2.0;
            		}
            		margin.setLeft(Math.max(0, value / 72.0 * 3 / 4));
            		backupMargin.setLeft(margin.getLeft());
            	}
            	else if(dragType == InnerPreviewPane.MARGIN_BOTTOM){
            		// Bottom and right margins are measured from the far edge, with the drop held
            		// at or past the middle; e.g. height 842 and drop 800 give (842 - 800) / 72 *
            		// 3 / 4 = 0.4375.
            		if(value < height / 2.0){
            			value = height / 2.0;
            		}
            		margin.setBottom(Math.max(0, (height - value) / 72.0 * 3 / 4));
            		backupMargin.setBottom(margin.getBottom());
            	}
            	else if(dragType == InnerPreviewPane.MARGIN_RIGHT){
            		if(value < width / 2.0){
            			value = width / 2.0;
            		}            		
            		margin.setRight(Math.max(0, (width - value) / 72.0 * 3 / 4));
            		backupMargin.setRight(margin.getRight());
            	}
            	else if(dragType == InnerPreviewPane.COLUMN){
            		// Walks column right edges from the left margin. At the chosen column the
            		// width grows or shrinks by the gap between its edge and the drop, never below
            		// 0. If an earlier edge already lies past the drop, the column holding the
            		// drop is cut to end there and every column up to the chosen one becomes 0.
            		// E.g. left margin 50, widths 100 and 100, chosen column 1: a drop at 180
            		// gives column 1 width 30; a drop at 120 gives column 0 width 70 and column 1
            		// width 0.
            		double columnDistribute[] = reportPage.getColumnWidthArray();
            		for(int i=0; i<columnDistribute.length; i++){
            			offsetX += columnDistribute[i];
            			if(i == innerPreviewPane.getColumnIndex()){
            				if(value >= offsetX){
            					currentReport.setColumnWidth(i, columnDistribute[i] + (value - offsetX));
                			}
                			else{
                				currentReport.setColumnWidth(i, Math.max(0, columnDistribute[i] - (offsetX - value)));
                			}
            				backupReport.setColumnWidth(i, currentReport.getColumnWidth(i));
                			break;
                		}
                		else if(offsetX > value){
                			currentReport.setColumnWidth(i, Math.max(0, columnDistribute[i] - (offsetX - value)));
                  			backupReport.setColumnWidth(i, currentReport.getColumnWidth(i));
                			for(int j = i + 1; j <= innerPreviewPane.getColumnIndex(); j++){
                				currentReport.setColumnWidth(j, 0);
                  				backupReport.setColumnWidth(j, currentReport.getColumnWidth(j));
                			}
                			break;
                		}
            		}
            	}
            	
            	// Ends the drag, then rebuilds the pages from the edited clone, which returns the
            	// preview to its first page.
            	innerPreviewPane.setDragType(InnerPreviewPane.DEFAULT);
            	print(currentReport.generateReportPageIterator());            	
            }
        }
        
        public void mouseDragged(MouseEvent e) {
        	int dragType = innerPreviewPane.getDragType();
            
            if(dragType != InnerPreviewPane.DEFAULT){
            	dragged = true;
            	ReportPage reportPage = innerPreviewPane.getReportPage();
            	Dimension panelPreferredSize = innerPreviewPane.getSize();
            	if((dragType == InnerPreviewPane.MARGIN_LEFT
            			|| dragType == InnerPreviewPane.MARGIN_RIGHT
            			|| dragType == InnerPreviewPane.COLUMN)){
            		// Converts the mouse position to page coordinates by removing half the panel's
            		// extra size, or 0 when the panel is smaller; e.g. panel 1000 wide, page 800,
            		// mouse x 160 gives 160 - 100 = 60.
            		innerPreviewPane.setDragXY(e.getX() - Math.max(0, (panelPreferredSize.getWidth() - reportPage.getWidth()) / 2.0)); 
            	}
            	else if((dragType == InnerPreviewPane.MARGIN_TOP
            			|| dragType == InnerPreviewPane.MARGIN_BOTTOM)){
            		innerPreviewPane.setDragXY(e.getY() - Math.max(0, (panelPreferredSize.getHeight() - reportPage.getHeight()) / 2.0));
            	}
            	innerPreviewPane.repaint();
            }
        }
        
        public void mouseMoved(MouseEvent e) {

            // Uses the same hit test as a press, so the cursor shows which drag a press here would
            // start; the test also updates the column index.
            int result = analyzeMouseOnPosition(e);
            
            if(result == InnerPreviewPane.MARGIN_LEFT 
            		|| result == InnerPreviewPane.MARGIN_RIGHT
            		|| result == InnerPreviewPane.COLUMN){

            	innerPreviewPane.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(Utils.readImage("/com/fr/cell/images/cursor/cursor_hmove.gif"), new Point(16, 16), "her_move"));
            }
            else if(result == InnerPreviewPane.MARGIN_TOP 
            		|| result == InnerPreviewPane.MARGIN_BOTTOM){
            	innerPreviewPane.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(Utils.readImage("/com/fr/cell/images/cursor/cursor_vmove.gif"), new Point(16, 16), "ver_move"));

            }
            else{
                innerPreviewPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }

        /**
         * 根据鼠标的坐标分析是否在调整某个边距或某列
         *
         * @param evt 触发事件
         * @return 鼠标所在位置对应的拖动类型, 不在边距或列线上时返回 InnerPreviewPane.DEFAULT
         */
        private int analyzeMouseOnPosition(MouseEvent evt) {
        	ReportPage reportPage = innerPreviewPane.getReportPage();
        	double width = reportPage.getWidth();
        	double height = reportPage.getHeight();
        	double offsetMarginTop = reportPage.getMarginTop();
        	double offsetMarginLeft = reportPage.getMarginLeft();
        	double offsetMarginBottom = reportPage.getMarginBottom();
        	double offsetMarginRight = reportPage.getMarginRight();
        	
        	Dimension panelPreferredSize = innerPreviewPane.getSize();
        	// Same shift into page coordinates as mouseDragged, truncated to whole pixels.
        	int x = evt.getX() - (int)(Math.max(0, (panelPreferredSize.getWidth() - reportPage.getWidth())/2.0));
        	int y = evt.getY() - (int)(Math.max(0, (panelPreferredSize.getHeight() - reportPage.getHeight())/2.0));

        	// Each line accepts the mouse within 3 either side; tests run left, right, top,
        	// bottom, then columns, and the first hit wins, so where lines cross, the left or
        	// right margin is reported.
        	int discrepancy = 3;	
        	if(x >= offsetMarginLeft - discrepancy && x <= offsetMarginLeft + discrepancy){
        		return InnerPreviewPane.MARGIN_LEFT;
        	}
        	else if(x >= width - offsetMarginRight - discrepancy && x <= width - offsetMarginRight + discrepancy){
        		return InnerPreviewPane.MARGIN_RIGHT;
        	}
        	else if(y >= offsetMarginTop - discrepancy && y <= offsetMarginTop + discrepancy){
        		return InnerPreviewPane.MARGIN_TOP;
        	}
        	else if(y >= height - offsetMarginBottom - discrepancy && y <= height - offsetMarginBottom + discrepancy){
        		return InnerPreviewPane.MARGIN_BOTTOM;
        	}
        	else{
        		// Column lines are the running right edges from the left margin; the first edge in
        		// range sets the column index that mouseReleased later reads.
        		double columnDistribute[] = reportPage.getColumnWidthArray();
        		double offsetX = offsetMarginLeft;
        		for(int i=0; i<columnDistribute.length; i++){
        			offsetX += columnDistribute[i];
        			if(x >= offsetX - discrepancy && x <= offsetX + discrepancy){
        				innerPreviewPane.setColumnIndex(i);
        				return InnerPreviewPane.COLUMN;
        			}
        		}
        	}
        	return InnerPreviewPane.DEFAULT;
        }
    };
	
	/**
	 * The paging, setup and print buttons keep their default state until the first print call runs
	 * checkButtonEnabled.
	 */
	public PreviewPane() {
		this.setLayout(new BorderLayout());
		
		JPanel toolbar = new JPanel();
		this.add(toolbar, BorderLayout.NORTH);
		toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));
		this.previousButton = new JButton(CellInter.getLocText("PrintP-Previous"));/*上一页*/
		toolbar.add(this.previousButton);
		this.previousButton.setMnemonic('P');
		this.previousButton.addActionListener(this.previousActionListener);

		this.nextButton = new JButton(CellInter.getLocText("PrintP-Next"));/*下一页*/
		toolbar.add(this.nextButton);
		this.nextButton.setMnemonic('N');
		this.nextButton.addActionListener(this.nextActionListener);

		this.pagesetupButton = new JButton(CellInter.getLocText("PrintP-PageSetup"));/*页面设置*/
		toolbar.add(this.pagesetupButton);
		this.pagesetupButton.setMnemonic('S');
		this.pagesetupButton.addActionListener(this.pageSetupActionListener);

		this.printButton = new JButton(CellInter.getLocText("PrintP-Print") + "..." );/*打印 */
		toolbar.add(this.printButton);
		this.printButton.setMnemonic('T');
		this.printButton.addActionListener(this.printActionListener);
		
		JButton resizeButton = new JButton(CellInter.getLocText("Preview-Assign_Margin"));/*调整边距*/
		toolbar.add(resizeButton);
		resizeButton.addActionListener(this.resizeActionListener);
		
		innerPreviewPane = new InnerPreviewPane();
		this.add(new JScrollPane(innerPreviewPane),BorderLayout.CENTER);
	}
	
    /**
     * Previous needs a page before the current one; Next needs a cached page after it or, at the
     * last cached page, more pages in the iterator; Print needs a cached page; Page setup needs a
     * clone. E.g. with 3 cached pages at index 2 and an empty iterator, Next is off and Previous
     * on.
     */
    private void checkButtonEnabled() {
        previousButton.setEnabled(false);
        nextButton.setEnabled(false);
        printButton.setEnabled(false);
        if (currentIndex > 0 && currentIndex <= reportPageList.size()) {
            previousButton.setEnabled(true);
        }

        if ((currentIndex >= -1 && currentIndex < reportPageList.size() - 1)
        		|| (reportPageList.size() > 0 && currentIndex == reportPageList.size() - 1 && reportPageIterator.hasNext())) {
            nextButton.setEnabled(true);
        }
        
        if(currentReport != null){
        	pagesetupButton.setEnabled(true);
        }
        else{
        	pagesetupButton.setEnabled(false);
        }

        if (reportPageList.size() > 0) {
            printButton.setEnabled(true);
        }        
    }
    
    private void showPreviousPage() {
        if (currentIndex <= 0 || currentIndex > reportPageList.size()) {
            return;
        }
        currentIndex--;
        innerPreviewPane.print((ReportPage) reportPageList.get(currentIndex));
        checkButtonEnabled();
    }

    private void showNextPage() {
        // This branch also covers the fresh state, index -1 with an empty list, so the first call
        // after a print fetches page one.
        if (currentIndex == reportPageList.size() - 1) {
        	// 当前显示的页是页列表的最后一页，需要查看页迭代器中是否有页面，若有则追加到页面列表。
        	if(reportPageIterator.hasNext()){
	            currentIndex++;
	            reportPageList.add(reportPageIterator.next());        		
        	}
        	else{
        		return;
        	}
        } else if (currentIndex < reportPageList.size() - 1) {
        	currentIndex++;
        }
        else{
        	return;
        }
        
        innerPreviewPane.print((ReportPage) reportPageList.get(currentIndex));
        checkButtonEnabled();	
    }
    
    /**
     * Previews a clone while keeping the caller's report as backupReport; if cloning or page
     * generation throws, the error is printed and the earlier pages stay shown.
     */
    public void print(Report report) {
    	backupReport = report;
		try {
			currentReport = (Report)report.clone();
			print(currentReport.generateReportPageIterator());
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	public void print(List pageList) {
		// The list is read through its iterator, so its pages enter the cache one at a time as
		// they are viewed.
		print(pageList.iterator());
	}
	
	public void print(Iterator reportPageIterator) {
		// Resets all paging state before showing page one; showNextPage relies on index -1 with an
		// empty cache to fetch the first page, and buttons are set first so they match the blank
		// pane when the iterator is empty.
		this.reportPageIterator = reportPageIterator;
		currentIndex = -1;
		reportPageList.clear();
		innerPreviewPane.print((ReportPage)null); // 清除当前显示的页
		checkButtonEnabled();
		showNextPage();
	}
}
