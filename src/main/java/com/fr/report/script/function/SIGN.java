/*
 * Returns the Integer 1, -1 or 0 for the sign of the first numeric argument found while popping,
 * skipping non-numbers.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class SIGN extends AbstractFunction {

    public SIGN() {

    }

    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return "#NAME?";
        }
        Object o = null;

        while (!stack.isEmpty()) {
            o = stack.pop();
            if (o instanceof Number) {
                double v = ((Number) o).doubleValue();
                if (v > 0) {
                    return new Integer(1);
                } else if (v < 0) {
                    return new Integer(-1);
                } else if (v == 0) {
                    return new Integer(0);
                }
            }

        }
        // If no popped argument settles a branch, the result is the Double 0 rather than an
        // Integer. A NaN fails all three tests, so popping goes on.
        return new Double(0);
    }
}
