/*
 * Cuts a number toward zero at a given count of decimal places by casting the scaled value to
 * long, which drops the fraction. The place count may be negative to cut to tens or hundreds.
 * Results are a Double except for zero places, which give a Long, and missing or non-numeric
 * arguments give "#NAME?".
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class ROUNDDOWN extends AbstractFunction {

    public ROUNDDOWN() {

    }

    public Object run(Stack stack) {
        if (stack.size() < 2) {
            return "#NAME?";
        }
        Object value = stack.pop();
        Object bit = stack.pop();
        double v = 1;
        if (value instanceof Number && bit instanceof Number) {
            if (((Number) bit).intValue() < 0) {
                // bit=-2 makes v=100, so 1299 gives (long)12.99=12, times 100, which is 1200.0.
                for (int i = 1; i <= -1 * ((Number) bit).intValue(); i++) {
                    v = v * 10;
                }
                if (((Number) value).doubleValue() >= 0) {
                    return new Double((long) (((Number) value).doubleValue() / v) * v);
                } else {
                    return new Double((long) (((Number) value).doubleValue() / v) * v);
                }
            } else if (((Number) bit).intValue() == 0) {
                if (((Number) value).doubleValue() >= 0) {
                    return new Long((long) ((Number) value).doubleValue());
                } else {
                    return new Long((long) (((Number) value).doubleValue()));
                }
            } else {
                // bit=1 makes v=10, so -1.79 gives (long)-17.9=-17 and then -1.7; negatives also
                // move toward zero.
                for (int i = 1; i <= ((Number) bit).intValue(); i++) {
                    v = v * 10;
                }
                if (((Number) value).doubleValue() >= 0) {
                    return new Double((long) (((Number) value).doubleValue() * v) / v);
                } else {
                    return new Double((long) (((Number) value).doubleValue() * v) / v);
                }
            }
        }
        return "#NAME?";
    }
}
