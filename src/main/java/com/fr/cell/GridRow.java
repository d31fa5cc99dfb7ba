/*
 * Paints the row header along the left of the grid: row numbers from r + 1, separator lines, a
 * highlight for rows inside the selection's row range, and a divider after the frozen rows. Like
 * the column header, it reads the scroll position, the frozen row count, the scale and the row
 * heights from the owning ReportPane on each paint, and it keeps only its own colors. The width
 * comes from caculateMaxCharNumber, which turns the last visible row number into a number of
 * characters. Mouse events go to a GridRowMouseHandler, and key bindings and focus are turned off.
 */
package com.fr.cell;

import com.fr.base.core.GraphHelper;
import com.fr.cell.core.GUIReflectHelper;
import com.fr.cell.core.GridRowMouseHandler;
import com.fr.report.Report;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Description : 描述JGridRowHeader组件。
 */
public class GridRow extends BaseGridComponent {
    /**
     * Default colors. Each setter fires a property change and repaints.
     */
    private Color separatorLineColor = new Color(172, 168, 153);
    private Color selectedForeground = Color.white;
    private Color selectedBackground = Color.lightGray;

    /**
     * 构造函数。
     */
    public GridRow() {
        // One handler is registered for both button and motion events.
        GridRowMouseHandler mouseHandler = new GridRowMouseHandler(this);
        this.addMouseListener(mouseHandler);
        this.addMouseMotionListener(mouseHandler);
        // Key bindings are removed and focus is turned off, so the row header does not respond to
        // the keyboard.
        this.getInputMap().clear();
        this.getActionMap().clear();
        GUIReflectHelper.setFocusable(this, false);
        this.setOpaque(true);
    }

    /**
     * 返回背景颜色。
     * @return 背景颜色。
     */
    public Color getBackground() {
        return super.getBackground();
    }

    /**
     * 设置背景颜色。
     * @param background 背景颜色。
     */
    public void setBackground(Color background) {
        super.setBackground(background);
    }

    /**
     * 返回前景颜色。
     * @return 前景颜色。
     */
    public Color getForeground() {
        return super.getForeground();
    }

    /**
     * 设置前景颜色。
     * @param foreground 前景颜色。
     */
    public void setForeground(Color foreground) {
        super.setForeground(foreground);
    }

    /**
     * 获得分隔线颜色。
     * @return 分隔线颜色。
     */
    public Color getSeparatorLineColor() {
        return this.separatorLineColor;
    }

    /**
     * 设置分隔线颜色。
     * @param separatorLineColor 分隔线颜色。
     */
    public void setSeparatorLineColor(Color separatorLineColor) {
        Color oldValue = this.separatorLineColor;
        this.separatorLineColor = separatorLineColor;
        this.firePropertyChange("separatorLineColor", oldValue, this.separatorLineColor);
        this.repaint();
    }

    public Color getSelectedForeground() {
        return this.selectedForeground;
    }

    public void setSelectedForeground(Color selectedForeground) {
        Color oldValue = this.selectedForeground;
        this.selectedForeground = selectedForeground;
        this.firePropertyChange("selectedForeground", oldValue, this.selectedForeground);
        this.repaint();
    }

    public Color getSelectedBackground() {
        return this.selectedBackground;
    }

    public void setSelectedBackground(Color selectedBackground) {
        Color oldValue = this.selectedBackground;
        this.selectedBackground = selectedBackground;
        this.firePropertyChange("selectedBackground", oldValue, this.selectedBackground);
        this.repaint();
    }

    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        ReportPane reportPane = this.getReportPane();

        Dimension size = this.getSize();
        Rectangle2D.Double rectangle = new Rectangle2D.Double(0,
                0,
                size.getWidth(),
                size.getHeight());
        g2d.setPaint(this.getBackground());
        GraphHelper.fill(g2d, rectangle);

        // Works this out again on each paint, so the label centring follows the current scroll
        // position.
        int maxCaractNumber = this.caculateMaxCharNumber(reportPane);

        FontMetrics fontMetrics = GraphHelper.getFontMetrics(this.getFont());
        // dx is the font leading, used to lift the baseline above the row's bottom line. The
        // variable named ascent actually holds the full font height, and it is compared with the
        // row height to decide whether to clip.
        int dx = fontMetrics.getLeading();
        int ascent = fontMetrics.getHeight();

        Report report = reportPane.getReport();
        DynamicValueList dvlRow = ReportHelper.getRowHeightList(report);
        // rowStart is the vertical scroll value. The +1 in rowEnd takes in a row that is only
        // partly visible at the bottom.
        int rowStart = reportPane.getGrid().getVerticalValue();
        int rowCount = reportPane.getGrid().getVerticalExtent();
        int rowCountMax = report.getLastRow();
        int rowEnd = rowStart + rowCount + 1;
        double paneHeight = size.getHeight();
        // When rows are not endless, rowEnd is capped from the report's last row, and paneHeight
        // becomes the scaled height of the frozen rows plus the scrolled rows up to the last row.
        // When rows are endless, the full component height is used.
        if (!reportPane.isRowEndless()) {
            rowEnd = Math.min(rowEnd, rowCountMax - reportPane.getFrozenRow());
            paneHeight = dvlRow.getRangeValue(0, reportPane.getFrozenRow()) * reportPane.getScale()
                    + dvlRow.getRangeValue(reportPane.getFrozenRow() + rowStart, Math.max(0, rowCountMax + 1)) * reportPane.getScale();
        }

        if (this.getBackground() != null) {
            g2d.setPaint(this.getBackground());
            GraphHelper.fill(g2d, new Rectangle2D.Double(0,
                    0,
                    size.getWidth(),
                    paneHeight));
        } else {
            g2d.setPaint(this.getBackground());
            GraphHelper.fill(g2d, new Rectangle2D.Double(0,
                    0,
                    size.getWidth(),
                    paneHeight));
        }
        // Horizontal separator along the top edge.
        g2d.setPaint(this.getSeparatorLineColor());
        GraphHelper.drawLine(g2d, 0, 0, size.getWidth(), 0);

        double rowY0 = 0;
        double rowY = 0;
        double rowHeight = 0;
        // Frozen rows are drawn first, then r jumps over the scrolled-off rows. Example: with 3
        // frozen rows and rowStart 10, r runs 0, 1, 2, then jumps from 3 to 13.
        int frozenStartRow = rowStart + reportPane.getFrozenRow();
        int frozenEndRow = rowEnd + reportPane.getFrozenRow();
        for (int r = 0; r <= frozenEndRow; r++) {
            if (r == reportPane.getFrozenRow()) {
                r = frozenStartRow;
            }
            // rowY0 is the top of row r, reached by adding up the scaled heights of the rows
            // before it.
            rowY0 += rowHeight;
            rowHeight = dvlRow.get(r) * reportPane.getScale();
            // Only a height of exactly zero moves the separator 1 pixel below the top.
            if (rowHeight == 0) {
                rowY = rowY0 + 1;
            } else {
                rowY = rowY0 + rowHeight;
            }

            boolean isSelected = false;
            CellSelection selection = reportPane.getCellSelection();
            // Rows in [row, row + rowSpan) are highlighted. The fill is inset 1 pixel from the top
            // separator.
            if (selection != null
                    && r >= selection.getRow()
                    && r < selection.getRow() + selection.getRowSpan()) {
                g2d.setPaint(this.getSelectedBackground());
                GraphHelper.fill(g2d, new Rectangle2D.Double(0,
                        rowY0 + 1,
                        size.width,
                        rowHeight - 1));
                isSelected = true;
            }
            g2d.setColor(this.getSeparatorLineColor());
            GraphHelper.drawLine(g2d, 0, rowY, size.getWidth(), rowY);
            // The frozen divider goes at the top of the first scrolled row. It is drawn only when
            // at least one row is frozen and the grid shows its horizontal frozen line.
            if (r == frozenStartRow) {
                if (reportPane.getFrozenRow() > 0 && reportPane.getGrid().isShowHorizontalFrozenLine()) {
                    g2d.setColor(reportPane.getGrid().getHorizontalFrozenLineColor());
                    GraphHelper.drawLine(g2d, 0, rowY0, size.getWidth(), rowY0);
                }
            }

            // Labels start at 1, so row index 0 shows "1".
            String rowName = r + 1 + "";
            // When the font height is greater than the row height, the label is drawn into a
            // clipped copy of the graphics so it stays inside the row. The copy is then disposed.
            if (ascent > rowHeight) {
                Graphics2D g3d = (Graphics2D) g2d.create();
                g3d.setClip(new Rectangle2D.Double(0,
                        rowY0,
                        size.width,
                        rowHeight));

                if (isSelected) {
                    g3d.setColor(this.getSelectedForeground());
                } else {
                    g3d.setColor(this.getForeground());
                }
                // x = (maxChars - label length) * width of '6' / 2. This centres the label in a
                // header that is maxChars '6'-widths wide. For example, maxChars 4 and label "12"
                // give x equal to one '6' width.
                GraphHelper.drawString(g3d, rowName,
                        (maxCaractNumber - rowName.length()) * fontMetrics.charWidth('6') / 2,
                        rowY - dx);
                g3d.dispose();
            } else {
                if (isSelected) {
                    g2d.setColor(this.getSelectedForeground());
                } else {
                    g2d.setColor(this.getForeground());
                }
                // Same centring formula, but it uses the width of 'M'. The baseline is dx above
                // the row's bottom line.
                GraphHelper.drawString(g2d, rowName,
                        (maxCaractNumber - rowName.length()) * fontMetrics.charWidth('M') / 2,
                        rowY - dx);
            }
        }

        // Left border, drawn from the top down to the bottom of the last row painted.
        g2d.setColor(this.getSeparatorLineColor());
        GraphHelper.drawLine(g2d, 0, 0, 0, rowY);
    }

    public Dimension getPreferredSize() {
        ReportPane reportPane = this.getReportPane();

        // Returns zero size when row headers are hidden.
        if (!reportPane.isRowHeaderVisible()) {
            return new Dimension(0, 0);
        }
        int maxCaractNumber = this.caculateMaxCharNumber(reportPane);
        FontMetrics fontMetrics = GraphHelper.getFontMetrics(this.getFont());
        // Width is maxChars times the width of '6'. The height is taken from the superclass.
        int width = maxCaractNumber * fontMetrics.charWidth('6');
        return new Dimension(width,
                super.getPreferredSize().height);
    }

    /**
     * 计算需要显示的最大字符数。
     * @param reportPane 表格所属的ReportPane
     * @return 字符数。
     */
    private int caculateMaxCharNumber(ReportPane reportPane) {
        // At least 4 characters. Otherwise the digit count of verticalValue + verticalExtent plus
        // 1. Example: 995 + 10 = 1005 has 4 digits, giving 5. 0 + 30 = 30 has 2 digits, giving 3,
        // which is raised to 4.
        int maxCaractNumber = 4;
        //判断currentRow的位数，确定应显现最大字符数，最小字符数为4。
        maxCaractNumber = Math.max(maxCaractNumber,
                ((reportPane.getGrid().getVerticalValue() + reportPane.getGrid().getVerticalExtent()) + "").length() + 1);
        return maxCaractNumber;
    }
}
