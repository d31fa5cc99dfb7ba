/*
 * Lets the user resize report columns by dragging separator lines in the column header strip, and
 * opens a column popup menu on a right-button press. mousePressed walks the visible column widths
 * to find which column or separator the pointer hit, and records it in dragedColumnIndex and
 * dragType. On a separator hit it also snapshots the widths of the columns to the left, opens an
 * undo step and shows a floating width tip. mouseDragged needs that press-time state: it restores
 * the snapshot and then reassigns widths from the pointer position. mouseReleased closes the undo
 * step, clears the drag state and fires a data-changed event, while mouseMoved only switches the
 * cursor using the same separator tests.
 */
package com.fr.cell.core;

import com.fr.base.ColumnRow;
import com.fr.base.core.list.IntList;
import com.fr.cell.CellSelection;
import com.fr.cell.GridColumn;
import com.fr.cell.ReportPane;
import com.fr.cell.locale.CellInter;
import com.fr.report.Report;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;
import com.fr.util.GUIUtil;
import com.fr.util.Utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

public class GridColumnMouseHandler implements MouseInputListener{

	private GridColumn gridColumn;
	/**
	 * Stays DRAG_NONE unless a press lands on a separator; mouseDragged ignores events while it is
	 * DRAG_NONE, and mouseReleased puts it back.
	 */
	private int dragType = GridUtils.DRAG_NONE;
	private int currentEvtX = -1;//-1 表示尚未拖动

	/**
	 * Column whose right edge is being dragged; a right-button press passes it to the popup menu
	 * as the clicked column.
	 */
	private int dragedColumnIndex = 0;
	/**
	 * Unscaled widths of columns 0 to dragedColumnIndex-1 as they were at press time; the dragged
	 * column itself is not included.
	 */
	private double[] cloneColumnWidths = null;

	//提示用JTOOL TIP
    private JToolTip columnTip = null;
    /**
     * Created on the first showToolTip and reused afterwards; hideToolTip only hides it.
     */
    private JWindow tipWindow = null;


	public GridColumnMouseHandler(GridColumn gridColumn){
		this.gridColumn = gridColumn;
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

        ReportPane reportPane = this.gridColumn.getReportPane();
		Report report = reportPane.getReport();
       
		int evtX = evt.getX();
		int evtY = evt.getY();
		ColumnRow colRow = GridUtils.getEventColumnRow(reportPane,evtX, evtY);
        //非无限列时,超出最后一列不用处理
		if (!reportPane.isColumnEndless() && (colRow.getColumn() > report.getLastColumn() + 1)) {
			return;
		}
        //position表示从左到右的偏移值
        DynamicValueList columnWidthList = ReportHelper.getColumnWidthList(report);
        int leftColumn = reportPane.getGrid().getHorizontalValue();

        //多出一列,好进行表格线拖动的判断
		int rightColumn = leftColumn + reportPane.getFrozenColumn() + reportPane.getGrid().getHorizontalExtent() + 1;

		double position = 0.0;
		// Visits the frozen columns first and then jumps to the first scrolled column, e.g. with 2
		// frozen columns and leftColumn 5 the indices run 0, 1, 7, 8, and so on; the sum of scaled
		// widths gives each column's right edge in pixels.
		for (int i = 0; i <= rightColumn; i++) {
		    if (i ==  reportPane.getFrozenColumn()) {
		        i = reportPane.getFrozenColumn() + leftColumn;
		    }

		    double nextWidth =  columnWidthList.get(i) * reportPane.getScale();
		    position += nextWidth;
			//如果宽度为0，判断一下是否是拖动正好重合上
			if (nextWidth == 0) {
				if (isOnSeparatorLineIncludeZero(evtX, position)) {
					this.dragedColumnIndex = i;
					this.dragType = GridUtils.DRAG_WIDTH;
					break;
				}
			} else {
				if (isOnNormalSeparatorLine(evtX, position)) {
					this.dragedColumnIndex = i;
					this.dragType = GridUtils.DRAG_WIDTH;
					break;
				}

			    // A plain press inside a column only records its index; dragType stays unchanged,
			    // so no resizing follows.
			    if (position >= evtX) {
					this.dragedColumnIndex = i;
					break;
			    }
			}
		}

		if (SwingUtilities.isRightMouseButton(evt)) {
			JPopupMenu popupMenu = reportPane.createColumnPopupMenu(evt, dragedColumnIndex);
			if (popupMenu != null) {
				GUIUtil.showPopupMenu(popupMenu, gridColumn, evtX + 1, evtY + 1);
			}
			gridColumn.getReportPane().repaint();
			return;
		}

        //后续重新计算列拖动宽度的基础
		if (this.dragType != GridUtils.DRAG_NONE) {
            // Later drag events restore these values, so earlier columns that a drag set to 0
            // reappear when the pointer moves right again.
            this.cloneColumnWidths = new double[this.dragedColumnIndex];
            for (int i = 0; i < this.dragedColumnIndex; i++) {
                this.cloneColumnWidths[i] = columnWidthList.get(i);
			}

            // Paired with stopUndo in mouseReleased, which also checks dragType.
            reportPane.startUndo();
            // The tip shows the dragged column's width and getRangeValue over 0 to
            // dragedColumnIndex+1.
            this.showToolTip(evt,
                    createToolTipString(columnWidthList.get(this.dragedColumnIndex),
                                        columnWidthList.getRangeValue(0, this.dragedColumnIndex + 1)));
		}

		gridColumn.getReportPane().repaint();
	 }

	/**
	 *
	 * @param evt {@code eventType: MOUSE_RELEASED}
	 */
	public void mouseReleased(MouseEvent evt){
		ReportPane reportPane = this.gridColumn.getReportPane();

        //隐藏提示
		this.hideToolTip();

		if (this.dragType != GridUtils.DRAG_NONE) {
			reportPane.getHorizontalScrollBar().setValue(reportPane.getHorizontalScrollBar().getValue());

			if (this.currentEvtX != -1) {
				IntList newRows = new IntList();
                CellSelection selection = reportPane.getCellSelection();
                for (int i = selection.getRow(); i < selection.getRow() + selection.getRowSpan(); i++) {
                   newRows.add(i);
                }
			}

			reportPane.stopUndo();
		}

		// Resetting here means each new drag needs a fresh press on a separator.
		this.dragType = GridUtils.DRAG_NONE;
		this.currentEvtX = -1;

		//触发事件
        gridColumn.getReportPane().fireReportDataChanged();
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

        if (SwingUtilities.isRightMouseButton(evt)) {//右击
			return;
		}

        //非拖动状态不用处理
        if (this.dragType == GridUtils.DRAG_NONE) {
            return;
        }

        ReportPane reportPane = this.gridColumn.getReportPane();
		Report report = reportPane.getReport();

		this.currentEvtX = evt.getX();
		// Clamped so a drag left of the strip cannot produce negative widths.
		if (this.currentEvtX < 0) {
			this.currentEvtX = 0;
		}
        //现在就一列列宽的拖动.
		int viewLeftColumn = reportPane.getGrid().getHorizontalValue();

		if (this.dragType == GridUtils.DRAG_WIDTH) {
            //先还原(重新设置宽度得化,对于隐藏列不容易判断)
            for (int i = 0; i < this.cloneColumnWidths.length; i++) {
                report.setColumnWidth(i, this.cloneColumnWidths[i]);
            }
			double w = 0;
			//找出鼠标所在的列
			int i = -1;
			// w accumulates scaled right edges of the frozen columns before the dragged one,
			// stopping at the first edge past the pointer.
			for (int tmpCol = 0; tmpCol < Math.min(this.dragedColumnIndex, reportPane.getFrozenColumn()); tmpCol++) {
				w += report.getColumnWidth(tmpCol) * reportPane.getScale();
				if (w > this.currentEvtX) {
					i = tmpCol;
					break;
				}
			}

            // Continues with the scrolled columns that are on screen, from the first visible one
            // up to the dragged column; scrolled-off columns are not counted.
            if (i == -1) {
                //看看是不是在屏幕可见区域内
                for (int tmpCol= viewLeftColumn + reportPane.getFrozenColumn(); tmpCol < this.dragedColumnIndex; tmpCol++) {
                    w += report.getColumnWidth(tmpCol) * reportPane.getScale();
                   if (w > this.currentEvtX) {
                      i = tmpCol;
                      break;
                   }
                }
            }

            //i == -1,表示鼠标位于拖动列内
            if (i == -1) {
                 // Here w is the left edge of the dragged column, e.g. w 200, x 260 and scale 1.5
                 // give a width of 40.
                 report.setColumnWidth(this.dragedColumnIndex, (this.currentEvtX - w) / reportPane.getScale());
            } else {
				//从第i+1列到拖动列都置为0,第i列取剩余宽度
                for (int tmpCol = i + 1; tmpCol <= this.dragedColumnIndex; tmpCol++) {
					// The pointer is inside an earlier column i, so every column after i up to and
					// including the dragged one collapses to 0.
					report.setColumnWidth(tmpCol, 0);
				}

				// w is column i's right edge, so x - w is negative and shrinks its width; e.g.
				// width 50, w 150, x 120 at scale 1 gives 20, floored at 0.
				report.setColumnWidth(i, Math.max(0, (this.currentEvtX - w) / reportPane.getScale() + report.getColumnWidth(i)));
			}
		}
        this.setToolTipText2(this.createToolTipString(report.getColumnWidth(dragedColumnIndex),
                                                      ReportHelper.getColumnWidthList(report).getRangeValue(0, this.dragedColumnIndex+1)));

		gridColumn.repaint();
		
	}

	/**
	 * Uses the same walk as mousePressed but adds the width before updating it, so position is the
	 * left edge and nextWidth the right edge, with position+1 standing in for a zero-width column.
	 */
	public void mouseMoved(MouseEvent evt){
        ReportPane reportPane = this.gridColumn.getReportPane();
		Report report = reportPane.getReport();

        int evtX = evt.getX();

		//position表示从左到右的偏移值
        DynamicValueList columnWidthList = ReportHelper.getColumnWidthList(report);
        int leftColumn = reportPane.getGrid().getHorizontalValue();
		int middleColumn = reportPane.getGrid().getHorizontalExtent(); //多出一列,好进行表格线拖动的判断
        boolean findHit = false;
		double position = 0.0;
		double width = 0.0;
		int startRow = leftColumn + reportPane.getFrozenColumn();
		int h = startRow + middleColumn + 1;
		for (int i = 0; i < h; i++) {
		    //固定列
		    if (i ==  reportPane.getFrozenColumn()) {
		        i = startRow;
		    }

			position += width;
			width = columnWidthList.get(i) * reportPane.getScale();
			double nextWidth = 0.0;
			if (width <= 0) {
			   nextWidth = position + 1;
			} else {
			   nextWidth = position + width;
			}

			// A split cursor marks a hidden column that can be reopened, and a move cursor marks a
			// normal separator; the tests match those in mousePressed.
			if (isOnSeparatorLineIncludeZero(evtX, nextWidth, width)) {
				gridColumn.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(Utils.readImage("/com/fr/cell/images/cursor/cursor_hsplit.gif"),
					new Point(16, 16), "ver_split"));
				findHit = true;
				break;
			} else if (isOnNormalSeparatorLine(evtX, nextWidth)) {
				gridColumn.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(Utils.readImage("/com/fr/cell/images/cursor/cursor_hmove.gif"),
					new Point(16, 16), "ver_move"));
				findHit = true;
				break;
			}
		}

		if (!findHit) {
			// Falls back to the default cursor when no separator band contains the pointer.
			gridColumn.setCursor(GUIConstants.CellDefaultCursor);
		}

	}

	/**
	 * Returns false unless the width is exactly 0, so only hidden columns match the 2 to 5 pixel
	 * band.
	 */
	private boolean isOnSeparatorLineIncludeZero(double evtX, double nextWidth, double width) {
	   return width == 0 && evtX >= nextWidth + 2 && evtX <= nextWidth + 5;
	}

	private boolean isOnSeparatorLineIncludeZero(double evtX, double nextWidth) {
	   return evtX >= nextWidth + 2 && evtX <= nextWidth + 5;
	}

	/**
	 * Pointer within 2 pixels of the edge on either side, e.g. 98 to 102 for an edge at 100.
	 */
	private boolean isOnNormalSeparatorLine(double evtX, double position) {
	   return evtX >= position - 2 && evtX <= position + 2;
	}

	//显示提示框
    private void showToolTip(MouseEvent evt, String txt) {
        // no window can be shown without a screen
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        if (tipWindow == null) {
            this.tipWindow = new JWindow();
            this.columnTip = this.gridColumn.createToolTip();
            this.tipWindow.getContentPane().add(this.columnTip, BorderLayout.CENTER);
        }
        this.columnTip.setTipText(txt);

        Point orgin = new Point(evt.getX(), 0);
        SwingUtilities.convertPointToScreen(orgin, this.gridColumn);

        //将提示frame放在居中
        Dimension tipSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension infoSize = this.columnTip.getPreferredSize();

        // Centres the tip on the pointer, clamped to the screen width, and places it 2 pixels
        // above the strip; e.g. screen x 10 with a tip 80 wide gives tipX 0.
        int tipX = Math.max(0, Math.min((orgin.x - infoSize.width / 2),
                (tipSize.width - infoSize.width)));
        int tipY = orgin.y - infoSize.height - 2;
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
     * Does nothing until showToolTip has created the tip, which includes every call in a headless
     * environment.
     */
    private void setToolTipText2(String txt) {
        if (this.columnTip == null) {
            return;
        }

        this.columnTip.setTipText(txt);
        this.columnTip.setSize(columnTip.getPreferredSize());
        this.tipWindow.pack();
        this.tipWindow.repaint();
    }

    /**
     * Builds text of the form "Width: a/b" followed by the localized "px" text, where a is the
     * dragged width and b is the cumulative width.
     */
    private String createToolTipString(double curDrag, double current) {

        StringBuffer tip = new StringBuffer();
        tip.append(CellInter.getLocText("Width"));
        tip.append(": ");
        tip.append(Utils.doubleToString(curDrag));
        tip.append("/");
        tip.append(Utils.doubleToString(current));
        tip.append(CellInter.getLocText("px"));
        return tip.toString();

     }
}
