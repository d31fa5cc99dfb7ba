/*
 * Returns the hour of day, 0 to 23, of the first argument that is a Date or is text that
 * FunctionHelper.Time_FORMAT can parse. Arguments are popped in turn. Numbers and unparseable text
 * are skipped, and running out of arguments gives "#NAME?".
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.core.FunctionHelper;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Stack;

public class HOUR extends AbstractFunction {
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
            // Numbers are never read as times here; they are skipped so that a later argument can
            // supply the hour.
            if (obj instanceof Number) {
                continue;
            } else if (obj instanceof Date) {
                // GregorianCalendar uses the default time zone, so the hour is the local clock
                // hour of the Date's instant.
                Calendar cal = new GregorianCalendar();
                cal.setTime((Date) obj);

                int val = cal.get(Calendar.HOUR_OF_DAY);

                return new Integer(val);
            } else {
                try {
                    Date date = FunctionHelper.Time_FORMAT.parse(new StringBuffer().append("").append(obj).toString());

                    Calendar cal = new GregorianCalendar();
                    cal.setTime(date);

                    int val = cal.get(Calendar.HOUR_OF_DAY);

                    return new Integer(val);
                } catch (ParseException e) {
                    continue;
                }
            }
        }
        return "#NAME?";
    }
}
