/*
 * Counts the numeric arguments that lie above a threshold read from the bottom of the stack, and
 * returns the count as a Double.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

/**
 * 返回大于条件值 N 的数字的数目。
 */
public class MORE extends AbstractFunction {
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

        if (_stack.size() == 1) {
            return new Double(0);
        }

        // get(0) peeks at the bottom entry without popping it. The loop still pops that entry, but
        // it never counts as more than itself. With a non-numeric bottom entry the threshold is 0,
        // so only positive numbers count.
        Object condition = _stack.get(0);
        if (!(condition instanceof Number)) {
            condition = new Double(0);
        }
        double value = ((Number) condition).doubleValue();

        Object obj = null;
        double val = 0L;

        int k = 0;
        while (!_stack.isEmpty()) {
            obj = _stack.pop();
            if (obj instanceof Number) {
                val = ((Number) obj).doubleValue();
                if (val > value) {
                    k++;
                }
            }
        }

        return new Double(k);
    }
}
