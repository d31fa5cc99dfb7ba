package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

/**
 * Capitalizes the character after each space and lower-cases everything else.
 */
public class PROPER extends AbstractFunction {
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
            StringBuffer buffer = new StringBuffer();
            String s = new StringBuffer().append("").append(obj).toString();

            // before starts as a space, so the first character is upper-cased: "hello world" gives
            // "Hello World".
            char before = ' ';
            char current;
            for (int i = 0; i < s.length(); i++) {
                current = s.charAt(i);
                // Only a space starts a word; tabs and hyphens do not.
                if (before == ' ') {
                    buffer.append(Character.toUpperCase(current));
                } else {
                    buffer.append(Character.toLowerCase(current));
                }
                before = current;
            }
            return buffer.toString();
        }
        return obj;
    }
}
