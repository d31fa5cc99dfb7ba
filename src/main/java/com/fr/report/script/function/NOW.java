/*
 * Returns the current time as text formatted by FunctionHelper.Time_FORMAT, without reading the
 * stack at all.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.core.FunctionHelper;

import java.util.Calendar;
import java.util.Stack;

public class NOW extends AbstractFunction {
    /**
     * 运行
     *
     * @param _stack 堆栈.
     * @return 计算的值.
     */

    public Object run(Stack _stack) {
        try {
            Calendar cl = Calendar.getInstance();
            return new StringBuffer().append("").append(FunctionHelper.Time_FORMAT.format(cl.getTime())).toString();
        } catch (Exception e) {

        }
        // Any exception during formatting is swallowed, and an empty string is returned instead.
        return "";
    }
}
