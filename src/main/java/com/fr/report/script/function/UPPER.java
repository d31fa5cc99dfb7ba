/*
 * Upper-cases the string form of the one argument using the default locale; null gives null.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class UPPER extends AbstractFunction {

    public UPPER() {

    }

    public Object run(Stack stack) {

        if (stack.size() < 1) {
            return "#NAME?";
        }

        Object s = null;

        s = stack.pop();
        if (s != null) {
            return (s + "").toUpperCase();
        } else {
            return null;
        }
    }
}
