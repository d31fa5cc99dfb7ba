/*
 * Returns the natural log of the first Number popped, skipping other values; a stack with no
 * Number gives 0.0.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

/**
 * 返回数字的自然对数。 自然对数以 e（约为2.718282）为底数
 */
public class LN extends AbstractFunction {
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
        // Each pass pops one argument, so the loop always ends.
        while (true) {
            if (_stack.isEmpty()) {
                return new Double(0);
            }
            obj = _stack.pop();
            if (obj instanceof Number) {
                // Math.log gives NaN for negatives and negative infinity for 0.
                return new Double(Math.log(
                        ((Number) obj).doubleValue()
                ));
            }
        }
    }
}
