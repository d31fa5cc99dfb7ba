/*
 * Pops arguments in turn until one is a Date or a string parseable by FunctionHelper.Time_FORMAT,
 * then returns its seconds field, 0 to 59, as an Integer. Unparseable arguments are skipped, and
 * if none works the result is "#NAME?".
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.core.FunctionHelper;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Stack;

public class SECOND extends AbstractFunction {

    public SECOND() {

    }

    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return "#NAME?";
        }
        Object o = null;
        while (!stack.isEmpty()) {
            o = stack.pop();
            // A Date is read through a calendar in the default time zone.
            if (o instanceof Date) {
                GregorianCalendar currentTime = new GregorianCalendar();

                currentTime.setTime((Date) o);
                return new Integer(currentTime.get(Calendar.SECOND));
            } else {

                try {
                    // Any other object, null included, is parsed from its string form; a
                    // ParseException is swallowed and the next argument is tried.
                    Date date = FunctionHelper.Time_FORMAT.parse(o + "");
                    GregorianCalendar currentTime = new GregorianCalendar();

                    currentTime.setTime(date);
                    return new Integer(currentTime.get(Calendar.SECOND));
                } catch (ParseException e) {
                }
            }
        }
        return "#NAME?";
    }
}
