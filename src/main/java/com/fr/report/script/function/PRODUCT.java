/*
 * Multiplies every numeric argument together, popping the whole stack, and returns the product as
 * a Double.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

/**
 * 相乘参数并返回乘积。
 */
public class PRODUCT extends AbstractFunction {
    /**
     * 运行
     *
     * @param _stack 堆栈.
     * @return 计算的值.
     */
    @SuppressWarnings({"unchecked"})
    public Object run(Stack _stack) {
        // With no numeric argument, or with an empty stack, the result stays 1.0.
        double result = 1.0;
        Object obj = null;
        while (!_stack.isEmpty()) {
            obj = _stack.pop();
            if (obj instanceof Number) {
                result *= ((Number) obj).doubleValue();
            } else {
                // Booleans leave the product unchanged: true multiplies it by 1.0 and false is
                // skipped, as are all other non-numbers.
                if (obj instanceof Boolean) {
                    if ((Boolean) obj) {
                        result *= 1.0;
                    }
                }
            }
        }
        return new Double(result);
    }
}
