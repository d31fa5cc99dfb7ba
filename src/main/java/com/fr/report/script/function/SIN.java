/*
 * Returns, as a Double, the sine of the first numeric argument found from the top of the stack,
 * taking it in radians.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class SIN extends AbstractFunction {

    public SIN() {

    }

    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return "#NAME?";
        }
        Object o = null;
        double v = 0;
        while (!stack.isEmpty()) {
            o = stack.pop();
            if (o instanceof Number) {
                v = Math.sin(((Number) o).doubleValue());
                // Breaking here leaves deeper arguments on the stack; if no number is found the
                // result is 0.0.
                break;
            }
        }
        return new Double(v);
    }
}
