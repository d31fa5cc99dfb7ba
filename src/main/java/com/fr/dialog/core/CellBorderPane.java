/*
 * Panel that edits the six lines of a cell border: four outer sides plus a vertical and a
 * horizontal inner line. populate makes a clone of the given CellBorderStyle to work on, and
 * update returns a further clone of it. The preset buttons and clicks on the preview all change
 * the working copy through setSide and then repaint. A side is an int from TOP to HORIZONTAL, and
 * the same number indexes the rows of getLines, so getSideStyle, getSideColor, setSide and
 * getLines must keep one numbering.
 */
package com.fr.dialog.core;

import com.fr.base.core.ExpManager;
import com.fr.base.core.GraphHelper;
import com.fr.cell.core.GUIConstants;
import com.fr.dialog.locale.DialogInter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

/**
 * Edits a CellBorderStyle. The preview shows the outer sides and, for a block of several cells,
 * the inner lines; a click on a line sets it to the chosen line style and color, or clears it
 * when it already has them. The preset buttons clear all lines, or set the outline or the inner
 * lines at once.
 */
public class CellBorderPane extends JPanel {
    /**
     * These values are also loop bounds for the presets (TOP..RIGHT is the outline,
     * TOP..HORIZONTAL is all lines) and row indexes into getLines, so their order matters.
     */
    private static final int TOP = 0;
    private static final int LEFT = 1;
    private static final int BOTTOM = 2;
    private static final int RIGHT = 3;
    private static final int VERTICAL = 4;
    private static final int HORIZONTAL = 5;

    /**
     * Working copy; it holds a default style until populate replaces it.
     */
    private CellBorderStyle cellBorderStyle = new CellBorderStyle();
    /**
     * When false, getLines has no inner lines, so they are neither drawn nor clickable.
     */
    private boolean hasVH = false;
    /**
     * Line color used for new lines, shown as the background of colorButton.
     */
    private Color currentColor = Color.black;

    private JButton insideButton;
    private LineComboBox lineComboBox;
    private JButton colorButton;
    private BorderPreviewPane previewPane;

    public CellBorderPane() {
        setLayout(new BorderLayout(4, 4));

        JPanel presetPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
        presetPane.setBorder(BorderFactory.createTitledBorder(DialogInter.getLocText("Border-Presets")));
        this.add(presetPane, BorderLayout.NORTH);

        JButton noneButton = new JButton(DialogInter.getLocText("Border-None"));
        presetPane.add(noneButton);
        noneButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Style 0 means no line, which paintComponent skips. All six lines are cleared,
                // including inner lines that are not shown.
                for (int side = TOP; side <= HORIZONTAL; side++) {
                    setSide(side, 0, Color.black);
                }
                previewPane.repaint();
            }
        });

        JButton outlineButton = new JButton(DialogInter.getLocText("Border-Outline"));
        presetPane.add(outlineButton);
        outlineButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only the four outer sides change; inner lines keep their settings.
                for (int side = TOP; side <= RIGHT; side++) {
                    setSide(side, lineComboBox.getSelectedLineStyle(), currentColor);
                }
                previewPane.repaint();
            }
        });

        insideButton = new JButton(DialogInter.getLocText("Border-Inside"));
        presetPane.add(insideButton);
        insideButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Both inner lines get the selected style and current color; populate disables
                // this button when the block has no inner lines.
                setSide(VERTICAL, lineComboBox.getSelectedLineStyle(), currentColor);
                setSide(HORIZONTAL, lineComboBox.getSelectedLineStyle(), currentColor);
                previewPane.repaint();
            }
        });

        previewPane = new BorderPreviewPane();
        JPanel borderPane = new JPanel(new BorderLayout());
        borderPane.setBorder(BorderFactory.createTitledBorder(DialogInter.getLocText("Border-Border")));
        borderPane.add(previewPane, BorderLayout.CENTER);
        this.add(borderPane, BorderLayout.CENTER);

        JPanel linePane = new JPanel(new GridLayout(4, 1, 0, 4));
        linePane.setBorder(BorderFactory.createTitledBorder(DialogInter.getLocText("Border-Line")));
        this.add(linePane, BorderLayout.EAST);

        FlowTableLayoutHelper helper = new FlowTableLayoutHelper();
        lineComboBox = new LineComboBox(GUIConstants.BorderlineStyleArray);
        linePane.add(helper.createLabelFlowPane(DialogInter.getLocText("Style") + ":", lineComboBox));

        // Blank text, so the button face is just a swatch of the current color.
        colorButton = new JButton("    ");
        colorButton.setBackground(currentColor);
        linePane.add(helper.createLabelFlowPane(DialogInter.getLocText("Color") + ":", colorButton));
        colorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // showDialog returns null on cancel, which keeps the current color.
                Color color = JColorChooser.showDialog(CellBorderPane.this, DialogInter.getLocText("Color"), currentColor);
                if (color != null) {
                    setCurrentColor(color);
                }
            }
        });
        helper.adjustLabelWidth();
    }

    /**
     * Shows style. hasVH tells whether the block has inner lines; lineStyle and color are the line
     * style and color offered for new lines.
     */
    public void populate(CellBorderStyle style, boolean hasVH, int lineStyle, Color color) {
        try {
            // If cloning fails, the error is logged and the previous working copy stays. The
            // remaining steps still apply hasVH, the line style and the color.
            this.cellBorderStyle = (CellBorderStyle) style.clone();
        } catch (CloneNotSupportedException e) {
            ExpManager.printStackTrace(e);
        }
        this.hasVH = hasVH;
        insideButton.setEnabled(hasVH);
        lineComboBox.setSelectedLineStyle(lineStyle);
        // A null color falls back to black.
        setCurrentColor(color == null ? Color.black : color);
        previewPane.repaint();
    }

    /**
     * The borders as edited.
     */
    public CellBorderStyle update() {
        try {
            // The caller gets a clone, so later edits in the pane go to the pane's own copy. If
            // cloning fails, the working copy itself is returned.
            return (CellBorderStyle) cellBorderStyle.clone();
        } catch (CloneNotSupportedException e) {
            ExpManager.printStackTrace(e);
            return cellBorderStyle;
        }
    }

    private void setCurrentColor(Color color) {
        currentColor = color;
        colorButton.setBackground(color);
    }

    /**
     * The default branch serves HORIZONTAL and any other number, as it does in getSideColor and
     * setSide.
     */
    private int getSideStyle(int side) {
        switch (side) {
            case TOP:
                return cellBorderStyle.getTopStyle();
            case LEFT:
                return cellBorderStyle.getLeftStyle();
            case BOTTOM:
                return cellBorderStyle.getBottomStyle();
            case RIGHT:
                return cellBorderStyle.getRightStyle();
            case VERTICAL:
                return cellBorderStyle.getVerticalStyle();
            default:
                return cellBorderStyle.getHorizontalStyle();
        }
    }

    private Color getSideColor(int side) {
        switch (side) {
            case TOP:
                return cellBorderStyle.getTopColor();
            case LEFT:
                return cellBorderStyle.getLeftColor();
            case BOTTOM:
                return cellBorderStyle.getBottomColor();
            case RIGHT:
                return cellBorderStyle.getRightColor();
            case VERTICAL:
                return cellBorderStyle.getVerticalColor();
            default:
                return cellBorderStyle.getHorizontalColor();
        }
    }

    /**
     * Style and color are always set together, so clearing a side also resets its color to black.
     */
    private void setSide(int side, int style, Color color) {
        switch (side) {
            case TOP:
                cellBorderStyle.setTopStyle(style);
                cellBorderStyle.setTopColor(color);
                break;
            case LEFT:
                cellBorderStyle.setLeftStyle(style);
                cellBorderStyle.setLeftColor(color);
                break;
            case BOTTOM:
                cellBorderStyle.setBottomStyle(style);
                cellBorderStyle.setBottomColor(color);
                break;
            case RIGHT:
                cellBorderStyle.setRightStyle(style);
                cellBorderStyle.setRightColor(color);
                break;
            case VERTICAL:
                cellBorderStyle.setVerticalStyle(style);
                cellBorderStyle.setVerticalColor(color);
                break;
            default:
                cellBorderStyle.setHorizontalStyle(style);
                cellBorderStyle.setHorizontalColor(color);
                break;
        }
    }

    /**
     * Draws the block as a box inset by Gap, with grey corner marks; inner lines run through the
     * middle.
     */
    private class BorderPreviewPane extends JPanel {
        /**
         * Inset of the block's outline from each edge of the preview, leaving room for the corner
         * marks.
         */
        private static final int Gap = 16;

        BorderPreviewPane() {
            setBackground(Color.white);
            setPreferredSize(new Dimension(160, 120));
            addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    int side = sideAt(e.getX(), e.getY());
                    if (side < 0) {
                        return;
                    }
                    int style = lineComboBox.getSelectedLineStyle();
                    // A click toggles the line. If it already has the selected style and the
                    // current color, it is cleared to style 0 and black. Otherwise it takes them,
                    // so a line with the same style but another color is recoloured, not cleared.
                    if (getSideStyle(side) == style && currentColor.equals(getSideColor(side))) {
                        setSide(side, 0, Color.black);
                    } else {
                        setSide(side, style, currentColor);
                    }
                    repaint();
                }
            });
        }

        /**
         * The line within 4 pixels of the point, or -1.
         */
        private int sideAt(int x, int y) {
            // Lines are tried from TOP to HORIZONTAL and the first hit wins. Near the top-left
            // corner TOP beats LEFT, and at the centre of a block with inner lines VERTICAL beats
            // HORIZONTAL. Example at 160 x 120: a click at (80, 14) is within 4 pixels of the top
            // line at y = 16, so TOP is returned.
            double[][] lines = getLines();
            for (int side = 0; side < lines.length; side++) {
                // Rows for inner lines are null without hasVH and are skipped.
                if (lines[side] == null) {
                    continue;
                }
                double[] l = lines[side];
                // The test is the line's bounding box widened by 4 pixels on each side. Because
                // each line is horizontal or vertical, that box is a 4-pixel band around the line.
                if (x >= Math.min(l[0], l[2]) - 4 && x <= Math.max(l[0], l[2]) + 4
                        && y >= Math.min(l[1], l[3]) - 4 && y <= Math.max(l[1], l[3]) + 4) {
                    return side;
                }
            }
            return -1;
        }

        /**
         * {x1, y1, x2, y2} of each side, indexed by TOP .. HORIZONTAL; inner lines only with hasVH.
         */
        private double[][] getLines() {
            // Computed from the current size on every call. At 160 x 120 this gives left 16, top
            // 16, right 144, bottom 104, and centre (80, 60).
            double left = Gap;
            double top = Gap;
            double right = getWidth() - Gap;
            double bottom = getHeight() - Gap;
            double cx = (left + right) / 2;
            double cy = (top + bottom) / 2;
            return new double[][]{
                {left, top, right, top},
                {left, top, left, bottom},
                {left, bottom, right, bottom},
                {right, top, right, bottom},
                hasVH ? new double[]{cx, top, cx, bottom} : null,
                hasVH ? new double[]{left, cy, right, cy} : null
            };
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2d = (Graphics2D) g;
            double[][] lines = getLines();

            // Corner marks show where the block's lines go.
            g2d.setPaint(Color.gray);
            // The outline corners come from the TOP row (left, top, right) and the BOTTOM row
            // (bottom).
            double left = lines[TOP][0];
            double top = lines[TOP][1];
            double right = lines[TOP][2];
            double bottom = lines[BOTTOM][1];
            // Each mark is a 6-pixel tick that starts 2 pixels outside a corner and points outward
            // along the side, so it never overlaps a border line.
            GraphHelper.drawLine(g2d, left - 8, top, left - 2, top);
            GraphHelper.drawLine(g2d, left, top - 8, left, top - 2);
            GraphHelper.drawLine(g2d, right + 2, top, right + 8, top);
            GraphHelper.drawLine(g2d, right, top - 8, right, top - 2);
            GraphHelper.drawLine(g2d, left - 8, bottom, left - 2, bottom);
            GraphHelper.drawLine(g2d, left, bottom + 2, left, bottom + 8);
            GraphHelper.drawLine(g2d, right + 2, bottom, right + 8, bottom);
            GraphHelper.drawLine(g2d, right, bottom + 2, right, bottom + 8);

            // Border lines are drawn after the grey marks, each in its own color and style. Style
            // 0 and absent inner lines are skipped.
            for (int side = 0; side < lines.length; side++) {
                int style = getSideStyle(side);
                if (lines[side] == null || style == 0) {
                    continue;
                }
                g2d.setPaint(getSideColor(side));
                GraphHelper.drawLine(g2d, lines[side][0], lines[side][1], lines[side][2], lines[side][3], style);
            }
        }
    }
}
