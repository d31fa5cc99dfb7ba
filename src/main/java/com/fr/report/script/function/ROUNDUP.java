/*
 * Picks Math.ceil for non-negative values and Math.floor for negative ones, after scaling by v, 10
 * raised to the absolute place count. Negative places act on tens or hundreds. Zero places return
 * a Long, other counts a Double, and missing or non-numeric arguments give "#NAME?".
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

/**
 * Rounds away from zero at the given number of decimal places.
 */
public class ROUNDUP extends AbstractFunction {

    public ROUNDUP() {

    }

    public Object run(Stack stack) {
        if (stack.size() < 2) {
            return "#NAME?";
        }
        // The value is popped before the place count, so the place count must sit just below it on
        // the stack.
        Object value = stack.pop();
        Object bit = stack.pop();
        double v = 1;
        if (value instanceof Number && bit instanceof Number) {
            if (((Number) bit).intValue() < 0) {
                for (int i = 1; i <= -1 * ((Number) bit).intValue(); i++) {
                    v = v * 10;
                }
                if (((Number) value).doubleValue() >= 0) {
                    // 1234 with bit=-2 gives 1300; an exact multiple such as 1200 stays.
                    return new Double(Math.ceil(((Number) value).doubleValue() / v) * v);
                } else {
                    // -1234 with bit=-2 gives floor(-12.34)=-13, times 100, which is -1300.
                    return new Double(Math.floor(((Number) value).doubleValue() / v) * v);
                }
            } else if (((Number) bit).intValue() == 0) {
                if (((Number) value).doubleValue() >= 0) {
                    // With zero places, 2.1 becomes 3 and -2.3 becomes -3; the result is a Long.
                    return new Long((long) Math.ceil(((Number) value).doubleValue()));
                } else {
                    return new Long((long) Math.floor(((Number) value).doubleValue()));
                }
            } else {
                for (int i = 1; i <= ((Number) bit).intValue(); i++) {
                    v = v * 10;
                }
                if (((Number) value).doubleValue() >= 0) {
                    // bit=1 gives v=10, so 1.23 becomes ceil(12.3)/10=1.3.
                    return new Double(Math.ceil(((Number) value).doubleValue() * v) / v);
                } else {
                    // bit=1 turns -1.23 into floor(-12.3)/10=-1.3.
                    return new Double(Math.floor(((Number) value).doubleValue() * v) / v);
                }
            }
        }
        return "#NAME?";
    }
}
