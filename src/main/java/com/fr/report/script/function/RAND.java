/*
 * Returns a Double from Math.random, from 0 inclusive to 1 exclusive, and never reads the stack.
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Stack;

public class RAND extends AbstractFunction {

    public RAND() {

    }

    public Object run(Stack stack) {
        return new Double(Math.random());
    }
}
