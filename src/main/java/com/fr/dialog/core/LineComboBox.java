/*
 * Lets the user pick a line style from integer style codes, drawing each choice as a sample line.
 * The renderer stores each cell's style and selection in getListCellRendererComponent, then paint
 * draws from those fields, so the two calls must run in that order for each cell. Style 0 is shown
 * as the localized "none" text.
 */
package com.fr.dialog.core;

import com.fr.base.core.GraphHelper;
import com.fr.dialog.locale.DialogInter;
import com.fr.util.Consts;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Combo box for choosing a line style.
 */

public class LineComboBox extends JComboBox {

    /**
     * Shared by every instance; used for the "none" text and its metrics.
     */
    private static Font itemfont = new Font(com.fr.util.Consts.DEFAULT_FONT.getFontName(), Font.PLAIN, 10);

    public LineComboBox(int[] lineStyleArray) {

        Integer[] lineStyleIntegerArray = new Integer[lineStyleArray.length];

        for (int i = 0; i < lineStyleArray.length; i++) {
            lineStyleIntegerArray[i] = new Integer(lineStyleArray[i]);
        }

        setModel(new DefaultComboBoxModel<>(lineStyleIntegerArray));

        setRenderer(new LineCellRenderer(this));
    }

    /**
     * 返回selected的Line Style.
     */
    public int getSelectedLineStyle() {
        int style = (Integer) getSelectedItem();

        // Negative codes are reported as 0, so -1 comes back as "none".
        return style < 0 ? 0 : style;
    }

    /**
     * 设置当前selected的Line Style.
     */
    public void setSelectedLineStyle(int style) {
        // In a non-editable box, the selection only changes when an equal Integer is already in
        // the model.
        setSelectedItem(new Integer(style));
    }

    /**
     * 画Line的Cell Renderer
     */
    static class LineCellRenderer extends DefaultListCellRenderer {

        private int style;

        private boolean isSelected;

        private final LineComboBox lineComboBox;

        LineCellRenderer(LineComboBox lineComboBox) {
            super();
            this.lineComboBox = lineComboBox;
            this.style = 0;
            this.isSelected = false;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            this.style = (Integer) value;
            this.isSelected = isSelected;
            return this;
        }

        public void paint(Graphics g) {
            Graphics2D g2d = (Graphics2D) g;
            Dimension d = getSize();

            g2d.setColor(Color.black);

            g2d.setFont(itemfont);

            FontMetrics fm = GraphHelper.getFontMetrics(itemfont);

            // none
            if (this.style == 0) {
                // Centers the text vertically: for height 16, font height 13 and ascent 10, the
                // baseline is (16-13)/2+10 = 11, using integer division.
                GraphHelper.drawString(g2d, com.fr.dialog.locale.DialogInter.getLocText("none"), 4.0d, (d.height - fm.getHeight()) / 2 + fm.getAscent());
            } else {
                // Draws at mid-height from x=4 to width-8, so at the preferred width of 60 it ends
                // at 52.
                GraphHelper.drawLine(g2d, 4.0d, d.height / 2, d.width - 8, d.height / 2, this.style);
            }

            if (isSelected) {
                g2d.setColor(Color.blue);
                // Width-1 and height-1 keep the highlight border inside the cell bounds.
                GraphHelper.drawRect(g2d, 0d, 0d, d.width - 1, d.height - 1);
            }
        }

        /**
         * 组合框的宽度设置。
         */
        public Dimension getPreferredSize() {
            return new Dimension(60, 16);
        }

        /**
         * 组合框的最小宽度设置。
         */
        public Dimension getMinimumSize() {
            // Stops the cell from shrinking below 60x16.
            return this.getPreferredSize();
        }
    }
}
