package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

/**
 * Returns the last n characters of the text, 1 by default.
 */
public class RIGHT extends AbstractFunction {

    public RIGHT() {

    }

    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return "#NAME?";
        }

        int leftint = 1;
        Object text = stack.pop();
        if (!stack.isEmpty()) {
            Object number_location = stack.pop();
            if (number_location instanceof Number) {
                leftint = ((Number) number_location).intValue();
            }
        }

        try {
            // A negative count throws, which is caught and returned as "#NAME?"; a count longer
            // than the text gives the whole text.
            return (text + "").substring(Math.max(0, (text + "").length() - leftint));
        } catch (Exception ex) {
            return "#NAME?";
        }
    }
}
