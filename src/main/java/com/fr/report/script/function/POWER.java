/*
 * Raises the first popped argument to the power of the second and returns a Double.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class POWER extends AbstractFunction {
    /**
     * 运行
     *
     * @param _stack 堆栈.
     * @return 计算的值.
     */
    @SuppressWarnings({"unchecked"})
    public Object run(Stack _stack) {
        if (_stack.size() < 2) {
            return "#NAME?";
        }

        Object obj = _stack.pop();

        Object exp = _stack.pop();

        // Both must be Numbers. Math.pow then gives NaN for a negative base with a fractional
        // exponent, such as -8 to the power 0.5.
        if ((exp instanceof Number) && (obj instanceof Number)) {
            return new Double(Math.pow(((Number) obj).doubleValue(),
                    ((Number) exp).doubleValue()));
        } else {
            return "#NAME?";
        }
    }
}
