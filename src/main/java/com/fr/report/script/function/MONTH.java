/*
 * Returns the month, 1 to 12, of the first argument that can be read as a date, popping arguments
 * in turn. A Number is taken as a whole day count and a Date is read directly. Other values are
 * parsed with FunctionHelper.Date_FORMAT; text that fails to parse is skipped, and running out of
 * arguments gives "#NAME?".
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.core.FunctionHelper;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Stack;
import java.util.TimeZone;

/**
 * 函数MONTH获取日期值的月份. 月份是介于1与12之间的一个整数。
 */
public class MONTH extends AbstractFunction {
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
            if (obj instanceof Number) {
                // longValue drops any fraction, so a time of day never shifts the month.
                long val = ((Number) obj).longValue();

                Date date = new Date();
                // Day 25569 maps to time 0, the epoch start in UTC, which gives month 1. Day 25600
                // is 31 days later, on 1 February, which gives 2.
                date.setTime((val - 25569) * 1000 * 24 * 60 * 60);

                Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                cal.setTime(date);

                // Calendar.MONTH is zero-based, hence the +1; the UTC midnight instant is read in
                // UTC, so the month does not depend on the default time zone.
                int month = cal.get(Calendar.MONTH);

                return new Integer(month + 1);

            } else if (obj instanceof Date) {
                // Dates and parsed text are read in the default time zone, unlike the numeric
                // path, which uses UTC.
                Calendar cal = new GregorianCalendar();
                cal.setTime((Date) obj);

                int month = cal.get(Calendar.MONTH);

                return new Integer(month + 1);
            } else {
                try {
                    Date date = FunctionHelper.Date_FORMAT.parse(new StringBuffer().append("").append(obj).toString());

                    Calendar cal = new GregorianCalendar();
                    cal.setTime(date);

                    int month = cal.get(Calendar.MONTH);

                    return new Integer(month + 1);
                } catch (ParseException e) {
                    continue;
                }
            }
        }
        return "#NAME?";
    }
}
