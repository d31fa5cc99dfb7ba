/*
 * Paints the column header strip above the grid, one labelled cell per visible column. It draws
 * separator lines, a highlighted background for columns inside the current CellSelection, and a
 * divider after the frozen columns. On every paint it reads the scroll position, the frozen column
 * count, the scale and the column widths from the owning ReportPane and its Grid, and it stores
 * only its own colors. Mouse and drag events go to a GridColumnMouseHandler; key bindings are
 * removed and the header cannot take focus. Its preferred height is the font height plus padding,
 * and it is zero when the pane hides column headers.
 */
package com.fr.cell;

import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.GraphHelper;
import com.fr.cell.core.GUIReflectHelper;
import com.fr.cell.core.GridColumnMouseHandler;
import com.fr.report.Report;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Description : 描述JGridColumnHeader的GUI
 */
public class GridColumn extends BaseGridComponent {
    /**
     * Padding in pixels added to the font height for the header's preferred height. Half of it
     * plus 1 pushes the label baseline below the ascent: 4 / 2 + 1 = 3 pixels.
     */
    private final static int ColumnHeightAjust = 4;

    /**
     * Default separator color. Each color setter fires a property change under its own name and
     * repaints, so listeners and the display follow the new value.
     */
    private Color separatorLineColor = new Color(172, 168, 153);
    private Color selectedForeground = Color.white;
    private Color selectedBackground = Color.lightGray;

    /**
     * 构造函数。
     */
    public GridColumn() {
        // The same handler is registered for both button events and motion events.
        GridColumnMouseHandler gridColumnMouseHandler = new GridColumnMouseHandler(this);
        this.addMouseListener(gridColumnMouseHandler);
        this.addMouseMotionListener(gridColumnMouseHandler);
        // Clearing the input and action maps removes inherited key bindings, and the component is
        // made non-focusable, so keyboard input goes to other components.
        this.getInputMap().clear();
        this.getActionMap().clear();
        GUIReflectHelper.setFocusable(this, false);
        // Opaque tells Swing that this component paints all its own pixels. paintComponent does
        // that by filling the whole area first.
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
        firePropertyChange("separatorLineColor", oldValue, this.separatorLineColor);
        repaint();
    }

    /**
     * 返回选定文字的前景颜色。
     * @return 选定文字的前景颜色。
     */
    public Color getSelectedForeground() {
        return this.selectedForeground;
    }

    /**
     * 设置选定文字的前景颜色。
     * @param selectedForeground 选定文字的前景颜色。
     */
    public void setSelectedForeground(Color selectedForeground) {
        Color oldValue = this.selectedForeground;
        this.selectedForeground = selectedForeground;
        this.firePropertyChange("selectedForeground", oldValue, this.selectedForeground);
        this.repaint();
    }

    /**
     * 返回选定区域的背景颜色。
     * @return 选定区域的背景颜色。
     */
    public Color getSelectedBackground() {
        return this.selectedBackground;
    }

    /**
     * 设置选定区域的背景颜色。
     * @param selectedBackground 选定区域的背景颜色。
     */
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
        // Fills the whole component before anything else, so no earlier painting shows through the
        // opaque area.
        g2d.setPaint(this.getBackground());
        GraphHelper.fill(g2d, rectangle);

        FontMetrics fontMetrics = GraphHelper.getFontMetrics(this.getFont());
        int ascent = fontMetrics.getAscent();
        Report report = reportPane.getReport();
        DynamicValueList dvlColumn = ReportHelper.getColumnWidthList(report);
        // columnStart is the grid's horizontal scroll value and columnCount its visible extent.
        // The +1 in columnEnd takes in a column that is only partly visible at the right edge.
        int columnStart = reportPane.getGrid().getHorizontalValue();
        int columnCount = reportPane.getGrid().getHorizontalExtent();
        int columnCountMax = report.getLastColumn();
        int columnEnd = columnStart + columnCount + 1;
        double paneWidth = size.getWidth();
        // When columns are not endless, columnEnd is capped from the report's last column, and
        // paneWidth becomes the scaled width of the frozen columns plus the scrolled columns up to
        // that last column. When columns are endless, the full component width is kept.
        if (!reportPane.isColumnEndless()) {
            columnEnd = Math.min(columnEnd, columnCountMax - reportPane.getFrozenColumn());
            paneWidth = dvlColumn.getRangeValue(0, reportPane.getFrozenColumn()) * reportPane.getScale()
                    + dvlColumn.getRangeValue(reportPane.getFrozenColumn() + columnStart, Math.max(0, columnCountMax + 1)) * reportPane.getScale();
        }

        // Paints the background band from x = 0 to paneWidth, over the earlier full fill.
        if (this.getBackground() != null) {
            g2d.setPaint(this.getBackground());
            GraphHelper.fill(g2d, new Rectangle2D.Double(0,
                    0,
                    paneWidth,
                    size.getHeight()));
        } else {
            g2d.setPaint(this.getBackground());
            GraphHelper.fill(g2d, new Rectangle2D.Double(0,
                    0,
                    paneWidth,
                    size.getHeight()));
        }
        g2d.setPaint(this.getSeparatorLineColor());
        // Vertical separator at the left edge of the strip.
        GraphHelper.drawLine(g2d, 0, 0, 0, size.getHeight());

        double columnX0 = 0;
        double columnX = 0;
        double columnWidth = 0;
        // Frozen columns 0 to frozenColumn-1 are drawn first, then the loop index jumps past the
        // scrolled-off columns. Example: with 2 frozen columns and columnStart 5, c runs 0, 1,
        // then jumps from 2 to 7. With no frozen columns, it jumps at once from 0 to columnStart.
        int frozenStartColumn = columnStart + reportPane.getFrozenColumn();
        int frozenEndColumn = columnEnd + reportPane.getFrozenColumn();
        for (int c = 0; c <= frozenEndColumn; c++) {
            if (c == reportPane.getFrozenColumn()) {
                c = frozenStartColumn;
            }
            // columnX0 adds up the previous column's width, so it is the left edge of column c.
            // columnWidth is the stored width multiplied by the pane scale.
            columnX0 += columnWidth;
            columnWidth = dvlColumn.get(c) * reportPane.getScale();
            // A column with zero or negative width still gets its separator 1 pixel to the right
            // of its left edge.
            if (columnWidth <= 0) {
                columnX = columnX0 + 1;
            } else {
                columnX = columnX0 + columnWidth;
            }

            boolean isSelected = false;
            // A column is highlighted when c is in [column, column + columnSpan). For example,
            // column 2 with span 3 highlights columns 2, 3 and 4. The fill starts 1 pixel in, so
            // the left separator stays visible.
            CellSelection selection = reportPane.getCellSelection();
            if (selection != null) {
                if ((c >= selection.getColumn())
                        && (c < selection.getColumn() + selection.getColumnSpan())) {
                    g2d.setColor(this.getSelectedBackground());
                    GraphHelper.fill(g2d, new Rectangle2D.Double(columnX0 + 1,
                            0,
                            columnWidth - 1,
                            size.height));
                    isSelected = true;
                }
            }

            g2d.setColor(this.getSeparatorLineColor());
            GraphHelper.drawLine(g2d, columnX, 0, columnX, size.height);
            // The frozen divider goes at the left edge of the first scrolled column. It is drawn
            // only when at least one column is frozen and the grid shows its horizontal frozen
            // line, and it uses that line's color.
            if (c == frozenStartColumn) {
                if (reportPane.getFrozenColumn() > 0 && reportPane.getGrid().isShowHorizontalFrozenLine()) {
                    g2d.setColor(reportPane.getGrid().getHorizontalFrozenLineColor());
                    GraphHelper.drawLine(g2d, columnX0, 0, columnX0, size.height);
                }
            }

            // The label is converted from c + 1, so column index 0 is converted from 1.
            String sText = BaseCoreUtils.convertIntToABC(c + 1);
            double sTextWidth = fontMetrics.stringWidth(sText);
            // The label is centred at columnX0 + (columnWidth - textWidth) / 2. When the text is
            // wider than the column, x starts left of the column: width 20 and text 30 give
            // columnX0 - 5. A clipped copy of the graphics keeps the text inside the column, and
            // the copy is disposed after drawing.
            if (sTextWidth > columnWidth) {
                // 列名宽于列宽时，裁剪到本列范围内绘制
                Graphics2D g3d = (Graphics2D) g2d.create();
                g3d.setClip(new Rectangle2D.Double(columnX0,
                        0,
                        columnWidth,
                        size.height));
                if (isSelected) {
                    g3d.setColor(this.getSelectedForeground());
                } else {
                    g3d.setColor(this.getForeground());
                }
                GraphHelper.drawString(g3d, sText,
                        columnX0 + (columnWidth - sTextWidth) / 2,
                        ascent + ColumnHeightAjust / 2 + 1);
                g3d.dispose();
            } else {
                // The label color depends on whether this column was highlighted in the selection
                // step above.
                if (isSelected) {
                    g2d.setColor(this.getSelectedForeground());
                } else {
                    g2d.setColor(this.getForeground());
                }
                GraphHelper.drawString(g2d, sText,
                        columnX0 + (columnWidth - sTextWidth) / 2,
                        ascent + ColumnHeightAjust / 2 + 1);
            }
        }

        // Top border, drawn from x = 0 to the right edge of the last column painted.
        g2d.setColor(this.getSeparatorLineColor());
        GraphHelper.drawLine(g2d, 0, 0, columnX, 0);
    }

    /**
     * Returns zero size when column headers are hidden, so the layout gives the strip no room.
     */
    public Dimension getPreferredSize() {
        ReportPane reportPane = this.getReportPane();
        if (!reportPane.isColumnHeaderVisible()) {
            return new Dimension(0, 0);
        }

        Dimension dimension = super.getPreferredSize();
        Font font = this.getFont();
        FontMetrics fontMetrics = GraphHelper.getFontMetrics(font);
        // Height is the font height plus the padding. For example, a font height of 15 gives 19.
        int height = fontMetrics.getHeight() + ColumnHeightAjust;
        return new Dimension(dimension.width,
                height);
    }
}
