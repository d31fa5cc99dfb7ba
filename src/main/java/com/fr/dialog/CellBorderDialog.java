/*
 * Shows a modal border dialog for the current cell selection of a report pane. It reads the
 * existing borders into a panel and writes the edited borders back. Both populate and update start
 * from createCellBorderObject. That method gathers every border edge touching the selection into a
 * table keyed by edge position. It then reduces each side (top, left, bottom, right, inner
 * vertical, inner horizontal) to one style and color, or to a mixed marker. update compares that
 * snapshot with the panel's result and rewrites only the sides that differ, and nothing happens
 * while a floating element is selected.
 */
package com.fr.dialog;

import com.fr.base.Style;
import com.fr.base.core.ComparatorUtils;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.dialog.core.CellBorderPane;
import com.fr.dialog.core.CellBorderStyle;
import com.fr.dialog.locale.DialogInter;
import com.fr.report.CellElement;
import com.fr.report.CompositeReport;
import com.fr.report.GroupReport;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.cadapter.CellAdapter;
import com.fr.util.GUIUtil;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JPanel;

/**
 * 单元格边框对话框
 */
public class CellBorderDialog extends BaseDialog {
	/**
	 * Created by initComponents, which both constructors call, so populate and update can rely on
	 * it being set.
	 */
	private CellBorderPane cellBorderPane;

	/**
	 * 根据所属窗口创建边框对话框
	 */
	public static CellBorderDialog showWindow(Window w) {
		// The owner must be a Frame or a Dialog; any other Window fails the cast to Dialog.
		if (w instanceof Frame)
			return new CellBorderDialog((Frame) w);
		else
			return new CellBorderDialog((Dialog) w);
	}
	
	
	/**
	 * Constructor
	 */
	public CellBorderDialog(Frame owner) {
		super(owner);
		initComponents();
	}

	/**
	 * Constructor 
	 */
	public CellBorderDialog(Dialog owner) {
		super(owner);
		initComponents();
	}
	
	/**
	 * Puts the border panel in the centre and the control buttons at the bottom, then makes the
	 * dialog modal, 450 by 350 pixels and centred on its owner.
	 */
	protected void initComponents() {
		  super.initComponents();

		 JPanel contentPane = (JPanel)getContentPane();
         cellBorderPane = new CellBorderPane();
         contentPane.add(cellBorderPane, java.awt.BorderLayout.CENTER);
         contentPane.add(createControlButtonPane(), java.awt.BorderLayout.SOUTH);
         
         setModal(true);
         setSize(450, 350);
         setTitle(DialogInter.getLocText("Border"));
         GUIUtil.setWindowCenter(this.getOwner(), this);
	}
	
	/**
	 * 用当前选中单元格的边框填充面板
	 */
	public void populate(ReportPane reportPane) {
		// A null result (a floating element is selected) leaves the panel untouched; the four
		// entries are the side styles, whether inner lines exist, and the line style and color to
		// preselect.
		Object[] objs = this.createCellBorderObject(reportPane);
		
		if (objs != null && objs.length == 4)
        	cellBorderPane.populate((CellBorderStyle)objs[0], 
        			((Boolean)objs[1]).booleanValue(), 
        			((Integer)objs[2]).intValue(),
        			(Color)objs[3]);
	}

	/**
	 * Builds the four-entry snapshot used by populate and update: the summarised CellBorderStyle,
	 * a Boolean telling whether the selection has inner lines, the Integer line style and the
	 * Color to preselect. Returns null when a floating element is selected.
	 */
	private Object[] createCellBorderObject(ReportPane reportPane) {
		if (reportPane.getSelectedFloatElement() != null)
        	return null;
		
		CellSelection cs = reportPane.getCellSelection();
        
		int column = cs.getColumn(), row = cs.getRow(), colspan = cs.getColumnSpan(), rowspan = cs.getRowSpan();
		
		// Maps each edge to its style and color. Horizontal edges are keyed by the cell whose top
		// they form and vertical edges by the cell whose left they form, so the bottom border of
		// row 2 and the top border of row 3 share the key for row 3.
		Hashtable table = new Hashtable();
		Report report = reportPane.getReport();

		
		// Neighbour cells are read only outside group reports; for a group report only the
		// selected cells contribute.
		if (report instanceof GroupReport) {
		} else {
			// The row above exists only when row is at least 1, and its bottom borders become the
			// selection's top edges.
			if (row-1 >= 0) {
				for (int i = column; i < column+colspan; i++) {
					CellAdapter ca = ReportHelper.getCellAdapter(report, i, row-1);
					CellElement ce = ca.getCellElement();
					if (ce != null) {
						Style style = ce.getStyle();
						if (style.getBorderBottom()!=0) {
							// A merged neighbour records the edge for every column it spans, not
							// only for the selected ones.
							for (int j = ca.getColumn(); j < ca.getColumn()+ca.getColumnSpan(); j++) {
								table.put(new ColumnRow(j, row, false),
										new BorderStyleColor(style.getBorderBottom(), style.getBorderBottomColor()));
							}
						}
					}
				}
			}
			// Right borders of the column to the left become the selection's left edges.
			if (column-1 >= 0) {
				for (int i = row; i < row+rowspan; i++) {
					CellAdapter ca = ReportHelper.getCellAdapter(report, column-1, i);
					CellElement ce = ca.getCellElement();
					if (ce != null) {
						Style style = ce.getStyle();
						if (style.getBorderRight()!=0) {
							for (int j = ca.getRow(); j < ca.getRow()+ca.getRowSpan(); j++) {
								table.put(new ColumnRow(column, j, true),
										new BorderStyleColor(style.getBorderRight(), style.getBorderRightColor()));
							}
						}
					}
				}
			}

			// The row just below, and next the column just to the right, contribute their top and
			// left borders as the selection's bottom and right edges.
			for (int i = column; i < column+colspan; i++) {
				CellAdapter ca = ReportHelper.getCellAdapter(report, i, row+rowspan);
				CellElement ce = ca.getCellElement();
				if (ce != null) {
					Style style = ce.getStyle();
					if (style.getBorderTop()!=0) {
						for (int j = ca.getColumn(); j < ca.getColumn()+ca.getColumnSpan(); j++) {
							table.put(new ColumnRow(j, row+rowspan, false),
									new BorderStyleColor(style.getBorderTop(), style.getBorderTopColor()));
						}
					}
				}
			}

			for (int i = row; i < row+rowspan; i++) {
				CellAdapter ca = ReportHelper.getCellAdapter(report, column+colspan, i);
				CellElement ce = ca.getCellElement();
				if (ce != null) {
					Style style = ce.getStyle();
					if (style.getBorderLeft()!=0) {
						for (int j = ca.getRow(); j < ca.getRow()+ca.getRowSpan(); j++) {
							table.put(new ColumnRow(column+colspan, j, true), 
									new BorderStyleColor(style.getBorderLeft(), style.getBorderLeftColor()));
						}
					}
				}
			}
		}

		// Runs after the neighbour scans, so where a selected cell and a neighbour both have a
		// border on the same edge, the selected cell's value is put last and replaces the other.
		for (int i = column; i < column+colspan; i++) {
			for (int j = row; j < row+rowspan; j++) {
				CellAdapter ca = ReportHelper.getCellAdapter(report, i, j);
				CellElement ce = ca.getCellElement();
				if (ce != null) {
					Style style = ce.getStyle();

					// Each side of a possibly merged cell is spread over every column or row it
					// spans, using the adapter's own position rather than the loop indices.
					if (style.getBorderTop()!=0) {
						for (int k = ca.getColumn(); k < ca.getColumn()+ca.getColumnSpan(); k++) {
							table.put(new ColumnRow(k, ca.getRow(), false),
									new BorderStyleColor(style.getBorderTop(), style.getBorderTopColor()));
						}
					}

					if (style.getBorderLeft()!=0) {
						for (int k = ca.getRow(); k < ca.getRow()+ca.getRowSpan(); k++) {
							table.put(new ColumnRow(ca.getColumn(), k, true),
									new BorderStyleColor(style.getBorderLeft(), style.getBorderLeftColor()));
						}
					}

					if (style.getBorderBottom()!=0) {
						for (int k = ca.getColumn(); k < ca.getColumn()+ca.getColumnSpan(); k++) {
							table.put(new ColumnRow(k, ca.getRow()+ca.getRowSpan(), false),
									new BorderStyleColor(style.getBorderBottom(), style.getBorderBottomColor()));
						}
					}

					if (style.getBorderRight()!=0) {
						for (int k = ca.getRow(); k < ca.getRow()+ca.getRowSpan(); k++) {
							table.put(new ColumnRow(ca.getColumn()+ca.getColumnSpan(), k, true),
									new BorderStyleColor(style.getBorderRight(), style.getBorderRightColor()));
						}
					}
				}
			}
		}

		CellBorderStyle ret = new CellBorderStyle();
		List list = new ArrayList();

		// For column 2, row 3, colspan 2, the top edge keys are columns 2 and 3 at row 3; a
		// missing key adds null to the list.
		for (int i = column; i < column+colspan; i++) {
			list.add(table.get(new ColumnRow(i, row, false)));
		}
		if (list.size() > 0) {
			// Equal entries give that style and color, all-null entries leave the side unset at
			// zero, and any difference marks the side as mixed.
			if (isAllEquals(list)) {
				BorderStyleColor bsc = (BorderStyleColor)list.get(0);
				if (bsc != null) {
					ret.setTopColor(bsc.getColor());
					ret.setTopStyle(bsc.getStyle());
				}

			} else {
				// 边框不一致时以灰色和样式15表示混合
				ret.setTopColor(Color.GRAY);
				ret.setTopStyle(15);
			}
		}

		list.clear();

		for (int i = row; i < row+rowspan; i++) {
			list.add(table.get(new ColumnRow(column, i, true)));
		}
		if (list.size() > 0) {
			if (isAllEquals(list)) {
				BorderStyleColor bsc = (BorderStyleColor)list.get(0);
				if (bsc != null) {
					ret.setLeftColor(bsc.getColor());
					ret.setLeftStyle(bsc.getStyle());
				}

			} else {
				ret.setLeftColor(Color.GRAY);
				ret.setLeftStyle(15);
			}
		}

		list.clear();

		// Bottom edges sit on row row+rowspan, the top of the first row below the selection.
		for (int i = column; i < column+colspan; i++) {
			list.add(table.get(new ColumnRow(i, row+rowspan, false)));
		}
		if (list.size() > 0) {
			if (isAllEquals(list)) {
				BorderStyleColor bsc = (BorderStyleColor)list.get(0);
				if (bsc != null) {
					ret.setBottomColor(bsc.getColor());
					ret.setBottomStyle(bsc.getStyle());
				}

			} else {
				ret.setBottomColor(Color.GRAY);
				ret.setBottomStyle(15);
			}
		}

		list.clear();

		for (int i = row; i < row+rowspan; i++) {
			// Right edges are keyed by column+colspan, the first column after the selection.
			list.add(table.get(new ColumnRow(column+colspan, i, true)));
		}
		if (list.size() > 0) {
			if (isAllEquals(list)) {
				BorderStyleColor bsc = (BorderStyleColor)list.get(0);
				if (bsc != null) {
					ret.setRightColor(bsc.getColor());
					ret.setRightStyle(bsc.getStyle());
				}

			} else {
				ret.setRightColor(Color.GRAY);
				ret.setRightStyle(15);
			}
		}

		boolean hasVH = false;
		
		// Inner lines exist only when the selection spans more than one column or more than one
		// row.
		if (cs.getColumnSpan() > 1 ||  cs.getRowSpan() > 1) {
			hasVH = true;

			list.clear();

			// Vertical inner edges start one column past the left edge; with column 2, row 3,
			// colspan 2, rowspan 1, that is just the key for column 3, row 3.
			for (int i = column+1; i < column+colspan; i++) {
				for (int j = row; j < row+rowspan; j++) {
					list.add(table.get(new ColumnRow(i, j, true)));
				}
			}


			if (list.size() > 0) {
				if (isAllEquals(list)) {
					BorderStyleColor bsc = (BorderStyleColor)list.get(0);
					if (bsc != null) {
						ret.setVerticalColor(bsc.getColor());
						ret.setVerticalStyle(bsc.getStyle());
					}

				} else {
					ret.setVerticalColor(Color.GRAY);
					ret.setVerticalStyle(15);
				}
			}

			list.clear();

			for (int i = column; i < column+colspan; i++) {
				// Horizontal inner edges start one row below the top; with rowspan 1 this loop
				// adds nothing, the list stays empty and the horizontal side stays unset.
				for (int j = row+1; j < row+rowspan; j++) {
					list.add(table.get(new ColumnRow(i, j, false)));
				}
			}


			if (list.size() > 0) {
				if (isAllEquals(list)) {
					BorderStyleColor bsc = (BorderStyleColor)list.get(0);
					if (bsc != null) {
						ret.setHorizontalColor(bsc.getColor());
						ret.setHorizontalStyle(bsc.getStyle());
					}

				} else {
					ret.setHorizontalColor(Color.GRAY);
					ret.setHorizontalStyle(15);
				}
			}

		}

		// Defaults to style 1 in black when no side has a single real style.
		int statuss = 1;
		Color color = Color.BLACK;

		// Takes the first side, in the order left, top, bottom, right, vertical, horizontal, whose
		// style is neither zero nor the mixed value 15.
		if (ret.getLeftStyle() != 0 && ret.getLeftStyle() != 15) {
			statuss = ret.getLeftStyle();
			color = ret.getLeftColor();

		} else if (ret.getTopStyle() != 0 && ret.getTopStyle() != 15) {
			statuss = ret.getTopStyle();
			color = ret.getTopColor();

		} else if (ret.getBottomStyle() != 0 && ret.getBottomStyle() != 15) {
			statuss = ret.getBottomStyle();
			color = ret.getBottomColor();

		} else if (ret.getRightStyle() != 0 && ret.getRightStyle() != 15) {
			statuss = ret.getRightStyle();
			color = ret.getRightColor();

		} else if (ret.getVerticalStyle() != 0 && ret.getVerticalStyle() != 15) {
			statuss = ret.getVerticalStyle();
			color = ret.getVerticalColor();

		} else if (ret.getHorizontalStyle() != 0 && ret.getHorizontalStyle() != 15) {
			statuss = ret.getHorizontalStyle();
			color = ret.getHorizontalColor();

		}
		
		return new Object[]{ret, hasVH ? Boolean.TRUE : Boolean.FALSE, Integer.valueOf(statuss), color};
	}

	/**
	 * Applies the panel's edited borders to the selected cells. Returns true when any side
	 * differed from the snapshot, and false when nothing changed or a floating element is
	 * selected.
	 */
	public boolean update(ReportPane reportPane) {
		if (reportPane.getSelectedFloatElement() != null)
        	return false;
		
		Object[] objs = this.createCellBorderObject(reportPane);
		
		if (objs != null && objs.length >= 4) {
			CellBorderStyle ret = (CellBorderStyle)objs[0];
			// The snapshot ret is taken before the panel is read, so each side is rewritten only
			// where the user changed it.
			CellBorderStyle newRet = cellBorderPane.update();

			Report report = reportPane.getReport();
			CellSelection cs = reportPane.getCellSelection();
			int column = cs.getColumn(), row = cs.getRow(), colspan = cs.getColumnSpan(), rowspan = cs.getRowSpan();
			boolean isModified = false;
			
			// On worksheets and composite reports, a changed outer side also resets the facing
			// border of each adjacent cell to none and black. This way only the selection's new
			// border defines that edge.
			if (report instanceof WorkSheet || report instanceof CompositeReport) {
				if (ret.getTopStyle() != newRet.getTopStyle() || 
						!ComparatorUtils.equals(ret.getTopColor(), newRet.getTopColor())) {
					
					isModified = true;

					if (row-1 >= 0) {
						for (int i = column; i < column+colspan; i++) {
							CellAdapter ca = ReportHelper.getCellAdapter(report, i, row-1);
							CellElement ce = ca.getCellElement();

							if (ce != null) {
								Style style = ce.getStyle();
								style.setBorderBottom(0);
								style.setBorderBottomColor(Color.BLACK);
							}
						}
					}			
				}

				if (ret.getLeftStyle() != newRet.getLeftStyle()  
						|| !ComparatorUtils.equals(ret.getLeftColor(), newRet.getLeftColor())) {
					
					isModified = true;
					
					if (column-1 >= 0) {
						for (int i = row; i < row+rowspan; i++) {
							CellAdapter ca = ReportHelper.getCellAdapter(report, column-1, i);
							CellElement ce = ca.getCellElement();

							if (ce != null) {
								Style style = ce.getStyle();
								style.setBorderRight(0);
								style.setBorderRightColor(Color.BLACK);
							}
						}
					}
				}

				if (ret.getBottomStyle() != newRet.getBottomStyle()
						|| !ComparatorUtils.equals(ret.getBottomColor(), newRet.getBottomColor())) {
					
					isModified = true;
					
					for (int i = column; i < column+colspan; i++) {
						CellAdapter ca = ReportHelper.getCellAdapter(report, i, row+rowspan);
						CellElement ce = ca.getCellElement();

						if (ce != null) {
							Style style = ce.getStyle();
							style.setBorderTop(0);
							style.setBorderTopColor(Color.BLACK);
						}
					}
				}

				if (ret.getRightStyle() != newRet.getRightStyle()
						|| !ComparatorUtils.equals(ret.getRightColor(), newRet.getRightColor())) {
					
					isModified = true;
					
					for (int i = row; i < row+rowspan; i++) {
						CellAdapter ca = ReportHelper.getCellAdapter(report, column+colspan, i);
						CellElement ce = ca.getCellElement();

						if (ce != null) {
							Style style = ce.getStyle();
							style.setBorderLeft(0);
							style.setBorderLeftColor(Color.BLACK);
						}
					}
				}
			}


			// A difference on any of the six sides starts the pass over every selected cell.
			if (ret.getTopStyle() !=  newRet.getTopStyle() || 
					!ComparatorUtils.equals(ret.getTopColor(), newRet.getTopColor())
					|| ret.getLeftStyle() != newRet.getLeftStyle()  
					|| !ComparatorUtils.equals(ret.getLeftColor(), newRet.getLeftColor())
					|| ret.getBottomStyle() != newRet.getBottomStyle()
					|| !ComparatorUtils.equals(ret.getBottomColor(), newRet.getBottomColor())
					|| ret.getRightStyle() != newRet.getRightStyle()
					|| !ComparatorUtils.equals(ret.getRightColor(), newRet.getRightColor())
					|| ret.getVerticalStyle() != newRet.getVerticalStyle()
					|| !ComparatorUtils.equals(ret.getVerticalColor(), newRet.getVerticalColor())
					|| ret.getHorizontalStyle() != newRet.getHorizontalStyle()
					|| !ComparatorUtils.equals(ret.getHorizontalColor(), newRet.getHorizontalColor())
					) {
				
				isModified = true;
				
				for (int i = column; i < column+colspan; i++) {
					for (int j = row; j < row+rowspan; j++) {
						CellAdapter ca = ReportHelper.getCellAdapter(report, i, j);
						CellElement ce = ca.getCellElement();
						// An empty position gets a new CellElement at coordinates offset by the
						// adapter's start column and row, so there is a style to hold the border.
						if (ce == null) {
							ce = new CellElement(i-ca.getStartColumn(), j-ca.getStartRow());
							ca.addCellElement(ce);
							ca.setCellElement(ce);
						}
						Style style = ce.getStyle();

						// A cell on the selection's left edge takes the left side, and any other
						// cell's left takes the inner vertical line; each is written only if that
						// side changed.
						if (ca.getColumn() == column) {
							if (ret.getLeftStyle() != newRet.getLeftStyle()
									|| !ComparatorUtils.equals(ret.getLeftColor(), newRet.getLeftColor())) {
								style.setBorderLeft(newRet.getLeftStyle());
								style.setBorderLeftColor(newRet.getLeftColor());
							}
						} else {
							if (ret.getVerticalStyle() != newRet.getVerticalStyle() || 
									!ComparatorUtils.equals(ret.getVerticalColor(), newRet.getVerticalColor())) {
								style.setBorderLeft(newRet.getVerticalStyle());
								style.setBorderLeftColor(newRet.getVerticalColor());
							}
						}

						// The right-edge test uses the adapter's span, so a merged cell reaching
						// the selection's last column counts as being on the edge.
						if (ca.getColumn()+ca.getColumnSpan() == column+colspan) {
							if (ret.getRightStyle() != newRet.getRightStyle()
									|| !ComparatorUtils.equals(ret.getRightColor(), newRet.getRightColor())) {
								style.setBorderRight(newRet.getRightStyle());
								style.setBorderRightColor(newRet.getRightColor());
							}
						} else {
							if (ret.getVerticalStyle() != newRet.getVerticalStyle() || 
									!ComparatorUtils.equals(ret.getVerticalColor(), newRet.getVerticalColor())) {
								style.setBorderRight(newRet.getVerticalStyle());
								style.setBorderRightColor(newRet.getVerticalColor());
							}
						}

						// Example: if only the top changed, cells in the first row get the new
						// top, while lower rows keep theirs unless the horizontal side also
						// changed.
						if (ca.getRow() == row) {
							if (ret.getTopStyle() != newRet.getTopStyle() || 
									!ComparatorUtils.equals(ret.getTopColor(), newRet.getTopColor())) {
								style.setBorderTop(newRet.getTopStyle());
								style.setBorderTopColor(newRet.getTopColor());
							}
						} else {
							if (ret.getHorizontalStyle() != newRet.getHorizontalStyle() 
									|| !ComparatorUtils.equals(ret.getHorizontalColor(), newRet.getHorizontalColor())) {
								style.setBorderTop(newRet.getHorizontalStyle());
								style.setBorderTopColor(newRet.getHorizontalColor());
							}
						}

						if (ca.getRow()+ca.getRowSpan() == row + rowspan) {
							if (ret.getBottomStyle() != newRet.getBottomStyle() 
									|| !ComparatorUtils.equals(ret.getBottomColor(), newRet.getBottomColor())) {
								style.setBorderBottom(newRet.getBottomStyle());
								style.setBorderBottomColor(newRet.getBottomColor());
							}
						} else {
							if (ret.getHorizontalStyle() != newRet.getHorizontalStyle() || 
									!ComparatorUtils.equals(ret.getHorizontalColor(), newRet.getHorizontalColor())) {
								style.setBorderBottom(newRet.getHorizontalStyle());
								style.setBorderBottomColor(newRet.getHorizontalColor());
							}
						}
					}
				}
			}
			
			return isModified;
		}
		
		return false;
	}

	/*
	 * 判断多个BorderStyleColor对象是否相等
	 */
	private boolean isAllEquals(List list) {
		// Compares every pair in the list with ComparatorUtils.equals; an empty or single-entry
		// list counts as all equal.
		Object o = null;
		
		for (int i = 0; i < list.size(); i++) {
			o = list.get(i);
			for (int j = i+1; j < list.size(); j++) {
				if (!ComparatorUtils.equals(o, list.get(j)))
					return false;
			}
		}
		
		return true;
	}

	/**
	 * Pairs a border style code with its color as the table's value; two instances are equal only
	 * when both parts match.
	 */
	class BorderStyleColor {
		private int style;
		private Color color;
		
		BorderStyleColor(int style, Color color) {
			this.setStyle(style);
			this.setColor(color);
		}

		public Color getColor() {
			return color;
		}

		public void setColor(Color color) {
			this.color = color;
		}

		public int getStyle() {
			return style;
		}

		public void setStyle(int style) {
			this.style = style;
		}
		
		public boolean equals(Object obj) {
			if (obj instanceof BorderStyleColor) {
				BorderStyleColor bsc = (BorderStyleColor)obj;
				
				if (this.getStyle() == bsc.getStyle() && ComparatorUtils.equals(this.getColor(), bsc.getColor()))
					return true;
			}
			
			return false;
		}
	}
	
	/**
	 * Table key for one border edge, made of a column, a row and whether the edge is vertical.
	 */
	class ColumnRow {
		private int column = -1;
		private int row = -1;
		private boolean isVertical = true;
		
		public ColumnRow() {
			this(-1, -1, true);
		}
		
		public ColumnRow(int column, int row, boolean isVertical) {
			this.column = column;
			this.row = row;
			this.isVertical = isVertical;
		}

		public int getColumn() {
			return column;
		}

		public void setColumn(int column) {
			this.column = column;
		}

		public void setRow(int row) {
			this.row = row;
		}

		public int getRow() {
			return row;
		}
		
		/**
		 * Hashes the text from toString, so the orientation flag is part of the hash.
		 */
		public int hashCode() {
			return this.toString().hashCode();
		}
		
		public boolean equals(Object obj) {
			if (obj instanceof ColumnRow) {
				ColumnRow cm = (ColumnRow)obj;
				if (this.getColumn() == cm.getColumn() && this.getRow() == cm.getRow())
					return true;
			}
			
			return false;
		}
		
		public String toString() {
			if (isVertical)
				return new StringBuffer("ColumnRow[").append(this.getColumn()).append(", ").
					append(this.getRow()).append(", vertical]").toString();
			else
				return new StringBuffer("ColumnRow[").append(this.getColumn()).append(", ").
					append(this.getRow()).append(", horizontal]").toString();
		}
	}
}
