package com.fr.cell.editor;

import com.fr.base.Style;
import com.fr.cell.Grid;
import com.fr.cell.core.GUIHelper;
import com.fr.report.CellElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Text field editor for any cell value. Typed text is converted the way a spreadsheet does:
 * "=..." becomes a Formula, a number becomes a Number, anything else stays text. Enter commits,
 * Escape cancels.
 */
public class GeneralCellEditor extends CellEditor {
    private JTextField textField;

    private Grid grid;
    private Object originalValue;
    private String originalText;
    /**
     * Set when a typed key starts the editing: the field then starts empty and receives that key.
     */
    private boolean startedByKey = false;

    public GeneralCellEditor() {
        this(new JTextField());
    }

    protected GeneralCellEditor(JTextField textField) {
        this.textField = textField;
        textField.setBorder(BorderFactory.createLineBorder(Color.black));

        // Enter in a JTextField fires its action listeners, so Enter commits.
        textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireEditingStopped();
                // The editor is gone now, so the keys go back to the grid.
                if (grid != null) {
                    grid.requestFocus();
                }
            }
        });
        // The binding is in the field's focused input map, so Escape cancels only while the field
        // has focus.
        textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel_cell_editing");
        textField.getActionMap().put("cancel_cell_editing", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                fireEditingCanceled();
            }
        });
    }

    public boolean acceptKeyEventToStartCellEditing(KeyEvent evt) {
        // The flag is read by the next getCellEditorComponent, which clears it. Subclasses that
        // refuse a key must not call this.
        startedByKey = true;
        return true;
    }

    public Component getCellEditorComponent(Grid grid, CellElement cellElement) {
        this.grid = grid;
        originalValue = cellElement.getValue();
        // After a key start the field starts empty, so the typed key replaces the value instead of
        // being appended to it.
        originalText = startedByKey ? "" : valueToText(originalValue);
        // Cleared so that a later edit started another way shows the value again.
        startedByKey = false;

        Style style = cellElement.getStyle();
        if (style != null && style.getFRFont() != null) {
            textField.setFont(style.getFRFont());
        }
        textField.setText(originalText);
        return textField;
    }

    /**
     * Unchanged text gives back the original value, so a value that is not text (a formula, an
     * image, a data column) survives opening and closing the editor.
     */
    public Object getCellEditorValue() throws Exception {
        String text = textField.getText();
        // After a key start originalText is "", so leaving the field empty keeps the cell's value.
        // With no original value, the text is always converted.
        if (originalValue != null && text.equals(originalText)) {
            return originalValue;
        }
        return convertText(text);
    }

    /**
     * The text the field starts with for a value.
     */
    protected String valueToText(Object value) {
        // Formula.toString gives its content with the leading "=".
        return value == null ? "" : value.toString();
    }

    /**
     * The value the typed text stands for.
     */
    protected Object convertText(String text) {
        return GUIHelper.convertGeneralStringAccordingToExcel(text);
    }
}
