/*
 * Computes the hyperbolic tangent of one numeric argument from powers of e, or returns "#NAME?"
 * for a missing or non-numeric argument.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class TANH extends AbstractFunction {

    public TANH() {

    }

    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return "#NAME?";
        }
        Object o = stack.pop();
        if (o instanceof Number) {
            double tidu = ((Number) o).doubleValue();
            // For large magnitudes such as 1000, one power overflows to Infinity and the quotient
            // becomes NaN.
            return new Double((Math.pow(Math.E, tidu) - Math.pow(Math.E, -tidu)) / (Math.pow(Math.E, -tidu) + Math.pow(Math.E, tidu)));
        }
        return "#NAME?";
    }
}
