/*
 * Converts one numeric argument from degrees to radians and returns a Double. A missing or
 * non-numeric argument yields the string "#NAME?".
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class RADIANS extends AbstractFunction {

    public RADIANS() {

    }

    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return "#NAME?";
        }
        Object o = stack.pop();
        if (o instanceof Number) {
            return new Double(Math.toRadians(((Number) o).doubleValue()));
        }
        return "#NAME?";
    }
}
