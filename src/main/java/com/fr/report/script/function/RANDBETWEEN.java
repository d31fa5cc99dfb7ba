/*
 * Returns a random Integer between two numeric bounds popped from the stack, given in either
 * order. Fewer than two arguments or a non-number gives "#NAME?".
 */
package com.fr.report.script.function;

import com.fr.report.script.AbstractFunction;

import java.util.Random;
import java.util.Stack;

public class RANDBETWEEN extends AbstractFunction {

    public RANDBETWEEN() {

    }

    public Object run(Stack stack) {
        if (stack.size() < 2) {
            return "#NAME?";
        }
        Object bottom = stack.pop();
        Object top = stack.pop();
        if (!(bottom instanceof Number) || !(top instanceof Number)) {
            return "#NAME?";
        }
        // Fractional bounds are truncated by intValue first; with 5 and 2, max is 5 and min is 2,
        // so nextInt(4)+2 gives 2 to 5.
        int max = Math.max(((Number) top).intValue(), ((Number) bottom).intValue());
        int min = Math.min(((Number) top).intValue(), ((Number) bottom).intValue());
        // both bounds are inclusive
        return new Integer(new Random().nextInt(max - min + 1) + min);
    }
}
