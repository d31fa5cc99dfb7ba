/*
 * Modal dialog that edits a report's paper size, orientation and margins. initComponents fills the
 * combo box from GUIConstants.PaperSizeNameSizeArray and keeps paperSizeList in step with its
 * items. populate copies a report's ReportSettings into the controls, and update writes them back.
 * If update runs without a prior populate, it writes the first listed paper size, portrait
 * orientation and whatever the margin fields hold when created.
 */
package com.fr.dialog;

import com.fr.cell.core.GUIConstants;
import com.fr.dialog.core.FlowTableLayoutHelper;
import com.fr.dialog.core.UnitFieldPane;
import com.fr.dialog.locale.DialogInter;
import com.fr.report.Margin;
import com.fr.report.PaperSize;
import com.fr.report.Report;
import com.fr.report.ReportConstants;
import com.fr.report.ReportSettings;
import com.fr.util.GUIUtil;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * 页面设置对话框: paper size, orientation and margins of a report. Sizes are in inches; the
 * margin fields show millimeters in the Chinese locale.
 */
public class PageSetupDialog extends BaseDialog {
    /**
     * Items are display strings only; the selected index is the key into paperSizeList.
     */
    private JComboBox paperSizeComboBox;
    /**
     * The PaperSize of each combo box item, in the same order.
     */
    private List paperSizeList = new ArrayList();

    private JRadioButton portraitRadioButton;
    private JRadioButton landscapeRadioButton;

    private UnitFieldPane marginTopPane;
    private UnitFieldPane marginBottomPane;
    private UnitFieldPane marginLeftPane;
    private UnitFieldPane marginRightPane;

    /**
     * 根据所属窗口创建页面设置对话框
     */
    public static PageSetupDialog showWindow(Window w) {
        if (w instanceof Frame) {
            return new PageSetupDialog((Frame) w);
        } else {
            return new PageSetupDialog((Dialog) w);
        }
    }

    public PageSetupDialog(Frame owner) {
        super(owner);
        // Built after super(owner), so getOwner is already set when initComponents centres the
        // dialog on it.
        initComponents();
    }

    public PageSetupDialog(Dialog owner) {
        super(owner);
        initComponents();
    }

    protected void initComponents() {
        // The base class sets up first; the content pane it gives back is then filled with the
        // centre and button panes.
        super.initComponents();

        JPanel contentPane = (JPanel) getContentPane();
        JPanel centerPane = new JPanel(new BorderLayout(0, 4));
        contentPane.add(centerPane, BorderLayout.CENTER);
        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

        // paper size
        JPanel paperPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
        paperPane.setBorder(BorderFactory.createTitledBorder(DialogInter.getLocText("PageSetup-Paper_Size")));
        centerPane.add(paperPane, BorderLayout.NORTH);
        paperSizeComboBox = new JComboBox();
        paperPane.add(paperSizeComboBox);
        // Each row is {name, PaperSize}. Going through addPaperSize keeps each list index equal to
        // its combo index.
        for (int i = 0; i < GUIConstants.PaperSizeNameSizeArray.length; i++) {
            addPaperSize((String) GUIConstants.PaperSizeNameSizeArray[i][0], (PaperSize) GUIConstants.PaperSizeNameSizeArray[i][1]);
        }

        // orientation
        JPanel orientationPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
        orientationPane.setBorder(BorderFactory.createTitledBorder(DialogInter.getLocText("PageSetup-Orientation")));
        centerPane.add(orientationPane, BorderLayout.CENTER);
        portraitRadioButton = new JRadioButton(DialogInter.getLocText("PageSetup-Portrait"));
        landscapeRadioButton = new JRadioButton(DialogInter.getLocText("PageSetup-Landscape"));
        ButtonGroup orientationGroup = new ButtonGroup();
        orientationGroup.add(portraitRadioButton);
        orientationGroup.add(landscapeRadioButton);
        orientationPane.add(portraitRadioButton);
        orientationPane.add(landscapeRadioButton);
        // Portrait is shown until populate says otherwise.
        portraitRadioButton.setSelected(true);

        // margins
        JPanel marginPane = new JPanel(new GridLayout(2, 2, 4, 2));
        marginPane.setBorder(BorderFactory.createTitledBorder(DialogInter.getLocText("PageSetup-Margin")));
        centerPane.add(marginPane, BorderLayout.SOUTH);
        FlowTableLayoutHelper helper = new FlowTableLayoutHelper();
        marginTopPane = new UnitFieldPane();
        marginBottomPane = new UnitFieldPane();
        marginLeftPane = new UnitFieldPane();
        marginRightPane = new UnitFieldPane();
        marginPane.add(helper.createLabelFlowPane(DialogInter.getLocText("PageSetup-Top") + ":", marginTopPane));
        marginPane.add(helper.createLabelFlowPane(DialogInter.getLocText("PageSetup-Bottom") + ":", marginBottomPane));
        marginPane.add(helper.createLabelFlowPane(DialogInter.getLocText("PageSetup-Left") + ":", marginLeftPane));
        marginPane.add(helper.createLabelFlowPane(DialogInter.getLocText("PageSetup-Right") + ":", marginRightPane));
        // Called once all four label panes exist, so the labels it lines up include every margin
        // label.
        helper.adjustLabelWidth();

        setModal(true);
        setTitle(DialogInter.getLocText("PageSetup-Page_Setup"));
        // pack comes first so the window has its final size when it is centred.
        pack();
        GUIUtil.setWindowCenter(this.getOwner(), this);
    }

    /**
     * Items show the name and the size in inches, since two sizes share the name "Letter".
     */
    private void addPaperSize(String name, PaperSize paperSize) {
        // The list entry is added before the combo item, so the index of the new item already maps
        // to its PaperSize.
        paperSizeList.add(paperSize);
        paperSizeComboBox.addItem(name + " (" + paperSize.getWidth() + " x " + paperSize.getHeight() + ")");
    }

    /**
     * Shows the report's settings. A paper size not in the list is added as a custom item.
     */
    public void populate(Report report) {
        ReportSettings rs = report.getReportSettings();

        PaperSize paperSize = rs.getPaperSize();
        if (paperSize != null) {
            // The lookup uses PaperSize.equals. A size not found becomes a Custom item at the end,
            // and a later populate with an equal size finds that item instead of adding another.
            int index = paperSizeList.indexOf(paperSize);
            if (index < 0) {
                addPaperSize(DialogInter.getLocText("PageSetup-Custom"), paperSize);
                index = paperSizeList.size() - 1;
            }
            paperSizeComboBox.setSelectedIndex(index);
        }

        // Any orientation value other than LANDSCAPE is shown as portrait.
        if (rs.getOrientation() == ReportConstants.LANDSCAPE) {
            landscapeRadioButton.setSelected(true);
        } else {
            portraitRadioButton.setSelected(true);
        }

        Margin margin = rs.getMargin();
        // A null margin leaves the margin fields as they were.
        if (margin != null) {
            marginTopPane.setInchesValue(margin.getTop());
            marginBottomPane.setInchesValue(margin.getBottom());
            marginLeftPane.setInchesValue(margin.getLeft());
            marginRightPane.setInchesValue(margin.getRight());
        }
    }

    /**
     * Writes the settings into the report. Each call makes new PaperSize and Margin objects, so
     * two reports updated from one dialog share none.
     */
    public void update(Report report) {
        ReportSettings rs = report.getReportSettings();

        int index = paperSizeComboBox.getSelectedIndex();
        // Index -1 means nothing is selected; the report's paper size is then left unchanged.
        if (index >= 0) {
            PaperSize paperSize = (PaperSize) paperSizeList.get(index);
            rs.setPaperSize(new PaperSize(paperSize.getWidth(), paperSize.getHeight()));
        }

        rs.setOrientation(landscapeRadioButton.isSelected() ? ReportConstants.LANDSCAPE : ReportConstants.PORTRAIT);

        // Margin takes top, left, bottom, right in this order, which differs from the order of the
        // fields on screen.
        rs.setMargin(new Margin(marginTopPane.getInchesValue(), marginLeftPane.getInchesValue(),
                marginBottomPane.getInchesValue(), marginRightPane.getInchesValue()));
    }
}
