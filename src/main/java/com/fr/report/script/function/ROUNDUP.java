package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

/**
 * Rounds away from zero by adding or subtracting one unit before truncating.
 */
public class ROUNDUP extends AbstractFunction {

    public ROUNDUP() {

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
                for (int i = 1; i <= -1 * ((Number) bit).intValue(); i++) {
                    v = v * 10;
                }
                if (((Number) value).doubleValue() >= 0) {
                    // Even an exact multiple moves up one unit, e.g. 1200 with bit=-2 gives 1300;
                    // 1234 gives 1300.
                    return new Double((long) ((((Number) value).doubleValue() / v) + 1) * v);
                } else {
                    return new Double((long) ((((Number) value).doubleValue() / v) - 1) * v);
                }
            } else if (((Number) bit).intValue() == 0) {
                if (((Number) value).doubleValue() >= 0) {
                    // With zero places, 2.0 becomes 3 and -2.3 becomes -3; the result is a Long.
                    return new Long((long) (((Number) value).doubleValue() + 1));
                } else {
                    return new Long((long) (((Number) value).doubleValue() - 1));
                }
            } else {
                for (int i = 1; i <= ((Number) bit).intValue(); i++) {
                    v = v * 10;
                }
                if (((Number) value).doubleValue() >= 0) {
                    // bit=1 gives v=10, so 1.23 becomes (long)(12.3+1)/10=1.3, and 1.2 becomes
                    // 1.3.
                    return new Double(((long) (((Number) value).doubleValue() * v + 1)) / v);
                } else {
                    return new Double(((long) (((Number) value).doubleValue() * v - 1)) / v);
                }
            }
        }
        return "#NAME?";
    }
}
