/*
 * Returns the string form of the one argument with leading and trailing whitespace and control
 * characters removed; null passes through as null.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class TRIM extends AbstractFunction {

    public TRIM() {

    }

    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return "#NAME?";
        }

        Object text = stack.pop();
        if (text != null) {
            return (text + "").trim();
        } else {
            return text;
        }
    }
}
