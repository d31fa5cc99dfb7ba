/*
 * Pops a single argument and returns its base-10 log, computed as ln(x)/ln(10).
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

/**
 * 返回以 10 为底的对数。
 */
public class LOG10 extends AbstractFunction {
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
        // The loop body always returns on its first pass. Only the top argument is read, and a
        // non-number gives 0.0 rather than the log of a later argument.
        while (true) {
            obj = _stack.pop();
            if (obj instanceof Number) {
                return new Double(Math.log(
                        ((Number) obj).doubleValue())
                        /
                        Math.log(10));
            }
            return new Double(0);
        }
    }
}
