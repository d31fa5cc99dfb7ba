/*
 * Returns the logarithm of the first argument, in base 10 by default or in the base given as the
 * second argument.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class LOG extends AbstractFunction {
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
        Object obj2;
        obj2 = _stack.pop();
        if (obj2 instanceof Number) {
            if (_stack.size() < 1) {
                return new Double(Math.log((double) ((Number) obj2).doubleValue()) / Math.log(10));
            }
            obj = _stack.pop();
            // Uses the change of base ln(x)/ln(b), so 8 with base 2 gives ln 8 / ln 2 = 3.0, up to
            // rounding.
            return new Double(Math.log((double) ((Number) obj2).doubleValue())
                    / Math.log(((Number) obj).doubleValue()));
        } else {
            return "#NAME?";
        }
    }
}
