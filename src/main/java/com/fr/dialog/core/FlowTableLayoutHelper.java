/*
 * Builds rows of a new left-aligned label beside a given component, using flow or border layout,
 * and records each label in a shared list. adjustLabelWidth then gives every recorded label one
 * common width. Call it after all rows are built, since labels added later keep their own width.
 */
package com.fr.dialog.core;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class FlowTableLayoutHelper {

    /**
     * Filled in creation order by both create methods and read only by adjustLabelWidth.
     */
    private List<JLabel> labelList = new ArrayList<JLabel>();


    public FlowTableLayoutHelper() {

    }

    public JPanel createLabelFlowPane(String labelTitle, JComponent content) {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));

        JLabel label = new JLabel(labelTitle);
        panel.add(label);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        labelList.add(label);

        panel.add(content);
        return panel;
    }

    public JPanel createLabelBorderPane(String labelTitle, JComponent content) {
        return createLabelBorderPane(labelTitle, content, SwingConstants.TOP);
    }

    /**
     * align sets where the label sits vertically in the WEST slot; the two-argument overload
     * passes TOP.
     */
    public JPanel createLabelBorderPane(String labelTitle, JComponent content, int align) {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(2, 0));

        JLabel label = new JLabel(labelTitle);
        panel.add(label, BorderLayout.WEST);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setVerticalAlignment(align);
        labelList.add(label);

        panel.add(content, BorderLayout.CENTER);
        return panel;
    }

    public void adjustLabelWidth() {
        int width = 0;
        // With no labels recorded, width stays 0 and both loops do nothing.
        for (int i = 0; i < labelList.size(); i++) {
            JLabel label = labelList.get(i);
            width = Math.max(width, label.getPreferredSize().width);
        }
        for (int i = 0; i < labelList.size(); i++) {
            JLabel label = labelList.get(i);
            // Keeps each label's own height; preferred widths 40 and 65 both become 65.
            Dimension size = new Dimension(width, label.getPreferredSize().height);
            label.setPreferredSize(size);
            label.setSize(size);
            label.setMinimumSize(size);
        }
    }

}
