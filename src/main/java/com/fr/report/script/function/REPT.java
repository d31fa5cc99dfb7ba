/*
 * Repeats the text argument a number of times, once by default. The count's sign is dropped, so -3
 * repeats three times, and a non-numeric count leaves one copy.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class REPT extends AbstractFunction {

    public REPT() {

    }

    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return "#NAME?";
        }

        int timet = 1;
        Object text = stack.pop();
        if (!stack.isEmpty()) {
            Object number_times = stack.pop();
            if (number_times instanceof Number) {
                timet = Math.abs(((Number) number_times).intValue());
            }
        }

        StringBuffer s = new StringBuffer();
        for (int i = 0; i < timet; i++) {
            // Appending an object uses its string form, so null text repeats "null"; a count of 0
            // returns an empty string.
            s.append(text);
        }
        return s.toString();
    }
}
