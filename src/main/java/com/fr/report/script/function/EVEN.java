/*
 * Rounds a number away from zero to an even integer, returned as a Long. Arguments are popped
 * until the first Number is found. Anything else is skipped, and a stack with no Number gives 0.0.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class EVEN extends AbstractFunction {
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
        // Each pass pops one argument; non-numeric ones are discarded and the loop goes on.
        while (true) {
            if (_stack.isEmpty()) {
                return new Double(0);
            }
            obj = _stack.pop();
            if (obj instanceof Number) {
                // a whole even number comes back unchanged
                if (((Number) obj).doubleValue() == ((Number) obj).longValue()) {
                    if (((Number) obj).longValue() % (long) 2 == 0) {
                        return new Long(((Number) obj).longValue());
                    }
                }
                val = ((Number) obj).doubleValue();

                // For positive values the fraction is truncated first, so 2.5 becomes 2 (even) and
                // returns 4, while 3.5 becomes 3 (odd) and also returns 4.
                if (val > 0) {
                    if ((long) val % (long) 2 == 0) {
                        return new Long((long) val + 2);
                    } else {
                        return new Long((long) val + 1);
                    }
                }
                // Negatives come here, so -3.0 gives -4; the cast truncates toward zero, so -2.5
                // gives -4.
                if ((long) val % (long) 2 == 0) {
                    return new Long((long) val - 2);
                } else {
                    return new Long((long) val - 1);
                }
            }
        }
    }
}
