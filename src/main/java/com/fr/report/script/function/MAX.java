/*
 * Returns the largest numeric argument as a Double, ignoring non-numbers.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

/**
 * 返回传递参数列表中的最大的数值。
 */
public class MAX extends AbstractFunction {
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

        // Starting at -Double.MAX_VALUE, not Double.MIN_VALUE (the smallest positive double), lets
        // negatives win. If no argument is numeric, this start value is returned.
        double result = -Double.MAX_VALUE;
        Object obj = null;
        while (!_stack.isEmpty()) {
            obj = _stack.pop();
            if (obj instanceof Number) {
                result = Math.max(result, ((Number) obj).doubleValue());
            }
        }
        return new Double(result);
    }
}
