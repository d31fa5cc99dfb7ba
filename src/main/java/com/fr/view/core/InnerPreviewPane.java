/*
 * Swing panel that paints one ReportPage centred in its own area and sizes itself to that page for
 * scrolling. When margin adjustment is on, paintComponent also draws margin guide lines, small
 * drag handles, markers at each column boundary and a single drag line. The drag state (dragType,
 * dragXY) is written only through setters and read during painting, so a caller must set it and
 * then repaint to show a new drag position. The Scrollable methods give a viewport the page size,
 * tenth-of-view unit scrolling, and stretching only when the viewport is larger than the page.
 */
package com.fr.view.core;

import com.fr.base.core.GraphHelper;
import com.fr.report.PaperSize;
import com.fr.report.ReportPage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class InnerPreviewPane extends JPanel implements Scrollable{
    private ReportPage reportPage;
    /**
     * When true, paintComponent draws the guide lines, handles, column markers and drag line over
     * the page; when false only the page is painted.
     */
    private boolean ajustMargin=false;
    /**
     * Holds one of the int constants declared below. DEFAULT means no drag line is drawn.
     */
    private int dragType=DEFAULT;
    /**
     * A coordinate in page space, after the centring translation in paintComponent. It is an x
     * value for left, right and column drags and a y value for top and bottom drags.
     */
    private double dragXY=-1.0;
    /**
     * Stored and returned only; paintComponent does not read it.
     */
    private double columnIndex=-1.0;
    /**
     * Values for dragType: 1 to 4 are the four margins and 5 is a column boundary.
     */
    public static int DEFAULT=0;
    public static int MARGIN_TOP=1;
    public static int MARGIN_LEFT=2;
    public static int MARGIN_BOTTOM=3;
    public static int MARGIN_RIGHT=4;
    public static int COLUMN=5;
    public InnerPreviewPane(){
        super();
        // Because the panel is non-opaque, super.paintComponent does not fill this gray, so
        // whatever lies behind the panel shows around the page.
        this.setBackground(new Color(128,128,128));
        this.setOpaque(false);
    }
    
    public ReportPage getReportPage(){
        return reportPage;
    }
    
    public void setReportPage(ReportPage reportPage){
        this.reportPage=reportPage;
    }
    
    public boolean isAjustMargin(){
        return ajustMargin;
    }
    
    public void setAjustMargin(boolean ajustMargin){
        this.ajustMargin=ajustMargin;
    }
    
    public int getDragType(){
        return this.dragType;
    }
    public void setDragType(int dragType){
        this.dragType=dragType;
    }
    
    public double getDragXY(){
        return this.dragXY;
    }
    
    public void setDragXY(double dragXY){
        this.dragXY=dragXY;
    }
    
    public double getColumnIndex(){
        return this.columnIndex;
    }
    
    public void setColumnIndex(double i){
        this.columnIndex=i;
    }
    
    /**
     * The panel must already be inside a container, or getParent() returns null here. Revalidating
     * the parent makes it pick up the new page size from getPreferredSize before repainting.
     */
    public void print(ReportPage reportPage){
        this.reportPage=reportPage;
        this.getParent().validate();
        this.getParent().doLayout();
        this.repaint();
    }
    public void paintComponent(Graphics g){
        super.paintComponent(g);
        if(this.reportPage==null){
            return;
        }
        Graphics2D g2d=(Graphics2D)g;
        Dimension dim=this.getSize();
        // Centres the page. For example, an 800x600 panel with a 600x400 page is shifted by
        // (100,100). A panel smaller than the page gives negative offsets, and the page is clipped
        // on both sides.
        g2d.translate((dim.getWidth()-reportPage.getWidth())/2.0d,(dim.getHeight()-reportPage.getHeight())/2.0d);
        reportPage.paint(g2d);
        // Every coordinate from here on is relative to the page's top-left corner because of the
        // translation above.
        double width=reportPage.getWidth();
        double height=reportPage.getHeight();
        double top=reportPage.getMarginTop();
        double left=reportPage.getMarginLeft();
        double bottom=reportPage.getMarginBottom();
        double right=reportPage.getMarginRight();
        
        if(isAjustMargin()){
            //绘制页边距指示线
            g2d.setPaint(Color.DARK_GRAY);
            GraphHelper.drawLine(g2d,0,top,width,top,7);
            GraphHelper.drawLine(g2d,0,height-bottom,width,height-bottom,
                            7);
            GraphHelper.drawLine(g2d,left,0,left,height,
                            7);
            GraphHelper.drawLine(g2d,width-right,0,width-right,height,
                            7);
            //绘制页边距指示拖动标志
            g2d.setPaint(Color.BLACK);
            // Each handle is len = 8 long and h*2+1 = 4 thick, running from the guide minus 1.5 to
            // the guide plus 2.5. Eight handles sit at both ends of the four margin guides.
            double len=8.0d;
            double h=1.5d;
            GraphHelper.fillRect(g2d,0,top-h,len,h*2+1);
            GraphHelper.fillRect(g2d,width-len,top-h,len,h*2+1);
            GraphHelper.fillRect(g2d,left-h,0,h*2+1,len);
            GraphHelper.fillRect(g2d,left-h,height-len,h*2+1,len);
            GraphHelper.fillRect(g2d,0,height-bottom-h,len,h*2+1);
            GraphHelper.fillRect(g2d,width-len,height-bottom-h,len,h*2+1);
            GraphHelper.fillRect(g2d,width-right-h,0,h*2+1,len);
            GraphHelper.fillRect(g2d,width-right-h,height-len,h*2+1,len);
            
            //绘制单元格宽度指示列
            double[] widthArray=reportPage.getColumnWidthArray();
            // Column boundaries are cumulative widths starting at the left margin. For example,
            // left 50 with widths {100,80} puts markers at 150 and 230. Each marker is a handle
            // plus a tick len*3/2 = 12 long from the top. An empty array draws no markers.
            double cl=left;
            for(int i=0;i<widthArray.length;i++){
                cl=cl+widthArray[i];
                GraphHelper.fillRect(g2d,cl-h,0,h*2+1,len);
                GraphHelper.drawLine(g2d,cl,0,cl,len*3/2);
            }
            //绘制拖动
            if(this.getDragType()!=DEFAULT){
                g2d.setPaint(Color.DARK_GRAY);
                if((this.dragType==MARGIN_LEFT)||
                    (this.dragType==MARGIN_RIGHT)||
                    (this.dragType==COLUMN)){
                        //左右拖动
                        GraphHelper.drawLine(g2d,this.getDragXY(),0,this.getDragXY(),height,7);
                }else if((this.dragType==MARGIN_TOP)||(this.dragType==MARGIN_BOTTOM)){
                    //上下拖动
                    GraphHelper.drawLine(g2d, 0, this.getDragXY(), width, this.getDragXY(), 7);
                }
                    
            }
            
        }
    }
    
    /**
     * Without a page, each A4 dimension is cast to int before the integer arithmetic, so fractions
     * are dropped first. For example, 10.5 becomes 10, then 10*72*4/3 = 960.
     */
    public Dimension getPreferredSize(){
        if(this.reportPage==null)
            return new Dimension((int)PaperSize.PAPERSIZE_A4.getWidth()*72*4/3,(int)PaperSize.PAPERSIZE_A4.getHeight()*72*4/3);
        // With a page, the preferred size is the page size truncated to int. The centring offset
        // is therefore zero unless a viewport stretches the panel.
        return new Dimension((int)this.reportPage.getWidth(),(int)this.reportPage.getHeight());        
    }
    public Dimension getPreferredScrollableViewportSize(){
        return getPreferredSize();
    }
    /**
     * Scrolls a tenth of the visible extent per unit; a 500-pixel-high view moves 50. Orientations
     * other than vertical and horizontal throw.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        switch (orientation) {
        case SwingConstants.VERTICAL:
            return visibleRect.height / 10;

        case SwingConstants.HORIZONTAL:
            return visibleRect.width / 10;

        default:
            throw new IllegalArgumentException("Invalid orientation: " + orientation);
        }
    }
    
    /**
     * A block scroll moves one full visible extent.
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        switch (orientation) {
        case SwingConstants.VERTICAL:
            return visibleRect.height;

        case SwingConstants.HORIZONTAL:
            return visibleRect.width;

        default:
            throw new IllegalArgumentException("Invalid orientation: " + orientation);
        }
    }
    
    /**
     * Stretches to the viewport width only when the viewport is wider than the page, which makes
     * the centring offset positive. Otherwise the panel keeps the page width and the viewport can
     * scroll.
     */
    public boolean getScrollableTracksViewportWidth() {
        return getParent() instanceof JViewport &&
            getParent().getWidth() > getPreferredSize().width;
    }

    public boolean getScrollableTracksViewportHeight() {
        return getParent() instanceof JViewport && 
            getParent().getHeight() > getPreferredSize().height;
    }
}
