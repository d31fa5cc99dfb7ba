/*
 * Builds a Date from hour, minute and second popped in that order, with the calendar's date fields
 * fixed. Missing or non-numeric parts give "#NAME?".
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.GregorianCalendar;
import java.util.Stack;

public class TIME extends AbstractFunction {

    public TIME() {

    }

    public Object run(Stack stack) {
        if (stack.size() < 3) {
            return "#NAME?";
        }
        Object hour = stack.pop();
        Object minute = stack.pop();
        Object second = stack.pop();

        if ((hour instanceof Number) && (minute instanceof Number) && (second instanceof Number)) {
            // GregorianCalendar is lenient by default, so 90 minutes rolls into the next hour; the
            // default time zone applies.
            GregorianCalendar currentTime = new GregorianCalendar(70, 0, 1, ((Number) hour).intValue(), ((Number) minute).intValue(), ((Number) second).intValue());
            return currentTime.getTime();
        }
        return "#NAME?";
    }
}
