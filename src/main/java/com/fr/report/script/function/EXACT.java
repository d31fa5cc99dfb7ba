/*
 * Compares the top two stack values with ComparatorUtils.equals and returns the outcome as a
 * Boolean.
 */
package com.fr.report.script.function;

import com.fr.base.core.ComparatorUtils;
import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class EXACT extends AbstractFunction {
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
        // Only the top two entries are popped; any further arguments stay on the stack.
        Object obj1 = _stack.pop();

        Object obj2 = _stack.pop();

        return new Boolean(ComparatorUtils.equals(obj1, obj2));
    }
}
