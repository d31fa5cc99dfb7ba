/*
 * Returns the current date as a String formatted with FunctionHelper.Date_FORMAT, ignoring any
 * arguments on the stack.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;
import com.fr.report.script.core.FunctionHelper;

import java.util.Calendar;
import java.util.Stack;

public class TODAY extends AbstractFunction {

    public TODAY() {

    }

    public Object run(Stack stack) {
        Calendar calendar = Calendar.getInstance();
        return FunctionHelper.Date_FORMAT.format(calendar.getTime()) + "";
    }
}
