/*
 * Lets the user resize report rows by dragging separator lines in the row header strip, selects
 * the whole pressed row, and opens a row popup menu on a right-button press. A left press on a
 * separator snapshots the heights of the rows above the dragged one, remembers its old height,
 * sets isDragPermited, shows a height tip and opens an undo step. mouseDragged only works after
 * such a press: each event restores the snapshot and then writes new heights into the list from
 * ReportHelper.getRowHeightList. isDoneDrag records that a drag actually happened, and
 * mouseReleased closes the undo step only in that case. mouseMoved shares the separator tests and
 * only changes the cursor.
 */
package com.fr.cell.core;

import com.fr.base.ColumnRow;
import com.fr.cell.CellSelection;
import com.fr.cell.GridRow;
import com.fr.cell.ReportPane;
import com.fr.cell.locale.CellInter;
import com.fr.report.Report;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;
import com.fr.util.GUIUtil;
import com.fr.util.Utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

public class GridRowMouseHandler implements MouseInputListener{
   
    private GridRow gridRow;
    /**
     * Set only by a left press on a separator, and cleared on every release.
     */
    private boolean isDragPermited = false;
    /**
     * Set by the first accepted drag event; mouseReleased calls stopUndo only when it is true.
     */
    private boolean isDoneDrag = false;

    /**
     * Only ever assigned 0, so the snapshot covers every row above the dragged one.
     */
    private int startCloneIdx = 0;//克隆起始行
    /**
     * Row whose bottom edge is being dragged.
     */
    private int endCloneIdx = 0; //拖动的目标行

    /**
     * Height of the dragged row at press time, shown in the first tip.
     */
    private double  oldEndCloneValue = 0.0;
    /**
     * Unscaled heights of rows startCloneIdx to endCloneIdx-1 at press time, used to restore them
     * on each drag event.
     */
    private double[] cloneRowHeightArray = null;

    //提示用JTOOL TIP
    private JToolTip rowTip = null;
    private JWindow tipWindow = null;

    public GridRowMouseHandler(GridRow gridRow) {
        this.gridRow = gridRow;
    }

    /**
     *
     * @param evt {@code  eventType: CLICK }
     */
    public void mouseClicked(MouseEvent evt){

    }

    /**
     *
     * @param evt {@code  eventType: MOUSE_PRESSED }
     */
    public void mousePressed(MouseEvent evt){

       ReportPane reportPane = gridRow.getReportPane();
       Report report = reportPane.getReport();

       boolean hasHit = false;
       int evtX = evt.getX();
       int evtY = evt.getY();

       // Holds getLastRow(); a press more than one row below it is ignored unless rows are
       // endless.
       int rowCount = report.getLastRow();
       ColumnRow colRow = GridUtils.getEventColumnRow(gridRow.getReportPane(), evtX, evtY);
       //非无限行时,超出最后一行不用处理
       if (!reportPane.isRowEndless() && (colRow.getRow() > rowCount + 1)) {
           return;
       }

        //position表示从上到下的偏移值
        DynamicValueList rowHeightList = ReportHelper.getRowHeightList(report);
        int topRow = reportPane.getGrid().getVerticalValue();
        int topRow2 = reportPane.getGrid().getVerticalExtent(); 
        double position = 0.0;//起点位子值
        double height = 0.0;

        // First scrolled row after the frozen rows; h is one past the last visible row, so the
        // separator below the last visible row can still be reached.
        int startRow = topRow + reportPane.getFrozenRow();
        int h = startRow + topRow2 + 1;

        int selectedRow = -1;

        if (SwingUtilities.isRightMouseButton(evt)) {
         //确定点中的行
            for (int i = 0; i < h; i++) {
                //固定行
                if (i ==  reportPane.getFrozenRow()) {
                    i = startRow;
                }

                position += height;
                height = rowHeightList.get(i) * reportPane.getScale();
                double nextheight = 0.0;
                if (height <= 0) {
                   nextheight = position + 1;
                } else {
                   nextheight = position + height;
                }

                if (nextheight >= evtY) {
                    selectedRow = i;
                    break;
                }
            }

            SwingUtilities.convertPointToScreen(new Point(evtX + 1, evtY + 1), this.gridRow);
            JPopupMenu popupMenu = reportPane.createRowPopupMenu(evt, selectedRow);
            if (popupMenu != null) {
                GUIUtil.showPopupMenu(popupMenu, gridRow, evtX + 1, evtY + 1);
            }
         } else {
            //如果高度为0，判断一下是点中的是否是拖动正好重合上,是就把后面的几行也拿来
            for (int i = 0; i < h; i++) {
                //固定行
                if (i ==  reportPane.getFrozenRow()) {
                    i = startRow;
                }

                position += height;
                height = rowHeightList.get(i) * reportPane.getScale();
                double nextheight = 0.0;
                if (height <= 0) {
                   nextheight = position + 1;
                } else {
                   nextheight = position + height;
                }

                // The first row reached becomes selectedRow for doSelectLine, even when the loop
                // goes on to check separators.
                if (selectedRow == -1 && nextheight >= evtY) {
                   selectedRow = i;
                }

                // A zero-height row hit in its 2 to 5 pixel band moves i to the last zero-height
                // row before the next visible one; e.g. rows 3 to 5 at 0 and row 6 at 20 turn a
                // hit on row 3 into i = 5.
                if (isOnZeroSeparatorLine(evtY, nextheight, height)) {
                    int j = i + 1;
                    for (; j < h; j++) {
                        if (rowHeightList.get(j) > 0) {
                            break;
                        }
                    }
                    i = j - 1;
                    hasHit = true;
                }

                // Sets up a drag on row i: rows 0 to i-1 are snapshotted and row i's current
                // height is kept for the tip.
                if (hasHit || isOnNormalSeparatorLine(evtY, nextheight)) {
                    this.startCloneIdx = 0;

                    this.endCloneIdx = i;
                    this.cloneRowHeightArray = new double[this.endCloneIdx - this.startCloneIdx];
                    int index = 0;
                    for (int j = this.startCloneIdx; j < this.endCloneIdx; j++, index++) {
                        this.cloneRowHeightArray[index] = rowHeightList.get(j);
                    }

                    this.oldEndCloneValue = rowHeightList.get(this.endCloneIdx);
                    this.isDragPermited = true;
                    this.isDoneDrag = false;

                    this.showToolTip(evt,
                                     createToolTipString(this.oldEndCloneValue,
                                                         rowHeightList.getRangeValue(0, endCloneIdx + 1)));

                    // startUndo comes after the tip is shown; the matching stopUndo in
                    // mouseReleased runs only if isDoneDrag is set.
                    reportPane.startUndo();
                    break;
                }
            }
         }

            //选中行
            if (!reportPane.isRowEndless() && (colRow.getRow() > rowCount)) {
            //do nothing
            } else {
                // Skipped for a press below the last row; doSelectLine itself also does nothing in
                // endless-row mode.
                this.doSelectLine(selectedRow);
            }
         this.gridRow.repaint();

    }

    /**
     *
     * @param evt {@code MOUSE_RELEASED}
     */
    public void mouseReleased(MouseEvent evt){
        ReportPane reportPane = gridRow.getReportPane();

        this.isDragPermited = false;
        //隐藏提示
        this.hideToolTip();
        // A press followed by a release with no drag opens an undo step that is not closed here.
        if (this.isDoneDrag) {
            this.isDoneDrag = false;

            reportPane.getVerticalScrollBar().setValue(reportPane.getVerticalScrollBar().getValue());
			reportPane.stopUndo();
        }

        //触发事件
        gridRow.getReportPane().fireReportDataChanged();
    }



    /**
     *
     * @param evt {@code MOUSE_ENTERED}
     */
    public void mouseEntered(MouseEvent evt){


    }

    /**
     *
     * @param evt {@code MOUSE_EXITED}
     */
    public void mouseExited(MouseEvent evt){

    }

    /**
     *
     * @param evt {@code MOUSE_DRAGGED}
     */
    public void mouseDragged(MouseEvent evt){

        ReportPane reportPane = gridRow.getReportPane();
        Report report = reportPane.getReport();

        //不允许拖动的时候不管了
        if (!this.isDragPermited || SwingUtilities.isRightMouseButton(evt)) {//右击
            return;
        }

        this.isDoneDrag = true;

        int evtY = evt.getY();
        // Clamped so a drag above the strip cannot give negative heights.
        if (evtY < 0) {
            evtY = 0;
        }

        //position表示从上到下的偏移值
        DynamicValueList rowHeightList = ReportHelper.getRowHeightList(report);
        int topRow = reportPane.getGrid().getVerticalValue();
        int topRow2 = reportPane.getGrid().getVerticalExtent();
        double resValue = 0.0;//目标行的起点位置
        double position = 0.0;//起点位子值
        double height = 0.0;

        int startRow = topRow + reportPane.getFrozenRow();
        int h = startRow + topRow2 + 1;

        // Restores the press-time heights, so rows zeroed by an earlier event come back when the
        // pointer moves down again.
        for (int i = this.startCloneIdx, index = 0; i < this.endCloneIdx; i++, index++) {
            rowHeightList.set(i, this.cloneRowHeightArray[index]);
        }

        //position表示从上到下的偏移值
        for (int i = 0; i < h; i++) {
            //固定行
            if (i ==  reportPane.getFrozenRow()) {
                i = startRow;
            }

            position += height;
            height = rowHeightList.get(i) * reportPane.getScale();

            double nextheight = 0.0;
            if (height <= 0) {
               nextheight = position + 1;
            } else {
               nextheight = position + height;
            }

            // Records the dragged row's top edge, in pixels, for use when the pointer is at or
            // below it.
            if (i == this.endCloneIdx) {
                resValue = position;
            }
            // The pointer lies in row i, between its top edge and its bottom edge, or top+1 for a
            // zero-height row.
            if (evtY >= position && evtY < nextheight) {
                if (i < this.endCloneIdx) {
                    // The pointer is above the dragged row: row i gets the distance from its own
                    // top, e.g. top 40, y 55 and scale 1 give 15, and rows strictly between i and
                    // endCloneIdx collapse to 0.
                    rowHeightList.set(i, (evtY - position) / reportPane.getScale());
                    for (int j = this.endCloneIdx - 1; j > i; j--) {
                        rowHeightList.set(j, 0.0);
                    }
                } else {
                    // The pointer is at or below the dragged row, which gets pointer minus its top
                    // edge, e.g. resValue 100, y 130 and scale 2 give 15.
                    rowHeightList.set(this.endCloneIdx, (evtY - resValue) / reportPane.getScale());
                    break;
                }
                break;
            }
        }

        this.setToolTipText2(this.createToolTipString(rowHeightList.get(this.endCloneIdx),
                                                      rowHeightList.getRangeValue(0, this.endCloneIdx + 1)));
        this.gridRow.repaint();
    }

    /**
     * Uses the same walk and tests as mousePressed: a split cursor for a hidden row's 2 to 5 pixel
     * band, a move cursor within 2 pixels of a visible edge.
     */
    public void mouseMoved(MouseEvent evt){
        ReportPane reportPane = gridRow.getReportPane();
        Report report = reportPane.getReport();

        double evtY = evt.getY();

        //position表示从上到下的偏移值
        DynamicValueList rowHeightList = ReportHelper.getRowHeightList(report);
        int topRow = reportPane.getGrid().getVerticalValue();
        int topRow2 = reportPane.getGrid().getVerticalExtent(); 
        
        boolean findHit = false;

        double position = 0.0;
        double height = 0.0;

        int startRow = topRow + reportPane.getFrozenRow();
        int h = startRow + topRow2 + 1;

        for (int i = 0; i < h; i++) {
            //固定行
            if (i ==  reportPane.getFrozenRow()) {
                i = startRow;
            }

            position += height;
            height = rowHeightList.get(i) * reportPane.getScale();
            double nextheight = 0.0;
            if (height <= 0) {
               nextheight = position + 1;
            } else {
               nextheight = position + height;
            }

            if (isOnZeroSeparatorLine(evtY, nextheight, height)) {
                gridRow.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(Utils.readImage("/com/fr/cell/images/cursor/cursor_vsplit.gif"),
                        new Point(16, 16), "ver_split"));
                findHit = true;
                break;
            } else if (isOnNormalSeparatorLine(evtY, nextheight)) {
                gridRow.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(Utils.readImage("/com/fr/cell/images/cursor/cursor_vmove.gif"),
                        new Point(16, 16), "ver_move"));
                findHit = true;
                break;
            }
        }
        if (!findHit) {
            gridRow.setCursor(GUIConstants.CellDefaultCursor);
        }

    }
    
    /**
     * Selects one full row across columns 0 to lastColumn, with the anchor and range spanning
     * colCount+1 columns; it does nothing in endless-row mode.
     */
    private void doSelectLine(int row){
    	ReportPane reportPane = gridRow.getReportPane();
    	
    	if(reportPane.isRowEndless()){
    		return;
    	}
    	
    	int colCount = reportPane.getReport().getLastColumn();
    	CellSelection cs = new CellSelection(0,row,colCount + 1,1,0,row,colCount + 1,1);
    	reportPane.setCellSelection(cs);
    }

    /**
     * Matches only zero-height rows, in a band 2 to 5 pixels below the edge, e.g. 102 to 105 for
     * an edge at 100.
     */
    private boolean isOnZeroSeparatorLine(double evtY, double position, double height){
        return height == 0 && evtY >= position + 2 && evtY <= position + 5;
    }

    /**
     * Pointer within 2 pixels of the edge on either side.
     */
    private boolean isOnNormalSeparatorLine(double evtY, double position){
        return evtY >= position - 2 && evtY <= position + 2;
    }

    private void showToolTip(MouseEvent evt, String txt) {
        if (this.tipWindow == null) {
            this.tipWindow = new JWindow();
            this.rowTip = this.gridRow.createToolTip();
            this.tipWindow.getContentPane().add(this.rowTip, BorderLayout.CENTER);
        }
        this.rowTip.setTipText(txt);

        Point orgin = new Point(0, evt.getY());
        SwingUtilities.convertPointToScreen(orgin, this.gridRow);

        //提示框放在行标题右侧,垂直居中
        Dimension infoSize = this.rowTip.getPreferredSize();
        // Places the tip 2 pixels right of the row header strip and centres it vertically on the
        // pointer.
        int tipX = orgin.x + this.gridRow.getSize().width + 2;
        int tipY = orgin.y - infoSize.height / 2;
        this.tipWindow.setLocation(tipX, tipY);
        this.tipWindow.pack();
        this.tipWindow.setVisible(true);
    }

    //隐藏提示框
    private void hideToolTip() {
        if (tipWindow != null) {
           this.tipWindow.setVisible(false);
        }
    }

    /**
     * Does nothing until showToolTip has created the tip.
     */
    private void setToolTipText2(String txt) {
        if (this.rowTip == null) {
            return;
        }

        this.rowTip.setTipText(txt);
        this.rowTip.setSize(this.rowTip.getPreferredSize());
        this.tipWindow.pack();
        this.tipWindow.repaint();
    }

    /**
     * Builds text of the form "Height: a/b" followed by the localized "px" text, where a is the
     * dragged row's height and b is getRangeValue over 0 to endCloneIdx+1.
     */
    private String createToolTipString(double curDrag, double current) {

        StringBuffer tip = new StringBuffer();
        tip.append(CellInter.getLocText("Height"));
        tip.append(": ");
        tip.append(Utils.doubleToString(curDrag));
        tip.append("/");
        tip.append(Utils.doubleToString(current));
        tip.append(CellInter.getLocText("px"));
        return tip.toString();

    }
}
