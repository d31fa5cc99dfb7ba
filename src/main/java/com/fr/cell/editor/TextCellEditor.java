package com.fr.cell.editor;

/**
 * Editor that keeps what is typed as text: no formula or number conversion.
 */
public class TextCellEditor extends GeneralCellEditor {

    /**
     * Typed "=1+2" stays the string "=1+2", and "12" stays text.
     */
    protected Object convertText(String text) {
        return text;
    }
}
