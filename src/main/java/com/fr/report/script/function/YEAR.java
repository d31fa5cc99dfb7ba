/*
 * Gives the year of a value from the function's stack as an Integer, or the text "#NAME?" when the
 * stack is empty or no value yields a date. Values are popped from the top down: a Number is read
 * as a day serial in UTC, a Date in the default time zone, and anything else is parsed with
 * FunctionHelper.Date_FORMAT.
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
 * From Excel Function.
 *
 */
 
 public class YEAR extends AbstractFunction {
    /**
	 * Run the function
	 * @param stack the stack of the function
	 * @return the value of the function
	 * */
    public Object run(Stack stack) {
    	if (stack.size() < 1) {
    		return "#NAME?";
    	}
    	while (!stack.isEmpty()) {
    		Object o = stack.pop();
    		if(o instanceof Number){
                // the number is a day serial counted like Excel; 25569 is 1970-01-01
                long lg = ((Number)o).longValue();
                Date d = new Date();
                // Long arithmetic turns days into milliseconds, and longValue drops any fraction:
                // 25570.7 becomes 25570, one day of 86400000 ms, which is 1970-01-02.
                d.setTime((lg-25569)*1000*24*60*60);
                // UTC keeps a serial's midnight instant from landing in the previous day, and so
                // in the previous year on January 1, in zones west of UTC.
                GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                gc.setTime(d);
                return new Integer(gc.get(Calendar.YEAR));	
            }
            else if(o instanceof Date){
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime((Date)o);
                return new Integer(gc.get(Calendar.YEAR));
            }
            // A value that fails to parse is dropped and the loop pops the next one.
            try {
                Date d = FunctionHelper.Date_FORMAT.parse(o + "");
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime(d);
                return new Integer(gc.get(Calendar.YEAR));
            } catch (ParseException e) {
            }
    	}
    	return "#NAME?";    	
    }
}
