package com.fr.report.script;

import java.util.Stack;

/**
 * A formula function, found by its class name (SUM, IF ...). The interpreter pushes the argument
 * values so that the first argument pops first; a cell range adds each of its values.
 */
public abstract class AbstractFunction {

    /**
     * Pops its own arguments; the returned object becomes the value of the call.
     */
    public abstract Object run(Stack stack);
}
