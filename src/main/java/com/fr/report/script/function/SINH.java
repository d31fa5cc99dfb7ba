/*
 * Computes the hyperbolic sine of one numeric argument as (e^v - e^-v)/2. It returns a Double, or
 * "#NAME?" for a missing or non-numeric argument.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class SINH extends AbstractFunction {

    public SINH() {

    }

    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return "#NAME?";
        }
        Object o = stack.pop();
        if (o instanceof Number) {
            double v = ((Number) o).doubleValue();
            // v=0 gives (1-1)/2=0.
            return new Double((Math.pow(Math.E, v) - Math.pow(Math.E, -v)) / 2.0f);
        }
        return "#NAME?";
    }
}
