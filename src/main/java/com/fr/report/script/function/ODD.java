/*
 * Rounds a number away from zero to an odd integer, returned as a Long. Arguments are popped until
 * the first Number is found. Others are skipped, and a stack with no Number gives 0.0.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class ODD extends AbstractFunction {
    /**
     * 运行
     *
     * @param _stack 堆栈.
     * @return 计算的值.
     */
    @SuppressWarnings({"unchecked"})
    public Object run(Stack _stack) {
        if (_stack.size() < 1) {
            return "#NAME?";
        }
        Object obj = null;
        double val = 0L;
        while (true) {
            if (_stack.isEmpty()) {
                return new Double(0);
            }
            obj = _stack.pop();
            if (obj instanceof Number) {
                if (((Number) obj).doubleValue() == ((Number) obj).longValue()) {
                    // abs handles negative numbers, whose % 2 gives -1; a whole odd number comes
                    // back unchanged.
                    if (Math.abs(((Number) obj).longValue() % (long) 2) == 1) {
                        return new Long(((Number) obj).longValue());
                    }
                }
                val = ((Number) obj).doubleValue();

                // For positive values the fraction is truncated first, so 2.5 becomes 2 (even) and
                // gives 3, while 3.5 becomes 3 (odd) and gives 5.
                if (val > 0) {
                    if ((long) val % (long) 2 == 0) {
                        return new Long((long) val + 1);
                    } else {
                        return new Long((long) val + 2);
                    }
                }
                // Zero and negatives: 0.0 gives -1, and -2.0 gives -3.
                if ((long) val % (long) 2 == 0) {
                    return new Long((long) val - 1);
                } else {
                    // A negative value with a fraction truncates toward zero first, so -3.5
                    // becomes -3 and gives -5.
                    return new Long((long) val - 2);
                }
            }
        }
    }
}
