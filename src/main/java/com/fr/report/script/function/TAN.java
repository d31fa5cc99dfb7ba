/*
 * Returns, as a Double, the tangent of the first numeric argument popped, taking it in radians.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class TAN extends AbstractFunction {

    public TAN() {

    }

    public Object run(Stack stack) {
        // With no size check, an empty stack or one without numbers gives 0.0.
        double v = 0;
        Object o = null;
        while (!stack.isEmpty()) {
            o = stack.pop();
            if (o instanceof Number) {
                v = Math.tan(((Number) o).doubleValue());
                break;
            }
        }
        return new Double(v);
    }
}
