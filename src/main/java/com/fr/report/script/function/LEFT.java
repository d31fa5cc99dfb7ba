package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

/**
 * Returns the first num characters of the text form, with num defaulting to 1 when it is missing
 * or not a number.
 */
public class LEFT extends AbstractFunction {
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

        int num = 1;
        if (!_stack.isEmpty()) {
            Object numObj = _stack.pop();
            if (numObj instanceof Number) {
                num = ((Number) numObj).intValue();
            }
        }
        // A negative num throws, which gives "#NAME?"; a num longer than the text gives
        // the whole string.
        try {
            String text = new StringBuffer().append("").append(obj).toString();
            return text.substring(0, Math.min(num, text.length()));
        } catch (Exception e) {
            return "#NAME?";
        }
    }
}
