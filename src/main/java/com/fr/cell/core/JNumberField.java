package com.fr.cell.core;

import java.awt.Toolkit;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field that takes only a number: an optional minus sign (when the minimum is negative), at
 * most maxIntegerLength integer digits, and at most maxDecimalLength decimals.
 */
public class JNumberField extends JTextField {
    private int maxIntegerLength;
    private int maxDecimalLength;
    private double minValue;
    private double maxValue;

    public JNumberField(int maxIntegerLength, int maxDecimalLength, double minValue, double maxValue) {
        this.maxIntegerLength = maxIntegerLength;
        this.maxDecimalLength = maxDecimalLength;
        this.minValue = minValue;
        this.maxValue = maxValue;

        setHorizontalAlignment(JTextField.RIGHT);
        ((AbstractDocument) getDocument()).setDocumentFilter(new NumberFilter());
    }

    /**
     * The typed number, brought into [minValue, maxValue]. Empty text or a lone "-" or "." gives 0
     * (or the nearest bound).
     */
    public double getValue() {
        double value = 0;
        try {
            // Bounds are not checked while typing, only here. With max 100, text 250 gives 100;
            // "1." parses as 1.
            value = Double.parseDouble(getText());
        } catch (NumberFormatException e) {
            // incomplete input counts as 0
        }
        return Math.max(minValue, Math.min(maxValue, value));
    }

    /**
     * Shows the value in plain notation, rounded to maxDecimalLength decimals. A value with more
     * integer digits than allowed leaves the field empty.
     */
    public void setValue(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            setText("");
            return;
        }
        // String.valueOf gives the double's short decimal form, so rounding works on it. For
        // example, with 2 decimals 1.005 becomes 1.01 under HALF_UP.
        BigDecimal bd = new BigDecimal(String.valueOf(value)).setScale(maxDecimalLength, RoundingMode.HALF_UP);
        // stripTrailingZeros can give 1E+3 for 1000; toPlainString writes it back as 1000.
        String text = bd.stripTrailingZeros().toPlainString();
        // Text with too many integer digits, or a minus sign where the minimum is not negative, is
        // not shown.
        setText(isValidText(text) ? text : "");
    }

    /**
     * Also accepts the incomplete forms met while typing: "", "-", "1.".
     */
    private boolean isValidText(String text) {
        int i = 0;
        if (text.startsWith("-")) {
            // A minus sign is allowed only when the minimum is negative.
            if (minValue >= 0) {
                return false;
            }
            i = 1;
        }
        int integerCount = 0;
        int decimalCount = 0;
        boolean hasPoint = false;
        for (; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '.') {
                // With no decimals allowed, any point is refused.
                if (hasPoint || maxDecimalLength <= 0) {
                    return false;
                }
                hasPoint = true;
            } else if (c >= '0' && c <= '9') {
                if (hasPoint) {
                    decimalCount++;
                } else {
                    integerCount++;
                }
            } else {
                return false;
            }
        }
        // Digits are only counted, so leading zeros use up the integer length.
        return integerCount <= maxIntegerLength && decimalCount <= maxDecimalLength;
    }

    /**
     * Checks the text each edit would produce and refuses (with a beep) any that is not a number.
     */
    private class NumberFilter extends DocumentFilter {
        public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
            // Inserts and removes are routed through replace, so one check covers every kind of
            // edit.
            replace(fb, offset, 0, string, attr);
        }

        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
            replace(fb, offset, length, "", null);
        }

        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            // Builds the text the edit would leave, so the check sees the whole result and not
            // just the inserted piece.
            String old = fb.getDocument().getText(0, fb.getDocument().getLength());
            String newText = old.substring(0, offset) + (text == null ? "" : text) + old.substring(offset + length);
            if (isValidText(newText)) {
                fb.replace(offset, length, text, attrs);
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }
}
