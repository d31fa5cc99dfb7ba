package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class FIND extends AbstractFunction {
    /**
     * 运行
     *
     * @param _stack 堆栈.
     * @return 计算的值.
     */
    @SuppressWarnings({"unchecked"})
    public Object run(Stack _stack) {
        // Pops the text to search for first, then the text to search in, then an optional start
        // index.
        if (_stack.size() < 2) {
            return "#NAME?";
        }

        Object firstString = _stack.pop();

        Object secondString = _stack.pop();

        int fromIndex = 0;
        if (!_stack.isEmpty()) {
            Object obj = _stack.pop();
            if (obj instanceof Number) {
                fromIndex = ((Number) obj).intValue() - 1;
            }
        }
        // Positions are 1-based, as in MID and REPLACE: FIND("b","abc") gives 2. A non-numeric
        // third argument is dropped and the search starts at the first character.
        int index = new StringBuffer().append("").append(secondString)
                .toString().indexOf(new StringBuffer().append("").append(firstString)
                        .toString(), fromIndex);
        if (index == -1) {
            return "#VALUE?";
        }

        return new Integer(index + 1);
    }
}
