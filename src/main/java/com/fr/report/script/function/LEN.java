/*
 * Counts the characters in the string form of the top stack value.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class LEN extends AbstractFunction {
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

        // Null counts as 0 rather than as the four characters of "null"; a Double 12.0 is counted
        // through its text "12.0" and gives 4.
        if (obj != null) {
            return new Integer(new StringBuffer().append("").append(obj)
                    .toString().length());
        }
        return new Integer(0);
    }
}
