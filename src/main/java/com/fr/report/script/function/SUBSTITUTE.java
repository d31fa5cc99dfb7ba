/*
 * Replaces occurrences of one text in another through Utils.replaceAllString, with text, old and
 * new popped in that order.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.util.Utils;

import java.util.Stack;

public class SUBSTITUTE extends AbstractFunction {

    public SUBSTITUTE() {

    }

    public Object run(Stack stack) {
        if (stack.size() < 3) {
            return "#NAME?";
        }

        Object text = stack.pop();
        Object old = stack.pop();
        Object newT = stack.pop();

        // An optional fourth argument gives an occurrence count with its sign dropped; -1 is
        // passed when it is absent or not a number.
        int time = -1;
        if (!stack.isEmpty()) {
            Object number_location = stack.pop();
            if (number_location instanceof Number) {
                time = Math.abs(((Number) number_location).intValue());
            }
        }
        // Each argument becomes a string by concatenation, so null becomes "null".
        return Utils.replaceAllString(text + "", old + "", newT + "", time);
    }
}
