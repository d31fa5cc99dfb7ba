/*
 * Lower-cases the string form of the top stack value using String.toLowerCase(), which follows the
 * default locale.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class LOWER extends AbstractFunction {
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
        if (obj != null) {
            return new StringBuffer().append("").append(obj).toString()
                    .toLowerCase();
        }

        // A null argument yields null rather than an empty string.
        return null;
    }
}
