/*
 * Returns the square root of one numeric argument as a Double, or "#NAME?" when it is missing or
 * not a number.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class SQRT extends AbstractFunction {

    public SQRT() {

    }

    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return "#NAME?";
        }
        Object o = stack.pop();
        if (o instanceof Number) {
            // Negative input yields NaN from Math.sqrt.
            return new Double(Math.sqrt(((Number) o).doubleValue()));
        }
        return "#NAME?";
    }
}
