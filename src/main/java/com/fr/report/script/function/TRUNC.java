/*
 * Truncates a number toward zero, with an optional place count, by casting the scaled value to
 * long. One argument returns a Long of the whole part. With two, negative places cut to tens or
 * hundreds and positive places keep decimals, both giving a Double, while zero places give a Long.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class TRUNC extends AbstractFunction {

    public TRUNC() {

    }

    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return "#NAME?";
        }
        
        // A single argument that is not a number gives the error value; the result
        // is a long.
        if (stack.size() == 1) {
	        // -2.7 becomes -2, since the cast drops the fraction.
	        Object value = stack.pop();
	        if (!(value instanceof Number)) {
	            return "#NAME?";
	        }
	        return new Long((long) ((Number)value).doubleValue());
        }

        // With more than two arguments only the top two are popped, and the rest stay on the
        // stack.
        Object value = stack.pop();
        Object bit = stack.pop();
        double v = 1;
        if (value instanceof Number && bit instanceof Number) {
            if (((Number) bit).intValue() < 0) {
                // bit=-2 makes v=100, so 1299.9 gives (long)12.999=12 and then 1200.0.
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
                // bit=2 makes v=100, so 3.789 gives 378 and then 3.78, and -3.789 gives -3.78.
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
