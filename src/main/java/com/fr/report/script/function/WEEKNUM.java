/*
 * Returns Calendar.WEEK_OF_YEAR for the first popped argument that is a serial day number, a Date,
 * or a string parseable by FunctionHelper.Date_FORMAT. Each branch sets a GregorianCalendar and
 * reads the field. An unparseable string moves on to the next argument, and "#NAME?" results when
 * none matches.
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
 * 返回该日期是一年中的第几个星期
 */
public class WEEKNUM extends AbstractFunction {

    public WEEKNUM(){
    }

    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return "#NAME?";
        }
        Object o = null;

        while (!stack.isEmpty()) {
            o = stack.pop();
            if (o instanceof Number) {
                // Fractional serial days are truncated, and the UTC instant is read in the UTC
                // time zone.
                long days_since_1900 = ((Number) o).longValue();
                Date date = new Date();
                // serial day 25569 is 1970-01-01
                date.setTime((days_since_1900 - 25569L) * 1000L * 24L * 60L * 60L);

                // The week rules, meaning the first day of the week and the minimal days in week
                // one, come from the default locale, so the same date may get a different number
                // under another locale.
                GregorianCalendar currentTime = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

                currentTime.setTime(date);
                return new Integer(currentTime.get(Calendar.WEEK_OF_YEAR));
            } else if (o instanceof Date) {
                // Dates and parsed strings use the default time zone, so near midnight the week
                // can differ from a UTC reading of the same instant.
                GregorianCalendar currentTime = new GregorianCalendar();

                currentTime.setTime((Date) o);
                return new Integer(currentTime.get(Calendar.WEEK_OF_YEAR));
            } else {
                try {
                    Date date = FunctionHelper.Date_FORMAT.parse(o + "");
                    GregorianCalendar currentTime = new GregorianCalendar();

                    currentTime.setTime(date);
                    return new Integer(currentTime.get(Calendar.WEEK_OF_YEAR));
                } catch (ParseException e) {
                }
            }
        }

        return "#NAME?";
    }
}
