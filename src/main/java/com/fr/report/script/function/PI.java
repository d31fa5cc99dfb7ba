/*
 * Returns Math.PI as a Double without reading or popping any argument.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

/**
 * 函数PI返回pi的值：3.14159265358979。
 */
public class PI extends AbstractFunction {
    /**
     * 运行
     *
     * @param _stack 堆栈.
     * @return 计算的值.
     */
    @SuppressWarnings({"unchecked"})
    public Object run(Stack _stack) {
        // Any arguments are left on the stack untouched.
        return new Double(Math.PI);
    }
}
