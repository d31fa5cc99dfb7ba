/*
 * Draws a whole report as one Painter and passes separator positions down to cells whose values
 * are themselves separator painters. It grows row heights so those cells fit their preferred
 * height. Cell positions and sizes come from summing the row height and column width lists from
 * ReportHelper. setReport must run before the sizing and painting methods, which all read report.
 */
package com.fr.report.core.paint;

import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.ReportSettings;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class ReportSeparatorPainter extends AbstractSeparatorPainter {
	private Report report = null;
	private int lastRow = 1;

	public ReportSeparatorPainter() {
	}

	public ReportSeparatorPainter(Report report) {
		setReport(report);
	}

	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		this.report = report;

		// lastRow is cached here, so rows added to the report later are not counted by
		// analyzePreferredHeight until setReport is called again; a null report throws
		// NullPointerException.
		this.lastRow = this.report.getLastRow();
	}

	/**
	 * @see SeparatorPainter#addSeparatorValue(double)
	 */
	public void addSeparatorValue(double separatorValue) {
		// The value is recorded only once, but the pass over cells below runs even for a repeated
		// value.
		super.addSeparatorValue(separatorValue);

		DynamicValueList columnValueList = ReportHelper.getColumnWidthList(report);
		DynamicValueList rowValueList = ReportHelper.getRowHeightList(report);

		for (int i = 0, size = report.getCellElementCount(); i < size; i++) {
			CellElement cellElement = report.getCellElement(i);

			// The bounds are strict, so a separator lying exactly on a cell's top or bottom edge
			// is ignored. Later cells see heights changed by earlier ones, since the same
			// rowValueList is used for the whole loop.
			if (separatorValue > rowValueList.getRangeValue(0, cellElement.getRow()) && separatorValue < rowValueList.getRangeValue(0, cellElement.getRow() + cellElement.getRowSpan())) {
				Object value = cellElement.getValue();

				if (value instanceof SeparatorPainter) {
					SeparatorPainter sp = (SeparatorPainter) value;

					// The separator is passed relative to the cell's top.
					sp.addSeparatorValue(separatorValue - rowValueList.getRangeValue(0, cellElement.getRow()));
					double h = sp.analyzePreferredHeight(columnValueList.getRangeValue(cellElement.getColumn(), cellElement.getColumn() + cellElement.getColumnSpan()));

					if (h != 0) {
						if (cellElement.getRowSpan() == 1) {
							rowValueList.set(cellElement.getRow(), Math.max(h, rowValueList.get(cellElement.getRow())));
						} else {
							int row = cellElement.getRow() + cellElement.getRowSpan() - 1;

							// Only the last spanned row grows, by what the span lacks: with rows
							// of 20, 20 and 20 and h of 80, the last row becomes max(80 - 40, 20)
							// = 40. Row heights only ever grow here.
							rowValueList.set(row, Math.max(h - rowValueList.getRangeValue(cellElement.getRow(), row), rowValueList.get(row)));
						}
					}
				}
			}
		}
	}

	/**
	 * 计算合适的高度.
	 * 
	 * @param w 提供的宽度
	 * @return 合适的高度
	 */
	public double analyzePreferredHeight(double w) {
		DynamicValueList rowValueList = ReportHelper.getRowHeightList(report);

		// The width is ignored; the result is the total height of the rows from 0 through the
		// cached lastRow.
		return rowValueList.getRangeValue(0, lastRow + 1);
	}

	/** 绘制报表.
	 * @param g 图形
	 * @param w 宽
	 * @param h 高
	 * @param style 风格
	 */
	public void paint(Graphics g, double w, double h, Style style) {
		Graphics2D g2d = (Graphics2D) g;

		ReportSettings reportSettings = report.getReportSettings();

		Rectangle2D.Double bounds = new Rectangle2D.Double(0, 0, w, h);
		Background bg = reportSettings.getBackground();
		if (bg != null) {
			bg.paint(g2d, bounds);
		}

		DynamicValueList rowValueList = ReportHelper.getRowHeightList(report);
		DynamicValueList columnValueList = ReportHelper.getColumnWidthList(report);

		Rectangle2D tr = new Rectangle2D.Double(0, 0, 0, 0);
		int cellElementAmount = report.getCellElementCount();
		for (int i = 0; i < cellElementAmount; i++) {
			CellElement cellElement = report.getCellElement(i);

			tr.setRect(columnValueList.getRangeValue(0, cellElement.getColumn())
					, rowValueList.getRangeValue(0, cellElement.getRow())
					, columnValueList.getRangeValue(cellElement.getColumn(), cellElement.getColumn() + cellElement.getColumnSpan())
					, rowValueList.getRangeValue(cellElement.getRow(), cellElement.getRow() + cellElement.getRowSpan()));

			g2d.translate(tr.getX(), tr.getY());
			// All contents are painted before any border, so a later cell's background cannot
			// cover a neighbour's border.
			cellElement.paintContent(g2d, tr.getWidth(), tr.getHeight());
			g2d.translate(-tr.getX(), -tr.getY());
		}

		for (int i = 0; i < cellElementAmount; i++) {
			CellElement ce = report.getCellElement(i);

			double x = columnValueList.getRangeValue(0, ce.getColumn());
			double y = rowValueList.getRangeValue(0, ce.getRow());

			int col = ce.getColumn();
			int colSp = ce.getColumnSpan();

			int row = ce.getRow();
			int rowSp = ce.getRowSpan();
			// Borders are drawn only for visible cells, while contents were drawn for every cell.
			if (ce.getCellGUIAttr().isVisible()) {
				g2d.translate(x, y);
				ce.paintBorder(g2d, columnValueList.getRangeValue(col, col + colSp), rowValueList.getRangeValue(row, row + rowSp));
				g2d.translate(-x, -y);
			}
		}
	}
}
