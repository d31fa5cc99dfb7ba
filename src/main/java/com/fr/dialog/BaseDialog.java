/*
 * Base Swing dialog that records whether it was closed by OK or by cancelling, and builds an
 * OK/Cancel button row with an optional Help button. Subclasses call initComponents to set the
 * content pane's border and layout and to hook window closing and the Escape key, then add the
 * pane returned by createControlButtonPane. OK runs checkValid first and closes only when it
 * throws nothing. Cancel, Escape and the window close button set the return value to 1 and dispose
 * the dialog, which callers then query through getReturnValue.
 */
package com.fr.dialog;

import com.fr.dialog.locale.DialogInter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public abstract class BaseDialog extends JDialog {
    /* 0 = OK, 1 = cancelled */
    private int returnValue = 1;

    public BaseDialog(Frame owner) {
        super(owner);
    }

    public BaseDialog(Dialog owner) {
        super(owner);
    }

    protected void initComponents() {
        // The cast relies on the content pane being a JPanel, as JDialog's default one is; a
        // subclass that replaces it with another component type would fail here.
        JPanel centerPane = (JPanel) this.getContentPane();
        centerPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        centerPane.setLayout(new BorderLayout(0, 4));

        this.applyClosingAction();
        this.applyEscapeAction();

        // This listener runs alongside the one added by applyClosingAction, so closing the window
        // both sets 1 and disposes there and calls doCancel here.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                BaseDialog.this.doCancel();
            }
        });
        InputMap inputMap = centerPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = centerPane.getActionMap();
        /* do escape */
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "dialogExit");
        // Putting an action under the same key as applyEscapeAction replaces that action, so
        // Escape ends up calling doCancel, which also sets the return value to 1.
        actionMap.put("dialogExit", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                BaseDialog.this.doCancel();
            }
        });
    }

    protected JPanel createControlButtonPane() {
        JPanel controlPane = new JPanel();
        controlPane.setLayout(new BorderLayout());

        JPanel buttonPane = new JPanel();
        controlPane.add(buttonPane, BorderLayout.EAST);

        // With a nonzero row count GridLayout ignores the column count, so two or three buttons
        // share one row in equal-width cells with 4-pixel gaps.
        buttonPane.setLayout(new GridLayout(1, 2, 4, 0));
        JButton okButton = new JButton(DialogInter.getLocText("Dialog-OK"));
        okButton.setMnemonic('O');
        buttonPane.add(okButton);
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BaseDialog.this.doOK();
            }
        });

        JButton cancelButton = new JButton(DialogInter.getLocText("Dialog-Cancel"));
        cancelButton.setMnemonic('C');
        buttonPane.add(cancelButton);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BaseDialog.this.doCancel();
            }
        });

        // The Help button is built and wired even when isShowHelpButton is false; it is simply not
        // added, so doHelp cannot be reached from it.
        JButton helpButton = new JButton(DialogInter.getLocText("Dialog-Help"));
        helpButton.setMnemonic('H');
        if (this.isShowHelpButton()) {
            buttonPane.add(helpButton);
        }
        helpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BaseDialog.this.doHelp();
            }
        });

        // Making OK the default button means Enter in the dialog runs doOK and its validation.
        this.getRootPane().setDefaultButton(okButton);
        return controlPane;
    }

    /**
     * Subclasses return true here to show Help; doHelp does nothing unless it is also overridden.
     */
    protected boolean isShowHelpButton() {
        return false;
    }

    protected void doOK() {
        // A failed check shows the exception message and returns early, leaving the dialog open
        // and the return value unchanged.
        try {
            this.checkValid();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
            return;
        }
        setReturnValue(JOptionPane.OK_OPTION);
        this.dialogExit();
    }

    protected void doCancel() {
        setReturnValue(1);
        this.dialogExit();
    }

    protected void doHelp() {

    }

    /**
     * Subclasses throw to veto OK; the exception's message is the text the user sees.
     */
    public void checkValid() throws Exception {

    }

    private void dialogExit() {
        // Hiding and then disposing releases the window's native resources, while the object and
        // its return value stay readable afterwards.
        this.setVisible(false);
        this.dispose();
    }

    private void applyClosingAction() {
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                BaseDialog.this.setReturnValue(1);
                BaseDialog.this.dialogExit();
            }
        });
    }

    private void applyEscapeAction() {
        JPanel centerPane = (JPanel) this.getContentPane();
        InputMap inputMap = centerPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = centerPane.getActionMap();
        /* do escape */
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "dialogExit");
        actionMap.put("dialogExit", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                BaseDialog.this.dialogExit();
            }
        });
    }

    /**
     * Read after the dialog closes: 0 after a successful OK, 1 after Cancel, Escape or closing the
     * window, unless a subclass set another value.
     */
    public int getReturnValue() {
        return this.returnValue;
    }

    public void setReturnValue(int returnValue) {
        this.returnValue = returnValue;
    }
}
