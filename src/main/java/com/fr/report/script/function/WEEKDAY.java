/*
 * Returns the day of the week as 0 for Sunday through 6 for Saturday by subtracting 1 from
 * Calendar.DAY_OF_WEEK. Arguments are popped until one is a number taken as a serial day, a Date,
 * or a string parseable by FunctionHelper.Date_FORMAT. Unparseable strings are skipped, and
 * "#NAME?" results if nothing matches.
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

public class WEEKDAY extends AbstractFunction {

    public WEEKDAY() {

    }

    public Object run(Stack stack) {
        if (stack.size() < 1) {
            return "#NAME?";
        }
        Object o = null;

        while (!stack.isEmpty()) {
            o = stack.pop();
            if (o instanceof Number) {
                // longValue drops any fraction, so the time of day is ignored.
                long days_since_1900 = ((Number) o).longValue();
                Date date = new Date();
                // serial day 25569 is 1970-01-01
                date.setTime((days_since_1900 - 25569L) * 1000L * 24L * 60L * 60L);

                GregorianCalendar currentTime = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

                // The UTC midnight instant is read in UTC, so the day does not depend on the
                // default time zone.
                currentTime.setTime(date);
                // Serial 25569 maps to instant 0, a Thursday, so DAY_OF_WEEK 5 returns 4.
                return new Integer(currentTime.get(Calendar.DAY_OF_WEEK) - 1);
            } else if (o instanceof Date) {
                // Dates and parsed strings are read in the default time zone, unlike serial
                // numbers.
                GregorianCalendar currentTime = new GregorianCalendar();

                currentTime.setTime((Date) o);
                return new Integer(currentTime.get(Calendar.DAY_OF_WEEK) - 1);
            } else {
                try {
                    Date date = FunctionHelper.Date_FORMAT.parse(o + "");
                    GregorianCalendar currentTime = new GregorianCalendar();

                    currentTime.setTime(date);
                    return new Integer(currentTime.get(Calendar.DAY_OF_WEEK) - 1);
                } catch (ParseException e) {
                }
            }
        }

        return "#NAME?";
    }
}
