package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

/**
 * Picks between two values by a Boolean condition, popping the condition, the true value and the
 * false value in that order.
 */
public class IF extends AbstractFunction {
    /**
     * 运行
     *
     * @param _stack 堆栈.
     * @return 计算的值.
     */
    @SuppressWarnings({"unchecked"})
    public Object run(Stack _stack) {
        if (_stack.size() < 3) {
            return "#NAME?";
        }

        Object sceObj = _stack.pop();

        Object trueObj = _stack.pop();

        Object falseObj = _stack.pop();

        // A condition that is not a Boolean, such as the number 1, gives "#NAME?".
        if (sceObj instanceof Boolean) {
            if ((Boolean) sceObj) {
                // Numbers come back as Double and anything else as its string form, so a null
                // branch yields the text "null".
                if (trueObj instanceof Number) {
                    return new Double(((Number) trueObj).doubleValue());
                }
                return new StringBuffer().append("").append(trueObj).toString();
            }
            if (!(Boolean) sceObj) {
                if (falseObj instanceof Number) {
                    return new Double(((Number) falseObj).doubleValue());
                }
                return new StringBuffer().append("").append(falseObj).toString();
            }
        }
        return "#NAME?";
    }
}
