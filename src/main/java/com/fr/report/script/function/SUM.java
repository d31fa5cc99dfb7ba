/*
 * Adds all arguments and empties the stack. Numbers add their double value, true adds 1, and false
 * or other objects add nothing; an empty stack gives 0.0.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class SUM extends AbstractFunction {

    public SUM() {

    }

    public Object run(Stack stack) {
        double value = 0;
        while (!stack.isEmpty()) {
            Object o = stack.pop();
            if (o instanceof Number) {
                value = value + ((Number) o).doubleValue();
            } else if (o instanceof Boolean) {
                if (((Boolean) o).booleanValue()) {
                    value++;
                }
            }
        }
        return new Double(value);
    }
}
