/*
 * Extracts a substring by a 1-based start and a character count, popping the text, the start and
 * the count in that order.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class MID extends AbstractFunction {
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

        Object text = _stack.pop();
        int start_num = -1;

        Object obj = _stack.pop();
        if (obj instanceof Number) {
            start_num = ((Number) obj).intValue();
        }
        int num_chars = -1;

        obj = _stack.pop();
        if (obj instanceof Number) {
            num_chars = ((Number) obj).intValue();
        }

        // A non-numeric start or count keeps its -1 and so also ends up here.
        if (start_num < 1 || num_chars < 0) {
            return "#VALUE?";
        }

        // Null text gives "#VALUE?" rather than a slice of the text "null".
        if (text != null) {
            String textString = new StringBuffer().append("").append(text)
                    .toString();

            // A start past the end gives "". Otherwise the slice runs from start-1 to
            // start+count-1, so "abcdef", 2, 3 gives substring(1, 4) = "bcd".
            if (start_num > textString.length()) {
                return "";
            }

            // 截取长度超出文本末尾时截到末尾为止
            return textString.substring(
                    (int) start_num - 1, Math.min((int) start_num + (int) num_chars - 1, textString.length())
            );
        }

        return "#VALUE?";
    }
}
