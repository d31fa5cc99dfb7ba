/*
 * Pops one argument and returns its integer part as a Double, or "#NAME?" for a non-number.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

/**
 * 将一个值截去小数部分取整。
 */
public class INT extends AbstractFunction {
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

        Object obj = _stack.pop();

        if (obj instanceof Number) {
            // longValue truncates toward zero, so -2.7 gives -2.0 rather than -3.0.
            return new Double(((Number) obj).longValue());
        } else {
            return "#NAME?";
        }
    }
}
