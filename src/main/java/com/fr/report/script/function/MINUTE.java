/*
 * Returns the minute, 0 to 59, of the first argument that is a Date or is text that
 * FunctionHelper.Time_FORMAT parses, popping arguments in turn. Anything that fails to parse is
 * skipped, and running out of arguments gives "#NAME?".
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.core.FunctionHelper;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Stack;

/**
 * 函数MINUTE获取函数参数值的分钟,该参数可以是一个带时间分量的日期。
 */
public class MINUTE extends AbstractFunction {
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

        Object obj = null;
        while (!_stack.isEmpty()) {
            obj = _stack.pop();
            if (obj instanceof Date) {
                // The Date is read in the default time zone.
                Calendar cal = new GregorianCalendar();
                cal.setTime((Date) obj);

                int val = cal.get(Calendar.MINUTE);

                return new Integer(val);
            } else {
                try {
                    Date date = FunctionHelper.Time_FORMAT.parse(new StringBuffer().append("").append(obj).toString());

                    Calendar cal = new GregorianCalendar();
                    cal.setTime(date);

                    int val = cal.get(Calendar.MINUTE);

                    return new Integer(val);
                } catch (ParseException e) {
                    continue;
                }
            }
        }
        return "#NAME?";
    }
}
