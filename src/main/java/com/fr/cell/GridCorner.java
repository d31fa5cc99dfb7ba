/*
 * Paints the square where the row header and the column header meet, with a background fill and a
 * top and left edge line. It takes its size from the row header's preferred width and the column
 * header's preferred height, and it is zero-sized when either header is hidden.
 */
package com.fr.cell;

import com.fr.base.core.GraphHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 *
 * Description : 描述JGridCorner界面
 * 
 */
public class GridCorner extends BaseGridComponent {
	/**
	 * GridCorner
	 */
    public GridCorner() {
        setOpaque(true);
    }

    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        ReportPane reportPane = getReportPane();

        Dimension size = getSize();
        Rectangle2D.Double rectangle = new Rectangle2D.Double(0,0,size.getWidth(),size.getHeight());

        // Uses the corner's own background if it has one, otherwise the ReportPane's background.
        if (this.getBackground() != null) {
            g2d.setPaint(getBackground());
            GraphHelper.fill(g2d, rectangle);
        } else {
            g2d.setPaint(reportPane.getBackground());
            GraphHelper.fill(g2d, rectangle);
        }
        // The left edge uses the column header's separator color and the top edge uses the row
        // header's, so each line matches the header next to it.
        g2d.setColor(reportPane.getGridColumn().getSeparatorLineColor());
        GraphHelper.drawLine(g2d, 0, 0, 0, size.getHeight());
        g2d.setColor(reportPane.getGridRow().getSeparatorLineColor());
        GraphHelper.drawLine(g2d, 0, 0, size.getWidth(), 0);
    }

    public Dimension getPreferredSize() {
        ReportPane reportPane = getReportPane();
        // If either header is hidden, the corner takes no space.
        if (!reportPane.isColumnHeaderVisible()
                || !reportPane.isRowHeaderVisible()) {
            return new Dimension(0, 0);
        }
        GridRow gridRow = reportPane.getGridRow();
        GridColumn gridColumn = reportPane.getGridColumn();

        Dimension rowDimension = gridRow.getPreferredSize();
        Dimension columnDimension = gridColumn.getPreferredSize();
        // The corner's width matches the row header's width and its height matches the column
        // header's height.
        return new Dimension(rowDimension.width, columnDimension.height);
    }

    public Color getBackground() {
        return super.getBackground();
    }

    public void setBackground(Color background) {
        super.setBackground(background);
    }

}
