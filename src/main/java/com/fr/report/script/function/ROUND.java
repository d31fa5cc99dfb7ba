/*
 * Rounds a number to a given count of decimal places with Math.round, which rounds halves toward
 * positive infinity. The scale factor v is 10 raised to the absolute place count, built by
 * repeated multiplication. Negative places round to tens, hundreds and so on and return a Double;
 * zero places return a Long.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class ROUND extends AbstractFunction {

    public ROUND() {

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
                // bit=-2 makes v=100, so 1250 becomes round(12.5)*100=1300.
                for (int i = 1; i <= -1 * ((Number) bit).intValue(); i++) {
                    v = v * 10;
                }
                if (((Number) value).doubleValue() >= 0) {
                    return new Double(Math.round(((Number) value).doubleValue() / v) * v);
                } else {
                    return new Double(Math.round(((Number) value).doubleValue() / v) * v);
                }

            } else if (((Number) bit).intValue() == 0) {
                // With zero places 2.5 becomes 3 but -2.5 becomes -2, since halves go upward.
                if (((Number) value).doubleValue() >= 0) {
                    return new Long(Math.round(((Number) value).doubleValue()));
                } else {
                    return new Long(Math.round(((Number) value).doubleValue()));
                }
            } else {
                // bit=1 makes v=10, so 2.345 becomes round(23.45)/10=2.3; both sign branches
                // compute the same value.
                for (int i = 1; i <= ((Number) bit).intValue(); i++) {
                    v = v * 10;
                }
                if (((Number) value).doubleValue() >= 0) {
                    return new Double(Math.round(((Number) value).doubleValue() * v) / v);
                } else {
                    return new Double(Math.round(((Number) value).doubleValue() * v) / v);
                }
            }
        }
        return "#NAME?";
    }
}
