/*
 * Computes the factorial of the first numeric argument popped, skipping non-numbers; a stack with
 * no Number gives 0.0.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class FACT extends AbstractFunction {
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
                val = ((Number) obj).doubleValue();
                // Zero gives an Integer 1, while every other value goes through the loop and gives
                // a Long.
                if (val == 0) {
                    return new Integer(1);
                }
                long value = 1;
                // (int) val truncates, so 4.7 gives 4! = 24, and negatives skip the loop and give
                // 1.
                for (int i = 1; i <= (int) val; i++) {
                    value *= i;
                }
                return new Long(value);
            }
        }
    }
}
