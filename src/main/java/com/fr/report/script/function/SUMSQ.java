/*
 * Sums the squares of all numeric arguments, popping until the stack is empty, and returns a
 * Double. A true boolean adds 1, the square of 1, and other objects are ignored, so 3 and true
 * give 10.0.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class SUMSQ extends AbstractFunction {

    public SUMSQ() {

    }

    public Object run(Stack stack) {
        double value = 0;
        Object o = null;
        while (!stack.isEmpty()) {
            o = stack.pop();
            if (o instanceof Number) {
                value = value + ((Number) o).doubleValue() * ((Number) o).doubleValue();
            } else if (o instanceof Boolean) {
                if (((Boolean) o).booleanValue()) {
                    value++;
                }
            }
        }
        return new Double(value);
    }
}
