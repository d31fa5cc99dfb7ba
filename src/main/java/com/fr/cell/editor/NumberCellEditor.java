package com.fr.cell.editor;

import com.fr.cell.core.JNumberField;

import java.awt.event.KeyEvent;

/**
 * Editor for numbers, typed into a JNumberField that holds the digit limits and the value range.
 * Only digits, "-" and "." start the editing; the value written is a Double.
 */
public class NumberCellEditor extends GeneralCellEditor {
    private JNumberField numberField;

    public NumberCellEditor(JNumberField numberField) {
        super(numberField);
        this.numberField = numberField;
    }

    public boolean acceptKeyEventToStartCellEditing(KeyEvent evt) {
        char c = evt.getKeyChar();
        // Any other key is refused and leaves startedByKey unset.
        if ((c >= '0' && c <= '9') || c == '-' || c == '.') {
            return super.acceptKeyEventToStartCellEditing(evt);
        }
        return false;
    }

    /**
     * A cell that holds no number starts empty.
     */
    protected String valueToText(Object value) {
        if (value instanceof Number) {
            // The value goes through numberField so that the text shown follows its digit limits
            // and range.
            numberField.setValue(((Number) value).doubleValue());
            return numberField.getText();
        }
        return "";
    }

    /**
     * Empty text clears the cell.
     */
    protected Object convertText(String text) {
        if (text.length() == 0) {
            // This returns "" rather than null, because null means nothing is written and the cell
            // would keep its number.
            return text;
        }
        // The value is read back from the field rather than parsed from the text.
        return new Double(numberField.getValue());
    }
}
