package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

/**
 * 返回 e 的 n 次幂． 函数常数 e 等于 2.71828182845904，自然对数的底数．
 */
public class EXP extends AbstractFunction {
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

        Object val = _stack.pop();

        // A Number argument returns e to that power as a Double; a string holding digits is not
        // parsed and gives "#NAME?".
        if (val instanceof Number) {
            return new Double(Math.exp(((Number) val).doubleValue()));
        } else {
            return "#NAME?";
        }
    }
}
